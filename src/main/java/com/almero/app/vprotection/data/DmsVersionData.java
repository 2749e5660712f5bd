/*
 * Holds a state code, a return code and a message; getMessage decodes the stored message from
 * Base64 on each call. It builds the String with the platform default charset.
 */
package com.almero.app.vprotection.data;

import android.util.Base64;

public class DmsVersionData {
	
	private String mMessage;
	private String mRetCode;
	private int mState;
	
	public void setState(int state) {
		mState = state;
	}
	
	public void setMessage(String message) {
		mMessage = message;
	}
	
	public void setRetCode(String ret) {
		mRetCode = ret;
	}
	
	public int getState() {
		return mState;
	}
	
	public String getMessage() {
		return new String(Base64.decode(mMessage, Base64.DEFAULT));
	}
	
	public String getRetCode() {
		return mRetCode;
	}
}
