/*
 * Draws a full-screen loading overlay that animates in stages through a chain of Handler messages,
 * which starts once the view has a size. onSizeChanged scales the logo and creates an offscreen
 * bitmap. The handler then draws a ring of dots into that bitmap one at a time, shows the logo,
 * turns the ring a few steps, shrinks the logo and lays out two text lines. Each stage sets
 * positions or flags and calls invalidate. onDraw then paints a half-transparent black layer, the
 * bitmap, and whichever of the logo and texts are flagged.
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
import com.symetor.ecpmobilecore.util.CommHelper;

public class CCBLoadingView extends View implements View.OnClickListener {

    private Paint paint;
    private Paint clearPaint;
    private Paint loadingTextPaint;

    /**
     * Angle step between the 48 dot positions on the ring, 7.5 degrees; the rotation steps use
     * half of it.
     */
    private float degree = 360f / 48;
    /**
     * Index of the next dot in the first ring pass; it counts down from 0 to -48, so the dot angle
     * decreases.
     */
    private int currentPoint = 0;
    private Bitmap buf;
    private Canvas bitmapCanvas;

    private int width, height;

    private final int MSG_DRAW_CIRCCLE = 1;
    private final int MSG_ROTATE = 2;
    private final int MSG_DRAW_LOGO = 3;
    private final int MSG_SCALE = 4;
    private final int MSG_DRAW_TEXT = 5;
    private final int MSG_DRAWLOADING_TEXT = 6;

    private boolean drawLogo;
    private boolean drawText;
    private boolean isDrawLadingText;
    private int logoStartX, logoStartY, textStartX, textStartY, textLoadingStartX, textLoadingStartY;
    /**
     * Rotation step counter running from 1 to 5; the turn is cumulative from the start, 3.75
     * degrees after step 1 and 18.75 after step 5.
     */
    private int rotateTimes = 1;

    private Bitmap logo;

    private Context context;

    private boolean rotate;

    @Override
    public void onClick(View v) {
    }

    /**
     * 在代码中new对象时用这种方式
     *
     * @param context
     */
    public CCBLoadingView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 在布局文件中使用时用这种方式，第2个参数是布局中的属性
     *
     * @param context
     * @param attrs
     */
    public CCBLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 带默认样式属性时用这种方式
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public CCBLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        loadingTextPaint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        loadingTextPaint.setColor(Color.WHITE);
        loadingTextPaint.setStrokeWidth(2);
        loadingTextPaint.setAntiAlias(true);
        clearPaint = new Paint();

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Setting a listener makes the view clickable, so taps on the overlay are consumed by the
        // empty onClick instead of reaching views beneath it.
        setOnClickListener(this);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.width = getMeasuredWidth();
        this.height = getMeasuredHeight();
        // The ring is kept in this view-sized bitmap between frames, so onDraw only has to copy
        // it.
        buf = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Bitmap orgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        int orgW = orgBitmap.getWidth();
        int orgH = orgBitmap.getHeight();
        // f1 and f2 are the view's width and height over the logo's. Example: width 700 and logo
        // width 100 give f1 = 7 and a portrait scale of 4.
        float f1 = (float) width / (float) orgW;
        float f2 = (float) height / (float) orgH;
        float scale;

        // Portrait scales by the width ratio and otherwise by the height ratio, so the logo spans
        // 4/7 of that side; a 700-wide view and a 100-wide logo give a 400-pixel-wide logo.
        if (width < height) {
            scale = f1 * 4.0f / 7.0f;
        } else {
            scale = f2 * 4.0f / 7.0f;
        }

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        logo = Bitmap.createBitmap(orgBitmap, 0, 0, orgW, orgH, matrix, true);
        bitmapCanvas = new Canvas(buf);
        // Sent only after buf, logo and bitmapCanvas exist, since every stage draws with them.
        handler.sendEmptyMessage(MSG_DRAW_CIRCCLE);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dims whatever lies under the view before the ring, logo and texts are drawn on top.
        canvas.drawARGB(128, 0, 0, 0);
        canvas.drawBitmap(buf, 0, 0, paint);
        if (drawLogo) {
            canvas.drawBitmap(logo, logoStartX, logoStartY, paint);
        }
        if (drawText) {
            canvas.drawText("建设银行员工渠道", textStartX, textStartY, paint);
        }

        if (isDrawLadingText) {
            canvas.drawText("加载中....", textLoadingStartX, textLoadingStartY, loadingTextPaint);
        }
    }

    /**
     * Built without an explicit Looper, so messages run on the thread that constructs the view,
     * normally the UI thread, where invalidate is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_DRAW_CIRCCLE:
                    // Draws one dot every 10 ms for currentPoint 0 down to -48, which is 49 dots;
                    // the last one lands on the first at a full turn. After that the logo shows at
                    // once and rotation starts 100 ms later.
                    if (-48 <= currentPoint) {
                        // The ring radius is 2/5 of the shorter side and each dot's radius is 1/20
                        // of that; width 700 and height 1200 give a radius of 280 and dots of
                        // radius 14.
                        int radius = width < height ? width * 2 / 5 : height * 2 / 5;
                        // Adding PI/2 puts point 0 at top centre, and y is subtracted because
                        // screen y grows downward; with the sizes above, point 0 is at (350, 320).
                        bitmapCanvas.drawCircle((float) (width / 2 + radius * Math.cos(degree * currentPoint * 2 * Math.PI / 360 + Math.PI / 2)),
                                (float) (height / 2 - radius * Math.sin(degree * currentPoint * 2 * Math.PI / 360 + Math.PI / 2)),
                                radius / 20,
                                paint);
                        handler.sendEmptyMessageDelayed(MSG_DRAW_CIRCCLE, 10);
                        currentPoint--;
                        invalidate();
                    } else {
                        handler.sendEmptyMessage(MSG_DRAW_LOGO);
                        handler.sendEmptyMessageDelayed(MSG_ROTATE, 100);
                    }
                    break;
                case MSG_ROTATE:
                    int radius = width < height ? width * 2 / 5 : height * 2 / 5;
                    bitmapCanvas.save();
                    // The rotation pivots on the view centre and is undone by restore, so each
                    // step's angle is measured from the unrotated ring.
                    bitmapCanvas.rotate((float) (degree / 2.0f * rotateTimes), width / 2, height / 2);
                    // Clearing the whole bitmap first keeps the previous ring position from
                    // showing.
                    bitmapCanvas.drawPaint(clearPaint);
                    for (int i = 0; i < 48; i++) {
                        bitmapCanvas.drawCircle((float) (width / 2 + radius * Math.cos(degree * i * 2 * Math.PI / 360 + Math.PI / 2)),
                                (float) (height / 2 - radius * Math.sin(degree * i * 2 * Math.PI / 360 + Math.PI / 2)),
                                radius / 20,
                                paint);
                    }
                    bitmapCanvas.restore();
                    invalidate();
                    // The post-increment compares the old value: steps 1 to 4 schedule another
                    // turn, and step 5 hands over to MSG_SCALE, giving five turns in all.
                    if (rotateTimes++ < 5) {
                        handler.sendEmptyMessageDelayed(MSG_ROTATE, 100);
                    } else {
                        handler.sendEmptyMessage(MSG_SCALE);
                    }
                    break;
                case MSG_DRAW_LOGO:
                    // These draw flags are only ever set, so once shown the logo and texts stay
                    // visible.
                    drawLogo = true;
                    logoStartX = width / 2 - logo.getWidth() / 2;
                    logoStartY = height / 2 - logo.getHeight() / 2;
                    invalidate();

                    break;
                case MSG_SCALE:
                    Matrix matrix = new Matrix();
                    float scale = 2.0f / 3.0f;
                    matrix.setScale(scale, scale);
                    // Shrinks the current logo to 2/3 and recentres only x. The top edge stays put
                    // and the bottom moves up, leaving room for the text.
                    logo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), matrix, true);
                    logoStartX = width / 2 - logo.getWidth() / 2;
                    invalidate();

                    handler.sendEmptyMessage(MSG_DRAW_TEXT);
                    // continues into MSG_DRAW_TEXT
                case MSG_DRAW_TEXT:
                    drawText = true;
                    // textH is the ring radius minus 15; a radius of 280 gives 265, which means a
                    // 53-pixel gap below the logo, a title size from 88 px and a loading-text size
                    // from 66 px.
                    int textH = (width < height ? width : height) * 2 / 5 - 15;
                    textStartY = logoStartY + logo.getHeight() + textH / 5;

                    paint.setTextSize(CommHelper.px2sp(context,textH/3));
                    double textLen = paint.measureText("建设银行员工渠道");

                    // Shifting left by half the measured width centres the title.
                    textStartX = (int) ((width / 2 - textLen / 2));

                    invalidate();

                    loadingTextPaint.setTextSize(CommHelper.px2sp(context, textH/4));

                    textLoadingStartX =(int)(width / 2 -  loadingTextPaint.measureText("加载中....") / 2);
                    // The loading line sits below the title baseline by a seventh of the title's
                    // measured width, not its height.
                    textLoadingStartY = logoStartY + logo.getHeight() + textH / 5+(int)textLen / 7;

                    handler.sendEmptyMessage(MSG_DRAWLOADING_TEXT);
                    break;
                case MSG_DRAWLOADING_TEXT:
                    isDrawLadingText = true;
                    invalidate();
                    break;
            }
        }
    };
}
