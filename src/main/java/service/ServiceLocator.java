package service;

import android.content.Context;

import dagger.hilt.android.EntryPointAccessors;

/**
 * Finds a service of the application's Hilt component through its entry point interface.
 */
public final class ServiceLocator {
    private ServiceLocator() {
    }

    public static <T> T getService(Context context, Class<T> type) {
        return EntryPointAccessors.fromApplication(context, type);
    }
}
