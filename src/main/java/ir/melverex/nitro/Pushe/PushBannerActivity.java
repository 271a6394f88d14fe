/*
 * Hosts a remote banner image inside a PowerMenu custom dialog. onCreate reads the Banner URL and
 * Link from the intent extras and loads the image with Ion. The dialog is built only after the
 * bitmap arrives, and a failed load finishes the activity. Tapping the image opens Link through
 * LinkOpener with prefix routing, while tapping the background or the close button only finishes
 * the activity.
 */
package ir.melverex.nitro.Pushe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.koushikdutta.async.future.FutureCallback;

import com.koushikdutta.ion.Ion;
import com.makeramen.roundedimageview.RoundedImageView;
import ir.melverex.nitro.R;
import ir.melverex.nitro.theme.PowerMenu;
import ir.melverex.nitro.theme.PulseAnimator;

public class PushBannerActivity extends Activity {

    LinkOpener opener ;

    private String banner ;
    /**
     * The target opened when the image is tapped. It is an empty string when the payload had no
     * LINK.
     */
    String link ;

    RelativeLayout rootLayout ;
    RoundedImageView closeButton;
    ImageView bannerImage ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        opener = new LinkOpener(this);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            banner = extras.getString("Banner", "");
            link = extras.getString("Link", "");
            // finish() only schedules the close, so onCreate keeps running and still reaches the
            // image load below.
            if (banner == null || banner.length() <= 0) finish();
        }else finish();

        // The views are looked up inside this callback because the dialog's content layout exists
        // only after show() has run.
        Ion.with(this).load(banner).asBitmap().setCallback(new FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception e, Bitmap result) {
                if(e != null) {
                    finish();
                    return;
                }

                PowerMenu powerMenu = new PowerMenu.CustomDialogBuilder(PushBannerActivity.this)
                        .setContentLayout(R.layout.push_banner_activity)
                        .build();

                // The layout inflated here is the one read back through getContentLayout() below.
                powerMenu.show(getLayoutInflater().inflate(R.layout.push_banner_activity, null));

                View contentLayout = powerMenu.getContentLayout();

                rootLayout = contentLayout.findViewById(R.id.RlParent);
                bannerImage = contentLayout.findViewById(R.id.ImBanner);
                closeButton = contentLayout.findViewById(R.id.RImClose);

                bannerImage.setImageBitmap(result);

                PulseAnimator.create(bannerImage).startAnimation();

                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // finish() follows immediately, and openLink swallows its own failures, so
                        // the banner closes whether or not a handler was found.
                        opener.openLink(link, true);
                        finish();
                    }
                });
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

            }
        });
    }



}
