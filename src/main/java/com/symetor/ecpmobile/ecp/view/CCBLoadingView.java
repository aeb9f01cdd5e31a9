/*
 * Shows a loading overlay: a ring of white dots appears one at a time clockwise from the top,
 * turns a few steps, then a centred logo shrinks and two lines of text appear beneath it.
 * onSizeChanged builds an offscreen bitmap and a scaled logo, then starts a chain of Handler
 * messages. Each message step draws into that bitmap or sets position fields and flags, then
 * queues the next step. onDraw only composites the result, so each layout field must be set before
 * its flag turns on.
 */
package com.symetor.ecpmobile.ecp.view;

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
import com.symetor.ecpmobilecore.util.CommHelper;

public class CCBLoadingView extends View implements View.OnClickListener {

    private int width;
    private int height;
    private Bitmap buf;
    private Canvas bitmapCanvas;
    private Paint paint;
    /**
     * Angular step in degrees; 360 / degree gives a ring of 48 dots.
     */
    private float degree = 7.5f;
    /**
     * Counts down from 0 as dots are added; each step moves the next dot 7.5 degrees around the
     * ring.
     */
    private int currentPoint = 0;
    private Bitmap logo;
    private Context context;
    private boolean drawLogo;
    private int logoStartX;
    private int logoStartY;
    private boolean rotate;
    private int textStartX;
    private int textStartY;
    private Paint loadingTextPaint;
    private int textLoadingStartX;
    private int textLoadingStartY;
    private Paint clearPaint;

    private boolean drawText;
    private boolean isDrawLadingText;

    /**
     * Codes for the animation steps handled below.
     */
    private final int MSG_DRAW_CIRCCLE = 1;
    private final int MSG_ROTATE = 2;
    private final int MSG_DRAW_LOGO = 3;
    private final int MSG_SCALE = 4;
    private final int MSG_DRAW_TEXT = 5;
    private final int MSG_DRAWLOADING_TEXT = 6;



    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DRAW_CIRCCLE:// 加载球逐个出现
                    // Runs for currentPoint 0 down to -48, which is 49 dots. The angle (15 *
                    // currentPoint) * PI / 360 moves 7.5 degrees per step, so dot -48 lands on dot
                    // 0. Adding PI / 2 starts at the top, and falling angles with the minus in y
                    // move clockwise on screen.
                    if (currentPoint >= -360 / degree) {// 球还没全部画完
                        int d;
                        // Ring radius is 2/5 of the shorter side and dot radius 1/20 of that; a
                        // 500x800 view gives d = 200 and dots of radius 10.
                        if (width < height) {
                            d = 2 * width / 5;
                        } else {
                            d = 2 * height / 5;
                        }
                        bitmapCanvas.drawCircle((float) (width / 2 + d * Math.cos(((degree * currentPoint * 2) * Math.PI) / 360 + Math.PI / 2)), (float) (height / 2 - d * Math.sin(((degree * currentPoint * 2) * Math.PI) / 360 + Math.PI / 2)), d / 20, paint);
                        handler.sendEmptyMessageDelayed(MSG_DRAW_CIRCCLE, 10);
                        currentPoint = currentPoint - 1;
                        invalidate();
                    } else {
                        // The logo shows at once, and rotation starts 100 ms later.
                        handler.sendEmptyMessage(MSG_DRAW_LOGO);
                        handler.sendEmptyMessageDelayed(MSG_ROTATE, 100);
                    }
                    break;

                case MSG_ROTATE:// 加载球旋转
                    int d1;
                    if (width < height) {
                        d1 = 2 * width / 5;
                    } else {
                        d1 = 2 * height / 5;
                    }

                    //旋转
                    bitmapCanvas.save();
                    // The angle is absolute, not added up, because restore undoes it each frame:
                    // rotateTimes 1 to 5 gives 3.75 to 18.75 degrees. The buffer is cleared first,
                    // so each frame redraws all 48 dots at the new angle.
                    bitmapCanvas.rotate((degree / 2) * rotateTimes, width / 2, height / 2);
                    bitmapCanvas.drawPaint(clearPaint);
                    for (int i = 0; i < 360 / degree; i++) {
                        bitmapCanvas.drawCircle((float) (width / 2 + d1 * Math.cos(((degree * i * 2) * Math.PI) / 360 + Math.PI / 2)), (float) (height / 2 - d1 * Math.sin(((degree * i * 2) * Math.PI) / 360 + Math.PI / 2)), d1 / 20, paint);
                    }
                    bitmapCanvas.restore();
                    invalidate();
                    // Post-increment means frames run for rotateTimes 1 through 5; after the
                    // fifth, scaling runs instead of another frame.
                    if (rotateTimes++ < 5) {
                        handler.sendEmptyMessageDelayed(MSG_ROTATE, 100);
                    } else {
                        handler.sendEmptyMessage(MSG_SCALE);
                    }
                    break;
                case MSG_DRAW_LOGO:// 加载logo
                    drawLogo = true;
                    // Centres the logo in the view using its current size.
                    logoStartX = (width / 2) - (logo.getWidth() / 2);
                    logoStartY = (height / 2) - (logo.getHeight() / 2);
                    invalidate();
                    break;

                case MSG_SCALE:// 缩放logo
                    Matrix m = new Matrix();
                    m.setScale(2.0f / 3, 2.0f / 3);
                    logo = Bitmap.createBitmap(logo, 0, 0,
                            logo.getWidth(), logo.getHeight(), m, true);
                    // Only X is recentred. logoStartY keeps the old top, so the smaller logo sits
                    // higher than centre, and the text placed below it moves up with it.
                    logoStartX = (width / 2) - (logo.getWidth() / 2);
                    invalidate();

                    handler.sendEmptyMessage(MSG_DRAW_TEXT);
                case MSG_DRAW_TEXT:// 加载文字

                    drawText = true;
                    int d2;
                    if (width < height) {
                        // d2 is the ring radius less 15 px. For a 500x800 view d2 = 185, so the
                        // title starts 37 px below the logo, and 61 goes through CommHelper.px2sp
                        // as its size.
                        d2 = 2 * width / 5 - 15;
                    } else {
                        d2 = 2 * height / 5 - 15;
                    }
                    textStartY = logoStartY + logo.getHeight() + d2/5;
                    paint.setTextSize(CommHelper.px2sp(context, d2 / 3));
                    double x = paint.measureText("示例公司员工渠道");
                    // Centres the title horizontally from its measured width.
                    textStartX = (int) (width / 2 - x / 2);
                    invalidate();

                    loadingTextPaint.setTextSize(CommHelper.px2sp(context, d2 / 4));
                    textLoadingStartX = (int) (width / 2 -  loadingTextPaint.measureText("加载中....")/ 2);
                    // The loading line sits x / 7 below the title, using the title's measured
                    // width as the vertical offset.
                    textLoadingStartY = logoStartY + logo.getHeight() + d2/5 + (int) x / 7;

                    handler.sendEmptyMessage(MSG_DRAWLOADING_TEXT);
                    break;
                case MSG_DRAWLOADING_TEXT:
                    isDrawLadingText = true;
                    invalidate();
                    break;
            }
        }

    };

    /**
     * Frame counter for MSG_ROTATE; it starts at 1, so the first rotation frame is already turned.
     */
    private int rotateTimes = 1;

    public CCBLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CCBLoadingView(Context context) {
        super(context);
        init(context);

    }

    public CCBLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    /**
     * Sets up white anti-aliased paints for the dots and title and for the loading line, plus a
     * CLEAR-mode paint that wipes the buffer to transparent.
     */
    private void init(Context context) {
        this.context = context;
        this.paint = new Paint();
        this.loadingTextPaint = new Paint();
        this.paint.setColor(Color.WHITE);
        this.paint.setStrokeWidth(2);
        this.paint.setAntiAlias(true);


        this.loadingTextPaint.setColor(Color.WHITE);
        this.loadingTextPaint.setStrokeWidth(2);
        this.loadingTextPaint.setAntiAlias(true);

        this.clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Registering the empty onClick makes the view clickable, so taps on the overlay are
        // consumed here.
        setOnClickListener(this);
    }

    /**
     * 获取控件的大小
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Uses the measured size rather than w and h. The buffer is ARGB_8888, so cleared areas
        // stay transparent over the dim fill.
        this.width = getMeasuredWidth();
        this.height = getMeasuredHeight();
        this.buf = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        //获取资源图片原始大小
        Bitmap temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        int tempWidth = temp.getWidth();
        int tempHeight = temp.getHeight();
        float scaleX;
        float scaleY;

        if (width < tempWidth) {
            scaleX = (float) width / tempWidth;
        } else {
            scaleX = (float) width / tempWidth;
        }
        if (height > tempHeight) {
            scaleY = (float) height / tempHeight;
        } else {
            scaleY = (float) height / tempHeight;
        }
        float scale;
        // Logo scale is 4/7 of the ratio between the view's shorter side and the logo's matching
        // side. A 700-wide portrait view with a 350-wide logo gives 2 * 4 / 7, so the logo becomes
        // 400 px wide, inside the 560 px ring.
        if (width < height) {
            scale = 4f * scaleX / 7;
        } else {
            scale = 4f * scaleY / 7;
        }

        //对图片缩放
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        logo = Bitmap.createBitmap(temp, 0, 0, tempWidth, tempHeight, m, true);
        this.bitmapCanvas = new Canvas(buf);
        // The animation starts only after the buffer canvas exists, because every step draws into
        // it.
        handler.sendEmptyMessage(MSG_DRAW_CIRCCLE);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Alpha 0x80 darkens whatever is behind the view by half before the dots are drawn.
        canvas.drawARGB(0x80, 0x00, 0x00, 0x00);
        canvas.drawBitmap(buf, 0, 0, paint);
        if (drawLogo) {
            canvas.drawBitmap(logo, logoStartX, logoStartY, paint);
        }
        if (drawText) {
            canvas.drawText("示例公司员工渠道", textStartX, textStartY, paint);
        }

        if (isDrawLadingText) {
            canvas.drawText("加载中....", textLoadingStartX, textLoadingStartY, loadingTextPaint);
        }
    }

    @Override
    public void onClick(View v) {

    }

}
