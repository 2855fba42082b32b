// Stand-in for the Baidu Frontia SDK's FrontiaApplication: initFrontiaApplication(Context) initialises the SDK
// for an app whose Application class has another base.
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {

	static Context context;

	public static void initFrontiaApplication(Context context) {
		FrontiaApplication.context = context.getApplicationContext();
	}
}
