package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.listener.ItemClickSupport;
import com.melvenix.android.ui.model.FileListItem;
import com.melvenix.android.ui.model.FileListItemBase;
import com.melvenix.android.util.UrlUtils;
import com.renhe.yzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of a file list: rows (icon, name, size, check box) or image cells (thumbnail, check
 * box). Taps on a row, its check box or its thumbnail go to the listener with the data position.
 */
public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ROW = 0;
    private static final int TYPE_GRID = 1;

    private final Context context;
    private final ItemClickSupport.OnItemClickListener listener;
    private List<FileListItemBase> items = new ArrayList<>();

    public FileListAdapter(Context context, ItemClickSupport.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<FileListItemBase> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isGridItem() ? TYPE_GRID : TYPE_ROW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(viewType == TYPE_GRID ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        CheckBox check = new CheckBox(context);
        check.setId(R.id.item_check);
        check.setClickable(false);
        if (viewType == TYPE_GRID) {
            int size = context.getResources().getDisplayMetrics().widthPixels / 3;
            ImageView image = new ImageView(context);
            image.setId(R.id.item_image);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(image, new LinearLayout.LayoutParams(size, size));
            layout.addView(check);
        } else {
            ImageView icon = new ImageView(context);
            icon.setId(R.id.left_check_icon);
            layout.addView(icon);
            TextView text = new TextView(context);
            text.setId(android.R.id.text1);
            layout.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(check);
        }
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FileListItem item = (FileListItem) items.get(position);
        KdFileInfo file = item.getFileInfo();
        View row = holder.itemView;
        CheckBox check = (CheckBox) row.findViewById(R.id.item_check);
        check.setVisibility(item.isCheckable() ? View.VISIBLE : View.GONE);
        check.setChecked(item.isChecked());
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        };
        row.setOnClickListener(click);
        if (item.isGridItem()) {
            ImageView image = (ImageView) row.findViewById(R.id.item_image);
            image.setOnClickListener(click);
            Glide.with(context).load(UrlUtils.buildUrl("docrest/file/downloadfile/" + file.getFileId())).into(image);
        } else {
            ImageView icon = (ImageView) row.findViewById(R.id.left_check_icon);
            icon.setImageResource(ImageUitls.getFileIconRes(file.getFileExt(), false));
            icon.setOnClickListener(item.isCheckable() ? click : null);
            ((TextView) row.findViewById(android.R.id.text1)).setText(file.getFileName() + "\n"
                    + Formatter.formatFileSize(context, file.getFileLength()));
        }
    }
}
