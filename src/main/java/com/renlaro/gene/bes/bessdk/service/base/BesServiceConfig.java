/*
 * Holds the settings BesOtaService needs and a few more that nothing here reads. The settings are
 * set through plain setters, and only the protocol and the device have getters.
 */
package com.renlaro.gene.bes.bessdk.service.base;

import com.renlaro.gene.bes.sdk.device.HmDevice;
import com.renlaro.gene.bes.sdk.utils.DeviceProtocol;

/**
 * What BesOtaService connects to and how. Only the device and the protocol are read by it.
 */
public class BesServiceConfig {
    /**
     * Left null if never set; BesOtaService compares it only with PROTOCOL_BLE, so null is handled
     * as SPP.
     */
    private DeviceProtocol deviceProtocol;
    private boolean totaConnect;
    private int curUpgateType;
    private int curUser;
    /**
     * Must be set before BesOtaService is created, because its background thread reads the MAC
     * right away.
     */
    private HmDevice device;
    private boolean curAckType;

    public DeviceProtocol getDeviceProtocol() {
        return deviceProtocol;
    }

    public void setDeviceProtocol(DeviceProtocol deviceProtocol) {
        this.deviceProtocol = deviceProtocol;
    }

    public void setTotaConnect(boolean totaConnect) {
        this.totaConnect = totaConnect;
    }

    public void setCurUpgateType(int curUpgateType) {
        this.curUpgateType = curUpgateType;
    }

    public void setCurUser(int curUser) {
        this.curUser = curUser;
    }

    public HmDevice getDevice() {
        return device;
    }

    public void setDevice(HmDevice device) {
        this.device = device;
    }

    public void setCurAckType(boolean curAckType) {
        this.curAckType = curAckType;
    }
}
