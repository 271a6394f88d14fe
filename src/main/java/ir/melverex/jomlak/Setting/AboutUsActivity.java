/*
 * Builds the about screen. It shows the app version, runs an animated gradient background and
 * wires three icons: two open a fixed web address and the third opens the support dialog.
 * initHelpers creates the JomlakManager that OnActivityReady later reads, and initUi fills the
 * view fields, so both must have run before OnActivityReady.
 */
package ir.melverex.jomlak.Setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.melverex.jomlak.ErrorHandler.CrashHandler;
import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.R;
import ir.melverex.nitro.Library.FlowingGradient.FlowingGradientClass;
import ir.melverex.nitro.NitroActivity;

public class AboutUsActivity extends NitroActivity {

	JomlakManager helper;

	//Views
	private TextView versionText;
	private ConstraintLayout parentLayout;
	private ImageView instagramButton;
	private ImageView telegramButton;
	private ImageView emailButton;

	@Override
	public int getActivityRes() {
		return R.layout.about_us_activity;
	}

	@Override
	public void initHelpers() {
		helper = new JomlakManager (this);
		if (helper.RunModeIsRelease ()) {
			// Replaces the process-wide default handler, so an uncaught exception on any thread
			// without its own handler reaches CrashHandler; outside release run mode the existing
			// default is kept.
			Thread.setDefaultUncaughtExceptionHandler (new CrashHandler (this));
		}

		helper.setStatusBarTranslucent (true);
	}

	@Override
	public void configEngine() {
		settingTheme (false);
	}

	@Override
	public void initUi() {
		versionText = findViewById (R.id.TvVersion);
		parentLayout = findViewById (R.id.ClParent);
		instagramButton = findViewById (R.id.ImInstagram);
		telegramButton = findViewById (R.id.ImTelegram);
		emailButton = findViewById (R.id.ImEmail);
	}

	@Override
	public void OnActivityReady() {

		// If the helper returns "2.0" and 5, the label reads "Version 2.0 (5)".
		versionText.setText ("Version " + helper.getAppVersionName () + " (" + helper.getAppVersion () + ")");

		//	اجرای افکت
		try {
			// Any exception while building or starting the gradient falls back to a static
			// drawable, so the layout still gets a background.
			new FlowingGradientClass ()
					.setBackgroundResource (R.drawable.translate)
					.onConstraintLayout (parentLayout)
					.start ();
		} catch (Exception err) {
			err.printStackTrace ();
			parentLayout.setBackgroundResource (R.drawable.thrid_bg);
		}

		// Captured by the anonymous listeners below, where a bare this would mean the listener
		// itself.
		final AboutUsActivity activity = this;

		instagramButton.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View view) {
				try {
					// If no installed app can handle the VIEW intent, startActivity throws
					// ActivityNotFoundException; the catch only logs it, so the tap has no visible
					// effect.
					Uri uri = Uri.parse ("https://www.instagram.com/example_app/");
					Intent intent = new Intent (Intent.ACTION_VIEW, uri);
					activity.helper.context.startActivity (intent);
				} catch (ActivityNotFoundException err) {
					err.printStackTrace ();
				}
			}
		});

		telegramButton.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View view) {
				try {
					Intent i = new Intent (Intent.ACTION_VIEW, Uri.parse ("http://t.me/example_app"));
					activity.helper.activity.startActivity (i);
				} catch (ActivityNotFoundException err) {
					err.printStackTrace ();
				}
			}
		});

		emailButton.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View view) {
				// Uses the same support dialog as the two support rows in SettingActivity.
				helper.showSupportDialog (view);
			}
		});
	}
}
