/*
 * Starts the home tab's data requests. PortalModelTask and HomeIndexTask are dispatched only while
 * their fields are null, so at most once each. The special list is requested while dailyItems is
 * empty; if items already exist, the listener is told at once and the page-flip scheduler starts.
 */
package com.sw.wifi.fragment.connecter.second;

import com.sw.wifi.common.ServerConfig;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.GetSpecialListTask;
import com.sw.wifi.task.http.HomeIndexTask;
import com.sw.wifi.task.http.accesscontrol.PortalModelTask;

class LoadDataRunnable implements Runnable {
  final HomeFragment outer;

  LoadDataRunnable(HomeFragment fragment) {
    this.outer = fragment;
  }

  @Override
  public void run() {
    if (this.outer.favoriteTask == null) {
      this.outer.favoriteTask = new PortalModelTask();
      TaskManager.getInstance().dispatch(this.outer.favoriteTask);
    }
    if (this.outer.dailyItems.isEmpty()) {
      this.outer.specialTask = new GetSpecialListTask();
      this.outer.specialTask.setFilter(true);
      // The request asks for a list of 50, filtered, with ServerConfig.productId as the special
      // type.
      this.outer.specialTask.setListNum(50);
      this.outer.specialTask.setSpecialType(ServerConfig.productId);
      TaskManager.getInstance().dispatch(this.outer.specialTask);
    } else {
      if(this.outer.listener == null) {
        System.out.println("NULL");
      } else {
        this.outer.listener.onWifiStateChanged(true);

      }
      this.outer.startNoticeScheduler();
    }

    if (this.outer.userTask == null) {
      this.outer.userTask = new HomeIndexTask();
      TaskManager.getInstance().dispatch(this.outer.userTask);
    }
  }
}
