/*
 * Runs the workbench title bar for portals. The page sends the portal list and change requests
 * through PortalDataHandler, and header visibility through HeaderVisibilityHandler. The title and
 * arrow show only when there are at least two portals. Tapping the title lazily builds the popup
 * from the latest list. Any switch, from the popup or from changePortal, goes through showPortal,
 * which updates the title and the header and dispatches WORK_BENCH_PORTAL_CHANGE back to the page.
 * The last scroll offset is kept so a header that becomes visible can restore its scroll-based
 * alpha.
 */
package com.galvonex.portal;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEventDispatcher;
import com.renhe.yzj.R;
import com.galvonex.portal.js.Portal;
import com.galvonex.portal.js.event.PortalChangeData;
import com.galvonex.portal.js.event.PortalChangeEvent;
import com.galvonex.portal.js.operation.PortalHeaderListener;
import com.galvonex.portal.js.operation.PortalOperationListener;
import com.galvonex.portal.js.operation.SetPortalListData;
import com.galvonex.ui.titlebar.TitleArrowAnimations;
import com.galvonex.ui.view.WorkBenchTextContainerFrameLayout;
import com.galvonex.web.hybrid.HybridController;

import org.apache.commons.collections.CollectionUtils;

/**
 * 门户TittleBar的管理类
 */

public class PortalTitleController {
    private Activity activity;
    private HybridController eventDispatcher;
    private WorkBenchTextContainerFrameLayout headerContainer;
    private ImageView headerIcon;
    private HeaderScrollListener scrollListener;
    //记录滑动量
    private int scrollY;

    private PortalPopupWindow popupWindow;

    private TextView titleView;
    private ImageView arrowView;

    private PortalDataHandler dataHandler;
    private HeaderVisibilityHandler visibilityHandler;

    public interface HeaderScrollListener {
        void onHeaderScroll(int dy);
    }

    public PortalTitleController(Activity activity, View titleBarContentView, HybridController eventDispatcher, WorkBenchTextContainerFrameLayout headerContainer, ImageView headerIcon, HeaderScrollListener scrollListener) {
        this.activity = activity;
        this.eventDispatcher = eventDispatcher;
        this.headerContainer = headerContainer;
        this.headerIcon = headerIcon;
        this.scrollListener = scrollListener;
        // Registers a PortalChangeEvent handler on the shared dispatcher for the event that
        // showPortal later dispatches.
        JsEventDispatcher.getInstance().register(JsEvent.WORK_BENCH_PORTAL_CHANGE, new PortalChangeEvent());
        titleView = titleBarContentView.findViewById(R.id.fra_work_bench_title);
        arrowView = titleBarContentView.findViewById(R.id.fra_work_bench_arrow);
        initView();
        initHandlers();
    }

    /**
     * Shared path for every portal switch: title text, then header state, then notifying the page
     * with the chosen portal.
     */
    private void showPortal(Portal portal) {
        titleView.setText(portal.getShowTitle());
        updateHeaderVisibility(portal.isShowHeader());
        //切换门户，通知网页
        eventDispatcher.onEvent(JsEvent.WORK_BENCH_PORTAL_CHANGE, new PortalChangeData(portal));
    }

    private void initHandlers() {
        dataHandler = new PortalDataHandler();
        visibilityHandler = new HeaderVisibilityHandler();
    }

    /**
     * Built on first use from dataHandler.portalData, so setPortalList must have run before the
     * first tap on the title. Later lists reach the popup through updateData.
     */
    private PortalPopupWindow getPopup() {
        if (popupWindow == null) {
            popupWindow = new PortalPopupWindow(activity, dataHandler.portalData, new PortalPopupWindow.PortalSelectListener() {
                @Override
                public void onPortalSelected(Portal portal) {
                    showPortal(portal);
                }
            });
            // Plays the closing arrow animation whenever the popup goes away, pairing with the
            // opening one started on tap.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrowView.startAnimation(TitleArrowAnimations.closeAnimation());
                }
            });
        }
        return popupWindow;
    }

    private void initView() {
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPopup().showBelow(headerIcon);
                arrowView.startAnimation(TitleArrowAnimations.openAnimation());
            }
        });
    }

    /**
     * A shown header starts with the icon transparent and then replays the stored scrollY through
     * the listener, which can set the alpha for that offset. A hidden header leaves the icon fully
     * opaque.
     */
    private void updateHeaderVisibility(boolean showHeader) {
        headerContainer.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        headerIcon.setAlpha(showHeader ? 0f : 1f);
        if (showHeader) {
            //显示头部时，按当前滑动量刷新透明度
            scrollListener.onHeaderScroll(scrollY);
        } else {
            headerIcon.setAlpha(1f);
        }
    }

    public PortalDataHandler getDataHandler() {
        return dataHandler;
    }

    public HeaderVisibilityHandler getVisibilityHandler() {
        return visibilityHandler;
    }

    /**
     * Only GONE counts as hidden; INVISIBLE still reports the header as shown.
     */
    public boolean isShowHeader() {
        return headerContainer.getVisibility() != View.GONE;
    }

    /**
     * @return 头部是否隐藏
     */
    public boolean onScrollChanged(int dy) {
        // The value is stored as given rather than summed, and updateHeaderVisibility replays it
        // later.
        scrollY = dy;
        return !isShowHeader();
    }

    public class PortalDataHandler implements PortalOperationListener {
        /**
         * Last list from setPortalList; null until the first call, and read by changePortal and
         * getPopup.
         */
        private SetPortalListData portalData;

        private PortalDataHandler() {
        }

        @Override
        public void setPortalList(SetPortalListData setPortalListData) {
            this.portalData = setPortalListData;
            // An empty list or a single portal hides the title and arrow; two or more show them
            // with getSelectedTitle(). The popup is refreshed only in the multi-portal branch.
            if (CollectionUtils.isEmpty(portalData.getItems()) || portalData.getItems().size() == 1) {
                //多于一个门户才显示标题、箭头
                titleView.setVisibility(View.GONE);
                arrowView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(setPortalListData.getSelectedTitle());
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setImageResource(R.drawable.titlebar_icon_arrow_down);

                if (popupWindow != null) {
                    popupWindow.updateData(setPortalListData);
                }
            }
        }

        @Override
        public void changePortal(String id) {
            // Needs portalData set; an id matching no portal changes nothing.
            if (CollectionUtils.isEmpty(portalData.getItems())) return;
            for (Portal portal : portalData.getItems()) {
                if (TextUtils.equals(portal.getId(), id)) {
                    showPortal(portal);
                    // Only an existing popup needs its mark moved; one built later takes its
                    // selection from portalData.
                    if (popupWindow != null) {
                        popupWindow.setSelectedPortal(portal.getId());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Lets the page toggle the header through the same path that portal switches use.
     */
    public class HeaderVisibilityHandler implements PortalHeaderListener {

        private HeaderVisibilityHandler() {
        }

        @Override
        public void setHeaderVisible(boolean show) {
            updateHeaderVisibility(show);
        }
    }
}
