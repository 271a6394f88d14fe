/*
 * Hosts the app's four tabs in one container, plus a compose button. initHelpers creates the
 * JomlakManager that the click handlers from initUi and OnActivityReady later rely on.
 * OnActivityReady shows the first tab and checks for updates; for a signed-in user it also
 * refreshes user info and schedules the notification poller. showTab keeps each fragment alive
 * after its first use and only hides or shows it afterwards.
 */
package ir.melverex.jomlak;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import ir.melverex.jomlak.ErrorHandler.CrashHandler;
import ir.melverex.jomlak.account.AccountManagerFragment;
import ir.melverex.jomlak.fragments.JomlakFragment;
import ir.melverex.jomlak.fragments.NotificationFragment;
import ir.melverex.jomlak.fragments2.SearchFragment;
import ir.melverex.nitro.NitroActivity;

/**
 * The launcher: four tabs (feeds, search, notifications, account) in one container, switched with
 * add/hide/show so that a tab shown again gets NitroFragment.onShown, and the compose button.
 */
public class MainActivity extends NitroActivity {

    /**
     * 45000 ms, so the poller's first run comes 45 seconds after the activity is ready.
     */
    static final long NOTIFICATION_POLL_DELAY = 45000;

    // The manager that the fragments and the poller use.
    public JomlakManager jomlakManager;

    // The notifications tab's icon, where the poller's tooltip points.
    View notificationAnchor;

    private ImageView[] tabs;
    /**
     * The fragment now shown, or null before the first showTab; the next switch hides it.
     */
    private Fragment current;

    @Override
    public void configEngine() {

    }

    @Override
    public int getActivityRes() {
        return R.layout.main_activity;
    }

    @Override
    public void initHelpers() {
        jomlakManager = new JomlakManager(this);
        // Only release mode replaces the default handler; other modes keep the platform's normal
        // crash behavior.
        if (jomlakManager.RunModeIsRelease()) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
    }

    @Override
    public void initUi() {
        notificationAnchor = findViewById(R.id.ImTabRing);
        // Array order sets tab indexes 0 to 3, matching the fragment choice in showTab.
        tabs = new ImageView[]{findViewById(R.id.ImTabHome), findViewById(R.id.ImTabSearch),
                (ImageView) notificationAnchor, findViewById(R.id.ImTabAccount)};
        for (int i = 0; i < tabs.length; i++) {
            // Copied to a final local so each listener keeps its own index.
            final int tab = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }
        findViewById(R.id.ImCompose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest gets showLoginRequired instead of the compose screen.
                if (jomlakManager.isClientAuth())
                    startActivity(new Intent(MainActivity.this, JomlakActivity.class));
                else
                    jomlakManager.showLoginRequired();
            }
        });
    }

    @Override
    public void OnActivityReady() {
        showTab(0);
        jomlakManager.checkAppUpdate();
        if (jomlakManager.isClientAuth()) {
            jomlakManager.updateUserInfo();
            // Posted once here, and only for signed-in users.
            jomlakManager.handler.postDelayed(new NotificationPoller(this), NOTIFICATION_POLL_DELAY);
        }
    }

    /** Shows tab 0 feeds, 1 search, 2 notifications or 3 account, adding its fragment once. */
    void showTab(int tab) {
        FragmentManager manager = getSupportFragmentManager();
        String tag = "tab" + tab;
        Fragment fragment = manager.findFragmentByTag(tag);
        FragmentTransaction transaction = manager.beginTransaction();
        // Tapping the visible tab again skips the hide, and the transaction just shows the same
        // fragment.
        if (current != null && current != fragment)
            transaction.hide(current);
        if (fragment == null) {
            fragment = tab == 0 ? new JomlakFragment() : tab == 1 ? new SearchFragment()
                    : tab == 2 ? new NotificationFragment() : new AccountManagerFragment();
            transaction.add(R.id.FlContainer, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // commitNow applies the change at once, before current is updated.
        transaction.commitNow();
        current = fragment;
        for (int i = 0; i < tabs.length; i++)
            tabs[i].setAlpha(i == tab ? 1f : 0.45f);
    }
}
