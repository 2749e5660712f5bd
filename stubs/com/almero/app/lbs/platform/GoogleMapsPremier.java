// Stands in for the Google Maps API Premier URL signer, which no registry serves: Google's published
// URL-signing scheme for its web services, with the key from the system property "lbs.urlsigner.key".
package com.almero.app.lbs.platform;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GoogleMapsPremier {
	
	public static class UrlSigner {
		/**
		 * Signs the URL's path and query with HMAC-SHA1 under the web-safe Base64 key, and appends
		 * the web-safe Base64 signature.
		 */
		public static String getSignedUrl(String url) throws InvalidKeyException, NoSuchAlgorithmException, IOException, URISyntaxException {
			URI uri = new URI(url);
			byte[] key = Base64.getUrlDecoder().decode(System.getProperty("lbs.urlsigner.key"));
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key, "HmacSHA1"));
			byte[] sig = mac.doFinal((uri.getRawPath() + "?" + uri.getRawQuery()).getBytes("UTF-8"));
			return url + "&signature=" + Base64.getUrlEncoder().encodeToString(sig);
		}
	}
}
