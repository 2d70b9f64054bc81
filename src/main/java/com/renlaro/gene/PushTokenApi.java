/*
 * Retrofit endpoint that posts a TokenRequest body to la/push/token/save, reporting only
 * completion or error.
 */
package com.renlaro.gene;

import retrofit2.http.Body;
import retrofit2.http.POST;

import io.reactivex.rxjava3.core.Completable;

public interface PushTokenApi {
    @POST("la/push/token/save")
   Completable refreshFcmToken(@Body TokenRequest tokenRequest);
}
