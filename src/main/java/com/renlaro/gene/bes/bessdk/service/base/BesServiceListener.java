/*
 * Receives BesOtaService's outcomes as int codes such as STATE_OTA_READY, ERROR_WRITE or
 * SUCCESS_OTA.
 */
package com.renlaro.gene.bes.bessdk.service.base;

public interface BesServiceListener {
    void onTotaConnectState(boolean connectSuccess);

    void onErrorMessage(int errorCode);

    void onStateChangedMessage(int state, String message);

    void onSuccessMessage(int successCode);
}
