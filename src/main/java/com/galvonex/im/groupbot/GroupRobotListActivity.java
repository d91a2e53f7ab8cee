/*
 * Shows the robots attached to one group chat as a list split by enabled state, and closes itself
 * when the list would be empty. onCreate resolves the group from the cache, sets up the title bar
 * and the status bar insets, and then calls loadRobots. loadRobots queries the database on a pool
 * thread and hands the result to the adapter on the UI thread. A conversation-change listener
 * calls loadRobots again whenever this group is touched, and onDestroy removes that listener.
 * Managers get enabled and disabled sections, a create button and a per-row settings action; other
 * members see only enabled robots and can tap a row to view its details.
 */
package com.galvonex.im.groupbot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.dao.ConversationDao;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.renhe.yzj.R;
import com.galvonex.imsdk.util.IMSdkUtils;
import com.galvonex.robot.other.RobotInfoActivity;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.create.RobotCreateActivity;
import com.galvonex.robot.setting.RobotSettingActivity;
import com.galvonex.utils.StatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class GroupRobotListActivity extends SwipeBackActivity {
    private String groupId;
    /**
     * Taken from the cache in onCreate; after onCreate returns normally it is non-null, so later
     * uses such as group.groupName need no check.
     */
    private Group group;
    /**
     * Assigned from the cached group before initActionBar runs. The title bar setup and every row
     * bind read it to choose manager or viewer behavior.
     */
    private boolean isGroupManager;

    /**
     * Created in onCreate before the first loadRobots, so the posted UI-thread block can use it
     * without a null check.
     */
    private RobotListAdapter robotAdapter;

    /**
     * The query runs on the database pool. setRobots and notifyDataSetChanged run together on the
     * UI thread, so the adapter's lists change on the same thread that RecyclerView reads them
     * from.
     */
    private void loadRobots() {
        IMSdkUtils.getDbThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                final List<RobotCtoModel> robots = ConversationDao.queryRobotsByGroupId(groupId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        robotAdapter.setRobots(robots);
                        // Emptiness is judged on the built rows, not the raw query. A non-manager
                        // whose group has only disabled robots also ends up with no rows, so the
                        // screen closes.
                        if (robotAdapter.data == null || robotAdapter.data.size() == 0) {
                            //没有数据，关闭页面
                            finish();
                        } else {
                            robotAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * The extra key here must match the "groupId" key that onCreate reads back.
     */
    public static Intent createIntent(Context context, String groupId) {
        Intent intent = new Intent(context, GroupRobotListActivity.class);
        intent.putExtra("groupId", groupId);
        return intent;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.group_robot_list_activity_title);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Only managers get a usable right button. For everyone else it is disabled and its text
        // is blanked, so the create listener below cannot fire for them.
        titleBar.setRightBtnEnable(isGroupManager);
        if (isGroupManager) {
            titleBar.setRightBtnText(R.string.group_robot_create);
        } else {
            titleBar.setRightBtnText("");
        }
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // group is non-null here because onCreate returns before title bar setup when the
                // cache lookup fails.
                RobotCreateActivity.start(GroupRobotListActivity.this, groupId, group.groupName);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_bot_list);
        groupId = getIntent().getStringExtra("groupId");
        group = Cache.loadGroup(groupId);
        // With no cached group there is nothing to show. The toast, finish and return skip all
        // view and listener setup.
        if (group == null) {
            Toast.makeText(this, R.string.group_robot_error_no_group, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        isGroupManager = group.isGroupManagerIsMe();
        initActionBar(this);

        // The status bar is made transparent with dark icons, so content draws behind it; the
        // inset listener below makes room for it.
        StatusBarHelper statusBarHelper = new StatusBarHelper();
        statusBarHelper.setMode(1);
        statusBarHelper.setStatusBarColor(Color.TRANSPARENT);
        statusBarHelper.setLightStatusBar(true);
        statusBarHelper.apply(this);
        setupSystemBars(this);

        // Pads the title bar's parent by the top system inset so the title sits below the status
        // bar. The insets are returned unchanged, so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener((View) titleBar.getParent(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        robotAdapter = new RobotListAdapter();
        recyclerView.setAdapter(robotAdapter);
        loadRobots();
        // The activity itself is the registration key, and onDestroy unregisters with that same
        // key.
        ConversationDao.getInstance().registerListener(this, new ConversationDao.ConversationChangeListener() {
            @Override
            public void onConversationsChanged(String[] removedIds, String[] updatedIds) {
                // A null removedIds is treated as affecting every conversation. Changes listed in
                // either removedIds or updatedIds trigger a reload.
                if (removedIds == null || ArrayUtils.contains(removedIds, GroupRobotListActivity.this.groupId)
                        || ArrayUtils.contains(updatedIds, GroupRobotListActivity.this.groupId)) {
                    loadRobots();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConversationDao.getInstance().unregisterListener(this);
    }

    /**
     * Flattens the list into mixed rows: the String markers "enable", "disable" and "gap", plus
     * RobotCtoModel entries. sectionEnds holds the index of the last robot in each section, which
     * tells bind where to hide the bottom divider.
     */
    private class RobotListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Reused and cleared on each setRobots instead of being replaced. The row click listeners
         * read it at click time.
         */
        List<Object> data;
        Set<Integer> sectionEnds;

        /**
         * Maps creator user id to display name. Entries are only ever added, so names from earlier
         * loads stay available.
         */
        Map<String, String> creatorNames = new HashMap<>();

        /**
         * Example for a manager with query [A enabled, B disabled, C enabled]: data becomes
         * ["enable", A, C, "gap", "disable", B] and sectionEnds becomes {2, 5}. A non-manager gets
         * [A, C] with sectionEnds {1}. Null entries are skipped, and the query order is kept
         * within each section.
         */
        void setRobots(List<RobotCtoModel> robots) {
            if (data == null) {
                data = new ArrayList<>();
            } else {
                data.clear();
            }
            if (sectionEnds == null) {
                sectionEnds = new HashSet<>();
            } else {
                sectionEnds.clear();
            }

            List<RobotCtoModel> enableRobots = new ArrayList<>();
            List<RobotCtoModel> disableRobots = new ArrayList<>();

            if (robots != null) {
                for (int i = 0; i < robots.size(); i++) {
                    RobotCtoModel robot = robots.get(i);
                    if (robot != null) {
                        if (robot.isEnable()) {
                            enableRobots.add(robot);
                        } else {
                            disableRobots.add(robot);
                        }
                    }
                }
            }
            // The gap row only separates two sections. When there are no enabled robots, the
            // disabled section starts at index 0 with no gap before it.
            if (isGroupManager) {
                if (enableRobots.size() > 0) {
                    data.add("enable");
                    data.addAll(enableRobots);
                    sectionEnds.add(data.size() - 1);
                    if (disableRobots.size() > 0) {
                        data.add("gap");
                        data.add("disable");
                        data.addAll(disableRobots);
                        sectionEnds.add(data.size() - 1);
                    }
                } else {
                    if (disableRobots.size() > 0) {
                        data.add("disable");
                        data.addAll(disableRobots);
                        sectionEnds.add(data.size() - 1);
                    }
                }
            } else if (enableRobots.size() > 0){
                data.addAll(enableRobots);
                sectionEnds.add(data.size() - 1);
            }

            // Creator names are looked up synchronously on the calling thread, which is the UI
            // thread when called from loadRobots. Repeated user ids are not removed; the map
            // simply overwrites them with the same value.
            if (robots != null && robots.size() > 0) {
                List<String> createUserIds = new ArrayList<>();
                for (RobotCtoModel robot : robots) {
                    if (robot != null && !TextUtils.isEmpty(robot.createUserId)) {
                        createUserIds.add(robot.createUserId);
                    }
                }
                List<PersonDetail> creators = PersonDao.getInstance().queryPersonsByIds(createUserIds);
                if (creators != null) {
                    for (int i = 0; i < creators.size(); i++) {
                        if (creators.get(i) != null) {
                            creatorNames.put(creators.get(i).id, creators.get(i).name);
                        }
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        /**
         * Type 1 is a robot row, 2 is a section title (both markers), and 3 is a gap. Anything
         * else gives -1, which onCreateViewHolder draws as a gap and onBindViewHolder leaves
         * untouched.
         */
        @Override
        public int getItemViewType(int position) {
            Object item = data.get(position);
            if (item instanceof RobotCtoModel) {
                return 1;
            }
            if (item instanceof String) {
                switch ((String) item) {
                    case "enable":
                        return 2;
                    case "disable":
                        return 2;
                    case "gap":
                        return 3;
                }
            }
            return -1;
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 1:
                    final RobotCtoModel robotCto = (RobotCtoModel) data.get(position);
                    RobotViewHolder viewHolder = (RobotViewHolder) holder;
                    ImageLoader.loadImage(viewHolder.iconImage.getContext(),
                            RobotCtoModel.formatRealImgUrl(robotCto.robotImg), viewHolder.iconImage);
                    viewHolder.nameText.setText(robotCto.robotName);
                    // A creator with no loaded name is formatted as an empty string, so the
                    // template never shows "null".
                    String creator = creatorNames.get(robotCto.createUserId);
                    viewHolder.creatorText.setText(
                            getString(R.string.group_robot_info_format_creator,
                            TextUtils.isEmpty(creator) ? "" : creator));
                    // Managers see the settings text and no arrow; viewers see the reverse. This
                    // matches which of the two click listeners does anything.
                    viewHolder.configText.setVisibility(isGroupManager ? View.VISIBLE : View.GONE);
                    viewHolder.arrowImage.setVisibility(isGroupManager ? View.GONE : View.VISIBLE);
                    // The divider is hidden under the last robot of each section, using the
                    // indexes collected in setRobots.
                    viewHolder.dividerView.setVisibility(sectionEnds.contains(position) ? View.GONE : View.VISIBLE);
                    // Alpha is set on every bind, including back to 1 for enabled robots, because
                    // recycled holders keep the alpha from their previous row.
                    float alpha = robotCto.isEnable() ? 1f : 0.5f;
                    viewHolder.iconImage.setAlpha(alpha);
                    viewHolder.nameText.setAlpha(alpha);
                    viewHolder.creatorText.setAlpha(alpha);
                    break;
                case 2:
                    // The section title layout's root view is itself the TextView, so itemView is
                    // cast directly instead of looked up.
                    String type = (String) data.get(position);
                    ((TextView)((SectionTitleViewHolder)holder).itemView).setText("enable".contentEquals(type) ? R.string.group_robot_enabled : R.string.group_robot_disabled);
                    break;
                case 3:
                    //ignore
                    break;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view types here must match the numbers returned by getItemViewType.
            switch (viewType) {
                case 1:
                    View itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.group_robot_list_item, parent, false);
                    return new RobotViewHolder(itemView);
                case 2:
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.group_robot_list_item_type_section_title, parent, false);
                    return new SectionTitleViewHolder(itemView);
                case 3:
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.group_robot_list_item_type_gap, parent, false);
                    return new GapViewHolder(itemView);
            }
            // Unknown view types fall back to the empty gap layout rather than failing.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.group_robot_list_item_type_gap, parent, false);
            return new GapViewHolder(itemView);
        }

        /**
         * The listeners are attached once, when the holder is created. They read data at
         * getLayoutPosition when clicked, so after recycling they act on whichever robot the
         * holder currently shows. The cast is valid because this holder is created only for type 1
         * rows.
         */
        private class RobotViewHolder extends RecyclerView.ViewHolder {
            ImageView iconImage;
            TextView nameText, creatorText, configText;
            ImageView arrowImage;
            View dividerView;

            RobotViewHolder(@NonNull View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_name);
                creatorText = itemView.findViewById(R.id.tv_creator);
                configText = itemView.findViewById(R.id.tv_config);
                iconImage = itemView.findViewById(R.id.iv_head);
                arrowImage = itemView.findViewById(R.id.iv_right_arrow);
                dividerView = itemView.findViewById(R.id.v_bottom_divider_line);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isGroupManager) {
                            //非管理者，可以查看
                            RobotCtoModel robot = (RobotCtoModel) data.get(getLayoutPosition());
                            // The false flag opens the details screen for a viewer, who cannot
                            // edit.
                            RobotInfoActivity.start(GroupRobotListActivity.this, robot, groupId, false);
                        }
                    }
                });
                configText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isGroupManager) {
                            //管理者，可以配置
                            RobotCtoModel robot = (RobotCtoModel) data.get(getLayoutPosition());
                            RobotSettingActivity.start(GroupRobotListActivity.this, robot, groupId);
                        }
                    }
                });
            }
        }

        /**
         * Carries no fields: its root view is the title text, set during bind.
         */
        private class SectionTitleViewHolder extends RecyclerView.ViewHolder {
            SectionTitleViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        /**
         * Has no content to bind; it only takes up space between the two sections.
         */
        private class GapViewHolder extends RecyclerView.ViewHolder {
            GapViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
