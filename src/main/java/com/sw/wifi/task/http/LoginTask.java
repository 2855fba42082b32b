/*
 * Logs the device in with the stored token or, when no token is stored, by MAC, and sends a signed
 * request with the user id, mac id and QR code data. On success it copies the user's id, token,
 * points, sign-in state and site settings from the response into Prefs, sets a push tag and, for
 * MAC or token logins, starts the timer service. On failure it keeps the server's code and message
 * and reads the site type and identity flag.
 */
package com.sw.wifi.task.http;

import com.baidu.android.pushservice.PushManager;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Md5;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.ServerConfig;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.common.WifiUtil;
import com.sw.wifi.model.UserInfo;
import com.sw.wifi.model.UserStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends HttpTask {

    /**
     * Starts as COMMON but the constructor always replaces it with MAC or TOKEN.
     */
    protected UserInfo.LoginType loginType;
    protected String token;
    protected boolean reloginRequired;
    protected boolean postEvent;
    public boolean identityVerified;
    private boolean popFirstAid;
    private boolean loginIntegralGranted;
    public int siteType;

    public LoginTask() {
        loginType = UserInfo.LoginType.COMMON;
        token = Prefs.getString("token");
        if (StringUtil.isEmpty(token))
            loginType = UserInfo.LoginType.MAC;
        else
            loginType = UserInfo.LoginType.TOKEN;
        int qrCodeType = Prefs.getInt("qr_code_type");
        // A stored QR code type of -1 is sent as 0.
        if (qrCodeType == -1)
            qrCodeType = 0;
        String macId = String.valueOf(Prefs.getInt("mac_id"));
        String userId = String.valueOf(Prefs.getInt("user_id"));
        // Builds "|" + "|userId" + "|" + "|ac" + "|key". For example, with user 42 and AC number
        // A1 the input is "||42||A1|" followed by the key, which leaves two empty fields.
        StringBuilder sb = new StringBuilder("|");
        sb.append("|").append(userId);
        sb.append("|").append("");
        sb.append("|").append(Prefs.getString("ac_number"));
        sb.append("|").append("SIGN_KEY_PLACEHOLDER");
        sign = Md5.md5(StringUtil.encode(sb.toString())).toUpperCase(Locale.getDefault());
        // The QR code is appended as stored, with no URL encoding.
        params = (new StringBuilder(String.valueOf(params))).append("&userId=").append(userId).append("&sign=")
                .append(sign).append("&macId=").append(macId)
                .append("&qrcode=").append((new StringBuilder()).append(Prefs.getString("qr_code")).toString())
                .append("&qrcodetype=").append((new StringBuilder()).append(qrCodeType).toString()).toString();
    }

    public String getUrl() {
        return userBaseUrl.concat("/user/login");
    }

    protected void parseResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        int msgCode = jsonObject.getInt("code");
        String msg = jsonObject.optString("msg");
        LogHelper.info("HttpConnecter", (new StringBuilder()).append("msg:").append(msg).toString());
        LogHelper.info("HttpConnecter", (new StringBuilder()).append("msgCode:").append(msgCode).toString());
        // Only code 0 counts as success; every other code goes to the else branch.
        if (msgCode == 0) {
            JSONObject result = jsonObject.getJSONObject("result");
            WifiUtil.onLoginSucceeded();
            int userId;
            // An empty userId string is stored as -1; any other value must parse as an int, or
            // getInt throws.
            if (StringUtil.isEmpty(result.getString("userId")))
                userId = -1;
            else
                userId = result.getInt("userId");
            Prefs.applyInt("user_id", userId);
            Prefs.applyString("token", result.getString("token"));
            List list = new ArrayList();
            // The push tag list holds only the user's tag.
            list.add(result.getString("userTag"));
            PushManager.setTags(AppHelper.app, list);
            parseIntegral(result);
            parseSignIn(result);
            // The optInt flags are true only for the value 1; a missing key gives 0, which is
            // false.
            popFirstAid = result.optInt("popFirstAid") == 1;
            Prefs.applyBoolean("is_over_night", result.optInt("baoye") == 1);
            Prefs.applyString("vyber_name", result.getString("cyberName"));
            Prefs.applyInt("vyber_time_span", result.getInt("cyberTimespan"));
            Prefs.applyBoolean("is_sign_open", result.optInt("isOpen") == 1);
            Prefs.applyBoolean("is_signed", result.optInt("isSign") == 1);
            Prefs.applyInt("sign_in_num", result.optInt("signIn"));
            Prefs.applyInt("login_in_num", result.optInt("loginIn"));
            AppHelper.setLoginType(getLoginType());
            // Any positive loginIntegral counts as granted.
            loginIntegralGranted = result.optInt("loginIntegral") > 0;
            siteType = result.optInt("sitetype");
            JSONArray loginConfigArray = result.optJSONArray("loginConfig");
            StringBuilder sb = new StringBuilder();
            // A missing loginConfig leaves the stored value unchanged. Otherwise the entries are
            // joined with ";", so ["a","b"] becomes "a;b" and an empty array stores "".
            if (null != loginConfigArray) {
                for (int i = 0; i < loginConfigArray.length(); i++) {
                    sb.append(loginConfigArray.getString(i));
                    if (i < loginConfigArray.length() - 1)
                        sb.append(";");
                }

                Prefs.applyString("login_integral", sb.toString());
            }
            // MAC and token logins go online, start the timer service and record the login time
            // and phone; a COMMON login stores only the user name.
            if (getLoginType() != UserInfo.LoginType.COMMON) {
                ServerConfig.status = UserStatus.ONLINE;
                AppHelper.startTimerService();
                Prefs.applyLong("last_login_time", System.currentTimeMillis());
                Prefs.applyString("phone_number", result.optString("phone"));
            } else {
                Prefs.applyString("user_name", result.getString("userName"));
            }
        } else {
            setResultCode(ResultCode.ERROR, msgCode);
            setResultMessage(msg);
            JSONObject resultObject = jsonObject.optJSONObject("result");
            // On failure sitetype is read from the top level, while on success it comes from
            // result.
            siteType = jsonObject.optInt("sitetype");
            // identityVerified changes only when the failure carries a result object.
            if (resultObject != null)
                identityVerified = resultObject.optInt("is_identity") == 1;
        }
    }

    public UserInfo.LoginType getLoginType() {
        return loginType;
    }

    public boolean isReloginRequired() {
        return reloginRequired;
    }

    public boolean isLoginIntegralGranted() {
        return loginIntegralGranted;
    }

    public boolean isPostEvent() {
        return postEvent;
    }
}
