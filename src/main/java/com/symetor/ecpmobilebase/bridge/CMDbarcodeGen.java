/*
 * Encodes the given content as a QR code image, saves it as a PNG and returns both the file path
 * and a Base64 copy. With no path it writes to the app temp folder, naming the file from a time
 * stamp. The size defaults to 200 pixels square.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.BitmapHelper;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.TimeHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码
 */
public class CMDbarcodeGen extends BaseCMD {

	public CMDbarcodeGen(Activity context, WebView webview, WebBridge bridge) {
		super(context, webview, bridge);
	}

	@Override
	public String doWork(JSONObject jsonObj) {
		String content=jsonObj.optString("content");
		String imagePath=jsonObj.optString("path");
		int size=jsonObj.optInt("size",200);
		if(CommHelper.checkNull(imagePath)){
			imagePath=EnvironmentHelper.getAppTmpDir().getAbsolutePath()
			    +File.separator+TimeHelper.getCurrentStamp(7)+".png";
		}
		Bitmap map=generateBitmap(content, size, size);
		// Any encoding failure is caught inside generateBitmap and arrives here as null.
		if(map==null){
			return mBridge.buildReturn(false, "生产二维码失败");
		}
		if(BitmapHelper.savePic(map, imagePath,Bitmap.CompressFormat.PNG)){
			JSONObject obj=new JSONObject();
			obj.put("path", imagePath);
			obj.put("base64", BitmapHelper.pngImgToBase64(imagePath));
			return mBridge.buildReturn(true, obj.toString());
		}
		return mBridge.buildReturn(false, "生产二维码失败");
	}

	// 生成二维码
	private Bitmap generateBitmap(String bmStr, int width, int height) {
		QRCodeWriter qrcodeWriter = new QRCodeWriter();
		Map<EncodeHintType, String> ehmap = new HashMap<EncodeHintType, String>();
		ehmap.put(EncodeHintType.CHARACTER_SET, "utf-8");
		try {
			// The UTF-8 character set hint sets how non-ASCII content is encoded.
			BitMatrix matrix = qrcodeWriter.encode(bmStr, BarcodeFormat.QR_CODE, width, height, ehmap);
			// Trimming the encoder's margin and then adding a fixed 4-pixel border makes the final
			// size depend on the code rather than the requested size: a 180x180 trimmed matrix
			// becomes 188x188.
			matrix = deleteWhite(matrix);
			int mwidth = matrix.getWidth();
			int mheight = matrix.getHeight();
			int blank=4;
			int realWidth=mwidth+2*blank;
			int realHeight=mheight+2*blank;
			int[] pixels = new int[realWidth * realHeight];
			Arrays.fill(pixels, 0xFFFFFFFF);
			for (int h = 0; h < mheight; h++) {
				for (int w = 0; w < mwidth; w++) {
					if (matrix.get(w, h)) {
						// The index equals (h + blank) * realWidth + (w + blank), shifting each
						// dark module past the border; 0 is black in RGB_565, and the filled
						// 0xFFFFFFFF is white.
						pixels[h * realWidth + w + blank*realWidth+blank] = 0;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, 0, realWidth, realWidth, realHeight, Bitmap.Config.RGB_565);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private BitMatrix deleteWhite(BitMatrix matrix) {
		// rect holds the left, top, width and height of the area with dark modules; the copy is
		// sized one larger than that and reads each bit offset by the left and top corner.
		int[] rect = matrix.getEnclosingRectangle();
		int resWidth = rect[2] + 1;
		int resHeight = rect[3] + 1;
		BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
		resMatrix.clear();
		for (int i = 0; i < resWidth; i++) {
			for (int j = 0; j < resHeight; j++) {
				if (matrix.get(i + rect[0], j + rect[1])) {
					resMatrix.set(i, j);
				}
			}
		}
		return resMatrix;
	}
}
