/*
 * Registers a user name and password, sending the password only as an RSA-encrypted MD5 digest
 * alongside a signed MD5 of the same fields. On success it stores the new user's id, name and
 * token, switches to a COMMON login and records the points and the registration bonus. On failure
 * it keeps the server's code and message.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Md5;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.common.RsaEncryptor;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.UserInfo;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTask
        extends HttpTask {

    protected String userName;
    protected String password;
    private int regIntegral;

    public RegisterTask(String userName, String password) {
        this.userName = userName;
        this.password = password;
        String macId = String.valueOf(Prefs.getInt("mac_id"));
        // Sign input is user name, MD5 of the password, AC number, OS type and OS version joined
        // with "|" and followed by a fixed key; osType and osVersion are already set by the
        // HttpTask constructor.
        StringBuilder sb = new StringBuilder(userName);
        sb.append("|").append(Md5.md5(password)).append("|").append(Prefs.getString("ac_number")).append("|")
                .append(osType).append("|").append(osVersion).append("|")
                .append("SIGN_KEY_PLACEHOLDER");
        sign = Md5.md5(StringUtil.encode(sb.toString())).toUpperCase(Locale.getDefault());
        // The password goes out as MD5, then RSA, then encoding; the user name is encoded on its
        // own. The QR code is sent as stored.
        params = (new StringBuilder(String.valueOf(params))).append("&userName=").append(StringUtil.encode(userName)).append("&pwd=")
                .append(StringUtil.encode(RsaEncryptor.rsaEncrypt(Md5.md5(password)))).append("&sign=").append(sign)
                .append("&macId=").append(macId).append("&qrcode=").append((new StringBuilder()).append(Prefs.getString("qr_code")).toString())
                .toString();
    }

    public String getUrl() {
        return userBaseUrl.concat("/user/userReg");
    }

    public void setRegIntegral(int regIntegral) {
        this.regIntegral = regIntegral;
    }

    protected void parseResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        int msgCode = jsonObject.getInt("code");
        String msg = jsonObject.optString("msg");
        LogHelper.info("HttpConnecter", (new StringBuilder()).append("msg:").append(msg).toString());
        LogHelper.info("HttpConnecter", (new StringBuilder()).append("msgCode:").append(msgCode).toString());
        if (msgCode == 0) {
            // Every Prefs write happens before regIntegral is read, so a missing regIntegral still
            // leaves the new user stored while getInt throws.
            JSONObject result = jsonObject.getJSONObject("result");
            Prefs.applyInt("user_id", result.getInt("userId"));
            Prefs.applyString("user_name", result.getString("userName"));
            Prefs.applyString("token", result.getString("token"));
            // A registered account is always a COMMON login.
            AppHelper.setLoginType(UserInfo.LoginType.COMMON);
            parseIntegral(result);
            setRegIntegral(result.getInt("regIntegral"));
        } else {
            setResultCode(ResultCode.ERROR, msgCode);
            setResultMessage(msg);
        }
    }

    public int getRegIntegral() {
        return regIntegral;
    }
}
