/*
 * Finds tags in an attached TextView's text and styles each one with a span. A tag starts with '#'
 * and continues over letters, digits and any extra characters given to the constructor. attachTo
 * binds the helper to one TextView, makes its text Spannable and registers a TextWatcher that
 * strips every CharacterStyle span and rescans on each change. With a click listener the spans are
 * ClickableLinkSpan instances that call back through onHashTagClick; without one they are plain
 * colour spans.
 */
package ir.melverex.nitro.theme;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class HashTagHelper implements ClickableLinkSpan.HashTagClickListener {
    /**
     * Characters allowed inside a tag besides letters and digits; the list is empty when chars is
     * null.
     */
    private final List<Character> hashTagChars;
    private final TextWatcher watcher;
    private int hashTagColor;
    private ClickableLinkSpan.HashTagClickListener listener;
    private TextView textView;

    HashTagHelper(int hashTagColor, ClickableLinkSpan.HashTagClickListener listener, char... chars) {
        watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // The whole text is cleared, not only the changed range, because s holds the
                    // full text and tags are rescanned from the start.
                    Spannable spannable = (Spannable) textView.getText();
                    CharacterStyle[] spans = spannable.getSpans(0, s.length(), CharacterStyle.class);
                    for (CharacterStyle span : spans)
                        spannable.removeSpan(span);
                    highlightHashTags(s);
                }
            }

            public void afterTextChanged(Editable s) {

            }
        };
        this.hashTagColor = hashTagColor;
        this.listener = listener;
        hashTagChars = new ArrayList<>();
        if (chars != null)
            for (char c : chars)
                hashTagChars.add(c);
    }

    private void highlightHashTags(CharSequence s) {
        // The loop stops one character short of the end, so a '#' in the final position starts no
        // tag. The index either moves one character or jumps to the end of the tag just styled.
        for (int i = 0; i < s.length() - 1; ) {
            int start = i;
            char curr = s.charAt(i++);
            if (curr == '#') {
                int closeIndex = -1;
                // the tag ends at the first character that is neither a letter, a digit nor an allowed extra char
                for (int j = i; j < s.length(); j++) {
                    curr = s.charAt(j);
                    if (!Character.isLetterOrDigit(curr) && !hashTagChars.contains(curr)) {
                        closeIndex = j;
                        break;
                    }
                }
                // A tag that runs to the end of the text closes at s.length(). For "hi #abc", the
                // span covers 3 to 7.
                if (closeIndex == -1)
                    closeIndex = s.length();
                Spannable span = (Spannable) textView.getText();
                CharacterStyle styleSpan;
                styleSpan = listener != null ? new ClickableLinkSpan(hashTagColor, textView.getContext(), this) :
                        new ForegroundColorSpan(hashTagColor);
                span.setSpan(styleSpan, start, closeIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = closeIndex;
            }
        }
    }

    public final List<String> getHashTags() {
        String origin = textView.getText().toString();
        Spannable span = (Spannable) textView.getText();
        Set<String> hashTags = new LinkedHashSet<>();
        for (CharacterStyle cs : span.getSpans(0, origin.length(), CharacterStyle.class)) {
            int start = span.getSpanStart(cs);
            int end = span.getSpanEnd(cs);
            // start + 1 drops the leading '#'. The LinkedHashSet removes duplicate tags and keeps
            // them in the order they were first seen.
            hashTags.add(origin.substring(start + 1, end));
        }
        return new ArrayList<>(hashTags);
    }

    @Override
    public final void onHashTagClick(String str) {
        // ClickableLinkSpan instances get this helper as their callback only when listener is
        // non-null.
        listener.onHashTagClick(str);
    }

    public final void attachTo(TextView textView) {
        if (this.textView == null) {

            this.textView = textView;
            this.textView.addTextChangedListener(watcher);
            // Setting the text again with BufferType.SPANNABLE makes getText() a Spannable, which
            // the casts in the watcher, highlightHashTags and getHashTags depend on.
            this.textView.setText(this.textView.getText(), TextView.BufferType.SPANNABLE);

            if (listener != null) {
                // LinkMovementMethod sends touches to the clickable spans, and the transparent
                // highlight hides the selection colour when a tag is tapped.
                this.textView.setMovementMethod(LinkMovementMethod.getInstance());
                this.textView.setHighlightColor(Color.TRANSPARENT);
            }
            highlightHashTags(this.textView.getText());
        } else
            throw new RuntimeException("TextView is not null. You need to create a unique HashTagHelper for every TextView");
    }
}
