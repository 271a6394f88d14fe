/*
 * Launches MainActivity through AppTest and checks that the bottom tabs switch which fragment is
 * visible, and that the compose button depends on sign-in. The shown() helper takes the first
 * fragment that is not hidden, so these checks only work because tabs hide and show fragments
 * rather than replacing them.
 */
package ir.melverex.jomlak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import ir.melverex.jomlak.Join.AuthActivity;
import ir.melverex.jomlak.account.AccountManagerFragment;
import ir.melverex.jomlak.fragments.JomlakFragment;
import ir.melverex.jomlak.fragments.NotificationFragment;
import ir.melverex.jomlak.fragments2.SearchFragment;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    private static Fragment shown(MainActivity activity) {
        // Returns the first fragment that is not hidden; with exactly one tab shown at a time,
        // that is the current tab.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (!fragment.isHidden())
                return fragment;
        return null;
    }

    @Test
    public void startsOnTheFeedsAndEachTabOpens() {
        MainActivity activity = launchMain();
        assertTrue(shown(activity) instanceof JomlakFragment);

        activity.findViewById(R.id.ImTabSearch).performClick();
        assertTrue(shown(activity) instanceof SearchFragment);
        activity.findViewById(R.id.ImTabRing).performClick();
        assertTrue(shown(activity) instanceof NotificationFragment);
        activity.findViewById(R.id.ImTabAccount).performClick();
        assertTrue(shown(activity) instanceof AccountManagerFragment);
        activity.findViewById(R.id.ImTabHome).performClick();
        assertTrue(shown(activity) instanceof JomlakFragment);
        // After visiting every tab and returning home there are four fragments, so each tab's
        // fragment is made once and reused, not created on every click.
        assertEquals(4, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void composeOpensTheComposerForASignedInUserOnly() throws Exception {
        MainActivity guest = launchMain();
        guest.findViewById(R.id.ImCompose).performClick();
        SweetAlertDialog prompt = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // A guest gets the sign-in prompt, and confirming it starts AuthActivity instead of the
        // composer.
        assertEquals(AuthActivity.class.getName(), nextStarted(guest).getComponent().getClassName());

        signIn("09121234567", "Sara", "sara");
        // A fresh launch after sign-in is used, so the member check does not depend on the guest
        // instance's state.
        MainActivity member = launchMain();
        member.findViewById(R.id.ImCompose).performClick();
        Intent started = nextStarted(member);
        assertNotNull(started);
        assertEquals(JomlakActivity.class.getName(), started.getComponent().getClassName());
    }
}
