package ir.melverex.nitro.Pushe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import co.ronash.pushe.PusheListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push duties open links from the listener service, a context without an activity task. */
@RunWith(RobolectricTestRunner.class)
public class LinkOpenerTest {

    @Test
    public void linksOpenFromTheServiceAndBazaarLinksInBazaar() {
        LinkOpener opener = new LinkOpener(Robolectric.setupService(PusheListenerService.class));

        opener.openLink("https://example.org/news", true);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        opener.openLink("https://cafebazaar.ir/app/ir.melverex.jomlak", true);
        Intent bazaar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.farsitel.bazaar", bazaar.getPackage());
        assertEquals("https://cafebazaar.ir/app/ir.melverex.jomlak", bazaar.getDataString());
    }
}
