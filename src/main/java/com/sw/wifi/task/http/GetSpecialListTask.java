/*
 * Fetches a page of app collections over GET, signed with appId and osType. parseResponse turns
 * each element of result.list into a SpecialInfo and each element of its specialDetail array into
 * an AppInfo. When setFilter(true) was called before the response is parsed, some apps are removed
 * from each collection while more than three remain: those the DownloadManager already knows by
 * URL, and those whose installed version in PackageChangeReceiver.installedVersions is at least
 * the offered versionCode. The collections and result.total_rows replace the stored list and count
 * only on code 0.
 */
package com.sw.wifi.task.http;

import com.valvotro.android.util.download.DownEntity;
import com.valvotro.android.util.download.DownloadManager;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.LogHelper;
import com.sw.wifi.common.Md5;
import com.sw.wifi.common.StringUtil;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.model.SpecialInfo;
import com.sw.wifi.receiver.PackageChangeReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSpecialListTask extends HttpTask
{
  /**
   * Read by parseResponse, so it must be set before the task runs. It defaults to false, which
   * keeps every app.
   */
  private boolean filter;
  private List<SpecialInfo> specialList = new ArrayList<SpecialInfo>();
  private int totalRows;

  public GetSpecialListTask()
  {
    this.method = HttpTask.HttpMethod.GET;
    StringBuilder signSource = new StringBuilder().append(this.appId);
    signSource.append("|").append(this.osType);
    signSource.append("|").append("SIGN_KEY_PLACEHOLDER");
    String encoded = StringUtil.encode(signSource.toString());
    this.sign = Md5.md5(encoded).toUpperCase(Locale.getDefault());
    String withSign = this.params.concat("&sign=").concat(this.sign);
    this.params = withSign;
  }

  @Override
  public String getUrl()
  {
    return this.appBaseUrl + "/app/getSpecialList";
  }

  /**
   * Like setListNum and setSpecialType, this appends a parameter on each call; specialType is
   * appended without StringUtil.encode.
   */
  public void setPage(int page)
  {
    this.params = this.params.concat("&page=").concat(String.valueOf(page));
  }

  @Override
  protected void parseResponse(String response)
    throws JSONException
  {
    JSONObject json = new JSONObject(response);
    int code = json.getInt("code");
    String msg = json.optString("msg");
    LogHelper.info("HttpConnecter", "msg:" + msg);
    LogHelper.info("HttpConnecter", "msgCode:" + code);
    if (code == 0)
    {
      JSONObject result = json.getJSONObject("result");
      JSONArray list = result.getJSONArray("list");
      ArrayList specials = new ArrayList();
      for (int j = 0; j < list.length(); j++)
      {
        SpecialInfo special = new SpecialInfo();
        JSONObject specialJson = list.getJSONObject(j);
        long specialId = specialJson.getLong("specialId");
        special.setId(specialId);
        String specialName = specialJson.getString("specialName");
        special.setTitle(specialName);
        // Keys go to setters with other names: totalDownNum to setType, totalIntegral to setCount
        // and specialIconUrl to setDesc.
        int totalDownNum = specialJson.getInt("totalDownNum");
        special.setType(totalDownNum);
        int totalIntegral = specialJson.getInt("totalIntegral");
        special.setCount(totalIntegral);
        String specialContent = specialJson.getString("specialContent");
        special.setSubtitle(specialContent);
        // The image URLs use optString, so a missing key gives an empty string instead of
        // throwing.
        String picUrl = specialJson.optString("specialPicUrl");
        special.setImageUrl(picUrl);
        String iconUrl = specialJson.optString("specialIconUrl");
        special.setDesc(iconUrl);
        special.setHot(specialJson.getInt("isRecommend") > 0);
        special.setTop(specialJson.getInt("isBest") > 0);
        JSONArray details = specialJson.getJSONArray("specialDetail");
        ArrayList apps = new ArrayList();
        for (int k = 0; k < details.length(); k++)
        {
          AppInfo app = new AppInfo();
          JSONObject appJson = details.getJSONObject(k);
          String appName = appJson.getString("appName");
          app.setName(appName);
          long appId = appJson.getLong("appId");
          app.setAppId(appId);
          float star = (float)appJson.getDouble("star");
          app.setRating(star);
          String packageName = appJson.getString("packageName");
          app.setPackageName(packageName);
          double packageSize = appJson.getDouble("packageSize");
          app.setFileSize(packageSize);
          String version = appJson.getString("version");
          app.setVersion(version);
          // An empty versionCode becomes 0. A non-numeric one throws NumberFormatException from
          // parseInt, which is not a JSONException.
          boolean noVersionCode = StringUtil.isEmpty(appJson.getString("versionCode"));
          int versionCode = 0;
          if (!noVersionCode)
          {
            String versionCodeText = appJson.getString("versionCode");
            versionCode = Integer.parseInt(versionCodeText);
          }
          app.setVersionCode(versionCode);
          String downUrl = appJson.getString("downUrl");
          app.setDownloadUrl(downUrl);
          int integral = appJson.getInt("integral");
          app.setIntegral(integral);
          int integralType = appJson.getInt("integralType");
          app.setIntegralType(integralType);
          String appIconUrl = appJson.getString("appIconUrl");
          app.setIconUrl(appIconUrl);
          // isCached is optional: a missing key counts as 0, so cached is false.
          app.setCached(appJson.optInt("isCached") != 0);
          int downNum = appJson.getInt("downNum");
          app.setDownloadCount(downNum);
          // shortInfo is optional; without it the title is left unset.
          if (appJson.has("shortInfo"))
          {
            String shortInfo = appJson.getString("shortInfo");
            app.setTitle(shortInfo);
          }
          apps.add(app);
        }
        if (getFilter())
        {
          // Drops apps already being downloaded or installed in an equal or newer version, keeping at least three
          for (int index = -1 + apps.size(); index >= 0; index--)
          {
            // Walking from the end means removals never shift the indices still to be visited.
            AppInfo app = (AppInfo)apps.get(index);
            DownEntity downEntity = DownloadManager.getInstance(AppHelper.app).findByUrl(app.getDownloadUrl());

            // -1 stands for not installed, so such an app is removed only if a download exists.
            // Any installed copy, version 0 or more, beats a versionCode of 0 from an empty field.
            int installedVersion = -1;
            if (PackageChangeReceiver.installedVersions.containsKey(app.getPackageName()))
              installedVersion = ((Integer)PackageChangeReceiver.installedVersions.get(app.getPackageName())).intValue();

            // The size check comes before the removal test, so removal stops once three apps
            // remain. With five matching apps, indices 4 and 3 are removed and the loop breaks at
            // index 2 with three left. A list of three or fewer is never shortened.
            if (apps.size() <= 3)
              break;

            if ((downEntity != null) || (installedVersion >= app.getVersionCode()))
              apps.remove(index);
          }
        }
        special.setApps(apps);
        specials.add(special);
      }
      this.specialList = specials;
      // The count is read from total_rows, with an underscore.
      int rows = result.getInt("total_rows");
      this.totalRows = rows;
    }
    else
    {
      HttpTask.ResultCode resultCode = HttpTask.ResultCode.ERROR;
      setResultCode(resultCode, code);
      setResultMessage(msg);
    }
  }

  public void setFilter(boolean filter)
  {
    this.filter = filter;
  }

  public List<SpecialInfo> getSpecialList()
  {
    return this.specialList;
  }

  public void setListNum(int listNum)
  {
    this.params = this.params.concat("&listNum=").concat(String.valueOf(listNum));
  }

  public void setSpecialType(String specialType)
  {
    this.params = this.params.concat("&specialType=").concat(specialType);
  }

  public int getTotalRows()
  {
    return this.totalRows;
  }

  public boolean getFilter()
  {
    return this.filter;
  }
}
