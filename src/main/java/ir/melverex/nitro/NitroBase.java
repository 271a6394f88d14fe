/*
 * Gathers the helpers every screen shares around one Context: a private preferences file for the
 * sign-in flag, theme and font, a main-thread Handler that toasts are posted through, and
 * stateless text, number, time, view and device utilities. A subclass supplies OnEngineReady,
 * which each constructor calls last, after context, activity and sharedPreferences are set. Static
 * methods need no instance and take their Context as an argument. Most instance methods
 * dereference context or sharedPreferences, so they throw NullPointerException on an engine built
 * with the no-argument constructor, which sets neither.
 */
package ir.melverex.nitro;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import ir.melverex.nitro.util.AesCipher;
import ir.melverex.nitro.util.JalaliDate;

/**
 * The engine under every screen: preferences, theme and font, toasts, request-field encryption and
 * the small view and text helpers. Cheap to create: it touches no view and does no network work.
 */
public abstract class NitroBase {

    /**
     * One file name serves the instance field and the static get_Theme, so both read the same
     * NitroTheme entry.
     */
    private static final String PREFS = "NitroBase";

    public Context context;
    /** Null when the engine was made from a plain Context. */
    public Activity activity;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * calls show. Field initialisers run before any constructor body, so the handler already
     * exists inside OnEngineReady.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public SharedPreferences sharedPreferences;

    public interface ResponseListener {
        void onTextResponse(String text);

        void onJsonResponse(JSONObject json);
    }

    public interface ActionListener {
        void onSuccess();

        void onFailure();
    }

    /** Content sizes of PowerMenu: MATCH_PARENT fills the parent, WRAP_CONTENT wraps the content. */
    public static final class SetupMode {
        public static final int MATCH_PARENT = 1, WRAP_CONTENT = 2;
    }

    public NitroBase() {
        // This is called from the constructor, so a subclass's own field initialisers have not run
        // yet. Any field assigned inside OnEngineReady that also has an explicit initialiser is
        // reset by it afterwards.
        OnEngineReady();
    }

    public NitroBase(Context context) {
        this.context = context;
        // A non-Activity context, such as the application context, leaves activity null, and the
        // window and transition helpers then do nothing.
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.sharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        OnEngineReady();
    }

    public NitroBase(FragmentActivity activity) {
        // The cast picks the Context constructor instead of this one, and a FragmentActivity is an
        // Activity, so activity is set.
        this((Context) activity);
    }

    public abstract void OnEngineReady();

    // <editor-fold desc="Messages and errors">
    public void show(final String message) {
        // Posting instead of calling Toast directly lets background threads call show. The toast
        // appears after the caller has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Always logs; the toast is added only for debuggable builds.
     */
    public void showDebug(String message) {
        Log.d("Nitro", message);
        if (RunModeIsDebug())
            show(message);
    }

    /**
     * Release mode sends errors with AtriaAddError and installs the crash handler; debug mode (a
     * debuggable build) shows them.
     */
    public boolean RunModeIsRelease() {
        // Tests the FLAG_DEBUGGABLE bit of the installed app's flags; zero means a release build.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public boolean RunModeIsDebug() {
        return !RunModeIsRelease();
    }

    public void ErrorHandler(String partName, String error) {
        Log.e("Nitro ErrorHandler", partName + " : " + error);
        showDebug("Part : " + partName + "  Error : " + error);
    }

    public void ErrorHandler(String partName, String error, String result) {
        // Appends the result text, so the log and the debug toast show what the caller received
        // next to the error.
        ErrorHandler(partName, error + "  Result : " + result);
    }

    /** No error service is known: the report goes to the log. */
    public void AtriaAddError(String report) {
        Log.e("Nitro AtriaAddError", report);
    }

    public String nextLine() {
        return "\n";
    }
    // </editor-fold>

    // <editor-fold desc="Account and request fields">
    public boolean isClientAuth() {
        return sharedPreferences.getBoolean("NitroClientAuth", false);
    }

    public void setClientAuth(boolean auth) {
        // apply returns at once and writes in the background, and the new value is visible to
        // isClientAuth immediately.
        sharedPreferences.edit().putBoolean("NitroClientAuth", auth).apply();
    }

    /** AES/CBC in Base64 with AesCipher.KEY and IV; "" if the cipher fails. */
    public String encrypt(String text) {
        try {
            return new AesCipher().encrypt(text, AesCipher.KEY, AesCipher.IV);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The national form without the leading 0: 09121234567, +989121234567 and 00989121234567 give 9121234567. */
    public String optimizePhoneNumber(String phone) {
        // Persian and Arabic-Indic digits become ASCII first, then spaces, hyphens and parentheses
        // are removed. A null phone throws NullPointerException in changeNumFaToEn.
        String number = changeNumFaToEn(phone).replaceAll("[\\s\\-()]", "");
        if (number.startsWith("+"))
            number = number.substring(1);
        if (number.startsWith("00"))
            number = number.substring(2);
        // The length check keeps a 98 that starts a national number: 9812345678 has ten digits and
        // stays whole, while 989121234567 has twelve and loses the country code.
        if (number.startsWith("98") && number.length() == 12)
            number = number.substring(2);
        // Runs last, so "0912 1234567" becomes 09121234567 after the strip and then 9121234567
        // here.
        if (number.startsWith("0"))
            number = number.substring(1);
        return number;
    }

    public boolean isValidPhone(String phone) {
        // Valid means exactly ten ASCII digits starting with 9 after normalising. For example,
        // 0912-123-4567 passes, while 02112345678 becomes 2112345678 and fails.
        return optimizePhoneNumber(phone).matches("9\\d{9}");
    }

    public boolean isValidEmail(String email) {
        // Pattern.matcher throws NullPointerException for a null email.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void copyClipboard(String text, String toast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        show(toast);
    }
    // </editor-fold>

    // <editor-fold desc="Theme and font">
    public String get_Theme() {
        return get_Theme(context);
    }

    public static String get_Theme(Context context) {
        // Static, so code that has only a Context can read the same stored name. MelverexRed comes
        // back until save_Theme stores another.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("NitroTheme", "MelverexRed");
    }

    public void save_Theme(String theme) {
        // commit writes synchronously before returning, so the name is stored before a caller
        // restarts an activity to apply it.
        sharedPreferences.edit().putString("NitroTheme", theme).commit();
    }

    public String get_Font() {
        // The stored name is returned as is, with no check against any list of fonts.
        return sharedPreferences.getString("NitroFont", "IRAN_SANS_DN");
    }

    public void save_Font(String font) {
        sharedPreferences.edit().putString("NitroFont", font).commit();
    }

    public int get_ThemeStyle() {
        // Names are case-sensitive and must equal what save_Theme stored. Any other name,
        // including one that differs only in case, gets the base AppTheme.
        switch (get_Theme()) {
            case "Red": return R.style.AppTheme_Red;
            case "Pink": return R.style.AppTheme_Pink;
            case "Purple": return R.style.AppTheme_Purple;
            case "DeepPurple": return R.style.AppTheme_DeepPurple;
            case "Indigo": return R.style.AppTheme_Indigo;
            case "Blue": return R.style.AppTheme_Blue;
            case "LightBlue": return R.style.AppTheme_LightBlue;
            case "Cyan": return R.style.AppTheme_Cyan;
            case "Teal": return R.style.AppTheme_Teal;
            case "Green": return R.style.AppTheme_Green;
            case "LightGreen": return R.style.AppTheme_LightGreen;
            case "Yellow": return R.style.AppTheme_Yellow;
            case "Amber": return R.style.AppTheme_Amber;
            case "Orange": return R.style.AppTheme_Orange;
            case "DeepOrange": return R.style.AppTheme_DeepOrange;
            case "BlueGrey": return R.style.AppTheme_BlueGrey;
            case "Grey": return R.style.AppTheme_Grey;
            case "Brown": return R.style.AppTheme_Brown;
            case "Dark": return R.style.AppTheme_Dark;
            case "MelverexRed": return R.style.AppTheme_MelverexRed;
            case "MelverexDarkRed": return R.style.AppTheme_MelverexDarkRed;
            case "Grapefruit": return R.style.AppTheme_Grapefruit;
            case "Bittersweet": return R.style.AppTheme_Bittersweet;
            case "Sunflower": return R.style.AppTheme_Sunflower;
            case "Grass": return R.style.AppTheme_Grass;
            case "Mint": return R.style.AppTheme_Mint;
            case "Aqua": return R.style.AppTheme_Aqua;
            case "BlueJeans": return R.style.AppTheme_BlueJeans;
            case "Lavander": return R.style.AppTheme_Lavander;
            case "PinkRose": return R.style.AppTheme_PinkRose;
            default: return R.style.AppTheme;
        }
    }

    public static int get_AttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // Resolves against this context's theme, following references, so an activity after
        // setTheme and an application context can give different values for one attribute.
        // value.data holds the packed colour when the attribute resolves to a colour.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    public int get_AttrColor(int attr) {
        return get_AttrColor(context, attr);
    }

    // name, light (100) shade, 200 shade: the border colours that ColorSelector offers
    private static final String[][] COLORS = {
            {"Red", "#FFCDD2", "#EF9A9A"}, {"Pink", "#F8BBD0", "#F48FB1"}, {"Purple", "#E1BEE7", "#CE93D8"},
            {"DeepPurple", "#D1C4E9", "#B39DDB"}, {"Indigo", "#C5CAE9", "#9FA8DA"}, {"Blue", "#BBDEFB", "#90CAF9"},
            {"LightBlue", "#B3E5FC", "#81D4FA"}, {"Cyan", "#B2EBF2", "#80DEEA"}, {"Teal", "#B2DFDB", "#80CBC4"},
            {"Green", "#C8E6C9", "#A5D6A7"}, {"LightGreen", "#DCEDC8", "#C5E1A5"}, {"Yellow", "#FFF9C4", "#FFF59D"},
            {"Amber", "#FFECB3", "#FFE082"}, {"Orange", "#FFE0B2", "#FFCC80"}, {"DeepOrange", "#FFCCBC", "#FFAB91"},
            {"BlueGrey", "#CFD8DC", "#B0BEC5"}, {"Brown", "#D7CCC8", "#BCAAA4"}, {"MelverexRed", "#FFCDD2", "#E57373"},
            {"MelverexDarkRed", "#EF9A9A", "#C62828"}, {"Grapefruit", "#F8BBC0", "#ED5565"},
            {"Bittersweet", "#FDD3CA", "#FC6E51"}, {"Sunflower", "#FFEBBB", "#FFCE54"}, {"Grass", "#DDEFC8", "#A0D468"},
            {"Mint", "#C3EFE4", "#48CFAD"}, {"Aqua", "#C6EAF7", "#4FC1E9"}, {"BlueJeans", "#CDE0F8", "#5D9CEC"},
            {"Lavander", "#E2DAF8", "#AC92EC"}, {"PinkRose", "#F8D6EA", "#EC87C0"}};

    /** 0 for an unknown name, "" or "NotSelected". */
    public int get_ColorByNameLight(String colorName) {
        // A linear scan with case-sensitive equals, where the first matching row wins. A null name
        // matches no row, since equals(null) is false. Grey and Dark, which get_ThemeStyle
        // accepts, have no row and give 0, a fully transparent colour int.
        for (String[] color : COLORS)
            if (color[0].equals(colorName))
                return android.graphics.Color.parseColor(color[1]);
        return 0;
    }

    /**
     * Returns the hex string unparsed, unlike the light variant; an unknown or null name gives
     * #BDBDBD.
     */
    public String get_ColorByName200(String colorName) {
        for (String[] color : COLORS)
            if (color[0].equals(colorName))
                return color[2];
        return "#BDBDBD";
    }

    public void setTint(ImageView imageView, int color) {
        // setColorFilter(int) tints in SRC_ATOP mode, replacing the image's colours while keeping
        // its alpha.
        imageView.setColorFilter(color);
    }

    public void setTintWithColorAccent(ImageView imageView) {
        setTint(imageView, get_AttrColor(R.attr.colorAccent));
    }

    public void setTintWithIconColor(ImageView imageView) {
        setTint(imageView, get_AttrColor(R.attr.MelverexPrimaryTextColor));
    }

    public void SwipeRefreshProvider(SwipeRefreshLayout swipeRefreshLayout) {
        // Both colours come from the engine's context theme, so the spinner follows the current
        // theme only when context is the themed activity.
        swipeRefreshLayout.setColorSchemeColors(get_AttrColor(R.attr.colorAccent));
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(get_AttrColor(R.attr.MelverexCardColor));
    }

    /** Gives each tab the nitro layout `tab` (a TextView) carrying the tab's title. */
    public void makeCustomTabs(TabLayout tabLayout) {
        // Run this after the tabs exist; tabs added later keep the default view.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // With a null root, the layout_ attributes on the inflated root are not applied.
            TextView title = (TextView) LayoutInflater.from(context).inflate(R.layout.tab, null);
            title.setText(tab.getText());
            tab.setCustomView(title);
        }
    }

    public void makeTimeAndContentDifferentColor(TextView view, String content, String time) {
        view.setText(content + time);
    }
    // </editor-fold>

    // <editor-fold desc="Window and animations">
    public void setStatusBarTranslucent(boolean translucent) {
        // Does nothing when the engine has no Activity.
        if (activity == null)
            return;
        if (translucent)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public void startInputPageAnimate() {
        // overridePendingTransition only affects the transition begun by the startActivity or
        // finish just before it, so call it right after one of those.
        if (activity != null)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void startOutputPageAnimate() {
        if (activity != null)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void animStartTop() {
        startInputPageAnimate();
    }

    public void animEndBottom() {
        startOutputPageAnimate();
    }

    public void scrollToStart(RecyclerView recyclerView) {
        recyclerView.smoothScrollToPosition(0);
    }

    public static void startLikeAnimate(Context context, ImageView imageView) {
        // Scales from 70% to full size around the view's centre (pivot 0.5, 0.5 of itself) over
        // 250 ms.
        ScaleAnimation bounce = new ScaleAnimation(0.7f, 1f, 0.7f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        bounce.setDuration(250);
        imageView.startAnimation(bounce);
    }

    public static void startRecyclerMenuAnimate(Context context, View view, int position) {
        // true makes the alpha and translate parts share one interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        // Starts 16 dp below its place, converted with the context's density, and moves up while
        // it fades in.
        set.addAnimation(new TranslateAnimation(0, 0, dpToPx(16, context), 0));
        set.setDuration(200);
        // Staggered by position: position 0 starts at once, position 5 after 200 ms and position
        // 50 after 2 s.
        set.setStartOffset(position * 40L);
        view.startAnimation(set);
    }
    // </editor-fold>

    // <editor-fold desc="Numbers, text and time">
    public static String changeNumberEnToFa(String text) {
        // Shifts ASCII 0-9 by offset onto U+06F0 to U+06F9, so '7' becomes U+06F7. Every other
        // char passes through unchanged, and null text throws NullPointerException.
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray())
            out.append(c >= '0' && c <= '9' ? (char) ('\u06f0' + (c - '0')) : c);
        return out.toString();
    }

    /** Persian and Arabic-Indic digits to ASCII. */
    public static String changeNumFaToEn(String text) {
        // The reverse of changeNumberEnToFa, which also accepts U+0660 to U+0669, so both U+06F5
        // and U+0665 become '5'.
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c >= '\u06f0' && c <= '\u06f9')
                c = (char) ('0' + (c - '\u06f0'));
            else if (c >= '\u0660' && c <= '\u0669')
                c = (char) ('0' + (c - '\u0660'));
            out.append(c);
        }
        return out.toString();
    }

    public static int dpToPx(float dp, Context context) {
        // Math.round on the float product: 16 dp at density 2.625 gives 42 px, and 1 dp at 0.75
        // gives 1 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp, Context context) {
        // The cast sends the int overloads to the float version instead of back to themselves.
        return dpToPx((float) dp, context);
    }

    public int dpToPx(float dp) {
        return dpToPx(dp, context);
    }

    public int dpToPx(int dp) {
        return dpToPx((float) dp, context);
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        // Always scales to exactly width by height with filtering, so the aspect ratio changes
        // unless the caller keeps it.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Whether the first letter of the text is right-to-left. */
    public static boolean isRTL(String text) {
        // Characters of weak or neutral direction, such as digits, spaces and punctuation, are
        // skipped, and the first strong character decides. Empty text, or text with no strong
        // character, gives false.
        for (char c : text.toCharArray()) {
            byte direction = Character.getDirectionality(c);
            if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC)
                return true;
            if (direction == Character.DIRECTIONALITY_LEFT_TO_RIGHT)
                return false;
        }
        return false;
    }

    /** A right-to-left mark, put before text that must read right to left. */
    public static String rtlText(Context context) {
        return "\u200f";
    }

    /** Keeps `decimals` fraction digits: ("12.0", 0) gives "12", ("1.55", 1) gives "1.5". */
    public static String get_StringWithOutDecimal(String number, int decimals) {
        // DOWN truncates toward zero, so ("-1.55", 1) gives "-1.5", and toPlainString avoids
        // exponent form. A non-numeric or Persian-digit string throws NumberFormatException, so
        // run changeNumFaToEn first.
        return new BigDecimal(number).setScale(decimals, RoundingMode.DOWN).toPlainString();
    }

    /** Epoch seconds. */
    public static int getTimeNow() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    public static String formatTimeAgo(int second) {
        // Picks one unit by thresholds in seconds, each truncated by integer division. Under 60
        // gives the raw count, under 3600 minutes, and under 86400 hours. Under 30 days it gives
        // days, or weeks when the day count divides by 7, then 30-day months under 360 days, and
        // 360-day years after that. For example, 1814400 (21 days) gives 3 with the week-branch
        // word, and 864000 gives 10 with the day word.
        return (second < 60) ? second + " \u062b\u0627\u0646\u06cc\u0647" : (second < (60 * 60)) ? (second / 60) + " \u062f\u0642\u06cc\u0642\u0647" : (second < (60 * 60 * 24)) ? (second / 60 / 60) + " \u0633\u0627\u0639\u062a" : (second < (60 * 60 * 24 * 30)) ? ((second / 60 / 60 / 24) % 7 == 0 ? ((second / 60 / 60 / 24) / 7 + " \u0647\u0641\u062a\u0647") : ((second / 60 / 60 / 24) + " \u0631\u0648\u0632")) : second < (60 * 60 * 24 * 30 * 12) ? ((second / 60 / 60 / 24 / 30) + " \u0645\u0627\u0647") : ((second / 60 / 60 / 24 / 30 / 12) + " \u0633\u0627\u0644");
    }

    /** "5 minutes ago" in Persian, for a time in epoch seconds. */
    public static String getPostTime(long time) {
        // Now minus the given epoch seconds, narrowed to int. A future time gives a negative count
        // in the first branch.
        return formatTimeAgo((int) (getTimeNow() - time)) + " \u067e\u06cc\u0634";
    }

    public static String getPostTimeRtl(int time, Context context) {
        return getPostTime(time);
    }

    /** The name holds two kasra marks (U+0650), as its caller writes it. */
    public Date get\u0650\u0650DateFromSecound(int second) {
        // The long literal makes the product 64-bit, so inputs above 2147483 seconds do not
        // overflow int.
        return new Date(second * 1000L);
    }

    public String getPersianDateFromDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        JalaliDate jalaliDate = new JalaliDate();
        // Calendar.MONTH counts from 0, hence the +1. The fields are read in the device's default
        // time zone.
        jalaliDate.setGregorianDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        return jalaliDate.toString();
    }
    // </editor-fold>

    // <editor-fold desc="Device">
    public String getPhoneBrand() {
        return Build.BRAND;
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }

    public int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    public String getAndroidVersionName() {
        return Build.VERSION.RELEASE;
    }

    public int getAppVersion() {
        try {
            // Any failure, such as the package entry not being found, yields 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public String getAppVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getCpuModel() {
        return Build.HARDWARE;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
    // </editor-fold>
}
