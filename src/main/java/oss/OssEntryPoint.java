/*
 * Hilt entry point through which OssManager.getInstance obtains the Oss binding.
 */
package oss;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@EntryPoint
@InstallIn(SingletonComponent.class)
public interface OssEntryPoint {
    Oss getOss();
}
