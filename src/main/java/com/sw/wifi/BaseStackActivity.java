/*
 * Keeps a static registry of live activities of this type: each instance adds itself in onCreate
 * and removes itself in onDestroy, so isActivityRunning can check by class name whether one is
 * alive. The registry is created by the first onCreate and is shared by all subclasses.
 */
package com.sw.wifi;

import android.app.Activity;
import android.os.Bundle;

import com.sw.wifi.activity.BaseFragmentActivity;

import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

public class BaseStackActivity extends BaseFragmentActivity
{
	/**
	 * Null until the first onCreate; afterwards it holds the instances that were created and not
	 * yet destroyed, in creation order.
	 */
	private static Vector activityStack;

	private static Object lock = new Object();

	private static BaseStackActivity instance = null;

	public static BaseStackActivity getInstance()
	{
		if (instance == null)
			synchronized (lock)
			{
				if (instance == null)
					instance = new BaseStackActivity();
			}
		return instance;
	}

	/**
	 * Compares the fully qualified name of cls with each registered activity's component class
	 * name; returns false when no instance was ever created.
	 */
	public boolean isActivityRunning(Class cls)
	{
		if (activityStack != null)
		{
			Iterator iterator = activityStack.iterator();
			while (iterator.hasNext())
			{
				Activity activity = (Activity) iterator.next();
				String className = activity.getComponentName().getClassName();
				if (cls.getName().equals(className))
					return true;
			}
		}
		return false;
	}

	protected void removeFromStack()
	{
		if (this != null)
			activityStack.remove(this);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		if (activityStack == null)
			activityStack = new Stack();
		activityStack.add(this);
		super.onCreate(savedInstanceState);
	}

	protected void onDestroy()
	{
		removeFromStack();
		super.onDestroy();
	}
}
