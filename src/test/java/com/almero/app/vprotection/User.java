package com.almero.app.vprotection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.vprotection.activity.MainActivity;
import com.almero.app.vprotection.service.MapService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A user at the phone: starts the app, taps, types and goes back, and reads what the screen shows.
 * It also does what Android's activity stack would: it starts each activity the app asks for and
 * hands a finished activity's result back to the one that asked for it, and runs the app's
 * MapService: creates it, hands its binder to bindService, and delivers what the app starts or
 * stops (Robolectric runs no service by itself).
 */
public class User {
	/**
	 * The screens from bottom to top; mRequestCodes holds each one's request code at the same
	 * index, -1 for the first screen.
	 */
	private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
	private final List<Integer> mRequestCodes = new ArrayList<>();
	/**
	 * Toasts already counted when this user started, so toast() ignores older ones.
	 */
	private int mToasts;
	/** Intents the app sent outside itself (browser, store, dialer, messages). */
	public final List<Intent> outside = new ArrayList<>();
	/** The app's MapService as Android runs it for this user. */
	public ServiceController<MapService> mapService;

	public static User start() throws Exception {
		return start(MainActivity.class, null);
	}

	/** Opens a screen the way the app would, with the given intent extras. */
	public static User start(Class<? extends Activity> screen, Intent intent) throws Exception {
		Host.up();
		User user = new User();
		user.mToasts = ShadowToast.shownToastCount();
		// Created before the first screen so that a bind made while it is set up already gets the
		// binder.
		user.createMapService();
		// a finger's touch mode: no view takes focus, so back reaches the screen at once
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		user.open(screen, intent, -1);
		return user.settle();
	}

	public Activity screen() {
		return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
	}

	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog, once dismissed, counts as none.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The newest toast shown since this user started, or null. */
	public String toast() {
		return ShadowToast.shownToastCount() > mToasts ? String.valueOf(ShadowToast.getTextOfLatestToast()) : null;
	}

	/** Taps what shows this text: a button or view of the dialog, else of the screen, a list row, or a menu item. */
	public User tap(String text) throws Exception {
		Dialog dialog = dialog();
		// While a dialog shows, only the dialog is searched, never the screen behind it.
		View view = find(dialog != null ? dialog.getWindow().getDecorView() : screen().getWindow().getDecorView(), text);
		// The text often sits in a child of the clickable view, so climb to that view; past the
		// root, the lists and the menu are tried.
		while (view != null && !view.isClickable() && !view.hasOnClickListeners())
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		if (view != null) {
			// performClick would run a disabled view's listener, which no finger could.
			if (!view.isEnabled()) throw new IllegalStateException(text + " is disabled");
			view.performClick();
			return settle();
		}
		// find skips list contents, so each row is built fresh from the adapter and matched here.
		ListView list = list();
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (find(row, text) != null) return row(i);
		}
		// Rebuilt on each tap so that titles and enabled state follow the app's current prepare
		// step.
		Menu menu = new RoboMenu(screen());
		screen().onCreateOptionsMenu(menu);
		screen().onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (text.contentEquals(item.getTitle())) {
				if (!item.isEnabled()) throw new IllegalStateException(text + " is disabled");
				screen().onOptionsItemSelected(item);
				return settle();
			}
		}
		throw new IllegalStateException("nothing shows " + text + "\n" + read());
	}

	/** Taps the view with this id name. */
	public User click(String id) throws Exception {
		view(id).performClick();
		return settle();
	}

	public User type(String id, String text) throws Exception {
		view(id).requestFocus();
		// So getCurrentFocus reports the field, as it does while typing on the phone.
		shadowOf(screen()).setCurrentFocus(view(id));
		((EditText) view(id)).setText(text);
		return settle();
	}

	/** Lets minutes pass on the phone's clock: the main looper runs what falls due in them. */
	public User waitMinutes(int minutes) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
		return settle();
	}

	/** Taps row n of the dialog's list, else of the screen's list; with an id, taps that view in the row. */
	public User row(int n, String... id) throws Exception {
		ListView list = list();
		View row = list.getAdapter().getView(n, null, list);
		// The row is inflated apart from the list, so only its own listeners run; n is not
		// range-checked.
		if (id.length > 0) row.findViewById(screen().getResources().getIdentifier(id[0], "id", screen().getPackageName())).performClick();
		else list.performItemClick(row, n, list.getAdapter().getItemId(n));
		return settle();
	}

	private ListView list() {
		// A dialog that is not an AlertDialog has no list, and the screen's list behind it is not
		// used.
		if (dialog() != null) return dialog() instanceof AlertDialog ? ((AlertDialog) dialog()).getListView() : null;
		return (ListView) first(screen().getWindow().getDecorView(), ListView.class);
	}

	public User back() throws Exception {
		Dialog dialog = dialog();
		// An activity handles back at key up, and only after it has taken the key down.
		if (dialog != null) dialog.onBackPressed();
		else if (screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
			screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return settle();
	}

	public View view(String id) {
		return screen().findViewById(screen().getResources().getIdentifier(id, "id", screen().getPackageName()));
	}

	/**
	 * Runs the phone until it is quiet: nothing left on the main looper, no background task, no
	 * progress dialog, and every requested activity started or finished.
	 */
	public User settle() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long deadline = System.currentTimeMillis() + 90000;
		int quiet = 0;
		// Three quiet rounds in a row (about 30 ms) are needed because the pool's active count is
		// only approximate; after 90 s it returns without failing.
		while (quiet < 3 && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			// step() makes at most one move per round, and any move resets the count.
			boolean busy = step() || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
					|| dialog() instanceof ProgressDialog;
			quiet = busy ? 0 : quiet + 1;
		}
		return this;
	}

	/** One move of the activity stack; true when something moved. */
	private boolean step() throws Exception {
		if (mStack.isEmpty()) return false;
		Application app = RuntimeEnvironment.getApplication();
		Intent started = shadowOf(app).getNextStartedService();
		if (started != null) {
			mapService.withIntent(started).startCommand(0, 0);
			return true;
		}
		// Any stopped service counts: MapService is destroyed, and a fresh one is created and
		// bound for a later start to find.
		if (shadowOf(app).getNextStoppedService() != null) {
			mapService.destroy();
			createMapService();
			return true;
		}
		ShadowActivity.IntentForResult next = shadowOf(screen()).getNextStartedActivityForResult();
		if (next != null) {
			// An intent with no component counts as leaving the app and is only recorded.
			if (next.intent.getComponent() == null) outside.add(next.intent);
			else open(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent, next.requestCode);
			return true;
		}
		// Searched from the top; a finishing screen below the top is removed without resuming
		// anything.
		for (int i = mStack.size() - 1; i >= 0; i--) {
			if (!mStack.get(i).get().isFinishing()) continue;
			ActivityController<? extends Activity> done = mStack.remove(i);
			// remove(int) by index keeps the two lists aligned.
			int requestCode = mRequestCodes.remove(i);
			ShadowActivity finished = shadowOf(done.get());
			done.pause().stop().destroy();
			// i equals the new size only when the finished screen was the top; the first screen
			// finishing leaves the stack empty.
			if (i == mStack.size() && i > 0) {
				// A negative code (the first screen, or one started with startActivity) gets no
				// result.
				if (requestCode >= 0) shadowOf(screen()).receiveResult(done.getIntent(), finished.getResultCode(), finished.getResultIntent());
				mStack.get(i - 1).resume();
			}
			return true;
		}
		return false;
	}

	private void createMapService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, MapService.class);
		mapService = Robolectric.buildService(MapService.class, intent).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MapService.class), mapService.get().onBind(intent));
	}

	private void open(Class<? extends Activity> screen, Intent intent, int requestCode) {
		// The screen below is only paused, and it is resumed when the one above it finishes.
		if (!mStack.isEmpty()) mStack.get(mStack.size() - 1).pause();
		mStack.add(Robolectric.buildActivity(screen, intent).setup());
		mRequestCodes.add(requestCode);
	}

	/** What the screen shows: its name and title, its texts and lists, the dialog on top, the latest toast. */
	public String read() {
		StringBuilder out = new StringBuilder();
		if (screen() == null) return "(the app has closed)";
		out.append("== ").append(screen().getClass().getSimpleName()).append(": ").append(screen().getTitle()).append('\n');
		read(screen().getWindow().getDecorView(), out, "  ");
		Dialog dialog = dialog();
		if (dialog != null) {
			out.append("  -- dialog:\n");
			read(dialog.getWindow().getDecorView(), out, "    ");
		}
		if (toast() != null) out.append("  -- toast: ").append(toast()).append('\n');
		return out.toString();
	}

	private static void read(View view, StringBuilder out, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				StringBuilder row = new StringBuilder();
				// A row reads as one line, e.g. texts "Home" and "Seoul" give "row 0: Home |
				// Seoul".
				read(adapter.getView(i, null, (ViewGroup) view), row, "");
				out.append(indent).append("row ").append(i).append(": ").append(row.toString().trim().replace("\n", " | ")).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) read(((ViewGroup) view).getChildAt(i), out, indent);
		} else if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString() : "";
			// CompoundButton extends Button, so it is tested first; e.g. an empty field with hint
			// "Phone" reads "[ (Phone)]", and a disabled button "<OK, disabled>".
			if (view instanceof EditText) shown = "[" + shown + (text.getHint() != null ? " (" + text.getHint() + ")" : "") + "]";
			else if (view instanceof CompoundButton) shown = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + shown;
			else if (view instanceof Button) shown = "<" + shown + (view.isEnabled() ? "" : ", disabled") + ">";
			// Empty plain text is left out; further lines keep the indent.
			if (!shown.isEmpty()) out.append(indent).append(shown.replace("\n", "\n" + indent)).append('\n');
		}
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) return null;
		// Typed text in fields is never a tap target, and list contents are matched row by row in
		// tap.
		if (view instanceof TextView && !(view instanceof EditText) && text.contentEquals(((TextView) view).getText())) return view;
		if (view instanceof ViewGroup && !(view instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	private static View first(View view, Class<?> type) {
		// Unlike find, this also returns hidden views.
		if (type.isInstance(view)) return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = first(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		return null;
	}
}
