/*
 * Shows a static questions layout whose only wired control is a home button that finishes the
 * activity and returns to the previous screen. Like the other screens, it installs CrashHandler in
 * release run mode.
 */
package ir.melverex.jomlak.Setting;

import android.view.View;
import android.widget.ImageView;

import ir.melverex.jomlak.ErrorHandler.CrashHandler;
import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.R;
import ir.melverex.nitro.NitroActivity;

public class QuestionsActivity extends NitroActivity {

	private JomlakManager helper;

	//Views
	private ImageView homeButton;


	@Override
	public int getActivityRes() {
		return R.layout.questions_activity;
	}

	@Override
	public void initHelpers() {
		helper = new JomlakManager (this);
		if (helper.RunModeIsRelease ()) {
			// Sets the process-wide default handler, which applies to every thread without its own
			// handler.
			Thread.setDefaultUncaughtExceptionHandler (new CrashHandler (this));
		}
	}

	@Override
	public void configEngine() {

	}

	@Override
	public void initUi() {
		findViewById (R.id.LiParent);
		homeButton = findViewById (R.id.ImHome);
	}

	@Override
	public void OnActivityReady() {

		final QuestionsActivity activity = this;

		homeButton.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View view) {
				// finish() pops this screen off the back stack, so whichever screen launched it is
				// shown again.
				activity.finish ();
			}
		});
	}
}
