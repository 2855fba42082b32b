/*
 * Lays out the mall goods two per list row. Each row is a horizontal LinearLayout built in code,
 * holding two inflated goods_list_item cells that are kept in a GoodsRowHolder for reuse. Row n
 * shows goods 2n and 2n+1 through MallFragment.bindGoodsItem and gives each cell a
 * GoodsClickListener with its index.
 */
package com.sw.wifi.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.valvotro.android.util.DensityUtils;
import com.sw.wifi.R;
import com.sw.wifi.common.ScreenSize;
import com.sw.wifi.model.GoodsInfo;

class GoodsListAdapter extends BaseAdapter {

	final MallFragment fragment;

	GoodsListAdapter(MallFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 每行两个item
	 */
	@Override
	public int getCount() {
		// Rounds up so an odd last item still gets a row: 5 goods give 2 + 1 = 3 rows, and 4 goods
		// give 2.
		return (fragment.goodsList.size() / 2) + (fragment.goodsList.size() % 2 > 0 ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View leftView = null, rightView = null;

		if (convertView == null) {
			GoodsRowHolder holder = new GoodsRowHolder(fragment);

			LinearLayout layout = new LinearLayout(fragment.getActivity());
			convertView = layout;

			// The 10dp padding sits on the row's left, right and top, and the same amount is the
			// gap before the right cell.
			int padding = DensityUtils.dip2px(fragment.getActivity(), 10.0F);
			layout.setPadding(padding, padding, padding, 0);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			leftView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.goods_list_item, null);
			leftView.setLayoutParams(new LinearLayout.LayoutParams(ScreenSize.getItemWidth(fragment.getActivity()), LayoutParams.WRAP_CONTENT));

			rightView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.goods_list_item, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenSize.getItemWidth(fragment.getActivity()), LayoutParams.WRAP_CONTENT);
			lp.leftMargin = padding;
			rightView.setLayoutParams(lp);

			layout.addView(leftView);
			layout.addView(rightView);

			holder.leftView = leftView;
			holder.rightView = rightView;
			convertView.setTag(holder);
		} else {
			GoodsRowHolder holder = (GoodsRowHolder) convertView.getTag();
			leftView = holder.leftView;
			rightView = holder.rightView;
		}

		// For any position below getCount the modulo leaves it unchanged.
		position = position % getCount();
		leftView.setOnClickListener(new GoodsClickListener(fragment, position * 2));
		rightView.setOnClickListener(new GoodsClickListener(fragment, position * 2 + 1));

		GoodsInfo goods = fragment.goodsList.get(position * 2);
		fragment.bindGoodsItem(leftView, goods);

		// On the last row of an odd list the right cell has no item and is hidden; with 5 goods,
		// row 2 shows index 4 and hides the cell for index 5. Visibility is set in both branches
		// because a recycled row may arrive with its right cell hidden.
		if (position * 2 + 1 < fragment.goodsList.size()) {
			rightView.setVisibility(View.VISIBLE);

			goods = fragment.goodsList.get(position * 2 + 1);
			fragment.bindGoodsItem(rightView, goods);
		} else {
			rightView.setVisibility(View.GONE);
		}

		return convertView;
	}
}
