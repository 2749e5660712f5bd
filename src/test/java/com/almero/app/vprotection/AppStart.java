package com.almero.app.vprotection;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.almero.app.vprotection.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (not a test: surefire's default patterns skip this name): starts the app's
 * launcher screen against the stand-in server and prints what it then shows.
 *   mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.up();
		ShadowActivity main = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
		Intent[] next = new Intent[1];
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				|| (next[0] = main.getNextStartedActivity()) != null, 60000);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("Dialog title: " + shadowOf(dialog).getTitle());
			System.out.println("Message: " + ((TextView) shadowOf(dialog).getView().findViewById(R.id.noti_text)).getText());
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
				Button button = dialog.getButton(which);
				if (button != null && button.getVisibility() == View.VISIBLE) System.out.println("Button: " + button.getText());
			}
		} else if (next[0] != null) {
			System.out.println("Opened: " + next[0].getComponent().getClassName());
		}
		assertTrue("nothing shown", dialog != null || next[0] != null);
	}
}
