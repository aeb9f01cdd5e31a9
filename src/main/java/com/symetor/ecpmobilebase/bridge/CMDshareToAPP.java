/*
 * Shares text, pictures, music, video or web pages to WeChat through its open SDK, driven either
 * by a JSON command from the web page or by the static share entry. doWork and share read the app
 * id from GlobalDataHelper, create and register an IWXAPI, then pick a sender by msgType. Text is
 * sent on the calling thread. The four media senders parse msg as a JSON object on a new thread,
 * download a thumbnail, scale it to THUMB_SIZE, encode it with bmpToByteArray and post a
 * SendMessageToWX request whose scene comes from shareType.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.cache.GlobalDataHelper;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.net.URL;

public class CMDshareToAPP extends BaseCMD {
	public CMDshareToAPP(Activity mContext, WebView mWebView, WebBridge mBridge) {
		super(mContext, mWebView, mBridge);
	}

	@Override
	public String doWork(JSONObject json) {
		// shareType selects the WeChat scene, "WXSceneSession" or "WXSceneTimeline"; msgType
		// selects the sender; msg is plain text for "text" and a JSON object string for every
		// other type.
		String shareType = json.optString("shareType");
		String msgType = json.optString("msgType");
		final String msg = json.optString("msg");

		try {
			// 将该app注册到微信
			IWXAPI wxSuapi = WXAPIFactory.createWXAPI(mContext,
					GlobalDataHelper.getInstance().getString("WEI_XIN_APP_ID"), false);
			// Registration uses the same id as createWXAPI, and both read it on each call, so a
			// changed WEI_XIN_APP_ID takes effect on the next share.
			wxSuapi.registerApp(GlobalDataHelper.getInstance().getString("WEI_XIN_APP_ID"));
			if ("text".equals(msgType)) {

				sendText(msg, wxSuapi, shareType);
			} else if ("picture".equals(msgType)) {
				sendPic(msg, wxSuapi, shareType);
			} else if ("voice".equals(msgType)) {
				sendVoice(msg, wxSuapi, shareType);
			} else if ("video".equals(msgType)) {
				sendVideo(msg, wxSuapi, shareType);
			} else if ("url".equals(msgType)) {
				sendUrl(msg, wxSuapi, shareType);
			} else {
				// An unknown or empty msgType sends nothing and reports failure.
				return mBridge.buildReturn(false, "");
			}
		} catch (Throwable t) {
			// Throwable is caught, so errors such as a missing SDK class or a failed registration
			// become a false result instead of escaping to the bridge.
			t.printStackTrace();
			DefalutLogger.getInstance().OnError("share failed:" + t.getMessage());
			return mBridge.buildReturn(false, "");
		}
		// Media senders run on their own threads and only log their errors, so success here covers
		// creating the API and starting the send, not delivery.
		return mBridge.buildReturn(true, "");
	}

	/**
	 * Builds a web page share from the msg keys title, content, imageUrl and the required pageUrl;
	 * getString throws when pageUrl is absent, the outer catch logs it and nothing is sent.
	 */
	private static void sendUrl(final String msg, final IWXAPI wxSuapi, final String shareType) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(msg);
					String title = json.optString("title");
					String content = json.optString("content");
					String imageUrl = json.optString("imageUrl");
					String url = json.getString("pageUrl");

					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = url;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = title;
					msg.description = content;

					// The thumbnail is optional: a bad imageUrl, a failed download or an
					// undecodable image lands in this inner catch, and the page is still shared
					// without thumbData.
					try {
						URL u = new URL(imageUrl);
						Bitmap bmp = BitmapFactory.decodeStream(u.openStream());
						// Scaling to a THUMB_SIZE square ignores the aspect ratio, e.g. a 600x300
						// image becomes 150x150; bmp is recycled right after because only the
						// scaled copy is kept.
						Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);

						bmp.recycle();
						if (thumb != null) {
							msg.thumbData = bmpToByteArray(thumb, true);
						}
					} catch (Exception e) {
						DefalutLogger.getInstance().OnError("sendUrl():" + e.getMessage());
					}

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					// Any other shareType leaves scene at the Req default.
					if ("WXSceneSession".equals(shareType)) {
						req.scene = SendMessageToWX.Req.WXSceneSession;
					} else if ("WXSceneTimeline".equals(shareType)) {
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}
					wxSuapi.sendReq(req);
				} catch (Exception e) {
					DefalutLogger.getInstance().OnError("sendUrl():" + e.getMessage());
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Same flow as sendUrl, with the keys title, content, image and the required videoUrl, and a
	 * "video" transaction prefix.
	 */
	private static void sendVideo(final String msg, final IWXAPI wxSuapi, final String shareType) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(msg);
					String title = json.optString("title");
					String content = json.optString("content");
					String image = json.optString("image");
					String videoUrl = json.getString("videoUrl");

					WXVideoObject video = new WXVideoObject();
					video.videoUrl = videoUrl;
					WXMediaMessage msg = new WXMediaMessage(video);
					msg.title = title;
					msg.description = content;

					try {
						URL u = new URL(image);
						Bitmap bmp = BitmapFactory.decodeStream(u.openStream());
						Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);

						bmp.recycle();
						if (thumb != null) {
							msg.thumbData = bmpToByteArray(thumb, true);
						}
					} catch (Exception e) {
						DefalutLogger.getInstance().OnError("sendVideo():" + e.getMessage());
					}

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("video");
					req.message = msg;
					if ("WXSceneSession".equals(shareType)) {
						req.scene = SendMessageToWX.Req.WXSceneSession;
					} else if ("WXSceneTimeline".equals(shareType)) {
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}
					wxSuapi.sendReq(req);
				} catch (Exception e) {
					DefalutLogger.getInstance().OnError("sendVoice():" + e.getMessage());
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Same flow as sendUrl for music, with the keys title, content, image and the required
	 * musicUrl; the media object is assigned after construction instead of through the
	 * constructor.
	 */
	private static void sendVoice(final String msg, final IWXAPI wxSuapi, final String shareType) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(msg);
					String title = json.optString("title");
					String content = json.optString("content");
					String image = json.optString("image");
					String musicUrl = json.getString("musicUrl");

					WXMusicObject music = new WXMusicObject();
					music.musicUrl = musicUrl;
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = music;
					msg.title = title;
					msg.description = content;

					try {
						URL u = new URL(image);
						Bitmap bmp = BitmapFactory.decodeStream(u.openStream());
						Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);

						bmp.recycle();
						if (thumb != null) {
							msg.thumbData = bmpToByteArray(thumb, true);
						}
					} catch (Exception e) {
						DefalutLogger.getInstance().OnError("sendVoice():" + e.getMessage());
					}

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("music");
					req.message = msg;
					if ("WXSceneSession".equals(shareType)) {
						req.scene = SendMessageToWX.Req.WXSceneSession;
					} else if ("WXSceneTimeline".equals(shareType)) {
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}
					wxSuapi.sendReq(req);
				} catch (Exception e) {
					DefalutLogger.getInstance().OnError("sendVoice():" + e.getMessage());
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Shares a full image. Unlike the other media senders the picture is required, so any download
	 * or decode failure reaches the single catch and nothing is sent.
	 */
	private static void sendPic(final String msg, final IWXAPI wxSuapi, final String shareType) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(msg);
					String content = json.optString("content");
					String image = json.optString("image", "");
					// 以/开头的视为本地图片路径
					if (image.charAt(0) == '/') {
						image = "file://" + image;
					}

					URL u = new URL(image);
					Bitmap bmp = BitmapFactory.decodeStream(u.openStream());
					// WXImageObject is built from bmp before the thumbnail is scaled and bmp is
					// recycled, so both are made while the bitmap is still usable.
					WXImageObject imageObj = new WXImageObject(bmp);

					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imageObj;
					msg.description = content;

					Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
					bmp.recycle();
					msg.thumbData = bmpToByteArray(thumb, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("img");
					req.message = msg;
					if ("WXSceneSession".equals(shareType)) {
						req.scene = SendMessageToWX.Req.WXSceneSession;
					} else if ("WXSceneTimeline".equals(shareType)) {
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}
					wxSuapi.sendReq(req);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Runs on the caller's thread with no JSON parsing: msg is the text itself and also fills the
	 * description.
	 */
	private static void sendText(String msg, IWXAPI wxSuapi, String shareType) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = msg;
		WXMediaMessage msgObj = new WXMediaMessage();
		msgObj.mediaObject = textObj;
		msgObj.description = msg;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msgObj;
		if ("WXSceneSession".equals(shareType)) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if ("WXSceneTimeline".equals(shareType)) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		wxSuapi.sendReq(req);
	}

	/**
	 * Side length in pixels for the thumbnails of all four media senders; it is a mutable static
	 * shared by them.
	 */
	private static int THUMB_SIZE = 150;

	/**
	 * Encodes bmp as PNG into a byte array; the quality value 100 has no effect on lossless PNG.
	 * With needRecycle true the bitmap is recycled after encoding, so callers must pass only a
	 * bitmap they no longer need, as each sender does with its thumb.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Makes a transaction id by appending the current time in milliseconds to type, e.g. "img" at
	 * 12345 gives "img12345"; a null type gives just "12345".
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Static counterpart of doWork for callers without a bridge: it does the same app registration
	 * and msgType dispatch but returns the flag directly instead of a bridge result.
	 */
	public static boolean share(Context mContext, String msg, String msgType, String shareType) {
		try {
			// 将该app注册到微信
			IWXAPI wxSuapi = WXAPIFactory.createWXAPI(mContext,
					GlobalDataHelper.getInstance().getString("WEI_XIN_APP_ID"), false);
			wxSuapi.registerApp(GlobalDataHelper.getInstance().getString("WEI_XIN_APP_ID"));
			if ("text".equals(msgType)) {

				sendText(msg, wxSuapi, shareType);
			} else if ("picture".equals(msgType)) {
				sendPic(msg, wxSuapi, shareType);
			} else if ("voice".equals(msgType)) {
				sendVoice(msg, wxSuapi, shareType);
			} else if ("video".equals(msgType)) {
				sendVideo(msg, wxSuapi, shareType);
			} else if ("url".equals(msgType)) {
				sendUrl(msg, wxSuapi, shareType);
			} else {
				return false;
			}
		} catch (Throwable t) {
			t.printStackTrace();
			DefalutLogger.getInstance().OnError("share failed:" + t.getMessage());
			return false;
		}
		return true;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
}
