package com.renlaro.gene.bes.sdk.device;

/**
 * The device to update, known by its Bluetooth MAC address.
 */
public class HmDevice {
    private String deviceMAC;

    public String getDeviceMAC() {
        return deviceMAC;
    }

    public void setDeviceMAC(String deviceMAC) {
        this.deviceMAC = deviceMAC;
    }
}
