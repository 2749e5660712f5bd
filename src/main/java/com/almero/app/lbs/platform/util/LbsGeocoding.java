package com.almero.app.lbs.platform.util;

import android.content.Context;

import com.almero.app.lbs.platform.GoogleMapsPremier.UrlSigner;
import com.almero.app.lbs.platform.http.LbsHttpRequest;
import com.almero.app.lbs.platform.parser.LbsParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

/**
 * All request state is static, so every instance shares it and concurrent calls overwrite one
 * another's URL, status and address.
 */
public class LbsGeocoding {
	private static Context mContext = null;
	/**
	 * Set first by each lookup so callers can tell which kind of lookup produced the current
	 * results.
	 */
	public static int mGeocodingType = 0;  	//0: Location -> latlng  1: latlng -> Location
	public static String mRevAddr = null;
	private static int mStatusCode = LbsParser.GEOCODING_STATUS_CODE__UNKNOWN_ERROR;
	
	private static String mLocationName = null;
	private static String mLatLng = null;
	private static String mResponseBody = null;
	private static String mOrgUrl = null;
	private static String mSignedUrl = null;
	private static URL mUrlObj = null;
	private static InputStream mIs = null;
	
	/*
	 * REST API Interface Class
	 */
	public LbsHttpRequest httpRequest;

	
	/**
	 * The application context is stored statically; reverse lookups read its locale, so the last
	 * context passed is the one used.
	 */
	public LbsGeocoding(Context context){
		mContext = context.getApplicationContext();
	}

	/*
	 *  GOOGLE GEOCODING
	 *  INPUT: Location Name
	 *  OUTPUT: Longitude & Latitude
	 */
	public int getGoogleGeocoding(final CharSequence s, final int iTypeLanguage){
		mGeocodingType = 0;
		initGeocodingData();
		
		httpRequest = new LbsHttpRequest();
		
		String language = "";
		// Only 1 selects Korean; every other value falls back to English.
		if(iTypeLanguage == 1)	language = "&language=ko";
		else		language = "&language=en";
		
		try {
			mLocationName = s.toString();
			// The address is URL-encoded, but the client value after "&client=" is left empty
			// here.
			mOrgUrl = LbsHttpRequest.GOOGLE_GEOCODE_JSON_URL + language + "&address=" + URLEncoder.encode(mLocationName, "UTF-8") + "&client=";
			requestGeocoding();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Stays UNKNOWN_ERROR whenever encoding or the request fails, because initGeocodingData
		// resets it first.
		return mStatusCode;
	}
	
	/*
	 *  GOOGLE GEOCODING
	 *  INPUT: Longitude & Latitude
	 *  OUTPUT: Location Name
	 */	
	public int getGoogleRevGeocoding(final double latitude, final double longitude){
		// Zoom 21 takes the first branch below, which picks the first and most specific address.
		return getGoogleRevGeocoding(latitude, longitude, 21);
	}
	
	public int getGoogleRevGeocoding(final double latitude, final double longitude, final int zoomLevel){
		mGeocodingType = 1;
		initGeocodingData();
		
		httpRequest = new LbsHttpRequest();
		
		String displayLanguage = mContext.getResources().getConfiguration().locale.getDisplayLanguage();
		String language = "";		
		// Matches the locale's display name as text, so Korean is chosen only when that name reads
		// exactly "한국어"; any other locale gets English.
		if("한국어".equals(displayLanguage))	language = "&language=ko";
		else									language = "&language=en";
		
		mLatLng = String.valueOf(latitude) + "," + String.valueOf(longitude);
		mOrgUrl = LbsHttpRequest.GOOGLE_GEOCODE_JSON_URL + language + "&latlng=" + mLatLng + "&client=";
		
		requestGeocoding();
		
		// An OK status with zero results leaves mAddr null (initGeocodingData clears it), and no
		// address is picked.
		if(mStatusCode == LbsParser.GEOCODING_STATUS_CODE__OK && LbsParser.mAddr != null){
			/*
			 * 해당 범위의 주소를 모두 받은 상태(LbsParser.mAddr)에서 줌 레벨에 맞게 골라서 보여준다.
			 */
			final int addressesSize = LbsParser.mAddr.length;
			int selectIndex = 0;
			
			// Lower zoom picks an entry nearer the end of the list; e.g. with 6 addresses, zoom 10
			// gives index 2 and zoom 5 gives index 5, clamped to 0 for short lists.
			if(zoomLevel > 11)						selectIndex = 0;
			else if(zoomLevel > 9 && zoomLevel <= 11){
				selectIndex = addressesSize - 4;
				if(selectIndex<0)					selectIndex = 0;
			}
			else if(zoomLevel > 7 && zoomLevel <= 9){
				selectIndex = addressesSize - 3;
				if(selectIndex<0)					selectIndex = 0;
			}
			else if(zoomLevel > 5 && zoomLevel <= 7){
				selectIndex = addressesSize - 2;
				if(selectIndex<0)					selectIndex = 0;
			}
			else if(zoomLevel <= 5){
				selectIndex = addressesSize - 1;
				if(selectIndex<0)					selectIndex = 0;
			}
			mRevAddr = LbsParser.mAddr[selectIndex];
		}
		
		return mStatusCode;
	}
	
	public void initGeocodingData() {
		LbsParser.initData();
		mRevAddr = null;
		mStatusCode = LbsParser.GEOCODING_STATUS_CODE__UNKNOWN_ERROR;
		
		mLocationName = null;
		mLatLng = null;
		mResponseBody = null;
		mOrgUrl = null;
		mSignedUrl = null;
		mUrlObj = null;
		mIs = null;
	}
	
	public String getRevAddress(){
		return mRevAddr;
	}
	
	/**
	 * On any signing, URL or network failure the exception is printed and mStatusCode keeps its
	 * earlier value.
	 */
	public void requestGeocoding(){
		try {
			mSignedUrl = UrlSigner.getSignedUrl(mOrgUrl);
			mUrlObj = new URL(mSignedUrl);
			
			if(mUrlObj != null){
				mResponseBody = httpRequest.request(mUrlObj, "GET", null);
				mIs = new ByteArrayInputStream(mResponseBody.getBytes("UTF-8"));
				mStatusCode = LbsParser.GoogleGeocoding_JSONParsing(mIs, LbsParser.PARSING_GEOCODING);
			}
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
}
