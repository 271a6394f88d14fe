/*
 * Unit tests of NitroBase's helpers under Robolectric, built on an anonymous subclass whose
 * OnEngineReady does nothing. They cover AES sealing through AesCipher's KEY and IV, a
 * CountdownTimerHelper driven by the shadow main looper, the mapping from theme names to styles,
 * phone normalisation, digit conversion and relative post times.
 */
package ir.melverex.nitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ir.melverex.nitro.theme.CountdownTimerHelper;
import ir.melverex.nitro.util.AesCipher;

/** The engine's own rules: request-field encryption, theme styles, phone numbers, digits and time text. */
@RunWith(RobolectricTestRunner.class)
public class NitroBaseTest {

    private final NitroBase engine = new NitroBase(RuntimeEnvironment.getApplication()) {
        @Override
        public void OnEngineReady() {
        }
    };

    @Test
    public void encryptedFieldsDecryptWithTheSharedKeyAndIv() throws Exception {
        // Sealed text must differ from the input and decrypt back to it with KEY and IV.
        String sealed = engine.encrypt("09121234567");
        assertNotEquals("09121234567", sealed.trim());
        assertEquals("09121234567", new AesCipher().decrypt(sealed, AesCipher.KEY, AesCipher.IV));
        assertEquals("", new AesCipher().decrypt(engine.encrypt(""), AesCipher.KEY, AesCipher.IV));
        // an instance used before with a longer key and IV seals as a fresh one does
        AesCipher reused = new AesCipher();
        reused.encrypt("x", AesCipher.KEY, AesCipher.IV);
        // A reused instance matching a fresh one shows that no state from an earlier, longer key
        // or IV carries into the next call.
        assertEquals(new AesCipher().encrypt("x", "short-key", "short-iv"), reused.encrypt("x", "short-key", "short-iv"));
    }

    @Test
    public void aCountdownTicksAtItsIntervalFromItsStartToItsMaximum() {
        List<Integer> ups = new ArrayList<>();
        // By 1999 ms two ticks have fired, counting up from reset(1) to report 2 and 3; ten more
        // seconds add only 4, so three ticks in all.
        new CountdownTimerHelper(CountdownTimerHelper.CountdownMode.STATE_OFF).setTickInterval(1000).setMaxAttempts(3).reset(1)
                .start(new CountdownTimerHelper.CountdownListener() {
                    @Override public void onUp(int i, CountdownTimerHelper timer) { ups.add(i); }
                    @Override public void OnRestart() { }
                });
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList(2, 3), ups);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(2, 3, 4), ups);
    }

    @Test
    public void eachThemeNameHasItsOwnStyleAndAnUnknownOneTheDefault() {
        String[] names = {"Red", "Pink", "Purple", "DeepPurple", "Indigo", "Blue", "LightBlue", "Cyan", "Teal",
                "Green", "LightGreen", "Yellow", "Amber", "Orange", "DeepOrange", "BlueGrey", "Grey", "Brown", "Dark",
                "MelverexRed", "MelverexDarkRed", "Grapefruit", "Bittersweet", "Sunflower", "Grass", "Mint", "Aqua",
                "BlueJeans", "Lavander", "PinkRose"};
        Set<Integer> styles = new HashSet<>();
        for (String name : names) {
            engine.save_Theme(name);
            assertEquals(name, NitroBase.get_Theme(RuntimeEnvironment.getApplication()));
            styles.add(engine.get_ThemeStyle());
        }
        styles.add(R.style.AppTheme);
        // Thirty names plus AppTheme give 31 distinct styles, so each name has its own style and
        // none falls back to the default.
        assertEquals(31, styles.size());
        engine.save_Theme("NoSuchTheme");
        // An unknown name falls back to AppTheme.
        assertEquals(R.style.AppTheme, engine.get_ThemeStyle());
    }

    @Test
    public void phoneNumbersAreNormalisedToTheNationalFormWithoutZero() {
        // A leading 0, a +98 prefix and Persian-digit input all reduce to the same ten digits.
        assertEquals("9121234567", engine.optimizePhoneNumber("09121234567"));
        assertEquals("9121234567", engine.optimizePhoneNumber("+989121234567"));
        assertEquals("9121234567", engine.optimizePhoneNumber("\u06f0\u06f9\u06f1\u06f2\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7"));
        // Spaces inside the number are accepted, while the ten-digit number on the next line is
        // rejected.
        assertTrue(engine.isValidPhone("0912 123 4567"));
        assertTrue(!engine.isValidPhone("0212345678"));
    }

    @Test
    public void digitsConvertBothWays() {
        // Only digits change; the slash, space and letter pass through, and Arabic-Indic digits
        // also convert back to Latin.
        assertEquals("\u06f1\u06f2/\u06f0\u06f9 K", NitroBase.changeNumberEnToFa("12/09 K"));
        assertEquals("12/09 K", NitroBase.changeNumFaToEn("\u06f1\u06f2/\u06f0\u06f9 K"));
        assertEquals("305", NitroBase.changeNumFaToEn("\u0663\u0660\u0665"));
    }

    @Test
    public void postTimeSaysHowLongAgo() {
        int now = NitroBase.getTimeNow();
        // Counts round down to whole units: 125 s gives 2, 3 h 10 s gives 3, and 14 days 10 s
        // gives 2 of their units.
        assertEquals("2 \u062f\u0642\u06cc\u0642\u0647 \u067e\u06cc\u0634", NitroBase.getPostTime(now - 125));
        assertEquals("3 \u0633\u0627\u0639\u062a \u067e\u06cc\u0634", NitroBase.getPostTime(now - 3 * 3600 - 10));
        assertEquals("2 \u0647\u0641\u062a\u0647 \u067e\u06cc\u0634", NitroBase.getPostTime(now - 14 * 86400 - 10));
    }
}
