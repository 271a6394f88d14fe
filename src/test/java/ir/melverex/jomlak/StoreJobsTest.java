/*
 * Robolectric tests of the subscription store, discount and gift codes, purchase history and the
 * feed's ads. Each test creates or signs in a fresh user and seeds the backend with subscriptions,
 * codes, posts or an ad. It then drives StoreActivity, MainActivity, PurchaseRecordsActivity or
 * SettingActivity and checks the dialogs, started intents and backend state that result. Code
 * dialogs are popup windows and results are SweetAlertDialogs, and the helpers read whichever
 * appeared last, so each call must follow right after the click that opens it. The ad tests reach
 * through MainActivity's fragments to the newest feed and scroll it until its adapter holds a
 * Banner.
 */
package ir.melverex.jomlak;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import ir.melverex.jomlak.Setting.SettingActivity;
import ir.melverex.jomlak.adapter.ItemAdapter;
import ir.melverex.jomlak.feed.NewestJomlaksFragment;
import ir.melverex.jomlak.fragments.JomlakFragment;
import ir.melverex.jomlak.model.Banner;

import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Subscription status, the store's plans, discount and gift codes, purchase history and the feed ads. */
public class StoreJobsTest extends AppTest {

    /**
     * Seconds in a day; subscription lengths and gift codes are passed to the backend in seconds.
     */
    private static final int DAY = 86400;

    private static SweetAlertDialog alert() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The content of the popup shown last: PowerMenu's dialogs and menus. */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Clicks the clickable row around the visible text. */
    private static void clickRow(View root, String text) {
        View row = findText(root, text);
        // Climbs to the first ancestor with a click listener, since the text view itself does not
        // react.
        while (!row.hasOnClickListeners())
            row = (View) row.getParent();
        row.performClick();
    }

    /** The store with its plans and the two code rows, scrolled to the end (the screen shows three rows). */
    private static StoreActivity openStore() throws InterruptedException {
        StoreActivity store = launch(StoreActivity.class, null);
        RecyclerView list = store.findViewById(R.id.RvSubscriptions);
        // Waiting for 4 items and then for the gift-code text ensures the last row is bound before
        // a test clicks it.
        idleUntil(() -> list.getAdapter().getItemCount() == 4);
        list.scrollToPosition(3);
        idleUntil(() -> findText(list, "کد هدیه") != null);
        return store;
    }

    /** Types a code into the store's discount or gift dialog and sends it. */
    private static void enterCode(StoreActivity store, String row, int field, String code) {
        clickRow(root(store), row);
        // The code dialog is the popup that the row click just opened.
        View dialog = popup();
        ((EditText) dialog.findViewById(field)).setText(code);
        dialog.findViewById(R.id.BtnCheck).performClick();
    }

    private static String payPage(String id, String userId, boolean discount) {
        // Builds the expected payment link; e.g. payPage("p1", "u1", false) gives base +
        // "/start-pay/p1?UserId=u1&Discount=false".
        return backend.base() + "/start-pay/" + id + "?UserId=" + userId + "&Discount=" + discount;
    }

    @Test
    public void theAccountTabShowsTheSubscriptionAndReferralAndLeadsToHistoryAndStore() throws Exception {
        String me = backend.addUser("09121110001", "Sara", "sara");
        // The 30-day grant comes before signInAs, so the account tab opens already subscribed.
        backend.grantSubscription(me, 30 * DAY);
        signInAs(me);
        MainActivity main = launchMain();
        main.findViewById(R.id.ImTabAccount).performClick();
        ((ViewPager) main.findViewById(R.id.VpUser)).setCurrentItem(1);
        // Page 1 of VpUser holds the subscription and referral views; the 500 ms lets them fill.
        idleFor(500);

        assertNotNull(findText(root(main), "اشتراک دارید :)"));
        // The screen shows the referral code in Persian digits, so the backend's integer is
        // converted the same way before comparing.
        String referral = JomlakManager.changeNumberEnToFa("" + backend.user(me, false).getInt("REAGENT_CODE"));
        assertEquals(referral, ((android.widget.TextView) main.findViewById(R.id.TvReagentCode)).getText().toString());
        main.findViewById(R.id.BtnPurchaseRecord).performClick();
        assertEquals(PurchaseRecordsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.BtnShop).performClick();
        assertEquals(StoreActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }


    @Test
    public void theStoreListsThePlansAndAPlanOpensThePaymentPageWhichLeavesTheUserUnpaid() throws Exception {
        String me = signIn("09121110002", "Reza", "reza");
        // The first plan is taken from the backend, then found in the store by its title after
        // scrolling back to the top.
        JSONObject plan = backend.call("getSubscriptions", me).getJSONArray("Subscriptions").getJSONObject(0);
        StoreActivity store = openStore();
        assertNotNull(findText(root(store), "کد تخفیف"));
        ((RecyclerView) store.findViewById(R.id.RvSubscriptions)).scrollToPosition(0);
        idleFor(100);

        clickRow(root(store), plan.getString("TITLE"));
        Intent pay = nextStarted(store);
        // A plan click opens an ACTION_VIEW link without a discount. The page is fetched to
        // confirm it reports no payment service, and no subscription or purchase record follows.
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals(payPage(plan.getString("_id"), me, false), pay.getDataString());
        String page = new String(new URL(pay.getDataString()).openStream().readAllBytes(), UTF_8);
        assertTrue(page.contains("No payment service"));
        assertFalse(new JomlakManager(store).hasSubscription());
        assertEquals(0, backend.call("getClientPurchaseRecords", me, "Page", "1").getJSONArray("PurchaseRecords").length());
    }

    @Test
    public void aDiscountCodeShowsItsOfferAndBuysWithItAndAnUnknownOneShowsTheError() throws Exception {
        String me = signIn("09121110003", "Mina", "mina");
        // addDiscountCode returns the id that the discounted payment link carries, not the typed
        // code.
        String discount = backend.addDiscountCode("HALF", "نیم بها");
        StoreActivity store = openStore();

        enterCode(store, "کد تخفیف", R.id.EdDiscountCode, "HALF");
        // A success dialog shows the code's offer text, and confirming it opens the payment link
        // with Discount=true.
        idleUntil(() -> alert().getAlerType() == SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("نیم بها", alert().getContentText());
        alert().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(payPage(discount, me, true), nextStarted(store).getDataString());

        enterCode(store, "کد تخفیف", R.id.EdDiscountCode, "NOPE");
        idleUntil(() -> alert().getAlerType() == SweetAlertDialog.ERROR_TYPE);
        assertEquals("کد نامعتبر است", alert().getContentText());
        // An unknown code shows the invalid-code error and starts nothing.
        assertNull(nextStarted(store));
    }

    @Test
    public void aGiftCodeExtendsTheSubscriptionOnceAndThePaidFeaturesOpen() throws Exception {
        String me = signIn("09121110004", "Ali", "ali");
        backend.addGiftCode("GIFT7", 7 * DAY);
        StoreActivity store = openStore();
        assertFalse(store.helper.hasSubscription());

        enterCode(store, "کد هدیه", R.id.EdGiftCode, "GIFT7");
        idleUntil(() -> alert().getAlerType() == SweetAlertDialog.SUCCESS_TYPE);
        assertTrue(alert().getContentText().contains(JomlakManager.formatTimeAgo(7 * DAY)));
        assertTrue(store.helper.hasSubscription());
        // The success text contains formatTimeAgo of the gift's length, and the backend records
        // exactly 7 × 86400 = 604800 seconds.
        assertEquals(7 * DAY, backend.user(me, false).getInt("SUBSCRIPTION_AMOUNT"));

        // Redeeming the same code a second time gets the invalid-code error, so the gift applies
        // once.
        enterCode(store, "کد هدیه", R.id.EdGiftCode, "GIFT7");
        idleUntil(() -> alert().getAlerType() == SweetAlertDialog.ERROR_TYPE);
        assertEquals("کد نامعتبر است", alert().getContentText());

        SettingActivity settings = launch(SettingActivity.class, null);
        // With the gift active, the settings unfollow entry opens UnfollowYabActivity directly.
        settings.findViewById(R.id.LiUnFollowYab).performClick();
        assertEquals(UnfollowYabActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
    }

    @Test
    public void thePurchaseHistoryShowsARecordedPurchaseAndSaysWhenThereIsNone() throws Exception {
        String me = signIn("09121110005", "Hadi", "hadi");
        PurchaseRecordsActivity empty = launch(PurchaseRecordsActivity.class, null);
        // With no purchases the screen shows only a toast, so the wait compares the latest toast
        // text.
        idleUntil(() -> "سوابقی یافت نشد!".equals(ShadowToast.getTextOfLatestToast()));

        // grantSubscription returns a token that the record row shows, along with its length in
        // Persian digits.
        String token = backend.grantSubscription(me, 30 * DAY);
        PurchaseRecordsActivity records = launch(PurchaseRecordsActivity.class, null);
        idleUntil(() -> findText(root(records), token) != null);
        assertNotNull(findText(root(records), JomlakManager.changeNumberEnToFa(JomlakManager.formatTimeAgo(30 * DAY))));
        // the purchase's date in the Persian calendar, as ICU gives it for today
        Calendar today = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        today.setTimeInMillis(System.currentTimeMillis());
        // ICU months are zero-based, hence the +1; Locale.US keeps the formatted digits Latin
        // until they are converted.
        assertNotNull(findText(root(records), JomlakManager.changeNumberEnToFa(String.format(java.util.Locale.US, "%04d-%02d-%02d",
                today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)))));
    }

    /** The new feed's list, scrolled until the ad has come, and the ad's position. */
    private static int feedWithAd(RecyclerView list) throws InterruptedException {
        ItemAdapter items = (ItemAdapter) list.getAdapter();
        // Waits for the first page of at least 10 items, then scrolls to the end so more load,
        // until a Banner appears in the adapter.
        idleUntil(() -> items.getItemCount() >= 10);
        list.scrollToPosition(items.getItemCount() - 1);
        idleUntil(() -> adAt(items) >= 0);
        // Scrolls to the ad so its view is bound for the clicks that follow.
        list.scrollToPosition(adAt(items));
        idleFor(100);
        return adAt(items);
    }

    private static int adAt(ItemAdapter items) {
        // Returns the first Banner's index, or -1 when there is none.
        for (int i = 0; i < items.getItemCount(); i++)
            if (items.getItem(i) instanceof Banner)
                return i;
        return -1;
    }

    private static RecyclerView newFeed(MainActivity main) {
        // The feed list sits in NewestJomlaksFragment, a child of JomlakFragment; get() throws if
        // either is absent.
        Fragment feeds = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof JomlakFragment).findFirst().get();
        Fragment plain = feeds.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewestJomlaksFragment).findFirst().get();
        return plain.getView().findViewById(R.id.RvJomlaks);
    }

    private static void postAndAdvertise(String author) {
        // Fifteen posts exceed one 10-post page, which places the ad after the second page.
        for (int i = 0; i < 15; i++)
            backend.addPost(author, "post " + i);
        backend.addAd("Ad title", "Visit", "http://backend.example:6004/landing");
    }

    @Test
    public void anAdShowsAfterTheSecondPageAndItsClickReachesTheServer() throws Exception {
        String me = signIn("09121110006", "Nima", "nima");
        postAndAdvertise(me);
        MainActivity main = launchMain();
        RecyclerView list = newFeed(main);
        int at = feedWithAd(list);
        // the first page (10 posts) brought none: the ad follows the second
        assertTrue(at > 10);
        // The Banner's id is kept so the backend's click counter can be polled.
        String ad = ((Banner) ((ItemAdapter) list.getAdapter()).getItem(at)).getId();

        // Clicking the action text opens the landing URL and must raise the backend click count to
        // exactly 1.
        findText(list, "Visit").performClick();
        Intent opened = nextStarted(main);
        assertEquals("http://backend.example:6004/landing", opened.getDataString());
        idleUntil(() -> backend.adClickCount(ad) == 1);
    }

    @Test
    public void removeAdsLeadsToTheStoreAndOrderAnAdToSupport() throws Exception {
        String me = signIn("09121110007", "Lida", "lida");
        postAndAdvertise(me);
        MainActivity main = launchMain();
        RecyclerView list = newFeed(main);
        feedWithAd(list);
        View banner = findText(list, "Ad title");
        // Climbs to the list's direct child, the banner's item view, so that view's own ImMenu is
        // found.
        while (banner.getParent() != list)
            banner = (View) banner.getParent();

        banner.findViewById(R.id.ImMenu).performClick();
        idleFor(100);
        // The remove-ads item asks in a dialog, and confirming it starts the store; the order-ads
        // item's dialog then leads to a popup holding BtnTelegram.
        clickRow(popup(), "حذف تبلیغات");
        alert().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(StoreActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        banner.findViewById(R.id.ImMenu).performClick();
        idleFor(100);
        clickRow(popup(), "سفارش تبلیغات");
        alert().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertNotNull(popup().findViewById(R.id.BtnTelegram));
    }
}
