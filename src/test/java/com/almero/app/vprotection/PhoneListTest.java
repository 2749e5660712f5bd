package com.almero.app.vprotection;

import static com.almero.app.vprotection.StartupTest.dialog;
import static com.almero.app.vprotection.StartupTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.vprotection.activity.AgreeListActivity;
import com.almero.app.vprotection.activity.LoginActivity;
import com.almero.app.vprotection.activity.ServiceListActivity;
import com.almero.app.vprotection.activity.VProtectionHintsActivity;

import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The phone list: its rows and images, one phone, none, and its menu and back key. */
@RunWith(RobolectricTestRunner.class)
public class PhoneListTest {

	/** From the app's start: owner1's two phones, numbers in local form, each with its model image. */
	@Test
	public void listsSeveralPhonesWithTheirModelImages() throws Exception {
		// With the terms marked agreed, start-up goes past the agreement screen to login.
		agreed();
		// The start-up update dialog is dismissed first, then owner1 logs in.
		User user = User.start().tap(str(R.string.str_no_confirm)).type("vega_id", "owner1").type("vega_pw", "pass1").tap(str(R.string.str_certus_ivega_login));
		// The whole screen text is the failure message, so a mismatch shows what was listed.
		assertTrue(user.read(), user.read().contains("row 0: 01055550101 | IM-A850S | A850S0012345 | <Select>\n"
				+ "  row 1: 01055550102 | IM-A860K | A860K0067890 | <Select>\n"));
		// IM-A850S: the stored image IM-A850; IM-A860K: the bundled drawable
		Drawable downloaded = modelImage(user, 0), bundled = modelImage(user, 1);
		// The downloaded image is shown at half the stored file's width. For example, a 200-pixel
		// file gives a 100-pixel bitmap.
		int stored = ImageIO.read(new File("/data/data/com.almero.app.vprotection/files/images/IM-A850")).getWidth();
		assertEquals(stored / 2, ((BitmapDrawable) downloaded).getBitmap().getWidth());
		// The bundled image is recognised by the resource it was created from, not by its pixels.
		assertEquals(R.drawable.im860, shadowOf(bundled).getCreatedFromResId());

		// The row's request button opens the services for that phone, with its number in local
		// form.
		user.row(0, "request");
		assertEquals(ServiceListActivity.class, user.screen().getClass());
		assertEquals("01055550101", user.screen().getIntent().getStringExtra(VProtectionConfig.PHONE_NUMBER));
	}

	@Test
	public void onePhoneGoesStraightOn() throws Exception {
		// With a single phone the list opens the services straight away and sets ONLY_ONE_LIST.
		User user = phones("solo");
		assertEquals(ServiceListActivity.class, user.screen().getClass());
		Intent intent = user.screen().getIntent();
		assertEquals("01055550203", intent.getStringExtra(VProtectionConfig.PHONE_NUMBER));
		assertEquals("solo", intent.getStringExtra(VProtectionConfig.VEGA_ID));
		assertTrue(intent.getBooleanExtra(VProtectionConfig.ONLY_ONE_LIST, false));
		// Back from those services closes the app; no phone list is left beneath them.
		assertNull(user.back().screen());
	}

	@Test
	public void noPhoneShowsTheEmptyView() throws Exception {
		User user = phones("empty");
		assertEquals(View.VISIBLE, user.view("no_list").getVisibility());
		assertEquals(0, list(user).getCount());
	}

	@Test
	public void refreshReloadsAndHelpOpensTheHints() throws Exception {
		User user = phones("owner1");
		// One refresh must add exactly one USER_GET_REG_LIST, whatever the opening load sent.
		int loads = Collections.frequency(Host.server.commands(), "USER_GET_REG_LIST");
		user.tap(str(R.string.str_refresh));
		assertEquals(loads + 1, Collections.frequency(Host.server.commands(), "USER_GET_REG_LIST"));
		assertEquals(2, list(user).getCount());

		user.tap(str(R.string.str_help));
		assertEquals(VProtectionHintsActivity.class, user.screen().getClass());
		assertEquals(str(R.string.str_user_hints_content), ((TextView) user.view("user_hints_content")).getText().toString());
		// Back from the hints returns to the phone list.
		assertEquals(AgreeListActivity.class, user.back().screen().getClass());
	}

	@Test
	public void logoutOpensLogin() throws Exception {
		User user = phones("owner1").tap(str(R.string.str_logout));
		assertEquals(LoginActivity.class, user.screen().getClass());
		// Back from login closes the app, so the phone list did not stay beneath it.
		assertNull(user.back().screen());
	}

	/** Logout while solo's one phone is loading: its services don't open over the login screen. */
	@Test
	public void logoutWhileLoadingStaysOut() throws Exception {
		agreed();
		Host.up();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreeListActivity.class).putExtra(VProtectionConfig.VEGA_ID, "solo");
		AgreeListActivity list = Robolectric.buildActivity(AgreeListActivity.class, intent).setup().get();
		// Logout is chosen before the list has loaded.
		list.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
		// This runs the pending load, which finishes after the logout.
		new User().settle(); // the list arrives
		// Login is the first started screen, and the null next proves the services were never
		// started after it.
		assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void backAsksToConfirm() throws Exception {
		User user = phones("owner1").back();
		// The format is title|message|<button>|<button>, as dialog() reads it.
		assertEquals(str(R.string.str_info) + "|" + str(R.string.str_finish) + "|<" + str(R.string.str_cancel) + ">|<" + str(R.string.str_no_confirm) + ">", dialog(user));
		assertEquals(AgreeListActivity.class, user.tap(str(R.string.str_cancel)).screen().getClass());
		assertNull(user.back().tap(str(R.string.str_no_confirm)).screen());
	}

	/** The terms were agreed before, as the app stores it. */
	private static void agreed() {
		// commit() writes at once, so the flag is stored before the activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(VProtectionConfig.SHARED_PREF, 0).edit().putBoolean(VProtectionConfig.IS_AGREE, true).commit();
	}

	/** The phone list as login opens it. */
	private static User phones(String account) throws Exception {
		agreed();
		return User.start(AgreeListActivity.class, new Intent(RuntimeEnvironment.getApplication(), AgreeListActivity.class).putExtra(VProtectionConfig.VEGA_ID, account));
	}

	private static ListView list(User user) {
		return ((ListActivity) user.screen()).getListView();
	}

	private static Drawable modelImage(User user, int row) {
		// A fresh row view is built from the adapter, so this works for rows not on screen.
		return ((ImageView) list(user).getAdapter().getView(row, null, list(user)).findViewById(R.id.model_image)).getDrawable();
	}
}
