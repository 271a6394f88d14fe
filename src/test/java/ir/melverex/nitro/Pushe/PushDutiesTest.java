/*
 * Tests how the app's push listener service acts on each DUTY in a message's custom content.
 * deliver() runs the message through NitroPushListener under Robolectric and returns the intent
 * the service started, or null. assertOpens() then checks that intent's action, data, package and
 * new-task flag. The banner and dialog tests go further: they launch the activity from that
 * intent, wait for its views to fill, tap it, and check that the link opens and the activity
 * finishes. Images are rendered as solid-colour PNGs and registered with the shared backend, and
 * the value it returns is what the message carries.
 */
package ir.melverex.nitro.Pushe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import ir.melverex.jomlak.AppTest;
import ir.melverex.nitro.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A push message handed to the app's listener service, as the host hands it, acts on its DUTY. */
public class PushDutiesTest extends AppTest {

    /**
     * Target of the link, banner and dialog duties; assertOpens compares it with the started
     * intent's data string.
     */
    private static final String LINK = "https://example.org/offer";

    /** Hands the custom content to NitroPushListener and returns the activity it started, if any. */
    private static Intent deliver(JSONObject custom) {
        Application app = RuntimeEnvironment.getApplication();
        // The "json" extra carries the custom content and "message" an empty JSON object; these
        // are the two extras the listener base parses before calling onMessageReceived.
        Intent message = new Intent(app, NitroPushListener.class).putExtra("json", custom.toString()).putExtra("message", "{}");
        // startCommand runs onStartCommand at once, so any activity the duty starts is already
        // queued when the next line reads it.
        Robolectric.buildService(NitroPushListener.class, message).create().startCommand(0, 1);
        // getNextStartedActivity removes the intent it returns, so an earlier deliver cannot leak
        // into a later check; it returns null when the duty started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Renders a 40x20 PNG in one colour, registers it with the backend under name, and returns the
     * backend's result for use as an image field.
     */
    private static String image(String name, int rgb) throws Exception {
        BufferedImage picture = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 20; y++)
                picture.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        return backend.addImage(name, png.toByteArray());
    }

    private static void assertOpens(Intent started, String action, String data, String pkg) {
        assertEquals(action, started.getAction());
        assertEquals(data, started.getDataString());
        assertEquals(pkg, started.getPackage());
        // The flag must be set because the intent is started from a service rather than an
        // activity; the bitwise AND is nonzero only when that bit is present.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aLinkDutyOpensTheLinkAndAMessageWithoutDutyDoesNothing() throws Exception {
        // The duty name is matched without regard to case: both "link" and "LINK" open the link.
        assertOpens(deliver(new JSONObject().put("DUTY", "link").put("LINK", LINK)), Intent.ACTION_VIEW, LINK, null);
        String bazaarLink = "https://cafebazaar.ir/app/" + RuntimeEnvironment.getApplication().getPackageName();
        // A link to this app's own Bazaar page is tied to the Bazaar package, while the plain link
        // above leaves the package null so any browser may handle it.
        assertOpens(deliver(new JSONObject().put("DUTY", "LINK").put("LINK", bazaarLink)), Intent.ACTION_VIEW, bazaarLink, "com.farsitel.bazaar");
        // A message with no DUTY key starts nothing, even though it carries a LINK.
        assertNull(deliver(new JSONObject().put("LINK", LINK)));
    }

    @Test
    public void aBannerShowsItsImageAndATapOpensItsLink() throws Exception {
        Intent started = deliver(new JSONObject().put("DUTY", "BANNER").put("BANNER", image("banner.png", 0xcc2233)).put("LINK", LINK));
        assertEquals(PushBannerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        PushBannerActivity banner = launch(PushBannerActivity.class, started);
        // The popup does not exist right after launch, so the test idles until the application
        // records one.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(shown.isShowing());
        ImageView image = shown.getContentView().findViewById(R.id.ImBanner);
        // A drawable on the banner view shows that the registered image was loaded into it.
        assertNotNull(image.getDrawable());

        image.performClick();
        assertOpens(nextStarted(banner), Intent.ACTION_VIEW, LINK, null);
        // The tap both opens the link and finishes the banner activity.
        assertTrue(banner.isFinishing());
    }

    @Test
    public void aDialogShowsItsTextsAndImagesAndItsButtonOpensTheLink() throws Exception {
        JSONObject custom = new JSONObject().put("DUTY", "DIALOG").put("LINK", LINK).put("ICON", image("icon.png", 0x2266cc))
                .put("TITLE", "New season").put("LITTLE_DESCRIPTION", "Starts today").put("DESCRIPTION", "Fifty new themes")
                .put("BTN_NAME", "Open").put("OVAL_ICON", true)
                .put("IMAGES", new JSONArray().put(image("one.png", 0x22aa44)).put(image("two.png", 0xaaaa22)));
        Intent started = deliver(custom);
        assertEquals(PushDialogActivity.class.getName(), started.getComponent().getClassName());

        final PushDialogActivity dialog = launch(PushDialogActivity.class, started);
        final ImageView icon = dialog.findViewById(R.id.RImIcon);
        // Waiting for the icon's drawable also gives the texts, slider and layout time to be
        // filled in before they are checked.
        idleUntil(() -> icon.getDrawable() != null);
        View root = dialog.getWindow().getDecorView();
        for (String text : new String[]{"New season", "Starts today", "Fifty new themes", "Open"})
            assertNotNull(text, findText(root, text));
        ViewPager slider = dialog.findViewById(R.id.VpSlider);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.RvSlider).getVisibility());
        // The slider's adapter holds one page per entry in IMAGES, which has two here.
        assertEquals(2, slider.getAdapter().getCount());
        // Each of these views must be laid out with a nonzero height, so the icon and slider above
        // them did not leave them collapsed.
        for (int below : new int[]{R.id.TvLittleDescription, R.id.TvDescription, R.id.BtnClick})
            assertTrue(dialog.findViewById(below).getHeight() > 0);

        ((TextView) dialog.findViewById(R.id.BtnClick)).performClick();
        assertOpens(nextStarted(dialog), Intent.ACTION_VIEW, LINK, null);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void eachBazaarDutyOpensItsStorePage() throws Exception {
        // own is this app's Bazaar details URI; every duty in this test targets the Bazaar
        // package.
        String bazaar = "com.farsitel.bazaar", own = "bazaar://details?id=" + RuntimeEnvironment.getApplication().getPackageName();
        assertOpens(deliver(new JSONObject().put("DUTY", "BAZAR_PAGE")), Intent.ACTION_VIEW, own, bazaar);
        // RATE uses the same URI as BAZAR_PAGE but with ACTION_EDIT instead of ACTION_VIEW.
        assertOpens(deliver(new JSONObject().put("DUTY", "RATE")), Intent.ACTION_EDIT, own, bazaar);
        // BAZAR opens the page of the package named in PACKAGE_NAME, also with ACTION_EDIT.
        assertOpens(deliver(new JSONObject().put("DUTY", "BAZAR").put("PACKAGE_NAME", "org.example.other")), Intent.ACTION_EDIT,
                "bazaar://details?id=org.example.other", bazaar);
        // BAZAR_DEVELOPER needs no extra field: it always opens the by_author collection for the
        // fixed id example_developer.
        assertOpens(deliver(new JSONObject().put("DUTY", "BAZAR_DEVELOPER")), Intent.ACTION_VIEW,
                "bazaar://collection?slug=by_author&aid=example_developer", bazaar);
    }
}
