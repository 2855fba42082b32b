// Stand-in for the Baidu Frontia SDK's (obfuscated) entry class com.baidu.frontia.a: a(Context) initialises the SDK.
package com.baidu.frontia;

import android.content.Context;

public class a {

	static Context context;

	public static void a(Context context) {
		a.context = context.getApplicationContext();
	}
}
