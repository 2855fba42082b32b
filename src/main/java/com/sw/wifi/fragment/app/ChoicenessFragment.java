/*
 * Shows a pull-to-refresh, pageable list of apps for category "MRJX", fetched page by page through
 * TaskManager with AppIndexTask. onRefresh and onLoadMore start a request only when none is
 * pending. onTaskResult accepts only the reply whose app id matches that pending task, replaces or
 * extends the items, advances the page and clears the task. Download callbacks from the base
 * fragment redraw the list through AppListAdapter, and tapping a row opens the app's detail
 * screen.
 */
package com.sw.wifi.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.analytics.stats.EventStats;
import com.valvotro.android.util.download.DownEntity;
import com.valvotro.android.util.download.DownloadManager;
import com.valvotro.android.view.xlistview.IXListViewListener;
import com.valvotro.android.view.xlistview.OnXScrollListener;
import com.valvotro.android.view.xlistview.XListView;
import com.sw.wifi.R;
import com.sw.wifi.activity.market.AppDetailActivity;
import com.sw.wifi.download.DownApp;
import com.sw.wifi.fragment.BaseFragment;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.AppIndexTask;
import com.sw.wifi.task.http.HttpTask;

import java.util.ArrayList;

public class ChoicenessFragment extends BaseFragment implements AdapterView.OnItemClickListener, IXListViewListener, OnXScrollListener {
	
	/**
	 * Next page to request; it is reset to 1 on refresh and advanced only after a successful
	 * reply.
	 */
	private int page = 1;
	private String categoryCode = "MRJX";
    AppListAdapter adapter;
    XListView listView;
    ArrayList<AppInfo> items;
    private UpdateCallback refreshListener;
    /**
     * The pending request, or null when idle; it is the only guard against overlapping requests.
     */
    private AppIndexTask httpTask;
    DownloadManager downloadManager;
    View animSourceView;
	ImageView animTargetImage;
	/**
	 * Event ids for item positions 0 to 4, with the last one shared by every later position.
	 */
	String[] pageIds = {"2023","2024","2025","2026","2027","2028"};

	@Override
	public void onViewImage(View imageFrame, ImageView target) {
		animSourceView = imageFrame;
		animTargetImage = target;
	}
	
    public ChoicenessFragment() {
    	items = new ArrayList<AppInfo>();
	}

	public void setRefreshListener(UpdateCallback refreshListener) {
		this.refreshListener = refreshListener;
	}
	
	@Override
	public void onTaskResult(HttpTask task) {
		// Replies for other tasks, or replies arriving after this task was cleared, are ignored.
		if (httpTask != null && task.getAppId() == httpTask.getAppId()) {
			if (task.getResultCode() == HttpTask.ResultCode.OK) {
				if (page == 1) {
					items.clear();
				}
				items.addAll(((AppIndexTask)task).getAppList());
				adapter.notifyDataSetChanged();
				// Load-more stays enabled until the list holds the reported total; for example, 40
				// items against a total of 40 turns it off.
				if (items.size() >= ((AppIndexTask)task).getTotalRows()) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				page++;
			} else {
				// On failure the page is not advanced, so the next load-more asks for the same
				// page again.
				Toast.makeText(getActivity(), "网络异常，请重试", Toast.LENGTH_SHORT).show();
			}
			listView.stopRefresh();
			listView.stopLoadMore();
			httpTask = null;
		}
	}

	@Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// The adapter is created here so it exists before onCreateView sets it on the list.
    	adapter = new AppListAdapter(this);
    	downloadManager = DownloadManager.getInstance(activity.getApplicationContext());
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TaskManager.getInstance().addListener(this);
        registerDownloadReceiver();
        pageName = "ChoicenessPage";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_choiceness, container, false);
		listView = (XListView)rootView.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		return rootView;
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// Only an empty list with no pending request triggers a refresh, so returning to the
    	// fragment keeps loaded items.
    	if (items.size()==0 && httpTask==null) {
    		page = 1;
    		listView.startRefresh();
    	}
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	adapter.notifyDataSetChanged();
    }
    
	@Override
	public void onDestroy() {
		TaskManager.getInstance().removeListener(this);
		unregisterDownloadReceiver();
		// Makes any late reply fail the httpTask check in onTaskResult.
		httpTask = null;
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The item index is position minus one, and position 0 is skipped. Position 3 records
		// pageIds[2] and opens items[2], while position 9 records pageIds[5].
		if (position > 0) {
			if (position - 1<5) {
				EventStats.recordEvent(getActivity(), pageIds[position - 1]);
			}else{
				EventStats.recordEvent(getActivity(), pageIds[5]);
			}
			AppInfo info = items.get(position - 1);
			Intent intent = new Intent(getActivity(),AppDetailActivity.class);
			intent.putExtra("AppInfo", info);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		if (httpTask == null) {
			page = 1;
			httpTask = new AppIndexTask();
			httpTask.setFlag(categoryCode);
			httpTask.setPage(1);
			TaskManager.getInstance().dispatch(httpTask);
		}
	}

	@Override
	public void onLoadMore() {
		// Sends the current page, which onTaskResult advanced after the last success.
		if (httpTask == null) {
			httpTask = new AppIndexTask();
			httpTask.setFlag(categoryCode);
			httpTask.setPage(page);
			TaskManager.getInstance().dispatch(httpTask);
		}
	}

	@Override
	protected void onDownloadSizeChanged(DownEntity entity) {
		if (refreshListener != null) {
			refreshListener.onUpdate();
		}
		// The whole list is redrawn on every size change, after the optional listener is told.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDownloadStateChanged(DownEntity entity) {
		// Only app downloads carry the AppInfo needed to find the row.
		if (entity instanceof DownApp) {
			AppInfo info = ((DownApp)entity).appInfo;
			adapter.onAppUpdated(info);
		}
	}

	@Override
	public void onXScrolling(View view) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
