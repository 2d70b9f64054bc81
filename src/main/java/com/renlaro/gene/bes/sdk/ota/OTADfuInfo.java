/*
 * Holds a version and a breakpoint, both fixed at construction and without getters.
 */
package com.renlaro.gene.bes.sdk.ota;

public class OTADfuInfo {
    private final String version;
    private final int breakpoint;

    public OTADfuInfo(String version, int breakpoint) {
        this.version = version;
        this.breakpoint = breakpoint;
    }
}
