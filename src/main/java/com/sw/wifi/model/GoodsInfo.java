package com.sw.wifi.model;

import java.io.Serializable;

public class GoodsInfo implements Serializable {
	private int goodsId;
	private String name;
	private String description;
	private String image;
	private String url;
	private String link;
	private String type;
	private int price;
	private int sortOrder;
	private int count;
	private int stock;
	private boolean sold; // 已卖完

	public int getGoodsId() {
		return this.goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSold(boolean sold) {
		this.sold = sold;
	}

	public String getName() {
		return name;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPrice() {
		return price;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getImage() {
		return image;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public String getDescription() {
		return description;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public boolean isSold() {
		return this.sold;
	}

	public String getType() {
		return this.type;
	}

	public int getSortOrder() {
		return this.sortOrder;
	}

	public String getUrl() {
		return this.url;
	}

	public String getLink() {
		return this.link;
	}

	public int getStock() {
		return this.stock;
	}

	/** The picture URL is kept in description (GoodsListTask). */
	public String getImageUrl() {
		return getDescription();
	}
}
