/*
 * Redraws a bitmap into a new bitmap of a fixed size and pixel config.
 */
package hyl.xsdk.sdk.api.android.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 位图工具
 */
public class XBitmapUtils {

    /**
     * 把位图缩放到 width*height, 按 config 生成新位图 (透明处为白底)
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int width, int height, Bitmap.Config config) {
        Bitmap out = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(out);
        // The canvas is filled white first, so transparent areas of the source come out white in
        // the result.
        canvas.drawColor(Color.WHITE);
        // A null source rect takes the whole source and stretches it over the full target,
        // ignoring aspect ratio. The filter flag smooths the scaling.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
