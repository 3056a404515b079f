/*
 * Runs the app's launch screen and decides where startup goes. onCreate exits early when the
 * activity is not the task root, and on the two retail app ids it may first ask for camera
 * permission. After that, setupStartup does the work: it records the screen size, may start a
 * background install report, and writes or reads first-run preferences including the API base URL.
 * It then shows either the login form (builder/manager ids) or the splash, whose delayed
 * AdminModes task receives this activity as its LoadCallback. The fields prefs, prefsEditor,
 * splashImage, splashHandler and splashTask are shared across these steps. Permission and settings
 * results either rerun setupStartup or recreate the activity.
 */
package com.dralevan.FirstStage;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appkuma.como.library.App;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dralevan.utility.firebase.MyFirebaseInstanceIdService;

import info.hoang8f.widget.FButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;

import unnamed.AdminModes;
import unnamed.LoadCallback;
import unnamed.LoginTask;
import unnamed.ClickHandler;
import unnamed.AppConfig;
import unnamed.NetworkDialog;
import unnamed.StreamUtils;
import unnamed.ConfirmDialog;
import unnamed.ImageRequest;
import unnamed.ImageTarget;
import unnamed.R;

/**
 * Implements LoadCallback so that it can be handed to AdminModes in showSplashAndLoad. Its own
 * onSplashFinished is empty.
 */
public class FirstSplashActivity extends Activity implements LoadCallback{

	private SharedPreferences prefs;
	/**
	 * One editor is shared by setupStartup and its install-report thread, so anything put on it is
	 * written by whichever commit runs next.
	 */
	private SharedPreferences.Editor prefsEditor;
	private LoginTask loginTask;
	private AdminModes splashTask;
	/**
	 * Holds the delayed start of the splash task, so cancelSplashTask can remove it before it
	 * fires.
	 */
	private final Handler splashHandler = new Handler();
	private EditText loginField;
	private EditText passwordField;
	private FirebaseAnalytics analytics;
	/**
	 * Both request codes must stay compile-time constants because onRequestPermissionsResult uses
	 * cameraRequestCode as a case label.
	 */
	private final int cameraRequestCode = 999;
	private final int settingsRequestCode = 888;
	private String logTag = getClass().getSimpleName();

	/**
	 * Set only by showSplashAndLoad; loadSplashImage dereferences it, so it is null on the
	 * login-screen path.
	 */
	private ImageView splashImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When the activity is launched into a task that already has other activities, it closes
		// at once instead of starting a second launch flow.
		if(!isTaskRoot()) {
			finish();
			return;
		}

		if (AppConfig.baseUrlDefault.contains("9")){
			Toast.makeText(FirstSplashActivity.this, "API9 Testing", Toast.LENGTH_SHORT).show();
		}

		// Obtain the FirebaseAnalytics instance.
		analytics = FirebaseAnalytics.getInstance(this);

		// The file name comes from a string resource, so every screen using that resource shares
		// these prefs.
		prefs = getSharedPreferences(getString(R.string.KEY), MODE_PRIVATE);

		// Runs only on first launch of the retail ids when the camera is not granted. The flag is
		// cleared before returning, so this early request happens at most once. Later launches
		// meet the camera check near the end of setupStartup instead.
		switch (AppConfig.getAppId(this)){
			case "com.appkuma.retailcompany.hkshopcom":
			case "com.appkuma.retailcompany.myshopcom":
				switch (AppConfig.getAppId(this)){
					case "com.appkuma.retailcompany.hkshopcom":
					case "com.appkuma.retailcompany.myshopcom":
						if (prefs.getBoolean("HKfirstTimeOperation", true)) {
							if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
								prefsEditor = prefs.edit();
								prefsEditor.putBoolean("HKfirstTimeOperation", false);
								prefsEditor.commit();
								// setupStartup is skipped here and is run from
								// onRequestPermissionsResult once the user answers.
								return;
							}
						}
						break;
				}
				break;
		}

		setupStartup();
	}

	/**
	 * Every path through startup after onCreate goes through here, including the rerun from
	 * onRequestPermissionsResult after a grant, so each step must tolerate running again.
	 */
	private void setupStartup() {
		// RETRIEVE SHARED PREFERENCES
		prefsEditor = prefs.edit();
		// Screen size is saved for showLoginScreen, which scales its views from these values and
		// falls back to 1280 by 720.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		prefsEditor.putInt("screenWidth", size.x);
		prefsEditor.putInt("screenHeight", size.y);
		prefsEditor.commit();

		// Builder/manager ids never send the install report. Every other id sends it on each
		// launch until the server has answered exactly "1".
		switch(AppConfig.getAppId(this)) {
			case "com.appone.mobilebuilder.manager":
			case "com.appkuma.appbuilder.manager":
			case "com.appkuma.demo.appbuilder":

				break;
			default: if (!prefs.getBoolean("androidInstall", false)) {
					// Network I/O goes on its own thread because Android rejects network calls on
					// the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							AppConfig.log(logTag, "androidInstall");

							String url1="";

							switch(AppConfig.getAppId(FirstSplashActivity.this)){
								case "com.appkuma.sports.reformabit":
									url1 = AppConfig.baseUrlSports;
									break;
								case "com.appkuma.retailcompany.hkshopcom":
									url1 = AppConfig.baseUrlHk;
									break;

								case "com.appkuma.retailcompany.myshopcom":
									url1 = AppConfig.baseUrlMyShop;
									break;

								default:
									url1 = AppConfig.baseUrlDefault;
									break;
							}

							// For example, with app id "a" and uuid "u" the URL becomes the base
							// URL followed by "?action=androidInstall&appId=a&uuid=u".
							String jsonUrl = url1+"?action=androidInstall&appId=:app_id&uuid=:device_uuid";
							jsonUrl = jsonUrl.replace(":device_uuid",AppConfig.getDeviceUuid(FirstSplashActivity.this));
							jsonUrl = jsonUrl.replace(":app_id",AppConfig.getAppId(FirstSplashActivity.this));

							AppConfig.log("androidInstall" ,jsonUrl);
							String jsonText;

							try (InputStream is = new URL(jsonUrl).openStream(); // try to read from Url
								 BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")))) {
								jsonText = StreamUtils.readAll(rd);
								AppConfig.log("jsonText", "jsonText");
								// Any response other than exactly "1" leaves the flag false, so
								// the report is retried on the next launch.
								if ("1".equals(jsonText)) {
									AppConfig.log(logTag , "androidInstall_done");
									prefsEditor.putBoolean("androidInstall", true);
								} else {
									AppConfig.log(logTag , "androidInstall_NOT done");
									prefsEditor.putBoolean("androidInstall", false);
								}
								prefsEditor.commit();

							} catch (IOException e) {
								e.printStackTrace();
								prefsEditor.putBoolean("androidInstall", false);
								prefsEditor.commit();
								Bundle bundle = new Bundle();
								bundle.putString("Action", "androidInstall");
								bundle.putString("Content", jsonUrl);
								bundle.putBoolean("Status", false);
								analytics.logEvent("select_content",bundle);
							}
						}
					}
					).start();
				}
				break;
		}

		// Stays 0 if the package lookup fails, and the version check below then treats the app as
		// changed.
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String apiUrlInUse = "";
		// First time operation -> add apiUrl to preference, add notification
		if (prefs.getBoolean("firstTimeOperation", true)) {
			AppConfig.log(logTag, "firstTimeOperation");

			prefsEditor.putBoolean("firstTimeOperation", false);
			prefsEditor.putBoolean("notification", true);

			prefsEditor.putString("language", "first");
			prefsEditor.putString("version", "0");

			// The base URL is picked by app id and stored under both keys. It is also kept in the
			// local variable so this launch can use it without reading it back.
			switch(AppConfig.getAppId(this)){
				case "com.appkuma.sports.reformabit":
					prefsEditor.putString("apiUrl", AppConfig.baseUrlSports);
					prefsEditor.putString("apiUrlInUse", AppConfig.baseUrlSports);
					apiUrlInUse=AppConfig.baseUrlSports;
					break;
				case "com.appkuma.retailcompany.hkshopcom":
					prefsEditor.putString("apiUrl", AppConfig.baseUrlHk);
					prefsEditor.putString("apiUrlInUse", AppConfig.baseUrlHk);
					apiUrlInUse=AppConfig.baseUrlHk;
					break;

				case "com.appkuma.retailcompany.myshopcom":
					prefsEditor.putString("apiUrl", AppConfig.baseUrlMyShop);
					prefsEditor.putString("apiUrlInUse", AppConfig.baseUrlMyShop);
					apiUrlInUse=AppConfig.baseUrlMyShop;
					break;

				default:
					prefsEditor.putString("apiUrl", AppConfig.baseUrlDefault);
					prefsEditor.putString("apiUrlInUse", AppConfig.baseUrlDefault);
					apiUrlInUse=AppConfig.baseUrlDefault;
					break;
			}


			prefsEditor.putInt("versionCode", versionCode);
			prefsEditor.putString("FB_Login", App.defaultFbLogin);
			prefsEditor.putBoolean("Fb_plus_Member_login", false);
			prefsEditor.putBoolean("APP_Have_Talk", false);
			prefsEditor.commit();
		}
		// App already used: check version code
		else {
			AppConfig.log(logTag, "AfterFirstTimeOperation");

			// check version code
			int lastVersionCode = prefs.getInt("versionCode", 0);
			// Resets the stored version string to "0", the value first launch writes, when the app
			// was upgraded or the code is unknown. For example, a stored 5 and a current 6 trigger
			// the reset, while 6 and 6 do not.
			if (lastVersionCode < versionCode || versionCode==0) {
				prefsEditor.putString("version", "0");
				prefsEditor.commit();
			}

			// Until FM_register is true, every launch registers a push token: the stored
			// registration_id if present, otherwise the current Firebase token.
			if (!prefs.getBoolean("FM_register", false)) {
				String regId = prefs.getString("registration_id", null);
				if(regId != null) {
					MyFirebaseInstanceIdService.registerToken(getApplication() , regId);
				}else {
					String refreshedToken = FirebaseInstanceId.getInstance().getToken();
					MyFirebaseInstanceIdService.registerToken(getApplication() , refreshedToken);
				}
			}

			// Later launches use the stored apiUrlInUse, so a value changed after first launch
			// wins over the per-app default.
			switch(AppConfig.getAppId(this)){
				case "com.appkuma.sports.reformabit":
					apiUrlInUse = prefs.getString("apiUrlInUse", AppConfig.baseUrlSports);
					break;
				case "com.appkuma.retailcompany.hkshopcom":
					apiUrlInUse = prefs.getString("apiUrlInUse", AppConfig.baseUrlHk);
					break;

				case "com.appkuma.retailcompany.myshopcom":
					apiUrlInUse = prefs.getString("apiUrlInUse", AppConfig.baseUrlMyShop);
					break;

				default:
					apiUrlInUse = prefs.getString("apiUrlInUse", AppConfig.baseUrlDefault);
					break;
			}
		}

		// The three builder/manager ids always go to the login form with the default base URL and
		// ignore the stored apiUrlInUse. The two retail ids may stop here for the camera
		// permission. Every other id goes straight to the splash.
		switch (AppConfig.getAppId(this)){
			case "com.appkuma.demo.appbuilder":
			case "com.appkuma.appbuilder.manager":
			case "com.appone.mobilebuilder.manager":
				showLoginScreen(AppConfig.baseUrlDefault);
				return;
			case "com.appkuma.retailcompany.hkshopcom":
			case "com.appkuma.retailcompany.myshopcom":
				switch (AppConfig.getAppId(this)){
					case "com.appkuma.retailcompany.hkshopcom":
					case "com.appkuma.retailcompany.myshopcom":
						if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
							// When Android would not show a rationale (for example after a
							// permanent denial), asking again would not show the system prompt.
							// The dialog sends the user to the app's settings page instead.
							if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
								AppConfig.log("no permission", "true");
								AppConfig.log("no permission", "show explanation");
								new ConfirmDialog(this, 3)
										.setTitle("Warning")
										.setMessage("Please switch on Camera Permission to use QR Code Scanner")
										.setNegativeText("No")
										.setPositiveText("Yes")
										.showCancelButton(true)
										.setPositiveListener(new ConfirmDialog.DialogButtonListener() {
											@Override
											public void onClick(ConfirmDialog confirmDialog) {
												confirmDialog.cancel();
												Intent intent = new Intent();
												intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
												intent.setData(Uri.fromParts("package", getPackageName(), null));
												// The result arrives in onActivityResult, which
												// recreates the activity so the permission is
												// checked again.
												startActivityForResult(intent, settingsRequestCode);
											}
										}).setNegativeListener(new ConfirmDialog.DialogButtonListener() {
											@Override
											public void onClick(ConfirmDialog confirmDialog) {
												confirmDialog.cancel();
												// Recreating reruns onCreate and reaches this check
												// again, so the dialog reappears while the camera
												// stays denied.
												recreate();
											}
										}).show();
								return;
							}
							// Both branches return, so the splash is shown only after
							// onRequestPermissionsResult calls setupStartup again with the
							// permission granted.
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
							return;
						}
						break;
				}
				break;
		}
		showSplashAndLoad(apiUrlInUse);
	}

	/**
	 * Sizes on the login form are fractions of the saved screen size. With the 1280 by 720
	 * fallback, the logo gets a 230 px top margin and a 216 px height, and the button is 44 by 115
	 * px with a 128 px bottom margin.
	 */
	private void showLoginScreen(final String apiUrl) {
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		setContentView(R.layout.loginsplashscreen);

		RelativeLayout layout1 = findViewById(R.id.RelativeLayout1);
		// Returning false leaves the touch unconsumed, so tapping the background hides the
		// keyboard without blocking other handling.
		layout1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});

		ImageView splashscreen = findViewById(R.id.splashscreen);

		ViewGroup.MarginLayoutParams imgViewParams = (ViewGroup.MarginLayoutParams)splashscreen.getLayoutParams();
		imgViewParams.topMargin = (int)(prefs.getInt("screenHeight", 1280) * 0.18);
		imgViewParams.height = (int)(prefs.getInt("screenWidth", 720) * 0.3);
		splashscreen.requestLayout();

		switch (AppConfig.getAppId(this)) {
			case "com.appone.mobilebuilder.manager":
				splashscreen.setImageResource(R.mipmap.icon);
				break;
			default:
				splashscreen.setImageResource(R.drawable.login);
		}

		TextView mTextView = findViewById(R.id.textViewsplash);
		String text="";
		// Only one app id gets a caption; every other id shows an empty label.
		switch(AppConfig.getAppId(this)){
			case "com.appkuma.demo.appbuilder":
				break;
			case "com.appkuma.appbuilder.manager":
				break;
			case "com.appone.mobilebuilder.manager":
				text = "Example Manager";
				break;
			default:
				break;
		}
		mTextView.setText(text);
		

		loginField = findViewById(R.id.loginEdit);
		switch(AppConfig.getAppId(this)){
			case "com.appkuma.demo.appbuilder":
			case "com.appkuma.appbuilder.manager":
				loginField.setHint("e.g. login@builder-two.example");
				break;
			case "com.appone.mobilebuilder.manager":
				loginField.setHint("e.g. login@builder-one.example");
				break;
			default:
				loginField.setHint("e.g. login@builder-two.example");
		}
		passwordField = findViewById(R.id.passwordEdit);

		// Both fields are filled in only when a saved value exists, so the hints stay visible
		// otherwise.
		if (prefs.getString("loginEdit", null) != null) {
			loginField.setText(prefs.getString("loginEdit", null));
		}
		
		if (prefs.getString("passwordEdit", null) != null) {
			passwordField.setText(prefs.getString("passwordEdit", null));
		}

		FButton loginButton = findViewById(R.id.splashSubmitButton);

		loginButton.setHeight((int)(prefs.getInt("screenHeight", 1280) * 0.035));
		loginButton.setWidth((int)(prefs.getInt("screenWidth", 720) * 0.16));

		loginButton.setTextColor(Color.WHITE);
		String buttonColor="";
		switch (AppConfig.getAppId(this)) {
			case "com.appone.mobilebuilder.manager":
				buttonColor = "#457E9E";
				break;
			default:
				buttonColor = "#fde017";
		}
		loginButton.setButtonColor(Color.parseColor(buttonColor));

		loginButton.setShadowEnabled(true);
		loginButton.setShadowHeight(2);
		loginButton.setCornerRadius(12);
		loginButton.setOnClickListener(new ClickHandler() {
			@Override
			public void handleClick(View arg0) {
				if(AppConfig.isOnline(FirstSplashActivity.this)) {
					// Both the account name and the password must be filled in
					if (loginField.getText().toString().matches("") || passwordField.getText().toString().matches("")) {
						Toast.makeText(FirstSplashActivity.this, "Please fill in account name and pw", Toast.LENGTH_SHORT).show();
					}else {
						// apiUrl is captured from the showLoginScreen argument, so the login
						// always goes to the URL chosen in setupStartup.
						loginTask = new LoginTask(FirstSplashActivity.this, loginField.getText().toString(), passwordField.getText().toString(), apiUrl);
						loginTask.execute(new Void[]{null, null});
					}
				}else {
					// When offline, no task is created and only the network dialog is shown.
					NetworkDialog.show(FirstSplashActivity.this);
				}
			}
		});

		ViewGroup.MarginLayoutParams btnParams = (ViewGroup.MarginLayoutParams)loginButton.getLayoutParams();
		btnParams.bottomMargin = (int)(prefs.getInt("screenHeight", 1280) * 0.1);
		loginButton.requestLayout();

	}

	/**
	 * Fades in a white placeholder over 500 ms. After one second it starts AdminModes in splash
	 * mode, passing this activity as both context and callback. The delay is posted on
	 * splashHandler so backing out in that second cancels the start.
	 */
	private void showSplashAndLoad(final String apiUrl) {
		setContentView(R.layout.splashscreen);

		splashImage = findViewById(R.id.splashscreen);
		splashImage.setImageResource(R.drawable.white_splash);
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(splashImage, View.ALPHA, 0, 1);
		fadeIn.setDuration(500);
		fadeIn.start();

		splashHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				splashTask = new AdminModes(FirstSplashActivity.this, apiUrl, AppConfig.getAppId(FirstSplashActivity.this), FirstSplashActivity.this, AdminModes.MODE_SPLASH);
				splashTask.execute(new Void[]{null, null});
			}
		}, 1000);
	}

	/**
	 * Clears every pending post as well as a running task. Setting the field to null stops
	 * onResume from treating this deliberate cancel as a reason to recreate.
	 */
	private void cancelSplashTask() {
		splashHandler.removeCallbacksAndMessages(null);
		if (splashTask != null) {
			splashTask.cancel(true);
			splashTask = null;
		}
	}

	/**
	 * Chooses one of four paths. With both a URL and an id, it shows the URL image, loads the id
	 * image 1500 ms later, and finishes 1500 ms after that. The id "APP_SPLASH" alone shows the
	 * bundled splash and finishes after 1000 ms. Any other id alone is loaded as an image and
	 * finishes 1500 ms after it arrives. With no id, it finishes at once, even when a URL is
	 * present. Each load failure still proceeds, so the splash always reaches onSplashFinished
	 * when the callback is not null.
	 */
	@Override
	public void loadSplashImage(final LoadCallback callback, final String splashID, String splashUrl) {

		if (splashUrl != null && splashID != null) {
			ImageTarget imageTarget = new ImageTarget() {

				private void proceed() {
					AppConfig.log("loading()", "load");
					// The second load starts only after the first image has settled or failed, so
					// the earliest finish is 3000 ms after the first load ends.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// after the first image, load the second one
							ImageTarget imageTarget2 = new ImageTarget() {

								private void proceed() {
									AppConfig.log("loading()", "load");
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											if (callback != null) callback.onSplashFinished();
										}
									}, 1500);
								}

								@Override
								public void onBitmapLoaded(Bitmap bitmap, ImageRequest.ImageResult imageResult) {
									AppConfig.log("loading image", "animation");
									ObjectAnimator fadeOut = ObjectAnimator.ofFloat(splashImage, View.ALPHA, 1, 0);
									fadeOut.setDuration(800);
									fadeOut.start();
									splashImage.setImageBitmap(bitmap);

									ObjectAnimator fadeIn = ObjectAnimator.ofFloat(splashImage, View.ALPHA, 0, 1);
									fadeIn.setDuration(800);
									fadeIn.start();

									proceed();
								}

								@Override
								public void onBitmapFailed(Drawable errorDrawable) {
									proceed();
								}

								@Override
								public void onPrepareLoad(Drawable placeHolderDrawable) {

								}

							};
							splashImage.setTag(imageTarget2);
							App.imageLoader.load(splashID).cache().resize((int) AppConfig.getTargetWidth(FirstSplashActivity.this), (int) AppConfig.getTargetHeight(FirstSplashActivity.this)).crop().build().into(imageTarget2);
						}
					}, 1500);
				}

				@Override
				public void onBitmapLoaded(Bitmap bitmap, ImageRequest.ImageResult imageResult) {
					AppConfig.log("loading image", "animation");
					splashImage.setImageBitmap(bitmap);
					ObjectAnimator fadeIn = ObjectAnimator.ofFloat(splashImage, View.ALPHA, 0, 1);
					fadeIn.setDuration(800);
					fadeIn.start();

					proceed();
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
					proceed();
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {

				}

			};

			// The target is stored as the view's tag while the load runs.
			splashImage.setTag(imageTarget);
			App.imageLoader.load(splashUrl).cache().resize((int) AppConfig.getTargetWidth(this), (int) AppConfig.getTargetHeight(this)).crop().build().into(imageTarget);

		} else if (splashID != null) {
			// This id names the bundled drawable rather than something to load, so the image
			// loader is bypassed.
			if (splashID.equals("APP_SPLASH")) {

				splashImage.setImageResource(R.drawable.splash);
				ObjectAnimator fadeIn = ObjectAnimator.ofFloat(splashImage, View.ALPHA, 0, 1);
				fadeIn.setDuration(500);
				fadeIn.start();

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (callback != null) callback.onSplashFinished();
					}
				}, 1000);
				return;
			}
			ImageTarget target2 = new ImageTarget() {
				private void proceed() {
					AppConfig.log("loading()", "load");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (callback != null) callback.onSplashFinished();
						}
					}, 1500);
				}

				@Override
				public void onBitmapLoaded(Bitmap bitmap, ImageRequest.ImageResult imageResult) {
					AppConfig.log("loading image", "animation");
					ObjectAnimator fadeOut = ObjectAnimator.ofFloat(splashImage, View.ALPHA, 1, 0);
					fadeOut.setDuration(800);
					fadeOut.start();
					splashImage.setImageBitmap(bitmap);

					ObjectAnimator fadeIn = ObjectAnimator.ofFloat(splashImage, View.ALPHA, 0, 1);
					fadeIn.setDuration(800);
					fadeIn.start();

					proceed();
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
					proceed();
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {

				}

			};
			splashImage.setTag(target2);

			App.imageLoader.load(splashID).cache().resize((int) AppConfig.getTargetWidth(this), (int) AppConfig.getTargetHeight(this)).crop().build().into(target2);
		} else {
			// Reached when splashID is null, including when only a URL was given, which is then
			// ignored.
			if (callback != null) callback.onSplashFinished();
		}
	}

	@Override
	public void onSplashFinished() {

	}

	/**
	 * Only the return from the app settings screen is handled. Recreating reruns startup so the
	 * camera check sees the current permission state.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent intent) {		// Check which request we're responding to
		if (requestCode == settingsRequestCode) {
			recreate();
		}
	}

	/**
	 * Cancels the pending or running splash task first so it cannot start or report after the user
	 * has left.
	 */
	@Override
	public void onBackPressed() {
		cancelSplashTask();
		super.onBackPressed();
		System.gc();
	}
	
	@Override
	protected void onDestroy() {
		// Both background tasks are cancelled so neither keeps running after the activity is gone.
		cancelSplashTask();
		if (loginTask != null) {
			loginTask.cancel(true);
			loginTask = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Both permission requests, from onCreate and from setupStartup, arrive here. A grant
			// continues through setupStartup. A denial recreates the activity, and because the
			// first-time flag is already cleared, the next run re-asks or shows the settings
			// dialog from setupStartup.
			case cameraRequestCode: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setupStartup();
				} else {
					 Toast.makeText(FirstSplashActivity.this, "Please switch on Camera Permission to use QR Code Scanner", Toast.LENGTH_SHORT).show();

					 recreate();
				}
				return;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// restart if the splash task was cancelled while the activity was away
		if (splashTask != null && splashTask.isCancelled()) {
			recreate();
		}
	}
}
