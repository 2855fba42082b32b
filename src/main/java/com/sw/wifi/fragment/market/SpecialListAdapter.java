/*
 * Lists specials from fragment.specials. Each row shows the title, points, app count, download
 * count, icon and top/hot badges, and has a detail button. The button and the whole row each get a
 * SpecialInfoClickListener for the row's position, with the special as the tag. isEnabled returns
 * false for every row, so taps reach these listeners and not the list's item-click handling.
 */
package com.sw.wifi.fragment.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotro.android.util.image.ImageLoader;
import com.sw.wifi.R;
import com.sw.wifi.model.SpecialInfo;

/**
 * 专题显示适配器
 * 
 * 
 */
class SpecialListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    final AppSpecialListFragment fragment;

    public SpecialListAdapter(AppSpecialListFragment fragment, Context context) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reads the fragment's list live, so the fragment must call notifyDataSetChanged after
        // changing it.
        return fragment.specials.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when none is recycled. Every view below is looked up and reset on
        // each call because a recycled row still holds another special's values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_app_special, parent, false);
        }

        SpecialInfo special = (SpecialInfo) fragment.specials.get(position);

        TextView titleView = (TextView) convertView.findViewById(R.id.listitem_name);
        titleView.setText(String.format("%s", special.getTitle()));

        TextView scoreView = (TextView) convertView.findViewById(R.id.listitem_score);
        // %d needs getCount to be an integer type. For example, 5 becomes "+5积分".
        scoreView.setText(String.format("+%d积分", special.getCount()));

        TextView eval_countView = (TextView) convertView.findViewById(R.id.listitem_eval_count);
        eval_countView.setText("" + special.getApps().size() + "款软件");

        TextView downloadView = (TextView) convertView.findViewById(R.id.listitem_download_count);
        // The download count comes from getType. Values above 10000 are shown in 万 with the
        // remainder dropped, so 35000 shows "3万人下载".
        String sizeStr = special.getType() > 10000 ? (special.getType() / 10000) + "万" : special
                .getType() + "";
        downloadView.setText(sizeStr + "人下载");

        Button detailButton = (Button) convertView.findViewById(R.id.button_download);
        detailButton.setTag(special);
        // Sort orders 2 and 3 disable the button and give it their own text color. Any other value
        // enables it.
        if (special.getSortOrder() == 2) {
            detailButton.setText(fragment.getActivity().getString(R.string.year_year));
            detailButton.setEnabled(false);
            detailButton.setTextColor(fragment.getResources().getColor(
                    R.color.active_button_text));
            detailButton.setBackgroundDrawable(fragment.getResources().getDrawable(
                    R.drawable.grey_button));
        } else if (special.getSortOrder() == 3) {
            detailButton.setText(fragment.getActivity().getString(R.string.this_year));
            detailButton.setEnabled(false);
            detailButton.setTextColor(fragment.getResources().getColor(
                    R.color.this_year_button_text));
            detailButton.setBackgroundDrawable(fragment.getResources().getDrawable(
                    R.drawable.blue2_button));
        } else {
            detailButton.setText(fragment.getActivity().getString(R.string.detail));
            detailButton.setTextColor(fragment.getResources().getColor(
                    R.color.active_button_text));
            detailButton.setEnabled(true);
            detailButton.setBackgroundDrawable(fragment.getResources().getDrawable(
                    R.drawable.grey_button));
        }
        detailButton.setText("查看");
        detailButton.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.green_button));
        detailButton.setOnClickListener(new SpecialInfoClickListener(fragment, position));

        ImageView iconView = (ImageView) convertView.findViewById(R.id.listitem_icon);
        ImageLoader.displayWithPlaceholder(iconView, special.getImageUrl(),
                R.drawable.placeholder_grey_bg);
        
        
        convertView.setTag(special);
        convertView.setOnClickListener(new SpecialInfoClickListener(fragment, position));

        // Both badges are set visible or gone on every bind, so a recycled row does not keep
        // another special's badge.
        if(special.isTop()){
        	convertView.findViewById(R.id.top_tag).setVisibility(View.VISIBLE);
        }else{
        	convertView.findViewById(R.id.top_tag).setVisibility(View.GONE);
        }
        
        if(special.isHot()){
        	convertView.findViewById(R.id.hot_tag).setVisibility(View.VISIBLE);
        }else{
        	convertView.findViewById(R.id.hot_tag).setVisibility(View.GONE);
        }
        return convertView;
    }

}
