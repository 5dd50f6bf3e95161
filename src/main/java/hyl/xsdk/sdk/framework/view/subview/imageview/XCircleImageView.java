/*
 * Draws the image clipped to the largest circle centred in the view. E.g. a 200x100 view shows a
 * circle of radius 50 around (100, 50).
 */
package hyl.xsdk.sdk.framework.view.subview.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形显示的 ImageView (头像): 图片裁成View中心的内切圆
 */
public class XCircleImageView extends ImageView {

    private final Path circle = new Path();

    public XCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // Saving before the clip and restoring after keeps the circle from clipping anything drawn
        // later on the same canvas.
        int save = canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
