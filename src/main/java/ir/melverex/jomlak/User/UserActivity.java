package ir.melverex.jomlak.User;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import ir.melverex.jomlak.ErrorHandler.CrashHandler;
import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.R;
import ir.melverex.nitro.NitroActivity;

/**
 * Profile screen of another user. It is opened with "UserId" and "Name" extras and shows two tabs
 * from UserActivity$1.
 */
public class UserActivity extends NitroActivity {

	//Helper
	JomlakManager helper;

	//Views
	ImageView menuButton;
	private TextView titleText;
	private TabLayout tabLayout;
	private ViewPager viewPager;

	//Variables
	public Boolean isBlockingOther = false;
	/**
	 * Both block flags start false and are replaced only by server responses in the menu
	 * callbacks. Until then the menu offers block rather than unblock.
	 */
	public Boolean isBlocked = false;
	String userId;
	private String userName;

	@Override
	public int getActivityRes () {
		return R.layout.user_activity;
	}

	@Override
	public void initHelpers() {
		helper = new JomlakManager (this);
		if (helper.RunModeIsRelease ()) {
			Thread.setDefaultUncaughtExceptionHandler (new CrashHandler (this));
		}
		Bundle value = getIntent ().getExtras ();
		// Without extras the activity is finished, and userId and userName stay null.
		if (value != null) {
			userId = value.getString("UserId");
			userName = value.getString("Name");

		} else {
			finish ();
		}
	}

	@Override
	public void configEngine() {

	}

	@Override
	public void initUi() {
		titleText = findViewById (R.id.TvTitle);
		menuButton = findViewById (R.id.ImMenu);
		tabLayout = findViewById (R.id.TbUser);
		viewPager = findViewById (R.id.VpUser);
	}

	@Override
	public void OnActivityReady() {
		titleText.setText (userName);

		//	تنظیم ویوپر
		viewPager.setOffscreenPageLimit (2);
		// With only two pages, an offscreen limit of 2 keeps both fragments alive while swiping.
		viewPager.setAdapter (new UserActivity$1 (this, getSupportFragmentManager ()));

		//	تنظیم تب لایوت
		tabLayout.setupWithViewPager (viewPager);
		// Opens on index 1, the info page, rather than on the first tab.
		viewPager.setCurrentItem (1, true);
		// Runs after setupWithViewPager, which rebuilds the tabs from the adapter titles and would
		// replace earlier customisation.
		helper.makeCustomTabs (tabLayout);

	}
}
