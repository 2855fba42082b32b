/*
 * Extends the goods bean with the details of a won award: time, count, winner name and phone,
 * delivery address, courier, tracking number and a status text. getId and getTitle expose the
 * inherited goods id and name under id and title names.
 */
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

	/**
	 * Widens the inherited int goods id to long. For example, a goods id of 42 is returned as 42L.
	 */
	public long getId() {
		return getGoodsId();
	}

	/**
	 * Returns the inherited name, so setName is the only way to change what this reports.
	 */
	public String getTitle() {
		return getName();
	}
}
