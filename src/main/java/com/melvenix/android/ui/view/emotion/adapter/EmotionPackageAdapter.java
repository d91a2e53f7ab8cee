package com.melvenix.android.ui.view.emotion.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.recentemoji.RecentEmojiEntity;
import com.galvonex.im.recentemoji.RecentEmojiManager;
import com.melvenix.android.data.emotion.EmojiItem;
import com.melvenix.android.data.entity.EmotionData;
import com.melvenix.android.data.emotion.EmotionPackageManager;
import com.melvenix.android.ui.view.emotion.EmotionAdapterListener;
import com.melvenix.android.ui.view.emotion.EmotionItemClickListener;
import com.melvenix.android.util.EmojiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per emotion package (and first, with hasRecent, the recently used emojis): a grid of the
 * package's emojis ending with the delete key. A tap goes to the item click listener; holding an item
 * stops the pager from paging until it is let go.
 */
public class EmotionPackageAdapter extends PagerAdapter {
    private static final int COLUMNS = 7;

    private final Context context;
    private List<EmotionPackageManager.EmotionPackage> dataList = new ArrayList<>();
    private boolean hasRecent;
    private EmotionAdapterListener adapterListener;
    private EmotionItemClickListener itemClickListener;

    public EmotionPackageAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<EmotionPackageManager.EmotionPackage> dataList) {
        this.dataList = dataList;
    }

    public boolean hasRecent() {
        return hasRecent;
    }

    public void setHasRecent(boolean hasRecent) {
        this.hasRecent = hasRecent;
    }

    public void setAdapterListener(EmotionAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void setItemClickListener(EmotionItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return dataList.size() + (hasRecent ? 1 : 0);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    private List<EmotionData> itemsOf(int position) {
        List<EmotionData> items = new ArrayList<>();
        if (hasRecent && position == 0) {
            for (RecentEmojiEntity recent : RecentEmojiManager.getInstance().loadRecentEmojis(Me.get().userId)) {
                items.add(new EmojiItem(recent.emojiId));
            }
        } else {
            items.addAll(dataList.get(hasRecent ? position - 1 : position).items);
        }
        items.add(new EmotionData(EmotionData.TYPE_DELETE, null));
        return items;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final List<EmotionData> items = itemsOf(position);
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int i) {
                return items.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
                int size = (int) (36 * context.getResources().getDisplayMetrics().density);
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                EmotionData data = items.get(i);
                Integer res = data.getType() == EmotionData.TYPE_DELETE ? Integer.valueOf(android.R.drawable.ic_input_delete)
                        : EmojiHelper.emojiDrawableMap.get(data.getInfo());
                image.setImageResource(res == null ? 0 : res);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPos, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(view, itemPos, position, items.get(itemPos));
                }
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int itemPos, long id) {
                if (adapterListener != null) {
                    adapterListener.onNoScrollChanged(true);
                }
                return true;
            }
        });
        grid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
                        && adapterListener != null) {
                    adapterListener.onNoScrollChanged(false);
                }
                return false;
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
