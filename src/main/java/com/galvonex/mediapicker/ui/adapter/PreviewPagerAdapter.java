package com.galvonex.mediapicker.ui.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.ScaleViewPager;
import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.listener.PickerEventListener;
import com.galvonex.mediapicker.widget.MPTouchImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PagerAdapter for full-screen preview of media files, building one MPTouchImageView page per
 * file. instantiateItem creates a page, gives it the edits map and forwards its callbacks to
 * PickerEventListener; setPrimaryItem tracks the visible page and, when the pager is a
 * ScaleViewPager, tells it which inner view is showing. getItemPosition returns POSITION_NONE, so
 * every notifyDataSetChanged rebuilds all pages, and saveState and restoreState keep nothing
 * across restarts. onRelease empties the caller's file list and drops the edits map.
 */
public class PreviewPagerAdapter extends PagerAdapter {

    private Activity mAct;

    private List<BMediaFile> files;

    /**
     * -1 until the pager first reports a primary page; getCurrentFile treats it as 0.
     */
    private int primaryPosition = -1;

    private HashMap<String, String> imageEdits = new HashMap<>();

    private PickerEventListener listener;


    public PreviewPagerAdapter(Activity mAct, List<BMediaFile> files) {
        this.mAct = mAct;
        this.files = files;
    }

    public void setListener(PickerEventListener listener) {
        this.listener = listener;
    }

    public BMediaFile getCurrentFile() {

        if (CollectionUtils2.isEmpty(files)) {
            return null;
        }
        // Before any page is primary, -1 is raised to 0 and the first file is returned.
        int index = Math.max(primaryPosition, 0);
        return files.get(index);
    }

    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object from instantiateItem is the page view itself, which is why isViewFromObject
        // compares by identity.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return CollectionUtils2.isEmpty(files) ? 0 : this.files.size();
    }

    public int getItemPosition(@NonNull Object object) {
        // Marks every page stale so the pager destroys and rebuilds them on each data change,
        // which lets new files or edits show.
        return POSITION_NONE;
    }

    @NonNull
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {


        final BMediaFile file = getFile(position);
        if (file != null) {

            final MPTouchImageView view = new MPTouchImageView(mAct, file, container, position);
            // Gives the page the adapter's own map, which setImageEdits refills in place.
            view.setImageEditMap(imageEdits);

            // Both callbacks report the file captured for this page rather than the current
            // primary page. onStateChange also passes this page's position.
            view.setItemClickListener(new ru.truba.touchgallery.TouchView.ItemClickListener() {
                @Override
                public void onStateChange(int changeType, Object... params) {
                    if (listener != null) {
                        listener.onStateChange(position, file);
                    }
                }

                @Override
                public void onEvent(int eventId, Object... params) {
                    if (listener != null) {
                        listener.onEvent(eventId, file);
                    }
                }
            });
            view.initView();

            // -1 for both dimensions is MATCH_PARENT, so the page fills the pager.
            view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            container.addView(view, 0);
            return view;
        }

        return super.instantiateItem(container, position);
    }

    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }


    public void onRelease() {
        if (imageEdits != null) {
            imageEdits.clear();
            imageEdits = null;

        }
        if (files != null) {
            // Clears the list given to the constructor, so the caller's list is emptied too.
            files.clear();
            files = null;

        }
    }


    public BMediaFile getFile(int index) {

        if (CollectionUtils2.isEmpty(this.files)) {
            return null;
        }
        return files.get(index);
    }


    /**
     * 设置图片缓存
     */
    public void setImageEdits(Map<String, String> changeMap) {
        // A null map keeps the current edits; otherwise the contents are replaced in place.
        if (changeMap == null) {
            return;
        }
        imageEdits.clear();
        imageEdits.putAll(changeMap);
    }

    public void setPrimaryPosition(int primaryPosition) {
        this.primaryPosition = primaryPosition;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {

    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        super.setPrimaryItem(container, position, object);
        // The pager calls this repeatedly for the same page, so the work runs only when the
        // primary position changes.
        if (primaryPosition != position) {
            primaryPosition = position;
            final MPTouchImageView cView = (MPTouchImageView) object;
            if (container instanceof ScaleViewPager) {
                final ScaleViewPager mScaleViewPager = (ScaleViewPager) container;
                // If both inner views are visible, photoView wins because it is set second.
                if (cView.imageView != null && cView.imageView.getVisibility() == View.VISIBLE) {
                    mScaleViewPager.setCurrentShowView(cView.imageView);
                }
                if (cView.photoView != null && cView.photoView.getVisibility() == View.VISIBLE) {
                    mScaleViewPager.setCurrentShowView(cView.photoView);
                }
            }
        }

    }
}
