/*
 * Validates the profile form on submit and passes the values to helper.completeProfileInfo only
 * when every check passes. The username, email and reagent code go through changeNumFaToEn first,
 * while the name is used as typed. The checks run in a fixed order, and the first one that fails
 * shows its message and stops, so one tap reports at most one problem. Tapping the row around an
 * input focuses that input and toggles the soft keyboard.
 */
package ir.melverex.jomlak.Join;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import ir.melverex.jomlak.ErrorHandler.CrashHandler;
import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.R;
import ir.melverex.nitro.NitroActivity;

public class CompleteProfileActivity extends NitroActivity {
    JomlakManager helper;

    EditText nameInput, usernameInput, emailInput, reagentCodeInput;
    private Button submitButton;
    private LinearLayout supportLayout, nameLayout, usernameLayout, emailLayout, reagentLayout;

    @Override
    public void initUi() {
        /*  Init    */
        submitButton = findViewById(R.id.BtnCompleteProfile);
        nameInput = findViewById(R.id.EdName);
        usernameInput = findViewById(R.id.EdUsername);
        emailInput = findViewById(R.id.EdEmail);
        reagentCodeInput = findViewById(R.id.EdReagentCode);
        supportLayout = findViewById(R.id.LiSupport);
        nameLayout = findViewById(R.id.LiName);
        usernameLayout = findViewById(R.id.LiUsername);
        emailLayout = findViewById(R.id.LiEmail);
        reagentLayout = findViewById(R.id.LiReagentCode);
    }

    @Override
    public void configEngine() {
        settingTheme(false);
    }

    @Override
    public void initHelpers() {
        helper = new JomlakManager(this);
        // Installs the process-wide crash handler only when helper reports release mode.
        if (helper.RunModeIsRelease())
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        helper.setStatusBarTranslucent(true);
    }

    @Override
    public void OnActivityReady() {
        // Captured for use in the listeners. The views from initUi and the helper from initHelpers
        // must already be set.
        final CompleteProfileActivity activity = this;

        supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.helper.showSupportDialog(view);
            }
        });

        // All four fields are read again on every tap, so the checks see exactly what is on screen
        // at that moment.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = activity.nameInput.getText().toString();
                String usernameText = activity.usernameInput.getText().toString();
                // The text is converted before validation, so the emptiness and length checks
                // below count the converted text.
                String username = JomlakManager.changeNumFaToEn(usernameText);
                String emailText = activity.emailInput.getText().toString();
                String email = JomlakManager.changeNumFaToEn(emailText);
                String reagentCodeText = activity.reagentCodeInput.getText().toString();
                String reagentCode = JomlakManager.changeNumFaToEn(reagentCodeText);

                // The checks run in this order: name empty, username empty, username shorter than
                // 3, email empty, email format. isEmpty rejects only zero-length text, so a name
                // made of spaces passes. Example: username "ab" is not empty but has length 2, so
                // its message shows and nothing is sent; "abc" moves on to the email checks.
                if (name.isEmpty())
                    activity.helper.show("\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f!");
                else if (username.isEmpty())
                    activity.helper.show("\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f!");
                else if (username.length()<3)
                    activity.helper.show("\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0628\u0627\u06cc\u062f \u062d\u062f\u0627\u0642\u0644 \u06f3 \u062d\u0631\u0641 \u062f\u0627\u0634\u062a\u0647 \u0628\u0627\u0634\u062f!");
                else if (email.isEmpty())
                    activity.helper.show("\u0644\u0637\u0641\u0627 \u0627\u06cc\u0645\u06cc\u0644 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f!");
                else if (!activity.helper.isValidEmail(email))
                    activity.helper.show("\u0641\u0631\u0645\u062a \u0627\u06cc\u0645\u06cc\u0644 \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a!");
                else {
                    // The reagent code is optional: an empty one passes, one to three characters
                    // shows a message, and four or more is sent. Example: "12" is rejected, while
                    // "" and "1234" both reach completeProfileInfo.
                    if (!reagentCode.isEmpty() && reagentCode.length()<4)
                        activity.helper.show("\u06a9\u062f \u0645\u0639\u0631\u0641 \u062d\u062f\u0627\u0642\u0644 \u06f4 \u0631\u0642\u0645 \u0645\u06cc\u0628\u0627\u0634\u062f!");
                    else
                        activity.helper.completeProfileInfo(name,username,email,reagentCode);
                }
            }
        });

        // Tapping anywhere on a row focuses its input and toggles the keyboard. Because it is a
        // toggle, tapping while the keyboard is up hides it. The three rows below work the same
        // way.
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.nameInput.requestFocus();
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        usernameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.usernameInput.requestFocus();
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.emailInput.requestFocus();
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        reagentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.reagentCodeInput.requestFocus();
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @Override
    public int getActivityRes() {
        return R.layout.complete_profile_activity;
    }
}
