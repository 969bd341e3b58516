/*
 * Listener handed one TimedResult per onDomainLoaded call.
 */
package com.lanremex.asurada.presenter;

import com.lanremex.asurada.network.TimedResult;

public interface DomainListener {
    void onDomainLoaded(TimedResult result);
}
