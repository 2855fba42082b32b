/*
 * Bean for one goods item: id, name, price kept as text, image and banner links, validity text,
 * counts, cost, stock and a sold flag. It has no logic of its own. MyAwardGoodsInfo extends it and
 * reuses the id and name through its own getId and getTitle.
 */
package com.sw.wifi.model;

import java.io.Serializable;

public class GoodsInfo implements Serializable {
	private int goodsId;
	private String name;
	private String imageUrl;
	/**
	 * Price is stored as a String, so any parsing or formatting is left to the caller.
	 */
	private String price;
	private String url;
	private String bannerImageUrl;
	private String validDate;
	private int goodsNum;
	private int goodsType;
	private int cost;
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

	public void setPrice(String price) {
		this.price = price;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public int getCost() {
		return cost;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	public String getPrice() {
		return price;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setBannerImageUrl(String bannerImageUrl) {
		this.bannerImageUrl = bannerImageUrl;
	}

	/**
	 * Returns the flag exactly as it was set. It is not derived from stock, so a stock of zero
	 * alone leaves this false.
	 */
	public boolean isSold() {
		return this.sold;
	}

	public String getValidDate() {
		return this.validDate;
	}

	public int getGoodsType() {
		return this.goodsType;
	}

	public String getUrl() {
		return this.url;
	}

	public String getBannerImageUrl() {
		return this.bannerImageUrl;
	}

	public int getStock() {
		return this.stock;
	}
}
