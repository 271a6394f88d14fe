/*
 * Shows the user's profile for editing and refreshes it from the values helper has stored.
 * refreshProfile fills the phone line, the four text fields when reloadFields allows, and both
 * photos; the flag lets photo-only refreshes keep unsaved typing. Picking a new photo happens in
 * two result stages: the chooser returns under request code 200, the picked image is cropped into
 * a cache file, and the crop result is uploaded as the profile or cover photo, depending on
 * pickTarget. Saving is handed to SaveClickListener, whose callback calls refreshProfile again.
 */
package ir.melverex.jomlak.Join;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import ir.melverex.nitro.util.ImagePath;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.melverex.jomlak.ErrorHandler.CrashHandler;
import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.R;
import ir.melverex.jomlak.Utility.ShowUserCoverProvider;
import ir.melverex.jomlak.Utility.ShowUserProfilesProvider;
import ir.melverex.nitro.Library.Crop.UCrop;
import ir.melverex.nitro.Library.ImageCropper.CropImage;
import com.makeramen.roundedimageview.RoundedImageView;
import ir.melverex.nitro.NitroActivity;
import ir.melverex.nitro.NitroBase;

import java.io.File;

public class EditProfileActivity extends NitroActivity {
    /**
     * SaveClickListener reads helper and the four inputs below directly.
     */
    JomlakManager helper;

    EditText nameInput, usernameInput, emailInput, bioInput;
    private ImageView saveButton, homeButton;
    private LinearLayout selectProfileLayout, selectCoverLayout;
    private TextView phoneText;
    private RoundedImageView coverImage, profileImage;

    /**
     * Set when the chooser opens and read in both result stages, so the crop and the upload go to
     * the same target. Defaults to PROFILE.
     */
    private int pickTarget = PhotoTarget.PROFILE;

    /** False while only the photos are reloaded, so unsaved edits in the fields stay. */
    private boolean reloadFields = true;

    /* callback    */
    private NitroBase.ActionListener resetCallback = new NitroBase.ActionListener() {
        @Override
        public void onSuccess() {
            // Reached after a photo upload succeeds, and it reloads only the photos; a failed
            // upload does nothing. The flag is read only at the start of refreshProfile, so
            // setting it back to true right afterwards is enough.
            reloadFields = false;
            refreshProfile();
            reloadFields = true;
        }

        @Override
        public void onFailure() {
        }
    };

    @Override
    public void initUi() {
        /*  Init    */
        saveButton = findViewById(R.id.ImSave);
        homeButton = findViewById(R.id.ImHome);
        coverImage = findViewById(R.id.RImCover);
        profileImage = findViewById(R.id.RImProfile);
        selectCoverLayout = findViewById(R.id.LiSelectNewCover);
        selectProfileLayout = findViewById(R.id.LiSelectNewProfile);
        phoneText = findViewById(R.id.TvPhone);
        nameInput = findViewById(R.id.EdName);
        usernameInput = findViewById(R.id.EdUsername);
        emailInput = findViewById(R.id.EdEmail);
        bioInput = findViewById(R.id.EdBio);
    }

    @Override
    public void configEngine() { }

    @Override
    public void initHelpers() {
        helper = new JomlakManager(this);
        if (helper.RunModeIsRelease())
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    }

    @Override
    public void OnActivityReady() {
        final EditProfileActivity activity = this;

        // Keeps the soft keyboard hidden when the screen opens, even though the text fields are
        // filled in.
        helper.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // This first refresh runs with reloadFields true, so the fields are filled from helper.
        refreshProfile();
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        saveButton.setOnClickListener(new SaveClickListener(this));

        selectProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onActivityResult matches 200 as the chooser's request code. pickTarget is set
                // after the call, which is still before any result can arrive.
                activity.startActivityForResult(CropImage.getPickImageChooserIntent(activity), 200);
                activity.pickTarget = PhotoTarget.PROFILE;
            }
        });

        selectCoverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only picking a cover needs a subscription. Without one, helper shows its prompt
                // and no chooser opens.
                if(activity.helper.hasSubscription()) {
                    activity.startActivityForResult(CropImage.getPickImageChooserIntent(activity), 200);
                    activity.pickTarget = PhotoTarget.COVER;
                } else activity.helper.showSubscriptionRequired();
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ShowUserProfilesProvider.class);
                intent.putExtra("MyPhotos", true);
                activity.startActivity(intent);
            }
        });
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ShowUserCoverProvider.class);
                intent.putExtra("MyPhotos", true);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getActivityRes() {
        return R.layout.edit_prodile_activity;
    }

    /*  Helper  */
    final void refreshProfile() {
        // The stored Phone value, empty by default, goes through optimizePhoneNumber and gets a
        // leading 0; then changeNumberEnToFa converts its digits. This line runs on every refresh,
        // whatever reloadFields says.
        phoneText.setText(JomlakManager.changeNumberEnToFa("0"+ helper.optimizePhoneNumber(helper.sharedPreferences.getString("Phone", ""))));
        // Skipped on photo-only refreshes, so text that was typed but not yet saved stays.
        if (reloadFields) {
            nameInput.setText(helper.getName());
            usernameInput.setText(helper.getUsername());
            emailInput.setText(helper.getEmail());
            bioInput.setText(helper.getBio());
        }
        // Both photo loads pass empty callbacks, so the user sees nothing when a load fails.
        helper.loadUserAvatar(profileImage, new NitroBase.ActionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        });
        helper.loadCoverImage(coverImage, new NitroBase.ActionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stage one handles the chooser result and crops the picked image into a fixed cache file,
        // Profile.png or Cover.png, so each new crop of the same kind reuses that path. A
        // cancelled chooser or crop falls through both branches and changes nothing, and so does
        // any other request code.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            // Profile crops get a 1:1 ratio and a 1024 size limit; covers get a 2048 limit,
            // withCover, and no fixed ratio.
            if (pickTarget == PhotoTarget.PROFILE)
                UCrop.of(imageUri, Uri.fromFile(new File(getCacheDir(), "Profile.png"))).withMaxResultSize(1024, 1024).withAspectRatio(1,1).start(EditProfileActivity.this);
            else
                UCrop.of(imageUri, Uri.fromFile(new File(getCacheDir(), "Cover.png"))).withMaxResultSize(2048, 2048).withCover(true).start(EditProfileActivity.this);
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Stage two turns the crop output URI into a file path and uploads that file;
            // resetCallback then reloads only the photos.
            try {
                final Uri resultUri = UCrop.getOutput(data);
                File file = new File(ImagePath.fromUri(getBaseContext(), resultUri));

                if (pickTarget == PhotoTarget.PROFILE) helper.uploadProfileImage(file, resetCallback);
                else helper.uploadCoverImage(file, resetCallback);
            } catch (Exception e) {
                // Any exception raised while reading the crop output, resolving its path or
                // starting the upload ends up here. It is logged, and a message is shown to the
                // user.
                e.printStackTrace();
                Log.e("error", e.toString());
                helper.show("\u0645\u0634\u06a9\u0644 \u062f\u0631 \u0628\u0627\u0632\u06af\u0630\u0627\u0631\u06cc \u0639\u06a9\u0633 \u0627\u0632 \u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627!");
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the photos when returning from another activity, such as the chooser, the cropper
        // or the photo viewers opened from this screen; unsaved edits in the fields stay.
        reloadFields = false;
        refreshProfile();
        reloadFields = true;
    }

    /*  Enums   */
    static final class PhotoTarget {
        /**
         * Int constants used as the values of pickTarget.
         */
        public static final int PROFILE = 1;
        public static final int COVER = 2;
    }
}
