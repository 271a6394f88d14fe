/*
 * A clickable text span, drawn in a fixed colour without underline, that on tap reads the text it
 * covers and passes it, minus its first character, to a listener. The listener is required at
 * construction, and the HashTagClickListener variant routes that text to onHashTagClick.
 */
package ir.melverex.nitro.theme;

import android.content.Context;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public final class ClickableLinkSpan extends ClickableSpan {
    private final int textColor;
    private OnLinkClickListener listener;

    public ClickableLinkSpan(int textColor, final Context applicationContext, OnLinkClickListener listener) {
        this.textColor = textColor;
        this.listener = listener;

        // A null listener fails here at once, rather than on the first tap.
        if (this.listener == null) {
            throw new RuntimeException("constructor, click listener not specified. Are you sure you need to use this class?");
        }
    }

    @Override
    public final void onClick(View textView) {
        // The clicked view must be a TextView whose text is Spanned and still holds this span;
        // otherwise the cast or subSequence throws.
        Spanned s = (Spanned) ((TextView) textView).getText();
        int start = s.getSpanStart(this);
        int end = s.getSpanEnd(this);
        // Skips the span's first character, so a span covering "#news" yields "news".
        String theWord = s.subSequence(start + 1, end).toString();
        listener.onLinkClick(theWord);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(textColor);
    }


    public interface OnLinkClickListener {
        void onLinkClick(String keyword);
    }

    /** A tag tap: a span's click reaches onHashTagClick. */
    public interface HashTagClickListener extends OnLinkClickListener {
        void onHashTagClick(String tag);

        @Override
        default void onLinkClick(String keyword) {
            onHashTagClick(keyword);
        }
    }
}
