/*
 * Collects security-check violations for one registered listener, and audits screenshots taken
 * while the app is in the foreground. check() only hands off to native code; the static result
 * list is built by addCheckResult and addCheckResultDetailType, and onReceivedViolation passes
 * that list to the listener and drops it, so entries must be added between a check and that call.
 * Separately, contentObserver reacts to media-store changes: if policy allows, it reads the newest
 * image and accepts it only when its path and timestamp look like a fresh screenshot. It then
 * posts a ScreenshotLogTask on the top activity's UI thread, which copies the root view's drawing
 * cache and passes work to a worker thread. That thread sends a tracker event with the screen name
 * and, when picture upload is enabled, a size-capped PNG encoded as Base64.
 */
package com.huawei.anyoffice.sdk.mdm;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.anyoffice.sdk.AppActivityManager;
import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.SDKPolicy;
import com.huawei.anyoffice.sdk.exception.UserNotAuthenticatedException;
import com.huawei.anyoffice.sdk.lockscreen.GesturePasswordActivity;
import com.huawei.anyoffice.sdk.lockscreen.TimeOutReLoginActivity;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.tracker.Event;
import com.huawei.anyoffice.sdk.tracker.SecTracker;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Mdm Service Class.
 */
public class SDKMdm {
    /**
     * Sorts newest first, so the first cursor row in onChange is the most recently added image.
     */
    private static final String ORDER_BY = "date_added DESC";

    /**
     * onChange examines a change URI only when it contains this external-images URI string.
     */
    private static final String CONTENT_URI = Media.EXTERNAL_CONTENT_URI.toString();

    /**
     * onChange reads only the file path and the add time from this projection; the add time is in
     * seconds, which is why it is compared with currentTimeMillis / 1000.
     */
    private static final String[] QUERY = new String[] { Media.DISPLAY_NAME, Media.DATA,
            Media.DATE_ADDED };

    /**
     * SDKMdm listener.
     */
    private static SDKMdmListener mListener = null;

    /**
     * SDKMdm Check Result set.
     */
    private static List<SDKMdmCheckResultInfo> result = null;

    private static long lastNotice = 0;

    /**
     * Save the mdm listener implementation, which invoked by invoking the
     * onReceivedViolation interface
     *
     * @param listener the listener object
     */
    public static void setMdmListener(SDKMdmListener listener) {
        // A later call replaces the earlier listener; after passing null, onReceivedViolation only
        // discards the collected results.
        mListener = listener;
    }

    /**
     * Passes the collected violations to the listener, then clears them.
     */
    public static void onReceivedViolation() {
        // With no listener the results are still cleared below, so violations collected before a
        // listener is set are dropped.
        if (mListener != null) {
            // The listener receives the live list, or null when nothing was added since the last
            // delivery.
            mListener.onReceivedViolation(result);
        }
        // Resetting to null makes the next addCheckResult start a fresh list instead of appending
        // to entries already delivered.
        result = null;
    }

    /**
     * Add violation info of check
     *
     * @param checkItem The violation item id
     * @param policy The violation policy
     */
    public static void addCheckResult(int checkItem, int policy) {
        // The list is created lazily, so it stays null until the first violation of a round.
        if (result == null) {
            result = new ArrayList<SDKMdmCheckResultInfo>();
        }

        // The info object resolves its localized description from checkItem right away, in its
        // constructor.
        SDKMdmCheckResultInfo info = new SDKMdmCheckResultInfo(checkItem, policy);
        result.add(info);
    }

    /**
     * Add the detail sub type of check
     *
     * @param checkItemID The parent check item id
     * @param type The sub type of the parent item
     */
    public static void addCheckResultDetailType(int checkItemID, int type) {
        // A detail type refines an entry already added, so this must follow the matching
        // addCheckResult in the same round.
        if (result == null) {
            Log.e("SDK", "add check result detail type failed, result is null");
            return;
        }

        // Only the first entry with a matching id is refreshed; with no match the type is dropped
        // without a log.
        for (SDKMdmCheckResultInfo item : result) {
            if (item.getID() == checkItemID) {
                item.refreshDescription(type);
                return;
            }
        }
    }

    /**
     * Runs the native security check.
     */
    public static void check() {
        Log.d("sdk", "do mdm check");
        nativeCheck();
    }

    private static native void nativeCheck();

    /**
     * Works in two stages: run() executes on the UI thread to read the view's drawing cache, and
     * processScreenshotLog runs on a worker thread to encode and send. Fields set during run() are
     * read by the worker afterwards.
     */
    private static class ScreenshotLogTask implements Runnable {
        /**
         * Limit in bytes (300 * 1024 = 307200) on the full-size PNG before it is downscaled.
         */
        private final int MAX_SCHREENSHOT_SIZE = 300 * 1024;

        private String screenshotPicPath = null;

        private Activity topActivity = null;

        private boolean screenshotPicUploadEnable = false;

        private Bitmap screenshotBitmap = null;

        /**
         * These defaults mean no restore is needed; buildDrawingCache overwrites both with the
         * root view's real settings.
         */
        private boolean drawingCacheEnabledOrig = true;

        private boolean willNotDrawingCacheOrig = false;

        ScreenshotLogTask(String picPath, Activity activity, boolean picUploadEnable) {
            screenshotPicPath = picPath;
            topActivity = activity;
            screenshotPicUploadEnable = picUploadEnable;
        }

        @Override
        public void run() {
            if (screenshotPicUploadEnable) {
                // Runs here, on the UI thread, because it reads and changes the view hierarchy.
                Bitmap orig = buildDrawingCache();
                if (orig != null) {
                    // A copy is taken because the cache bitmap may be destroyed below when
                    // settings are restored; the worker thread only uses the copy.
                    screenshotBitmap = Bitmap.createBitmap(orig);
                }

                // restore the root view's original drawing cache settings
                if (drawingCacheEnabledOrig != true || willNotDrawingCacheOrig != false) {
                    // Restores only when buildDrawingCache changed something. If no child view was
                    // found, both flags keep their defaults and this block is skipped.
                    ViewGroup v = (ViewGroup) (topActivity.findViewById(android.R.id.content));
                    View mv = v.getChildAt(0);
                    mv.setDrawingCacheEnabled(drawingCacheEnabledOrig);
                    mv.setWillNotCacheDrawing(willNotDrawingCacheOrig);
                    mv.destroyDrawingCache();
                }
            }

            // Encoding and sending move off the UI thread; each run creates its own single-thread
            // executor.
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                public void run() {
                    processScreenshotLog();
                }
            });
        }

        private void processScreenshotLog() {
            String activityName = "";
            Log.i("SDK", String.format(Locale.getDefault(), "Begin to process screenshot log(%d)",
                    System.currentTimeMillis()));
            if (topActivity == null) {
                activityName = "";
            } else {
                activityName = topActivity.getClass().getSimpleName();
            }

            // The name is empty only when topActivity is null; the fallback keeps the event's
            // InterfaceName non-empty.
            if ("".equals(activityName)) {
                Log.i("SDK", "activityName is null or empty, add a default name.");
                activityName = "SDKBaseActivity";
            }

            // no auditing on gesturelock screen
            if (activityName.equals(GesturePasswordActivity.class.getSimpleName())
                    || activityName.equals(TimeOutReLoginActivity.class.getSimpleName())) {
                Log.i("SDK ", "No auditing on gesturelock screen.");
                return;
            }

            // The event always names the screen; the image key is added only when encoding
            // produced bytes.
            Map<String, String> screenshotEvent = new HashMap<String, String>();
            screenshotEvent.put("InterfaceName", activityName);
            String imageBase64Content = null;
            if (screenshotBitmap != null) {
                byte[] buffer = getScreenshotImageBuffer(screenshotBitmap);
                if (buffer != null) {
                    // Flag 0 is Base64.DEFAULT, which wraps long output with line breaks.
                    imageBase64Content = Base64.encodeToString(buffer, 0);
                    Log.i("SDK", String.format(Locale.getDefault(),
                            "End to process screenshot log(%d), byteLen=%d",
                            System.currentTimeMillis(), buffer.length));
                    screenshotEvent.put("screenShotImage", imageBase64Content);
                }

                // The copy is recycled whether or not encoding succeeded, to free its pixel
                // memory, and nulled so it is not used again.
                screenshotBitmap.recycle();
                screenshotBitmap = null;
            }

            // Sent even when picture upload is off or no image was produced; in that case it
            // carries only the screen name.
            SecTracker
                    .getTracker().send(new Event.Builder().setCategory("sdk").setAction("mdm")
                            .setLabel("screen shot").addOperation(screenshotEvent).build());
        }

        /**
         * Encodes once at full size; if that PNG exceeds the limit, it rescales, encodes once
         * more, and returns the second result as is.
         */
        private byte[] getScreenshotImageBuffer(Bitmap screenBitmap) {
            Bitmap originalBitmap = screenBitmap;
            Bitmap newBitmap = null;

            if (originalBitmap == null) {
                Log.e("SDK", "Failure to get screenshot!");
                return null;
            }

            // make png from Bitmap
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            originalBitmap.compress(CompressFormat.PNG, 100, os);
            // Measures the encoded PNG size, not the bitmap's pixel size.
            long fileSize = os.toByteArray().length;

            if (fileSize > MAX_SCHREENSHOT_SIZE) {
                // scale compress
                double rate = Math.sqrt((double) MAX_SCHREENSHOT_SIZE / fileSize) / 1.5d;
                // Scaling each side by the square root of the size ratio scales the area by that
                // ratio, and dividing by 1.5 shrinks it further. Example: a 1228800-byte PNG (four
                // times the limit) gives sqrt(0.25) = 0.5, then 0.333, so each side becomes a
                // third.
                Matrix matrix = new Matrix();
                matrix.setScale((float) rate, (float) rate);
                newBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
                        originalBitmap.getHeight(), matrix, true);

                // Drops the oversized full-size bytes, so only the scaled PNG is returned.
                os.reset();
                newBitmap.compress(CompressFormat.PNG, 100, os);
            }

            byte[] result = os.toByteArray();
            Log.i("SDK",
                    String.format(Locale.getDefault(),
                            "End to get screenshot image buffer(%d), fileSize=%d, path=%s, ",
                            System.currentTimeMillis(), result.length, screenshotPicPath));
            return result;
        }

        /**
         * Saves the root content child's caching flags, forces caching on and returns its cache
         * bitmap. The caller must restore the flags afterwards, as run() does. Returns null when
         * the content view has no child.
         */
        private Bitmap buildDrawingCache() {
            ViewGroup v = (ViewGroup) (topActivity.findViewById(android.R.id.content));
            View mv = v.getChildAt(0);

            if (mv == null) {
                Log.e("SDK", "Can not get RootView, return null.");
                return null;
            }

            drawingCacheEnabledOrig = mv.isDrawingCacheEnabled();
            willNotDrawingCacheOrig = mv.willNotCacheDrawing();
            Log.i("SDK", "Screenshot watchlog, orig DrawingCacheEnabled is "
                    + drawingCacheEnabledOrig + " willNotDrawingCacheOrig is "
                    + willNotDrawingCacheOrig);
            mv.setDrawingCacheEnabled(true);
            mv.setWillNotCacheDrawing(false);
            mv.buildDrawingCache();

            // Can be null if the cache could not be built; run() checks for that before copying.
            return mv.getDrawingCache();
        }
    }

    /**
     * the screenshot observer {@link ContentObserver}
     */
    public static final ContentObserver contentObserver = new ContentObserver(null) {
        // Last audited path, kept across calls so repeated change notifications for the same file
        // produce one event.
        private String lastScreenshotPath;

        // The observer is built with a null Handler, so this is not called on the UI thread; the
        // capture task is therefore posted with runOnUiThread.
        public void onChange(boolean selfChange, Uri myUri) {
            super.onChange(selfChange, myUri);

            Context context = SDKContext.getInstance().getAppContext();
            // Ignores screenshots taken while another app is in front.
            if (isBackground(context)) {
                Log.e("SDK", "App is background, so can not screenshot.");
                return;
            }

            // check system current time , then find pic of latest screenshot
            Log.i("SDK", "Process screenshot log:" + System.currentTimeMillis()
                    + " onChange event received for:" + myUri.toString());

            boolean screenShotSecTracker = false;
            boolean screenShotPic = false;

            try {
                // Logging must be enabled by policy. The picture flag is read only in that case
                // and decides whether an image is attached; without an authenticated user, nothing
                // is recorded.
                screenShotSecTracker = SDKPolicy.getInstance().screenShotLogEnable();
                if (screenShotSecTracker != true) {
                    Log.i("SDK", "screenShotSecTracker policy disable");
                    return;
                }
                screenShotPic = SDKPolicy.getInstance().screenShotPicEnable();
            } catch (UserNotAuthenticatedException e) {
                Log.i("SDK", "screenShotSecTracker or screenShotPic is no policy");
                return;
            }

            // A substring test, so item URIs that extend the collection URI with an id also match.
            if (myUri.toString().contains(CONTENT_URI)) {
                Cursor cursor = context.getContentResolver().query(myUri, QUERY, null, null,
                        ORDER_BY);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String screenshotPath = cursor.getString(cursor
                                .getColumnIndex(Media.DATA));
                        // DATE_ADDED is in seconds since the epoch, hence the division of
                        // currentTimeMillis by 1000.
                        long dateAdded = cursor.getLong(cursor.getColumnIndex(Media.DATE_ADDED));
                        long currentTime = System.currentTimeMillis() / 1000;

                        if (screenshotPath == null || screenshotPath.equals("")) {
                            Log.i("SDK", "screenShotSecTracker screenshotPath empty");
                        } else if (!matchPath(screenshotPath)) {
                            Log.i("SDK", "screenShotSecTracker screenshotPath empty");
                        } else if (matchTime(currentTime, dateAdded)) {
                            // A path equal to the last audited one is a repeated notification and
                            // is skipped.
                            if (screenshotPath.equals(lastScreenshotPath)) {
                                Log.i("SDK", "screenShotSecTracker not equals lastScreenshotPath:"
                                        + lastScreenshotPath);
                            } else {
                                // Recorded before the top-activity check, so a screenshot skipped
                                // for lack of an activity is not retried on a later notification.
                                lastScreenshotPath = screenshotPath;
                                Activity currActivity = AppActivityManager.getInstance()
                                        .getTopActivity();
                                if (currActivity == null) {
                                    Log.i("SDK", "TopActivity is null.");
                                    // Closed here because this early return skips the close at the
                                    // end.
                                    cursor.close();
                                    return;
                                }
                                String activityName = currActivity.getClass().getSimpleName();
                                Log.i("SDK", String.format(Locale.getDefault(),
                                        "Process screenshot(%d), topActivity=%s, picPath=%s",
                                        System.currentTimeMillis(), activityName, screenshotPath));
                                // View access must happen on the UI thread, so the capture task is
                                // posted there.
                                currActivity.runOnUiThread(new ScreenshotLogTask(screenshotPath,
                                        currActivity, screenShotPic));
                            }
                        } else {
                            // time err
                            Log.i("SDK", "screenShotSecTracker not matchTime:" + currentTime + "==="
                                    + dateAdded);
                        }
                    }

                    cursor.close();
                }
            }
        }
    };

    /**
     * Match the screenShot path
     *
     * @param path the path to match
     * @return return true if matched, false otherwise
     */
    private static boolean matchPath(String path) {
        // Lowercasing lets names such as Screenshot_x.png match; the two other substrings are
        // checked against the original path.
        String lowercasePath = path.toLowerCase(Locale.getDefault());
        return lowercasePath.contains("screenshot") || path.contains("截屏") || path.contains("截图");
    }

    /**
     * match the time, ScreenShot time is currentTime minus dateAdded less than
     * 2
     *
     * @param currentTime current time
     * @param dateAdded screenShot dateAdded
     * @return return true if the time is valid
     */
    private static boolean matchTime(long currentTime, long dateAdded) {
        long distance = 2;
        // Example: currentTime 1000 with dateAdded 998 gives 2 and is accepted, while 997 gives 3
        // and is rejected. Because of abs, a dateAdded up to 2 seconds ahead is also accepted.
        return Math.abs(currentTime - dateAdded) <= distance ? true : false;
    }

    /**
     * Judging application background
     *
     * @return true: means background or does not run ; false: means foreground
     */
    private static boolean isBackground(Context context) {
        // Finds the process whose name equals the package name; only IMPORTANCE_FOREGROUND counts
        // as foreground.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

        // There is no application Processes, APP is not running.
        if (appProcesses == null) {
            Log.i("SDK ", "No APPProcesses, this APP is not running.");
            return true;
        }

        // Which App is running ?
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Judging the packageName is the same as the current processname
            if (appProcess.processName.equals(context.getPackageName())) {
                // importance:foreground is : 100
                // importance:background is : >100
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i("SDK ", "App in ForeGround" + ", AppProcess = " + appProcess.processName);
                    return false;
                } else {
                    Log.i("SDK ", "App in BackGround" + ", AppProcess = " + appProcess.processName);
                    return true;
                }
            }
        }
        // When no process matches the package name, the app is treated as foreground.
        return false;
    }
}
