/*
 * Small floating view that can be dragged around the screen and opens the main tab activity when
 * tapped. The owner must call setParams with the LayoutParams used to add the view to the
 * WindowManager before any drag, because updatePosition writes x and y into them. Touch positions
 * are tracked in raw screen coordinates minus the status bar height. The press offset inside the
 * view is subtracted so the view stays at the same spot under the finger.
 */
package com.sw.wifi.view;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sw.wifi.activity.MainTabActivity;

import java.lang.reflect.Field;

public class FloatWindowSmallView extends LinearLayout {

    /**
     * Latest raw touch x; rawY holds the y with the status bar height already removed.
     */
    private float rawX;

    private float rawY;

    /**
     * Touch position at ACTION_DOWN, kept to tell a tap from a drag.
     */
    private float downRawX;

    private float downRawY;

    /**
     * Where inside the view the finger pressed, read from getX and getY.
     */
    private float touchOffsetX;

    private float touchOffsetY;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    /**
     * Static, so one lookup serves every instance; 0 means not yet resolved, and a failed lookup
     * is retried on the next call.
     */
    private static int cachedStatusBarHeight;

    private void updatePosition() {
        // For example, a finger at raw (300, 500) with a 50-pixel status bar, grabbed at (20, 30)
        // inside the view, gives x 280 and y 420.
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void openMainActivity() {
        Intent intent = new Intent(getContext(), MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    private int getStatusBarHeight() {
        if (cachedStatusBarHeight == 0) {
            try {
                // Reads the status bar dimension id from the internal R class through reflection.
                // Any exception leaves the height at 0, so positions are then not offset.
                Class<?> sysClass = Class.forName("com.android.internal.R$dimen");
                Object object = sysClass.newInstance();
                Field field = sysClass.getField("status_bar_height");
                int heightId = (Integer) field.get(object);
                cachedStatusBarHeight = getResources().getDimensionPixelSize(heightId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedStatusBarHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                updatePosition();
                break;
            // Uses exact float equality, so any move event that changed the position turns the
            // release into a drag.
            case MotionEvent.ACTION_UP:
                // A release at the press position counts as a tap
                if (downRawX == rawX && downRawY == rawY) {
                    openMainActivity();
                }
                break;
        }
        // Always consumes the event so the following move and up events keep arriving here.
        return true;
    }
    
    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    public FloatWindowSmallView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
