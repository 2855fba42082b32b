/*
 * Logs the device out of the access controller at the given host with a plain http GET carrying
 * the MAC address; the response body is ignored.
 */
package com.sw.wifi.task.http;

import com.sw.wifi.common.DeviceInfo;

public class LogoutTask extends HttpTask
{
  private String baseUrl;

  public LogoutTask(String host)
  {
    this.baseUrl = "http://" + host;
    HttpTask.HttpMethod httpMethod = HttpTask.HttpMethod.GET;
    this.method = httpMethod;
    String macParam = "mac=" + DeviceInfo.getMacAddress();
    // Replaces the inherited params instead of appending, so only mac is sent.
    this.params = macParam;
  }

  @Override
  public String getUrl()
  {
    return this.baseUrl + "/AC/logout.cgi";
  }

  @Override
  protected void parseResponse(String response)
  {
  }
}
