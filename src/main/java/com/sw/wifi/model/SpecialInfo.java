package com.sw.wifi.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Bean for a featured topic: id, title, subtitle, image link, description, type, count, sort
 * order, top and hot flags, and the apps it contains. Nothing here derives one field from another,
 * so ordering and flags mean only what callers set.
 */
public class SpecialInfo implements Serializable {
	private long id;
	private String title;
	private String subtitle;
	private String imageUrl;
	private String desc;
	private int type;
	private int count;
	private int sortOrder;
	/**
	 * top and hot are independent booleans, and neither is tied to sortOrder.
	 */
	private boolean top;
	private boolean hot;
	/**
	 * setApps accepts a raw list and stores it as is. Its elements are expected to be AppInfo,
	 * because getApps hands them out under that type.
	 */
	private ArrayList<AppInfo> apps;

	public long getId() {
		return id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setApps(ArrayList apps) {
		this.apps = apps;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public String getTitle() {
		return title;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public ArrayList<AppInfo> getApps() {
		return apps;
	}

	public int getType() {
		return type;
	}

	public int getCount() {
		return count;
	}

	public String getDesc() {
		return desc;
	}

	public boolean isTop() {
		return top;
	}

	public boolean isHot() {
		return hot;
	}

	public int getSortOrder() {
		return sortOrder;
	}
}
