/*
 * Feeds a list of GoodsInfo items to a list view, inflating goods_message_item only when no
 * recycled view is passed in, and looking up its children on every call. Each row gets an icon and
 * a state overlay sized from ScreenSize, plus the goods name. Its description depends on viewMode:
 * the point cost in mode 1, or a redemption label in mode 2.
 */
package com.sw.wifi.fragment.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotro.android.util.image.ImageLoader;
import com.sw.wifi.R;
import com.sw.wifi.common.ScreenSize;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.GoodsInfo;

import java.util.ArrayList;

public class GoodsAdapter extends BaseAdapter {

	/**
	 * 1 selects the cost text and 2 the redeemed-list text; any other value leaves the description
	 * as the layout or a recycled row left it.
	 */
	private int viewMode = 1;            // 显示模式
	private ArrayList goodsList = new ArrayList();  // 元素类型为GoodsInfo
	private Context context;
	
	public GoodsAdapter(Context context) {
		this.context = context;
	}
	
	public void setGoodsList(ArrayList goodsList) {
		this.goodsList = goodsList;
	}
	
	@Override
	public int getCount() {
		return goodsList == null ? 0 : goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((GoodsInfo)goodsList.get(position)).getGoodsId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.goods_message_item, null);
		}

		GoodsInfo info = (GoodsInfo) goodsList.get(position);
		TextView titleText = (TextView) view.findViewById(R.id.goods_title);
		TextView descText = (TextView) view.findViewById(R.id.goods_desc);
		ImageView goodsIcon = (ImageView) view.findViewById(R.id.goods_icon);
		// 已换
		ImageView changedView = (ImageView) view.findViewById(R.id.goods_state);

		// The icon and the state overlay get the same params object, so the overlay matches the
		// icon's size.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) goodsIcon.getLayoutParams();
		// 根据屏幕尺寸动量创建商品图片显示区大小
		params.width = ScreenSize.getItemWidth(context);
		params.height = ScreenSize.getItemHeight(context);

		goodsIcon.setLayoutParams(params);
		changedView.setLayoutParams(params);
		
		titleText.setText(info.getName());

		// 商品列表，显示所需积分
		if (viewMode == 1) {
			// For a cost of 50 this shows 50积分.
			descText.setText(String.format("%d积分", info.getCost()));
		} 
		// 已兑换列表
		else if (viewMode == 2) {
			descText.setTextColor(0xffacacac);
			// An empty url shows the plain redeemed label; a non-empty one shows a label that
			// invites the user to view the exchange code.
			if (StringUtil.isEmpty(info.getUrl())) {	//该商品没有兑换信息,已兑换
				descText.setText("已兑换");
			} else {
				descText.setText("查看兑换码");
			}
		}
		// 加载商品图片，带占位图
		ImageLoader.displayWithPlaceholder(goodsIcon, info.getImageUrl(), R.drawable.ic_default_goods);

		return view;
	}
}
