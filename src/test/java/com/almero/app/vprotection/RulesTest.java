package com.almero.app.vprotection;

import static com.almero.app.vprotection.ServiceListTest.field;
import static com.almero.app.vprotection.ServiceListTest.services;
import static com.almero.app.vprotection.ServiceListTest.shown;
import static com.almero.app.vprotection.ServiceListTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.vprotection.activity.VProtectionCmdListResultActivity;
import com.almero.app.vprotection.activity.VProtectionCmdResultActivity;
import com.almero.app.vprotection.data.DmsCmdDataParcel;
import com.almero.app.vprotection.data.DmsCmdReportParcel;
import com.almero.app.vprotection.protocol.protocolServiceManger;
import com.almero.app.vprotection.utils.VProtectionUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the service screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void resultScreenShowsTheTextsAndTitleOfEachCode() throws Exception {
		int same = R.string.app_name, complete = R.string.str_result_title_complete, fail = R.string.str_result_title_fail;
		// A title of app_name means the title stays as it was. A 0 in a text column means the
		// texts passed in the intent are shown unchanged.
		Object[][] codes = { // code, title, main text, sub text (0: the texts the caller passed)
			{ "SUCCESS_PROCESS", complete, 0, 0 },
			{ "ERR_SEND_PUSH", complete, R.string.str_result_sendsms, R.string.str_result_sendsms_desc },
			{ "ERR_NO_REGISTER", same, R.string.str_result_noregist, R.string.str_result_noregist_desc },
			{ "ERR_TELNUM", same, R.string.str_result_err_telnum, R.string.str_result_err_telnum_desc },
			{ "ERR_PW", same, R.string.str_result_err_pw, R.string.str_result_err_pw_desc },
			{ "ERR_NOT_SET", same, R.string.str_result_err_apply, R.string.str_result_err_apply_desc },
			{ "ERR_DB", same, R.string.str_result_err_unknown, R.string.str_result_err_unknown_desc },
			{ "ERR_NO_RESPONSE", fail, R.string.str_result_no_response, R.string.str_result_no_response_desc },
			{ "ERROR_NO_AGREE_V2", fail, R.string.str_result_not_agree_v2, R.string.str_result_not_agree_v2_desc },
			{ "ERR_UNKNOWN", same, R.string.str_result_err_unknown, R.string.str_result_err_unknown_desc } };
		for (Object[] c : codes) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), VProtectionCmdResultActivity.class)
					.putExtra("SERVICE_RESULT", (String) c[0]).putExtra("RESULT_MAIN_TEXT", "main").putExtra("RESULT_SUB_TEXT", "sub");
			User user = User.start(VProtectionCmdResultActivity.class, intent);
			String main = (Integer) c[2] == 0 ? "main" : str((Integer) c[2]), sub = (Integer) c[3] == 0 ? "sub" : str((Integer) c[3]);
			assertEquals(c[0] + "\n" + str((Integer) c[1]) + "\n" + main + "\n" + sub, c[0] + "\n" + user.screen().getActionBar().getTitle()
					+ "\n" + shown(user, "cmd_result_main_text") + "\n" + shown(user, "cmd_result_sub_text"));
			// OK closes the result screen, and nothing is left beneath it.
			assertNull(user.tap("OK").screen());
		}
	}

	@Test
	public void setDmsCommandReadsTheBatteryLevelFromTheState() throws Exception {
		// The protocol is called directly here, so requests must first be pointed at the test
		// server.
		Host.up();
		// The numbers are in +82 form. Mask 0 answers with the level, while mask 1 (eco mode)
		// answers SUCCESS_PROCESS. A wrong password gives ERR_PW and an unknown number gives
		// ERR_TELNUM.
		Object[][] cases = { // phone, phone password, mask, answer
			{ "+821055550102", "1234", 0, "45" }, // state 45 * 24576
			{ "+821055550102", "1234", 1, "SUCCESS_PROCESS" }, // eco mode: no state
			{ "+821055550102", "0000", 0, "ERR_PW" },
			{ "+821099990000", "1234", 0, "ERR_TELNUM" } };
		for (Object[] c : cases) {
			DmsCmdDataParcel cmd = new DmsCmdDataParcel();
			cmd.setRequestApi("USER_GET_BATTERY_INFO");
			cmd.setVegaId("owner1");
			cmd.setPhoneNumber((String) c[0]);
			cmd.setPhonePassword((String) c[1]);
			cmd.setDeleteMask((Integer) c[2]);
			assertEquals(c[3], new protocolServiceManger(RuntimeEnvironment.getApplication(),
					"https://dms.example/apkmanager/Process/dms/dms_app_server.php", 3).setCmdDMS(cmd));
		}
	}

	@Test
	public void wipeMaskFollowsTheAreaChoices() throws Exception {
		User user = services(0).tap(str(R.string.str_user_data_del));
		// Request stays disabled until an area is chosen.
		assertEquals(false, user.view("request").isEnabled());
		user.click("wipe_area_layout");
		String internal = str(R.string.str_wipe_internal), external = str(R.string.str_wipe_external);
		// Rows toggle their area: internal alone is 3, external alone is 4, and both are 7 (3 |
		// 4). Tapping row 0 again leaves 4, and then row 1 leaves 0, which disables request.
		Object[][] steps = { // row tapped, mask, area shown
			{ 0, 3, internal }, { 1, 7, internal + "/" + external }, { 0, 4, external }, { 1, 0, str(R.string.str_wipe_area) } };
		for (Object[] s : steps) {
			user.row((Integer) s[0]);
			assertEquals(s[1], field(user.screen(), "mWipeMask"));
			assertEquals(s[2], shown(user, "area_type"));
			assertEquals((Integer) s[1] != 0, user.view("request").isEnabled());
			// When reopened, the dialog must show the kept choice: only row 1 checked.
			if (s[1].equals(4)) {
				ListView list = ((AlertDialog) user.tap("OK").click("wipe_area_layout").dialog()).getListView();
				assertEquals(false, list.isItemChecked(0));
				assertEquals(true, list.isItemChecked(1));
			}
		}
	}

	@Test
	public void callDurationIsShownInMinutesAndSeconds() throws Exception {
		// Minutes are never rolled into hours: 3600 shows "60 min 0 sec", under 60 shows only
		// seconds, and null shows "0 sec".
		String[] seconds = { "125", "60", "59", "3600", null };
		ArrayList<DmsCmdReportParcel> logs = new ArrayList<>();
		for (String s : seconds) {
			DmsCmdReportParcel log = new DmsCmdReportParcel();
			log.setResult("SUCCESS_PROCESS");
			log.setNumber("01022223333");
			log.setContent(s);
			logs.add(log);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VProtectionCmdListResultActivity.class)
				.putExtra("VEGA_ID", "owner1").putExtra("LISTS_DATA", logs).putExtra("LISTS_TYPE", 0);
		ListView list = ((ListActivity) User.start(VProtectionCmdListResultActivity.class, intent).screen()).getListView();
		String[] shownText = { "2 min 5 sec", "1 min 0 sec", "59 sec", "60 min 0 sec", "0 sec" };
		for (int i = 0; i < seconds.length; i++)
			assertEquals(shownText[i], ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void numberAndEmailPatterns() {
		// Accepted here are 010, 011 and 019 numbers with 10 or 11 digits. A 02 number, 12 digits,
		// hyphens, a letter or a leading 1 are rejected.
		String[] numbers = { "01012345678", "0111234567", "0191234567", "0212345678", "010123456789", "010-1234-5678", "0101234567a", "110123456" };
		boolean[] valid = { true, true, true, false, false, false, false, false };
		for (int i = 0; i < numbers.length; i++) assertEquals(numbers[i], valid[i], VProtectionUtil.isValidNumber(numbers[i]));
		// The domain needs a dot and a suffix of two or more letters. The local part may hold ".",
		// "+" and "_" but no space, and one "@" only.
		String[] emails = { "me@example.com", "a.b+c_d@mail.co.kr", "me@example", "@example.com", "me@@example.com", "me @example.com", "me@example.c" };
		valid = new boolean[] { true, true, false, false, false, false, false };
		for (int i = 0; i < emails.length; i++) assertEquals(emails[i], valid[i], VProtectionUtil.isValidEmail(emails[i]));
	}
}
