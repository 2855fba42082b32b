/*
 * ViewPager that, once it has an adapter, asks its parent and grandparent not to intercept each
 * touch event it receives. It then runs the normal ViewPager dispatch but always reports the event
 * as handled.
 */
package com.valvotro.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewParent;

/**
 * <p/>
 * 描述:可嵌套的ViewPager，触摸时阻止父容器及其上一级拦截触摸事件。<br>
 */
public class NestableViewPager extends ViewPager {

        private VelocityTracker velocityTracker = null;
        private int activePointer = 0;
        private float lastTouchX = 0.0F;
        private float lastTouchY = 0.0F;

        public NestableViewPager(Context context) {
            super(context);
        }

        public NestableViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
        	 // Without an adapter it behaves as a plain ViewPager and returns the superclass
        	 // result.
        	 if (getAdapter() == null) return super.dispatchTouchEvent(ev);

        	 final ViewParent parent = this.getParent();
			 if (parent != null) {
				 parent.requestDisallowInterceptTouchEvent(true);
		  
				 final ViewParent grandparent = parent.getParent();
				 if (grandparent != null)
					 grandparent.requestDisallowInterceptTouchEvent(true);
			 }
        	super.dispatchTouchEvent(ev);
        	// Returning true regardless keeps this view the target for the rest of the gesture.
        	return true;
        }

    

}
