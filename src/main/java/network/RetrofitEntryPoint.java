/*
 * Hilt entry point through which NetworkImpl.getInstance fetches NetworkImpl, alongside
 * NetworkEnv, from the singleton component.
 */
package network;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@EntryPoint
@InstallIn(SingletonComponent.class)
public interface RetrofitEntryPoint {
    NetworkEnv getNetworkEnv();

    NetworkImpl getNetworkImpl();
}
