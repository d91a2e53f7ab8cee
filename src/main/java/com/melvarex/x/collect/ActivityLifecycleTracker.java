package com.melvarex.x.collect;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.melvarex.x.collect.util.SpUtils;
import com.melvarex.x.collect.util.SystemInfo;
import com.melvarex.x.log.SWLog;

/**
 * Description : 监听Activity生命周期，负责 debug 标志位获取及计算
 *
 */

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
  public static final long SESSION_TIMEOUT_MS = 60000; // Session超时时长
  private boolean firstActivity = true; // 是否第一次回到前台
  private int activityCount = 0; // 前后台切换计数器
  private long lastStopTime = -1; // 上次回到后台的时间

  /**
   * Returns -1 when the stored count cannot be read, and the caller then restarts the count at 1.
   */
  private int readStartCount() {
    try {
      return SpUtils.getInstance("swmaplesssdk").getInt("app_start_count", 0);
    } catch (Exception e) {
      SWLog.tag("e").w(e, "get st fail");
    }
    return -1;
  }

  private void saveStartCount(int startCount) {
    try {
      SpUtils.getInstance("swmaplesssdk").putInt2("app_start_count", startCount);
      SpUtils.getInstance("swmaplesssdk").putLong2("app_start_time", System.currentTimeMillis());
    } catch (Exception e) {
      SWLog.tag("e").w(e, "set st fail");
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    try {
      // 如果第一次启动App,存储当前启动时间
      if (SystemInfo.getStartTime() == -1) {
        long currentTimeMillis = System.currentTimeMillis();
        SystemInfo.setStartTime(currentTimeMillis);
        SystemInfo.setCacheTime(currentTimeMillis);
        // 读取已存储的启动次数并加一,读取失败则置为1
        int startCount = readStartCount();
        if (startCount != -1) {
          SystemInfo.setLevel(startCount + 1);
          saveStartCount(startCount + 1);
        } else {
          SystemInfo.setLevel(1);
          saveStartCount(1);
        }
        // From here on, the debug flag stands for the app being in the foreground.
        SystemInfo.setDebug(true);
      }
    } catch (Exception e) {
      SWLog.tag("e").w(e, "onActivityCreated fail");
    }
  }

  @Override
  public void onActivityStarted(Activity activity) {
    try {
      // 当应用第一次启动时,获取进程内全部Activity的数量作为忽略计数活动数量值
      if (firstActivity) {
        firstActivity = false;
        // 在首次启动界面获取Activity数量时，有可能部分Activity已经被切换出前台
        activityCount = SystemInfo.getActivities(activity.getApplication()).size();
      } else {
        activityCount++;
      }
      long currentTimeMillis = System.currentTimeMillis();
      // 上次不在前台,并且与缓存时间是同一天,而且距上次回到后台的时间大于阈值,启动级别++
      if (!SystemInfo.isDebug()) {
        if (SystemInfo.isToday(currentTimeMillis)) {
          if (currentTimeMillis - lastStopTime > SESSION_TIMEOUT_MS) {
            SystemInfo.setCacheTime(currentTimeMillis);
            SystemInfo.setLevel(SystemInfo.getLevel() + 1);
            saveStartCount(SystemInfo.getLevel());
          }
        } else {
          SystemInfo.setCacheTime(currentTimeMillis);
          SystemInfo.setLevel(1);
          saveStartCount(1);
        }
      } else if (!SystemInfo.isToday(currentTimeMillis)) {
        // 当上次在前台且缓存时间与当前时间不是同一天
        SystemInfo.setCacheTime(currentTimeMillis);
        SystemInfo.setLevel(1);
        saveStartCount(1);
      }
      SystemInfo.setDebug(true);
      SWLog.d("onActivityStarted with activityCount = %d, startCount = %d, startTime = %d",
          activityCount, SystemInfo.getLevel(),
          (System.currentTimeMillis() - SystemInfo.getCacheTime()) / 1000);
    } catch (Exception e) {
      SWLog.tag("e").w(e, "onActivityStarted fail");
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {

  }

  @Override
  public void onActivityPaused(Activity activity) {

  }

  @Override
  public void onActivityStopped(Activity activity) {
    try {
      activityCount--;
      // When the count reaches zero or below, the app is treated as in the background and the stop
      // time is recorded for the session gap.
      if (activityCount <= 0) {
        SystemInfo.setDebug(false);
        lastStopTime = System.currentTimeMillis();
      }
      SWLog.d("onActivityStopped with isForeground = " + SystemInfo.isDebug());
    } catch (Exception e) {
      SWLog.tag("e").w(e, "onActivityStopped fail");
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {

  }
}
