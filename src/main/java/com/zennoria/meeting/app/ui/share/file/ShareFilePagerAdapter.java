/*
 * PagerAdapter that shows one zoomable PhotoView per page URL. instantiateItem creates and loads
 * the view and returns the view itself as the page key, which isViewFromObject compares by
 * identity; destroyItem removes it again. A failed load is marked in the view's tag, and a tap
 * both reports to the click listener and retries a page marked this way. setPrimaryItem resets the
 * zoom whenever a different page becomes current.
 */
package com.zennoria.meeting.app.ui.share.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.melvenix.android.image.ImageLoader;
import com.github.chrisbanes.photoview.PhotoView;
import com.zennoria.meeting.app.AppResources;

import java.util.List;

class ShareFilePagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> urls;
    private OnPhotoClickListener clickListener;
    /**
     * Last page reported as primary, used to detect when the current page changes.
     */
    private PhotoView currentPhoto;

    public ShareFilePagerAdapter(
            Context context,
            List<String> urls,
            OnPhotoClickListener clickListener) {
        this.context = context;
        this.urls = urls;
        this.clickListener = clickListener;
    }

    private void loadImage(String url, PhotoView photoView) {
        ImageLoader.loadImage(context,
                url,
                photoView,
                AppResources.DrawableResources.meeting_file_downloading,
                AppResources.DrawableResources.meeting_file_fail,
                new ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view) {
                        // The tag is the only record of the failure; the click handler reads it to
                        // decide whether to reload.
                        photoView.setTag("onLoadingFailed");
                    }
                });
    }

    @NonNull
    public View createPhotoView(ViewGroup container, int position) {
        String url = urls.get(position);
        PhotoView photoView = new PhotoView(container.getContext());
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears about every tap, whether or not a reload follows.
                clickListener.onClick();
                //加载失败后点击重新加载
                if ("onLoadingFailed".equals(photoView.getTag())) {
                    // Clearing the mark before reloading means another tap while the retry is
                    // still loading starts no further load; a new failure sets the mark again.
                    photoView.setTag(null);
                    loadImage(url, photoView);
                }
            }
        });
        loadImage(url, photoView);
        // The view is attached at full size, and the same view is the key that ViewPager later
        // passes to destroyItem and isViewFromObject.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(ViewGroup container, int position) {
        return createPhotoView(container, position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this repeatedly for the same page, so the identity check limits the
        // scale reset to the moment a different page becomes primary and keeps the zoom on the
        // page being viewed.
        if (currentPhoto != object) {
            currentPhoto = (PhotoView) object;
            //重置放大缩放
            currentPhoto.setScale(1F);
        }
    }

    public interface OnPhotoClickListener {
        void onClick();
    }
}
