package com.renlaro.gene.bes.sdk.ota;

import com.renlaro.gene.bes.sdk.utils.OTAStatus;

public interface OTATask {

    /**
     * Told how the transfer goes; called on the transfer's thread.
     */
    interface StatusListener {
        void onOTAStatusChanged(OTAStatus newStatus);

        void onOTAProgressChanged(int progress);
    }
}
