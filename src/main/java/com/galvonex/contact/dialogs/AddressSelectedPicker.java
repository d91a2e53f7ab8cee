/*
 * Shows a bottom dialog that lets the user drill down an address tree read from a bundled JSON
 * asset, then reports the chosen province, city and district. The lower list holds the options of
 * the current level; the upper horizontal list is a trail of picks that always ends with a
 * placeholder top item. Picking an item with children adds it to the trail, caches the list it was
 * picked from under its code and moves on to its children. Tapping a trail entry brings that
 * cached list back. A pick with no children shows the confirm view, whose click sends the names to
 * the listener.
 */
package com.galvonex.contact.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renhe.yzj.R;
import com.galvonex.contact.adapters.AddressContentAdapter;
import com.galvonex.contact.adapters.AddressSelectedAdapter;
import com.galvonex.contact.domain.AddressItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AddressSelectedPicker extends Dialog {
    private Context context;

    /**
     * Code of the trail's placeholder item; the trail click handler compares against the same
     * literal "000000" so that taps on it are ignored.
     */
    private final String topCode = "000000";

    private List<AddressItem> allItems;
    private List<AddressItem> currentItems; // 当前要输出的item
    private List<AddressItem> selectedItems; // 已选中的item

    /**
     * Maps an item's code to a copy of the list that was showing when that item was picked, i.e.
     * its own level. Tapping it in the trail therefore brings back its siblings. Cleared on a new
     * top-level pick and on dismiss.
     */
    private Map<String, List<AddressItem>> childrenCache; // cache

    private RecyclerView selectedRecyclerView;
    private RecyclerView contentRecyclerView;
    private AddressContentAdapter contentAdapter;
    private AddressSelectedAdapter selectedAdapter;

    private TextView confirmView;

    protected Window window;
    /**
     * Chooses city_all.json over city_simple.json and changes which picks fill city and district.
     * The one-argument constructor sets it to false, so this initial true is always replaced by
     * the constructor's argument.
     */
    private boolean useFullCityList = true;


    public interface OnAddressSelectedListener {
        void onAddressSelected(String province, String city, String district);
    }

    private OnAddressSelectedListener listener;

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public AddressSelectedPicker(Context context) {
        this(context, false);
    }

    public AddressSelectedPicker(Context context, boolean useFullCityList) {
        super(context, R.style.address_picker_style);
        this.context = context;
        this.useFullCityList = useFullCityList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the views must exist before adapters are set on them, the adapters before
        // listeners are attached to them, and the lists before loadCityData fills currentItems.
        setContentView(R.layout.address_selected_picker_main);
        initViews();
        initAdapters();
        initListeners();
        loadCityData();
    }

    private void initAdapters() {
        allItems = new ArrayList<>();
        currentItems = new ArrayList<>();
        selectedItems = new ArrayList<>();
        childrenCache = new HashMap<>();

        // The trail starts with only the placeholder, so the confirm click, which needs two
        // entries, does nothing until a parent item is picked.
        selectedItems.add(createTopItem());

        selectedAdapter = new AddressSelectedAdapter(context, selectedItems);
        contentAdapter = new AddressContentAdapter(context, currentItems, selectedItems);

        selectedRecyclerView.setAdapter(selectedAdapter);
        contentRecyclerView.setAdapter(contentAdapter);
    }

    private void initViews() {
        selectedRecyclerView = (RecyclerView) findViewById(R.id.mSelectedRCV);
        contentRecyclerView = (RecyclerView) findViewById(R.id.mContentRCV);
        confirmView = (TextView) findViewById(R.id.dialog_top_confirm);

        LinearLayoutManager sLayoutManager = new LinearLayoutManager(context);
        sLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecyclerView.setLayoutManager(sLayoutManager);

        LinearLayoutManager cLayoutManager = new LinearLayoutManager(context);
        cLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentRecyclerView.setLayoutManager(cLayoutManager);

    }

    /**
     * Hold the picked names between the leaf click and the confirm click; which of them a leaf
     * pick fills depends on useFullCityList.
     */
    private String mProvince,mCity,district;
    private void initListeners() {
        contentAdapter.setOnItemClickListener(new AddressContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (currentItems == null || currentItems.size() <= 0) {
                    return;
                }

                AddressItem item = currentItems.get(position);

                // Only the item whose code matches the tapped one is checked, so one option per
                // level shows as checked.
                for (int i = 0; i < currentItems.size(); i++) {
                    if (currentItems.get(i).getCode().equals(item.getCode())) {
                        currentItems.get(i).setChecked(true);
                    } else {
                        currentItems.get(i).setChecked(false);
                    }
                }

                if (item.getChildren()!= null && item.getChildren().size() > 0) {
                    confirmView.setVisibility(View.GONE);

                    // A pick with no parent code is a top-level item. It restarts the trail as
                    // [item, placeholder], discarding deeper picks and every cached level.
                    if (TextUtils.isEmpty(item.getParentCode())) {
                        selectedItems.clear();
                        selectedItems.add(item);
                        selectedItems.add(createTopItem());// 始终在最后添加一个顶级的开始文本
                        childrenCache.clear();
                    } else {
                        // A deeper pick replaces the trail entry that shares its parent code, i.e.
                        // a sibling picked earlier; failing that, it goes just before the
                        // placeholder. For example, trail [A, top] plus a city C1 under A gives
                        // [A, C1, top]. Tapping C1 in the trail to get A's cities back and then
                        // picking C2 gives [A, C2, top].
                        if (!selectedItems.contains(item)) {
                            boolean isReplace = false;
                            for (int i = 0; i < selectedItems.size(); i++) {
                                AddressItem s = selectedItems.get(i);
                                if (!TextUtils.isEmpty(s.getParentCode()) && !TextUtils.isEmpty(item.getParentCode()) && s.getParentCode().equals(item.getParentCode())) {
                                    selectedItems.remove(i);
                                    selectedItems.add(i, item);
                                    isReplace = true;
                                    break;
                                }
                            }

                            // A size of at least 2 means the placeholder is last, so splicing is
                            // its index and the new item lands right before it.
                            if (!isReplace && selectedItems.size() >= 2) {
                                int splicing = selectedItems.size() - 1;
                                selectedItems.add(splicing, item);
                            }
                        }
                    }

                    // A copy is cached because currentItems, the list the adapter shows, is
                    // cleared and refilled just below and would otherwise empty the cached entry
                    // too.
                    List<AddressItem> cacheItems = new ArrayList<>();
                    cacheItems.addAll(currentItems);
                    childrenCache.put(item.getCode(), cacheItems);

                    currentItems.clear();
                    // The same list object is refilled rather than replaced because contentAdapter
                    // was built around it.
                    currentItems.addAll(item.getChildren());

                    if (selectedItems != null && selectedItems.size() > 0){
                        for (int i=0; i<selectedItems.size(); i++){
                            selectedItems.get(i).setChecked(false);
                        }

                        // Checking the last trail entry, the placeholder, marks the level now
                        // being browsed.
                        selectedItems.get(selectedItems.size() - 1).setChecked(true);
                    }

                    selectedAdapter.notifyDataSetChanged();
                    contentAdapter.notifyDataSetChanged();
                } else {// 不存在子地级，当前item为最低级
                    // With the full list a leaf is a district; with the simple list a leaf is a
                    // city, and the district stays unset until confirm sets it to "".
                    if (useFullCityList) {
                        district = item.getName();
                    } else {
                        mCity = item.getName();
                    }

                    selectedAdapter.notifyDataSetChanged();
                    contentAdapter.notifyDataSetChanged();
                    // Confirm is shown only after a leaf pick and is hidden again by any pick that
                    // has children.
                    confirmView.setVisibility(View.VISIBLE);
                }





            }
        });

        selectedAdapter.setOnItemClickListener(new AddressSelectedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (selectedItems == null || selectedItems.size() <= 0) {
                    return;
                }

                AddressItem item = selectedItems.get(position);
                if (item != null && item.getCode().equals("000000")) {
                    return;
                }
                String itemCode = item.getCode();
                // After dismiss has cleared the cache, a trail tap only moves the checked mark and
                // leaves the option list as it is.
                if (childrenCache.get(itemCode) != null) {
                    List<AddressItem> addItems = new ArrayList<>();
                    addItems.addAll(childrenCache.get(itemCode));

                    currentItems.clear();
                    currentItems.addAll(addItems);
                    contentAdapter.notifyDataSetChanged();
                }

                if (selectedItems != null && selectedItems.size() > 0) {
                    for(int i=0; i<selectedItems.size(); i++) {
                        selectedItems.get(i).setChecked(false);
                    }

                    selectedItems.get(position).setChecked(true);
                }
                selectedAdapter.notifyDataSetChanged();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two entries means at least one parent pick plus the placeholder. With the full
                // list the second entry is the city and the district comes from the leaf pick;
                // with the simple list the city comes from the leaf pick and the district is sent
                // as "". For example, full-list trail [P, C, top] with leaf D sends (P, C, D).
                if (listener != null && selectedItems != null && selectedItems.size() >= 2) {
                    mProvince = selectedItems.get(0).getName();
                    if (useFullCityList) {
                        mCity = selectedItems.get(1).getName();
                    } else {
                        district = "";
                    }

                    listener.onAddressSelected(mProvince, mCity, district);
                }
            }
        });

    }

    private void loadCityData() {
        // Any exception while opening, reading or parsing is swallowed, so a bad asset leaves an
        // empty option list.
        try {
            InputStream stream = useFullCityList ? context.getAssets().open("city_all.json") : context.getAssets().open("city_simple.json");
            String cityData = toString(stream, "utf-8");
            if (!TextUtils.isEmpty(cityData)) {
                JSONArray JSONArr = new JSONArray(cityData);
                // 一级 地级 -> 循环
                if (JSONArr.length() > 0) {
                    for (int i = 0; i < JSONArr.length(); i++) {
                        // Only the top level is built here; each AddressItem receives its whole
                        // JSON object, and the click handler reads deeper levels through
                        // getChildren.
                        AddressItem bean = new AddressItem(JSONArr.optJSONObject(i));
                        currentItems.add(bean);
                    }
                }
                // allItems keeps its own copy of the top level, unaffected by later clearing of
                // currentItems.
                allItems.addAll(currentItems);

                contentAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {}
    }

    private AddressItem createTopItem() {
        AddressItem bean = new AddressItem();
        bean.setCode(topCode);
        bean.setName(context.getString(R.string.contact_address_picker_top_hint));
        // The empty parent code keeps the placeholder out of the sibling replacement in the
        // content click, which skips entries with no parent code.
        bean.setParentCode("");
        return bean;
    }

    private String toString(InputStream is, String code) {
        BufferedReader br;
        StringBuffer sb = new StringBuffer();
        String line;
        try {
            br = new BufferedReader(new InputStreamReader(is, code));
            // A "\n" is appended after each line, so the text ends with a newline. On an
            // IOException the text read so far is returned.
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            br.close();
            is.close();
        } catch (IOException e) {}
        return sb.toString();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Once the cache is cleared, trail taps after reopening no longer restore earlier levels.
        childrenCache.clear();
    }

    @Override
    public void show() {
        super.show();

        //底部弹出的window设置
        window = this.getWindow();
        // The window settings are applied after super.show(): the dialog_bottom animation style,
        // bottom gravity, full width and 60% of the display height, e.g. 1152 px on a 1920 px
        // display.
        window.setWindowAnimations(R.style.dialog_bottom);
        window.setGravity(Gravity.BOTTOM);
        WindowManager wm = window.getWindowManager();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = (int) (wm.getDefaultDisplay().getHeight() * 0.6);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
