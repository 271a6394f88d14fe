/*
 * Runs the screen for composing and sending a jomlak: a message with hashtags, an optional cropped
 * image and an optional border color. initHelpers creates the JomlakManager that every other step
 * uses, initUi binds the views, and OnActivityReady wires the listeners and restores any saved
 * draft. Picking an image takes two activity results, one for the pick and one for the crop, and
 * the crop result fills imageUri, selectedImagePath and the ratio fields. Sending validates the
 * text and hands everything to the manager. Leaving saves or discards the draft through the
 * manager's setters.
 */
package ir.melverex.jomlak;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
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
import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.Library.Crop.UCrop;
import ir.melverex.nitro.Library.ImageCropper.CropImage;
import com.makeramen.roundedimageview.RoundedImageView;
import ir.melverex.nitro.NitroActivity;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.AlertDialogHelper;
import ir.melverex.nitro.theme.ClickableLinkSpan;
import ir.melverex.nitro.theme.HashTagHelper;
import ir.melverex.nitro.theme.MenuPresenter;
import ir.melverex.nitro.theme.PowerMenu;

import java.io.File;
import java.util.List;

import org.json.JSONArray;

public class JomlakActivity extends NitroActivity {

    JomlakManager jomlakHelper;
    private ImageView homeButton, clearButton, borderColorButton, pickImageButton;
    RoundedImageView imageView;
    EditText messageEditText;
    TextView lengthCounter;
    /**
     * A non-null imageUri shows the image container, and it makes the pick button open a
     * replace/remove menu instead of the chooser.
     */
    Uri imageUri;
    private LinearLayout imageContainer;
    /**
     * This path is what gets sent and saved as the draft image. An empty or blank value means no
     * image, and the send checks and the back-press check both test it.
     */
    String selectedImagePath = "";
    /**
     * Read from the crop result and turned into the two integer ratio parts below. It keeps its
     * value after the image is removed.
     */
    private float cropAspectRatio = 1.0f;
    /**
     * Sent together with imageRatioY as the image's ratio. Both stay 1 until a crop result sets
     * them.
     */
    int imageRatioX = 1;
    int imageRatioY = 1;
    /**
     * Passed to updateBorderBackground and sent as the border color. A name for which the
     * manager's light-color lookup returns 0 draws the default theme border.
     */
    String borderColorName = "NotSelected";
    private HashTagHelper hashtagManager;
    private Button sendButton;

    @Override
    public int getActivityRes() {
        return R.layout.jomlak_activity;
    }

    @Override
    public void initHelpers() {
        jomlakHelper = new JomlakManager(this);
        // The crash handler is installed only when the manager reports release run mode. In other
        // modes uncaught exceptions keep their default handling.
        if (jomlakHelper.RunModeIsRelease()) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
    }

    @Override
    public void initUi() {
        messageEditText = findViewById(R.id.EdJomlak);
        lengthCounter = findViewById(R.id.TvJomlakLength);
        sendButton = findViewById(R.id.BtnSend);
        homeButton = findViewById(R.id.ImHome);
        clearButton = findViewById(R.id.ImClear);
        borderColorButton = findViewById(R.id.ImBorderColor);
        pickImageButton = findViewById(R.id.ImImage);
        imageContainer = findViewById(R.id.LiImage);
        imageView = findViewById(R.id.RimJomlakImage);
    }

    /**
     * Both branches build the same shape: 4dp corners, a 0.75dp stroke and the theme card fill.
     * They differ only in stroke color. The theme primary-light attribute is used when
     * get_ColorByNameLight gives 0 for the current name, and the parsed 200 shade of that name is
     * used otherwise.
     */
    void updateBorderBackground() {
        if (jomlakHelper.get_ColorByNameLight(borderColorName) == 0) {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(jomlakHelper.dpToPx(4));
            shape.setStroke(jomlakHelper.dpToPx(0.75f), jomlakHelper.get_AttrColor(R.attr.MelverexPrimaryLightColor));
            shape.setColor(jomlakHelper.get_AttrColor(R.attr.MelverexCardColor));
            messageEditText.setBackground(shape);
        } else {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(jomlakHelper.dpToPx(4));
            shape.setStroke(jomlakHelper.dpToPx(0.75f), Color.parseColor(jomlakHelper.get_ColorByName200(borderColorName)));
            shape.setColor(jomlakHelper.get_AttrColor(R.attr.MelverexCardColor));
            messageEditText.setBackground(shape);
        }
    }

    @Override
    public void configEngine() {
    }

    void updateImageVisibility() {
        if (imageUri != null) {
            imageContainer.setVisibility(View.VISIBLE);
        } else {
            imageContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnActivityReady() {
        final JomlakActivity activity = this;
        updateImageVisibility();
        // Builds the hashtag helper with the accent color, a link listener that does nothing, and
        // JomlakManager.DIACRITICS. It is attached to the editor before the draft text is restored
        // further down, so restored text is processed by it as well.
        hashtagManager = PowerMenu.create(
                jomlakHelper.get_AttrColor(R.attr.colorAccent),
                new ClickableLinkSpan.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(String link) {

                    }
                },
                JomlakManager.DIACRITICS
        );

        hashtagManager.attachTo(messageEditText);



        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Recomputes the length from the whole field on every change, not from the
                // callback's arguments. It shows "count/limit" in Persian digits, so 12 characters
                // shows as 12 followed by a slash and the limit.
                activity.lengthCounter.setText(
                        NitroBase.changeNumberEnToFa(activity.messageEditText.getText().toString().length() + "/" + activity.jomlakHelper.getJomlakLengthLimit())
                );
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = activity.messageEditText.getText().toString();
                // The checks run in order and the first failure only shows a message. An attached
                // image allows an empty or short message: "hi" with no image is rejected as too
                // short, but with an image it goes on to the length and line checks.
                if (message.trim().isEmpty() && activity.selectedImagePath.trim().isEmpty()) {
                    activity.jomlakHelper.show("لطفا جملک را وارد نمایید !");
                } else if (message.length() < 3 && activity.selectedImagePath.trim().isEmpty()) {
                    activity.jomlakHelper.show("جملک خیلی کوتاهه !");
                } else if (message.length() > activity.jomlakHelper.getJomlakLengthLimit()) {
                    activity.jomlakHelper.show("جملک خیلی طولانیه !");
                } else if (activity.messageEditText.getLineCount() > activity.jomlakHelper.getHashtagLimit()) {
                    activity.jomlakHelper.show("جملک حداکثر میتونه " + activity.jomlakHelper.getHashtagLimit() + " خط باشه !");
                } else {
                    File file = null;
                    // file stays null when no image is selected, and also when building the File
                    // throws. In the second case the error is reported and the send still goes
                    // ahead without the image.
                    if (!activity.selectedImagePath.trim().isEmpty()) {
                        try {
                            file = new File(activity.selectedImagePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.jomlakHelper.ErrorHandler("JomlakActivity , Make File From Uri ", e.toString());
                            activity.jomlakHelper.show("مشکل در بارگذاری تصویر");
                        }
                    }
                    activity.jomlakHelper.sendJomlak(
                            message,
                            activity.getSelectedHashtagsJson(),
                            file,
                            activity.borderColorName,
                            activity.imageRatioX,
                            activity.imageRatioY
                    );
                    // After a send only the saved draft in the manager is reset. The on-screen
                    // text, image and border stay as they are.
                    activity.jomlakHelper.setJomlak("");
                    activity.jomlakHelper.setJomlakBorderColor("");
                    activity.jomlakHelper.saveJomlakImage("");
                }
            }
        });


        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.messageEditText.setText("");
                activity.imageView.setImageResource(0);
                activity.imageUri = null;
                // Unlike the initial "NotSelected", clearing sets an empty name. The background is
                // then redrawn from whatever the color lookup returns for "".
                activity.borderColorName = "";
                activity.selectedImagePath = "";
                activity.updateImageVisibility();
                activity.updateBorderBackground();
            }
        });


        borderColorButton.setOnClickListener(v -> {
            // Choosing a border color requires a subscription. Otherwise the manager shows its
            // subscription prompt.
            if (activity.jomlakHelper.hasSubscription()) {
                // The selector receives the current name. Its callback stores the chosen name and
                // redraws the border at once.
                new ColorSelector(jomlakHelper, borderColorName)
                        .show(v, colorName -> {
                            activity.borderColorName = colorName;
                            activity.updateBorderBackground();
                        });
            } else {
                activity.jomlakHelper.showSubscriptionRequired();
            }
        });

        pickImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With no image, the chooser starts directly under request code 200, which
                // onActivityResult turns into a crop. With an image, a menu offers replace, which
                // starts the same flow, or remove.
                if (activity.imageUri == null) {
                    Intent intent = CropImage.getPickImageChooserIntent(activity);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, "Id.OutputUri");
                    activity.startActivityForResult(intent, 200);
                } else {
                    final MenuPresenter menu = new MenuPresenter(activity.getContext(), MenuPresenter.MenuMode.FULL);
                    menu.addItem(
                            new MenuItem()
                                    .setTitle("جایگزین کردن عکس")
                                    .setListener( () -> {
                                                Intent intent = CropImage.getPickImageChooserIntent(activity);
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, "Id.OutputUri");
                                                activity.startActivityForResult(intent, 200);
                                                menu.dismissMenu();
                                            }
                                    ));

                    menu.addItem(
                            new MenuItem()
                                    .setTitle("حذف عکس")
                                    .setListener(() -> {
                                                // Removing clears the URI and path and hides the
                                                // container. The text, border and ratio fields are
                                                // left unchanged.
                                                activity.imageUri = null;
                                                activity.selectedImagePath = "";
                                                activity.imageView.setImageResource(0);
                                                activity.updateImageVisibility();
                                                menu.dismissMenu();

                                            }
                                    ));
                    menu.showMenu(v);
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the preview shows the same replace/remove menu as the pick button, but
                // only while an image is set.
                if (imageUri != null) {
                    final MenuPresenter menu = new MenuPresenter(activity.getContext(), MenuPresenter.MenuMode.FULL);
                    menu.addItem(
                            new MenuItem()
                                    .setTitle("جایگزین کردن عکس")
                                    .setListener( () -> {
                                                Intent intent = CropImage.getPickImageChooserIntent(activity);
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, "Id.OutputUri");
                                                activity.startActivityForResult(intent, 200);
                                                menu.dismissMenu();
                                            }
                                    ));

                    menu.addItem(
                            new MenuItem()
                                    .setTitle("حذف عکس")
                                    .setListener(() -> {
                                                activity.imageUri = null;
                                                activity.selectedImagePath = "";
                                                activity.imageView.setImageResource(0);
                                                activity.updateImageVisibility();
                                                menu.dismissMenu();

                                            }
                                    ));
                    menu.showMenu(v);
                }
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        try {
            // The draft is read straight from the manager's preferences under "jomlak" and
            // "jomlakBorderColor". Setting the text fires the watcher, so the counter is filled in
            // too.
            activity.messageEditText.setText(activity.jomlakHelper.sharedPreferences.getString("jomlak", ""));
            activity.borderColorName = activity.jomlakHelper.sharedPreferences.getString("jomlakBorderColor", "NotSelected");
            activity.updateBorderBackground();

            // A non-blank saved image path is restored as both the path to send and a file URI for
            // the preview.
            if (!activity.jomlakHelper.getJomlakImage().trim().isEmpty()) {
                activity.selectedImagePath = activity.jomlakHelper.getJomlakImage();
                activity.imageUri = Uri.fromFile(new File(selectedImagePath));
                activity.imageView.setImageURI(activity.imageUri);
                activity.updateImageVisibility();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // These limits sit after the try block, so they are applied even when restoring the draft
        // throws.
        messageEditText.setMaxEms(jomlakHelper.getJomlakLengthLimit());
        messageEditText.setMaxLines(jomlakHelper.getHashtagLimit());


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // 200: image picked, 69: crop finished
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // The picked image is cropped into the same cache file each time, capped at 1024x1024.
            // The crop activity's result comes back here under UCrop.REQUEST_CROP.
            UCrop.of(CropImage.getPickImageResultUri(this, imageReturnedIntent), Uri.fromFile(new File(getCacheDir(), "Name.png")))
                    .withMaxResultSize(1024, 1024)
                    .start(this);
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            try {
                imageUri = UCrop.getOutput(imageReturnedIntent);
                // The ratio extra defaults to 1.0 when missing. The manager converts it into the
                // integer X and Y parts that are sent with the image.
                cropAspectRatio = imageReturnedIntent.getFloatExtra("Id.CropAspectRatio", 1.0f);
                imageRatioX = jomlakHelper.getImageRadioX(cropAspectRatio);
                imageRatioY = jomlakHelper.getImageRadioY(cropAspectRatio);
                imageView.setImageURI(imageUri);
                // The file path is resolved from the crop's output URI, because sendJomlak and the
                // draft take a path rather than a URI.
                selectedImagePath = ImagePath.fromUri(getBaseContext(), imageUri);
                updateImageVisibility();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("error", e.toString());
                jomlakHelper.ErrorHandler("JomlakActivity , onActivityResult ,REQUEST_CROP", e.toString());
                jomlakHelper.show("مشکل در بارگذاری عکس از دستگاه شما!");
            }
        }
    }

    /**
     * Copies the helper's current tag list into a JSON array string. Tags "a" and "b" give
     * ["a","b"], and no tags give "[]".
     */
    public String getSelectedHashtagsJson() {
        List<String> selectedTags = hashtagManager.getHashTags();
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < selectedTags.size(); i++) {
            jArray.put(selectedTags.get(i));
        }
        return jArray.toString();
    }

    @Override
    public void onBackPressed() {
        final JomlakActivity activity = this;
        // Unlike the send check, this test does not trim the text, so a field holding only spaces
        // still brings up the save dialog. An empty draft is cleared before normal back handling.
        if (selectedImagePath.isEmpty() && messageEditText.getText().toString().isEmpty()) {
            jomlakHelper.setJomlak("");
            jomlakHelper.setJomlakBorderColor("");
            jomlakHelper.saveJomlakImage("");
            super.onBackPressed();
        } else {
            final AlertDialogHelper alertDialog = new AlertDialogHelper(this, SweetAlertDialog.AlertType.WARNING);
            alertDialog.setTitle("جملک ذخیره شود ؟");
            alertDialog.setContent("با این کار جملک به عنوان پیش نویس ذخیره میشود.");
            alertDialog.setConfirmText("ذخیره و خروج");
            alertDialog.setCancelText("خروج");
            alertDialog.show();
            alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    alertDialog.dismiss();
                    // Confirm stores the current text, border name and image path as the draft.
                    // Cancel below clears all three. Both finish the activity.
                    activity.jomlakHelper.setJomlak(activity.messageEditText.getText().toString());
                    activity.jomlakHelper.setJomlakBorderColor(activity.borderColorName);
                    activity.jomlakHelper.saveJomlakImage(activity.selectedImagePath);
                    activity.finish();
                }
            });

            alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    alertDialog.dismiss();
                    activity.jomlakHelper.setJomlak("");
                    activity.jomlakHelper.setJomlakBorderColor("");
                    activity.jomlakHelper.saveJomlakImage("");
                    activity.finish();
                }
            });

        }
    }
}
