package com.sw.wifi.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppInfo implements Serializable {
	private int status;
	private long appId;
	private String name;
	private int sortOrder;
	private String title;
	private String iconUrl;
	private String localPath;
	private String packageName;
	private String downloadUrl;
	private String description;
	private ArrayList tags;
	private int versionCode;
	private float rating;
	private int commentCount;
	private double fileSize;

	private String remark = "";
	private boolean installed;
	private boolean selected;
	private boolean checked;

	private int progress;
	private String[] screenshots;

	public int getStatus() {
		return this.status;
	}

	public void setFileSize(double size) {
		this.fileSize = size;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public void setInstalled(boolean installed) {
		this.installed = installed;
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

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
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

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getVersionCode() {
		return this.versionCode;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCommentCount() {
		return this.commentCount;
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

	public String getLocalPath() {
		return this.localPath;
	}

	public ArrayList getTags() {
		return this.tags;
	}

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
