/*
 * Parcelable command payload, such as the COMMAND extra the map activity forwards to MapService.
 * It holds a list of requested API names plus phone, credential, mask, result-contact and
 * device-identity values. writeToParcel and the Parcel constructor use one fixed field order and
 * must stay in step, because Parcel values are read back by position.
 */
package com.almero.app.vprotection.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DmsCmdDataParcel implements Parcelable {
	/**
	 * Created eagerly so the Parcel constructor can read into it and setRequestApi can append
	 * without a null check.
	 */
	private List<String> mRequestApi = new ArrayList<String>();
	private String mPhoneNumber;
	private String mPhonePassword;
	private int mDeleteMask;
	private String mHoldString;
	private String mResultEmail;
	private String mResultSMS;
	private String mVegaId;
	private String mSerial;
	private String mImei;
	private String mModel;
	private String mVegaPw;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The list goes first, then the remaining fields in declaration order; the constructor
		// below reads them in exactly this sequence.
		dest.writeStringList(mRequestApi);
		dest.writeString(mPhoneNumber);
		dest.writeString(mPhonePassword);
		dest.writeInt(mDeleteMask);
		dest.writeString(mHoldString);
		dest.writeString(mResultEmail);
		dest.writeString(mResultSMS);
		dest.writeString(mVegaId);
		dest.writeString(mSerial);
		dest.writeString(mImei);
		dest.writeString(mModel);
		dest.writeString(mVegaPw);
	}
	
	
	public static final Parcelable.Creator<DmsCmdDataParcel> CREATOR = new Parcelable.Creator<DmsCmdDataParcel>() {

		@Override
		public DmsCmdDataParcel createFromParcel(Parcel source) {
			return new DmsCmdDataParcel(source);
		}

		@Override
		public DmsCmdDataParcel[] newArray(int size) {
			return new DmsCmdDataParcel[size];
		}
		
	};
	
	public DmsCmdDataParcel() {}
	
	public DmsCmdDataParcel(Parcel in) {
		// readStringList fills the existing list in place.
		in.readStringList(mRequestApi);
		mPhoneNumber = in.readString();
		mPhonePassword = in.readString();
		mDeleteMask = in.readInt();
		mHoldString = in.readString();
		mResultEmail = in.readString();
		mResultSMS = in.readString();
		mVegaId = in.readString();
		mSerial = in.readString();
		mImei = in.readString();
		mModel = in.readString();
		mVegaPw = in.readString();
	}
	
	/**
	 * Returns the live list, so a caller's changes affect what gets parceled.
	 */
	public List<String> getRequestApi() {
		return mRequestApi;
	}
	
	/**
	 * Appends rather than replaces; calling it twice yields two entries, even for the same name.
	 */
	public void setRequestApi(String api) {
		mRequestApi.add(api);
	}
	
	public String getPhoneNumber() {
		return mPhoneNumber;
	}
	
	public void setPhoneNumber(String phone) {
		mPhoneNumber = phone;
	}
	
	public String getPhonePassword() {
		return mPhonePassword;
	}
	
	public void setPhonePassword(String password) {
		mPhonePassword = password;
	}
	
	public int getDeleteMask() {
		return mDeleteMask;
	}
	
	public void setDeleteMask(int mask) {
		mDeleteMask = mask;
	}
	
	public String getHoldString() {
		return mHoldString;
	}
	
	public void setHoldString(String hold) {
		mHoldString = hold;
	}
	
	public String getResultEmail() {
		return mResultEmail;
	}
	
	public void setResultEmail(String email) {
		mResultEmail = email;
	}
	
	public String getResultSMS() {
		return mResultSMS;
	}
	
	public void setResultSMS(String sms) {
		mResultSMS = sms;
	}
	
	public String getVegaId() {
		return mVegaId;
	}
	
	public void setVegaId(String vegaId) {
		mVegaId = vegaId;
	}
	
	public String getSerial() {
		return mSerial;
	}
	
	public void setSerial(String serial) {
		mSerial = serial;
	}
	
	public String getImei() {
		return mImei;
	}
	
	public void setImei(String imei) {
		mImei = imei;
	}
	
	public String getModel() {
		return mModel;
	}
	
	public void setModel(String model) {
		mModel = model;
	}
	
	public String getVegaPw() {
		return mVegaPw;
	}
	
	public void setVegaPw(String vegapw) {
		mVegaPw = vegapw;
	}
}
