/*
 * Shows a paged list of specials, each holding several apps, and gives each special a sort order
 * from the download state of its apps. onRefresh and onLoadMore dispatch a GetSpecialListTask
 * through TaskManager only while currentTask is null. onTaskResult appends the page and rebuilds
 * statusMap (special index to download URL to state) from the download manager's lists, then sets
 * each special's sort order to 1, 2 or 3. onDownloadSizeChanged later updates a single URL's state
 * in statusMap and recomputes the sort order for that special only. currentTask is cleared at the
 * end of every matching result, OK or not, which lets the next request start.
 */
package com.sw.wifi.fragment.market;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.valvotro.android.util.download.DownEntity;
import com.valvotro.android.util.download.DownloadManager;
import com.valvotro.android.view.xlistview.IXListViewListener;
import com.valvotro.android.view.xlistview.XListView;
import com.valvotro.android.view.xlistview.OnXScrollListener;
import com.sw.wifi.R;
import com.sw.wifi.fragment.BaseFragment;
import com.sw.wifi.fragment.app.UpdateCallback;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.model.SpecialInfo;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.GetSpecialListTask;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.HttpTask.ResultCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class AppSpecialListFragment extends BaseFragment implements IXListViewListener,
		OnXScrollListener {

	private XListView listView;
	private SpecialListAdapter adapter;
	/**
	 * Next page to request. Refresh resets it to 1, and only a successful result increments it, so
	 * a failed load-more asks for the same page again.
	 */
	private int page = 1;

	/**
	 * Non-null while a request is in flight. It blocks new refresh or load-more requests, and it
	 * is the reference for the app-id check in onTaskResult.
	 */
	private GetSpecialListTask currentTask;

	String[] categoryIds = new String[] { "2041", "2042", "2043", "2044",
			"2045", "2046" };

	/**
	 * Keys are Integer indexes into specials. Values are HashMaps from an app's download URL to an
	 * integer state.
	 */
	HashMap statusMap = new HashMap();

	ArrayList specials = new ArrayList();

	DownloadManager downloadManager;

	@Override
	public void onRefresh() {
		if (currentTask == null) {
			// page 1 tells onTaskResult to clear specials before adding, so the list is replaced
			// rather than extended.
			page = 1;
			currentTask = new GetSpecialListTask();
			currentTask.setPage(1);
			TaskManager.getInstance().dispatch(currentTask);
		}
	}

	/**
	 * Seeded in onCreate and refreshed on each size event. onTaskResult iterates this list and
	 * completes, so both must be non-null before the first result arrives.
	 */
	private List downloads;

	private List completes;

	@Override
	protected void onDownloadSizeChanged(DownEntity entity) {
		super.onDownloadSizeChanged(entity);
		if (callback != null) {
			callback.onUpdate();
		}
		// The completed list goes into downloads and the queue into completes. onTaskResult
		// relies on that swap: it marks downloads entries as 6 and completes entries as 2.
		downloads = downloadManager.getCompletedList();
		completes = downloadManager.getQueue();
		int size = specials.size();
		boolean flag = false;
		// The flag lets the outer loop stop at the first special that contains the URL. A URL that
		// appears in several specials updates only the first one.
		for (int i = 0; i < size; i++) {
			SpecialInfo info = (SpecialInfo) specials.get(i);
			ArrayList apps = info.getApps();
			int appcount = apps.size();
			for (int j = 0; j < appcount; j++) {
				if (((AppInfo) apps.get(j)).getDownloadUrl().equals(entity.url)) {
					flag = true;
					// This assumes onTaskResult already built an entry for index i. Before
					// the first successful load, specials is empty and the loop never runs.
					HashMap status = (HashMap) statusMap.get(i);
					status.put(((AppInfo) apps.get(j)).getDownloadUrl(), entity.state);
					int downloaded = 0;
					int completed = 0;
					// states 1, 2 and 3 count as in progress, 6 as finished
					Set<Entry<String, Integer>> entrys = status.entrySet();
					for (Entry<String, Integer> entry : entrys) {
						if (entry.getValue() == 2
								|| entry.getValue() == 3
								|| entry.getValue() == 1) {
							downloaded++;
						} else if (entry.getValue() == 6) {
							completed++;
						}
					}
					// Example with 3 apps and states {6, 6, 2}: completed is 2 and downloaded is
					// 1. The sum of 3 reaches apps.size(), so the sort order is 2. With {6, 6, 6}
					// it would be 3.
					if (completed == apps.size()) {
						info.setSortOrder(3);
					} else if (completed + downloaded >= apps.size()) {
						info.setSortOrder(2);
					} else {
						info.setSortOrder(1);
					}
					break;
				}
			}
			if (flag) {
				break;
			}
		}
		// Runs even when no special matched, so the adapter redraws on every size event.
		adapter.notifyDataSetChanged();
	}

	private UpdateCallback callback;

	public void setCallback(UpdateCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onDownloadStateChanged(DownEntity entity) {
		super.onDownloadStateChanged(entity);
	}

	@Override
	public void onTaskResult(HttpTask task) {
		// Results from tasks other than the one this fragment dispatched last are ignored, and
		// they leave currentTask set.
		if (currentTask == null || task.getAppId() != currentTask.getAppId()) {
			return;
		}

		if (task.getResultCode() == ResultCode.OK) {
			if (page == 1) {
				specials.clear();
				adapter.notifyDataSetChanged();
			}
			List sublist = ((GetSpecialListTask) task).getSpecialList();
			specials.addAll(sublist);
			// Rebuilds the status map for every special, not only the new page. Any states
			// received through onDownloadSizeChanged are reset to 0, then re-seeded from the download
			// manager below.
			for (int i = 0; i < specials.size(); i++) {
				ArrayList apps = ((SpecialInfo) specials.get(i)).getApps();
				int appcount = apps.size();
				HashMap subStatus = new HashMap();
				for (int n = 0; n < appcount; n++) {
					subStatus.put(((AppInfo) apps.get(n)).getDownloadUrl(), 0);
				}
				statusMap.put(i, subStatus);
			}

			// Each completed entity is marked 6 in the first special whose map holds its URL. The
			// break leaves later specials with the same URL at 0.
			for (int i = 0; i < downloads.size(); i++) {
				for (int j = 0; j < specials.size(); j++) {
					HashMap subStatus = (HashMap) statusMap.get(j);
					if (subStatus.containsKey((((DownEntity) downloads.get(i)).url))) {
						subStatus.put(((DownEntity) downloads.get(i)).url,
								6);
						break;
					}
				}
			}

			// Runs after the completed pass, so a URL present in both lists ends up as 2.
			for (int i = 0; i < completes.size(); i++) {
				for (int j = 0; j < specials.size(); j++) {
					HashMap subStatus = (HashMap) statusMap.get(j);
					if (subStatus.containsKey(((DownEntity) completes.get(i)).url)) {
						subStatus.put(((DownEntity) completes.get(i)).url,
								2);
						break;
					}
				}
			}

			// Example: {a: 6, b: 0} gives completeCount 1 and downloadingCount 0 against size 2,
			// so the sort order is 1. A special with no apps has size 0 and gets 3.
			for (int i = 0; i < specials.size(); i++) {
				HashMap subStatus = (HashMap) statusMap.get(i);
				int completeCount = 0;
				int downloadingCount = 0;
				Set<Entry<String, Integer>> entrys = subStatus.entrySet();
				for (Entry<String, Integer> entry : entrys) {
					if (entry.getValue() == 6) {
						completeCount++;
					} else if(entry.getValue() == 2){
						downloadingCount++;
					}
				}
				// Unlike onDownloadSizeChanged, only 2 counts as in progress here, and the total is the
				// number of distinct URLs rather than the app count.
				if (completeCount == entrys.size()) {
					((SpecialInfo) specials.get(i)).setSortOrder(3);
				} else if (completeCount + downloadingCount >= entrys.size()) {
					((SpecialInfo) specials.get(i)).setSortOrder(2);
				} else {
					((SpecialInfo) specials.get(i)).setSortOrder(1);
				}
			}

			adapter.notifyDataSetChanged();
			page++;
			// Load-more is disabled once the accumulated count reaches the server's total row
			// count.
			if (specials.size() >= ((GetSpecialListTask) task).getTotalRows()) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
		} else {
			Toast.makeText(getActivity(), "网络异常，请重试", Toast.LENGTH_SHORT).show();
		}
		// Both indicators are stopped on success and failure alike, because the same callback ends
		// either gesture.
		listView.stopRefresh();
		listView.stopLoadMore();
		currentTask = null;
	}

	@Override
	public void onLoadMore() {
		if (currentTask == null) {
			currentTask = new GetSpecialListTask();
			// page already points at the next unfetched page, because onTaskResult
			// increments it after each success.
			currentTask.setPage(page);
			TaskManager.getInstance().dispatch(currentTask);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created here, before onCreateView attaches it to the list.
		adapter = new SpecialListAdapter(this, activity);
		downloadManager = DownloadManager.getInstance(activity
				.getApplicationContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TaskManager.getInstance().addListener(this);
		registerDownloadReceiver();
		// Seeded here so that onTaskResult can iterate both lists before any download event has
		// arrived.
		downloads = downloadManager.getCompletedList();
		completes = downloadManager.getQueue();
		pageName = "SpecialListPage";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.app_list_fragment, container,
				false);
		listView = (XListView) rootView.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);

		return rootView;
	}

	@Override
	public void onDestroy() {
		TaskManager.getInstance().removeListener(this);
		currentTask = null;
		unregisterDownloadReceiver();
		super.onDestroy();
		// Fields are nulled after super.onDestroy. Any later callback that touches specials or
		// statusMap would fail.
		statusMap.clear();
		statusMap = null;
		specials.clear();
		specials = null;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onStart() {
		super.onStart();
		// Loads only when nothing is shown and no request is pending, so returning to a populated
		// list keeps its contents.
		if (specials.size() == 0 && currentTask == null) {
			page = 1;
			listView.startRefresh();
		}
	}

	@Override
	public void onXScrolling(View view) {
	}

}
