package com.rallerex.android.push.loadbalance;

import android.util.Log;

import com.rallerex.android.push.Endpoint;
import com.rallerex.android.push.api.PushSettings;

import java.net.InetSocketAddress;
import java.util.Arrays;

public abstract class AbstractLoadBalance implements LoadBalance {

    /**
     * 分配策略
     * @param endpoints Endpoint数组
     * @return InetSocketAddress
     */
    @Override
    public InetSocketAddress select( Endpoint[] endpoints) {
        // Lets subclasses skip both cases: null or empty gives null, and a single endpoint is
        // returned without calling doSelect.
        if(PushSettings.isDebugMode())
			Log.i("LoadBalance", ">> select() endpoints:" + Arrays.toString(endpoints));

        if (endpoints == null || endpoints.length == 0) {
            return null;
        }

        // doSelect is only called with two or more endpoints and must not return null, because
        // addr() is called on the result.
        final Endpoint endpoint = (endpoints.length==1) ? endpoints[0] : doSelect(endpoints);
        return endpoint.addr();
    }

    protected abstract Endpoint doSelect(Endpoint[] endpoints);

}
