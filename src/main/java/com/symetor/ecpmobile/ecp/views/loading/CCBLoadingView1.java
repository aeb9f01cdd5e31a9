/*
 * Draws a loading spinner: a ring image that turns in 10-degree steps under a logo image that
 * stays still. Both images are decoded once in init. The view's size comes from the ring image
 * unless the parent fixes it, and onMeasure creates an offscreen buffer that the ring is drawn
 * into. onDraw paints the buffer and the logo, then schedules a handler message 80 ms later. The
 * handler draws the rotated ring into the buffer and invalidates, so onDraw and the handler keep
 * each other running.
 */
package com.symetor.ecpmobile.ecp.views.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.symetor.ecpmobile.ecp.R;

/**
 * 旋转加载动画view
 */
public class CCBLoadingView1 extends View {

    private Context context;

    public CCBLoadingView1(Context context) {
        super(context);
        init(context);
    }

    public CCBLoadingView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private Paint paint;
    private Paint clearPaint;

    private Bitmap buff;
    private Canvas bitmapCanvas;
    private Bitmap loadingRound;
    private Bitmap loadingLogo;
    private int width;
    private int height;
    private int bitmapWidth;
    private int bitmapHeight;

    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        loadingLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_logo);
        loadingRound = (BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_round));
        // The ring's natural size drives measureWidth, measureHeight and the scale factor in
        // onDraw; the logo's own size is never read here.
        bitmapHeight = loadingRound.getHeight();
        bitmapWidth = loadingRound.getWidth();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2.0f);
        paint.setAntiAlias(true);

        clearPaint = new Paint();
        // CLEAR mode sets every pixel it touches to transparent, which the handler uses to erase
        // the previous ring frame before drawing the next.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {
            width = measureWidth(widthMeasureSpec);
            height = measureHeight(heightMeasureSpec);
            // A new buffer the size of the view is made on each measure pass, and the ring is
            // rotated into it rather than onto the screen canvas. If createBitmap throws, for
            // example for a zero width or height, the catch still reports the size and buff keeps
            // its earlier value.
            buff = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(buff);
            setMeasuredDimension(width, height);

        } catch (Exception e) {
            e.printStackTrace();
            setMeasuredDimension(width, height);
        }
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Only an EXACTLY spec uses the parent's size; AT_MOST and UNSPECIFIED both take the ring
        // image's natural height.
        if (specMode == MeasureSpec.AT_MOST) {
            result = bitmapHeight;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = bitmapHeight;
        }
        return result;
    }

    /**
     * 测量宽度
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.AT_MOST) {
            result = bitmapWidth;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = bitmapWidth;
        }
        return result;
    }

    private boolean flag = true;
    private int count = 1;
    private final int MSG_ROUND = 100;

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a buffer, because onMeasure has not run or its creation failed, nothing is drawn
        // and no further frame is scheduled.
        if (buff == null) {
            return;
        }

        // Runs once. Both images are scaled on both axes by width divided by the ring's natural
        // width, so the view height plays no part: a 100-pixel ring in a 200-pixel-wide view is
        // scaled by 2.0 both ways. The scaled ring is then drawn unrotated as the first frame.
        if (flag) {
            Matrix matrix = new Matrix();
            matrix.setScale((float) width / bitmapWidth,
                    (float) width / bitmapWidth);
            loadingLogo = Bitmap.createBitmap(loadingLogo, 0, 0,
                    loadingLogo.getWidth(), loadingLogo.getHeight(), matrix, true);
            loadingRound = Bitmap.createBitmap(loadingRound, 0, 0,
                    loadingRound.getWidth(), loadingRound.getHeight(), matrix, true);
            bitmapCanvas.drawBitmap(loadingRound, 0f, 0f, paint);
            flag = false;
        }
        canvas.drawBitmap(buff, 0f, 0f, paint);
        // The logo is drawn over the buffer and is never rotated.
        canvas.drawBitmap(loadingLogo, 0f, 0f, paint);
        // Each draw queues the next rotation step 80 ms later, about 12 frames per second.
        handler.sendEmptyMessageDelayed(MSG_ROUND, 80);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ROUND) {
                // save and restore keep rotations from piling up on bitmapCanvas, so each frame's
                // angle comes only from count, pivoting on the view centre: count 1 gives 10
                // degrees, count 36 a full turn, and count 37 the same pose as count 1.
                bitmapCanvas.save();
                bitmapCanvas.drawPaint(clearPaint);
                bitmapCanvas.rotate(count++ * 10, width / 2, height / 2);
                bitmapCanvas.drawBitmap(loadingRound, 0f, 0f, paint);
                // invalidate leads to onDraw, which schedules the next message and so continues
                // the loop.
                invalidate();
                bitmapCanvas.restore();
            }
        }
    };

    boolean drawLogo = false;

}
