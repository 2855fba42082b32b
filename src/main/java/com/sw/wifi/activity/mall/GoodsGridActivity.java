/*
 * Shows the exchange area: a grid of goods for the category whose id comes from the goodsInfo
 * extra, plus the user's points and name. It dispatches one GoodsListTask and matches results by
 * app id, then either fills the adapter or swaps the loading view for an empty view. Successful
 * login, user state and app install results only refresh the points label from Prefs. onResume
 * re-reads points and user name each time the screen returns.
 */
package com.sw.wifi.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.stats.EventStats;
import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.fragment.shop.GoodsAdapter;
import com.sw.wifi.model.GoodsInfo;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.AppInstallTask;
import com.sw.wifi.task.http.GoodsListTask;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.HttpTask.ResultCode;
import com.sw.wifi.task.http.LoginTask;
import com.sw.wifi.task.http.UserStateTask;

import java.util.ArrayList;

public class GoodsGridActivity extends BaseActivity {
	private GoodsAdapter gridAdapter;
	private GridView gridView;
	private TextView integralView;
	private TextView userNameView;
	private TextView userActionView;
	private View emptyView;
	View loadingView;
	private LinearLayout bottomBar;

	GoodsListTask goodsListTask;
	GoodsInfo goodsInfo;
	private ArrayList goodsList = new ArrayList();

	/**
	 * gridAdapter must already exist when this runs, because the grid is bound to it here;
	 * onCreate creates it first.
	 */
	private void initViews() {
		gridView = (GridView) findViewById(R.id.goods_gridview);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new GoodsGridItemClickListener(this));

		integralView = (TextView) findViewById(R.id.integral);
		int integral = Prefs.getInt("integral");
		// Zero or negative stored points display as 0, so a stored -5 shows "0".
		if (integral <= 0)
			integral = 0;
		integralView.setText(String.valueOf(integral));

		userNameView = (TextView) findViewById(R.id.user_name);
		userActionView = (TextView) findViewById(R.id.user_action);

		emptyView = findViewById(R.id.empty_view);
		emptyView.setOnClickListener(new GoodsGridRefreshClickListener(this));
		loadingView = findViewById(R.id.gridloading_view);

		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		bottomBar.setOnClickListener(new GoodsGridExplainClickListener(this));
	}

	@Override
	public void onTaskResult(HttpTask task) {
		super.onTaskResult(task);
		// Results are matched by getAppId against the dispatched list task, so a GoodsListTask
		// with a different id is ignored.
		if (goodsListTask != null && task.getAppId() == goodsListTask.getAppId()) {
			if (task.getResultCode() == ResultCode.OK) {
				goodsList = ((GoodsListTask) task).getGoodsList();
				gridAdapter.setGoodsList(goodsList);
				gridAdapter.notifyDataSetChanged();
				emptyView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
			} else {
				// On failure the loading view is replaced by the empty view, which carries
				// GoodsGridRefreshClickListener.
				emptyView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
			}
		} else if (task instanceof LoginTask || task instanceof UserStateTask || task instanceof AppInstallTask) {
			if (task.getResultCode() == ResultCode.OK) {
				// The label is re-read from Prefs rather than from the task, and clamped the same
				// way as in initViews.
				int integral = Prefs.getInt("integral");
				if (integral <= 0)
					integral = 0;
				integralView.setText(String.valueOf(integral));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_grid);
		setTitleText(getString(R.string.exchange_area));
		goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goodsInfo");
		findViewById(R.id.title_text_bottom_line).setVisibility(View.VISIBLE);
		gridAdapter = new GoodsAdapter(this);
		initViews();
		goodsListTask = new GoodsListTask();
		// The goods id of the passed item is sent as the category id of the list request.
		goodsListTask.setCategoryId(goodsInfo.getGoodsId());
		TaskManager.getInstance().dispatch(goodsListTask);
		// The loading view is shown right after dispatch and is hidden by either branch of the
		// list result.
		loadingView.setVisibility(View.VISIBLE);
		TaskManager.getInstance().addListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TaskManager.getInstance().removeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		int integral = Prefs.getInt("integral");
		if (integral <= 0)
			integral = 0;
		integralView.setText(String.valueOf(integral));
		// With no stored user name, both the name label and the action label are hidden.
		if (StringUtil.isEmpty(Prefs.getString("user_name"))) {
			userNameView.setVisibility(View.GONE);
			userActionView.setVisibility(View.GONE);
		} else {
			userNameView.setText(Prefs.getString("user_name"));
			userNameView.setVisibility(View.VISIBLE);
			userActionView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 跳转到已兑换
	 */
	public void toExchanged(View view) {
		EventStats.onEvent(this, "1304");
		Intent intent = new Intent(this, ExchangedGoodsActivity.class);
		startActivity(intent);
	}
}
