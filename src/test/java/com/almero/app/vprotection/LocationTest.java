package com.almero.app.vprotection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almero.app.vprotection.activity.VProtectionCmdResultActivity;
import com.almero.app.vprotection.activity.VProtectionMapResultActivity;
import com.almero.app.vprotection.data.AgreeListParcel;
import com.almero.app.vprotection.fragment.VProtectionLocationFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DmsStandIn;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	/**
	 * Points as at() formats them, "latitude:longitude".
	 */
	private static final String NAMSAN = "37.5512:126.9882", BUSAN = "35.1796:129.0756";
	private final Application app = RuntimeEnvironment.getApplication();
	private final String[] periods = app.getResources().getStringArray(R.array.str_array_location_period);

	/** From the app's start to the map: owner1's second phone has one track point, in Yeouido. */
	@Test
	public void locatesPhoneOnMap() throws Exception {
		// Terms are already agreed, so the start goes through login without the terms screen.
		app.getSharedPreferences(VProtectionConfig.SHARED_PREF, 0).edit().putBoolean(VProtectionConfig.IS_AGREE, true).commit();
		// row(1, "request") presses the request view in the second phone's row of the phone list.
		User user = User.start().tap(app.getString(R.string.str_no_confirm)).type("vega_id", "owner1").type("vega_pw", "pass1")
				.tap(app.getString(R.string.str_certus_ivega_login)).row(1, "request").tap(app.getString(R.string.str_get_location))
				.click("location_time_layout").tap(periods[2]).type("password", "1234").tap(app.getString(R.string.str_request));

		assertTrue(user.read(), user.screen() instanceof VProtectionMapResultActivity);
		assertEquals(Arrays.asList("37.5219:126.9245"), pins(user));
		assertEquals(Arrays.asList(app.getString(R.string.str_current_time) + " | Seoul Yeongdeungpo-gu Yeouigongwon-ro 68"), strip(user));
		List<String> commands = Host.server.commands();
		assertEquals(VProtectionConfig.USER_GET_LOCATION, commands.get(commands.size() - 1));
		// The chosen period row, 2, reaches the map service as LISTS_TYPE.
		assertEquals(2, user.mapService.getIntent().getIntExtra("LISTS_TYPE", -1));
	}

	/** The solo phone's track alternates Namsan and Busan (no place within 50 km), so both show. */
	@Test
	public void trackingUpdateMovesPin() throws Exception {
		User user = openMap();
		String first = pins(user).get(0);
		// Waiting one update interval lets one tracking update run.
		user.waitMinutes(VProtectionConfig.UPDATE_TIME[0]);

		GoogleMap map = map(user);
		String second = pins(user).get(0);
		// After an update only the newest point has a marker. The earlier one is kept as a circle
		// at its position.
		assertEquals(1, map.getMarkers().size());
		assertEquals(1, map.getCircles().size());
		assertEquals(first, at(map.getCircles().get(0).getCenter()));
		assertEquals(new HashSet<>(Arrays.asList(NAMSAN, BUSAN)), new HashSet<>(Arrays.asList(first, second)));
		// The strip lists the newest entry first: the current time with the new point, then the
		// update label with the earlier point.
		assertEquals(Arrays.asList(app.getString(R.string.str_current_time) + " | " + shown(second),
				app.getString(R.string.str_update_time, VProtectionConfig.UPDATE_TIME[0]) + " | " + shown(first)), strip(user));
	}

	@Test
	public void failedUpdateShowsNetworkToast() throws Exception {
		User user = openMap();
		List<String> before = pins(user);
		// the stand-in can't be reached for the update (Host.up() restores the proxy)
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		user.waitMinutes(VProtectionConfig.UPDATE_TIME[0]);

		assertEquals(app.getString(R.string.str_loading_network_error), user.toast());
		assertEquals(before, pins(user));
		// A failed update keeps the pin and adds no circle and no strip entry.
		assertEquals(0, map(user).getCircles().size());
		assertEquals(1, strip(user).size());
	}

	/** The server can't be reached: the unknown-error screen. The phone's line holds no coordinates: the map, with no pin. */
	@Test
	public void failedRequestOrUnreadableLine() throws Exception {
		User user = locationScreen();
		// Port 1 has nothing listening, so the request cannot reach the server.
		System.setProperty("https.proxyPort", "1");
		user.tap(app.getString(R.string.str_request));
		assertEquals(VProtectionCmdResultActivity.class, user.screen().getClass());
		assertEquals(app.getString(R.string.str_result_err_unknown), text(user.screen().getWindow().getDecorView(), R.id.cmd_result_main_text));

		// a server whose phone has no track to send, so this test sends the line
		File data = File.createTempFile("dms", ".txt");
		// One account and one phone with no track lines. The location must then come over the
		// phone's line.
		Files.write(data.toPath(), List.of("account|solo|pass2", "phone|solo|IM-A870L|356938035643825|+821055550203|A870L0024680|2013-11-20|16|1234|62"));
		DmsStandIn trackless = DmsStandIn.start(data);
		data.delete();
		user = locationScreen();
		System.setProperty("https.proxyPort", String.valueOf(trackless.proxyPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(trackless.clientContext().getSocketFactory());
		// The phone side retries every 10 ms until the app listens on PORT, then sends one line
		// with no numbers in it.
		Thread phone = new Thread(() -> {
			for (;;)
				try (Socket line = new Socket(InetAddress.getLoopbackAddress(), VProtectionConfig.PORT)) {
					line.getOutputStream().write("north:east\n".getBytes(StandardCharsets.US_ASCII));
					return;
				} catch (IOException e) {
					LockSupport.parkNanos(10_000_000L);
				}
		});
		// As a daemon, a thread still retrying cannot keep the JVM alive.
		phone.setDaemon(true);
		phone.start();
		user.tap(app.getString(R.string.str_request));
		// The proxy and socket factory go back to the shared server only after the tap, because
		// the tap's request has to reach trackless.
		Host.up();
		assertTrue(user.read(), user.screen() instanceof VProtectionMapResultActivity);
		assertEquals(app.getString(R.string.str_fail_location), user.toast());
		assertEquals(0, pins(user).size());
	}

	/** The location screen as the service list opens it for the solo phone, every minute, password typed. */
	private User locationScreen() throws Exception {
		AgreeListParcel phone = new AgreeListParcel();
		phone.setPhoneNumber("+821055550203");
		phone.setModelName("IM-A870L");
		phone.setSerial("A870L0024680");
		phone.setImei("356938035643825");
		Intent intent = new Intent(app, VProtectionLocationFragment.class).putExtra(VProtectionConfig.PARCEL_DATA, phone)
				.putExtra(VProtectionConfig.VEGA_ID, "solo").putExtra(VProtectionConfig.PHONE_NUMBER, "01055550203")
				.putExtra(VProtectionConfig.SERVICE_INDEX, 9);
		// Period row 0 is the every-minute choice in the doc comment.
		return User.start(VProtectionLocationFragment.class, intent).click("location_time_layout").tap(periods[0]).type("password", "1234");
	}

	/** From the location screen up to the map. */
	private User openMap() throws Exception {
		User user = locationScreen().tap(app.getString(R.string.str_request));
		assertTrue(user.read(), user.screen() instanceof VProtectionMapResultActivity);
		return user;
	}

	private static GoogleMap map(User user) {
		return ((SupportMapFragment) ((FragmentActivity) user.screen()).getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private static List<String> pins(User user) {
		List<String> out = new ArrayList<>();
		map(user).getMarkers().forEach(m -> out.add(at(m.getPosition())));
		return out;
	}

	private static String at(LatLng p) {
		return p.latitude + ":" + p.longitude;
	}

	/** What the strip shows for the solo phone's point: its address without the first word. */
	private String shown(String point) {
		// Only Namsan has an address. Busan shows the no-address text. The first word is dropped:
		// "Korea Seoul Yongsan-gu ..." becomes "Seoul Yongsan-gu ...".
		String address = point.equals(NAMSAN) ? "Korea Seoul Yongsan-gu Namsangongwon-gil 105" : app.getString(R.string.str_no_address);
		return address.substring(address.indexOf(' ') + 1);
	}

	/** The address strip's entries, newest first: "time | address lines" (arrows between them skipped). */
	private static List<String> strip(User user) {
		ViewGroup strip = (ViewGroup) user.view("locations");
		List<String> out = new ArrayList<>();
		// Entries are at even indexes, with arrows between them, so the index steps by 2.
		for (int i = 0; i < strip.getChildCount(); i += 2) {
			View entry = strip.getChildAt(i);
			// The two address lines are joined, then trimmed, so an empty line adds nothing.
			out.add(text(entry, R.id.time) + " | " + (text(entry, R.id.address1) + text(entry, R.id.address2)).trim());
		}
		return out;
	}

	private static String text(View entry, int id) {
		return ((TextView) entry.findViewById(id)).getText().toString();
	}
}
