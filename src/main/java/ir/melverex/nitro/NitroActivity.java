/*
 * Base activity whose onCreate drives subclasses through a fixed order: configEngine, the theme,
 * the content view, the LiParent lookup, initHelpers, initUi, the start animation, and finally
 * OnActivityReady. activityIsRunning is set true on create and resume and false on pause, destroy
 * and finish.
 */
package ir.melverex.nitro;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.widget.LinearLayout;

public abstract class NitroActivity extends AppCompatActivity {
    public LinearLayout LiParent;
    public NitroBase nitroEngine;
    private Boolean setTheme = true;
    public Boolean activityIsRunning = true;

    private void nitroInitUi() {
        // Null when the layout has no view with the id LiParent.
        LiParent = findViewById(R.id.LiParent);
    }

    public abstract void configEngine();

    public abstract int getActivityRes();

    public abstract void initHelpers();

    public abstract void initUi();

    public abstract void OnActivityReady();

    @Override
    public void finish() {
        super.finish();
        this.activityIsRunning = false;
        animationCloseActivity();
    }

    public void animationCloseActivity() {
        nitroEngine.startOutputPageAnimate();
    }

    public void animationStartActivity() {
        nitroEngine.startInputPageAnimate();
    }

    /**
     * Returns the base context, not the activity itself.
     */
    public Context getContext() {
        return getBaseContext();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nitroEngine = new NitroBase(this) {
            @Override
            public void OnEngineReady() {
            }
        };
        try {
            configEngine();
        } finally {
            // The theme is set in a finally block, so a failing configEngine still gets it applied
            // before the exception continues. settingTheme(false) only takes effect when called
            // during configEngine; any later call comes after this check.
            if (setTheme) {
                setTheme(nitroEngine.get_ThemeStyle());
            }
        }
        // Must follow setTheme, since the layout is inflated with whatever theme is active at this
        // point.
        setContentView(getActivityRes());
        activityIsRunning = true;
        nitroInitUi();
        try {
            initHelpers();
            initUi();
            animationStartActivity();
            try {
                AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            } catch(Exception e){
                e.printStackTrace();
            }
        } finally {
            // OnActivityReady runs even if initHelpers, initUi or the start animation throws.
            OnActivityReady();
        }
    }

    public void settingTheme(Boolean isTheme) {
        setTheme = isTheme;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityIsRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityIsRunning = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityIsRunning = false;
    }


}
