package com.renlaro.gene;

import http.Body;
import http.POST;

import net.ApiCall;

/**
 * Sends a TokenRequest as the request body to the relative path la/push/token/save.
 */
public interface PushTokenApi {
    @POST("la/push/token/save")
   ApiCall refreshFcmToken(@Body TokenRequest tokenRequest);
}
