/*
 * Holds a battery level and a recent-date string; getBatInfoPercent renders the level with a
 * percent sign, so 57 becomes "57%".
 */
package com.almero.app.vprotection.data;

public class BatInfoData {
	
	private int mBatInfo;
	private String mRecentDate;
	
	public BatInfoData(int battery, String recent) {
		mBatInfo = battery;
		mRecentDate = recent;
	}
	
	public void setBatInfo(int battery) {
		mBatInfo = battery;
	}
	
	public void setResenDate(String recent) {
		mRecentDate = recent;
	}
	
	public int getBatInfo() {
		return mBatInfo;
	}
	
	public String getBatInfoPercent() {
		return mBatInfo + "%";
	}
	
	public String getRecentDate() {
		return mRecentDate;
	}
}
