/*
 * Chooses the link: BesOtaService sends 20-byte packets over BLE and 256-byte packets over SPP.
 */
package com.renlaro.gene.bes.sdk.utils;

public enum DeviceProtocol {
    PROTOCOL_BLE,
    PROTOCOL_SPP
}
