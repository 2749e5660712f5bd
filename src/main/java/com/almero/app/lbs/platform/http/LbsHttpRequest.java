package com.almero.app.lbs.platform.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends a single HTTP request and returns the response body decoded as UTF-8; each call opens and
 * disconnects its own connection.
 */
public class LbsHttpRequest {
	private static final String TAG = "LbsHttpRequest";
	
	public static final String GOOGLE_GEOCODE_JSON_URL = "https://maps.googleapis.com/maps/api/geocode/json?sensor=true";
	public static final String GOOGLE_GEOCODE_XML_URL = "https://maps.googleapis.com/maps/api/geocode/xml?sensor=true";
	
	public String request(URL url, String method, Map<String, Object> params) throws IOException {
		InputStream inputStream = null;
		HttpURLConnection mConn = (HttpURLConnection) url.openConnection();
		mConn.setRequestMethod(method);
		mConn.setReadTimeout(10000);
		mConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		mConn.setDoInput(true);
		
		// Only an exact "POST" writes a body, and only then are params encoded; for GET, params
		// are ignored.
		if(method.equals("POST")) {
			mConn.setDoOutput(true);
			String paramStr = buildParameters(params);
			OutputStream outputStream = mConn.getOutputStream();
			outputStream.write(paramStr.getBytes("UTF-8"));
			outputStream.flush();
			outputStream.close();
		}
		
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			inputStream = mConn.getInputStream();
			while(true) {
				int readLen = inputStream.read(buf);
				// A read of 0 or -1 ends the loop, so the whole body is buffered before decoding
				// and a multibyte character is never split.
				if (readLen < 1)
					break;
				byteArrayOutputStream.write(buf, 0, readLen);
			}
			return new String(byteArrayOutputStream.toByteArray(), "UTF-8");
		} catch (IOException e) {
			// Only a 500 response has its error body read and printed; any other failure rethrows
			// at once without reading the error stream.
			if(mConn.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				byteArrayOutputStream.reset();
				InputStream err = mConn.getErrorStream();
				// A 500 with no body gives no error stream.
				while(err != null) {
					int readLen = err.read(buf);
					if(readLen < 1)
						break;
					byteArrayOutputStream.write(buf, 0, readLen);
				}
				String output = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
				System.err.println(output);
			}
			throw e;
		} finally {
			if(inputStream != null) {
				inputStream.close();
			}
			if(mConn != null) {
				mConn.disconnect();
			}
		}
	}

	/**
	 * Joins params as key=value pairs with "&", e.g. {a=1, b="x y"} gives "a=1&b=x+y"; only values
	 * are URL-encoded, keys go in as given, and null params give "".
	 */
	protected String buildParameters(Map<String, Object> params) throws IOException{
		if(params != null) {
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for(String key : params.keySet()) {
				if(first) {
					first = false;
				} else {
					sb.append("&");
				}
				sb.append(key + "=");
				// String.valueOf turns a null value into the text "null" rather than failing.
				sb.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
			}
			return sb.toString();
		} else {
			return "";
		}
	}
}
