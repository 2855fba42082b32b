/*
 * Hosts two pages in a sliding layout: the connect status page and a HomeFragment hotspot page,
 * both created in onCreateView, where the status page is also given a reference to the hotspot
 * page. One broadcast receiver, registered in onCreate, forwards the listed actions to both pages,
 * and download progress reaches the hotspot page while it is available. Auth and access-login
 * results become delayed switch messages, 1 when online and 2 when not, which ConnectHandler
 * passes to SwitchPageListener. onDestroy undoes the registrations and releases both pages.
 */
package com.sw.wifi.fragment.connecter.second;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvotro.android.util.download.DownEntity;
import com.sw.wifi.R;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.ServerConfig;
import com.sw.wifi.fragment.BaseFragment;
import com.sw.wifi.fragment.connecter.ConnecterBaseFragment;
import com.sw.wifi.fragment.connecter.ConnecterCallback;
import com.sw.wifi.model.UserInfo.LoginType;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.AuthStateTask;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.accesscontrol.BacLoginTask;
import com.sw.wifi.widget.SlidingLayout;

/**
 * 连接页面
 */
public class SlidingConnecterFragment extends BaseFragment {

	ConnecterBaseFragment firstPage,secondPage;
	SlidingLayout slidingLayout;
	private Activity activity;
	private ConnectReceiver receiver;

	/**
	 * Given to the status page in onCreateView and used by ConnectHandler, so every page switch
	 * goes through this one object.
	 */
	ConnecterCallback switchListener = new SwitchPageListener(this);

	
	/**
	 * Built in a field initializer, so the fragment must be created on a looper thread.
	 */
	private Handler pageHandler = new ConnectHandler(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TaskManager.getInstance().addListener(this);
		// Broadcasts can arrive from here on, while ConnectReceiver reads firstPage and
		// secondPage, which are only set in onCreateView.
		registerConnectReceiver();
		registerDownloadReceiver();
		pageName = "ConnectPage";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		rootView = inflater.inflate(R.layout.fragment_sliding_connecter, null);
		// The status page gets switchListener and the hotspot page reference before the views are
		// bound into the sliding layout.
		firstPage = new ConnectStatusFragment();
		firstPage.init(getActivity(), null, switchListener);
		secondPage = new HomeFragment();
		secondPage.init(getActivity(), null, null);
		((ConnectStatusFragment)firstPage).setHotspotPage(secondPage);
		slidingLayout = (SlidingLayout) rootView.findViewById(R.id.sliding_layout);
		slidingLayout.bind(firstPage.createView(), secondPage.createView());
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TaskManager.getInstance().removeListener(this);
		unregisterConnectReceiver();
		unregisterDownloadReceiver();

		firstPage.release();
		secondPage.release();
	}
	
	
	
	/**
	 * Download updates are passed on only while the hotspot page reports itself available.
	 */
	@Override
	protected void onDownloadStateChanged(DownEntity downEntity) {
		if(secondPage.isAvailable()){
			secondPage.onStateChanged(downEntity);
		}
	}
	
	@Override
	protected void onDownloadSizeChanged(DownEntity downEntity) {
		if(secondPage.isAvailable()){
			secondPage.onSizeChanged(downEntity);
		}
	}

	/**
	 * When online, any screen opened with request code 999 is closed and the connect is resumed.
	 * requestWifiStart then runs in every case and returns at once if online.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (AppHelper.isOnline()){
			activity.finishActivity(999);
			((ConnectStatusFragment) firstPage).retryConnect();
		}
		((ConnectStatusFragment) firstPage).requestWifiStart();
	}
	
	@Override
	public void onTaskResult(HttpTask task) {
		if(task instanceof AuthStateTask){
			AuthStateTask ast = (AuthStateTask) task;
			if (AppHelper.getLoginType() != LoginType.LOGINING) {
				if(ast.isAuthenticated()){
					pageHandler.sendEmptyMessageDelayed(1, 1000);
				}else{
					pageHandler.sendEmptyMessageDelayed(2, 1000);
								
				}
			}
		}else if(task instanceof BacLoginTask){
			if(AppHelper.getLoginType() != LoginType.LOGINING){
				if(ServerConfig.isOnline){
					pageHandler.sendEmptyMessageDelayed(1, 1000);
				}else{
					pageHandler.sendEmptyMessageDelayed(2, 1000);
				}
			}
		}
	}
	
	private void registerConnectReceiver(){
		// The null check stops a second call from registering a second receiver;
		// unregisterConnectReceiver clears the field so registration can happen again.
		if(receiver==null){
			receiver = new ConnectReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.sw.wifi.connected");
			filter.addAction("com.sw.wifi.disconnected");
			filter.addAction("com.sw.wifi.list.update");
			filter.addAction("com.sw.net.speed");
			filter.addAction("com.sw.wifi.state");
			filter.addAction("com.sw.timespan.update");
			filter.addAction("com.sw.wifi.speed.up");
			filter.addAction("com.sw.net.state");
			filter.addAction("com.sw.seconds.flush");
			filter.addAction("com.sw.wifi.logout");
			filter.addAction("com.sw.start.login");
			filter.addAction("com.sw.keycode.close");
			filter.addAction("com.sw.usercode.close");
			filter.addAction("com.sw.switch.tab");
			filter.addAction("com.sw.wifi.open.wifi.timeout");
			filter.addAction("com.sw.wifi.con.wifi.timeout");
			
			getActivity().registerReceiver(receiver, filter);
		}
	}
	
	private void unregisterConnectReceiver() {
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
}
