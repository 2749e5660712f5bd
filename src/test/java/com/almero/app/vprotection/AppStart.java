package com.almero.app.vprotection;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (not a test: surefire's default patterns skip this name): starts the app's
 * launcher screen against the stand-in server and prints what it then shows. With -Dsteps it goes
 * on as a user would, printing the screen after each step, e.g.
 *   mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="tap OK; type vega_id owner1"
 * A step is: tap TEXT | click ID | type ID [TEXT] | row N [ID] | back | wait N (minutes pass on the phone).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		User user = User.start();
		System.out.print(user.read());
		// Splitting an empty or missing -Dsteps gives one blank step. The "" case skips it without
		// printing a screen.
		for (String step : System.getProperty("steps", "").split(";")) {
			String[] words = step.trim().split(" ", 2);
			String rest = words.length > 1 ? words[1].trim() : "";
			switch (words[0]) {
			case "": continue;
			case "tap": user.tap(rest); break;
			case "click": user.click(rest); break;
			// "type ID" with no text types an empty string. Only the first space separates the
			// view ID from the text, so the text may contain spaces.
			case "type": user.type(rest.split(" ", 2)[0], rest.contains(" ") ? rest.split(" ", 2)[1] : ""); break;
			// "row N ID" taps the view with that ID inside row N, and plain "row N" taps the row
			// itself. A non-number N makes parseInt throw.
			case "row": user.row(Integer.parseInt(rest.split(" ")[0]), rest.contains(" ") ? new String[] { rest.split(" ")[1] } : new String[0]); break;
			case "back": user.back(); break;
			// The minutes pass on the phone's clock, not in real time.
			case "wait": user.waitMinutes(Integer.parseInt(rest)); break;
			default: throw new IllegalArgumentException("unknown step: " + step);
			}
			System.out.print("> " + step.trim() + "\n" + user.read());
		}
		assertNotNull(user);
	}
}
