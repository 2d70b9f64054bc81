package oss;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.renlaro.hho.gene.R;

/**
 * Uploads to Aliyun OSS with the endpoint and credentials of the settings (R.string.oss_*).
 */
public class Oss {
    private final OSSClient client;

    public Oss(Context context) {
        client = new OSSClient(context, context.getString(R.string.oss_endpoint),
                new OSSPlainTextAKSKCredentialProvider(context.getString(R.string.oss_access_key_id),
                        context.getString(R.string.oss_access_key_secret)));
    }

    /**
     * Puts the content of uri as bucket/key asynchronously; callback and progress run on the SDK's
     * threads. progress may be null.
     */
    public void upload(String bucket, String key, Uri uri,
                       OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback,
                       OSSProgressCallback<PutObjectRequest> progress) {
        PutObjectRequest request = new PutObjectRequest(bucket, key, uri);
        request.setProgressCallback(progress);
        client.asyncPutObject(request, callback);
    }
}
