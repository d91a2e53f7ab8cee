/*
 * Shows the media folder list in a PopupWindow that drops down under an anchor view and reports
 * choices to a MediaFolderCallback. The constructor builds the window and its FolderAdapter-backed
 * list at once. The adapter's selected index is the only selection state, and getSelectedIndex
 * treats a missing selection as 0. Tapping a different folder notifies onFolderSelected, moves the
 * selection and dismisses the popup. Every dismissal, whatever its cause, calls
 * onFolderListClosed.
 */
package com.galvonex.mediapicker.ui.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.callback.MediaFolderCallback;
import com.galvonex.mediapicker.ui.adapter.FolderAdapter;

import java.util.List;

/**
 * Description：文件夹选择弹框
 */

public class FolderPopup implements FolderAdapter.FolderClickListener {
    private PopupWindow popupWindow;
    private FolderAdapter folderAdapter;
    private MediaFolderCallback listener;
    private List<MediaFolder> folders;

    public FolderPopup(Activity activity, List<MediaFolder> folders, MediaFolderCallback listener) {
        this.folders = folders;
        this.listener = listener;
        initPopup(activity);
    }

    /**
     * A negative adapter index means nothing is selected, so the first folder is treated as
     * selected.
     */
    private int getSelectedIndex() {
        if (folderAdapter != null && folderAdapter.getSelectedIndex() > -1) {
            return folderAdapter.getSelectedIndex();
        }
        return 0;
    }

    private void initPopup(Activity activity) {
        View root = LayoutInflater.from(activity).inflate(R.layout.layot_folder_list_pop, null);
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.folder_dialog_bottom);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Integer math sets the height to two thirds of the screen: 1920 px gives 1280. The screen
        // width replaces the MATCH_PARENT width passed to the constructor.
        int height = dm.heightPixels * 2 / 3;
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        ColorDrawable dw = new ColorDrawable(0xfffafafa);

        // 设置弹出窗体的背景

        popupWindow.setBackgroundDrawable(dw);
        popupWindow.update();
        // This runs on every dismissal, whether it comes from a folder tap, dismiss() or an
        // outside touch.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onFolderListClosed();
                }
            }
        });

        RecyclerView rvFolderList = root.findViewById(R.id.rvFolderList);
        rvFolderList.setLayoutManager(new LinearLayoutManager(activity));

        folderAdapter = new FolderAdapter(activity, folders);
        folderAdapter.setOnFolderClickListener(this);
        rvFolderList.setAdapter(folderAdapter);
    }

    @Override
    public void onFolderClick(View v, MediaFolder folder, int pos) {
        // Tapping the folder that is already selected only closes the popup and does not call
        // onFolderSelected. With no selection (-1), tapping position 0 counts as a reselect.
        if (pos == getSelectedIndex()) {
            dismiss();
            return;
        }
        if (listener != null) {
            listener.onFolderSelected(folder, pos);
        }
        // The listener is notified before the index changes, so during the callback the adapter
        // still holds the old selection.
        folderAdapter.setSelectedIndex(pos);
        popupWindow.dismiss();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setFolders(List<MediaFolder> folders) {
        this.folders = folders;
        folderAdapter.setFolders(folders);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setSelectedPosition(int pos) {
        if (folderAdapter != null) {
            folderAdapter.setSelectedIndex(pos);
        }
    }

    public void showAsDropDown(View view) {
        // An adapter index of -1 is normalised to 0 and the list is redrawn before showing. If the
        // popup is already open, it is not shown again.
        int selectedIndex = getSelectedIndex();
        if (folderAdapter != null && folderAdapter.getSelectedIndex() != selectedIndex) {
            folderAdapter.setSelectedIndex(selectedIndex);
            folderAdapter.notifyDataSetChanged();
        }
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(view);
        }
    }
}
