package com.sw.wifi.model;

public class MyAwardGoodsInfo extends GoodsInfo {
	
	private String awardTime;
	private int awardCount;
	private String winnerName;
	private String winnerPhone;
	private String address;
	private String expressCompany;
	private String expressNo;
	private String status;
	
	public void setAwardCount(int awardCount) {
		this.awardCount = awardCount;
	}

	public void setAwardTime(String awardTime) {
		this.awardTime = awardTime;
	}

	public void setWinnerName(String winnerName) {
		this.winnerName = winnerName;
	}

	public void setWinnerPhone(String winnerPhone) {
		this.winnerPhone = winnerPhone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setExpressCompany(String expressCompany) {
		this.expressCompany = expressCompany;
	}

	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}

	public String getAwardTime() {
		return awardTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getAwardCount() {
		return awardCount;
	}

	public String getWinnerName() {
		return winnerName;
	}

	public String getWinnerPhone() {
		return winnerPhone;
	}

	public String getAddress() {
		return address;
	}

	public String getExpressCompany() {
		return expressCompany;
	}

	public String getStatus() {
		return status;
	}

	// The award list is parsed into the GoodsInfo fields the same way GoodsListTask fills them:
	// name, count = cost, description = picture URL, price = number, url = bar code, sortOrder =
	// goods type.

	public void setGoodsName(String goodsName) {
		setName(goodsName);
	}

	public void setCostIntegral(int costIntegral) {
		setCount(costIntegral);
	}

	public void setGoodsPicUrl(String goodsPicUrl) {
		setDescription(goodsPicUrl);
	}

	public void setGoodsNum(int goodsNum) {
		setPrice(goodsNum);
	}

	public void setBarCode(String barCode) {
		setUrl(barCode);
	}

	public void setGoodsType(int goodsType) {
		setSortOrder(goodsType);
	}

	public long getId() {
		return getGoodsId();
	}

	public String getTitle() {
		return getName();
	}

	/** The line under the title is the exchange time. */
	public String getSubTitle() {
		return getAwardTime();
	}

}
