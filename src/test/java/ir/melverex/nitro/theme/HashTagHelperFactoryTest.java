package ir.melverex.nitro.theme;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tag in a post's text is found and a tap on it hands the tag, without '#', to the post's listener. */
@RunWith(RobolectricTestRunner.class)
public class HashTagHelperFactoryTest {

    @Test
    public void tappingAHashtagHandsItToTheListener() {
        final List<String> opened = new ArrayList<>();
        TextView post = new TextView(RuntimeEnvironment.getApplication());
        post.setText("\u0633\u0644\u0627\u0645 #\u062c\u0645\u0644\u06a9_\u062e\u0648\u0628 \u0648 #news!");
        HashTagHelper helper = HashTagHelperFactory.create(Color.BLUE, new ClickableLinkSpan.OnLinkClickListener() {
            @Override
            public void onLinkClick(String keyword) {
                opened.add(keyword);
            }
        }, '_');
        helper.attachTo(post);

        assertEquals(Arrays.asList("\u062c\u0645\u0644\u06a9_\u062e\u0648\u0628", "news"), helper.getHashTags());
        ClickableLinkSpan[] spans = ((Spanned) post.getText()).getSpans(0, post.length(), ClickableLinkSpan.class);
        spans[0].onClick(post);
        assertEquals(Arrays.asList("\u062c\u0645\u0644\u06a9_\u062e\u0648\u0628"), opened);
    }
}
