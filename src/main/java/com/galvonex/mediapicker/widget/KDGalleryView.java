package com.galvonex.mediapicker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.renhe.yzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen gallery: the pictures side by side in a pager, the picture number on top, and the
 * "more", "original" and "group files" buttons below. Pages are zoomable image views loaded by the
 * image loader set on it.
 */
public class KDGalleryView extends FrameLayout {

    /** Loads a picture (a URL or a local path) into a page. */
    public interface GalleryImageLoader {
        void load(Context context, String path, ImageView view);
    }

    public interface OnItemChangeListener {
        void onItemChanged(int position);

        void onItemLongClick(int position);
    }

    public final TextView indexText;
    public final TextView moreButton;
    public final TextView originalButton;
    public final TextView groupFilesButton;
    public final PagerAdapter adapter;

    private final ViewPager pager;
    private final SparseArray<MPTouchImageView> pages = new SparseArray<>();
    private List<BMediaFile> data = new ArrayList<>();
    private GalleryImageLoader imageLoader;
    private OnItemChangeListener onItemChangeListener;

    public KDGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexText = new TextView(context);
        addView(indexText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        LinearLayout buttons = new LinearLayout(context);
        groupFilesButton = new TextView(context);
        groupFilesButton.setId(R.id.gallery_group_files);
        groupFilesButton.setText(R.string.group_files);
        groupFilesButton.setVisibility(GONE);
        originalButton = new TextView(context);
        originalButton.setId(R.id.gallery_original);
        originalButton.setVisibility(INVISIBLE);
        moreButton = new TextView(context);
        moreButton.setId(R.id.gallery_more);
        buttons.addView(groupFilesButton);
        buttons.addView(originalButton);
        buttons.addView(moreButton);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                MPTouchImageView page = new MPTouchImageView(getContext());
                page.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onItemChangeListener != null) {
                            onItemChangeListener.onItemLongClick(position);
                        }
                        return true;
                    }
                });
                if (imageLoader != null) {
                    imageLoader.load(getContext(), data.get(position).getPath(), page);
                }
                pages.put(position, page);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                pages.remove(position);
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
                if (onItemChangeListener != null) {
                    onItemChangeListener.onItemChanged(position);
                }
            }
        });
    }

    public View getMulti_images_frame_root() {
        return this;
    }

    public void setImageLoader(GalleryImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        onItemChangeListener = listener;
    }

    public void setData(List<BMediaFile> data) {
        this.data = data == null ? new ArrayList<BMediaFile>() : data;
        adapter.notifyDataSetChanged();
    }

    public List<BMediaFile> getData() {
        return data;
    }

    public void updateData(List<BMediaFile> data, int index) {
        setData(data);
        setCurrentIndex(index);
    }

    public void setCurrentIndex(int index) {
        pager.setCurrentItem(index, false);
        showIndex(index);
        if (onItemChangeListener != null) {
            onItemChangeListener.onItemChanged(index);
        }
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public View getCurrentView() {
        return pages.get(getCurrentItem());
    }

    /** The bitmap of the picture shown, or null before it has loaded. */
    public Bitmap getPrimaryImage() {
        MPTouchImageView page = pages.get(getCurrentItem());
        Drawable drawable = page == null ? null : page.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** Puts the picture shown into the phone's pictures. */
    public void saveCurrentImage() {
        Bitmap bitmap = getPrimaryImage();
        String saved = bitmap == null ? null : MediaStore.Images.Media.insertImage(
                getContext().getContentResolver(), bitmap, "IMG_" + System.currentTimeMillis(), null);
        Toast.makeText(getContext(), saved != null ? R.string.save_success : R.string.save_fail, Toast.LENGTH_SHORT).show();
    }

    public void setTopPaddingTop(int top) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    private void showIndex(int position) {
        indexText.setText((position + 1) + "/" + data.size());
    }
}
