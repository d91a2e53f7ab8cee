/*
 * RecyclerView adapter listing media folders, each row showing a cover, the folder name, its file
 * count and a tick on the row whose position equals selectedIndex. onCreateViewHolder and
 * onBindViewHolder only delegate to createFolderViewHolder and bindFolder. A click does not change
 * selectedIndex itself: it requests a full refresh and reports the folder and current position to
 * the listener, so the tick moves only when setSelectedIndex is called.
 */
package com.galvonex.mediapicker.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.utils.UriUtils;

import java.io.File;
import java.util.List;

/**
 * 文件夹目录Adapter
 */

public class FolderAdapter extends RecyclerView.Adapter {


    private Context mContext;

    private List<MediaFolder> folders;

    private FolderClickListener listener;

    /**
     * -1 matches no row, so no tick is shown until an index is set.
     */
    private int selectedIndex = -1;

    public FolderAdapter(Context context, List<MediaFolder> folders) {
        this.mContext = context;
        this.folders = folders;
    }


    private MediaFolder getFolder(int position) {

        // Gives null when the list is empty or the position is at or past its end, and bindFolder
        // then leaves the row's views as they were.
        if (!CollectionUtils2.isEmpty(folders) && position < folders.size()) {
            return folders.get(position);
        }

        return null;
    }

    public void setFolders(List<MediaFolder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    public void setOnFolderClickListener(FolderClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    public FolderViewHolder createFolderViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_folder_view, null);
        return new FolderViewHolder(root);
    }

    public void bindFolder(@NonNull final FolderViewHolder holder, final int position) {
        final MediaFolder folder = getFolder(position);
        if (folder != null) {
            // cover type 4098: the cover is a local file path
            final boolean isFile = folder.getCoverType() == 4098;
            if (isFile) {
                // A local cover path is turned into a file URI first; otherwise the cover string
                // goes to the loader unchanged.
                ImageLoader.loadImageUri(mContext, UriUtils.fromFile(new File(folder.getFolderCover())), holder.cover, R.drawable.image_default_pic, R.drawable.dm_img_forpic_default_mp);
            } else {
                ImageLoader.loadImage(mContext, folder.getFolderCover(), holder.cover, R.drawable.image_default_pic, R.drawable.dm_img_forpic_default_mp);
            }

            holder.title.setText(folder.getFolderName());
            // A folder with a null or empty file list shows a count of 0.
            int total = CollectionUtils2.isEmpty(folder.getMediaFileList()) ? 0 : folder.getMediaFileList().size();
            holder.count.setText(CollectionUtils2.getString(R.string.mp_total_page_count, String.valueOf(total)));
            // Set on every bind, not only when ticked, because recycled rows may still show
            // another row's tick.
            holder.selectIcon.setVisibility(selectedIndex != position ? View.GONE : View.VISIBLE);

        }

        // The click handler is attached only if a listener exists at bind time, so rows bound
        // before setOnFolderClickListener get no handler until they are bound again.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current position rather than the one captured at bind
                    // time, since rows can move after binding; the folder passed on is still the
                    // one captured at bind.
                    int position = holder.getAdapterPosition();
                    // Rebinds every row so the tick follows selectedIndex once the listener has
                    // updated it.
                    notifyDataSetChanged();
                    listener.onFolderClick(v, folder, position);
                }
            });
        }

    }


    /**
     * Looks up the four child views once per row so binding doesn't search the view tree again.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;
        ImageView selectIcon;
        TextView title;
        TextView count;

        public FolderViewHolder(View itemView) {
            super(itemView);

            cover = (ImageView) itemView.findViewById(R.id.ivFolder);
            selectIcon = (ImageView) itemView.findViewById(R.id.ivSelect);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            count = (TextView) itemView.findViewById(R.id.tvCount);
        }


    }


    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils2.isEmpty(folders) ? 0 : folders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindFolder((FolderViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFolderViewHolder(parent, viewType);
    }

    /**
     * 选择监听
     */
    public interface FolderClickListener {
        void onFolderClick(View view, MediaFolder folder, int index);
    }
}
