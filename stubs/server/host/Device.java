// Stand-in for the device that runs the app (Robolectric is its host here): it starts the content server
// stand-in, mounts the storage, launches the app from its launcher, starts each activity that the app starts,
// hands results back, and reads the screen. It does the host's part only; the app's own classes do the rest.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import hu.miraria.guideathand_nyitottbalaton.SplashActivity;
import stubserver.ContentServer;

public final class Device {
	/** Thrown in place of System.exit, which would end the host's JVM. */
	public static final class Exit extends SecurityException {
		Exit() {
			super("the app called System.exit");
		}
	}

	static {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
				if (perm.getName().startsWith("exitVM")) {
					// The test runner's own exit at the end goes through.
					for (StackTraceElement e : new Throwable().getStackTrace())
						if (e.getClassName().startsWith("org.apache.maven.surefire")
								|| e.getClassName().equals("org.junit.runner.JUnitCore"))
							return;
					// On a device System.exit ends the process; here it throws Exit, which back
					// and settle catch and record as exited.
					throw new Exit();
				}
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
				checkPermission(perm);
			}
		});
	}

	private static final class Screen {
		final ActivityController<? extends Activity> controller;
		final Screen caller;
		final int requestCode;
		final Intent intent;

		Screen(ActivityController<? extends Activity> controller, Screen caller, int requestCode, Intent intent) {
			this.controller = controller;
			this.caller = caller;
			this.requestCode = requestCode;
			this.intent = intent;
		}
	}

	public final ContentServer server;
	private final List<Screen> stack = new ArrayList<Screen>();
	/** Intents that no activity of the app takes: they leave the app (market, mail, dialer, ...). */
	public final List<Intent> leftApp = new ArrayList<Intent>();
	public boolean exited;
	/** Prints each screen as it is shown. */
	public boolean verbose;
	/** Each screen as it was shown (an activity as started or come back to, a dialog), described, in order. */
	public final List<String> shown = new ArrayList<String>();
	private Dialog lastDialog;

	/** Mounts the storage, starts the content server stand-in (stubs/content) and points the app at it. */
	public Device() throws IOException {
		this(new ContentServer());
	}

	/**
	 * Mounts the storage, then starts the server (not started yet) and points the app at it. The storage is the
	 * folder named by the system property host.sdcard if set (a card that outlives the process), else
	 * Robolectric's. The app reads its path once, when its first class loads: a test with host.sdcard has its
	 * application made lazily (@LazyApplication(ON)), so that it is made at launch, on the mounted card.
	 */
	public Device(ContentServer server) throws IOException {
		this.server = server;
		if (System.getProperty("host.sdcard") != null)
			ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("host.sdcard")).toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File storage = Environment.getExternalStorageDirectory();
		// Fixed sizes whatever the host disk holds: 1 << 20 blocks, with 1 << 19 free and 1 << 19
		// available, where a device's StatFs reads its file system.
		ShadowStatFs.registerStats(storage, 1 << 20, 1 << 19, 1 << 19);
		ShadowStatFs.registerStats(new File(storage, "GuideAtHand_NyitottBalaton"), 1 << 20, 1 << 19, 1 << 19);
		// The media player plays what a file holds: its length from a WAV header, else ten seconds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// DataSource has no toString: its path is its private field.
			String path = org.robolectric.util.ReflectionHelpers.getField(source, "dataSource");
			File file = new File(path.replaceFirst("^file://", ""));
			if (!file.isFile())
				return null;
			return new ShadowMediaPlayer.MediaInfo(wavMillis(file), 0);
		});
		server.start().useAsProxy();
	}

	/**
	 * Runs the test class in a new process (the app's next start on a device is one) with the folder as its SD
	 * card, as host.sdcard; fails with the end of its output if it fails.
	 */
	public static void runInNewProcess(Class<?> test, File card) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.addAll(java.lang.management.ManagementFactory.getRuntimeMXBean().getInputArguments());
		command.add("-Dhost.sdcard=" + card.getAbsolutePath());
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add("org.junit.runner.JUnitCore");
		command.add(test.getName());
		File log = File.createTempFile(test.getSimpleName(), ".log");
		log.deleteOnExit();
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
		if (!process.waitFor(5, java.util.concurrent.TimeUnit.MINUTES))
			process.destroyForcibly().waitFor();
		if (process.exitValue() != 0) {
			String out = new String(java.nio.file.Files.readAllBytes(log.toPath()), "UTF-8");
			throw new AssertionError(test.getSimpleName() + " failed in its process:\n"
					+ out.substring(Math.max(0, out.length() - 4000)));
		}
	}

	private static int wavMillis(File file) {
		try (java.io.RandomAccessFile in = new java.io.RandomAccessFile(file, "r")) {
			byte[] header = new byte[44];
			in.readFully(header);
			if (new String(header, 0, 4, "US-ASCII").equals("RIFF")) {
				int byteRate = java.nio.ByteBuffer.wrap(header, 28, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
				return (int) ((file.length() - 44) * 1000 / byteRate);
			}
		} catch (IOException e) {
			// not a WAV file
		}
		// A file that is not a WAV always plays for ten seconds, where a device's player takes the
		// length from the media.
		return 10000;
	}

	/** Launches the app from its launcher and runs it until it waits for the user. */
	public Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		show(intent, null, -1);
		return settle();
	}

	/** The activity on top, or null when the app has no screen. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** The dialog on the screen, or null. */
	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	public Activity tap(View view) {
		if (!view.performClick())
			throw new IllegalStateException("nothing happens on a tap on " + view);
		return settle();
	}

	public Activity tap(int id) {
		return tap(top().findViewById(id));
	}

	/** Taps the dialog's button (DialogInterface.BUTTON_POSITIVE, ...). */
	public Activity tapDialog(int which) {
		((android.app.AlertDialog) dialog()).getButton(which).performClick();
		return settle();
	}

	public Activity back() {
		Activity a = top();
		try {
			if (!a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
					new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)))
				a.onBackPressed();
		} catch (Exit e) {
			exited = true;
		}
		return settle();
	}

	/**
	 * Runs the main looper, the clock and the app's threads, starting each activity that the app starts and
	 * closing each that finishes, until nothing changes for a while. Returns the activity on top.
	 */
	public Activity settle() {
		int quiet = 0;
		for (int round = 0; round < 3000 && quiet < 50 && !exited; round++) {
			boolean changed;
			try {
				// Time moves only here, 100 ms of the main looper's clock a round, whatever time
				// passes on the host; a device's clock runs by itself.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				changed = startStarted() | closeFinished();
			} catch (Exit e) {
				exited = true;
				break;
			} catch (RuntimeException e) {
				if (e.getCause() instanceof Exit || e instanceof Exit) {
					exited = true;
					break;
				}
				throw e;
			}
			Dialog d = dialog();
			if (d != null && d != lastDialog) {
				lastDialog = d;
				changed = true;
				shown(describe(d));
			}
			if (changed) {
				quiet = 0;
			} else {
				quiet = appBusy() ? 0 : quiet + 1;
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
		if (exited && verbose)
			System.out.println("== the app exited");
		return top();
	}

	/**
	 * Whether another thread runs or waits to run the app's code (a download, a parse, a thread just started),
	 * however slowly the host goes.
	 */
	private static boolean appBusy() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			Thread.State state = t.getKey().getState();
			ThreadGroup group = t.getKey().getThreadGroup();
			if (t.getKey() == Thread.currentThread() || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)
					|| group == null || group.getName().equals("system"))
				continue;
			boolean starting = true;
			for (StackTraceElement e : t.getValue()) {
				if (e.getClassName().startsWith("hu.miraria."))
					return true;
				starting &= e.getClassName().equals("java.lang.Thread");
			}
			if (starting)
				return true;
		}
		return false;
	}

	private boolean startStarted() {
		boolean changed = false;
		while (true) {
			// Both read the one list of started activities that the host keeps.
			Screen caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (caller != null) {
				IntentForResult started = shadowOf(caller.controller.get()).getNextStartedActivityForResult();
				if (started == null)
					break;
				show(started.intent, caller, started.requestCode);
			} else {
				Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (started == null)
					break;
				show(started, null, -1);
			}
			changed = true;
		}
		return changed;
	}

	private void show(Intent intent, Screen caller, int requestCode) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
		}
		Class<? extends Activity> type = null;
		if (component != null) {
			try {
				type = Class.forName(component.getClassName()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				type = null;
			}
		}
		// An intent that no activity class here takes is only recorded in leftApp, where a device
		// starts the app that handles it or throws ActivityNotFoundException if none does.
		if (type == null) {
			leftApp.add(intent);
			if (verbose)
				System.out.println("== leaves the app: " + intent);
			return;
		}
		// Of the intent's flags only FLAG_ACTIVITY_CLEAR_TOP is read, and a cleared activity is
		// always made anew, even with FLAG_ACTIVITY_SINGLE_TOP, where a device would pass the
		// intent to the existing one's onNewIntent.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).controller.get().getClass() == type) {
					while (stack.size() > i)
						destroy(stack.remove(stack.size() - 1));
					break;
				}
			}
		}
		if (!stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1).controller;
			// The screen below stops before the new one is created, whereas a device only pauses
			// it then and stops it after the new one resumes.
			if (!below.get().isFinishing())
				below.pause().stop();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		stack.add(new Screen(controller, caller, requestCode, intent));
		controller.setup();
		shown(describe(controller.get()));
	}

	private void shown(String screen) {
		shown.add(screen);
		if (verbose)
			System.out.println(screen);
	}

	private boolean closeFinished() {
		boolean changed = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen screen = stack.get(i);
			Activity activity = screen.controller.get();
			if (!activity.isFinishing())
				continue;
			changed = true;
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			// The finishing activity is destroyed before the one below resumes; on a device it
			// pauses first, the one below resumes, and only then is it stopped and destroyed.
			destroy(screen);
			if (screen.caller != null && screen.requestCode >= 0 && stack.contains(screen.caller)) {
				shadowOf(screen.caller.controller.get()).receiveResult(screen.intent,
						shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
			}
			if (wasTop && !stack.isEmpty()) {
				ActivityController<? extends Activity> top = stack.get(stack.size() - 1).controller;
				if (!top.get().isFinishing()) {
					top.restart().resume();
					shown(describe(top.get()));
				}
			}
		}
		return changed;
	}

	private static void destroy(Screen screen) {
		ActivityController<? extends Activity> c = screen.controller;
		try {
			c.pause().stop().destroy();
		} catch (IllegalStateException e) {
			c.destroy();
		}
	}

	/** The screen's activity and the texts that it shows. */
	public static String describe(Activity activity) {
		StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName());
		texts(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	public static String describe(Dialog dialog) {
		StringBuilder sb = new StringBuilder("== dialog");
		texts(dialog.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	/** The texts of the visible text views under the view, one a line. */
	public static String texts(View view) {
		return texts(view, new StringBuilder()).toString();
	}

	private static StringBuilder texts(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE)
			return sb;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0)
				sb.append("\n  ").append(text.toString().trim().replace('\n', ' '));
		}
		if (view instanceof android.webkit.WebView) {
			String url = shadowOf((android.webkit.WebView) view).getLastLoadedUrl();
			if (url != null)
				sb.append("\n  [page ").append(url).append(']');
		}
		if (view instanceof ViewGroup && !(view instanceof android.widget.AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				texts(group.getChildAt(i), sb);
		}
		if (view instanceof android.widget.AdapterView) {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
			android.widget.Adapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++)
				texts(adapter.getView(i, null, list), sb);
		}
		return sb;
	}
}
