package com.almero.app.vprotection;

import static com.almero.app.vprotection.VProtectionConfig.PARCEL_DATA;
import static com.almero.app.vprotection.VProtectionConfig.PHONE_NUMBER;
import static com.almero.app.vprotection.VProtectionConfig.SERVICE_INDEX;
import static com.almero.app.vprotection.VProtectionConfig.VEGA_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ListActivity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.almero.app.vprotection.activity.AgreeListActivity;
import com.almero.app.vprotection.activity.LoginActivity;
import com.almero.app.vprotection.activity.ServiceListActivity;
import com.almero.app.vprotection.activity.VProtectionCmdResultActivity;
import com.almero.app.vprotection.data.AgreeListParcel;
import com.almero.app.vprotection.fragment.VProtectionBatInfoFragment;
import com.almero.app.vprotection.fragment.VProtectionCallLogsFragment;
import com.almero.app.vprotection.fragment.VProtectionCmdSendFragment;
import com.almero.app.vprotection.fragment.VProtectionLocationFragment;
import com.almero.app.vprotection.fragment.VProtectionRemoteControlFragment;
import com.almero.app.vprotection.fragment.VProtectionSoundBellFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service list, and the steps the service tests share. */
@RunWith(RobolectricTestRunner.class)
public class ServiceListTest {

	/** The service list of owner1's phone n (0: 010-5555-0101, 1: 010-5555-0102), opened from the phone list. */
	static User services(int phone) throws Exception {
		// Opens the phone list the way login does, by passing the account as VEGA_ID, which skips
		// start-up and login.
		Intent login = new Intent(RuntimeEnvironment.getApplication(), AgreeListActivity.class).putExtra(VEGA_ID, "owner1");
		return User.start(AgreeListActivity.class, login).row(phone, "request");
	}

	static String str(int id, Object... args) {
		// The args fill the string's format placeholders.
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	static String shown(User user, String id) {
		return ((TextView) user.view(id)).getText().toString();
	}

	/** A screen's private field, e.g. mCmdData: the command it handed to the protocol. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object screen, String name) throws Exception {
		// getDeclaredField sees only fields declared on the screen's own class. A field declared
		// in a superclass throws NoSuchFieldException.
		Field f = screen.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(screen);
	}

	/** The request_api values the stand-in received after the first n. */
	static List<String> since(int n) {
		List<String> all = Host.server.commands();
		// subList is a view of the list, so it is copied; otherwise later commands could change
		// the result after it is returned.
		return new ArrayList<>(all.subList(n, all.size()));
	}

	static void assertResult(User user, String title, String main) {
		// The whole screen text is the failure message when the result screen did not open.
		assertEquals(user.read(), VProtectionCmdResultActivity.class, user.screen().getClass());
		// The title is a CharSequence, so it is turned into a String before comparing.
		assertEquals(title, String.valueOf(user.screen().getActionBar().getTitle()));
		assertEquals(main, shown(user, "cmd_result_main_text"));
	}

	@Test
	public void eachRowOpensItsScreenForThePhoneAndLogoutLeavesIt() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences(VProtectionConfig.SHARED_PREF, 0).edit()
				.putBoolean(VProtectionConfig.IS_AGREE, true).commit();
		User user = User.start().tap("OK").type("vega_id", "solo").type("vega_pw", "pass2")
				.tap(str(R.string.str_certus_ivega_login));
		assertEquals(ServiceListActivity.class, user.screen().getClass());

		// There are twelve rows. Null rows open no screen and must be disabled.
		Class<?>[] screens = { null, VProtectionCmdSendFragment.class, VProtectionCmdSendFragment.class,
				VProtectionCmdSendFragment.class, VProtectionCmdSendFragment.class, null,
				VProtectionCallLogsFragment.class, VProtectionRemoteControlFragment.class, null,
				VProtectionLocationFragment.class, VProtectionBatInfoFragment.class, VProtectionSoundBellFragment.class };
		ListAdapter rows = ((ListActivity) user.screen()).getListAdapter();
		assertEquals(screens.length, rows.getCount());
		for (int row = 0; row < screens.length; row++) {
			assertEquals(screens[row] != null, rows.isEnabled(row));
			if (screens[row] == null) continue;
			Intent intent = user.row(row).screen().getIntent();
			assertEquals(screens[row], user.screen().getClass());
			// Each screen gets its row index, the account, the phone number in local form and the
			// phone's parcel.
			assertEquals(row, intent.getIntExtra(SERVICE_INDEX, -1));
			assertEquals("solo", intent.getStringExtra(VEGA_ID));
			assertEquals("01055550203", intent.getStringExtra(PHONE_NUMBER));
			assertEquals("356938035643825", ((AgreeListParcel) intent.getParcelableExtra(PARCEL_DATA)).getImei());
			// Cancel must return to the service list, where the next row is tapped.
			assertEquals(ServiceListActivity.class, user.click("cancel").screen().getClass());
		}
		assertTrue(user.read().contains(str(R.string.str_hold_and_del) + " | " + str(R.string.str_hold_and_del_desc)));

		user.tap(str(R.string.str_logout));
		assertEquals(LoginActivity.class, user.screen().getClass());
	}
}
