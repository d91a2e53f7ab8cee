package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a plain file list (icon, name, size); in select mode each row has a check box, and
 * the checked rows are kept as their positions written in decimal.
 */
public class FileListAdapter2 extends BaseAdapter {

    private final Context context;
    private final List<KdFileInfo> files;
    private final boolean selectMode;
    private final List<String> checkedPositions = new ArrayList<>();

    public FileListAdapter2(Context context, List<KdFileInfo> files, boolean selectMode) {
        this.context = context;
        this.files = files;
        this.selectMode = selectMode;
    }

    public List<String> getCheckedPositions() {
        return checkedPositions;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KdFileInfo file = files.get(position);
        LinearLayout row = new LinearLayout(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(ImageUitls.getFileIconRes(file.getFileExt(), false));
        row.addView(icon);
        TextView text = new TextView(context);
        text.setText(file.getFileName() + "\n" + Formatter.formatFileSize(context, file.getFileLength()));
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (selectMode) {
            CheckBox check = new CheckBox(context);
            check.setChecked(checkedPositions.contains(String.valueOf(position)));
            check.setClickable(false);
            check.setFocusable(false);
            row.addView(check);
        }
        return row;
    }
}
