/*
 * Container holding one content view, passed to bind, with a back view placed inside the content's
 * main area and shown or hidden on demand. It measures the content at full width and at its own
 * height minus a shadow margin, lays it at the top-left, and follows its Scroller in
 * computeScroll. show and hide use views that bind sets, so bind must come first.
 */
package com.sw.wifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.sw.wifi.R;

public class SlidingLayout extends ViewGroup {
	private static final String TAG = SlidingLayout.class.getSimpleName();
	private View contentView;
	private View backView;
	//页眉
	private View headerView;
	//页脚
	private View footerView;
	private TextView titleText;
	private TextView subtitleText;
	private boolean opened;
	private Animation inAnim;
	private Animation outAnim;
	private Scroller scroller;
	private int shadowSize;

	public SlidingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SlidingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView(Context context) {
		scroller = new Scroller(context);
		inAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		outAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		float density = context.getResources().getDisplayMetrics().density;
		// Ten dp rounded to pixels: density 2.0 gives 20.5, which truncates to 20.
		shadowSize = (int) (10 * density + 0.5f);
	}

	public void show() {
		// The back view becomes visible and slides in while the footer slides in from the bottom,
		// and opened records the state.
		backView.setVisibility(View.VISIBLE);
		backView.startAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.sms_layer_slide_in));
		footerView.startAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.sms_layer_slide_in_bottom));
		opened = true;
	}

	/**
	 * Call once before layout: content becomes the only child, and back is placed hidden inside
	 * its layout_main, filling it.
	 */
	public void bind(View content, View back) {
		this.contentView = content;
		this.backView = back;
		this.headerView=contentView.findViewById(R.id.layout_header);
		this.footerView=contentView.findViewById(R.id.layout_footer);
		this.titleText=(TextView) contentView.findViewById(R.id.txt_message_head);
		this.subtitleText=(TextView) contentView.findViewById(R.id.txt_message_foot);
		
		RelativeLayout mainLayout=(RelativeLayout) contentView.findViewById(R.id.layout_main);
		// back fills layout_main and starts GONE, so it takes no space until show.
		mainLayout.addView(back, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		back.setVisibility(View.GONE);
		addView(contentView);
	}

	public void hide() {
		// Hides at once without an exit animation, unlike show, which animates.
		backView.setVisibility(View.GONE);
		opened = false;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Each frame moves to the scroller's position and asks for another frame until
			// computeScrollOffset reports the scroll is done.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
		// Only contentView is placed. The bottom shadowSize pixels of this layout stay uncovered
		// because the content was measured that much shorter.
		int height=contentView.getMeasuredHeight();
		contentView.layout(0, 0, contentView.getMeasuredWidth(),
				height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Exact sizes are required because the content is forced to EXACTLY specs built from them.
		if (widthMode == MeasureSpec.UNSPECIFIED
				|| heightMode == MeasureSpec.UNSPECIFIED)
			throw new RuntimeException("cannot have UNSPECIFIED dimensions");
		// For example, a 1000-pixel height with a 20-pixel shadow gives a content height of
		// exactly 980.
		contentView.measure(MeasureSpec.makeMeasureSpec(widthSize,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize - shadowSize,
				MeasureSpec.EXACTLY));
		setMeasuredDimension(widthSize, heightSize);
	}

}
