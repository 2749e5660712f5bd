package com.almero.app.lbs.platform;

import static com.almero.app.lbs.platform.parser.LbsParser.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.almero.app.lbs.platform.util.LbsGeocoding;
import com.almero.app.vprotection.Host;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LbsTest {
	private LbsGeocoding geocoding;

	@Before
	public void up() throws Exception {
		Host.up();
		geocoding = new LbsGeocoding(RuntimeEnvironment.getApplication());
	}

	@Test
	public void geocodesAddressToCoordinates() {
		assertEquals(GEOCODING_STATUS_CODE__OK, geocoding.getGoogleGeocoding("Gangnam-daero", 0));
		assertArrayEquals(new String[] { "Korea Seoul Gangnam-gu Gangnam-daero 396" }, mAddr);
		assertArrayEquals(new double[] { 37.4979 }, mLat, 0);
		assertArrayEquals(new double[] { 127.0276 }, mLng, 0);
		// Korean asked (type 1): the name is URL-encoded and the answer comes in Korean
		assertEquals(GEOCODING_STATUS_CODE__OK, geocoding.getGoogleGeocoding("강남대로", 1));
		assertArrayEquals(new String[] { "대한민국 서울특별시 강남구 강남대로 396" }, mAddr);
	}

	/** A point is answered with its address and the coarser ones; the zoom level picks among them. */
	@Test
	public void revGeocodingZoomChoice() {
		String[] levels = { "Korea Seoul Jung-gu Sejong-daero 110", "Korea Seoul Jung-gu Sejong-daero", "Korea Seoul Jung-gu", "Korea Seoul", "Korea" };
		int[][] zoomToLevel = { { 21, 0 }, { 12, 0 }, { 11, 1 }, { 10, 1 }, { 9, 2 }, { 8, 2 }, { 7, 3 }, { 6, 3 }, { 5, 4 }, { 0, 4 } };
		for (int[] z : zoomToLevel) {
			assertEquals("zoom " + z[0], GEOCODING_STATUS_CODE__OK, geocoding.getGoogleRevGeocoding(37.5663, 126.9779, z[0]));
			assertEquals("zoom " + z[0], levels[z[1]], geocoding.getRevAddress());
		}
		// Busan: no place within 50 km
		assertEquals(GEOCODING_STATUS_CODE__ZERO_RESULTS, geocoding.getGoogleRevGeocoding(35.1796, 129.0756, 15));
		assertNull(geocoding.getRevAddress());
	}

	@Test
	public void parserStatusCodesAndMalformedAnswer() {
		Object[][] statuses = { { "ZERO_RESULTS", GEOCODING_STATUS_CODE__ZERO_RESULTS }, { "OVER_QUERY_LIMIT", GEOCODING_STATUS_CODE__OVER_QUERY_LIMIT },
				{ "REQUEST_DENIED", GEOCODING_STATUS_CODE__REQUEST_DENIED }, { "INVALID_REQUEST", GEOCODING_STATUS_CODE__INVALID_REQUEST },
				{ "UNKNOWN_ERROR", GEOCODING_STATUS_CODE__UNKNOWN_ERROR } };
		for (Object[] s : statuses)
			assertEquals((String) s[0], s[1], parse("{\"status\":\"" + s[0] + "\",\"results\":[]}"));

		String a = "{\"formatted_address\":\"A\",\"geometry\":{\"location\":{\"lat\":1.5,\"lng\":-2}}}";
		String b = "{\"formatted_address\":\"B\",\"geometry\":{\"location\":{\"lat\":3,\"lng\":4.25}}}";
		assertEquals(GEOCODING_STATUS_CODE__OK, parse("{\"status\":\"OK\",\"results\":[" + a + "," + b + "]}"));
		assertArrayEquals(new String[] { "A", "B" }, mAddr);
		assertArrayEquals(new double[] { 1.5, 3 }, mLat, 0);
		assertArrayEquals(new double[] { -2, 4.25 }, mLng, 0);

		assertEquals(JSON_PARSING__EXCEPTION_ERROR, parse("{\"status\":\"OK\",\"results\":["));
		assertEquals(JSON_PARSING__EXCEPTION_ERROR, parse("{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"A\"}]}"));
	}

	private static int parse(String json) {
		return GoogleGeocoding_JSONParsing(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), PARSING_GEOCODING);
	}
}
