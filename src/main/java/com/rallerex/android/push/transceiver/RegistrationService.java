/*
 * Routes WAKE_UP payloads to target packages and schedules start broadcasts. onMessage turns the
 * PDU magic into a package name: the own package when magic equals appkeyHash, otherwise the name
 * stored in preferences under a key built from magic. The package is accepted only when its hash
 * matches magic and it has a receiver for the MESSAGE action, otherwise it is unbound. Delivery
 * and start broadcasts are posted through a Handler and stop being scheduled once close clears
 * mIsAlive. handleIntent serves METHOD intents for bind and unbind.
 */
package com.rallerex.android.push.transceiver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.rallerex.android.push.api.PushConstants;
import com.rallerex.android.push.api.PushSettings;
import com.rallerex.android.push.util.StringUtils;
import com.rallerex.android.push.util.Utility;
import com.rallerex.push.tool.PrefsUtil;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * PushService 注册
 * 
 */
public class RegistrationService implements PushConstants, Closeable {
	
	private static String TAG = "RegistrationService";
	
    /**
     * Volatile because close may run on a different thread from sendStart and sendBroadcast.
     */
    private volatile boolean mIsAlive; 
	
    private final Context context;
    /**
     * Bound to the Looper of the constructing thread, so the constructor must run on a thread that
     * has one.
     */
    private final Handler handler;
    private final String appkey;
    /**
     * The hashCode truncated to short; onMessage compares it with a PDU's magic to recognise
     * messages for this package.
     */
    private final short appkeyHash;
    /**
     * Cache of packages known to have a MESSAGE receiver, seeded with the own package.
     */
    private final Set<String> existsRecivers;
 
    /**
     * Targets only the own package; otherStart has no package set, so its broadcast reaches every
     * matching receiver.
     */
    private final Runnable restart;

    private final Runnable otherStart;
 
 
    public RegistrationService(Context context) {
        this.context = context;
        this.handler = new Handler();
        this.appkey = StringUtils.md5String(context.getPackageName());
        this.appkeyHash = (short) this.appkey.hashCode();
        this.existsRecivers = new HashSet<String>();
        this.existsRecivers.add(this.context.getPackageName());
        this.restart = createRuner(createIntent(true));
        this.otherStart =  createRuner(createIntent(false));
        PushPreferences.initLoad(this.context, this.appkey);
        this.mIsAlive = true;
    }
    
    private Intent createIntent(boolean restart) {
        final Intent intent = Utility.createMethodIntent("com.rallerex.android.push.action.METHOD");
        if(restart) {
        	intent.setPackage(this.context.getPackageName());
        }
        intent.putExtra("method", "method_appstart");
        return intent;
    }
    
    private Runnable createRuner(final Intent intent) {
        return new Runnable() {
            public void run() {
                context.sendBroadcast(intent);
            }
        };
    }
    
    private void sendBroadcast(Runnable runner, long delayTime) {
        if (!this.mIsAlive) {
            return;
        }
        if (delayTime > 0L) {
            // Fixed runners like restart are the same object on each call, so a pending delayed
            // post is dropped and only the latest delay counts. Posts with no delay are never
            // deduplicated.
            handler.removeCallbacks(runner);
            handler.postDelayed(runner, delayTime);
        } else {
            handler.post(runner);
        }
    }
    
    private String getPackageName(Context context, short magic) {
    	String packageKey = StringUtils.md5String("com.rallerex.pushservice." + magic);
        // Returns "" when no mapping is stored, which onMessage reports as NoRegistration.
        return PrefsUtil.getInstance(context).getPrefsStrValue(packageKey, "");
    }
    
    /**
     * The returned code becomes the magic of the ack PushTransceiver sends; only
     * NoErrorsEncountered gives a success ack.
     */
    StatusCodes onMessage(final PDU pdu) throws Exception {
        if (PushSettings.isDebugMode()) {
            Log.i(TAG, ">> onMessage() " + pdu);
        }
        // 回调处理
        String pkg = null;
        short magic = pdu.getMagic();
        boolean isInner = (magic == this.appkeyHash);
        if (isInner) {
            pkg = this.context.getPackageName();
        } else {
            pkg = getPackageName(context, magic);
        }
        if (TextUtils.isEmpty(pkg)) {
            return StatusCodes.NoRegistration;
        }
        // A stored package is accepted only when the short hash of its md5 equals magic again.
        if (isInner || (short) StringUtils.md5String(pkg).hashCode() == magic) {
            if (!this.existsRecivers.contains(pkg)) {
                final Intent intent = new Intent("com.rallerex.android.push.action.MESSAGE");
                // An unknown package triggers one query that adds every package with a MESSAGE
                // receiver to the cache.
                List<ResolveInfo> list = this.context.getPackageManager().queryBroadcastReceivers(intent, 0);
                for (ResolveInfo info : list) {
                    String ppkg = info.activityInfo.packageName;
                    this.existsRecivers.add(ppkg);
                }
                if (!this.existsRecivers.contains(pkg)) {
                    return unbind(pkg);
                }
            }
        } else {
            return unbind(pkg);
        }
		final Intent intent = Utility.createMethodIntent("com.rallerex.android.push.action.MESSAGE");
        intent.setPackage(pkg);
        intent.putExtra("push_msg", pdu.getPayload());
        intent.putExtra("push_msgid", pdu.getSequence());
        // Delay 0 posts a new runner at once, so messages are never merged.
        sendBroadcast(createRuner(intent), 0L);
        
        return StatusCodes.NoErrorsEncountered;
    }
    
    private StatusCodes unbind(String pkg) {
        // Removed from the cache, so the next message for this package queries the package manager
        // again.
        this.existsRecivers.remove(pkg);
        Utility.unbind(context, StringUtils.md5String(pkg));
        Log.e(TAG, ">> onMessage() unbind packageName: " + pkg);
        return StatusCodes.RegistrationError;
    }
 
 
    /**
     * Returns false for method_appstop and method_unbind, onBind's result for method_bind, and
     * true for every other intent, including METHOD intents with an empty or unknown method.
     */
    boolean handleIntent(Intent intent) {
        String action = intent.getAction();
        if (PushSettings.isDebugMode()) {
            Log.i(TAG, ">> handleIntent() intent action : " + action);
        }
        if ("com.rallerex.android.push.action.METHOD".equals(action)) {
            String method = intent.getStringExtra("method");
            if (!TextUtils.isEmpty(method)) {
                if ("method_appstop".equals(method)) {  // 应用停止
                    // do nothing 
                    return false;
                } else if ("method_bind".equals(method)) {  // 绑定
                    return onBind(intent);
                } else if ("method_unbind".equals(method)) {  // 解除绑定
                    onUnbind(intent);
                    return false;
                }
            }
        }
        return true;
    }
 
    private boolean onBind(Intent intent) {
        String pkg = intent.getStringExtra("pkg_name");
        // Only a bind for the own package is passed to Bundler; any other package returns false.
        if (this.context.getPackageName().equals(pkg)) {
            return Bundler.getInstance().onBind(context, this.appkey, intent.getExtras(), false);
        }
        return false;
    }
 
 
    public void onUnbind(Intent intent) {
        String pkg = intent.getStringExtra("pkg_name");
        if (this.context.getPackageName().equals(pkg)) {
            Bundler.getInstance().onUnbind(context, this.appkey);
        }
    }
    
    
    public void sendStart(boolean restart, long delayTime){
    	if (!this.mIsAlive) {
            return;
        }
    	final Runnable runner = (restart ? this.restart : this.otherStart);
        sendBroadcast(runner, delayTime);
    }
    
	@Override
	public void close() throws IOException {
		// Only blocks new posts; runners already posted to the handler still run.
		this.mIsAlive = false;
	}
}
