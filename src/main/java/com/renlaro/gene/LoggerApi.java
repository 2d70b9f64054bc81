/*
 * Exposes a "logger" module to Flutter. log writes a message to the app log. upload zips the app's
 * log folder on an IO thread, uploads the archive to OSS under a random UUID plus ".zip", and
 * reports the public URL or an error to the handler on the UI thread. Both methods keep the public
 * (Object, IHybridResult) shape and @Keep, so the reflective lookup by name in
 * HHOMethodFlutterPlugin still finds them after code shrinking.
 */
package com.renlaro.gene;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import oss.OssManager;

import org.json.JSONException;
import org.json.JSONObject;

import util.AppLog;
import com.blankj.utilcode.util.ZipUtils;

@Keep
public class LoggerApi implements IHybridPlugin {

    @NonNull
    @Override
    public String getModuleName() {
        return "logger";
    }

    @Keep
    public void log(Object args, IHybridPlugin.IHybridResult<String> result) {
        // Arguments that are not JSON, or a missing or empty "content", log nothing, but the call
        // still succeeds with null.
        if (args instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) args;
            String content = jsonObject.optString("content");
            if (!TextUtils.isEmpty(content)) {
                AppLog.info(content);
            }
        }
        result.success(null);
    }

    @Keep
    public void upload(Object args, IHybridResult<JSONObject> handler) {
        // Compression runs off the main thread; any failure there reaches onFail, which reports
        // code "500" with the exception's message.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {
            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.error("500", t.getMessage(), null);
                    }
                });
            }

            @Override
            public File doInBackground() throws Throwable {
                return compressLog();
            }

            @Override
            public void onSuccess(File result) {
                // A random name keeps successive uploads from replacing each other in the bucket,
                // even though the local archive path is always the same.
                final String fileName = UUID.randomUUID().toString() + ".zip";
                OssManager.getInstance().upload("hhogene-app-log", fileName, Uri.fromFile(result),
                        new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The URL is built from the bucket and object names, not
                                        // read from the upload result.
                                        final String url = String.format(
                                                "https://%s.oss-ap-southeast-1.aliyuncs.com/%s",
                                                "hhogene-app-log", fileName);
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("url", url);
                                            handler.success(jsonObject);
                                        } catch (JSONException e) {
                                            throw new RuntimeException(e);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(PutObjectRequest request, ClientException clientException,
                                                  ServiceException serviceException) {
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // a client-side failure comes without a service exception
                                        if (serviceException != null) {
                                            // Service errors pass the server's error code through
                                            // as the code and its raw message as the detail.
                                            handler.error(serviceException.getErrorCode(), serviceException.getMessage(),
                                                    serviceException.getRawMessage());
                                        } else {
                                            handler.error("500",
                                                    clientException != null ? clientException.getMessage() : null, null);
                                        }
                                    }
                                });
                            }

                        }, null);
            }

        });

    }


    private File compressLog() throws IOException {
        // The archive is always written to the same "log.zip" path, and that File is returned; a
        // zip failure is thrown and reaches onFail.
        String outputPath = PathUtils.join(PathUtils.getInternalAppFilesPath(), "log.zip");
        // The source is the "appLog" folder under the internal files directory, which sits next to
        // the archive.
        String sourcePath = PathUtils.join(PathUtils.getInternalAppFilesPath(), "appLog");
        ZipUtils.zipFile(sourcePath, outputPath);
        return new File(outputPath);
    }

}
