/*
 * Plain bean for a list item with title, subtitle, link, count and id. Unlike the other model
 * classes here, it does not implement Serializable.
 */
package com.sw.wifi.model;

public class ItemInfo {
	private String title;
	private String subtitle;
	private String url;
	private int count;
	private int id;
	
	public String getTitle() {
		return title;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getCount() {
		return count;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

}
