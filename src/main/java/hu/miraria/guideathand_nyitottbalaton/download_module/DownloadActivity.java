/*
 * Screen and static entry point for fetching and installing content updates before a target
 * activity opens. launchWithUpdates asks the Downloader for the update list. With nothing pending
 * it opens the target directly; with noDisplay set it downloads everything in place; otherwise it
 * starts this activity, passing the target, params and intentParams as extras. onStart repeats the
 * list fetch, checks free space and runs a DownloadTask on a worker thread, whose callbacks reach
 * the views through a Handler. The fields are shared with DownloadTask and its listeners, and
 * onStop cancels the download and deletes leftovers.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand_nyitottbalaton.GAHActivity;
import hu.miraria.guideathand_nyitottbalaton.R;
import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.PersistentStore;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;
import hu.miraria.guideathand_nyitottbalaton.map_module.download.MapManager;
import hu.miraria.guideathand_nyitottbalaton.tour_module.model.Tour;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;
import hu.miraria.guideathand_nyitottbalaton.utils.FormatUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadActivity extends GAHActivity {
	/**
	 * Sum of the size fields of all entries, computed in onStart; ProgressUpdater divides by it to
	 * get the percentage.
	 */
	long totalBytes;

	/**
	 * Incremented on the worker thread by DownloadProgressListener and read on the UI thread by
	 * ProgressUpdater.
	 */
	long downloadedBytes;

	/**
	 * Archive last reported by DownloadHandler.onDownloaded, set back to null by onFinished;
	 * onStop deletes it if it is still set.
	 */
	File zipFile;

	/**
	 * Set in onStart; ShowDownloadingText and ShowInstallingText read it for their labels, so they
	 * rely on onStart having run.
	 */
	LanguageManager language;

	/**
	 * Target screen read from the launching intent in onStart, together with intentParams;
	 * DownloadTask opens it after the last file.
	 */
	Class nextActivity;

	HashMap<String, Serializable> intentParams;

	private AppLogger logger = new AppLogger(getClass().getName());

	/**
	 * When non-null, DownloadTask finishes this activity and sets the field back to null after all
	 * files are done.
	 */
	public static Activity activeInstance = null;

	/**
	 * Set by cancel(); DownloadTask checks it only before each file, so a file already in progress
	 * depends on the Downloader's own cancel call.
	 */
	boolean cancelled = false;

	/**
	 * Returns the drawable of one progress digit; a zero digit is left
	 * blank when hideZero is set.
	 */
	static int digitImage(final long digit, final boolean hideZero) {
		// Any digit without a drawable of its own falls through to R.drawable.empty. A zero with
		// hideZero set fails the first test and every later comparison, and so does a value such
		// as 10.
		return (digit == 0) && !hideZero ? R.drawable.d0
				: (digit == 1 ? R.drawable.d1
						: (digit == 2 ? R.drawable.d2
								: (digit == 3 ? R.drawable.d3
										: (digit == 4 ? R.drawable.d4
												: (digit == 5 ? R.drawable.d5
														: (digit == 6 ? R.drawable.d6
																: (digit == 7 ? R.drawable.d7
																		: (digit == 8 ? R.drawable.d8
																				: (digit == 9 ? R.drawable.d9
																						: R.drawable.empty)))))))));
	}

	private static String formatSize(final long sizeBytes) {
		// Divides by 1024 for kilobytes but by 1000 for megabytes, and truncates. For example,
		// 5,242,880 bytes gives kb 5120, mb 5 and dmb 120 / 100 = 1, so "5.1 MB".
		final long kb = sizeBytes / 1024;
		final long mb = kb / 1000;
		final long dmb = (kb % 1000) / 100;

		return mb + "." + dmb + " MB";
	}

	private static boolean hasFreeSpace(final Activity activity,
			final long downloadSize, final boolean finishOnOk) {
		final GuideAtHandApplication app = (GuideAtHandApplication) activity
				.getApplication();
		final LanguageManager lang = app.getService(LanguageManager.class);

		// Requires 2.2 times the download size to be free, so a 100 MB download needs 220 MB.
		// Otherwise a dialog shows both figures, and OK finishes the activity only when finishOnOk
		// is true.
		if (app.getFreeStorageSpace() < downloadSize * 2.2f) {
			new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(
							"Not enough free space to install updates! (required: "
									+ formatSize((long) (downloadSize * 2.2f))
									+ ", free: "
									+ formatSize(app.getFreeStorageSpace())
									+ ")")
					.setPositiveButton(lang.getText("OK"),
							new FinishOnClickListener(finishOnOk, activity))
					.show();

			return false;
		} else {
			return true;
		}
	}

	public static boolean launchWithUpdates(final Activity activity,
			final Class nextActivity, final HashMap<String, String> params,
			final HashMap<String, Serializable> intentParams,
			final boolean noDisplay, final int mode, final boolean exitOnError) {
		final GuideAtHandApplication app = (GuideAtHandApplication) activity
				.getApplication();
		final Downloader updateService = app.getService(Downloader.class);
		final LanguageManager lang = app.getService(LanguageManager.class);

		// Starts from a freshly constructed result, which is what the code below sees when the
		// fetch fails without returning.
		UpdateResult updateList = new UpdateResult();
		try {
			updateList = updateService.fetchUpdateInfo(params);
		} catch (final InvalidVersionException e) {
			// With noDisplay set, the version error is swallowed and the method continues with the
			// default result.
			if (!noDisplay) {
				new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage(lang.getText("InvalidVersion"))
						.setNeutralButton(lang.getText("OK"),
								new DialogActionListener(mode, activity,
										nextActivity, intentParams)).show();
				return false;
			}
		} catch (final Exception e) {
			Log.e(DownloadActivity.class.getName(),
					"Cannot download update list!", e);
			// Without exitOnError, a failed fetch is only logged and the method carries on with
			// the default result.
			if (exitOnError) {
				return false;
			}
		}

		// Pending files lead either to the download screen or to a background download; the else
		// branch opens nextActivity at once.
		if (updateList.files.length > 0) {
			if ((intentParams != null) && intentParams.containsKey("tour")) {
				final Tour t = (Tour) intentParams.get("tour");
				// A tour's preferred map is appended as one more entry in the name#size#key form
				// that the download loops split. For example, "a#b#123" becomes "a@b#123#0": name
				// "a@b", size 123, key 0.
				if (t.getPreferedMap() != null) {
					final String[] split = t.getPreferedMap().split("#");
					final String[] newArry = new String[updateList.files.length + 1];
					for (int i = 0; i < updateList.files.length; i++) {
						newArry[i] = updateList.files[i];
					}
					newArry[updateList.files.length] = split[0] + "@"
							+ split[1] + "#" + split[2] + "#0";
					updateList.files = newArry;
				}
			}

			if (!noDisplay) {
				GuideAtHandApplication.getInstance().loadConfig();
				final Intent intent = new Intent(activity,
						DownloadActivity.class);

				// onStart reads these three extras back by the same keys, so the keys must match
				// there.
				intent.putExtra("nextActivity", nextActivity);
				intent.putExtra("params", params);
				intent.putExtra("intentParams", intentParams);
				// The language change has already switched texts and POIs, so it is not cancelled
				// half-way.
				intent.putExtra("hide_cancel", "language_change".equals(params.get("event")));

				activity.startActivity(intent);
			} else {
				Log.i("DownloadActivity", "Download content in background!");

				try {
					final List<String[]> tasks = new ArrayList<String[]>();
					long downloadSize = 0;
					// Each entry is split on '#' into name, size and key, and the sizes are summed
					// for the free-space check.
					for (final String s : updateList.files) {
						final String[] task = s.split("#");
						tasks.add(task);
						downloadSize += Long.parseLong(task[1]);
					}

					// finishOnOk is false, so with too little space the calling activity stays
					// open after the dialog.
					if (hasFreeSpace(activity, downloadSize, false)) {
						for (final String[] t : tasks) {
							// Files are fetched one by one without progress or completion
							// listeners. The first failed file stops the rest, and nextActivity is
							// not opened.
							if (!updateService.downloadFile(t[0].trim(),
									Integer.parseInt(t[2].trim()),
									params.get("lang"),
									params.get("walk_id"), null, null)) {
								return false;
							}
						}

						// The map index is reloaded only after every file is in place, before the
						// target screen opens.
						app.getService(MapManager.class).loadMapIndex();

						final Intent intent = new Intent(activity, nextActivity);
						if (intentParams != null) {
							for (final Map.Entry<String, Serializable> entry : intentParams
									.entrySet()) {
								intent.putExtra(entry.getKey(), entry.getValue());
							}
						}

						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						activity.startActivity(intent);

						app.clearTemp();
						return true;
					}
				} catch (final Exception e) {
					Log.e("DownloadActivity",
							"Cannot download updates in background!", e);
				}
				// Too little space or a failure: nextActivity is not opened
				return false;
			}
		} else {
			// With nothing to download the first run is complete as well.
			if ("first_run".equals(params.get("event"))) {
				app.getService(PersistentStore.class).put("was_first_run", Boolean.valueOf(true));
			}
			final Intent intent = new Intent(activity, nextActivity);
			if (intentParams != null) {
				for (final Map.Entry<String, Serializable> entry : intentParams
						.entrySet()) {
					intent.putExtra(entry.getKey(), entry.getValue());
				}
			}

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivity(intent);
		}

		// Every path that reaches here has started either the download screen or nextActivity, so
		// true does not mean that content was downloaded.
		return true;
	}

	/**
	 * Synchronized so the flag and the Downloader's cancel() are set together; onStop calls it
	 * each time the screen stops.
	 */
	private synchronized void cancel() {
		cancelled = true;
		((GuideAtHandApplication) getApplication())
				.getService(Downloader.class).cancel();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
	}

	/**
	 * All setup and the download start are in onStart. Each time the screen becomes visible again,
	 * the list is fetched anew and a new worker thread starts.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		final GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
		final Downloader updateService = app.getService(Downloader.class);
		language = app.getService(LanguageManager.class);

		((TextView) findViewById(R.download.download_text))
				.setText(language.getText("DownloadInProgress"));
		((TextView) findViewById(R.download.cancel_button))
				.setText(language.getText("Cancel"));

		// Both the cancel text and its image are hidden, so neither can be clicked.
		if (getIntent().getBooleanExtra("hide_cancel", false)) {
			findViewById(R.download.cancel_button).setVisibility(View.GONE);
			findViewById(R.download.cancel_button_image).setVisibility(
					View.GONE);
		}

		final TextView cancelEv = (TextView) findViewById(R.download.cancel_button);
		// One listener instance serves both the text and the image.
		final CancelClickListener cancelListener = new CancelClickListener(this);
		cancelEv.setOnClickListener(cancelListener);
		findViewById(R.download.cancel_button_image).setOnClickListener(
				cancelListener);

		final Intent intent = getIntent();
		// getExtras() is used without a null check, so this screen must be started with the extras
		// that launchWithUpdates sets.
		nextActivity = (Class) intent.getExtras().get("nextActivity");
		intentParams = (HashMap<String, Serializable>) intent.getExtras().get(
				"intentParams");
		final HashMap<String, String> params = (HashMap<String, String>) intent
				.getExtras().get("params");

		try {
			// On a first run a statistics form is posted on each onStart. Any exception in this
			// block is only printed, so the download still goes ahead.
			if ("first_run".equals(params.get("event"))) {
				int mnc = 0;
				int mcc = 0;

				final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				final String opertatorCodes = telephonyManager
						.getNetworkOperator();
				// getNetworkOperator holds the MCC in its first three characters and the MNC in
				// the rest, so "12345" gives mcc 123 and mnc 45. Shorter values leave both at 0.
				if ((opertatorCodes != null) && (opertatorCodes.length() >= 3)) {
					mcc = Integer.parseInt(opertatorCodes.substring(0, 3));
					mnc = Integer.parseInt(opertatorCodes.substring(3));
				}

				final HttpService httpService = app
						.getService(HttpService.class);

				final Map<String, String> statParams = new HashMap<String, String>();
				statParams.put("type", "app");
				statParams.put("language", params.get("lang"));
				statParams.put("phoneType", android.os.Build.MODEL);
				statParams.put("osType", "Android " + android.os.Build.VERSION.RELEASE);
				// Both codes are passed through FormatUtils.padLeft, with widths 3 and 2.
				statParams.put("MCC", FormatUtils.padLeft(String.valueOf(mcc), 3));
				statParams.put("MNC", FormatUtils.padLeft(String.valueOf(mnc), 2));
				statParams.put("objectSetId", MapAssets.clientId);

				Log.i("stat_params", statParams.toString());

				httpService.postForm(
						"http://stats.example/statistics", statParams);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

		UpdateResult updateList = new UpdateResult();
		final List<String[]> tasks = new ArrayList<String[]>();
		totalBytes = 0;
		try {
			updateList = updateService.fetchUpdateInfo(params);

			// This is the same preferred-map entry as in launchWithUpdates, but here it is added
			// even when the fetched list is empty.
			if ((intentParams != null) && intentParams.containsKey("tour")) {
				final Tour t = (Tour) intentParams.get("tour");
				if (t.getPreferedMap() != null) {
					final String[] split = t.getPreferedMap().split("#");
					final String[] newArry = new String[updateList.files.length + 1];
					for (int ind = 0; ind < updateList.files.length; ind++) {
						newArry[ind] = updateList.files[ind];
					}
					newArry[updateList.files.length] = split[0] + "@"
							+ split[1] + "#" + split[2] + "#0";
					updateList.files = newArry;
				}
			}

			for (final String s : updateList.files) {
				final String[] task = s.split("#");
				tasks.add(task);
				totalBytes += Long.parseLong(task[1]);
			}
		} catch (final Exception e) {
			// Any fetch or parse failure closes the screen without opening nextActivity.
			logger.error("Cannot download update list!", e);
			finish();
			return;
		}

		((TextView) findViewById(R.download.size))
				.setText(formatSize(totalBytes));

		// finishOnOk is true, so confirming the low-space dialog closes this screen.
		if (!hasFreeSpace(this, totalBytes, true)) {
			return;
		}

		// Created on the UI thread, so the runnables that the listeners post run there and may
		// touch views.
		final Handler handler = new Handler();
		// Reset before the worker starts, so the percentage starts from zero on each onStart.
		downloadedBytes = 0;

		new Thread(new DownloadTask(this, tasks, updateService, params, app,
				handler)).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Cancels on every stop, including when the screen goes to the background. The archive
			// still on record is deleted and the temp area cleared.
			cancel();
			if (zipFile != null) {
				zipFile.delete();
			}

			((GuideAtHandApplication) getApplication()).clearTemp();
		} catch (final Exception e) {
			Log.e(getClass().getName(), "Cannot delete zip file!", e);
		}
	}
}
