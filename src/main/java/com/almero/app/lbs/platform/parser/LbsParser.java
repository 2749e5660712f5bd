package com.almero.app.lbs.platform.parser;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Results live in static arrays shared by every caller, so a second parse overwrites the first
 * caller's results.
 */
public class LbsParser {
	private static final String TAG = "LbsParser";
	
	//Return Result Code
	public static final int GEOCODING_STATUS_CODE__UNKNOWN_ERROR = 0;
	public static final int GEOCODING_STATUS_CODE__OK = 1;
	public static final int GEOCODING_STATUS_CODE__ZERO_RESULTS = 2;
	public static final int GEOCODING_STATUS_CODE__OVER_QUERY_LIMIT = 3;
	public static final int GEOCODING_STATUS_CODE__REQUEST_DENIED = 4;
	public static final int GEOCODING_STATUS_CODE__INVALID_REQUEST = 5;

	//JSON Parsing Result Code
	public static final int JSON_PARSING__OK = 6;
	public static final int JSON_PARSING__EXCEPTION_ERROR = 7;
	
	//GEOCODING STATUS parsing
	public static final int PARSING_GEOCODING = 1;
	
	
	//GEOCODING DATA
	public static String[] mAddr = null;
	public static double[] mLat = null;
	public static double[] mLng = null;
	
	public static void initData(){
		mAddr = null;
		mLat = null;
		mLng = null;
	}
	
	/**
	 * Returns one of the GEOCODING_STATUS_CODE values, or JSON_PARSING__EXCEPTION_ERROR when
	 * reading or parsing throws.
	 */
	public static int GoogleGeocoding_JSONParsing(final InputStream is, final int parsingMethod){
		int returnStatusCode = GEOCODING_STATUS_CODE__UNKNOWN_ERROR;
		
		try{
			// The buffer is sized by available(), which matches the whole body for a
			// ByteArrayInputStream; a stream that reports less is cut short.
			byte[] buffer = new byte[is.available()];
			while(is.read(buffer) != -1);
			
			String jString = new String(buffer, "UTF-8");
			
			// Any parsingMethod other than PARSING_GEOCODING skips parsing and returns
			// UNKNOWN_ERROR.
			switch(parsingMethod){
			case PARSING_GEOCODING:
				JSONObject jObject = new JSONObject(jString);
				JSONArray jArrayResults;
				
				if(jObject.equals(null))	returnStatusCode = GEOCODING_STATUS_CODE__UNKNOWN_ERROR;
				else{
					String status = jObject.getString("status");
					
					if(status.equals("OK")){
						jArrayResults = new JSONArray (jObject.getString("results"));
						final int nResults = jArrayResults.length();
						
						// "OK" with an empty results array still returns OK but leaves the arrays
						// as they were, possibly null after initData.
						if(nResults == 0)	returnStatusCode = GEOCODING_STATUS_CODE__OK;
						else{
							// mAddr, mLat and mLng are index-aligned: entry i of each comes from
							// result i.
							mAddr = new String[nResults];
							mLat = new double[nResults];
							mLng = new double[nResults];
							
							for(int i=0; i<nResults; i++){
								jObject = jArrayResults.getJSONObject(i);
								
								mAddr[i] = jObject.getString("formatted_address");
								
								String geometry = jObject.getString("geometry");
								JSONObject jObjectGeometry = new JSONObject(geometry);
								String location = jObjectGeometry.getString("location");
								JSONObject jObjectLocation = new JSONObject(location);
								String lat = jObjectLocation.getString("lat");
								String lng = jObjectLocation.getString("lng");
								
								// A missing key or a non-numeric lat or lng throws and is reported
								// as the parsing error code, which can leave the arrays only
								// partly filled.
								mLat[i] = Double.valueOf(lat);
								mLng[i] = Double.valueOf(lng);
							}
							returnStatusCode = GEOCODING_STATUS_CODE__OK;
						}
					}else if(status.equals("ZERO_RESULTS"))		returnStatusCode = GEOCODING_STATUS_CODE__ZERO_RESULTS;
					else if(status.equals("OVER_QUERY_LIMIT"))	returnStatusCode = GEOCODING_STATUS_CODE__OVER_QUERY_LIMIT;
					else if(status.equals("REQUEST_DENIED"))	returnStatusCode = GEOCODING_STATUS_CODE__REQUEST_DENIED;
					else if(status.equals("INVALID_REQUEST"))	returnStatusCode = GEOCODING_STATUS_CODE__INVALID_REQUEST;
					else returnStatusCode = GEOCODING_STATUS_CODE__UNKNOWN_ERROR;
				}
				break;
			}
		}catch(Exception e){
			returnStatusCode = JSON_PARSING__EXCEPTION_ERROR;
		}
		return returnStatusCode;
	}
}
