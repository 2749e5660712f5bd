package com.almero.app.vprotection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;

import java.io.File;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.DmsStandIn;

/**
 * Does what the phone and its installer would: starts the stand-in server (once per JVM) and, on
 * every call, points networking at it, makes the app's files folder, grants the manifest's
 * permissions, sets the line number and registers a small contacts provider.
 */
public class Host {
	public static DmsStandIn server;

	public static void up() throws Exception {
		// The server and the signing key are made once per JVM. Every later call only reapplies
		// what a test may have changed, such as the proxy port and the socket factory.
		if (server == null) {
			server = DmsStandIn.start(new File("stubs/standin/dms-data.txt"));
			// A random 32-byte key per run, URL-safe Base64, put where the code under test reads
			// lbs.urlsigner.key.
			byte[] key = new byte[32];
			new SecureRandom().nextBytes(key);
			System.setProperty("lbs.urlsigner.key", Base64.getUrlEncoder().encodeToString(key));
		}
		// the app's requests go over HTTPS; plain HTTP gets a closed port, so a request sent that way fails
		for (String scheme : new String[] { "http", "https" }) System.setProperty(scheme + ".proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		System.setProperty("https.proxyPort", String.valueOf(server.proxyPort()));
		// HTTPS clients use the server's own SSL context, so its certificate is accepted.
		HttpsURLConnection.setDefaultSSLSocketFactory(server.clientContext().getSocketFactory());
		new File("/data/data/com.almero.app.vprotection/files/images").mkdirs();

		Application app = RuntimeEnvironment.getApplication();
		// Every permission the manifest requests is granted, so permission checks pass.
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+821011112222");
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	/** Runs the main looper until done or about ms milliseconds have passed. */
	public static boolean waitFor(BooleanSupplier done, long ms) throws InterruptedException {
		// waited counts 10 ms sleeps, not wall time, so the limit is approximate. If done already
		// holds, it returns true without sleeping or idling.
		for (long waited = 0; !done.getAsBoolean(); waited += 10) {
			if (waited >= ms) return false;
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return true;
	}

	/** The phone's contacts: answers the Phone.CONTENT_URI query with a few names, sorted by name. */
	public static class Contacts extends ContentProvider {
		private static final String[][] PEOPLE = {
			{ "이지은", "010-3333-4444" }, { "Park Seojun", "010-4444-5555" }, { "김민수", "010-2222-3333" }, { "Choi Yujin", "010-6666-7777" } };

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// A copy is sorted, so PEOPLE keeps its order for the next query.
			String[][] rows = PEOPLE.clone();
			// Rows are sorted only when the sort order is DISPLAY_NAME. compareTo orders by UTF-16
			// code unit, so Latin names come before Hangul ones. Ids follow the returned order
			// from 1.
			if (Phone.DISPLAY_NAME.equals(sortOrder)) Arrays.sort(rows, (a, b) -> a[0].compareTo(b[0]));
			MatrixCursor cursor = new MatrixCursor(new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER });
			for (int i = 0; i < rows.length; i++) cursor.addRow(new Object[] { i + 1, rows[i][0], rows[i][1] });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
