/*
 * Lists the goods the user has already exchanged, in a pull-to-refresh list filled page by page
 * through GetMyAwardGoodsTask. pageIndex is the next page to request: refresh resets it to 1,
 * load-more requests it, and each successful result advances it. Page 1 replaces the list and
 * later pages append to it. Pull-up loading is switched off once the list holds the server's total
 * row count. A tap-free empty view replaces the list when there is nothing to show.
 */
package com.sw.wifi.activity.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.valvotro.android.view.xlistview.XListView;
import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.fragment.shop.AwardGoodsAdapter;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.HttpTask.ResultCode;
import com.sw.wifi.task.http.GetMyAwardGoodsTask;
import com.sw.wifi.view.AwardGoodsDialog;

import java.util.ArrayList;
import java.util.List;

public class ExchangedGoodsActivity extends BaseActivity implements com.valvotro.android.view.xlistview.IXListViewListener,
		com.valvotro.android.view.xlistview.OnXScrollListener {
	
	static final String TAG = ExchangedGoodsActivity.class.getSimpleName();

	private XListView listView;

	private AwardGoodsAdapter adapter;
	
	private View emptyView;
	
	private Button backButton;
	
	private GetMyAwardGoodsTask task;
	
	/**
	 * Increased only after a successful result, so a failed load-more asks for the same page
	 * again.
	 */
	private int pageIndex = 1;

	private List goodsList = new ArrayList();

	AwardGoodsDialog loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchanged_goods);
		setTitleRes(R.string.goods_exchanged);
		showMenuButton();

		backButton = (Button) findViewById(R.id.goods_back);
		backButton.setOnClickListener(new ExchangedGoodsBackListener(this));

		listView = (XListView) findViewById(R.id.exchange_listview);
		listView.setVisibility(View.VISIBLE);

		emptyView = findViewById(R.id.empty_view);
		emptyView.setVisibility(View.GONE);
		adapter = new AwardGoodsAdapter(this);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new ExchangedGoodsItemClickListener(this));
		// The activity registers as a listener before dispatching, so the first page's result has
		// a receiver.
		task = new GetMyAwardGoodsTask();
		task.setPage(pageIndex);
		TaskManager.getInstance().addListener(this);
		TaskManager.getInstance().dispatch(task);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loadingView = null;
		adapter.clearItems();
		TaskManager.getInstance().removeListener(this);
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		task = new GetMyAwardGoodsTask();
		task.setPage(pageIndex);
		TaskManager.getInstance().dispatch(task);
	}

	@Override
	public void onLoadMore() {
		// There is no reset here, because pageIndex already points past the last page loaded.
		task = new GetMyAwardGoodsTask();
		task.setPage(pageIndex);
		TaskManager.getInstance().dispatch(task);
	}

	@Override
	public void onXScrolling(View view) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onTaskResult(HttpTask task) {
		if (task instanceof GetMyAwardGoodsTask) {
			// Keeps the finished task so the list and the total row count come from the same
			// response.
			this.task = (GetMyAwardGoodsTask) task;
			if(this.task.getResultCode() == ResultCode.OK){
				if (pageIndex == 1) {
					// Page 1 replaces goodsList with the task's list; later pages append into
					// whatever goodsList then holds.
					goodsList = this.task.getGoodsList();
					if(this.task.getGoodsList().isEmpty()){
						emptyView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}else{
						emptyView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
					
				} else {
					goodsList.addAll(this.task.getGoodsList());
				}
				adapter.setAwardList(goodsList);
				adapter.notifyDataSetChanged();
				// For example, with 25 total rows and two pages of 10 loaded, the list holds 20,
				// so loading stays on. Once it holds 25, loading is turned off.
				if (goodsList.size() >= this.task.getTotalRows()) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				pageIndex++;
			}else if (goodsList.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			// Both indicators stop on every result of this task type, whether it succeeded or not.
			listView.stopRefresh();
			listView.stopLoadMore();
			
		}
	}

}
