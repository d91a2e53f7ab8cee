package com.galvonex.ui.presenter;

import android.content.Context;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.base.BaseView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.galvonex.domain.CrmItem;

import java.util.List;

/**
 * Contract between the CRM contact list screen and its presenter. The view shows one list per tab,
 * and the presenter works out which parts are visible.
 */
public interface CrmContactContract {
   interface View2 extends BaseView<Presenter> {
      /**
       * 显示刷新控件
       */
      void showLoadingMore();

      /**
       * 隐藏刷新控件
       */
      void hideRefresh();

      /**
       * 显示列表
       *
       * @param list
       */
      void showList(List<CrmItem> list);

      /**
       * 隐藏加载进度条
       */
      void hideLoading();

      /**
       * 设置加载更多的view State
       *
       * @param state
       */
      void setFooterState(LoadingFooter.State state);

      /**
       * 是否显示提示框
       *
       * @param isShow
       */
      void showProgress(boolean isShow);

      /**
       * 加载更多
       *
       * @param visible
       */
      void setBottomVisible(boolean visible);

      /**
       * 无网络时的错误显示
       *
       * @param visiable
       */
      void setNetErrorVisible(boolean visiable);

      /**
       * 当前tab为空
       *
       * @param visiable
       */
      void setEmptyVisible(boolean visiable);

      /**
       * 设置内容是否显示
       *
       * @param visible
       */
      void setContentVisible(boolean visible);

      /**
       * 设置粘性头部是否显示
       *
       * @param visible
       */
      void setTopVisible(boolean visible);

      /**
       * 显示toast
       *
       * @param msg
       */
      void showToast(String msg);

      /**
       * 获取上下文
       *
       * @return
       */
      Context getContext();

      /**
       * tab状态切换成功
       *
       * @param index
       */
      void onTabChanged(int index);
   }

   /**
    * Tab indices and item indices refer to the model's current tab and its current list.
    */
   interface Presenter extends BasePresenter {
      /**
       * 重新刷新
       */
      void refresh();

      /**
       * 加载下一页数据
       */
      void loadMore();

      /**
       * 刷新列表
       */
      void refreshList();

      /**
       * 重置tab状态
       */
      void resetTab();

      /**
       * 打开搜索
       *
       * @param activity
       */
      void openSearch(Context activity);

      /**
       * 打开item详情
       *
       * @param index
       */
      void openItem(int index);

      /**
       * 切换tab
       *
       * @param index
       */
      void selectTab(int index);

      /**
       * 删除crmitem
       *
       * @param index
       */
      void dismissItem(int index);
   }
}
