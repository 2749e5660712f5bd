package com.almero.app.vprotection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.almero.app.vprotection.activity.AgreeActivity;
import com.almero.app.vprotection.activity.LoginActivity;
import com.almero.app.vprotection.protocol.protocolServiceManger;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DmsStandIn;

/** Start-up: model images, the version dialog and its branches, retry after a failed check, the key offer. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	/**
	 * The app's files directory as the test runtime lays it out; model images and the key file
	 * live here.
	 */
	private static final File FILES = new File("/data/data/com.almero.app.vprotection/files");
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The update offer for a newer version: it can be put off, so the "don't show again" box is
	 * shown.
	 */
	private final String UPDATE_AVAILABLE = shown(R.string.str_upgrade_title, "Version 21 is available.", true, R.string.str_no_confirm, R.string.str_upgrade_now);

	/** Points the requests at the stand-in again. */
	@After
	public void restore() throws Exception {
		// Other tests redirect the proxy port and SSL factory, so every test ends by pointing them
		// back.
		Host.up();
	}

	@Test
	public void storesMissingModelImagesAndOffersTheUpdate() throws Exception {
		Host.up();
		// With no stored images, start-up must fetch the ones it has no drawable for.
		for (File image : new File(FILES, "images").listFiles()) image.delete();
		User user = User.start();
		// IM-A850S has no bundled drawable: its image "IM-A850" is fetched and stored
		assertNotNull(ImageIO.read(new File(FILES, "images/IM-A850")));
		assertEquals(UPDATE_AVAILABLE, dialog(user));
		// Ticking "don't show again" stores the offered version, and with "21" stored a later
		// start shows the notice instead of the offer.
		user.tap(str(R.string.str_noti_again)).tap(str(R.string.str_no_confirm));
		assertEquals(AgreeActivity.class, user.screen().getClass());
		assertEquals("21", app.getSharedPreferences("FORWARD_INFO_PREF", 0).getString("PROTECTION_NOTI_PREF", null));
	}

	/** Each row: versionCode, the NCODE stored, the server, the dialog, the button tapped, then the screen (null: closed). */
	@Test
	public void versionStateBranches() throws Exception {
		// The data file is read when the second server starts, so it can be deleted right after.
		File data = File.createTempFile("dms", ".txt");
		Files.write(data.toPath(), List.of("version|18|21", "notice|N9|1|Closed for maintenance."));
		DmsStandIn stopping = DmsStandIn.start(data);
		data.delete();
		// The four rows cover these cases. versionCode 10 gets the unsupported dialog without the
		// box, and "update now" closes the app and opens the market. 20 with "21" stored gets the
		// notice. 22 gets no dialog. 21 against the second server gets its closing notice, and
		// "end" closes the app.
		Object[][] rows = {
			{ 10, "", null, shown(R.string.str_upgrade_title, "This version is no longer supported. Please install version 21.", false,
					R.string.str_upgrade_end, R.string.str_upgrade_now), str(R.string.str_upgrade_now), null },
			{ 20, "21", null, shown(R.string.str_noti, "The service will be checked on Sunday from 02:00 to 04:00.", true, R.string.str_no_confirm),
					str(R.string.str_no_confirm), LoginActivity.class },
			{ 22, "N7", null, null, null, LoginActivity.class },
			{ 21, "", stopping, shown(R.string.str_noti, "Closed for maintenance.", false, R.string.str_upgrade_end), str(R.string.str_upgrade_end), null } };
		for (Object[] row : rows) {
			// The installed versionCode is changed on the package info before each start.
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = (Integer) row[0];
			app.getSharedPreferences("FORWARD_INFO_PREF", 0).edit().putString("PROTECTION_NOTI_PREF", (String) row[1]).commit();
			app.getSharedPreferences(VProtectionConfig.SHARED_PREF, 0).edit().putBoolean(VProtectionConfig.IS_AGREE, true).commit();
			DmsStandIn server = row[2] == null ? Host.server : (DmsStandIn) row[2];
			User user = startVia(server.proxyPort(), server);
			assertEquals(row[3], dialog(user));
			if (row[4] != null) user.tap((String) row[4]);
			assertEquals(row[5], user.screen() == null ? null : user.screen().getClass());
			// The market link is the first intent sent outside the app.
			if (row[0].equals(10)) assertEquals("market://details?id=com.almero.app.vprotection", user.outside.get(0).getDataString());
		}
	}

	@Test
	public void retriesAFailedCheckThenGivesUp() throws Exception {
		// The port comes from a socket closed on leaving the try, so nothing is listening and
		// connections to it fail.
		int dead;
		try (ServerSocket socket = new ServerSocket(0)) {
			dead = socket.getLocalPort();
		}
		User user = startVia(dead, Host.server);
		String retry = shown(R.string.str_noti, str(R.string.str_upgrade_content_fail), false, R.string.str_no_confirm), ok = str(R.string.str_no_confirm);
		assertEquals(retry, dialog(user));
		// The server is reachable again before OK is tapped, so the retry succeeds and shows the
		// offer.
		Host.up();
		assertEquals(UPDATE_AVAILABLE, dialog(user.tap(ok)));

		// retried three times, the fourth failure gives up and closes the app
		user = startVia(dead, Host.server);
		for (int i = 0; i < 3; i++) assertEquals(retry, dialog(user.tap(ok)));
		assertEquals(shown(R.string.str_noti, str(R.string.str_upgrade_content_server_fail), false, R.string.str_no_confirm), dialog(user.tap(ok)));
		assertNull(user.tap(ok).screen());
	}

	/** No key, a key the server cannot use, or a damaged key file: the offered key is saved and the request resent. */
	@Test
	public void keyOfferIsSavedAndTheRequestResentEncrypted() throws Exception {
		Host.up();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A fresh key pair, so its public key is one the server cannot use.
		generator.initialize(1024);
		String stale = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
		File key = new File(FILES, "rsa_pub.key");
		for (String stored : new String[] { null, stale, "not a key" }) {
			key.delete();
			if (stored != null) Files.write(key.toPath(), stored.getBytes());
			// VAC is counted before, so exactly one answered check is expected per pass.
			int accountChecks = Collections.frequency(Host.server.commands(), "VAC");
			protocolServiceManger pm = new protocolServiceManger(app, "https://dms.example/apkmanager/Process/dms/dms_app_server.php", 3);
			assertEquals("IS", pm.checkVegaAccount("owner1", "pass1"));
			// The stored key must have been replaced by the offered one.
			assertNotEquals(stored, new String(Files.readAllBytes(key.toPath())));
			// the plain first request only got the key offer; the resent one was read and answered
			assertEquals(accountChecks + 1, Collections.frequency(Host.server.commands(), "VAC"));
		}
	}

	/** Starts the app with its requests sent through this proxy port to this server (User.start first points them at the stand-in). */
	private static User startVia(int proxyPort, DmsStandIn server) throws Exception {
		// Posted rather than run now, so it runs after User.start has pointed requests at the
		// default server and overrides that.
		new Handler(Looper.getMainLooper()).post(() -> {
			System.setProperty("https.proxyPort", String.valueOf(proxyPort));
			// The connection uses this server's client context, so its TLS connection is accepted.
			HttpsURLConnection.setDefaultSSLSocketFactory(server.clientContext().getSocketFactory());
		});
		return User.start();
	}

	/** The dialog shown: its title, texts and buttons joined by "|"; null when none. */
	static String dialog(User user) {
		String shown = user.read();
		int at = shown.indexOf("  -- dialog:\n");
		// 13 is the length of "  -- dialog:\n". Any toast after the dialog is cut off, and the
		// dialog's lines are joined with "|".
		return at < 0 ? null : shown.substring(at + 13).split("  -- toast:")[0].trim().replaceAll("\\s*\n\\s*", "|");
	}

	/** A version dialog as dialog() reads it: title, message, the "don't show again" box when shown, buttons. */
	private static String shown(int title, String message, boolean checkBox, int... buttons) {
		// A button reads as <text>, and the box reads as "[ ] " followed by its label.
		String shown = str(title) + "|" + message + (checkBox ? "|[ ] " + str(R.string.str_noti_again) : "");
		for (int button : buttons) shown += "|<" + str(button) + ">";
		return shown;
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
