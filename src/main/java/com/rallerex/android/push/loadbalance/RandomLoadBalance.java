package com.rallerex.android.push.loadbalance;

import com.rallerex.android.push.Endpoint;

import java.util.Random;

/**
 * Random
 */
public class RandomLoadBalance extends AbstractLoadBalance {

    private static final Random random = new Random();

    @Override
    protected Endpoint doSelect( Endpoint[] endpoints) {
        // Weighted pick: with weights 1,3 and offset 2, the first endpoint gives 2-1=1 and the
        // second gives 1-3=-2, so the second is chosen.
        int totalWeight = 0;
        for (Endpoint endpoint : endpoints) {
            totalWeight += endpoint.getWeight();
        }

        // When the total is zero or negative, any endpoint is picked with equal chance. A total
        // that overflows int also goes there.
        if (totalWeight > 0) {
            int offset = random.nextInt(totalWeight);
            for (Endpoint endpoint : endpoints) {
            	offset -= endpoint.getWeight();
                if (offset < 0)
                    return endpoint;
            }
        }

        return endpoints[random.nextInt(endpoints.length)];
    }

}
