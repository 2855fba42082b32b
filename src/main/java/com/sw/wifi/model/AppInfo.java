/*
 * Holds one app's store listing (id, name, title, links, version, size, rating, points, tags,
 * screenshots) together with client-side flags such as cached, selected, checked and progress. It
 * is a plain Serializable bean, so it can travel in an Intent extra. The push receiver does this
 * when it builds an app detail screen from an id alone. The bean also rides inside download
 * entries, where the receivers read its package name and remark. Only the title getter adds logic.
 */
package com.sw.wifi.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppInfo implements Serializable {
	private int downloadCount;
	private long appId;
	private String name;
	private int integralType;
	private String title;
	private String iconUrl;
	private String picUrl;
	private String packageName;
	private String downloadUrl;
	private String version;
	/**
	 * A raw list, so the element type is not fixed here and readers must cast what they take out.
	 */
	private ArrayList tags;
	private int versionCode;
	private float rating;
	private int integral;
	private double fileSize;

	/**
	 * Starts as an empty string rather than null. The download and package receivers give a remark
	 * of "1" or "2" special handling, and they check for null before comparing.
	 */
	private String remark = "";
	private boolean cached;
	private boolean selected;
	private boolean checked;

	private int progress;
	private String[] screenshots;

	public int getDownloadCount() {
		return this.downloadCount;
	}

	public void setFileSize(double size) {
		this.fileSize = size;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTags(ArrayList list) {
		this.tags = list;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public void setScreenshots(String[] screenshots) {
		this.screenshots = screenshots;
	}

	public long getAppId() {
		return this.appId;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getName() {
		return this.name;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getIconUrl() {
		return this.iconUrl;
	}

	public void setIntegralType(int integralType) {
		this.integralType = integralType;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public float getRating() {
		return this.rating;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPackageName() {
		return this.packageName;
	}

	public void setDownloadUrl(String url) {
		this.downloadUrl = url;
	}

	public double getFileSize() {
		return this.fileSize;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getVersionCode() {
		return this.versionCode;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIntegral() {
		return this.integral;
	}

	public String getRemark() {
		return this.remark;
	}

	public String[] getScreenshots() {
		return this.screenshots;
	}

	public String getDownloadUrl() {
		return this.downloadUrl;
	}

	public String getPicUrl() {
		return this.picUrl;
	}

	public ArrayList getTags() {
		return this.tags;
	}

	/**
	 * A null title and the literal text "null" both come back as "", so display code never shows
	 * the word null. For example, a title parsed as "null" yields "".
	 */
	public String getTitle() {
		if (this.title != null && !this.title.equals("null")) {
			return this.title;
		} else {
			return "";
		}
	}

	public int getProgress() {
		return this.progress;
	}
}
