/*
 * Transfer states, each with a fixed int code from getValue: STARTED is 1, SUCCEED is 2.
 */
package com.renlaro.gene.bes.sdk.utils;

public enum OTAStatus {
    STATUS_STARTED(1),
    STATUS_SUCCEED(2);

    private final int value;

    OTAStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
