/*
 * Carries a phone number, serial, IMEI, model name, date string and an integer state across Parcel
 * boundaries. writeToParcel and the Parcel constructor must keep the same field order, because
 * Parcel values are read back by position. The String fields start empty rather than null when
 * built with the no-argument constructor.
 */
package com.almero.app.vprotection.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AgreeListParcel implements Parcelable {
	
	private String mPhoneNumber				= "";
	private String mSerial					= "";
	private String mImei					= "";
	private String mModelName				= "";
	private String mAgreeDate				= "";
	
	private int mAgreeState;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// This write order must match the reads in the Parcel constructor; a new field has to be
		// added at the same position in both.
		dest.writeString(mPhoneNumber);
		dest.writeString(mSerial);
		dest.writeString(mImei);
		dest.writeString(mModelName);
		dest.writeString(mAgreeDate);
		dest.writeInt(mAgreeState);
	}
	
	/**
	 * Android uses this to rebuild instances from a Parcel and to allocate typed arrays.
	 */
	public static final Parcelable.Creator<AgreeListParcel> CREATOR = new Parcelable.Creator<AgreeListParcel>() {
		
		@Override
		public AgreeListParcel[] newArray(int size) {
			return new AgreeListParcel[size];
		}
		
		@Override
		public AgreeListParcel createFromParcel(Parcel source) {
			return new AgreeListParcel(source);
		}
	};
	
	public AgreeListParcel() { }
	
	/**
	 * Reads fields in writeToParcel's order; a String that was written as null comes back as null.
	 */
	public AgreeListParcel(Parcel in) {
		mPhoneNumber = in.readString();
		mSerial = in.readString();
		mImei = in.readString();
		mModelName = in.readString();
		mAgreeDate = in.readString();
		mAgreeState = in.readInt();
	}
	
	public String getPhoneNumber() {
		return mPhoneNumber;
	}
	
	public String getSerial() {
		return mSerial;
	}
	
	public String getImei() {
		return mImei;
	}
	
	public String getModelName() {
		return mModelName;
	}
	
	public String getAgreeDate() {
		return mAgreeDate;
	}
	
	public int getAgreeState() {
		return mAgreeState;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		mPhoneNumber = phoneNumber;
	}
	
	public void setSerial(String serial) {
		mSerial = serial;
	}
	
	public void setImei(String imei) {
		mImei = imei;
	}
	
	public void setModelName(String modelName) {
		mModelName = modelName;
	}
	
	public void setAgreeDate(String agreeDate) {
		mAgreeDate = agreeDate;
	}
	
	public void setAgreeState(int agreeState) {
		mAgreeState = agreeState;
	}
}
