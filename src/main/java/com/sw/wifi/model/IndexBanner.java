/*
 * Bean for one banner entry with an id, an image link and a sort order, using plain getters and
 * setters and nothing derived.
 */
package com.sw.wifi.model;

import java.io.Serializable;

public class IndexBanner implements Serializable {
	private int id;
	private String imageUrl;
	private int sortOrder;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

}
