/*
 * Feeds a list of MyAwardGoodsInfo items to a list view, one award_goods_item row each. Rows are
 * recycled through a ViewHolder stored as the view tag, so child lookups happen only when a row is
 * first inflated. Each row shows the title, the award time, a status text chosen from the item's
 * award count, and an image scaled to four fifths of the screen-based item size.
 */
package com.sw.wifi.fragment.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvotro.android.util.image.ImageLoader;
import com.sw.wifi.R;
import com.sw.wifi.common.ScreenSize;
import com.sw.wifi.model.MyAwardGoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class AwardGoodsAdapter extends BaseAdapter {

	/**
	 * Raw list whose elements are cast to MyAwardGoodsInfo; it is null after clearItems, which
	 * getCount reports as zero rows.
	 */
	private List awardList=new ArrayList();

	private Context context;

	public AwardGoodsAdapter(Context context) {
		super();
		this.context = context;
	}
	
	public void clearItems() {
		if(awardList!=null){
			awardList.clear();
		}
		
		awardList=null;
	}
	
	/**
	 * Keeps the given list itself rather than a copy, and does not notify observers.
	 */
	public void setAwardList(List awardList) {
		this.awardList = awardList;
	}

	@Override
	public int getCount() {
		return awardList == null ? 0 : awardList.size();
	}

	@Override
	public Object getItem(int position) {
		return awardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((MyAwardGoodsInfo) awardList.get(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.award_goods_item, null);
			holder = new ViewHolder(this);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.list_title_txt);
			holder.subtitleText = (TextView) convertView
					.findViewById(R.id.sub_title_txt);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.status_txt);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.goods_icon_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyAwardGoodsInfo info = (MyAwardGoodsInfo) awardList.get(position);
		holder.titleText.setText(info.getTitle());
		holder.subtitleText.setText(info.getAwardTime());

		// 根据物品状态显示
		String statusStr = null;
		// Values 1, 2 and 3 pick the delivered, not-delivered and exchange-code strings; any other
		// value leaves statusStr null.
		switch (info.getAwardCount()) {
		// 已发货
		case 1:
			statusStr = context.getString(R.string.delivered);
			break;
		// 未发货
		case 2:
			statusStr = context.getString(R.string.un_deliver);
			break;
		// 用户兑换码
		case 3:
			statusStr = context.getString(R.string.exchange_code);
			break;
		}
		holder.statusText.setText(statusStr);

		// 根据屏幕尺寸创建商品图片显示区大小
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageView
				.getLayoutParams();
		// Integer math rounds down, e.g. an item width of 201 gives 201 * 4 / 5 = 160.
		params.width = ScreenSize.getItemWidth(context) * 4 / 5;
		params.height = ScreenSize.getItemHeight(context) * 4 / 5;
		holder.imageView.setLayoutParams(params);
		holder.imageView.setLayoutParams(params);

		ImageLoader.displayWithPlaceholder(holder.imageView, info.getImageUrl(), R.drawable.ic_default_goods);

		return convertView;
	}

}
