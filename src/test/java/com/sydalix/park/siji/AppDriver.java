package com.sydalix.park.siji;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrivan.qcw.siji.R;
import com.sydalix.park.siji.function.LocationService;
import com.sydalix.park.siji.stub.StubBackend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would under Robolectric: the stub backend on loopback with the app's server
 * setting pointed at it, the launcher activity resolved from the manifest, the main looper run while
 * the app waits on the network, and the next started activity followed.
 */
public class AppDriver {

	/**
	 * Shared by every test of the run; created on first use.
	 */
	private static StubBackend backend;
	/** The start prints each screen started. */
	static boolean print;

	/** The one backend of this run (the app reads its server setting once). */
	public static synchronized StubBackend backend() throws Exception {
		if (backend == null) {
			backend = new StubBackend().start();
			// The properties must be set before the app first reads them. It reads them once, so a
			// later backend would not be seen. Both the server and the WeChat server point at the
			// same stub.
			System.setProperty("park.server", backend.address());
			System.setProperty("park.wx.server", backend.address());
		}
		return backend;
	}

	public static Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	/** Opens the app as a user does, skipping the splash ad: Welcome when logged out, else Home1. */
	public static Activity open() throws Exception {
		backend();
		final Activity launcher = launch();
		// Each pass taps skip while it is visible, until the launcher starts its next screen or 15
		// s pass.
		final View skip = launcher.findViewById(R.id.tv_go);
		return start(waitFor(() -> {
			if (skip.getVisibility() == View.VISIBLE) {
				skip.performClick();
			}
			return shadowOf(launcher).getNextStartedActivity();
		}, 15000));
	}

	/** Logs in as a user does (SMS code, the first plate 粤B12345 on a first login) and returns Home1. */
	public static Activity login(String phone) throws Exception {
		final StubBackend backend = backend();
		// Granted up front so no permission prompt interrupts the flow.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
		Activity welcome = open();
		click(welcome, R.id.btn_login);
		Activity login = next(welcome, 1000);
		((EditText) login.findViewById(R.id.et_mobile)).setText(phone);
		click(login, R.id.btn_get_sms);
		((EditText) login.findViewById(R.id.et_sms_code)).setText(waitFor(() -> backend.smsCodes.get(phone), 5000));
		click(login, R.id.btn_login);
		Activity next = next(login, 5000);
		// The plate grid appears only on a first login. Items 1 to 5 are tapped, then confirmed.
		if (next.findViewById(R.id.gv_provice2) != null) {
			GridView keys = (GridView) next.findViewById(R.id.gv_provice2);
			for (int i = 1; i <= 5; i++) {
				keys.performItemClick(null, i, 0);
			}
			click(next, R.id.lyt_sure);
			next = next(next, 5000);
		}
		return next;
	}

	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() runs create, start and resume. shown keeps the activity for frame() and
			// deliver().
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			shown.add(activity);
			if (print) {
				System.out.println("screen " + screen(activity));
			}
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts the activity of an intent as Android would when one of its class runs and the manifest makes it
	 * singleTask: that one is brought back, the screens above it closed, and it gets the intent (onNewIntent).
	 */
	public static Activity deliver(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
			// The search starts from the newest screen and takes only a live one of the same class
			// in this application. The screens above it finish, as singleTask clears them.
			for (int i = shown.size() - 1; i >= 0; i--) {
				Activity running = shown.get(i);
				if (running.getApplication() == app && !running.isFinishing()
						&& running.getClass().getName().equals(intent.getComponent().getClassName())) {
					for (Activity above : shown.subList(i + 1, shown.size())) {
						above.finish();
					}
					ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(running, intent);
					return running;
				}
			}
		}
		// With no match, or without singleTask, a new instance is started.
		return start(intent);
	}

	/** Runs the main looper until {@code from} starts another activity, then starts that one. */
	public static Activity next(Activity from, long timeoutMs) {
		Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity(), timeoutMs);
		// With nothing started before the timeout, this returns null and starts nothing.
		return intent == null ? null : start(intent);
	}

	/** As next, passing over the screens of other classes that open meanwhile (such as the day's advert). */
	public static Activity next(Activity from, Class<? extends Activity> cls, long timeoutMs) {
		Intent intent = waitFor(() -> {
			Intent started = shadowOf(from).getNextStartedActivity();
			return started != null && started.getComponent().getClassName().equals(cls.getName()) ? started : null;
		}, timeoutMs);
		return intent == null ? null : start(intent);
	}

	public interface Probe<T> {
		T get();
	}

	/** Runs the main looper (and lets background work go on) until the probe answers non-null. */
	public static <T> T waitFor(Probe<T> probe, long timeoutMs) {
		// The deadline is on the wall clock, and the probe is asked at least once even with a zero
		// timeout.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			runServices();
			frame();
			// idleFor advances Robolectric's clock by 20 ms. The real sleep below lets background
			// threads such as network calls go on, so each pass takes at least about 40 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			T value = probe.get();
			if (value != null || System.currentTimeMillis() > end) {
				return value;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait with null, the same as a timeout.
				return null;
			}
		}
	}

	private static Application servicesOf;

	/** Android creates the service the app binds (BIND_AUTO_CREATE) and runs those it starts; Robolectric doesn't. */
	private static void runServices() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric gives each test a new Application. LocationService is created once per
		// application, the first time anything is bound.
		if (servicesOf != app && !shadowOf(app).getBoundServiceConnections().isEmpty()) {
			servicesOf = app;
			Robolectric.buildService(LocationService.class).create();
		}
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			try {
				// Each started service is created and given one start command (flags 0, startId
				// 1).
				Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
						.create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static final List<Activity> shown = new ArrayList<Activity>();

	/**
	 * Android's renderer steps view animations and scrolling (drawers, pagers) at each frame it draws;
	 * Robolectric draws nothing, so the driver steps them for the shown screens and popup.
	 */
	private static void frame() {
		// Iterates over a copy because destroyed screens are removed from shown.
		for (Activity activity : new ArrayList<Activity>(shown)) {
			if (activity.isDestroyed()) {
				shown.remove(activity);
			} else {
				frame(activity.getWindow().getDecorView());
			}
		}
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			frame(popup.getContentView());
		}
	}

	private static void frame(View view) {
		view.computeScroll();
		Animation animation = view.getAnimation();
		if (animation != null) {
			if (!animation.isInitialized()) {
				View parent = (View) view.getParent();
				// Android sizes an animation against the view and its parent before its first
				// step. This does the same here.
				animation.initialize(view.getWidth(), view.getHeight(), parent.getWidth(), parent.getHeight());
				animation.initializeInvalidateRegion(0, 0, view.getWidth(), view.getHeight());
			}
			// false means the animation has ended, so it is cleared and not stepped again.
			if (!animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation())) {
				view.clearAnimation();
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				frame(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** The dialog on top, if one is showing. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The visible texts of a view tree, one line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		// trim drops the space before the first " [".
		return sb.toString().trim();
	}

	public static String screen(Activity activity) {
		return activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, StringBuilder sb) {
		// A view that is not VISIBLE hides its whole subtree, whether INVISIBLE or GONE.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Non-empty texts are joined in tree order, for example " [5元] [市民中心停车场]".
			sb.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/**
	 * Taps the view until {@code from} starts another activity, then starts that one: a user taps again when the app
	 * first answers that it is still setting up (Home1 while it loads the city's parks).
	 */
	public static Activity tapUntilNext(Activity from, int id, long timeoutMs) {
		Intent intent = waitFor(() -> {
			// Each outer pass taps again, then waits up to 2 s for a start. The outer timeout
			// should exceed 2 s.
			click(from, id);
			return waitFor(() -> shadowOf(from).getNextStartedActivity(), 2000);
		}, timeoutMs);
		return intent == null ? null : start(intent);
	}

	/** Clicks the view as a user would and runs what the click posted. */
	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until {@code from} finishes, then hands its result to {@code to}, which started it, as Android does. */
	public static void back(Activity from, Activity to, long timeoutMs) {
		waitFor(() -> from.isFinishing() ? true : null, timeoutMs);
		// The finishing screen's own intent serves as the request handed back.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drags a spinner wheel by {@code rows} rows (positive: to the next items), as a finger would. */
	public static void turn(View wheel, int rows) {
		// At least 1, so a wheel whose rows are not yet measured still moves.
		int rowHeight = Math.max(1, ((ViewGroup) wheel).getChildAt(0).getHeight());
		long time = SystemClock.uptimeMillis();
		// For rows = 2 with 40 px rows, the finger goes down at y 81 and lifts at 1, an upward
		// drag of 80. For negative rows it starts at 1 and moves down.
		float y = rows > 0 ? rows * rowHeight + 1 : 1;
		wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 10, y - rows * rowHeight, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 10, y - rows * rowHeight, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
