package com.almero.app.vprotection;

import static com.almero.app.vprotection.StartupTest.dialog;
import static com.almero.app.vprotection.StartupTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.almero.app.vprotection.activity.AgreeActivity;
import com.almero.app.vprotection.activity.AgreeListActivity;
import com.almero.app.vprotection.activity.LoginActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The terms screen on first start, and login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * These are the preferences the app reads IS_AGREE from. cancellingTheTermsCloses expects the
	 * flag to be unset when it starts.
	 */
	private final SharedPreferences terms = RuntimeEnvironment.getApplication().getSharedPreferences(VProtectionConfig.SHARED_PREF, 0);

	@Test
	public void termsShowOnFirstStartUntilAgreed() throws Exception {
		User user = User.start().tap(str(R.string.str_no_confirm));
		assertEquals(AgreeActivity.class, user.screen().getClass());
		// Request stays disabled until the terms are agreed.
		assertFalse(user.view("request").isEnabled());
		user.row(0); // the terms text opens in its dialog
		assertTrue(dialog(user).startsWith(str(R.string.str_certus_service_term_title) + "|Terms of service|1. This app sends commands"));
		// Agree-and-continue is tapped twice before the login screen shows.
		user.tap(str(R.string.str_certus_agree_continue)).tap(str(R.string.str_certus_agree_continue));
		assertEquals(LoginActivity.class, user.screen().getClass());
		assertTrue(terms.getBoolean(VProtectionConfig.IS_AGREE, false));
		// Once the flag is set, a new start goes straight to login.
		assertEquals(LoginActivity.class, login().screen().getClass());
	}

	@Test
	public void cancellingTheTermsCloses() throws Exception {
		User user = login().tap(str(R.string.str_cancel));
		// Cancelling the terms finishes the screen, so none is left.
		assertNull(user.screen());
		assertEquals(str(R.string.str_need_to_agree), user.toast());
		assertFalse(terms.getBoolean(VProtectionConfig.IS_AGREE, false));
	}

	@Test
	public void loginChecksTheAccount() throws Exception {
		terms.edit().putBoolean(VProtectionConfig.IS_AGREE, true).commit();
		User user = login();
		String logIn = str(R.string.str_certus_ivega_login);
		// The server's command list is shared across tests, so VAC checks are counted from this
		// point.
		int checks = Collections.frequency(Host.server.commands(), "VAC");
		assertEquals(str(R.string.str_certus_ivega_id_empty), user.tap(logIn).toast());
		assertEquals(str(R.string.str_certus_ivega_passwd_empty), user.type("vega_id", "owner1").tap(logIn).toast());
		// Empty fields are refused with a toast before any account check is sent.
		assertEquals(checks, Collections.frequency(Host.server.commands(), "VAC"));

		assertEquals(str(R.string.str_certus_ivega_invalid_account), user.type("vega_pw", "pass2").tap(logIn).toast());
		// A refused password is cleared from its field.
		assertEquals("", ((TextView) user.view("vega_pw")).getText().toString());
		user.type("vega_pw", "pass1").tap(logIn);
		assertEquals(AgreeListActivity.class, user.screen().getClass());
		assertEquals("owner1", user.screen().getIntent().getStringExtra(VProtectionConfig.VEGA_ID));
		// Exactly two checks reached the server: the wrong password and the right one.
		assertEquals(checks + 2, Collections.frequency(Host.server.commands(), "VAC"));
	}

	private static User login() throws Exception {
		return User.start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}
}
