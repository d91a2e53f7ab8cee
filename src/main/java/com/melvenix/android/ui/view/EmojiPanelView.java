package com.melvenix.android.ui.view;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renhe.yzj.R;
import com.galvonex.domain.GroupAppInfo;
import com.melvenix.android.data.cache.EmotionCache;
import com.melvenix.android.data.entity.EmotionData;
import com.melvenix.android.event.SchemeAppClickEvent;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.EmojiHelper;
import com.melvenix.android.util.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The panel under the chat input. Page 1 holds the emoji and the collected stickers; page 0 the
 * group apps (top map: name to icon and app) and the built-in functions (bottom map: string id to
 * icon and label). A tapped app is posted as a SchemeAppClickEvent; a tapped function goes to the
 * menu item listener, whose clicked view carries as tag a child view tagged with the function's
 * string id.
 */
public class EmojiPanelView {

    public static final int PAGE_MORE = 0;
    public static final int PAGE_EMOJI = 1;

    /**
     * A tapped emoji (uri and name) or sticker (name, file id and its info).
     */
    public interface ItemClickListener {
        void onClick(Uri uri, String deepNo);

        void onClick(String deepNo, String groupName, String pic);
    }

    private final Activity activity;
    private final EditText input;
    private final LinearLayout panel;
    private final GridView emojiGrid;
    private final GridView moreGrid;
    private final List<Object[]> moreItems = new ArrayList<>();
    private final BaseAdapter moreAdapter;
    private View.OnClickListener deleteClickListener;
    private ItemClickListener expressionClickListener;
    private PanelStateListener panelListener;
    private int page = -1;
    private boolean expanded;

    public EmojiPanelView(Activity activity, EditText input, View root, LinkedHashMap<Integer, Pair<Integer, String>> bottomMap,
                          LinkedHashMap<Object, Pair<Object, Object>> topMap, boolean traceless) {
        this.activity = activity;
        this.input = input;
        if (topMap != null) {
            for (Map.Entry<Object, Pair<Object, Object>> entry : topMap.entrySet()) {
                moreItems.add(new Object[]{entry.getValue().second, entry.getValue().first, String.valueOf(entry.getKey())});
            }
        }
        if (bottomMap != null) {
            for (Map.Entry<Integer, Pair<Integer, String>> entry : bottomMap.entrySet()) {
                moreItems.add(new Object[]{entry.getKey(), entry.getValue().first, entry.getValue().second});
            }
        }
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setVisibility(View.GONE);

        emojiGrid = new GridView(activity);
        emojiGrid.setNumColumns(7);
        emojiGrid.setAdapter(new EmojiAdapter(traceless));
        moreGrid = new GridView(activity);
        moreGrid.setNumColumns(4);
        moreAdapter = new MoreAdapter();
        moreGrid.setAdapter(moreAdapter);
        moreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object key = moreItems.get(position)[0];
                if (key instanceof GroupAppInfo) {
                    EventBus.post(new SchemeAppClickEvent((GroupAppInfo) key));
                }
            }
        });
        panel.addView(emojiGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(moreGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ViewGroup container = (ViewGroup) root.findViewById(R.id.chat_panel_container);
        container.removeAllViews();
        container.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnDeleteClickListener(View.OnClickListener listener) {
        this.deleteClickListener = listener;
    }

    public void setExpressionClickListener(ItemClickListener listener) {
        this.expressionClickListener = listener;
    }

    /**
     * Function taps go to this listener; app taps are posted as events and also passed here.
     */
    public void setOnMenuItemClickListener(final AdapterView.OnItemClickListener listener) {
        moreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object key = moreItems.get(position)[0];
                if (key instanceof GroupAppInfo) {
                    EventBus.post(new SchemeAppClickEvent((GroupAppInfo) key));
                } else {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    public void setPanelListener(PanelStateListener listener) {
        this.panelListener = listener;
    }

    public void show() {
        show(PAGE_MORE);
    }

    public void show(int page) {
        this.page = page;
        emojiGrid.setVisibility(page == PAGE_EMOJI ? View.VISIBLE : View.GONE);
        moreGrid.setVisibility(page == PAGE_MORE ? View.VISIBLE : View.GONE);
        panel.setVisibility(View.VISIBLE);
        notifyState();
    }

    public void hide() {
        page = -1;
        expanded = false;
        panel.setVisibility(View.GONE);
        notifyState();
    }

    public boolean isShow() {
        return panel.getVisibility() == View.VISIBLE;
    }

    /**
     * The emoji page is the input panel: it types into the input box.
     */
    public boolean isInputPanelShown() {
        return isShow() && page == PAGE_EMOJI;
    }

    public void dismissInputPanel() {
        if (isInputPanelShown()) {
            emojiGrid.setVisibility(View.GONE);
            page = -1;
            notifyState();
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void collapse() {
        expanded = false;
    }

    /**
     * Redraws the apps, for example after an app's new mark was cleared.
     */
    public void refreshApps() {
        moreAdapter.notifyDataSetChanged();
    }

    private void notifyState() {
        if (panelListener != null) {
            panelListener.onEmojiStateChanged(isShow() && page == PAGE_EMOJI);
            panelListener.onMoreStateChanged(isShow() && page == PAGE_MORE);
        }
    }

    /**
     * Emoji, then the collected stickers, then the delete key. Traceless chats get no stickers.
     */
    private class EmojiAdapter extends BaseAdapter {

        private final List<String> emoji = new ArrayList<>(EmojiHelper.emojiDrawableMap.keySet());
        private final List<EmotionData> stickers;

        EmojiAdapter(boolean traceless) {
            stickers = traceless ? new ArrayList<EmotionData>() : EmotionCache.getInstance().getCollected().getEmotions();
        }

        @Override
        public int getCount() {
            return emoji.size() + stickers.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView view = new ImageView(activity);
            if (position < emoji.size()) {
                final String name = emoji.get(position);
                view.setImageResource(EmojiHelper.emojiDrawableMap.get(name));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Editable text = input.getText();
                        text.insert(Math.max(input.getSelectionStart(), 0), name);
                    }
                });
            } else if (position < emoji.size() + stickers.size()) {
                final EmotionData data = stickers.get(position - emoji.size());
                ImageLoader.loadImage(activity, R.drawable.common_img_place_pic, data.getFileId(), view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (expressionClickListener != null) {
                            expressionClickListener.onClick(data.getName(), data.getFileId(), data.getInfo());
                        }
                    }
                });
            } else {
                view.setImageResource(android.R.drawable.ic_input_delete);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteClickListener != null) {
                            deleteClickListener.onClick(v);
                        }
                    }
                });
            }
            return view;
        }
    }

    /**
     * One cell per app or function: icon over label. The cell's tag is the icon view, and the
     * icon's tag is the item's key.
     */
    private class MoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return moreItems.size();
        }

        @Override
        public Object getItem(int position) {
            return moreItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object[] item = moreItems.get(position);
            LinearLayout cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(activity);
            TextView label = new TextView(activity);
            label.setText((String) item[2]);
            if (item[1] instanceof Integer) {
                icon.setImageResource((Integer) item[1]);
            } else if (item[1] != null) {
                String url = String.valueOf(item[1]);
                int local = activity.getResources().getIdentifier(url, "drawable", activity.getPackageName());
                if (local != 0) {
                    icon.setImageResource(local);
                } else {
                    ImageLoader.loadImage(activity, R.drawable.common_img_place_pic, url, icon);
                }
            }
            if (item[0] instanceof GroupAppInfo && ((GroupAppInfo) item[0]).getIsNew() == 1) {
                label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_red_dot, 0);
            }
            icon.setTag(item[0]);
            cell.setTag(icon);
            cell.addView(icon);
            cell.addView(label);
            return cell;
        }
    }
}
