// Stands in for the imagechoose library's ImageLoadListener (com.attosoft.imagechoose), which is not served:
// the callbacks of one image load, with an adapter that ignores them all.
package com.attosoft.imagechoose.compat;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingFailed(String imageUri, View view);

    class ImageLoadListenerAdapter implements ImageLoadListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view) {
        }
    }
}
