/*
 * Parcelable report record; the map activity reads latitude from its number field, longitude from
 * its name field, address words from its content field, and keeps a row index in idx.
 * writeToParcel and the Parcel constructor share one field order. A static helper optionally
 * Base64-decodes a string as UTF-8.
 */
package com.almero.app.vprotection.data;

import android.os.Parcel;
import android.os.Parcelable;

import net.iharder.Base64;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DmsCmdReportParcel implements Parcelable {
	/**
	 * Created up front so the Parcel constructor and setRequestApi can add to it directly.
	 */
	private List<String> mRequestApi = new ArrayList<String>();
	
	private String mResult;
	private String mDetail;
	/**
	 * The map activity stores a row's child position here as text.
	 */
	private String mIdx;
	
	private String mType;
	private String mName;
	private String mNumber;
	private String mDate;
	private String mContent;
	private String mState;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The constructor reads in this same order: the list, then result, detail and idx, then
		// the six content fields.
		dest.writeStringList(mRequestApi);
	
		dest.writeString(mResult);
		dest.writeString(mDetail);
		dest.writeString(mIdx);
		
		dest.writeString(mType);
		dest.writeString(mName);
		dest.writeString(mNumber);
		dest.writeString(mDate);
		dest.writeString(mContent);
		dest.writeString(mState);
	}
	
	public static final Parcelable.Creator<DmsCmdReportParcel> CREATOR = new Parcelable.Creator<DmsCmdReportParcel>() {

		@Override
		public DmsCmdReportParcel createFromParcel(Parcel source) {
			return new DmsCmdReportParcel(source);
		}

		@Override
		public DmsCmdReportParcel[] newArray(int size) {
			return new DmsCmdReportParcel[size];
		}
		
	};
	
	public DmsCmdReportParcel(){}
	
	public DmsCmdReportParcel(Parcel in){
		in.readStringList(mRequestApi);
		mResult = in.readString();
		mDetail = in.readString();
		mIdx = in.readString();
		
		mType = in.readString();
		mName = in.readString();
		mNumber = in.readString();
		mDate = in.readString();
		mContent = in.readString();
		mState = in.readString();
	}
	
	public List<String> getRequestApi() {
		return mRequestApi;
	}
	
	/**
	 * Appends to the list rather than replacing it.
	 */
	public void setRequestApi(String request) {
		mRequestApi.add(request);
	}
	
	public String getResult() {
		return mResult;
	}
	
	public void setResult(String result) {
		mResult = result;
	}
	
	public String getDetail() {
		return mDetail;
	}
	
	public void setDetail(String detail) {
		mDetail = detail;
	}
	
	public String getIdx() {
		return mIdx;
	}
	
	public void setIdx(String idx) {
		mIdx = idx;
	}
	
	public void setType(String type) {
		mType = type;
	}
	
	public String getType() {
		return mType;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	public String getName() {
		return mName;
	}
	
	public void setNumber(String number) {
		mNumber = number;
	}
	
	public String getNumber() {
		return mNumber;
	}
	
	public void setDate(String date) {
		mDate = date;
	}
	
	public String getDate() {
		return mDate;
	}
	
	public void setContent(String content) {
		mContent = content;
	}
	
	public String getContent() {
		return mContent;
	}
	
	public void setState(String state) {
		mState = state;
	}
	
	public String getState() {
		return mState;
	}
	
	/**
	 * Returns source unchanged when state is false; otherwise it decodes the Base64 text and reads
	 * the bytes as UTF-8. If decoding throws an IOException, the error is logged and the source
	 * string is returned as is.
	 */
	public static String base64Decoding(String source, boolean state) {
		String result = source;
		
		if(state) {
			try {
				result = new String(Base64.decode(source), "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
}
