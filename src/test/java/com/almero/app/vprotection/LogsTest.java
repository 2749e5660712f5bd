package com.almero.app.vprotection;

import static com.almero.app.vprotection.ServiceListTest.services;
import static com.almero.app.vprotection.ServiceListTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.almero.app.vprotection.activity.VProtectionCmdListResultActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Call and SMS logs: service list -> logs screen -> request -> list screen. */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {

	/** Asks phone n for its logs of this type (row of the type dialog) and period (row of the period dialog). */
	private static User logs(int phone, int type, int period) throws Exception {
		// phone is the row in the phone list. type and period are rows of their dialogs, e.g. type
		// 0 is calls and type 1 is SMS.
		User user = services(phone).tap(str(R.string.str_get_logs)).click("sync_type_layout").row(type)
				.click("interval_layout").row(period).type("password", "1234").tap(str(R.string.str_request));
		// The current screen is printed if the list screen did not open.
		assertEquals(user.read(), VProtectionCmdListResultActivity.class, user.screen().getClass());
		return user;
	}

	private static String rows(User user) {
		StringBuilder out = new StringBuilder();
		for (String line : user.read().split("\n"))
			if (line.startsWith("  row ")) out.append(line.trim()).append('\n');
		return out.toString();
	}

	@Test
	public void callLogsOfAWeekListAndARowCallsOrTextsBack() throws Exception {
		User user = logs(0, 0, 1);
		assertEquals(str(R.string.str_cmd_list) + " : " + str(R.string.str_sync_call_type), user.screen().getActionBar().getTitle());
		// The expected dates are relative to today, so they hold on any day the test runs.
		String today = LocalDate.now().toString();
		// Known numbers show the contact name with the number. An unknown number, like 0212345678,
		// shows alone.
		assertEquals("row 0: 김민수(01022223333) | " + today + " 09:12 | 2 min 5 sec\n"
				+ "row 1: 이지은(01033334444) | " + LocalDate.now().minusDays(2) + " 18:40 | 45 sec\n"
				+ "row 2: 0212345678 | " + LocalDate.now().minusDays(5) + " 13:05 | 0 sec\n", rows(user));

		ListView list = ((ListActivity) user.screen()).getListView();
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.hidden_view).getVisibility());
		// The first tap opens row 0's hidden part. Then its call button and its SMS button are
		// pressed.
		user.row(0).row(0, "call_place").row(0, "sms_place");
		// outside holds, in order, the intents sent to other apps.
		assertEquals(Intent.ACTION_CALL, user.outside.get(0).getAction());
		assertEquals("tel:01022223333", user.outside.get(0).getDataString());
		assertEquals("vnd.android-dir/mms-sms", user.outside.get(1).getType());
		assertEquals("01022223333", user.outside.get(1).getStringExtra("address"));
		// Tapping the open row again closes its hidden part.
		user.row(0);
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.hidden_view).getVisibility());
	}

	@Test
	public void smsLogsShowTheMessageText() throws Exception {
		User user = logs(0, 1, 3);
		assertEquals(str(R.string.str_cmd_list) + " : " + str(R.string.str_sync_sms_type), user.screen().getActionBar().getTitle());
		assertEquals("row 0: 김민수(01022223333) | " + LocalDate.now() + " 08:55 | Are you coming to the meeting?\n"
				+ "row 1: 이지은(01033334444) | " + LocalDate.now().minusDays(10) + " 12:01 | See you at Gangnam Station.\n", rows(user));
		user.row(1).row(1, "sms_place");
		assertEquals("01033334444", user.outside.get(0).getStringExtra("address"));
	}

	@Test
	public void noLogsInThePeriodShowTheEmptyView() throws Exception {
		// Phone 1 has no calls in period row 0, so the empty view shows and there are no rows.
		User user = logs(1, 0, 0);
		assertTrue(user.view("no_list").isShown());
		assertEquals("", rows(user));
	}
}
