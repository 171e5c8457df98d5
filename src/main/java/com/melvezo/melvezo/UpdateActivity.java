/*
 * Brings the game's local files up to date before sign-in and then hands off to login. onCreate
 * wires the buttons and leaves sign-in disabled. onStart may raise a Wi-Fi warning and starts one
 * background CheckAndDownloadFilesRunnable per instance. That worker waits on the static flags
 * readyToPlay and answeredDevOrProdDialog, which dialog buttons set, and polls until storage
 * permission is granted. It then compares the app version with the server's and seeds files from
 * the APK assets. Next it downloads a pipe-separated checksum list and walks it four fields at a
 * time, copying, downloading, SHA-1 checking and unzipping, posting every UI change through
 * runOnUiThread.
 */
package com.melvezo.melvezo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melvezo.graphics.ScreenUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static com.melvezo.melvezo.GameActivity.CleanupOldLogFiles;
import static com.melvezo.melvezo.GameActivity.LoggerWrite;
import static com.melvezo.melvezo.GameActivity.POPUP_WINDOW_TITLE_BOTTOM_PADDING;
import static com.melvezo.melvezo.GameActivity.POPUP_WINDOW_TITLE_FONT_SIZE;
import static com.melvezo.melvezo.GameActivity.POPUP_WINDOW_TITLE_LEFT_PADDING;
import static com.melvezo.melvezo.GameActivity.POPUP_WINDOW_TITLE_RIGHT_PADDING;
import static com.melvezo.melvezo.GameActivity.POPUP_WINDOW_TITLE_TOP_PADDING;
import static com.melvezo.melvezo.GameActivity.ShowLongToast;
import static com.melvezo.melvezo.GameActivity.activeActivity;
import static com.melvezo.melvezo.GameActivity.playSoundOrMusic;
import static com.melvezo.melvezo.MyCommandReceiver.GetActiveActivity;
import static com.melvezo.melvezo.MyCommandReceiver.GetColorById;
import static com.melvezo.melvezo.MyCommandReceiver.GetCurrentFont;
import static com.melvezo.melvezo.MyCommandReceiver.GetSharedPreferences;
import static com.melvezo.melvezo.MyCommandReceiver.GetStringById;

public class UpdateActivity extends Activity {
	private static final String TAG = "UpdateActivity";
	/**
	 * Static, so it is shared by every instance. When false, onStart shows the dev dialog, and the
	 * worker skips the app-version check, downloads of missing files and checksum re-downloads.
	 */
	public static boolean isPROD = true;
	/**
	 * Evaluated once, when the class is first loaded, so every log written during this process
	 * shares one name; "hh" is the 12-hour field.
	 */
	public static String logFileName = DateFormat.format("yyyy-MM-dd_hh.mm.ss", new Date()) + "_clientLog.txt";
	/**
	 * The worker spins on this until it is true. It becomes true when no Wi-Fi warning is needed
	 * or when the warning's first or second button is pressed. Being static, it stays true for
	 * later instances in the same process.
	 */
	public static boolean readyToPlay = false;
	/**
	 * Set by the dev dialog buttons, or directly in PROD mode; the worker waits at most about four
	 * seconds for it.
	 */
	public static boolean answeredDevOrProdDialog = false;
	/**
	 * Snapshot taken in onCreate. onRequestPermissionsResult restarts the activity only when a
	 * grant arrives and this was still false.
	 */
	public static boolean hasWriteAccessYet;
	/**
	 * Echoed back by Android in onRequestPermissionsResult to identify the storage request.
	 */
	private static final int REQUEST_WRITE_STORAGE = 112;
	/**
	 * Replaced in onCreate before the worker can read it, so the initial value is never fetched.
	 */
	private static String checksumLocation = "C:\\Dev\\WORKSPACE\\DevServer\\checksums.txt";

	/**
	 * Set in onStart and reassigned by the worker to its own thread. Quit buttons and the
	 * permission handler interrupt it, which ends the worker only while it sleeps in one of its
	 * wait loops.
	 */
	Thread downloaderThread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate: ");
		LoggerWrite("i", TAG, "BEGINNING UPDATE:ONCREATE");
		setContentView(R.layout.activity_update);

		// Publishes this instance through MyCommandReceiver and records it as the active screen;
		// the worker later reads activeActivity to decide whether to auto-open login.
		MyCommandReceiver.activity_update = this;
		activeActivity = "Update";

		// With readAgain false, the defaults from pref_main are written only the first time, so
		// values the user changed are kept.
		PreferenceManager.setDefaultValues(this, R.xml.pref_main, false);

		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		hasWriteAccessYet = permissionCheck == PackageManager.PERMISSION_GRANTED;
		LoggerWrite("i", TAG, "hasWriteAccessYet: " + hasWriteAccessYet);

		// The checksum list comes from checksums.txt under gamedataUrl() in either mode.
		if (isPROD) checksumLocation = gamedataUrl() + "checksums.txt";
		else checksumLocation = gamedataUrl() + "checksums.txt";

		Button button_register = (Button) (findViewById(R.id.update_button_register));
		button_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Recording the destination here stops the worker's auto-login at the end of the
				// walk from pulling the user away from the browser.
				activeActivity = "Update-Register";
				Uri uri = Uri.parse("https://www.game.example/register.php");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		Button button_releasenotes = (Button) (findViewById(R.id.update_button_release_notes));
		button_releasenotes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same guard as the register button: the worker skips auto-login while this value
				// is set.
				activeActivity = "Update-ReleaseNotes";
				Uri uri = Uri.parse("https://www.game.example/releasenotes.php");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		Button button_settings = (Button) (findViewById(R.id.update_button_settings));
		button_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// "Settings" is also one of the values the worker checks before auto-starting
				// login.
				activeActivity = "Settings";

				Intent intent = new Intent(UpdateActivity.this, SettingsActivity.class);
				startActivity(intent);
			}
		});

		//grey out signin buttons until files are downloaded
		Button button_signin = (Button) (findViewById(R.id.update_button_signin));
		// Reached only after the worker re-enables the button on the UI thread once every checksum
		// entry has been processed.
		button_signin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activeActivity = "Login";
				Intent intent = new Intent(UpdateActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		// Disabled here so login can't start against a partially updated file set.
		button_signin.setEnabled(false);

		((TextView) findViewById(R.id.update_progressBar_files_downloaded_count_textview)).setTypeface(GetCurrentFont());

		LoggerWrite("i", TAG, "END UPDATE:ONCREATE");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LoggerWrite("i", TAG, "BEGIN UPDATE:ONSTART");

		// In DEV mode the user is asked which server to use; in PROD the worker's wait for an
		// answer ends at once.
		if (!isPROD) {
			runOnUiThread(new Runnable() {
				public void run() {
					ShowDevWindow(GetStringById(R.string.general_warning), "If you see this Alex messed up... switch to PROD?",
							"DEV pls", "PROD pls", GetStringById(R.string.general_popup_button_quit));
				}
			});
		} else answeredDevOrProdDialog = true;

		// The warning preference defaults to true. While it is on and the device is off Wi-Fi,
		// readyToPlay stays false until a dialog button sets it.
		if (GetSharedPreferences().getBoolean(GetStringById(R.string.pref_general_warn_off_wifi_key), true)) {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// A null active network (no connection at all) is treated as not Wi-Fi, so the warning
			// also appears offline.
			boolean isWiFi = activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
			if (!isWiFi) {
				runOnUiThread(new Runnable() {
					public void run() {
						ShowDontDownloadWindow(GetStringById(R.string.general_warning), GetStringById(R.string.update_warn_on_wifi),
								GetStringById(R.string.update_warn_on_wifi_ignore), GetStringById(R.string.update_warn_on_wifi_disable),
								GetStringById(R.string.general_popup_button_quit));
					}
				});
			} else readyToPlay = true;
		} else readyToPlay = true;

		try {
			// Any failure to start the intro music is swallowed so the update still proceeds.
			playSoundOrMusic("cave_intro.mp3", "MUSIC", 1);
		} catch (Exception e) {
		}

		// onStart runs again after every onStop, and this guard keeps one worker per instance. A
		// recreated activity starts with a null field and gets its own worker.
		if (downloaderThread == null) {
			downloaderThread = new Thread(new CheckAndDownloadFilesRunnable());
			downloaderThread.start();
		}
		LoggerWrite("i", TAG, "END UPDATE:ONSTART");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LoggerWrite("i", TAG, "BEGIN UPDATE:ONRESUME");
		activeActivity = "Update";
		// Each resume reads GetCurrentFont() again, so the labels follow whatever font it returns
		// at that moment.
		runOnUiThread(new Runnable() {
			public void run() {
				((Button) findViewById(R.id.update_button_register)).setTypeface(GetCurrentFont());
				((Button) findViewById(R.id.update_button_release_notes)).setTypeface(GetCurrentFont());
				((Button) findViewById(R.id.update_button_settings)).setTypeface(GetCurrentFont());
				((Button) findViewById(R.id.update_button_signin)).setTypeface(GetCurrentFont());
				((TextView) findViewById(R.id.update_progressBar_file_download_percent_textview)).setTypeface(GetCurrentFont());
				((TextView) findViewById(R.id.update_progressBar_files_downloaded_count_textview)).setTypeface(GetCurrentFont());
				((TextView) findViewById(R.id.update_textView_download_details)).setTypeface(GetCurrentFont());
			}
		});
		LoggerWrite("i", TAG, "END UPDATE:ONRESUME");
	}

	@Override
	protected void onPause() {
		// The lifecycle hooks from here down only log; none of them stops the worker, which keeps
		// running through pause, stop and destroy.
		super.onPause();
		LoggerWrite("i", TAG, "BEGIN UPDATE:ONPAUSE");
		LoggerWrite("i", TAG, "END UPDATE:ONPAUSE");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LoggerWrite("i", TAG, "BEGIN UPDATE:ONSTOP");
		LoggerWrite("i", TAG, "END UPDATE:ONSTOP");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoggerWrite("i", TAG, "BEGIN UPDATE:ONDESTROY");
		LoggerWrite("i", TAG, "END UPDATE:ONDESTROY");
	}

	// The game's web host; the system property melvezo.gamedata.url points it elsewhere (e.g. a local stand-in)
	private static String gamedataUrl() {
		// The default ends in a slash, and callers append file names directly, as in gamedataUrl()
		// + "checksums.txt", so an overriding value needs the slash too.
		return System.getProperty("melvezo.gamedata.url", "https://www.game.example/gamedata/");
	}

	/**
	 * Returns this package's versionName, which the worker compares as text with
	 * androidversion.txt from the server.
	 */
	private String getCurrentVersion() {
		PackageManager pm = this.getPackageManager();
		PackageInfo pInfo = null;

		try {
			pInfo = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		return pInfo.versionName;
	}

	//is this the server you're looking for?
	private void ShowDevWindow(final String title, final String message, final String button1, final String button2, final String button3) {
		// The neutral button keeps the current mode, the positive one switches to PROD, and the
		// negative one quits. Because the dialog is cancelable, backing out leaves
		// answeredDevOrProdDialog false and the worker continues only after its four-second
		// timeout.
		final AlertDialog.Builder b = new AlertDialog.Builder(UpdateActivity.this, R.style.JayTheme_ModalDialog);

		TextView titleTxtView = new TextView(UpdateActivity.this);
		titleTxtView.setText(title);
		titleTxtView.setTypeface(GetCurrentFont(), Typeface.BOLD);
		// applyDimension converts the dp constants into pixels for this display; for example, 10
		// dp at density 2.0 gives 20 px after the int cast.
		titleTxtView.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(), getResources().getDisplayMetrics()),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), getResources().getDisplayMetrics()),
				POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue(), getResources().getDisplayMetrics()));
		titleTxtView.setTextSize(POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
		titleTxtView.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
		b.setCustomTitle(titleTxtView);

		b.setMessage(message);
		b.setCancelable(true);

		b.setNeutralButton(button1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				answeredDevOrProdDialog = true;
				dialog.dismiss();
			}
		});
		b.setPositiveButton(button2, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isPROD = true;
				answeredDevOrProdDialog = true;
				dialog.dismiss();
			}
		});
		b.setNegativeButton(button3, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The interrupt ends the worker only if it is sleeping in a wait loop;
				// finishAffinity then closes every activity in this task.
				downloaderThread.interrupt();
				finishAffinity();
			}
		});
		// The dialog is created and shown on the UI thread. Fonts are applied after show(),
		// because the message and button views exist only once the dialog is shown.
		final AlertDialog.Builder finalB = b;
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog alertDialog = finalB.create();
				alertDialog.show();
				final Typeface font = GetCurrentFont();
				TextView textView = (TextView) alertDialog.getWindow().findViewById(android.R.id.message);
				Button b1 = (Button) alertDialog.getWindow().findViewById(android.R.id.button1);
				Button b2 = (Button) alertDialog.getWindow().findViewById(android.R.id.button2);
				Button b3 = (Button) alertDialog.getWindow().findViewById(android.R.id.button3);
				// Each lookup can return null when that button was never set, so every view is
				// checked before styling.
				if (textView != null) textView.setTypeface(font);
				if (b1 != null) b1.setTypeface(font);
				if (b2 != null) b2.setTypeface(font);
				if (b3 != null) b3.setTypeface(font);
			}
		});
	}

	/**
	 * Shown when the device is off Wi-Fi. The neutral button continues once, and the positive one
	 * also turns the warning off for later launches. Backing out of this cancelable dialog leaves
	 * readyToPlay false, so the worker keeps waiting.
	 */
	private void ShowDontDownloadWindow(final String title, final String message, final String button1, final String button2, final String button3) {
		final AlertDialog.Builder b = new AlertDialog.Builder(UpdateActivity.this, R.style.JayTheme_ModalDialog);

		TextView titleTxtView = new TextView(UpdateActivity.this);
		titleTxtView.setText(title);
		titleTxtView.setTypeface(GetCurrentFont(), Typeface.BOLD);
		titleTxtView.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(), getResources().getDisplayMetrics()),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), getResources().getDisplayMetrics()),
				POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue(), getResources().getDisplayMetrics()));
		titleTxtView.setTextSize(POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
		titleTxtView.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
		b.setCustomTitle(titleTxtView);

		b.setMessage(message);
		b.setCancelable(true);

		b.setNeutralButton(button1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				readyToPlay = true;
				dialog.dismiss();
			}
		});
		b.setPositiveButton(button2, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = GetSharedPreferences().edit();
				editor.putBoolean(getString(R.string.pref_general_warn_off_wifi_key), false);
				// apply() commits the change to memory at once and writes it to disk in the
				// background; onStart reads the key on the next launch.
				editor.apply();

				readyToPlay = true;
				dialog.dismiss();
			}
		});
		b.setNegativeButton(button3, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Ends the worker while it waits on readyToPlay, then closes the task.
				downloaderThread.interrupt();
				finishAffinity();
			}
		});
		final AlertDialog.Builder finalB = b;
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog alertDialog = finalB.create();
				alertDialog.show();
				final Typeface font = GetCurrentFont();
				TextView textView = (TextView) alertDialog.getWindow().findViewById(android.R.id.message);
				Button b1 = (Button) alertDialog.getWindow().findViewById(android.R.id.button1);
				Button b2 = (Button) alertDialog.getWindow().findViewById(android.R.id.button2);
				Button b3 = (Button) alertDialog.getWindow().findViewById(android.R.id.button3);
				if (textView != null) textView.setTypeface(font);
				if (b1 != null) b1.setTypeface(font);
				if (b2 != null) b2.setTypeface(font);
				if (b3 != null) b3.setTypeface(font);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			// When a grant arrives and write access was missing at onCreate, the activity is
			// recreated so the new instance starts with hasWriteAccessYet true. When access was
			// already there, the immediate callback to the worker's request changes nothing.
			case REQUEST_WRITE_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// permission was granted, yay!
					if (!hasWriteAccessYet) {
						ShowLongToast(GetStringById(R.string.update_storage_permissions_granted));
						// The worker is asleep in its three-second permission poll here, so the
						// interrupt makes it return before the new instance starts a worker of its
						// own.
						downloaderThread.interrupt();
						finish();
						startActivity(getIntent());
					}
				} else {
					// permission denied, restart and ask again while Android may still ask; once
					// it may not, the downloader keeps waiting for a grant from the settings
					ShowLongToast(GetStringById(R.string.update_storage_permissions_required));
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						downloaderThread.interrupt();
						finish();
						startActivity(getIntent());
					}
				}
				return;
			}
		}
	}

	/**
	 * An inner class, so it can reach the activity's views, runOnUiThread and asset helpers. It
	 * runs once on a background thread and returns early on interrupts, server status messages,
	 * checksum errors or a malformed list.
	 */
	public class CheckAndDownloadFilesRunnable implements Runnable {
		File folder_unzipFile = null;
		/**
		 * The view fields below are looked up again on every UI post; they just hold the last
		 * lookup.
		 */
		TextView tv_AppendToDownloadDetailsTextView = null;
		ProgressBar pb_UpdateProgressBarFilesDownloadedCountValue = null;
		ProgressBar pb_UpdateProgressBarFilesDownloadedCountMaximum = null;
		TextView tv_UpdateProgressBarFilesDownloadedCountString = null;
		/**
		 * Set after an unzip failure so the error popup's OK button ends the process.
		 */
		boolean exitOnPopupDismiss = false;

		@Override
		public void run() {
			// Declared outside the try blocks so the malformed-list handler can log the entry
			// being processed.
			String path = "";
			String filename = "";
			String link = "";
			String checksum;
			long now = 0;

			//make sure they read the warning
			while (!readyToPlay) {
				try {
					// Polls every 100 ms; an interrupt here, from a quit button or a permission
					// restart, ends the worker.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
			//make sure they answered whether it's dev or prod
			now = 0;
			// now counts milliseconds slept. After 41 sleeps it reaches 4100, passes 4000 and
			// breaks, so the worker goes on after about 4.1 s even with no answer.
			while (!answeredDevOrProdDialog) {
				try {
					Thread.sleep(100);
					now += 100;
					if (now > 4000) break;
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}

			try {
				LoggerWrite("i", TAG, "BEGINNING THREAD");
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				// Points the field at the thread actually running this worker, so later interrupts
				// reach it.
				downloaderThread = Thread.currentThread();
				// Asked on every run. If access is already granted, Android answers at once with a
				// grant, and as hasWriteAccessYet is then true, nothing restarts.
				ActivityCompat.requestPermissions(UpdateActivity.this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						REQUEST_WRITE_STORAGE);
				// 0 is PERMISSION_GRANTED; the check repeats every three seconds until access is
				// granted in the dialog or in the system settings.
				while (ContextCompat.checkSelfPermission(UpdateActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
					//wait until storage permission is granted
					Thread.sleep(3000);
				}

				AppendToDownloadDetailsTextView(GetStringById(R.string.update_check_android_version) + "\n");
				String phoneVersion = getCurrentVersion();
				LoggerWrite("i", TAG, "phone app version: " + phoneVersion);
				// Stored as androidversion.txt at the root of the MelveZo folder; a failed
				// download or read leaves androidversion empty.
				AndroidDownloadFile("/", gamedataUrl() + "androidversion.txt");
				String androidversion = "";
				try {
					androidversion = AndroidReadFile("/", "androidversion.txt");
				} catch (IOException e) {
					LoggerWrite("e", TAG, "androidversion = AndroidReadFile(androidversion.txt)" + e);
				}
				LoggerWrite("i", TAG, "server app version: " + androidversion);

				// With an empty server version, say phone "1.4.9" against "", the strings differ.
				// Parsing "" then throws, so all v2 fields stay 0, and 1 < 0 is false, so no popup
				// appears.
				if (!phoneVersion.equals(androidversion) && isPROD) {
					LoggerWrite("i", TAG, "Need to download the new version!");

					int v1Major = 0;
					int v1Minor = 0;
					int v1Patch = 0;
					int v2Major = 0;
					int v2Minor = 0;
					int v2Patch = 0;

					try {
						// split takes a regex, so the dot is quoted to split on a literal dot. A
						// parse failure leaves that field and every later field at 0.
						v1Major = Integer.parseInt(phoneVersion.split(Pattern.quote("."))[0]);
						v1Minor = Integer.parseInt(phoneVersion.split(Pattern.quote("."))[1]);
						v1Patch = Integer.parseInt(phoneVersion.split(Pattern.quote("."))[2]);
						v2Major = Integer.parseInt(androidversion.split(Pattern.quote("."))[0]);
						v2Minor = Integer.parseInt(androidversion.split(Pattern.quote("."))[1]);
						v2Patch = Integer.parseInt(androidversion.split(Pattern.quote("."))[2]);
					} catch (Exception e) {
					}

					// Compares major, then minor, then patch. Phone 1.4.9 against server 1.5.0
					// shows the popup, while phone 1.5.0 against server 1.4.9 does not.
					if (v1Major < v2Major || v1Major == v2Major && (v1Minor < v2Minor || v1Minor == v2Minor && v1Patch < v2Patch)) {
						ShowPopupWindow_NeedToUpdate(GetStringById(R.string.general_warning), GetStringById(R.string.update_new_android_version),
								GetStringById(R.string.general_popup_button_ok), GetStringById(R.string.update_new_android_version_ignore));
					}
				}

				CleanupOldLogFiles(5);

				// On a first run, before MelveZo/res exists, the whole asset tree is copied over.
				// The contents of gamedata, images and sounds are left to the checksum walk.
				if (!AndroidFileExists("/res", "")) {
					AppendToDownloadDetailsTextView(GetStringById(R.string.update_copy_local_files) + "\n");
					AppendToDownloadDetailsTextView(GetStringById(R.string.update_copy_local_files2) + "\n");
					copyAssetFilesToSdCard();
				}

				AppendToDownloadDetailsTextView(GetStringById(R.string.login_contact_download_server) + "\n");
				// Both modes fetch from the same checksumLocation set in onCreate.
				if (isPROD) AndroidDownloadFile("/", checksumLocation);
				else AndroidDownloadFile("/", checksumLocation);

				// If the read fails, checksums stays "". Splitting that gives one empty field, so
				// the walk reads past the end and the malformed-list handler shows the download
				// error.
				String checksums = "";
				try {
					checksums = AndroidReadFile("/", "checksums.txt");
				} catch (IOException e) {
					LoggerWrite("e", TAG, "checksums = AndroidReadFile(checksums.txt)" + e);
				}

				// The server may answer with a status line instead of a list. These cases show it
				// and return, which leaves sign-in disabled.
				if (checksums.equals("Server is starting up...")) {
					ShowLongToast(GetStringById(R.string.login_server_starting));
					ShowPopupWindow(GetStringById(R.string.general_error), GetStringById(R.string.login_server_starting),
							GetStringById(R.string.general_popup_button_ok), "n");
					return;
				} else if (checksums.equals("Server is shutting down...")) {
					ShowLongToast(GetStringById(R.string.login_server_shutdown));
					ShowPopupWindow(GetStringById(R.string.general_error), GetStringById(R.string.login_server_shutdown),
							GetStringById(R.string.general_popup_button_ok), "n");
					return;
				} else if (checksums.contains("Server is")) {
					ShowLongToast(checksums);
					ShowPopupWindow(GetStringById(R.string.general_warning), checksums, GetStringById(R.string.general_popup_button_ok), "n");
					return;
				}

				// The list is path|filename|link|checksum repeated for each file; the pipe is
				// escaped because split takes a regex.
				String[] files = checksums.split("\\|");
				// A .nomedia file keeps Android's media scanner from indexing the game images.
				File nomedia = new File(GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/res/images/.nomedia");
				try {
					nomedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}

				try {
					// Each file uses four fields, so 12 fields make a maximum of 3.
					UpdateProgressBarFilesDownloadedCountMaximum(files.length / 4);

					for (int i = 0; i < files.length; ) {
						// i is always a multiple of 4 here, so (i + 1) / 4 is the number of
						// entries already finished: 0 at i=0, 1 at i=4, 2 at i=8.
						UpdateProgressBarFilesDownloadedCountValue((i + 1) / 4);
						UpdateProgressBarFilesDownloadedCountString(((i + 1) / 4) + "/" + (files.length / 4));

						//file 0
						path = files[i];

						//file 1
						filename = files[i + 1];

						//file 2
						link = files[i + 2];

						//file 3
						checksum = files[i + 3];

						//skip files at these locations
						if (path.startsWith("null") || path.startsWith("bin")) {
							// Entries whose path starts with "null" or "bin" are skipped entirely,
							// including checksum checks.
							i += 4;
							continue;
						}

						//if the file does not exist, then try and copy it over from the assets, otherwise download directly from the website.
						if (!AndroidFileExists("/" + path, filename)) {
							// A missing file is copied from the bundled assets when present there,
							// and otherwise downloaded in PROD. path is joined directly with
							// filename, so it carries its own trailing separator.
							if (AssetFileExists(path, filename)) {
								AppendToDownloadDetailsTextView(GetStringById(R.string.update_copying) + " " + filename + "\n");

								String copyToLocation = GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + path;
								File dir = new File(copyToLocation);
								// gamedata, images and sounds folders are not created here, the
								// same rule copyAssetFileOrDir follows.
								if (!dir.exists() && !path.startsWith("gamedata") && !path.startsWith("images") && !path.startsWith("sounds")) {
									if (!dir.mkdirs())
										LoggerWrite("e", TAG, "could not create dir " + copyToLocation);
								}

								copyAssetFile(path + filename);
							} else if (isPROD) AndroidDownloadFile(path, link);
						}

						try {
							//re-download the file if its checksum doesn't match the server's
							if (!checksum.equals(AndroidGetSHA1Checksum(path, filename)) &&
									!(filename.equals("0.png") ||
											filename.equals("6000.png")) &&
									isPROD) {
								// 0.png and 6000.png never trigger this. If the file still differs
								// from the server checksum after the re-download, the walk stops
								// with an error and sign-in stays disabled.
								AndroidDownloadFile(path, link);

								String googlePlayStoreSHA1 = AndroidGetSHA1Checksum(path, filename);
								if (!checksum.equals(googlePlayStoreSHA1) &&
										!(filename.equals("0.png") ||
												filename.equals("6000.png"))) {
									LoggerWrite("i", TAG, "SHA1 Checksum of " + filename + ": server(" + checksum + ") and local(" + googlePlayStoreSHA1 + ") don't match.");
									LoggerWrite("e", TAG, "Something is wrong with checksum algorithm. Exiting.");
									ShowLongToast(GetStringById(R.string.login_checksum_error));
									ShowPopupWindow(GetStringById(R.string.general_error), GetStringById(R.string.login_checksum_error),
											GetStringById(R.string.general_popup_button_ok), "n");
									return;
								}
							}

							// The three map archives are extracted again on every run of the walk,
							// whether or not they were re-downloaded.
							if (filename.equals("Map_Building.zip") || filename.equals("Map_Ground.zip") || filename.equals("Map_Music.zip")) {
								LoggerWrite("i", TAG, "unzipFile: " + GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + path + filename);
								unzipFile(GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + path, filename);
							}
						} catch (Exception e) {
							// Any failure here, such as a missing file making createChecksum
							// throw, is logged and the walk moves on to the next entry.
							LoggerWrite("e", TAG, "Could not calculate checksum for " + filename);
							LoggerWrite("e", TAG, "getSHA1Checksum(path + filename)" + e);
						}

						i += 4;
					}

					// Sets the bar and label to the full count, for example 3/3, before enabling
					// sign-in.
					UpdateProgressBarFilesDownloadedCountValue(files.length / 4);
					UpdateProgressBarFilesDownloadedCountString((files.length / 4) + "/" + (files.length / 4));
					AppendToDownloadDetailsTextView(GetStringById(R.string.login_update_success) + "\n");
					UpdateActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							((Button) (findViewById(R.id.update_button_signin))).setEnabled(true);
						}
					});

					LoggerWrite("i", TAG, "END THREAD");
				} catch (ArrayIndexOutOfBoundsException e) {
					// Raised when the field count is not a multiple of four; with 6 fields, the
					// second pass at i=4 reads files[6] and lands here.
					LoggerWrite("wtf", TAG, "Could not download: (path: " + path + ")(filename: " + filename + ")(url: " + link + ")");
					ShowLongToast(GetStringById(R.string.login_download_error) + e.getMessage());
					ShowPopupWindow(GetStringById(R.string.general_error), GetStringById(R.string.login_download_error),
							GetStringById(R.string.general_popup_button_ok), "n");
					return;
				}

			} catch (InterruptedException e) {
				// Reached when an interrupt arrives during the permission poll.
				LoggerWrite("e", TAG, "INTERRUPT THREAD" + e);
				return;
			}

			LoggerWrite("i", TAG, "FINISHING THREAD");
			LoggerWrite("i", TAG, "general_advance_login: " + GetSharedPreferences().getBoolean(GetStringById(R.string.pref_general_advance_login_key), false));
			// Auto-login runs only when the preference is on and the user has not moved to
			// register, release notes or settings.
			if (GetSharedPreferences().getBoolean(GetStringById(R.string.pref_general_advance_login_key), false) &&
					!activeActivity.equals("Update-Register") && !activeActivity.equals("Update-ReleaseNotes") && !activeActivity.equals("Settings")) {
				activeActivity = "Login";
				Intent intent = new Intent(UpdateActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}

		/**
		 * Extracts an archive into zipLocation, the folder holding it. On failure it shows an
		 * error popup and parks this thread, and the popup's OK button ends the process.
		 */
		private void unzipFile(String zipLocation, String filename) {
			AppendToDownloadDetailsTextView(GetStringById(R.string.login_unzipping) + " " + filename + "\n");
			byte[] buffer = new byte[1024];
			try {
				folder_unzipFile = new File(zipLocation);
				if (!folder_unzipFile.exists()) folder_unzipFile.mkdir();

				ZipInputStream zi = new ZipInputStream(new FileInputStream(zipLocation + filename));
				ZipEntry ze = zi.getNextEntry();
				String fileName;
				File newFile;
				// The trailing separator means a sibling such as ".../res2/x" doesn't match the
				// prefix ".../res/".
				String basePath = folder_unzipFile.getCanonicalPath() + File.separator;
				while (ze != null) {
					fileName = ze.getName();
					newFile = new File(zipLocation + fileName);
					// An entry whose resolved path leaves the target folder, such as "../x", stops
					// the extraction with an IOException.
					if (!newFile.getCanonicalPath().startsWith(basePath)) {
						zi.close();
						throw new IOException("Zip entry outside of target folder: " + fileName);
					}
					if (ze.isDirectory()) {
						newFile.mkdirs();
						zi.closeEntry();
						ze = zi.getNextEntry();
						continue;
					}
					// Creates the parent folders first, because entries for files can come without
					// matching directory entries.
					new File(newFile.getParent()).mkdirs();
					FileOutputStream fos = new FileOutputStream(newFile);
					int len;
					while ((len = zi.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
					}
					fos.close();
					zi.closeEntry();
					ze = zi.getNextEntry();
				}
				zi.close();
			} catch (IOException e) {
				LoggerWrite("e", TAG, "Unable to unzip file (" + filename + "): " + e);
				e.printStackTrace();
				exitOnPopupDismiss = true;
				ShowPopupWindow(GetStringById(R.string.general_error), "Unable to unzip file (" + filename + ")", GetStringById(R.string.general_popup_button_ok), "n");
				// Nothing in this class notifies on this object, so the worker stays blocked until
				// OK calls System.exit or an interrupt exits here.
				try {
					synchronized (this) {
						while (true) wait();
					}
				} catch (InterruptedException ie) {
					System.exit(1);
				}
			}
		}

		/**
		 * Streams a URL into MelveZo/path, named after the link's last segment and replacing any
		 * existing file. Progress is shown as it goes, and failures are only logged, so callers
		 * learn of them through missing files or checksum mismatches.
		 */
		private void AndroidDownloadFile(String path, String link) {
			String HD_FILE_PATH = "https://s3.amazonaws.com/example-bucket.res/";
			String FILE_PATH = "http://www.game.example/gamedata/res/";

			String[] splitlink = link.split("/");
			String filename = splitlink[splitlink.length - 1];

			// For every file except checksums.txt and zip archives, any FILE_PATH prefix in the
			// link is swapped for HD_FILE_PATH; links without it stay unchanged.
			if (!filename.equals("checksums.txt") && !filename.endsWith(".zip")) {
				link = link.replace(FILE_PATH, HD_FILE_PATH);
			}

			InputStream in = null;
			BufferedOutputStream out = null;
			try {
				URL url = new URL(link);
				URLConnection conn = url.openConnection();
				in = conn.getInputStream();
				// getContentLength returns -1 when the server sends no length. formatFilesize then
				// prints "0", and the percentage is clamped below.
				long tmpFileSize = conn.getContentLength();
				final int totalFileSize = (int) tmpFileSize;

				int downloadedSize = 0;

				UpdateProgressBarFileDownloadPercentMaximum(totalFileSize);
				UpdateProgressBarFileDownloadPercentValue(0);
				UpdateProgressBarFileDownloadPercentString("0%");

				byte[] buffer = new byte[32 * 1024];

				if (filename.equals("checksums.txt")) {
					AppendToDownloadDetailsTextView(GetStringById(R.string.login_download_update_check) + "\n");
				} else {
					AppendToDownloadDetailsTextView(GetStringById(R.string.login_downloading) + " " + filename + " \t\t" + GetStringById(R.string.login_download_filesize) + " " + formatFilesize(tmpFileSize));
				}

				new File(GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + path).mkdirs();
				File outputFile = new File(GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + path + filename);
				out = new BufferedOutputStream(new FileOutputStream(outputFile));

				int len1 = 0;

				while ((len1 = in.read(buffer)) != -1) {
					downloadedSize += len1;
					final int finalDownloadedSize = downloadedSize;
					out.write(buffer, 0, len1);
					UpdateProgressBarFileDownloadPercentValue(finalDownloadedSize);
					// With an unknown length of -1, 5000 bytes give -5000, which is clamped to 0
					// and shown as "0%".
					Double progress = (double) downloadedSize / (double) totalFileSize;
					// "#%" multiplies by 100 and rounds, so 0.456 is shown as "46%".
					DecimalFormat decimalFormat = new DecimalFormat("#%");
					if (progress < 0) progress = 0d;
					String prog = decimalFormat.format(progress).toString();
					UpdateProgressBarFileDownloadPercentString(prog);
				}

				out.flush();
				out.close();
				// The finally block closes both streams again; closing an already-closed stream
				// has no effect.
				in.close();

				if (!filename.equals("checksums.txt")) {
					AppendToDownloadDetailsTextView("\t\t" + GetStringById(R.string.login_download_done) + "\n");
				}

				UpdateProgressBarFileDownloadPercentValue(totalFileSize);
				UpdateProgressBarFileDownloadPercentString("100%");
			} catch (IOException e) {
				// The caller gets no signal of the failure.
				LoggerWrite("e", TAG, "IOException:    path: " + path + "  link: " + link + "  filename: " + filename + ")" + e);
			} finally {
				try {
					if (out != null) out.close();
				} catch (IOException ignored) {
				}
				try {
					if (in != null) in.close();
				} catch (IOException ignored) {
				}
			}
		}

		/**
		 * Posts to the UI thread; the posts run in the order the worker makes them, so messages
		 * appear in sequence.
		 */
		private void AppendToDownloadDetailsTextView(final String message) {
			UpdateActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					tv_AppendToDownloadDetailsTextView = ((TextView) findViewById(R.id.update_textView_download_details));
					tv_AppendToDownloadDetailsTextView.append(message);
				}
			});
		}

		/**
		 * The helpers below post single ProgressBar or label updates from the worker onto the UI
		 * thread.
		 */
		private void UpdateProgressBarFileDownloadPercentValue(final int val) {
			UpdateActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					((ProgressBar) findViewById(R.id.update_progressBar_file_download_percent)).setProgress(val);
				}
			});
		}

		private void UpdateProgressBarFileDownloadPercentMaximum(final int val) {
			UpdateActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					((ProgressBar) findViewById(R.id.update_progressBar_file_download_percent)).setMax(val);
				}
			});
		}

		private void UpdateProgressBarFileDownloadPercentString(final String val) {
			UpdateActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					((TextView) findViewById(R.id.update_progressBar_file_download_percent_textview)).setText(val);
				}
			});
		}

		private void UpdateProgressBarFilesDownloadedCountValue(final int val) {
			UpdateActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					pb_UpdateProgressBarFilesDownloadedCountValue = (ProgressBar) findViewById(R.id.update_progressBar_files_downloaded_count);
					pb_UpdateProgressBarFilesDownloadedCountValue.setProgress(val);
				}
			});
		}

		private void UpdateProgressBarFilesDownloadedCountMaximum(final int val) {
			UpdateActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					pb_UpdateProgressBarFilesDownloadedCountMaximum = (ProgressBar) findViewById(R.id.update_progressBar_files_downloaded_count);
					pb_UpdateProgressBarFilesDownloadedCountMaximum.setMax(val);
				}
			});
		}

		private void UpdateProgressBarFilesDownloadedCountString(final String val) {
			UpdateActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					tv_UpdateProgressBarFilesDownloadedCountString = (TextView) findViewById(R.id.update_progressBar_files_downloaded_count_textview);
					tv_UpdateProgressBarFilesDownloadedCountString.setText(val);
				}
			});
		}

		/**
		 * Every call in this class passes "n" as button2, so these popups have only the OK button.
		 * They can't be cancelled by tapping outside.
		 */
		private void ShowPopupWindow(final String title, final String message, final String button1, final String button2) {
			final AlertDialog.Builder b = new AlertDialog.Builder(UpdateActivity.this, R.style.JayTheme_ModalDialog);

			TextView titleTxtView = new TextView(UpdateActivity.this);
			titleTxtView.setText(title);
			titleTxtView.setTypeface(GetCurrentFont(), Typeface.BOLD);
			ScreenUtils.setDPPadding(UpdateActivity.this, titleTxtView, POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(), POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(), POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
			titleTxtView.setTextSize(POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
			titleTxtView.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
			b.setCustomTitle(titleTxtView);

			b.setMessage(message);
			b.setCancelable(false);

			b.setPositiveButton(button1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (exitOnPopupDismiss) System.exit(1);
				}
			});
			if (!button2.equals("n")) {
				b.setNegativeButton(button2, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
			}
			final AlertDialog.Builder finalB = b;
			UpdateActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog alertDialog = finalB.create();
					alertDialog.show();
					final Typeface font = GetCurrentFont();
					TextView textView = (TextView) alertDialog.getWindow().findViewById(android.R.id.message);
					Button b1 = (Button) alertDialog.getWindow().findViewById(android.R.id.button1);
					Button b2 = (Button) alertDialog.getWindow().findViewById(android.R.id.button2);
					if (textView != null) textView.setTypeface(font);
					if (b1 != null) b1.setTypeface(font);
					if (b2 != null) b2.setTypeface(font);
				}
			});
		}

		/**
		 * The worker doesn't wait for this popup and continues the walk while it is open. OK opens
		 * the app's store listing through a market: URI.
		 */
		private void ShowPopupWindow_NeedToUpdate(final String title, final String message, final String button1, final String button2) {
			final AlertDialog.Builder b = new AlertDialog.Builder(UpdateActivity.this, R.style.JayTheme_ModalDialog);

			TextView titleTxtView = new TextView(UpdateActivity.this);
			titleTxtView.setText(title);
			titleTxtView.setTypeface(GetCurrentFont(), Typeface.BOLD);
			ScreenUtils.setDPPadding(UpdateActivity.this, titleTxtView, POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(), POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(), POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
			titleTxtView.setTextSize(POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
			titleTxtView.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
			b.setCustomTitle(titleTxtView);

			b.setMessage(message);
			b.setCancelable(false);
			b.setPositiveButton(button1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melvezo.melvezo")));
					dialog.dismiss();
				}
			});
			if (!button2.equals("n")) {
				b.setNegativeButton(button2, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
			final AlertDialog.Builder finalB = b;
			UpdateActivity.this.runOnUiThread(new Runnable() {
				public void run() {

					AlertDialog alertDialog = finalB.create();
					alertDialog.show();
					final Typeface font = GetCurrentFont();
					TextView textView = (TextView) alertDialog.getWindow().findViewById(android.R.id.message);
					Button b1 = (Button) alertDialog.getWindow().findViewById(android.R.id.button1);
					Button b2 = (Button) alertDialog.getWindow().findViewById(android.R.id.button2);
					if (textView != null) textView.setTypeface(font);
					if (b1 != null) b1.setTypeface(font);
					if (b2 != null) b2.setTypeface(font);
				}
			});
		}
	}

	/**
	 * digitGroups is the floor of log base 1024: 1536 gives 1.058 and so 1, printing "1.5 KB",
	 * while 1023 gives 0 and prints "1,023 B". Zero or negative sizes return "0".
	 */
	public static String formatFilesize(long filesize) {
		if (filesize <= 0) {
			return "0";
		}
		final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
		int digitGroups = (int) (Math.log10(filesize) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(filesize / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	/**
	 * Feeds the file to SHA-1 in 1 KB chunks until read returns -1, closing the stream even if
	 * reading throws.
	 */
	public static byte[] createChecksum(String filename) throws Exception {
		InputStream fis = new FileInputStream(filename);
		try {
			byte[] buffer = new byte[1024];
			MessageDigest complete = MessageDigest.getInstance("SHA1");
			int numRead;
			do {
				numRead = fis.read(buffer);
				if (numRead > 0) {
					complete.update(buffer, 0, numRead);
				}
			} while (numRead != -1);
			return complete.digest();
		} finally {
			fis.close();
		}
	}


	public static String AndroidGetSHA1Checksum(String path, String filename) throws Exception {
		byte[] b = createChecksum(GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + path + filename);
		String result = "";
		for (int i = 0; i < b.length; i++) {
			// Adding 0x100 forces three hex digits, and substring(1) keeps the last two, so byte
			// 0x0a becomes "10a" and then "0a". The result is lowercase and compared with the
			// server value by exact equals.
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result;
	}

	public static boolean AndroidFileExists(String path, String filename) {
		try {
			// "/MelveZo" is joined directly with path and filename, so path must begin with "/";
			// callers pass "/" + path.
			file_AndroidFileExists = new File(GetActiveActivity().getExternalFilesDir(null) + "/MelveZo" + path + filename);
			return file_AndroidFileExists.exists();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean AssetFileExists(String path, String filename) {
		try {
			// Looks the name up in the asset folder's listing; a listing error counts as absent.
			return Arrays.asList(getAssets().list(path)).contains(filename);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads the whole file through a read-only memory map and decodes it with the platform default
	 * charset.
	 */
	private String AndroidReadFile(String path, String filename) throws IOException {
		File file = new File(GetActiveActivity().getExternalFilesDir(null) + "/MelveZo" + path + filename);
		FileInputStream stream = new FileInputStream(file);
		try {
			FileChannel fc = stream.getChannel();
			MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
			return Charset.defaultCharset().decode(bb).toString();
		} finally {
			stream.close();
		}
	}

	/**
	 * Holds the last File that AndroidFileExists checked, shared by every caller.
	 */
	static File file_AndroidFileExists = null;

	/**
	 * Starts the recursive asset copy at the asset root.
	 */
	private void copyAssetFilesToSdCard() {
		this.copyAssetFileOrDir("");
	}

	/**
	 * An empty listing is treated as a file and copied unless it is already on disk; otherwise the
	 * folder is created and its children are visited. For example, "" leads to "res", which
	 * creates MelveZo/res, then "res/ui", then "res/ui/a.png", which is copied. Top-level
	 * gamedata, images and sounds are listed but not entered.
	 */
	private void copyAssetFileOrDir(String path) {
		AssetManager assetManager = this.getAssets();
		String assets[] = null;
		try {
			assets = assetManager.list(path);
			if (assets.length == 0) {
				if (!AndroidFileExists("/" + path, "")) copyAssetFile(path);
			} else {

				//gamedata, images and sounds dirs aren't created here
				String copyToLocation = GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + path;
				// gamedata, images and sounds folders are not created here.
				File dir = new File(copyToLocation);
				if (!dir.exists() && !path.startsWith("gamedata") && !path.startsWith("images") && !path.startsWith("sounds")) {
					if (!dir.mkdirs())
						LoggerWrite("e", TAG, "could not create dir " + copyToLocation);
				}

				for (int i = 0; i < assets.length; i++) {
					String fullPath = "";
					if (path.equals("")) {
					} else {
						fullPath += path + "/";
					}

					//don't copy the contents of gamedata, images or sounds
					if (!path.startsWith("gamedata") && !path.startsWith("images") && !path.startsWith("sounds")) {
						copyAssetFileOrDir(fullPath + assets[i]);
					}
				}
			}
		} catch (IOException ex) {
			LoggerWrite("e", TAG, "I/O Exception" + ex.toString());
		}
	}

	private void copyAssetFile(String assetFilename) {
		AssetManager assetManager = this.getAssets();
		InputStream in = null;
		OutputStream out = null;
		String newFileName = null;
		try {
			in = assetManager.open(assetFilename);
			// The parent folder must already exist, or FileOutputStream throws and the error is
			// only logged. Names ending in ".jpg" lose those four characters on disk, so
			// "images/x.jpg" becomes MelveZo/images/x.
			if (assetFilename.endsWith(".jpg")) newFileName = GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + assetFilename.substring(0, assetFilename.length() - 4);
			else newFileName = GetActiveActivity().getExternalFilesDir(null) + "/MelveZo/" + assetFilename;

			out = new FileOutputStream(newFileName);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}

			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;

		} catch (Exception e) {
			LoggerWrite("e", TAG, "Exception in copyFile() of " + newFileName);
			LoggerWrite("e", TAG, "Exception in copyFile() " + e.toString());
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException ignored) {
			}
			try {
				if (out != null) out.close();
			} catch (IOException ignored) {
			}
		}
	}

	//exit app
	@Override
	public void onBackPressed() {
		// Replaces the default back action with an exit confirmation.
		ShowPopupWindowLogout(GetStringById(R.string.general_exit_title), GetStringById(R.string.general_exit),
				GetStringById(R.string.general_popup_button_ok), GetStringById(R.string.general_popup_button_cancel));
	}

	/**
	 * OK finishes every activity in the active activity's task and kills the process; Cancel just
	 * closes the dialog.
	 */
	private void ShowPopupWindowLogout(final String title, final String message, final String button1, final String button2) {
		final AlertDialog.Builder b = new AlertDialog.Builder(UpdateActivity.this, R.style.JayTheme_ModalDialog);

		TextView titleTxtView = new TextView(UpdateActivity.this);
		titleTxtView.setText(title);
		titleTxtView.setTypeface(GetCurrentFont(), Typeface.BOLD);
		ScreenUtils.setDPPadding(UpdateActivity.this, titleTxtView, POPUP_WINDOW_TITLE_LEFT_PADDING.shortValue(), POPUP_WINDOW_TITLE_TOP_PADDING.shortValue(), POPUP_WINDOW_TITLE_RIGHT_PADDING.shortValue(), POPUP_WINDOW_TITLE_BOTTOM_PADDING.shortValue());
		titleTxtView.setTextSize(POPUP_WINDOW_TITLE_FONT_SIZE.shortValue());
		titleTxtView.setTextColor(GetColorById(R.color.THEME_LIGHT_TEXT));
		b.setCustomTitle(titleTxtView);

		b.setMessage(message);
		b.setCancelable(false);

		b.setPositiveButton(button1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				GetActiveActivity().finishAffinity();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		if (!button2.equals("n")) {
			b.setNegativeButton(button2, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		}
		final AlertDialog.Builder finalB = b;
		UpdateActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog alertDialog = finalB.create();
				alertDialog.show();
				final Typeface font = GetCurrentFont();
				TextView textView = (TextView) alertDialog.getWindow().findViewById(android.R.id.message);
				Button b1 = (Button) alertDialog.getWindow().findViewById(android.R.id.button1);
				Button b2 = (Button) alertDialog.getWindow().findViewById(android.R.id.button2);
				if (textView != null) textView.setTypeface(font);
				if (b1 != null) b1.setTypeface(font);
				if (b2 != null) b2.setTypeface(font);
			}
		});
	}
}
