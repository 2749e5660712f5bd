package com.almero.app.lbs.platform.util;

import com.almero.app.lbs.platform.data.LbsData;

import java.util.ArrayList;

/**
 * One map marker and the records clustered under it; the first record is the marker's representative.
 */
public class LbsMarker {
	private ArrayList<LbsData> mRecords = new ArrayList<LbsData>();
	private double mDistance;
	private int mLocalPhotoCount = 0;
	
	public LbsMarker(LbsData record, double distance) {
		mRecords.add(record);
		mDistance = distance;
	}
	
	public ArrayList<LbsData> getRecords() {
		return mRecords;
	}
	
	public void localPhotoCountUp() {
		mLocalPhotoCount++;
	}
}
