package com.galvonex.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.galvonex.domain.CommonAppBean;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * The workbench's pages of common apps, four to a row; tapping an app opens it.
 */
public class CommonAppPagerAdapter extends PagerAdapter {

    private static final int COLUMNS = 4;

    private final Context context;
    private List<List<CommonAppBean>> pages = new ArrayList<>();

    public CommonAppPagerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<List<CommonAppBean>> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridLayout page = new GridLayout(context);
        page.setColumnCount(COLUMNS);
        for (final CommonAppBean app : pages.get(position)) {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setText(app.appName);
            if (app.logo != 0) {
                item.setCompoundDrawablesWithIntrinsicBounds(0, app.logo, 0, 0);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(app.appUrl)) {
                        WebLauncher.startAppWithTitle(context, app.appId, app.appName);
                    } else {
                        WebLauncher.startAppWithTitleAndUrl(context, app.appId, app.appName, app.appUrl);
                    }
                }
            });
            // Each app takes a quarter of the row.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            item.setPadding(0, padding, 0, padding);
            page.addView(item, params);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
