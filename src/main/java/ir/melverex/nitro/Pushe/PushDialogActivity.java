/*
 * Shows a push-driven dialog screen through NitroActivity's hooks. getActivityRes supplies the
 * layout, initHelpers reads the payload from the intent extras, and initUi binds the views.
 * OnActivityReady then fills those views, so it depends on fields set by the other two hooks. The
 * short description, long description and image slider are hidden when their extras are empty. The
 * action button opens Link through LinkOpener with prefix routing and then closes the screen; the
 * close button and the background only close it.
 */
package ir.melverex.nitro.Pushe;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;

import com.koushikdutta.ion.Ion;
import ir.melverex.nitro.Library.PageIndicator.PageIndicatorView;
import com.makeramen.roundedimageview.RoundedImageView;
import ir.melverex.nitro.Library.Slider.AutoViewPager;
import ir.melverex.nitro.Library.Slider.SliderHelper;
import ir.melverex.nitro.Library.Slider.ViewPagerFragment;
import ir.melverex.nitro.NitroActivity;
import ir.melverex.nitro.R;
import ir.melverex.nitro.theme.PulseAnimator;

import org.json.JSONArray;
import org.json.JSONException;

public class PushDialogActivity extends NitroActivity {
    /**
     * Created in initHelpers and used by the action button to open the link.
     */
    LinkOpener opener ;

    private LinearLayout parentLayout, descriptionLayout;
    private RoundedImageView iconImage, closeButton;
    private TextView titleText, littleDescriptionText, descriptionText;
    private RelativeLayout sliderLayout;
    private AutoViewPager sliderPager;
    private PageIndicatorView pageIndicator ;
    private Button actionButton;

    private String title, icon, littleDescription, description, btnName ;
    /**
     * The target opened by the action button. It is an empty string when the payload had no LINK.
     */
    String link ;
    /**
     * Stays null when the Images extra fails to parse, and a null value hides the slider.
     */
    JSONArray images ;

    @Override
    public int getActivityRes() {
        return R.layout.push_dialog_activity;
    }

    @Override
    public void initHelpers() {
        opener = new LinkOpener(this);

        // With no extras the screen finishes, and the fields stay null for the later hooks.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            try {
                link = extras.getString("Link", "");
                icon = extras.getString("Icon", "");
                title = extras.getString("Title", "");
                btnName = extras.getString("BtnName", "");
                littleDescription = extras.getString("LittleDescription", "");
                description = extras.getString("Description", "");
                Boolean ovalIcon = extras.getBoolean("OvalIcon", false);
                // An empty or non-array string makes the JSONArray constructor throw, and the
                // catch leaves images null. Because this is the last read in the block, the other
                // fields are already set when that happens.
                images = new JSONArray(extras.getString("Images", ""));
            } catch (JSONException e) { e.printStackTrace(); }
        }else finish();
    }

    @Override
    public void initUi() {
        parentLayout = findViewById(R.id.LiParent);
        descriptionLayout = findViewById(R.id.LiDescription);
        closeButton = findViewById(R.id.RImClose);
        iconImage = findViewById(R.id.RImIcon);
        titleText = findViewById(R.id.TvTitle);
        littleDescriptionText = findViewById(R.id.TvLittleDescription);
        descriptionText = findViewById(R.id.TvDescription);
        sliderLayout = findViewById(R.id.RvSlider);
        sliderPager = findViewById(R.id.VpSlider);
        pageIndicator = findViewById(R.id.pageIndicatorView);
        actionButton = findViewById(R.id.BtnClick);
    }

    /**
     * No engine setup happens here. The only engine call on this screen is the translucent status
     * bar in OnActivityReady.
     */
    @Override
    public void configEngine() {

    }

    @Override
    public void OnActivityReady() {
        // nitroEngine is provided by NitroActivity.
        nitroEngine.setStatusBarTranslucent(true);

        titleText.setText(title);
        actionButton.setText(btnName);

        // The icon loads asynchronously. On failure the view keeps the layout's own image, and no
        // pulse animation starts.
        Ion.with(this).load(icon).asBitmap().setCallback(new FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception e, Bitmap result) {
                if(e == null){
                    iconImage.setImageBitmap(result);
                    PulseAnimator.create(iconImage).startAnimation();
                }
            }
        });

        // An empty or missing short description hides its text view entirely rather than leaving a
        // blank line.
        if (littleDescription != null && littleDescription.length() > 0){
            littleDescriptionText.setVisibility(View.VISIBLE);
            littleDescriptionText.setText(littleDescription +"");
        }else littleDescriptionText.setVisibility(View.GONE);

        // The whole description container is hidden, not just the text, so no empty panel remains.
        if (description != null && description.length() > 0){
            descriptionLayout.setVisibility(View.VISIBLE);
            descriptionText.setText(description +"");
        }else descriptionLayout.setVisibility(View.GONE);

        if (images != null && images.length() > 0){
            sliderLayout.setVisibility(View.VISIBLE);
            // The slide count is images.length(), so three URLs in the payload give three pages.
            // Page i loads images.getString(i) and shows the loading_slides placeholder until the
            // image is ready.
            new SliderHelper().setVpSlider(sliderPager).setPageIndicator(pageIndicator).Setup(new SliderHelper.OnSlider() {
                @Override
                public int getCountSlide() {
                    return images.length();
                }

                @Override
                public Fragment getSlide(int i) {
                    // If reading entry i throws, null is returned for that slide.
                    ViewPagerFragment viewPagerFragment = null;
                    try {
                        viewPagerFragment = new ViewPagerFragment(getContext(), false).loadImageFrom(R.drawable.loading_slides, images.getString(i))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return viewPagerFragment;
                }

                @Override
                public FragmentManager getFragmentManager() {
                    // Slides are managed by this activity's support fragment manager.
                    return getSupportFragmentManager();
                }
            }).start();

        }else sliderLayout.setVisibility(View.GONE);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The dialog closes right after the link is handed off, whether or not any app handled it.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opener.openLink(link, true);
                finish();
            }
        });

        // A tap on the background closes the dialog, just like the close button.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
