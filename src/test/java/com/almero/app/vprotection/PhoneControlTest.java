package com.almero.app.vprotection;

import static com.almero.app.vprotection.ServiceListTest.assertResult;
import static com.almero.app.vprotection.ServiceListTest.field;
import static com.almero.app.vprotection.ServiceListTest.services;
import static com.almero.app.vprotection.ServiceListTest.shown;
import static com.almero.app.vprotection.ServiceListTest.since;
import static com.almero.app.vprotection.ServiceListTest.str;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.almero.app.vprotection.activity.VProtectionCmdResultActivity;
import com.almero.app.vprotection.data.DmsCmdDataParcel;
import com.almero.app.vprotection.fragment.VProtectionBatInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forwarding, ring mode and battery: service list -> screen -> request -> result. */
@RunWith(RobolectricTestRunner.class)
public class PhoneControlTest {

	/**
	 * Types the phone password, taps request and returns the command the screen handed to the
	 * protocol, read from its private mCmdData. Callers then check the mask and strings that went
	 * out, not just the screen that followed.
	 */
	private static DmsCmdDataParcel send(User user) throws Exception {
		Activity screen = user.type("password", "1234").screen();
		user.tap(str(R.string.str_request));
		return field(screen, "mCmdData");
	}

	@Test
	public void forwardingToAnEmailOrANumberAndItsCancel() throws Exception {
		String done = str(R.string.str_result_title_complete);
		User user = services(0);
		// Way 0 forwards to an email address and way 1 to a number. Each pass ends by cancelling,
		// so the next pass starts with forwarding not set.
		for (int way = 0; way < 2; way++) {
			// Way 1 taps row 1 and then row 0. The two ways are told apart below by their masks,
			// 0x0c and 0x0f.
			user.tap(str(R.string.str_call_forward)).click("recv_info").row(way == 0 ? 0 : 1);
			if (way == 1) user.row(0);
			user.tap("OK");
			String what = shown(user, "recv_sub");
			if (way == 0) {
				// Typing an address and then clearing it must disable request again. The button
				// follows the current text, not whether text was ever entered.
				user.click("type_info").row(1).type("type_edittext", "me@example.com").type("type_edittext", "");
				assertFalse(user.view("request").isEnabled());
			}
			user.type("type_edittext", way == 0 ? "me@example.com" : "01098765432");
			// The command count is taken before sending, so since(before) holds only this
			// request's commands.
			int before = Host.server.commands().size();
			DmsCmdDataParcel sent = send(user);
			assertResult(user, done, str(R.string.str_result_success_forward, what));
			assertEquals(str(R.string.str_result_success_forward_desc, str(way == 0 ? R.string.str_remote_return_email : R.string.str_remote_return_phone)),
					shown(user, "cmd_result_sub_text"));
			// The email address travels in the hold string and the number in the result SMS.
			assertEquals(way == 0 ? 0x0c : 0x0f, sent.getDeleteMask());
			assertEquals(way == 0 ? "me@example.com" : "01098765432", way == 0 ? sent.getHoldString() : sent.getResultSMS());
			assertEquals(asList("USER_SET_FORWARD"), since(before));

			// Reopening after a success shows already_set instead of the request form. Sending
			// from there goes out with mask 0, which is the cancel.
			user.tap("OK").tap(str(R.string.str_call_forward));
			assertTrue(user.view("already_set").isShown());
			assertFalse(user.view("request_layout").isShown());
			assertEquals(0, send(user).getDeleteMask());
			assertResult(user, done, str(R.string.str_result_success_forward_cancel));
			user.tap("OK").tap(str(R.string.str_call_forward));
			assertFalse(user.view("already_set").isShown());
			// Back to the service list, where the next pass taps the service again.
			user.back();
		}
	}

	@Test
	public void ringModeSoundMuteOrVibrate() throws Exception {
		User user = services(0);
		for (int mode = 0; mode < 3; mode++) {
			user.tap(str(R.string.str_get_sound_vib)).click("type_layout").row(mode);
			String name = shown(user, "type_content");
			int before = Host.server.commands().size();
			// Row n is sent as mask 1 << n, so rows 0, 1 and 2 give 1, 2 and 4.
			assertEquals(1 << mode, send(user).getDeleteMask());
			assertResult(user, str(R.string.str_result_title_complete), str(R.string.str_result_success_setting, name));
			assertEquals(asList("USER_SET_SETTING"), since(before));
			user.tap("OK");
		}
	}

	@Test
	public void batteryLevelIsShownStoredAndShownAgain() throws Exception {
		User user = services(0).tap(str(R.string.str_get_battery_info));
		// Before any check, recent_time shows the "no recent info" text.
		assertEquals(str(R.string.str_no_recent_info), shown(user, "recent_time"));
		// Mask 0 is a plain level request. Its answer stays on the battery screen instead of
		// opening the result screen.
		assertEquals(0, send(user).getDeleteMask());
		assertEquals(VProtectionBatInfoFragment.class, user.screen().getClass());
		// Spaces are stripped so "80 %" and "80%" both pass.
		assertEquals("80%", shown(user, "bat_recent_info").replace(" ", ""));
		String checked = shown(user, "recent_time");
		assertNotEquals(str(R.string.str_no_recent_info), checked);

		// Reopening shows the same level and the same check time, so both were stored and are
		// shown again unchanged.
		user.back().tap(str(R.string.str_get_battery_info));
		assertEquals("80%", shown(user, "bat_recent_info").replace(" ", ""));
		assertEquals(checked, shown(user, "recent_time"));
	}

	@Test
	public void ecoModeIsSentWithTheResultNumber() throws Exception {
		// Row 1 of the command type is eco mode. It is sent with mask 1 and carries the result
		// number.
		User user = services(0).tap(str(R.string.str_get_battery_info)).click("cmd_type_layout").row(1);
		int before = Host.server.commands().size();
		DmsCmdDataParcel sent = send(user);
		assertResult(user, str(R.string.str_result_title_complete), str(R.string.str_result_success_eco));
		assertEquals(1, sent.getDeleteMask());
		assertEquals("01011112222", sent.getResultSMS());
		assertEquals(asList("USER_GET_BATTERY_INFO"), since(before));
	}

	@Test
	public void unreachableServerGivesTheUnknownErrorScreen() throws Exception {
		for (int service : new int[] { R.string.str_get_sound_vib, R.string.str_get_battery_info }) {
			User user = services(0).tap(str(service));
			// Port 1 makes the request fail to connect, and each service must show the
			// unknown-error result. This is set after services() because User.start points
			// requests back at the server, so it is set again on each pass.
			System.setProperty("https.proxyPort", "1");
			send(user);
			assertEquals(VProtectionCmdResultActivity.class, user.screen().getClass());
			assertEquals(str(R.string.str_result_err_unknown), shown(user, "cmd_result_main_text"));
		}
	}
}
