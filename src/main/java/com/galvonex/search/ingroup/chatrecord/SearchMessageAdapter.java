/*
 * Backs the in-group chat record result list: results are appended page by page, each row shows
 * the group avatar and name, the send time and the message content, and a click hands the row's
 * SearchInfo to the supplied listener. Rows reuse recycled views through a ViewHolder stored as
 * the view tag, and clearAllData empties the list before a new search.
 */
package com.galvonex.search.ingroup.chatrecord;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.TimeFormatUtils;
import com.galvonex.config.AppConfig;
import com.galvonex.module.search.R;
import com.galvonex.search.entity.SearchInfo;

import java.util.LinkedList;
import java.util.List;

public class SearchMessageAdapter extends BaseAdapter {

    /**
     * Grows across pages through appendResults; positions index straight into it, so getItemId
     * returns the position itself.
     */
    private List<SearchInfo> messageList = new LinkedList<SearchInfo>();

    private Context mContext;

    private OnItemClickListener itemClickListener;

    public SearchMessageAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        itemClickListener = listener;
    }

    public void clearAllData() {
        messageList.clear();
        notifyDataSetChanged();
    }

    /**
     * Each call adds the next page after the existing rows and refreshes the list; entries are
     * never removed or deduplicated here.
     */
    public synchronized void appendResults(List<SearchInfo> res) {
        messageList.addAll(res);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SearchInfo info = messageList.get(position);
        ViewHolder holder;
        // A row is inflated only when there is no recycled view; otherwise the holder saved in its
        // tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_msg_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String groupName = info.group.groupName;
        final String headerUrl = ImageLoader.getSizedImageUrl(info.group.headerUrl, 180);
        ImageLoader.displayImage(AppConfig.getApplication(), headerUrl, holder.avatarView, com.galvonex.config.res.R.drawable.common_img_people, false, "", 8, 14, 20);

        holder.nameView.setText(groupName);
        String timeString = TimeFormatUtils.getDateText(info.message.sendTime);
        String today = mContext.getString(R.string.search_file_today_text);
        // An empty date text becomes Unknown, and a date text equal to the localized today string
        // is replaced by the time text for the same send time.
        if (TextUtils.isEmpty(timeString)) {
            timeString = "Unknown";
        } else if (!TextUtils.isEmpty(today) && today.equals(timeString)) {
            timeString = TimeFormatUtils.getTimeText(info.message.sendTime);
        }
        holder.timeView.setText(timeString);

        CharSequence content = info.message.content;
        if (!TextUtils.isEmpty(content)) {
            // Highlight fragments, when present, become HTML coloured with theme_fc18 and are
            // rendered through Html.fromHtml; otherwise the plain content is shown.
            if (info.highlight != null && !info.highlight.isEmpty()) {
                String htmlContent = SearchInfo.getHighLightToShowForHtml(info.highlight, mContext.getResources().getColor(R.color.theme_fc18));
                holder.contentView.setText(Html.fromHtml(htmlContent));
            } else {
                holder.contentView.setText(content);
            }
        }
        // The listener is set on every bind so the click carries this position's info, not that of
        // the row the view last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(info);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView contentView;
        TextView timeView;

        public ViewHolder(View itemView) {
            avatarView = (ImageView) itemView.findViewById(R.id.msg_avatar);
            nameView = (TextView) itemView.findViewById(R.id.msg_name);
            contentView = (TextView) itemView.findViewById(R.id.msg_content);
            timeView = (TextView) itemView.findViewById(R.id.msg_time);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SearchInfo info);
    }
}
