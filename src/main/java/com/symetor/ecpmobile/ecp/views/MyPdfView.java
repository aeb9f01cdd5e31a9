/*
 * Extends PDFView to paint a tiled, tilted text watermark of a user name and user id over the
 * rendered pages. setUser stores the two strings and measures them with the paint p. onDraw
 * records the view size, lets PDFView draw, then calls drawWaterMark when either string is
 * non-empty, which repeats both strings across a grid rotated by -30 degrees. getWaterMarkTextBmp
 * separately draws two strings along a diagonal into a fixed 280 by 260 bitmap and returns it, or
 * null if anything throws.
 */
package com.symetor.ecpmobile.ecp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.barteksc.pdfviewer.PDFView;

public class MyPdfView extends PDFView {

    private Paint p;
    private String userName = "";
    private String userId = "";
    private Context context;

    public MyPdfView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        p = new Paint();
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setAntiAlias(true);
        p.setColor(Color.GRAY);
        // Alpha 60 of 255 keeps the watermark translucent over the page content.
        p.setAlpha(60);
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.LEFT);
        p.setTextSize(40);
    }


    /**
     * A null argument keeps the earlier value, so one string can change alone; both widths are
     * measured again on every call.
     */
    public void setUser(String userName, String userId) {
        if (userName != null) {
            this.userName = userName;
        }
        if (userId != null) {
            this.userId = userId;
        }
        userNameWidth = p.measureText(this.userName);
        // Taken as the name's average character width, for example 300 px over 6 characters gives
        // 50.
        textHeight = userNameWidth / this.userName.length();
        userIdWidthId = p.measureText(this.userId);
    }

    private float textHeight;
    private float userNameWidth;
    private float userIdWidthId;


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public Bitmap getWaterMarkTextBmp(
            String markstr1, String markstr2, int bitmapWidth, int bitmapHeight) {
        try {
            Bitmap icon = Bitmap.createBitmap(280, 260, Bitmap.Config.ARGB_8888);

            Canvas mCanvas = new Canvas(icon);
            mCanvas.drawColor(Color.TRANSPARENT);

            Paint paint = new Paint();
            paint.setColor(Color.GRAY);
            paint.setAlpha(60);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(40);

            Path path = new Path();
            // The line rises from (40,160) to (240,0); a vOffset of -20 puts markstr1 above it and
            // 20 puts markstr2 below it.
            path.moveTo(40, 160);
            path.lineTo(240, 0);


            if (markstr1 != null)// 名字不为空 则绘制
            {
                mCanvas.drawTextOnPath(markstr1, path, 0, -20, paint);
            }


            if (markstr2 != null) {
                mCanvas.drawTextOnPath(markstr2, path, 0, 20, paint);
            }


            mCanvas.save(Canvas.ALL_SAVE_FLAG);
            mCanvas.restore();

            BitmapDrawable shadowDrawable = new BitmapDrawable(context.getResources(), icon);
            shadowDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            shadowDrawable.setDither(true);
            Bitmap bm = shadowDrawable.getBitmap();

            return bm;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }


    private void drawText(Canvas canvas, String text, float x, float y, Paint paint, float angle) {
        // Rotates around (x, y) and undoes it afterwards so the canvas is left unrotated for the
        // next call; an angle of 0 skips both.
        if (angle != 0) {
            canvas.rotate(angle, x, y);
        }
        canvas.drawText(text, x, y, paint);
        if (angle != 0) {
            canvas.rotate(-angle, x, y);
        }
    }

    private void drawWaterMark(Canvas canvas) {
        // 获取文字高度
        Paint.FontMetrics fm = p.getFontMetrics();
        // 变量count存放绘制的个数
        float x = 40 + 0.5f * (Math.max(userNameWidth, userIdWidthId));
        // Scales the step by the view's aspect: width 1080, height 1920 and x 190 give 1920 /
        // (1080 / 190) ≈ 337.8, then 10 is added.
        float y = height * 1.0f / ((width * 1.0f) / x);
        y += 10;
        // Line spacing is the text's top-to-descent height plus 2, enlarged by 10%; the id is
        // drawn 100 - wid below the name.
        float wid = (float) Math.ceil(fm.descent - fm.top) + 2;
        wid *= 1.1f;
        int maxY = height * 2;
        int count = 0;
        // Each column also shifts its strings right by count * x and up by count * y. Rows run
        // every 280 px from 200 to twice the view height.
        for (int x_step = 20; x_step < width; x_step += x, count++) {
            for (float y_step = 200; y_step <= maxY; y_step += 280) {

                drawText(canvas, userName, x_step + count * x,
                        y_step - count * y, p, -30);
                drawText(canvas,
                        userId, x_step
                                + count * x,
                        y_step + 100
                                - wid
                                - count * y,
                        p, -30);


            }
        }

    }


    private int height;
    private int width;


    @Override
    protected void onDraw(Canvas canvas) {
        // Stored before drawing because drawWaterMark reads these fields.
        height = getHeight();
        width = getWidth();
        super.onDraw(canvas);

        if (!TextUtils.isEmpty(userName) || !TextUtils.isEmpty(userId)) {
            drawWaterMark(canvas);
        }


    }
}
