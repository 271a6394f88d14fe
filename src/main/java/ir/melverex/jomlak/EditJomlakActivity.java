/*
 * Loads an existing jomlak by the id passed in the launching intent, fills the editor with its
 * text, border color, first image and image ratio, and sends the edited version back through
 * JomlakManager.editJomlak. OnActivityReady starts the fetch and wires every button, and
 * onActivityResult runs the pick-then-crop flow for a new image. The fields imagePath (image
 * already on the server), imageUri (newly cropped local image) and borderColor are shared by the
 * fetch callback, the click handlers and the crop result. updateImageVisibility reads imagePath
 * and imageUri, so it is called again after any of them changes.
 */
package ir.melverex.jomlak;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import ir.melverex.nitro.util.ImagePath;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.melverex.jomlak.ErrorHandler.CrashHandler;
import ir.melverex.jomlak.Utility.ColorSelector;
import ir.melverex.nitro.Library.Crop.UCrop;
import ir.melverex.nitro.Library.ImageCropper.CropImage;
import ir.melverex.nitro.Library.ProgressLayout.ProgressLinearLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import ir.melverex.nitro.NitroActivity;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.ClickableLinkSpan;
import ir.melverex.nitro.theme.HashTagHelper;
import ir.melverex.nitro.theme.HashTagHelperFactory;
import ir.melverex.nitro.theme.MenuPresenter;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditJomlakActivity extends NitroActivity {

    JomlakManager helper;
    // Views
    EditText jomlakInput;
    RoundedImageView imageView;
    ProgressLinearLayout progressLayout;

    // Text Views
    private TextView titleText;
    TextView lengthText;

    // Buttons
    private Button sendButton;
    private ImageView homeButton;
    private ImageView clearButton;
    private ImageView borderButton;
    private ImageView imageButton;

    // Layout
    private LinearLayout imageContainer;


    /**
     * Starts as an empty string and stays that way if the intent has no extras.
     */
    String jomlakId = "";
    String jomlakText = "";
    /**
     * Server path of the jomlak's existing image, or empty when there is none or it was removed;
     * kept apart from imageUri so the send step can tell an old image from a new one.
     */
    String imagePath = "";
    String borderColor = "";
    /**
     * Local Uri of a newly cropped image; null until a crop succeeds and reset to null by clear or
     * remove.
     */
    Uri imageUri;

    // Values
    float cropAspectRatio = 1;
    /**
     * The width and height parts of the image ratio; both default to 1, which is 1:1, and are sent
     * as-is to editJomlak.
     */
    int imageRadioX = 1;
    int imageRadioY = 1;


    private HashTagHelper tagPicker;


    @Override
    public void initHelpers() {

        helper = new JomlakManager(this);

        // The crash handler is installed only when the manager reports release mode, so debug runs
        // keep the default uncaught-exception behavior.
        if (helper.RunModeIsRelease()) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        // The jomlak id comes only from the "JomlakId" extra; without extras the activity finishes
        // and nothing is fetched by id.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            jomlakId = bundle.getString("JomlakId");
        } else {
            finish();
        }

    }

    @Override
    public void initUi() {

        jomlakInput = findViewById(R.id.EdJomlak);
        sendButton = findViewById(R.id.BtnSend);
        homeButton = findViewById(R.id.ImHome);
        clearButton = findViewById(R.id.ImClear);
        borderButton = findViewById(R.id.ImBorderColor);
        imageButton = findViewById(R.id.ImImage);
        imageView = findViewById(R.id.RimJomlakImage);
        progressLayout = findViewById(R.id.PliJomlak);
        titleText = findViewById(R.id.TvTitle);
        lengthText = findViewById(R.id.TvJomlakLength);
        imageContainer = findViewById(R.id.LiImage);


        // The shared jomlak layout is reused here, so the title and send-button text are
        // overwritten to suit editing.
        titleText.setText("ویرایش جملک");
        sendButton.setText("بروز رسانی جملک");


    }

    @Override
    public void OnActivityReady() {

        final NitroActivity activity = this;

        // Runs before the fetch so the image area is hidden while imagePath and imageUri are still
        // empty.
        updateImageVisibility();

        progressLayout.showLoading();
        helper.fetchJomlakDetails(jomlakId, new NitroBase.ResponseListener() {
            @Override
            public void onTextResponse(String response) {

            }

            @Override
            public void onJsonResponse(JSONObject response) {


                try {


                    // Content is shown before parsing, so if a key is missing the screen still
                    // appears, with only the fields parsed before the exception filled in.
                    progressLayout.showContent();

                    // A missing "Jomlak", "IMAGE", "BORDER_COLOR" or "JOMLAK" key throws
                    // JSONException, which lands in the catch below; the ratio keys are optional
                    // and fall back to 1.
                    JSONObject json = response.getJSONObject("Jomlak");

                    JSONArray imageData = json.getJSONArray("IMAGE");
                    borderColor = json.getString("BORDER_COLOR");
                    imageRadioX = (json.has("IMAGE_RADIO_X") ? json.getInt("IMAGE_RADIO_X") : 1);
                    imageRadioY = (json.has("IMAGE_RADIO_Y") ? json.getInt("IMAGE_RADIO_Y") : 1);
                    // The float cast makes this a floating division: X=16, Y=9 gives about 1.78,
                    // where integer division would give 1. A Y of 0 yields Infinity or NaN here,
                    // not an exception.
                    cropAspectRatio = (float) imageRadioX / imageRadioY;
                    jomlakText = json.getString("JOMLAK");

                    // Set Jomlak
                    jomlakInput.setText(jomlakText);

                    // Refresh Image Visibility
                    updateImageVisibility();

                    // Set Border
                    if (helper.get_ColorByNameLight(borderColor) == 0) {

                        GradientDrawable shape = new GradientDrawable();
                        shape.setCornerRadius(helper.dpToPx(4));
                        shape.setStroke(helper.dpToPx(.75f), helper.get_AttrColor(R.attr.MelverexPrimaryLightColor));
                        shape.setColor(Color.parseColor("#fafafa"));

                        jomlakInput.setBackground(shape);

                    } else {

                        GradientDrawable shape = new GradientDrawable();
                        shape.setCornerRadius(helper.dpToPx(4));
                        shape.setStroke(helper.dpToPx(.75f), Color.parseColor(helper.get_ColorByName200(borderColor)));
                        shape.setColor(Color.parseColor("#fafafa"));

                        jomlakInput.setBackground(shape);

                    }


                    // Feed Jomlak Image
                    if (imageData.length() > 0) {


                        // Only the first entry is kept as imagePath, although the whole array is
                        // passed to loadJomlakImage.
                        imagePath = imageData.getString(0);
                        updateImageVisibility();

                        // A load failure is ignored, so imagePath stays set and the image area
                        // stays visible even if nothing is drawn.
                        helper.loadJomlakImage(imageView, imageData, new NitroBase.ActionListener() {
                            @Override
                            public void onSuccess() {
                                // do nothing...
                            }

                            @Override
                            public void onFailure() {
                                // do nothing...
                            }
                        });

                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });


        // Link clicks on detected hashtags do nothing; the helper is used here only to find tags
        // for getTagsJson.
        tagPicker = HashTagHelperFactory.create(helper.get_AttrColor(R.attr.colorAccent), new ClickableLinkSpan.OnLinkClickListener() {
            @Override
            public void onLinkClick(String text) {

            }
        }, JomlakManager.DIACRITICS);

        tagPicker.attachTo(jomlakInput);


        jomlakInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows current length over getEditJomlakLengthLimit with digits converted to Persian, for
                // example 12/150. The same limit drives the send check and setMaxEms.
                lengthText.setText(NitroBase.changeNumberEnToFa(jomlakInput.getText().toString().length() + "/" + helper.getEditJomlakLengthLimit()));

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String jomlak = jomlakInput.getText().toString();

                File file = null;
                JSONArray oldImages = new JSONArray();

                // Checks run in order and stop at the first hit. Example with no image: "  " fails
                // the first check (trimmed text is empty), and "ab" fails the second (length 2 <
                // 3). With an image attached, "ab" passes both. The length and line-count limits
                // apply with or without an image.
                if (jomlak.trim().isEmpty() && imageUri == null && imagePath.trim().isEmpty()) {

                    helper.show("لطفا جملک را وارد نمایید !");
                    return;

                } else if (jomlak.length() < 3 && imageUri == null && imagePath.trim().isEmpty()) {

                    helper.show("جملک خیلی کوتاهه !");
                    return;

                } else if (jomlak.length() > helper.getEditJomlakLengthLimit()) {

                    helper.show("جملک خیلی طولانیه !");
                    return;

                } else if (jomlakInput.getLineCount() > helper.getEditHashtagLimit()) {

                    // The line count from the EditText is compared with getEditHashtagLimit, the
                    // same value given to setMaxLines below.
                    helper.show("جملک حداکثر میتونه " + helper.getEditHashtagLimit() + " خط باشه !");
                    return;

                }


                // The existing server image is sent in oldImages. After a replacement crop
                // imagePath is not cleared, so both the old path and the new file can go in one
                // request.
                if (!imagePath.trim().isEmpty()) {
                    oldImages.put(imagePath);
                }


                if (imageUri != null) {

                    try {
                        // Resolve a file path from the picked image Uri
                        file = new File(ImagePath.fromUri(getBaseContext(), imageUri));
                    } catch (Exception e) {
                        e.printStackTrace();
                        helper.ErrorHandler("EditJomlakActivity , BtnSend.setOnClickListener , Make File From Uri", e.toString());
                        helper.show("مشکل در بارگذاری تصویر");
                    }

                }


                // Hashtags are read at send time through getTagsJson, so they match the text as it
                // is now.
                helper.editJomlak(jomlakId, jomlak, getTagsJson(), oldImages, file, borderColor, imageRadioX, imageRadioY);

            }
        });


        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the text, both image sources and the border color, then redraws the image
                // area and the border for the emptied color.
                jomlakInput.setText("");
                imageView.setImageResource(0);
                imagePath = "";
                imageUri = null;
                borderColor = "";

                updateImageVisibility();


                if (helper.get_ColorByNameLight(borderColor) == 0) {

                    GradientDrawable shape = new GradientDrawable();
                    shape.setCornerRadius(helper.dpToPx(4));
                    shape.setStroke(helper.dpToPx(.75f), helper.get_AttrColor(R.attr.MelverexPrimaryLightColor));
                    shape.setColor(Color.parseColor("#fafafa"));

                    jomlakInput.setBackground(shape);

                } else {

                    GradientDrawable shape = new GradientDrawable();
                    shape.setCornerRadius(helper.dpToPx(4));
                    shape.setStroke(helper.dpToPx(.75f), Color.parseColor(helper.get_ColorByName200(borderColor)));
                    shape.setColor(Color.parseColor("#fafafa"));

                    jomlakInput.setBackground(shape);

                }

            }
        });


        borderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Picking a border color needs a subscription; without one only the
                // subscription-required prompt is shown.
                if (helper.hasSubscription()) {

                    ColorSelector colorSelector = new ColorSelector(helper, borderColor);

                    colorSelector.show(v, new ColorSelector.ColorSelectedListener() {
                        @Override
                        public void onColorSelected(String color) {

                            // The chosen color is stored at once and is sent with the next update.
                            borderColor = color;

                            if (helper.get_ColorByNameLight(borderColor) == 0) {

                                GradientDrawable shape = new GradientDrawable();
                                shape.setCornerRadius(helper.dpToPx(4));
                                shape.setStroke(helper.dpToPx(.75f), helper.get_AttrColor(R.attr.MelverexPrimaryLightColor));
                                shape.setColor(Color.parseColor("#fafafa"));

                                jomlakInput.setBackground(shape);

                            } else {

                                GradientDrawable shape = new GradientDrawable();
                                shape.setCornerRadius(helper.dpToPx(4));
                                shape.setStroke(helper.dpToPx(.75f), Color.parseColor(helper.get_ColorByName200(borderColor)));
                                shape.setColor(Color.parseColor("#fafafa"));

                                jomlakInput.setBackground(shape);

                            }

                        }
                    });

                } else {

                    helper.showSubscriptionRequired();

                }


            }
        });


        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // With no image at all the picker opens straight away; otherwise a menu offers
                // replace or remove. The request code 200 matches the pick branch in
                // onActivityResult.
                if (imageUri == null && imagePath.isEmpty()) {

                    final Intent chooserIntent = CropImage.getPickImageChooserIntent(activity);
                    chooserIntent.putExtra("output", "Id.OutputUri");
                    startActivityForResult(chooserIntent, 200);

                } else {


                    final MenuPresenter menu = new MenuPresenter(getContext(), MenuPresenter.MenuMode.FULL);

                    menu
                            .addItem(new MenuItem()
                                    .setTitle("جایگزین کردن عکس")
                                    .setListener(new MenuItem.ItemClickListener() {
                                        @Override
                                        public void onClick() {

                                            final Intent chooserIntent = CropImage.getPickImageChooserIntent(activity);
                                            chooserIntent.putExtra("output", "Id.OutputUri");
                                            startActivityForResult(chooserIntent, 200);
                                            menu.dismissMenu();


                                        }
                                    }));


                    menu
                            .addItem(new MenuItem()
                                    .setTitle("حذف عکس")
                                    .setListener(new MenuItem.ItemClickListener() {
                                        @Override
                                        public void onClick() {

                                            // Both image sources are cleared so
                                            // updateImageVisibility hides the container and the
                                            // send step adds no old path and no file.
                                            imageUri = null;
                                            imagePath = "";
                                            imageView.setImageResource(0);

                                            updateImageVisibility();
                                            menu.dismissMenu();


                                        }
                                    }));

                    menu.showMenu(v);

                }


            }
        });


        // Tapping the image shows the same replace and remove menu as the image button.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (imageUri != null || imagePath != null) {


                    final MenuPresenter menu = new MenuPresenter(getContext(), MenuPresenter.MenuMode.FULL);

                    menu
                            .addItem(new MenuItem()
                                    .setTitle("جایگزین کردن عکس")
                                    .setListener(new MenuItem.ItemClickListener() {
                                        @Override
                                        public void onClick() {

                                            final Intent chooserIntent = CropImage.getPickImageChooserIntent(activity);
                                            chooserIntent.putExtra("output", "Id.OutputUri");
                                            startActivityForResult(chooserIntent, 200);
                                            menu.dismissMenu();


                                        }
                                    }));


                    menu
                            .addItem(new MenuItem()
                                    .setTitle("حذف عکس")
                                    .setListener(new MenuItem.ItemClickListener() {
                                        @Override
                                        public void onClick() {

                                            imageUri = null;
                                            imagePath = "";
                                            imageView.setImageResource(0);

                                            updateImageVisibility();
                                            menu.dismissMenu();

                                        }
                                    }));


                    menu.showMenu(v);


                }

            }
        });


        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });


        jomlakInput.setMaxEms(helper.getEditJomlakLengthLimit());
        // Lines are capped with getEditHashtagLimit, the value the send check compares
        // getLineCount against.
        jomlakInput.setMaxLines(helper.getEditHashtagLimit());


    }


    /**
     * Two-step flow: request 200 returns the picked image and starts UCrop, and the UCrop result
     * sets imageUri and the ratio. Any other result, or a result that is not RESULT_OK, is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 200: image picked, start cropping
        if (requestCode == 200 && resultCode == RESULT_OK) {

            // The local variable hides the field, so imageUri stays unchanged until the crop
            // succeeds.
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            // Each crop is written to the same fixed cache file and scaled to at most 1024 by
            // 1024.
            UCrop.of(imageUri, Uri.fromFile(new File(getCacheDir(), "Name.png")))
                    .withMaxResultSize(1024, 1024)
                    .start(this);

        // 69: crop result
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            try {


                imageUri = UCrop.getOutput(data);

                // The ratio defaults to 1 when the extra is missing; getImageRadioX and
                // getImageRadioY then turn it into the two ratio parts sent with the edit.
                cropAspectRatio = data.getFloatExtra("Id.CropAspectRatio", 1);
                imageRadioX = helper.getImageRadioX(cropAspectRatio);
                imageRadioY = helper.getImageRadioY(cropAspectRatio);


                imageView.setImageURI(imageUri);
                updateImageVisibility();


            } catch (Exception e) {
                e.printStackTrace();
                Log.e("error", e.toString());
                helper.show("مشکل در بارگذاری عکس از دستگاه شما!");
            }
        }
    }


    /**
     * Copies the hashtags found in the current text into a JSON array string, for example tags a
     * and b give ["a","b"] and no tags give [].
     */
    public final String getTagsJson() {

        List<String> tags = tagPicker.getHashTags();

        JSONArray json = new JSONArray();
        for (int i = 0; i < tags.size(); i++) {
            json.put(tags.get(i));
        }

        return json.toString();

    }


    /**
     * The container is shown when either the saved server path or the new local Uri is present,
     * and hidden only when both are absent.
     */
    final void updateImageVisibility() {

        if (imagePath.trim().isEmpty() && imageUri == null) {
            imageContainer.setVisibility(View.GONE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void configEngine() {

    }

    @Override
    public int getActivityRes() {
        return R.layout.jomlak_activity;
    }
}
