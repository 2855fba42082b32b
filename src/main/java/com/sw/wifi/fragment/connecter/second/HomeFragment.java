/*
 * Home tab: builds a banner pager, a daily-apps pager and a notice bar from one inflated layout,
 * then fills them from three HTTP tasks that LoadDataRunnable dispatches and onTaskResult
 * receives. init must run before anything else, because it registers with TaskManager and creates
 * the adapters and the dailyItems list. release undoes the registration and stops both timers. The
 * banner pager advances on a Timer whose ticks are posted to bannerHandler, and a single-thread
 * scheduler runs PageFlipTask once daily items exist.
 */
package com.sw.wifi.fragment.connecter.second;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.valvotro.android.util.download.DownEntity;
import com.sw.wifi.R;
import com.sw.wifi.observer.HttpTaskListener;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.ScreenSize;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.download.DownApp;
import com.sw.wifi.download.anim.ImageCallback;
import com.sw.wifi.fragment.connecter.ConnecterBaseFragment;
import com.sw.wifi.fragment.connecter.ConnecterCallback;
import com.sw.wifi.fragment.connecter.adapter.BuinessImgAdapter;
import com.sw.wifi.fragment.connecter.adapter.DailyAdapter;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.model.SpecialInfo;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.GetSpecialListTask;
import com.sw.wifi.task.http.HomeIndexTask;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.accesscontrol.PortalModelTask;
import com.sw.wifi.widget.ScrollBarManager;
import com.sw.wifi.widget.ScrollTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends ConnecterBaseFragment implements HttpTaskListener {
  /**
   * These package-private views, adapters and handlers are read directly by the runnables and
   * listeners in this package.
   */
  ViewPager bannerPager;
  ScrollBarManager bannerScrollBar;
  ViewPager dailyPager;
  ScrollBarManager dailyScrollBar;
  private ImageView closeButton;
  private boolean dataLoaded;
  /**
   * Shared banner list given to the adapter; results from both HomeIndexTask and PortalModelTask
   * are appended to it.
   */
  private ArrayList banners = new ArrayList();
  private ImageCallback downloadListener = new AppDownloadListener(this);
  LinearLayout noticeLayout;
  private ViewFlipper noticeFlipper;
  ScrollTextView noticeText;
  private View rootView;
  /**
   * Created lazily by startNoticeScheduler and shut down and nulled by release, so a later call
   * can create a new one.
   */
  private ScheduledExecutorService scheduler;
  private TextView greetingText;
  private TextView welcomeText;
  /**
   * Set true by onRestore and false by loadData; isAvailable returns it.
   */
  private boolean visible;
  
  BuinessImgAdapter bannerAdapter;
  
  /**
   * Stays null until the first non-empty banner result; that null check keeps a single timer
   * running.
   */
  private Timer bannerTimer = null;

  private TimerTask bannerTask = new BannerTimerTask(this);
  
  /**
   * Besides running BannerTimerTask's posts and the delayed notice, its handleMessage moves the
   * daily pager to dailyIndex.
   */
  Handler bannerHandler = new BannerHandler(this);
  
  DailyAdapter dailyAdapter;
  int dailyIndex = 0;
  /**
   * Created empty in init. LoadDataRunnable requests the special list only while it is empty, and
   * the first special entry's apps then replace it.
   */
  List dailyItems;
  /**
   * Each task field is matched by app id in onTaskResult, so results from tasks this fragment did
   * not dispatch are ignored.
   */
  PortalModelTask favoriteTask;
  GetSpecialListTask specialTask;
  WifiStateCallback listener;

  HomeIndexTask userTask;

  @Override
  public void release() {
    // Matches the addListener call in init.
    TaskManager.getInstance().removeListener(this);
    if (this.scheduler != null) {
      // After shutdown no further PageFlipTask runs start; nulling the field lets
      // startNoticeScheduler create a fresh executor.
      this.scheduler.shutdown();
      this.scheduler = null;
    }

    if (dailyItems != null) {
      dailyItems.clear();
    }
    if (this.dailyAdapter != null) {
      this.dailyAdapter.clear();
    }
    // A cancelled Timer or TimerTask cannot be used again, so both are replaced: a later banner
    // result schedules a new timer.
    if (bannerTimer != null) {
      bannerTimer.cancel();
      bannerTimer = null;
      bannerTask = new BannerTimerTask(this);
    }
    if(bannerAdapter != null) {
      bannerAdapter.recycle();
    }
    bannerAdapter = null;
    System.gc();
  }

  @Override
  public void init(Context context, Bundle savedState, ConnecterCallback callback) {
    super.init(context, savedState, callback);
    // Registered before any task is dispatched, so results of the tasks LoadDataRunnable starts
    // reach onTaskResult.
    TaskManager.getInstance().addListener(this);
    this.rootView = inflater.inflate(R.layout.tab_home, null);
    dailyPager = (ViewPager) this.rootView.findViewById(R.id.daily_pager);
    bannerPager = (ViewPager) this.rootView.findViewById(R.id.banner_pager);
    bannerAdapter = new BuinessImgAdapter(context);
    bannerPager.setAdapter(bannerAdapter);
    // Banner height comes from ScreenSize.getLargeHeight, and the adapter sizes images to the
    // screen width by that height.
    bannerPager.getLayoutParams().height = ScreenSize.getLargeHeight(context);
    bannerAdapter.setImageSize(ScreenSize.getScreenWidth(context), bannerPager.getLayoutParams().height);
    bannerScrollBar = (ScrollBarManager) this.rootView.findViewById(R.id.banner_scroll_bar);
    
    bannerPager.setOnPageChangeListener(new BannerPageChangeListener(this));
    dailyAdapter = new DailyAdapter(context);

    if (this.downloadListener != null) {
      this.dailyAdapter.setListener(this.downloadListener);
    }

    this.dailyPager.setAdapter(this.dailyAdapter);
    this.dailyScrollBar = (ScrollBarManager) this.rootView.findViewById(R.id.daily_scroll_bar);
    dailyItems = new ArrayList();
    this.dailyPager.setOnPageChangeListener(new DailyPageChangeListener(this));
    this.noticeFlipper = (ViewFlipper) this.rootView.findViewById(R.id.notice_flipper);
    this.noticeText = (ScrollTextView) this.rootView.findViewById(R.id.notice_view);

    this.welcomeText = (TextView) this.rootView.findViewById(R.id.welcome_text);
    this.closeButton = (ImageView) this.rootView.findViewById(R.id.close_button);
    this.closeButton.setOnClickListener(new CloseClickListener(this));
    this.noticeLayout = (LinearLayout) this.rootView.findViewById(R.id.notice_layout);
    // The notice bar stays hidden until a HomeIndexTask result brings a non-empty notice.
    this.noticeLayout.setVisibility(View.GONE);
    greetingText = (TextView)rootView.findViewById(R.id.greeting_text);
    // The greeting shows only when the vyber_name preference is non-empty; onRestore and the
    // HomeIndexTask result repeat this check so that name changes appear.
    if(!StringUtil.isEmpty(Prefs.getString("vyber_name"))) {
      greetingText.setVisibility(View.VISIBLE);
      greetingText.setText(Prefs.getString("vyber_name")+"欢迎您");
    } else {
      greetingText.setVisibility(View.GONE);
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
  }

  @Override
  public void onRestore(Bundle savedState) {
    this.visible = true;
    if(!StringUtil.isEmpty(Prefs.getString("vyber_name"))) {
      greetingText.setVisibility(View.VISIBLE);
      greetingText.setText(Prefs.getString("vyber_name")+"欢迎您");
    } else {
      greetingText.setVisibility(View.GONE);
    }
    // Data is requested again only until a special-list result has arrived; with a null listener,
    // nobody is told when loading finishes.
    if (!this.dataLoaded){
      setListener(null);
    }
  }

  @Override
  public void onStateChanged(DownEntity downEntity) {
    // Only app downloads matter: the daily item for that AppInfo is redrawn, and onSizeChanged
    // does the same on progress.
    if (downEntity instanceof DownApp) {
      AppInfo appInfo = ((DownApp) downEntity).appInfo;
      this.dailyAdapter.refreshItem(appInfo);
    }
  }

  public void setListener(WifiStateCallback listener) {
    this.listener = listener;
    // The listener is stored before the post, so LoadDataRunnable sees it; the 10 ms post runs on
    // the calling thread's looper.
    new Handler().postDelayed(new LoadDataRunnable(this), 10L);
  }

  @Override
  public void onTaskResult(HttpTask httpTask) {
    // Each branch checks the task type, that this fragment holds a task of that kind, and that the
    // app id is equal.
    if (((httpTask instanceof GetSpecialListTask)) && (this.specialTask != null) && (this.specialTask.getAppId() == httpTask.getAppId())) {
      if (httpTask.getResultCode() == HttpTask.ResultCode.OK) {
        GetSpecialListTask specialListTask = (GetSpecialListTask) httpTask;
        if (!specialListTask.getSpecialList().isEmpty()) {
          this.dailyItems = ((SpecialInfo) specialListTask.getSpecialList().get(0)).getApps();
        }
        // The offscreen limit equals the item count, so every daily page stays instantiated.
        dailyPager.setOffscreenPageLimit(dailyItems.size());
        this.dailyAdapter.setData(this.dailyItems);
        // One indicator per displayed item, each 20 by 4 pixels, with the first one marked.
        this.dailyScrollBar.addItems(this.dailyAdapter.getDisplayCount(), new LinearLayout.LayoutParams(20, 4));
        this.dailyScrollBar.setCheckPos(0);
        this.dailyAdapter.notifyDataSetChanged();
        // Has no effect when the list is empty or a scheduler is already running.
        startNoticeScheduler();
      } else {
        // On failure the server message is shown, but the lines below still mark the data loaded
        // and notify the listener, so onRestore will not request it again.
        Toast.makeText(this.context, httpTask.getResultMessage(), Toast.LENGTH_SHORT).show();
      }
      this.dataLoaded = true;
      if(this.listener != null) {
        this.listener.onWifiStateChanged(true);
      }

    } else if (((httpTask instanceof HomeIndexTask)) && (this.userTask != null) && (this.userTask.getAppId() == httpTask.getAppId())) {
      if (httpTask.getResultCode() == HttpTask.ResultCode.OK) {
        if(!StringUtil.isEmpty(Prefs.getString("vyber_name"))) {
          greetingText.setVisibility(View.VISIBLE);
          greetingText.setText(Prefs.getString("vyber_name")+"欢迎您");
        } else {
          greetingText.setVisibility(View.GONE);
        }
        HomeIndexTask userTask = (HomeIndexTask)httpTask;
        if (!userTask.getBannerList().isEmpty()) {
          this.banners.addAll(userTask.getBannerList());
          bannerAdapter.setBanners(banners);
          if(bannerTimer == null) {
            bannerTimer = new Timer();
            // The first advance comes after 5 s and then one every 10 s; only one timer is created
            // until release cancels it.
            bannerTimer.schedule(bannerTask, 5000L, 10000L);
          }
        }
        this.bannerScrollBar.setItems(this.bannerAdapter.getCount(), R.drawable.page_indicator, true);
        this.bannerScrollBar.setCheckPos(0);
        this.bannerAdapter.notifyDataSetChanged();
        // The offscreen limit equals the banner count, so all banner pages stay instantiated.
        this.bannerPager.setOffscreenPageLimit(bannerAdapter.getCount());
        if (userTask.getCyberNotice() != null && !userTask.getCyberNotice().equals("")) {
          // The notice slides in 5 s later on bannerHandler's thread; a null or empty notice hides
          // the bar.
          bannerHandler.postDelayed(new NoticeTextRunnable(this, userTask), 5000L);
        } else {
          this.noticeLayout.setVisibility(View.GONE);
        }
      }
    } else if (((httpTask instanceof PortalModelTask)) && (this.favoriteTask != null) && (this.favoriteTask.getAppId() == httpTask.getAppId())) {
      // These favorites are appended to the same list as the banners, which the adapter may
      // already show.
      ArrayList arrayList = this.favoriteTask.getBanners();
      // Only a non-empty list changes the banners, and the indicators are then reset to the
      // adapter's new count.
      if ((arrayList != null) && (arrayList.size() > 0)) {
        this.banners.addAll(arrayList);
        this.bannerAdapter.notifyDataSetChanged();
        this.bannerScrollBar.setItems(this.bannerAdapter.getCount(), R.drawable.page_indicator, true);
      }
    }
  }

  @Override
  public View createView() {
    return this.rootView;
  }

  @Override
  public void onSizeChanged(DownEntity downEntity) {
    if (downEntity instanceof DownApp) {
      AppInfo appInfo = ((DownApp) downEntity).appInfo;
      this.dailyAdapter.refreshItem(appInfo);
    }
  }

  @Override
  public void loadData() {
    // Only clears visible; loading itself is started by setListener.
    this.visible = false;
  }

  @Override
  public boolean isAvailable() {
    return this.visible;
  }

  public void startNoticeScheduler() {
    // Needs a non-empty dailyItems and no running scheduler, so repeated calls from onTaskResult
    // and LoadDataRunnable start only one executor.
    if (dailyItems != null && dailyItems.size() > 0 && this.scheduler == null) {
      this.scheduler = Executors.newSingleThreadScheduledExecutor();
      // The first PageFlipTask run comes after 3 s and then one every 5 s, on the executor's own
      // thread.
      this.scheduler.scheduleAtFixedRate(new PageFlipTask(this), 3L, 5L, TimeUnit.SECONDS);
    }
  }
}
