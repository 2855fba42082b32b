/*
 * Base for every HTTP request object: it holds the method, the parameter string, the device
 * identifiers and the result state that the task manager passes to listeners. The constructor
 * fills in defaults and a query string of device fields, and subclasses append "&key=value" pairs
 * and a sign. Subclasses supply getUrl and parseResponse, and parseIfJson calls parseResponse only
 * for JSON results. A task starts as OK; the error setters and subclass parsing turn it into
 * ERROR, NET_EXCEPTION or NO_NET with a message.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.AppSettings;
import com.sw.wifi.common.DeviceInfo;
import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpTask {

    /**
     * Defaults to POST in the constructor; GET subclasses overwrite it there.
     */
    protected HttpMethod method;
    /**
     * A sequence number from AppHelper.nextSequence, sent as id=; it is not an application
     * identifier.
     */
    protected int appId;
    protected String sign;
    protected String params;
    private ResultCode resultCode;
    /**
     * Usually equals resultCode.getCode(), but holds the server's own code after
     * setResultCode(ERROR, code).
     */
    private int resultCodeValue;
    private String resultMessage;
    protected static String userBaseUrl;
    protected static String appBaseUrl;
    protected static String httpBase;
    protected String appMac;
    protected String appImei;
    protected String appImsi;
    protected String osType;
    protected String osVersion;
    protected String channel;
    protected ResultDataType resultDataType;

    static {
        // The second pair of assignments overwrites the first, and httpBase copies the user base
        // after that, so it takes the final value.
        userBaseUrl = "http://www.portal.example";
        appBaseUrl = "http://www.portal.example";
        appBaseUrl = "https://content.service.example";
        userBaseUrl = "https://accounts.service.example";
        httpBase = userBaseUrl;
    }

    public abstract String getUrl();

    /**
     * Every field is set before the parameter string is built, so the string reflects this device
     * at construction time.
     */
    public HttpTask() {
        method = HttpMethod.POST;
        appId = AppHelper.nextSequence();
        appMac = DeviceInfo.getMacAddress();
        appImei = DeviceInfo.getDeviceId();
        appImsi = DeviceInfo.getSubscriberId();
        osType = "Android";
        osVersion = DeviceInfo.getOsVersion();
        channel = AppSettings.currentUserId;
        resultCode = ResultCode.OK;
        resultCodeValue = ResultCode.OK.getCode();
        resultMessage = "";
        resultDataType = ResultDataType.JSON;
        StringBuilder sb = new StringBuilder();
        sb.append("id=").append(appId);
        sb.append("&appMac=").append(appMac);
        sb.append("&appImei=").append(appImei);
        sb.append("&appImsi=").append(appImsi);
        sb.append("&osType=").append(osType);
        sb.append("&osVersion=").append(osVersion);
        sb.append("&acNum=").append(Prefs.getString("ac_number"));
        // token is always sent empty and v always 1.
        sb.append("&token=").append("");
        sb.append("&v=").append(1);
        sb.append("&versionCode=").append(AppHelper.getAppVersionCode());

        // Subclass constructors run after this and append to params, so these fields always come
        // first.
        params = sb.toString();
    }

    public void setResultCode(ResultCode aResultCode) {
        setResultCode(aResultCode, aResultCode.getCode());
    }

    /** The code the server gave stays with this task; the shared constant keeps its own. */
    public void setResultCode(ResultCode aResultCode, int aCode) {
        resultCode = aResultCode;
        resultCodeValue = aCode;
    }

    protected abstract void parseResponse(String response) throws JSONException;

    /**
     * timespan must be present, because getInt throws, but its value is discarded. The stored
     * timespan comes from timespanNew, which is 0 when missing; for example, a timespan of 30 with
     * no timespanNew stores 0.
     */
    protected void parseIntegral(JSONObject result) throws JSONException {
        int integral = result.getInt("integral");
        result.getInt("timespan");
        int timeSpanNew = result.optInt("timespanNew");
        Prefs.applyInt("integral", integral);
        Prefs.applyInt("timespan", timeSpanNew);
        LogHelper.info("HttpConnecter", (new StringBuilder()).append("integral:").append(integral).toString());
        LogHelper.info("HttpConnecter", (new StringBuilder()).append("timespan:").append(timeSpanNew).toString());
    }

    /**
     * Both fields are required; a missing one throws before anything is stored.
     */
    protected void parseSignIn(JSONObject result) throws JSONException {
        int signIn = result.getInt("signIn");
        String signInTime = result.getString("signInTime");
        Prefs.applyInt("sign_in_num", signIn);
        Prefs.applyString("sign_in_time", signInTime);
        LogHelper.info("HttpConnecter", (new StringBuilder()).append("sign num:").append(signIn).toString());
        LogHelper.info("HttpConnecter", (new StringBuilder()).append("signTime:").append(signInTime).toString());
    }

    /**
     * The message is set directly; the code becomes ERROR 400.
     */
    public void setServerError() {
        setResultCode(ResultCode.ERROR);
        resultMessage = "\u670D\u52A1\u5668\u9519\u8BEF";
    }

    public void setNetworkError() {
        setResultCode(ResultCode.NET_EXCEPTION);
        resultMessage = "\u7F51\u7EDC\u5F02\u5E38";
    }

    public void setResultMessage(String aResultMessage) {
        resultMessage = aResultMessage;
    }

    public HttpMethod getMethod() {
        return method;
    }

    /**
     * Nothing in these classes changes resultDataType from JSON, so parsing always runs for them.
     */
    public final void parseIfJson(String response) throws JSONException {
        if (resultDataType == ResultDataType.JSON)
            parseResponse(response);
    }

    public String getParams() {
        return params;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public int getResultCodeValue() {
        return resultCodeValue;
    }

    public int getAppId() {
        return appId;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * Only the exact text macId=-1 is replaced. For example, with mac_id 57 it becomes macId=57;
     * parameters that already carry another id are left as they are.
     */
    public void fillMacId() {
        params = params.replace("macId=-1", (new StringBuilder()).append("macId=").append(Prefs.getInt("mac_id")).toString());
    }

    public static enum ResultDataType {
        XML, JSON, UNKNOW;
    }

    /**
     * The NO_NET code of 301 is set in TaskManager.dispatch when the network type is 0.
     */
    public static enum ResultCode {
        OK(200),
        ERROR(400),
        NET_EXCEPTION(300),
        NO_NET(301);

        private int code;

        private ResultCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

    }

    public static enum HttpMethod {
        GET, POST;
    }
}
