/*
 * Runs the phone sign-in screen as a two-step form, with the int state choosing between a phone
 * step and a code step. refreshState is the one place that turns state into the shared request
 * button's text and click listener. It also shows or hides the code row with a short animation;
 * the hide finishes in HideAnimationListener, which sets the row to GONE. In the code step the
 * button checks the typed code and hands it to helper with the stored phone. Pressing back in the
 * code step returns to the phone step instead of leaving.
 */
package ir.melverex.jomlak.Join;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import ir.melverex.jomlak.ErrorHandler.CrashHandler;
import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.R;
import ir.melverex.nitro.NitroActivity;

public class AuthActivity extends NitroActivity {

    EditText phoneInput, codeInput;
    JomlakManager helper;
    String phone;
    /**
     * Starts at the phone step. refreshState must run after any change to this value, or the
     * button and the code row will not follow it.
     */
    int state = AuthStep.PHONE;
    /**
     * HideAnimationListener reads this field directly and sets it to GONE when the hide animation
     * ends.
     */
    LinearLayout codeLayout;

    private LinearLayout phoneLayout, supportLayout;
    private Button requestButton;
    /**
     * Both are built in OnActivityReady and swapped onto requestButton by refreshState, so the
     * same button either requests a code or logs in, depending on state.
     */
    private View.OnClickListener requestClickListener, loginClickListener;


    @Override
    public void initUi() {
        /*  Init */
        phoneInput = findViewById(R.id.EdPhone);
        codeInput = findViewById(R.id.EdCode);
        phoneLayout = findViewById(R.id.LiPhone);
        codeLayout = findViewById(R.id.LiCode);
        supportLayout = findViewById(R.id.LiSupport);
        requestButton = findViewById(R.id.BtnRequest);
    }

    @Override
    public void configEngine() {
        settingTheme(false);
    }

    @Override
    public void initHelpers() {
        helper = new JomlakManager(this);
        // The crash handler becomes the default for every thread in the process, and it is
        // installed only when helper reports release mode.
        if (helper.RunModeIsRelease())
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        helper.setStatusBarTranslucent(true);
    }

    @Override
    public void OnActivityReady() {
        // Captured so the anonymous listeners can reach the activity's fields. It needs the views
        // found in initUi and the helper created in initHelpers to be set before this runs.
        final AuthActivity activity = this;
        supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.helper.showSupportDialog(view);
            }
        });

        /*  Waiting click event */
        requestClickListener = new RequestCodeClickListener(this);
        loginClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is used as typed and is not passed through changeNumFaToEn, unlike the
                // profile forms.
                String code = activity.codeInput.getText().toString();
                // The code must be exactly 4 characters. Any other length, including empty, only
                // shows a message and sends nothing. `phone` here is the value RequestCodeCallback
                // stored, not the current text of phoneInput.
                if (code.length() == 4)
                    activity.helper.checkSignCode(code, phone);
                else activity.helper.show("\u06a9\u062f \u0648\u0631\u0648\u062f \u06f4 \u0631\u0642\u0645\u06cc \u0645\u06cc \u0628\u0627\u0634\u062f.");
            }
        };

        // Must run after both listeners exist, because it sets one of them on requestButton; run
        // earlier, it would set a null listener and the button would do nothing.
        refreshState();

        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.phoneInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard, so tapping the row while the keyboard is
                // already up hides it. The code row below behaves the same way.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        codeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.codeInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /*  Helper  */
    final void refreshState() {
        // Only PHONE and CODE are handled; any other value leaves the button and the row as they
        // are.
        if (this.state == AuthStep.PHONE) {
            requestButton.setText("\u0627\u0631\u0633\u0627\u0644 \u06a9\u062f \u0648\u0631\u0648\u062f");
            requestButton.setOnClickListener(requestClickListener);
            // The hide animation runs only while the row is VISIBLE; a row that is already GONE
            // gets no animation.
            if (codeLayout.getVisibility()==View.VISIBLE) {
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.menu_item_hide);
                // Sets the duration to 180 ms in both directions, replacing the duration given in
                // the animation resource.
                anim.setDuration(180);
                // The row stays laid out while it animates and becomes GONE only in
                // HideAnimationListener.onAnimationEnd.
                anim.setAnimationListener(new HideAnimationListener(this));
                // Clearing first drops any animation still attached from a quick switch between
                // the steps.
                codeLayout.clearAnimation();
                codeLayout.setAnimation(anim);
            }
        } else if (state == AuthStep.CODE) {
            requestButton.setText("\u0648\u0631\u0648\u062f");
            requestButton.setOnClickListener(loginClickListener);
            if (codeLayout.getVisibility()==View.GONE) {
                // The row is made visible before the show animation is set, so the animation plays
                // on a visible row.
                codeLayout.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.menu_item);
                anim.setDuration(180);
                codeLayout.clearAnimation();
                codeLayout.setAnimation(anim);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: in CODE, the first back press returns to PHONE and hides the code row. A second
        // press, now in PHONE, runs the normal back handling.
        if (state == AuthStep.CODE) {
            state = AuthStep.PHONE;
            refreshState();
        } else super.onBackPressed();
    }

    @Override
    public int getActivityRes() {
        return R.layout.auth_activity;
    }

    /**
     * Int constants used as the values of state.
     */
    static final class AuthStep {
        public static final int PHONE = 1;
        public static final int CODE = 2;
    }
}
