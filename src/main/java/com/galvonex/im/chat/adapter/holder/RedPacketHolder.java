/*
 * Draws a red packet message bubble in one of three forms, exclusive, reward or normal, chosen
 * from the model's redpkgExtType after parseParam runs. The exclusive form lists its recipients in
 * a nested grid filled by the inner ExclusiveAvatarAdapter, and the reward form shows a title and
 * the source app name. The whole bubble carries the model as its tag and passes it to the
 * RedPacketClick callback when tapped.
 */
package com.galvonex.im.chat.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.StringUtils2;
import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.click.RedPacketClick;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;

import java.util.List;

public class RedPacketHolder extends BaseMsgViewHolder {

    View redPaperView;
    TextView titleView;

    View exclusiveView;
    TextView exclusiveTitleView;
    RecyclerView avatarRecycler;

    View rewardView;
    TextView rewardTitleView;
    TextView appNameView;

    /**
     * May be null; clicks then do nothing.
     */
    private RedPacketClick.Callback clickListener;

    private Activity activity;


    public RedPacketHolder(Activity activity, View itemView, RedPacketClick.Callback clickListener) {
        super(itemView);
        this.activity = activity;
        this.clickListener = clickListener;

        redPaperView = itemView.findViewById(R.id.xtchating_item_msg_redpaper);
        titleView = (TextView) itemView.findViewById(R.id.xtchating_item_msg_redpaper_title);

        exclusiveView = itemView.findViewById(R.id.xtchating_item_msg_exclusive_redpaper);
        exclusiveTitleView = (TextView) itemView.findViewById(R.id.exclusive_redpaper_title);
        avatarRecycler = (RecyclerView) itemView.findViewById(R.id.avatarRecyclerView);

        rewardView = itemView.findViewById(R.id.reward_layout);
        rewardTitleView = (TextView) itemView.findViewById(R.id.reawrd_redpaper_title);
        appNameView = (TextView) itemView.findViewById(R.id.form_app);
    }

    public void bindRedPacket(RedPacketMsgEntity model) {

        // Without a model or its paramJson nothing is bound, and every view is left as it was.
        if (model == null || model.paramJson == null) {
            return;
        }

        // Runs before any of the model's red packet fields below are read.
        model.parseParam();

        // The outer bubble is shown and all three inner forms are hidden, so exactly one form is
        // visible after the branch below.
        redPaperView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        exclusiveView.setVisibility(View.GONE);
        rewardView.setVisibility(View.GONE);

        // The exclusive form fills its avatar grid and title, and uses the template skin when
        // redpkgTemplateId is non-empty.
        if (TextUtils.equals(model.redpkgExtType, "exclusive")) {
            exclusiveView.setVisibility(View.VISIBLE);
            bindExclusiveAvatars(model.users, activity);
            setExclusiveTitle(model.title);
            if (!TextUtils.isEmpty(model.redpkgTemplateId)) {
                exclusiveView.setBackgroundResource(R.drawable.new_year_redpacket_msg_skin);
            } else {
                exclusiveView.setBackgroundResource(R.drawable.message_bg_lucky_exclusive);
            }
        } else if (TextUtils.equals(model.redpkgExtType, "reward")) {
            rewardView.setVisibility(View.VISIBLE);
            setRewardTitle(model.title, model.fromAppName);
            if (!TextUtils.isEmpty(model.redpkgTemplateId)) {
                rewardView.setBackgroundResource(R.drawable.new_year_redpacket_msg_skin);
            } else {
                rewardView.setBackgroundResource(R.drawable.message_bg_lucky_reward);
            }
        } else {
            titleView.setVisibility(View.VISIBLE);

            // Only the normal form also treats the literal text "null" as no template id.
            if (!TextUtils.isEmpty(model.redpkgTemplateId)
                    && !TextUtils.equals("null", model.redpkgTemplateId)) {
                titleView.setBackgroundResource(R.drawable.new_year_redpacket_msg_skin);
            } else {
                titleView.setBackgroundResource(R.drawable.message_bg_lucky_normal);
            }

            titleView.setText(TextUtils.isEmpty(model.title) ? "" : model.title);
        }
        // The click handler reads the model back from the tag, so it always acts on the model from
        // the latest bind.
        redPaperView.setTag(model);
        redPaperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    RedPacketMsgEntity tag = (RedPacketMsgEntity) v.getTag();
                    clickListener.onClick(tag);
                }
            }
        });


    }

    public void bindExclusiveAvatars(List<ExclusiveRedPacketPerson> users, Context context) {
        if (users != null && users.size() > 0) {
            // The span count equals the number of users, so every avatar sits in one row: 3 users
            // give 3 columns. A null or empty list leaves the previous adapter in place.
            avatarRecycler.setLayoutManager(new GridLayoutManager(context, users.size()));
            avatarRecycler.setHasFixedSize(true);
            ExclusiveAvatarAdapter adapter = new ExclusiveAvatarAdapter(users, context);
            avatarRecycler.setAdapter(adapter);
        }
    }

    public void setRewardTitle(String title, String fromAppName) {
        // Each text is set only when non-empty; otherwise the view keeps its earlier text.
        if (!StringUtils2.isEmpty(title)) {
            rewardTitleView.setText(title);
        }

        if (!StringUtils2.isEmpty(fromAppName)) {
            appNameView.setText(fromAppName);
        }
    }

    public void setExclusiveTitle(String title) {
        if (!StringUtils2.isEmpty(title)) {
            exclusiveTitleView.setText(title);
        }
    }


    /**
     * Supplies one avatar and name per exclusive recipient, in list order.
     */
    public class ExclusiveAvatarAdapter extends RecyclerView.Adapter {
        private List<ExclusiveRedPacketPerson> persons;
        private Context context;

        public ExclusiveAvatarAdapter(List<ExclusiveRedPacketPerson> persons, Context context) {
            this.persons = persons;
            this.context = context;
        }

        public class AvatarViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarView;
            TextView nameView;

            AvatarViewHolder(View itemView) {
                super(itemView);
                this.avatarView = (ImageView) itemView.findViewById(R.id.avatar);
                this.nameView = (TextView) itemView.findViewById(R.id.name);
            }
        }

        public void bindItem(AvatarViewHolder holder, int position) {
            // The name is set only when non-empty; otherwise the row keeps the text it had.
            if (persons != null && persons.size() > 0) {
                ImageLoader.displayImage(context, persons.get(position).getAvatarUrl(), holder.avatarView);
                if (!TextUtils.isEmpty(persons.get(position).name)) {
                    holder.nameView.setText(persons.get(position).name);
                }
            }
        }

        @Override
        public int getItemCount() {
            return persons == null ? 0 : persons.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AvatarViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        /**
         * Inflated with attachToRoot false so the RecyclerView adds the row itself.
         */
        public AvatarViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(context).inflate(R.layout.exclusive_redpaper_adapter_item, parent, false);
            return new AvatarViewHolder(layout);
        }
    }

}
