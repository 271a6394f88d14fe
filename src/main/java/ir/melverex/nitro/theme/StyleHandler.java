/*
 * Same delegation as StyleApplier under its own callback type. The constructor creates a
 * MelverexStyleApplier that styles at once, and keeps no state.
 */
package ir.melverex.nitro.theme;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Gives NitroTextView their font, shape and selector from the Melverex style attributes, through
 * MelverexStyleApplier; attrs may be null.
 */
public final class StyleHandler {

    public interface StyleCallback extends MelverexStyleApplier.StyleCallback {
    }

    public StyleHandler(Context context, AttributeSet attrs, StyleCallback callback) {
        new MelverexStyleApplier(context, attrs, callback);
    }
}
