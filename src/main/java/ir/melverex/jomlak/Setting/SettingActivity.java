/*
 * Serves as the settings hub: each row opens another activity, the support dialog, or a theme or
 * font picker. The account rows depend on the login state checked once in OnActivityReady. The
 * unfollow list and the premium themes also check hasSubscription on every click. Logging out
 * passes through two static nested listeners, each holding a reference back to the one before it:
 * the exit row opens a warning dialog, and only its confirm button reaches helper.logout().
 */
package ir.melverex.jomlak.Setting;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.melverex.jomlak.ErrorHandler.CrashHandler;
import ir.melverex.jomlak.Join.EditProfileActivity;
import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.MainActivity;
import ir.melverex.jomlak.R;
import ir.melverex.jomlak.StoreActivity;
import ir.melverex.jomlak.UnfollowYabActivity;
import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.NitroActivity;
import ir.melverex.nitro.theme.AlertDialogHelper;
import ir.melverex.nitro.theme.FontSelector;
import ir.melverex.nitro.theme.ThemePicker;
import ir.melverex.nitro.theme.VipThemePicker;

public class SettingActivity extends NitroActivity {

	//Helper
	JomlakManager helper;

	//Views
	private LinearLayout editProfileLayout;
	private LinearLayout storeLayout;
	private LinearLayout unfollowLayout;
	private LinearLayout exitAccountLayout;
	private LinearLayout questionsLayout;
	private LinearLayout telegramSupportLayout;
	private LinearLayout emailSupportLayout;
	private LinearLayout teamLayout;
	private LinearLayout lawLayout;
	private LinearLayout themeLayout;
	private LinearLayout vipThemeLayout;
	private LinearLayout fontLayout;
	private CardView userCard;
	private ImageView homeButton;

	@Override
	public int getActivityRes() {
		return R.layout.setting_activity;
	}

	@Override
	public void initHelpers() {
		helper = new JomlakManager (this);
		if (helper.RunModeIsRelease ()) {
			Thread.setDefaultUncaughtExceptionHandler (new CrashHandler (this));
		}
	}

	@Override
	public void configEngine() {

	}

	@Override
	public void initUi() {
		editProfileLayout = findViewById (R.id.LiEditProfile);
		storeLayout = findViewById (R.id.LiStore);
		unfollowLayout = findViewById (R.id.LiUnFollowYab);
		exitAccountLayout = findViewById (R.id.LiExitAccount);
		questionsLayout = findViewById (R.id.LiQuestions);
		telegramSupportLayout = findViewById (R.id.LiTelegramSupport);
		emailSupportLayout = findViewById (R.id.LiEmailSupport);
		teamLayout = findViewById (R.id.LiTeam);
		lawLayout = findViewById (R.id.LiLaw);
		themeLayout = findViewById (R.id.LiTheme);
		vipThemeLayout = findViewById (R.id.LiVipThem);
		fontLayout = findViewById (R.id.LiFont);
		userCard = findViewById (R.id.CvUser);
		homeButton = findViewById (R.id.ImHome);
	}

	@Override
	public void OnActivityReady() {
		// Captured by the anonymous listeners and handed to ExitAccountClickListener, which needs
		// the activity itself to build its dialog.
		final SettingActivity activity = this;

		// When the client is not authenticated, the user card is hidden and its rows get no
		// listeners. When it is authenticated, the exit row goes through ExitAccountClickListener,
		// and logout runs only after the user confirms.
		if (helper.isClientAuth ()) {
			// Visibility is set in both branches, so the result never depends on the layout's
			// default.
			userCard.setVisibility (View.VISIBLE);

			//	ویرایش اطلاعات کاربری
			editProfileLayout.setOnClickListener (new View.OnClickListener () {
				@Override
				public void onClick(View view) {
					activity.startActivity (new Intent (activity, EditProfileActivity.class));
				}
			});

			//	خروج از حساب کاربری
			exitAccountLayout.setOnClickListener (new ExitAccountClickListener (activity));

			//	مدیریت خرید
			storeLayout.setOnClickListener (new View.OnClickListener () {
				@Override
				public void onClick(View view) {
					activity.startActivity (new Intent (activity, StoreActivity.class));
				}
			});

			//	لیست انفالوهای من
			unfollowLayout.setOnClickListener (new View.OnClickListener () {
				@Override
				public void onClick(View view) {
					// The check runs on every click rather than once at setup, so a change in
					// subscription state while the screen is open is picked up.
					if (activity.helper.hasSubscription ()) {
						activity.startActivity (new Intent (activity, UnfollowYabActivity.class));
					} else {
						activity.helper.showSubscriptionRequired ();
					}
				}
			});

		} else {
			userCard.setVisibility (View.GONE);
		}

		//	سوالات متداول
		questionsLayout.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View view) {
				// Questions, about and rules rows are wired whatever the login state, unlike the
				// account rows above.
				activity.startActivity (new Intent (activity, QuestionsActivity.class));

			}
		});

		//	تلگرام پشتیبانی
		telegramSupportLayout.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View view) {
				// The Telegram and email support rows both open the same dialog through
				// showSupportDialog with the clicked view.
				helper.showSupportDialog (view);
			}
		});

		//	ایمیل پشتیبانی
		emailSupportLayout.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View view) {
				helper.showSupportDialog (view);
			}
		});

		//	درباره جمل اک
		teamLayout.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View view) {
				activity.startActivity (new Intent (activity, AboutUsActivity.class));
			}
		});

		//	قوانین جمل اک
		lawLayout.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View view) {
				activity.startActivity (new Intent (activity, RulesActivity.class));
			}
		});

		//	قالبهای رایگان
		themeLayout.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View view) {
				// A new picker is built on every click, and each receives the clicked view and
				// MainActivity.class; the VIP picker and the font selector get the same pair.
				new ThemePicker (helper).show (view, MainActivity.class);
			}
		});

		//	قالبهای ویژه
		vipThemeLayout.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View view) {
				// Premium themes use the VIP picker and need a subscription, like the unfollow
				// list.
				if (helper.hasSubscription ()) {
					new VipThemePicker (helper).show (view, MainActivity.class);
				} else {
					helper.showSubscriptionRequired ();
				}
			}
		});

		// فهرست فونت ها
		fontLayout.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View view) {
				new FontSelector (helper).showFontDialog (view, MainActivity.class);
			}
		});

		//	خانه
		homeButton.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick(View view) {
				// Returns to the previous screen by finishing the activity.
				activity.finish ();
			}
		});
	}

	/**
	 * A static class, so it has no implicit outer reference; the activity field is package-private
	 * so ExitConfirmListener can reach the helper through it.
	 */
	static final class ExitAccountClickListener implements View.OnClickListener {
		final SettingActivity activity;

		ExitAccountClickListener(SettingActivity settingActivity) {
			this.activity = settingActivity;
		}

		@Override
		public final void onClick(View view) {
			// A new warning dialog is built on every tap; its title, content and button labels are
			// fixed Unicode-escaped strings.
			AlertDialogHelper alertDialogHelper = new AlertDialogHelper(activity, SweetAlertDialog.AlertType.WARNING);
			alertDialogHelper.setTitleText("\u0622\u06cc\u0627 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f");
			alertDialogHelper.setContentText("\u0628\u0627\u0627\u06cc\u0646 \u06a9\u0627\u0631 \u0627\u0632 \u062d\u0633\u0627\u0628 \u062e\u0648\u062f \u062e\u0627\u0631\u062c \u0645\u06cc\u0634\u0648\u06cc\u062f!");
			alertDialogHelper.setConfirmText("\u0628\u0644\u0647");
			alertDialogHelper.setCancelText("\u0628\u0633\u062a\u0646");
			alertDialogHelper.setCancelable(Boolean.valueOf(false));
			alertDialogHelper.showCancelButton(true);
			// Only the confirm button gets a listener, so cancelling closes the dialog without
			// logging out.
			alertDialogHelper.setConfirmClickListener(new ExitConfirmListener(this));
			alertDialogHelper.show();
		}
	}

	static final class ExitConfirmListener implements SweetAlertDialog.OnSweetClickListener {
		private ExitAccountClickListener outer;

		ExitConfirmListener(ExitAccountClickListener exitListener) {
			outer = exitListener;
		}

		@Override
		public final void onClick(SweetAlertDialog sweetAlertDialog) {
			// Reaches the helper through this listener's stored activity and logs out on confirm.
			outer.activity.helper.logout();
		}
	}
}
