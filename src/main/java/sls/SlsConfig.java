/*
 * Reads the three SLS strings once, at construction, from the context's resources. SlsApi builds
 * the track URL from the endpoint and logstore, and the Host header from the project and the
 * endpoint's authority.
 */
package sls;

import android.content.Context;

import com.renlaro.hho.gene.R;

/**
 * The Aliyun SLS log store events go to, from the settings (R.string.sls_*).
 */
public class SlsConfig {
    private final String endpoint;
    private final String project;
    private final String logstore;

    public SlsConfig(Context context) {
        endpoint = context.getString(R.string.sls_endpoint);
        project = context.getString(R.string.sls_project);
        logstore = context.getString(R.string.sls_logstore);
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getProject() {
        return project;
    }

    public String getLogstore() {
        return logstore;
    }
}
