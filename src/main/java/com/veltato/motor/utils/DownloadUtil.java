package com.veltato.motor.utils;

import com.veltato.motor.model.http.HttpClientManager;
import com.veltato.motor.model.http.ServerOverride;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file over HTTP into a folder, reporting progress. Callbacks come on the download
 * thread, not the main thread.
 */
public class DownloadUtil {

    private static final String TAG = "DownloadUtil";

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        /** @param progress 0 to 100 */
        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }

    private static DownloadUtil sInstance;

    private final OkHttpClient okHttpClient;

    private DownloadUtil() {
        // The app's client (same server setting), without its body-logging interceptors, which
        // would read the whole file into memory; a long read timeout for big files.
        OkHttpClient.Builder builder = HttpClientManager.getInstance().getOkHttpClient().newBuilder();
        builder.interceptors().clear();
        builder.networkInterceptors().clear();
        okHttpClient = builder
                .addInterceptor(new ServerOverride())
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized DownloadUtil get() {
        if (sInstance == null) {
            sInstance = new DownloadUtil();
        }
        return sInstance;
    }

    /**
     * @param url      the file to fetch
     * @param dir      folder to save into (created when missing)
     * @param fileName name of the saved file
     */
    public void download(final String url, final String dir, final String fileName, final OnDownloadListener listener) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            listener.onDownloadFailed(new IOException("bad download url: " + url, e));
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "download failed " + url + ": " + e);
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file;
                try {
                    file = save(response, dir, fileName, listener);
                } catch (IOException e) {
                    LogUtil.e(TAG, "download failed " + url + ": " + e);
                    listener.onDownloadFailed(e);
                    return;
                } finally {
                    response.close();
                }
                listener.onDownloadSuccess(file);
            }
        });
    }

    private File save(Response response, String dir, String fileName, OnDownloadListener listener) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty response");
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        File file = new File(folder, fileName);
        long total = body.contentLength();
        long sum = 0;
        int lastProgress = -1;
        byte[] buf = new byte[8192];
        InputStream is = body.byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                if (total > 0) {
                    int progress = (int) (sum * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        listener.onDownloading(progress);
                    }
                }
            }
            fos.flush();
        } finally {
            fos.close();
            is.close();
        }
        if (total <= 0) {
            listener.onDownloading(100);
        }
        return file;
    }
}
