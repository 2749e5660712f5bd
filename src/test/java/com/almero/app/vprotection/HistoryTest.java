package com.almero.app.vprotection;

import static com.almero.app.vprotection.StartupTest.str;
import static com.almero.app.vprotection.VProtectionConfig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.vprotection.activity.AgreeListActivity;
import com.almero.app.vprotection.activity.VProtectionCmdListActivity;
import com.almero.app.vprotection.data.DmsCmdDataParcel;
import com.almero.app.vprotection.data.DmsCmdResultParcel;
import com.almero.app.vprotection.protocol.protocolCmd;
import com.almero.app.vprotection.protocol.protocolServiceManger;
import com.almero.app.vprotection.sysmanager.sysTerminalInfoItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The command history, and the alarm command. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	private static final String URL = "https://dms.example/apkmanager/Process/dms/dms_app_server.php";

	/** solo's phone unlocked with its password, then with a wrong one: the newest comes first. */
	@Test
	public void historyShowsTheSentCommands() throws Exception {
		User user = User.start(AgreeListActivity.class, new Intent(RuntimeEnvironment.getApplication(), AgreeListActivity.class).putExtra(VEGA_ID, "solo"));
		for (String password : new String[] { "1234", "9999" })
			user.tap(str(R.string.str_user_unlock_hold)).type("password", password).click("request").tap(str(R.string.str_no_confirm));
		user.tap(str(R.string.str_cmd_list));
		assertEquals(VProtectionCmdListActivity.class, user.screen().getClass());
		// Each row is the command name, a 10-character date and an 8-character time, then the
		// state text. The pipes are escaped for the regex.
		String row = "  row %d: " + str(R.string.str_user_unlock_hold) + " \\| [-0-9]{10} [:0-9]{8} \\| %s\n";
		// (?s) lets .* span the lines before and after the two rows, so only their order and
		// adjacency are checked.
		assertTrue(user.read(), user.read().matches("(?s).*" + String.format(row, 0, str(R.string.str_wrong_password))
				+ String.format(row, 1, str(R.string.str_complete)) + ".*"));
	}

	@Test
	public void noCommandsShowTheEmptyView() throws Exception {
		User user = history("empty");
		assertEquals(View.VISIBLE, user.view("no_list").getVisibility());
		assertEquals(0, ((ListActivity) user.screen()).getListView().getCount());
	}

	/** INVALID_TERMINAL holds the NOT_SETTING and WRONGPASSWORD bits: it is told by equality first, then each bit in turn. */
	@Test
	public void stateTextsInTheirOrder() throws Exception {
		Host.up();
		DmsCmdDataParcel unknownPhone = new DmsCmdDataParcel();
		unknownPhone.setRequestApi(USER_UNLOCK_HOLD);
		unknownPhone.setPhoneNumber("01099990000");
		unknownPhone.setPhonePassword("1234");
		unknownPhone.setVegaId("solo");
		// A number the server doesn't know: the command is still recorded, with the
		// invalid-terminal state.
		new protocolServiceManger(RuntimeEnvironment.getApplication(), URL, 3).setCmdDMS(unknownPhone);
		User user = history("solo");
		assertEquals(str(R.string.str_state_invalid_terminal), stateShown(user, 0));

		// Each value pairs with the text it must show. In the combined values the earlier check
		// wins: invalid terminal plus success reads as not-setting, wrong password beats cancel,
		// cancel beats success, and 0 is in process.
		int[][] rows = {
			{ DMS_STATE_INVALID_TERMINAL, R.string.str_state_invalid_terminal },
			{ DMS_STATE_INVALID_TERMINAL | DMS_STATE_SUCCESS, R.string.str_not_setting },
			{ DMS_STATE_WRONGPASSWORD | DMS_STATE_CANCEL, R.string.str_wrong_password },
			{ DMS_STATE_CANCEL | DMS_STATE_SUCCESS, R.string.str_canceled },
			{ DMS_STATE_SUCCESS, R.string.str_complete },
			{ 0, R.string.str_state_in_process } };
		@SuppressWarnings("unchecked")
		ArrayAdapter<DmsCmdResultParcel> adapter = (ArrayAdapter<DmsCmdResultParcel>) ((ListActivity) user.screen()).getListAdapter();
		// The adapter is cleared so list positions match the rows array.
		adapter.clear();
		for (int[] row : rows) {
			DmsCmdResultParcel item = new DmsCmdResultParcel();
			item.setRequestApi(USER_UNLOCK_HOLD);
			item.setState(row[0]);
			adapter.add(item);
		}
		for (int i = 0; i < rows.length; i++) assertEquals(str(rows[i][1]), stateShown(user, i));
	}

	@Test
	public void alarmIsAnsweredByTheServer() throws Exception {
		Host.up();
		DmsCmdDataParcel alarm = new DmsCmdDataParcel();
		alarm.setVegaId("solo");
		alarm.setPhonePassword("1234");
		alarm.setHoldString("Wake up");
		alarm.setDeleteMask(30);
		protocolServiceManger pm = new protocolServiceManger(RuntimeEnvironment.getApplication(), URL, 3);
		assertEquals(RESULT_SUCCSS, pm.sendAlarmCmd(alarm));
		List<String> sent = Host.server.commands();
		assertEquals(USER_SET_ALARM, sent.get(sent.size() - 1));
		// the time goes as the delete mask, the message as the hold string
		assertEquals(30, pm.getCmdResultList("solo").get(0).getDeleteMask());
		assertTrue(new protocolCmd(new sysTerminalInfoItem(), 3).getXmlCmd(USER_SET_ALARM, "solo", "1234", "Wake up", 30)
				.contains("<pw>1234</pw><hold_str>Wake up</hold_str><data_del>30</data_del>"));
		// An id the server has no registration for is answered with RESULT_ERR_REGI.
		alarm.setVegaId("nobody");
		assertEquals(RESULT_ERR_REGI, pm.sendAlarmCmd(alarm));
	}

	/** The history as the phone list's menu opens it. */
	private static User history(String account) throws Exception {
		return User.start(VProtectionCmdListActivity.class, new Intent(RuntimeEnvironment.getApplication(), VProtectionCmdListActivity.class).putExtra(VEGA_ID, account));
	}

	private static String stateShown(User user, int row) {
		ListView list = ((ListActivity) user.screen()).getListView();
		// A null convertView makes the adapter build a new row, so the text comes from the item
		// now at that position.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.cmd_state)).getText().toString();
	}
}
