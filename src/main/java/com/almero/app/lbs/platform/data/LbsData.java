package com.almero.app.lbs.platform.data;

public class LbsData {
	public double mLatitude;
	public double mLongitude;
	public int mMediaOwn;
}
