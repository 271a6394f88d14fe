// Stand-in for the crop screen of the app's modified uCrop copy: the served com.yalantis.ucrop 2.2.0 screen, answering with the app's extra.
package ir.melverex.nitro.Library.Crop;

import android.content.Intent;
import android.net.Uri;

public class UCropActivity extends com.yalantis.ucrop.UCropActivity {

    @Override
    protected void setResultUri(Uri uri, float resultAspectRatio, int imageWidth, int imageHeight) {
        setResult(RESULT_OK, new Intent()
                .putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, uri)
                .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, resultAspectRatio)
                .putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, imageWidth)
                .putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, imageHeight));
    }
}
