/*
 * Builds a HashTagHelper by adapting a ClickableLinkSpan.OnLinkClickListener to the
 * HashTagClickListener that the helper takes.
 */
package ir.melverex.nitro.theme;

/**
 * Makes the HashTagHelper of one TextView: tags in the given colour, a tap on one handed to the
 * listener without its '#'; extra chars may stand inside a tag besides letters and digits.
 */
public final class HashTagHelperFactory {

    private HashTagHelperFactory() {
    }

    public static HashTagHelper create(int color, final ClickableLinkSpan.OnLinkClickListener listener, char... chars) {
        // A null listener passes null through. Otherwise each tag is forwarded unchanged, and
        // chars go to the helper as given.
        return new HashTagHelper(color, listener == null ? null : new ClickableLinkSpan.HashTagClickListener() {
            @Override
            public void onHashTagClick(String tag) {
                listener.onLinkClick(tag);
            }
        }, chars);
    }
}
