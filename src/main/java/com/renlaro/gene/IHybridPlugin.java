/*
 * Contract for modules that Flutter can reach: each one reports a module name, and its methods
 * answer through IHybridResult with either success data or an error code, message and detail.
 */
package com.renlaro.gene;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IHybridPlugin {

    @NonNull
    String getModuleName();

    interface IHybridResult<T> {

        void success(@Nullable T data);

        void error(@NonNull String errorCode, @Nullable String errorMessage,
                   @Nullable Object errorDetail);
    }

}
