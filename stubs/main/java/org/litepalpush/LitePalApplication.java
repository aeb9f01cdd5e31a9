/*
 * Stand-in for LitePal (org.litepal, renamed org.litepalpush in the push SDK), which no registry
 * serves: only the members the push SDK calls. It keeps the Context for DataSupport's database.
 */
package org.litepalpush;

import android.content.Context;

public class LitePalApplication {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePalApplication.initialize(context) was not called");
        }
        return sContext;
    }
}
