/*
 * All styling happens inside the constructor through a throwaway MelverexStyleApplier, so the
 * object holds nothing, and the nested interface only narrows the callback type.
 */
package ir.melverex.nitro.theme;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Gives NitroLinearLayout and NitroRelativeLayout their font, shape and selector from the Melverex style attributes, through
 * MelverexStyleApplier; attrs may be null.
 */
public final class StyleApplier {

    public interface StyleCallback extends MelverexStyleApplier.StyleCallback {
    }

    public StyleApplier(Context context, AttributeSet attrs, StyleCallback callback) {
        new MelverexStyleApplier(context, attrs, callback);
    }
}
