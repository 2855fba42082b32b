/*
 * Classifies the active connection into an int code: 0 none, 1 WiFi, 2 cmwap, 3 other mobile, 4
 * anything else. checkNetworkWithPrompt builds on getNetworkType and shows a dialog only for code
 * 0. The two static fields hold a single retry policy and a single body reader for the class.
 */
package com.valvotro.android.util.nettools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ResponseHandler;

/**
 * <p/>
 * 描述:网络请求类<br>
 */
public class NetworkUtils {
    private static HttpRequestRetryHandler retryHandler = new RetryHandler();
    private static ResponseHandler<?> responseHandler = new HtmlResponseHandler();


    /**
     * 网络提示
     */
    public static int checkNetworkWithPrompt(Activity activity) {
        int ntype = getNetworkType(activity);
        // The code is returned whether or not the dialog was shown, so callers can still branch on
        // it.
        if (ntype == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("网络异常")
                    .setMessage("WiFi没打开，现在开启？")
                    .setPositiveButton("开启", new EnableNetworkClickListener(activity))
                    .setNeutralButton("忽略", new CancelClickListener())
                    .create().show();
        }
        return ntype;
    }

    /**
     * 获取网络状态
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is taken to mean there is no connection, giving code 0.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        int netType;
        if (activeNetInfo == null) {
            netType = 0;// 无网络
        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = 1;// wifi
        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = activeNetInfo.getExtraInfo();
            // The name is lower-cased, so "CMWAP" also gives 2; a null extra info falls through to
            // 3.
            if (extraInfo != null && extraInfo.toLowerCase().equals("cmwap")) {
                netType = 2;// cmwap
            } else {
                netType = 3;// 其他移动网络
            }

        } else {
            netType = 4;// 其他网络
        }
        return netType;
    }
}
