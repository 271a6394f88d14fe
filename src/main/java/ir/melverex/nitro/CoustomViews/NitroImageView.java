/*
 * A rounded image view that scales each bitmap to the view's width while keeping its aspect ratio.
 * The resize is posted to the view's queue, so getWidth is read on a later pass rather than at the
 * moment of the call. If resizing throws, the bitmap is set unscaled.
 */
package ir.melverex.nitro.CoustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;
import ir.melverex.nitro.NitroBase;

public class NitroImageView extends RoundedImageView {
    public NitroImageView(Context context) {
        super(context);
    }

    public NitroImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NitroImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(final Bitmap imgBitmap) {
        // A null bitmap is ignored, leaving the current image in place.
        if (imgBitmap != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        float bitmapWidth = getWidth();
                        // Float division keeps the ratio. A 600-pixel-wide view and a 300x200
                        // bitmap give 600 / 300 * 200 = 400, so the bitmap is resized to 600x400.
                        float bitmapHeight = bitmapWidth / imgBitmap.getWidth() * imgBitmap.getHeight();
                        if (!(bitmapWidth < 0.0f) && !(bitmapHeight < 0.0f)) {
                            NitroImageView.super.setImageBitmap(NitroBase.getResizedBitmap(imgBitmap, (int) bitmapWidth, (int) bitmapHeight));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            NitroImageView.super.setImageBitmap(imgBitmap);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
