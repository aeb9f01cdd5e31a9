/*
 * Draws a loading animation: a fixed logo bitmap over a ring bitmap that turns by 10 degrees about
 * every 80 ms. The view takes its size from the ring image unless the parent gives an exact size.
 * Measuring also creates an off-screen buffer and a canvas for it, which the first draw and the
 * handler paint into. On the first onDraw both images are scaled once. After that, onDraw posts a
 * delayed message, and the handler redraws the rotated ring and calls invalidate, so drawing and
 * message handling keep each other going.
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

/**
 * 加载动画
 */
public class CCBLoadingView1 extends View {

    private Context context;
    private Paint paint;
    private Bitmap loadingLogo;
    private Bitmap loadingRound;
    private int bitmapHeight;
    private int bitmapWidth;
    /**
     * Off-screen bitmap that holds the ring at its current angle; it is created again on every
     * onMeasure.
     */
    private Bitmap buff;
    private Canvas bitmapCanvas;
    private final int MSG_ROUND = 100;
    private int width;
    private int height;
    /**
     * Rotation step; the angle is count times 10, so 36 steps make one full turn.
     */
    private int count = 1;
    private Paint clearPaint;
    /**
     * Stays true until the first onDraw, so the bitmaps are scaled only once.
     */
    private boolean flag = true;

    public CCBLoadingView1(Context context) {
        super(context);
        init(context);
    }

    public CCBLoadingView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * description: 初始化
     *
     * @param context: 上下文环境
     */
    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        loadingLogo = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.loading_logo);
        loadingRound = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.loading_round);

        // The ring's natural size is the size used when measuring and the base for the scale
        // factor.
        bitmapHeight = loadingRound.getHeight();
        bitmapWidth = loadingRound.getWidth();

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        clearPaint = new Paint();
        // With CLEAR, drawPaint wipes the whole buffer to transparent before each new frame.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }


    /**
     * description: 测量宽高，未给出确切尺寸时使用图片尺寸
     *
     * @param widthMeasureSpec,heightMeasureSpec: 宽高测量规则
     * @see View#onMeasure(int, int)
     * @see android.view.View.MeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            width = measureWidth(widthMeasureSpec);
            height = measureHeight(heightMeasureSpec);
            // The buffer must exist before onDraw, which draws into bitmapCanvas; a zero width or
            // height makes createBitmap throw, and that is caught below.
            buff = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(buff);
            setMeasuredDimension(width, height);
        } catch (Exception e) {
            e.printStackTrace();
            // The measured size is still reported even when the buffer could not be made.
            setMeasuredDimension(width, height);
        }

    }

    /**
     * description: 测量View宽度
     *
     * @param widthMeasureSpec: 宽度测量规则
     */
    private int measureWidth(int widthMeasureSpec) {
        int modle = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);

        switch (modle) {
            // 父视图只给出了最大范围
            case MeasureSpec.AT_MOST:
                // The image width is used even if it is larger than the maximum offered; a 200 px
                // ring with at most 150 px offered gives 200.
                size = bitmapWidth;
                break;
            // 表示当前View的宽度已经有确切的数据,此时就直接使用该数据即可
            case MeasureSpec.EXACTLY:
                break;
            // 当前View的宽度未确定
            case MeasureSpec.UNSPECIFIED:
            default:
                size = bitmapWidth;
                break;
        }

        return size;

    }

    /**
     * description: 测量View高度
     *
     * @param heightMeasureSpec: 高度测量规则
     */
    private int measureHeight(int heightMeasureSpec) {
        int modle = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);

        switch (modle) {
            // 父视图只给出了最大范围
            case MeasureSpec.AT_MOST:
                size = bitmapHeight;
                break;
            // 表示当前View的高度已经有确切的数据,此时就直接使用该数据即可
            case MeasureSpec.EXACTLY:
                break;
            // 当前View的高度未确定
            case MeasureSpec.UNSPECIFIED:
            default:
                size = bitmapHeight;
                break;
        }

        return size;
    }

    /**
     * description: 绘制图像
     *
     * @param canvas: 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 将图片等比缩放至控件可容纳的范围
        if (flag) {
            Matrix m = new Matrix();
            //设置缩放比例
            m.setScale((float) width / bitmapWidth, (float) width / bitmapWidth);
            loadingLogo = Bitmap.createBitmap(loadingLogo, 0, 0, loadingLogo.getWidth(),
                    loadingLogo.getHeight(), m, true);
            loadingRound = Bitmap.createBitmap(loadingRound, 0, 0, loadingRound.getWidth(),
                    loadingRound.getHeight(), m, true);
            // The first frame shows the ring without rotation.
            bitmapCanvas.drawBitmap(loadingRound, 0, 0, paint);
            flag = false;
        }
        canvas.drawBitmap(buff, 0, 0, paint);
        canvas.drawBitmap(loadingLogo, 0, 0, paint);
        // Each draw schedules the next step, so the animation runs for as long as the view keeps
        // redrawing.
        handler.sendEmptyMessageDelayed(MSG_ROUND, 80);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ROUND:
                    bitmapCanvas.save();
                    bitmapCanvas.drawPaint(clearPaint);
                    // Because of the post-increment, the first message rotates by 10 degrees and
                    // the next by 20, always about the center of the view.
                    bitmapCanvas.rotate(count++ * 10, width / 2, height / 2);
                    bitmapCanvas.drawBitmap(loadingRound, 0, 0, paint);
                    // invalidate leads to onDraw, which copies the buffer to the screen and posts
                    // the next message.
                    invalidate();
                    // restore removes the rotation, so the next angle is applied from an unrotated
                    // canvas instead of adding to this one.
                    bitmapCanvas.restore();
                    break;
                default:
                    break;
            }
        }
    };
    boolean drawLogo = false;

}
