package com.melvenix.android.data.emotion;

import com.melvenix.android.data.entity.EmotionData;
import com.melvenix.android.util.EmojiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The packages of the emotion panel. The default panel has the emoji package; the alternate one adds the
 * work-status package. Each item's text is the emoji's name, e.g. "[微笑]".
 */
public class EmotionPackageManager {
    private static final EmotionPackageManager INSTANCE = new EmotionPackageManager();

    /**
     * One page of the panel: its indicator icon and its items.
     */
    public static class EmotionPackage {
        public final int iconRes;
        public final List<EmotionData> items;

        EmotionPackage(int iconRes, List<EmotionData> items) {
            this.iconRes = iconRes;
            this.items = items;
        }
    }

    private List<EmotionPackage> defaultPackages;
    private List<EmotionPackage> alternatePackages;

    public static EmotionPackageManager getInstance() {
        return INSTANCE;
    }

    private static EmotionPackage packageOf(Map<String, Integer> drawables) {
        List<String> names = new ArrayList<>(drawables.keySet());
        Collections.sort(names);
        List<EmotionData> items = new ArrayList<>();
        for (String name : names) {
            items.add(new EmojiItem(name));
        }
        int icon = names.isEmpty() ? 0 : drawables.get(names.get(0));
        return new EmotionPackage(icon, items);
    }

    public synchronized List<EmotionPackage> getDefaultPackages() {
        if (defaultPackages == null) {
            defaultPackages = Collections.singletonList(packageOf(EmojiHelper.emojiDrawableMap));
        }
        return defaultPackages;
    }

    public synchronized List<EmotionPackage> getAlternatePackages() {
        if (alternatePackages == null) {
            alternatePackages = new ArrayList<>(getDefaultPackages());
            alternatePackages.add(packageOf(EmojiHelper.statusDrawableMap));
        }
        return alternatePackages;
    }
}
