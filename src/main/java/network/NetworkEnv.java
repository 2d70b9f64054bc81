package network;

import android.content.Context;

import com.renlaro.hho.gene.R;

/**
 * Where the app's backend is: the base URL from the settings (R.string.server_base_url).
 */
public class NetworkEnv {
    private final String baseUrl;

    public NetworkEnv(Context context) {
        baseUrl = context.getString(R.string.server_base_url);
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
