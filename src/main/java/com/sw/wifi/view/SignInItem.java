package com.sw.wifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sw.wifi.R;

/**
 * One day tile of the sign-in calendar, inflated from its own layout and added as a single
 * full-size child. Only the two-argument constructor, used when inflating from XML, creates the
 * child views. The setters and state methods therefore need an instance built that way.
 */
public class SignInItem extends LinearLayout {

	private TextView titleView;

	private TextView timeView;

	private TextView integralView;

	private View lockView;

	private View badgeView;

	private View rootView;

	/**
	 * Creates no child views, so the fields below stay null for this constructor.
	 */
	public SignInItem(Context context) {
		super(context);
	}

	public SignInItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		rootView = LayoutInflater.from(context).inflate(R.layout.widget_sign_in_item_layout,
				null);
		titleView = (TextView) rootView.findViewById(R.id.text_sign_title);
		timeView = (TextView) rootView.findViewById(R.id.text_time);
		badgeView = rootView.findViewById(R.id.image_badge);
		lockView = rootView.findViewById(R.id.image_lock);
		integralView = (TextView) rootView.findViewById(R.id.text_integral);
		this.addView(rootView, new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Normal look: normal backgrounds, hidden badge and the same fixed text color for time and
	 * points; the lock view is left unchanged.
	 */
	public void setNormalState() {
		rootView.setBackgroundResource(R.drawable.modal_nomal_bg);
		titleView.setBackgroundResource(R.drawable.text_normal_bg);
		badgeView.setVisibility(View.GONE);
		timeView.setTextColor(0xffc5b1a8);
		integralView.setTextColor(0xffc5b1a8);
	}

	/**
	 * Claimed look: it replaces the points text with the claimed label, so a later setIntegral
	 * would overwrite it. SignInDialog sets the points before the state for this reason.
	 */
	public void setClaimedState() {
		rootView.setBackgroundResource(R.drawable.modal_claimed_bg);
		titleView.setBackgroundResource(R.drawable.text_claimed_bg);
		badgeView.setVisibility(View.GONE);
		integralView.setText("已领取");
		// A negative top padding pulls the larger claimed label upward.
		integralView.setPadding(0, -10, 0, 0);
		integralView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		lockView.setVisibility(View.GONE);
		integralView.setTextColor(0xffa4a7a9);
	}

	public void setIntegral(String integral) {
		integralView.setText(integral);
	}

	public void setTime(String time) {
		timeView.setText(time);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
}
