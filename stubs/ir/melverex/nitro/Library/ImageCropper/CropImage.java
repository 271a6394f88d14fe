// Stand-in for the image picker helper of the Android-Image-Cropper library (not served by any registry).
package ir.melverex.nitro.Library.ImageCropper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CropImage {

    private CropImage() {
    }

    /**
     * A chooser over every camera and gallery app on the device; a gallery's image comes back as the
     * result's data URI, a camera's photo in the capture file (see getPickImageResultUri).
     */
    public static Intent getPickImageChooserIntent(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<Intent> intents = new ArrayList<>();
        addIntents(intents, packageManager, new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, getCaptureImageOutputUri(context)));
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        addIntents(intents, packageManager, gallery);
        Intent target = intents.isEmpty() ? gallery : intents.remove(intents.size() - 1);
        // The chooser title is fixed here; the library takes it from its own string resource, so
        // the title follows the device language.
        Intent chooser = Intent.createChooser(target, "Select source");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[0]));
        return chooser;
    }

    /** The picked image: the result's data URI, or the capture file when a camera answered without one. */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        return data == null || data.getData() == null ? getCaptureImageOutputUri(context) : data.getData();
    }

    private static Uri getCaptureImageOutputUri(Context context) {
        File dir = context.getExternalCacheDir();
        return Uri.fromFile(new File(dir != null ? dir : context.getCacheDir(), "pickImageResult.jpeg"));
    }

    private static void addIntents(List<Intent> intents, PackageManager packageManager, Intent intent) {
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            intents.add(new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name));
        }
    }
}
