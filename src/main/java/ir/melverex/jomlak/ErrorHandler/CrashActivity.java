/*
 * Shows the crash layout, then hands the ERROR file that CrashLogger writes to
 * JomlakManager.sendErrorReport and restarts the app through the same manager whether sending
 * succeeds or fails.
 */
package ir.melverex.jomlak.ErrorHandler;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.R;
import ir.melverex.nitro.NitroBase;

import java.io.File;

public class CrashActivity extends AppCompatActivity {
    JomlakManager nitroHelper;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.crash_activity);
        this.nitroHelper = new JomlakManager(this);
        // The path is rebuilt by hand and must match the one CrashLogger uses, or the report names
        // a missing file.
        nitroHelper.sendErrorReport(new File("/data/data/" + getPackageName() + "/files/ERROR"), new NitroBase.ActionListener() {
            @Override
            public final void onSuccess() {
                nitroHelper.restartApp(Boolean.valueOf(true));
            }

            @Override
            public final void onFailure() {
                nitroHelper.restartApp(Boolean.valueOf(true));
            }
        });
    }
}
