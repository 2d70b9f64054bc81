/*
 * Holds the firmware file path; set it on the service before startDataTransfer reads it.
 */
package com.renlaro.gene.bes.sdk.ota;

public class RemoteOTAConfig {
    private String localPath;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
