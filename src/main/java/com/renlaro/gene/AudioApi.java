/*
 * An IHybridPlugin whose only member returns the module name "audio".
 */
package com.renlaro.gene;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class AudioApi implements IHybridPlugin {
    @NonNull
    @Override
    public String getModuleName() {
        return "audio";
    }
}
