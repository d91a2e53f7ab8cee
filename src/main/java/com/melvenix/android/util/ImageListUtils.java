package com.melvenix.android.util;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Picks the part of a long image list the viewer shows: at most MAX images around the tapped one.
 */
public class ImageListUtils {

    private static final int MAX = 100;

    /** At most MAX images, the one at index among them, as centered as the list allows. */
    public static ArrayList<ImageInfo> subList(int index, List<ImageInfo> images) {
        int start = Math.max(0, Math.min(index - MAX / 2, images.size() - MAX));
        int end = Math.min(images.size(), start + MAX);
        return new ArrayList<>(images.subList(start, end));
    }

    /** The position of the image with the file id on the server, or -1. */
    public static int indexOf(List<ImageInfo> images, String fileId) {
        for (int i = 0; i < images.size(); i++) {
            if (fileId != null && fileId.equals(images.get(i).idOnServer)) {
                return i;
            }
        }
        return -1;
    }
}
