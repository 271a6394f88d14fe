// Stand-in for the app's modified copy of the uCrop library; the served com.yalantis.ucrop 2.2.0 does the cropping.
package ir.melverex.nitro.Library.Crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The app's crop builder: the served UCrop's, plus withCover, and a result that carries the crop's
 * aspect ratio under the app's own extra (see {@link UCropActivity}).
 */
public class UCrop {

    public static final int REQUEST_CROP = com.yalantis.ucrop.UCrop.REQUEST_CROP;
    public static final String EXTRA_OUTPUT_CROP_ASPECT_RATIO = "Id.CropAspectRatio";

    private final com.yalantis.ucrop.UCrop crop;

    private UCrop(Uri source, Uri destination) {
        crop = com.yalantis.ucrop.UCrop.of(source, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        crop.withAspectRatio(x, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        crop.withMaxResultSize(width, height);
        return this;
    }

    /** A cover photo is cropped wide, at 16:9. */
    public UCrop withCover(boolean cover) {
        if (cover) crop.withAspectRatio(16, 9);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(crop.getIntent(activity).setClass(activity, UCropActivity.class), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return com.yalantis.ucrop.UCrop.getOutput(result);
    }
}
