package com.brarirex.utilities.svg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

/**
 * Draws the app's SVG icons, kept as raw resources.
 */
public class SVGUtils {

    /**
     * The icon of the raw resource as a picture-based drawable.
     */
    public static Drawable getDrawable(Context context, int rawId) {
        return new PictureDrawable(getPicture(context, rawId));
    }

    /**
     * The icon of the raw resource rendered into a bitmap.
     */
    public static BitmapDrawable getBitmapDrawable(Context context, int rawId) {
        Picture picture = getPicture(context, rawId);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(picture.getWidth(), 1), Math.max(picture.getHeight(), 1), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPicture(picture);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Sets the drawable on the view; picture drawables need software drawing.
     */
    public static void setDrawable(ImageView view, Drawable drawable) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setImageDrawable(drawable);
    }

    private static Picture getPicture(Context context, int rawId) {
        try {
            return SVG.getFromResource(context, rawId).renderToPicture();
        } catch (SVGParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
