/*
 * Shows another user's profile as a two-tab pager, along with a menu that sends block and suspend
 * requests. The public Boolean flags isBlocked and isBlockingOther are the shared state.
 * MenuClickListener reads them to pick each item's label, the action classes send their negation
 * through the helper, and the callbacks write them back from the "IsBlock" field of the JSON
 * response. The nested classes are static and reach the activity through chained outer fields.
 */
package ir.melverex.jomlak.User;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.melverex.jomlak.ErrorHandler.CrashHandler;
import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.R;
import ir.melverex.nitro.NitroActivity;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.MenuPresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen of another user. It is opened with "UserId" and "Name" extras and shows two tabs
 * from UserPagerAdapter.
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
	public Boolean isBlocked = false;
	/**
	 * Package-private so the pager adapter and menu actions can read it; it is null when the
	 * extras lack "UserId".
	 */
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
		// Bundle.getString returns null for a missing key. With no extras at all, finish() is
		// called and both fields stay null.
		Bundle value = getIntent ().getExtras ();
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
		viewPager.setAdapter (new UserPagerAdapter (this, getSupportFragmentManager ()));

		//	تنظیم تب لایوت
		tabLayout.setupWithViewPager (viewPager);
		// Index 1 maps to UserInfoFragment in getItem, so the screen opens on the info tab with a
		// smooth scroll.
		viewPager.setCurrentItem (1, true);
		// Runs after setupWithViewPager, which creates the tabs from getPageTitle, so
		// makeCustomTabs receives a layout that already has its tabs.
		helper.makeCustomTabs (tabLayout);

	}

	static final class UserPagerAdapter extends FragmentPagerAdapter {
		private UserActivity activity;

		UserPagerAdapter(UserActivity userActivity, FragmentManager fm) {
			super(fm);
			activity = userActivity;
		}

		@Override
		public final int getCount() {
			// A fixed count, so the pager only asks for positions 0 and 1.
			return 2;
		}

		@Override
		public final Fragment getItem(int i) {
			// Only 1 is matched explicitly; 0, and any other index, falls to the default and gets
			// the jomlaks list.
			switch (i) {
				case 1:
					return UserInfoFragment.newInstance(activity.userId);
				default:
					return UserJomlaksFragment.newInstance(activity.userId);
			}
		}

		@Override
		public final CharSequence getPageTitle(int i) {
			// Titles follow the same mapping as getItem: 1 gets the info title and the default
			// case covers 0.
			switch (i) {
				case 1:
					return "\u0645\u0634\u062e\u0635\u0627\u062a";
				default:
					return "\u062c\u0645\u0644\u06a9 \u0647\u0627";
			}
		}
	}

	static final class MenuClickListener implements View.OnClickListener {
		final UserActivity activity;

		MenuClickListener(UserActivity userActivity) {
			this.activity = userActivity;
		}

		@Override
		public final void onClick(View view) {
			// A new presenter is built on every tap, so the labels reflect the flags as they are
			// at that moment.
			MenuPresenter menuPresenter = new MenuPresenter(activity.getContext(), MenuPresenter.MenuMode.NORMAL);
			// The first item is always added. Its label comes from isBlocked, and BlockAction
			// receives the presenter so it can close the menu.
			menuPresenter.addItem(new MenuItem()
					.setTitle(activity.isBlocked.booleanValue()
					? "\u0622\u0632\u0627\u062f \u06a9\u0631\u062f\u0646 \u06a9\u0627\u0631\u0628\u0631"
					: "\u0628\u0644\u0627\u06a9 \u06a9\u0631\u062f\u0646 \u06a9\u0627\u0631\u0628\u0631")
					.setListener(new BlockAction(this, menuPresenter)));
			// The second item appears only for an observer or admin viewing someone else; for
			// example, an admin opening their own profile sees only the first item.
			if ((activity.helper.isObserver() || activity.helper.isAdmin()) && !activity.helper.getMyId().equals(activity.userId)) {
				menuPresenter.addItem(new MenuItem()
						.setTitle(activity.isBlockingOther.booleanValue()
						? "\u0631\u0641\u0639 \u0645\u0633\u062f\u0648\u062f\u06cc\u062a \u06a9\u0627\u0631\u0628\u0631"
						: "\u0645\u0633\u062f\u0648\u062f \u06a9\u0631\u062f\u0646 \u06a9\u0627\u0631\u0628\u0631")
						.setListener(new SuspendAction(this, menuPresenter)));
			}
			menuPresenter.dismissMenu();
			menuPresenter.showAnimated(view);
		}
	}

	static final class BlockAction implements MenuItem.ItemClickListener {
		final MenuClickListener outer;
		private MenuPresenter presenter;

		BlockAction(MenuClickListener menuListener, MenuPresenter menuPresenter) {
			outer = menuListener;
			presenter = menuPresenter;
		}

		@Override
		public final void onClick() {
			// Requests the opposite of the current flag: false sends true. The menu closes right
			// after sending, and the flag changes only in BlockCallback.
			outer.activity.helper.blockUserByUser(outer.activity.userId, Boolean.valueOf(!outer.activity.isBlocked.booleanValue()),
					new BlockCallback(this));
			presenter.dismissMenu();
		}
	}

	static final class BlockCallback implements NitroBase.ResponseListener {
		private BlockAction outer;

		BlockCallback(BlockAction itemListener) {
			outer = itemListener;
		}

		@Override
		public final void onTextResponse(String response) {
		}

		@Override
		public final void onJsonResponse(JSONObject response) {
			try {
				// If "IsBlock" is missing or not a boolean, the JSONException is logged and
				// isBlocked keeps its old value; text responses are ignored entirely.
				outer.outer.activity.isBlocked = Boolean.valueOf(response.getBoolean("IsBlock"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Second menu item. It requests the opposite of isBlockingOther through blockUser and closes the
	 * menu without waiting.
	 */
	static final class SuspendAction implements MenuItem.ItemClickListener {
		final MenuClickListener outer;
		private MenuPresenter presenter;

		SuspendAction(MenuClickListener menuListener, MenuPresenter menuPresenter) {
			outer = menuListener;
			presenter = menuPresenter;
		}

		@Override
		public final void onClick() {
			// The flag itself is updated only in SuspendCallback.
			outer.activity.helper.blockUser(outer.activity.userId, Boolean.valueOf(!outer.activity.isBlockingOther.booleanValue()),
					new SuspendCallback(this));
			presenter.dismissMenu();
		}
	}

	static final class SuspendCallback implements NitroBase.ResponseListener {
		private SuspendAction outer;

		SuspendCallback(SuspendAction itemListener) {
			outer = itemListener;
		}

		@Override
		public final void onTextResponse(String response) {
		}

		@Override
		public final void onJsonResponse(JSONObject response) {
			try {
				// Reads the same "IsBlock" key as BlockCallback, but writes isBlockingOther; on a
				// parse failure the old value stays.
				outer.outer.activity.isBlockingOther = Boolean.valueOf(response.getBoolean("IsBlock"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
