package com.almero.app.vprotection;

import static com.almero.app.vprotection.ServiceListTest.assertResult;
import static com.almero.app.vprotection.ServiceListTest.field;
import static com.almero.app.vprotection.ServiceListTest.services;
import static com.almero.app.vprotection.ServiceListTest.shown;
import static com.almero.app.vprotection.ServiceListTest.since;
import static com.almero.app.vprotection.ServiceListTest.str;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.TextView;

import com.almero.app.vprotection.activity.CmdSearchPBActivity;
import com.almero.app.vprotection.activity.ServiceListActivity;
import com.almero.app.vprotection.data.DmsCmdDataParcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Wipe, lock, unlock, lock and wipe: service list -> screen -> request -> result screen. */
@RunWith(RobolectricTestRunner.class)
public class CommandTest {

	@Test
	public void wipeAsksForTheAreaAndWarnsBeforeSending() throws Exception {
		// Row 0 of the area dialog is the area whose name the next line expects in area_type.
		User user = services(0).tap(str(R.string.str_user_data_del)).click("wipe_area_layout").row(0).tap("OK");
		assertEquals(str(R.string.str_wipe_internal), shown(user, "area_type"));
		Activity wipe = user.type("password", "1234").screen();
		// Commands are counted before the tap, so since(before) holds only what this screen sent.
		int before = Host.server.commands().size();
		user.tap(str(R.string.str_request));
		// The first Request tap only raises the wipe warning. Cancelling it must keep the same
		// screen and send nothing.
		assertEquals(str(R.string.str_warning_wipe), ((TextView) user.dialog().findViewById(android.R.id.message)).getText().toString());
		user.tap(str(R.string.str_cancel));
		assertSame(wipe, user.screen());
		assertEquals(0, since(before).size());

		// The warning's Send button has the same label as Request, so the same text is tapped
		// twice.
		user.tap(str(R.string.str_request)).tap(str(R.string.str_request)); // the warning's Send
		assertResult(user, str(R.string.str_result_title_complete), str(R.string.str_result_success_del));
		assertEquals(asList("USER_DATA_DEL"), since(before));
		// Area row 0 must leave delete mask 3 in the command data.
		assertEquals(3, ((DmsCmdDataParcel) field(wipe, "mCmdData")).getDeleteMask());
	}

	@Test
	public void lockUnlockAndLockAndWipeSendTheirCommands() throws Exception {
		String lost = str(R.string.str_user_text_default);
		// An empty message is sent as the default lost-phone text. A null message means the screen
		// has no message field, so typing it and checking the hold string are skipped.
		Object[][] cases = { // row, message typed, message sent, request_api sent, result text
			{ R.string.str_user_set_hold, "Found? Call 010-1234-5678", "Found? Call 010-1234-5678", asList("USER_SET_HOLD"), R.string.str_result_success_hold },
			{ R.string.str_user_set_hold, "", lost, asList("USER_SET_HOLD"), R.string.str_result_success_hold },
			{ R.string.str_user_unlock_hold, null, null, asList("USER_UNLOCK_HOLD"), R.string.str_result_success_unlock },
			{ R.string.str_hold_and_del, "Mine", "Mine", asList("USER_DATA_DEL", "USER_SET_HOLD"), R.string.str_result_success_delete_hold } };
		User user = services(0);
		for (Object[] c : cases) {
			user.tap(str((Integer) c[0]));
			if (c[1] != null) {
				user.type("cmd_user_text", (String) c[1]);
				// The counter reads as the typed length, then the length label, e.g. "4 " plus the
				// label for "Mine".
				assertEquals(((String) c[1]).length() + " " + str(R.string.str_hold_text_length), shown(user, "text_length"));
			}
			// Only the lock-and-wipe screen shows the wipe section, and it needs an area picked
			// before sending.
			if (user.view("cmd_wipe_layout").isShown()) user.click("wipe_area_layout").row(0).tap("OK");
			Activity screen = user.type("password", "1234").screen();
			int before = Host.server.commands().size();
			user.tap(str(R.string.str_request));
			// Only screens that warn before sending show a dialog. Its button shares the Request
			// label.
			if (user.dialog() != null) user.tap(str(R.string.str_request));
			assertResult(user, str(R.string.str_result_title_complete), str((Integer) c[4]));
			assertEquals(c[3], since(before));
			if (c[2] != null) assertEquals(c[2], ((DmsCmdDataParcel) field(screen, "mCmdData")).getHoldString());
			// OK on the result screen goes back to the service list, so the next case starts from
			// there with the same user.
			assertEquals(ServiceListActivity.class, user.tap("OK").screen().getClass());
		}
	}

	@Test
	public void wrongPhonePasswordShowsItsResultScreen() throws Exception {
		// A wrong phone password is not refused on the phone. The command is still sent, and the
		// server's answer produces the error result.
		Object[][] cases = { { R.string.str_user_unlock_hold, "USER_UNLOCK_HOLD" }, { R.string.str_get_logs, "USER_GET_CALL_LOGS" },
			{ R.string.str_get_location, "USER_GET_LOCATION" } };
		for (Object[] c : cases) {
			User user = services(0).tap(str((Integer) c[0])).type("password", "4321");
			int before = Host.server.commands().size();
			user.tap(str(R.string.str_request));
			// The result screen keeps the title of the command screen that sent it.
			assertResult(user, user.screen().getTitle().toString(), str(R.string.str_result_err_pw));
			assertEquals(str(R.string.str_result_err_pw_desc), shown(user, "cmd_result_sub_text"));
			assertEquals(asList(c[1]), since(before));
		}
	}

	@Test
	public void invalidInputIsRefusedWithAToastAndNothingSent() throws Exception {
		// Each input fails a check before sending, so the toast shows, the screen stays and no
		// command is counted.
		Object[][] cases = { // service row, field, text, toast
			{ R.string.str_user_set_hold, "cmd_number", "0212345678", R.string.str_fail_invalid_call },
			{ R.string.str_user_set_hold, "cmd_email", "me@example", R.string.str_fail_invalid_email },
			{ R.string.str_user_set_hold, "cmd_user_text", "Call me \uD83D\uDE00", R.string.str_no_support_char },
			{ R.string.str_get_sound_vib, "cmd_number", "01012345", R.string.str_fail_invalid_call },
			{ R.string.str_call_forward, "type_edittext", "01055550101", R.string.str_same_phonenumber } };
		for (Object[] c : cases) {
			User user = services(0).tap(str((Integer) c[0]));
			// Call forwarding needs a receiver from recv_info before its typed number is checked.
			if (c[0].equals(R.string.str_call_forward)) user.click("recv_info").row(0).tap("OK");
			Activity screen = user.type((String) c[1], (String) c[2]).type("password", "1234").screen();
			int before = Host.server.commands().size();
			user.tap(str(R.string.str_request));
			assertEquals(str((Integer) c[3]), user.toast());
			assertSame(screen, user.screen());
			assertEquals(0, since(before).size());
			// Text with an unsupported character is also cleared from the field.
			if (c[1].equals("cmd_user_text")) assertEquals("", shown(user, "cmd_user_text"));
		}
	}

	@Test
	public void contactPickerFillsTheNumberThatGetsTheResult() throws Exception {
		User user = services(0).tap(str(R.string.str_user_unlock_hold)).click("searchPB");
		assertEquals(CmdSearchPBActivity.class, user.screen().getClass());
		user.tap("Park Seojun");
		// The picker fills the chosen contact's number without dashes: "010-4444-5555" becomes
		// "01044445555".
		assertEquals("01044445555", shown(user, "cmd_number"));
		// "My number" takes the line number Host.up() sets, so +821011112222 shows as 01011112222.
		user.click("searchPB").tap(str(R.string.str_my_number));
		assertEquals("01011112222", shown(user, "cmd_number"));
		user.click("searchPB").tap("김민수");
		Activity screen = user.type("password", "1234").screen();
		user.tap(str(R.string.str_request));
		assertResult(user, str(R.string.str_result_title_complete), str(R.string.str_result_success_unlock));
		// The last pick wins: the result SMS goes to that contact's number.
		assertEquals("01022223333", ((DmsCmdDataParcel) field(screen, "mCmdData")).getResultSMS());
	}
}
