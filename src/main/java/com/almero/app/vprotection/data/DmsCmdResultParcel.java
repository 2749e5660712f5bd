/*
 * Parcelable result record for a command. It holds requested API names, request and done time
 * strings, an integer state and delete mask, and phone number, model, IMEI, serial and
 * return-number strings. writeToParcel and the Parcel constructor use the same fixed order and
 * must be kept in step.
 */
package com.almero.app.vprotection.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DmsCmdResultParcel implements Parcelable {
	
	/**
	 * Created up front so readStringList and setRequestApi can fill it without a null check.
	 */
	private List<String> mRequestApi = new ArrayList<String>();
	private String mRequestTime;
	private String mDoneTime;
	private int	   mState;
	private int	   mDeleteMask;
	private String mPhoneNumber;
	private String mModelName;
	private String mImei;
	private String mSerial;
	private String mRetPhoneNumber;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// The list comes first, then the two times, the two ints and the five strings; the Parcel
		// constructor reads them in this order.
		dest.writeStringList(mRequestApi);
		dest.writeString(mRequestTime);
		dest.writeString(mDoneTime);
		dest.writeInt(mState);
		dest.writeInt(mDeleteMask);
		dest.writeString(mPhoneNumber);
		dest.writeString(mModelName);
		dest.writeString(mImei);
		dest.writeString(mSerial);
		dest.writeString(mRetPhoneNumber);
	}
	
	public static final Parcelable.Creator<DmsCmdResultParcel> CREATOR = new Parcelable.Creator<DmsCmdResultParcel>() {
		
		@Override
		public DmsCmdResultParcel[] newArray(int size) {
			return new DmsCmdResultParcel[size];
		}
		
		@Override
		public DmsCmdResultParcel createFromParcel(Parcel source) {
			return new DmsCmdResultParcel(source);
		}
	};
	
	public DmsCmdResultParcel() {}
	
	public DmsCmdResultParcel(Parcel in) {
		in.readStringList(mRequestApi);
		mRequestTime = in.readString();
		mDoneTime = in.readString();
		mState = in.readInt();
		mDeleteMask = in.readInt();
		mPhoneNumber = in.readString();
		mModelName = in.readString();
		mImei = in.readString();
		mSerial = in.readString();
		mRetPhoneNumber = in.readString();
	}
	
	/**
	 * Returns the live list rather than a copy.
	 */
	public List<String> getRequestApi() {
		return mRequestApi;
	}
	
	public String getRequestTime() {
		return mRequestTime;
	}
	
	public String getDoneTime() {
		return mDoneTime;
	}
	
	public int getState() {
		return mState;
	}
	
	public int getDeleteMask() {
		return mDeleteMask;
	}
	
	public String getPhoneNumber() {
		return mPhoneNumber;
	}
	
	public String getModelName() {
		return mModelName;
	}
	
	public String getImei() {
		return mImei;
	}
	
	public String getSerial() {
		return mSerial;
	}
	
	public String getReturnPNumber() {
		return mRetPhoneNumber;
	}
	
	/**
	 * Adds one more API name; despite the set prefix, existing entries are kept.
	 */
	public void setRequestApi(String api) {
		mRequestApi.add(api);
	}
	
	public void setRequestTime(String requestTime) {
		mRequestTime = requestTime;
	}
	
	public void setDoneTime(String doneTime) {
		mDoneTime = doneTime;
	}
	
	public void setState(int state) {
		mState = state;
	}
	
	public void setDeleteMask(int mask) {
		mDeleteMask = mask;
	}
	
	public void setPhoneNumber(String number) {
		mPhoneNumber = number;
	}
	
	public void setModelName(String model) {
		mModelName = model;
	}
	
	public void setImei(String imei) {
		mImei = imei;
	}
	
	public void setSerial(String serial) {
		mSerial = serial;
	}
	
	/**
	 * Stores the value that getReturnPNumber returns and that is parceled last.
	 */
	public void setReturnPNumber(String retrunPNumber) {
		mRetPhoneNumber = retrunPNumber;
	}
}
