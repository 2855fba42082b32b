/*
 * Asks an AC server, by address, whether this device's MAC is authenticated and moves the app
 * online or offline to match. Every outcome changes app state: auth above 0 starts the timer
 * service, anything else calls goOffline, and both error setters call goOffline too.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.DeviceInfo;
import com.sw.wifi.common.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthStateTask extends HttpTask {

    private boolean authenticated;
    private String serverAddress;

    public AuthStateTask(String serverAddress) {
        // The caller passes a host without a scheme; plain http is always used.
        this.serverAddress = "http://" + serverAddress;
        method = HttpMethod.GET;
        params = (new StringBuilder("mac=")).append(DeviceInfo.getMacAddress()).toString();
    }

    public String getUrl() {
        return (new StringBuilder(String.valueOf(serverAddress))).append("/AC/authstate.cgi").toString();
    }

    protected void parseResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        // Any auth value above 0 counts as authenticated; 0 or a negative value does not, and a
        // missing key throws JSONException.
        authenticated = jsonObject.getInt("auth") > 0;
        ServerConfig.isOnline = authenticated;
        if (isAuthenticated())
            AppHelper.startTimerService();
        else
            AppHelper.goOffline();
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * A server or network failure is treated like a failed auth check: the flag is cleared and the
     * app goes offline.
     */
    public void setServerError() {
        super.setServerError();
        authenticated = false;
        AppHelper.goOffline();
    }

    public void setNetworkError() {
        super.setNetworkError();
        authenticated = false;
        AppHelper.goOffline();
    }
}
