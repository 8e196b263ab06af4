/*
 * Uploads a list of media entries to the server's upload endpoint on a background thread and
 * reports the outcome on the main thread. The four public entry points differ only in whether a
 * loading dialog is shown first and whether a picture kind is attached. Each ends in upload(),
 * which copies the list and queues one task on a shared single-thread executor. For every entry
 * that is not a URL, that task calls uploadFile() to post a multipart request through a client
 * derived from the app's shared OkHttp client. The result goes back through the main-thread
 * handler, which dismisses the dialog before calling the listener.
 */
package com.veltato.motor.imageloader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.model.entity.ImagePathVO;
import com.veltato.motor.model.http.HttpClientManager;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.widget.dialog.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Uploads local pictures and videos to the backend ({@code POST DOMAIN/upload}, multipart field
 * "file"), one after the other, and hands the list back with each entry's URL filled in. Entries
 * that are already URLs are passed through. The answer is {@code {error, message, data}} with the
 * file's URL in {@code data}.
 */
public class ImageUploadManager {

    private static final String TAG = "ImageUploadManager";
    /**
     * Shared by every instance, so uploads from all managers queue up and run one task at a time,
     * and the files within a call go up in list order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context mContext;
    /**
     * Carries results from the executor thread back to the main thread, where the dialog and the
     * listener are touched.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily for the first Activity that shows it and reused by later calls on this
     * instance.
     */
    private LoadingDialog mProgressDialog;
    /**
     * Built once by client() and then shared by every instance; access goes through that method's
     * class lock.
     */
    private static OkHttpClient sClient;
    /** The kind of pictures being uploaded, sent as the form field "type" (0: none). */
    private int mType;

    /**
     * Only an Activity context gets the loading dialog; any other context still uploads, and the
     * later dismiss does nothing because no dialog exists.
     */
    public ImageUploadManager(Context context) {
        mContext = context;
    }

    /** Uploads the files with a "please wait" dialog on screen. */
    public void initUploadImages(List<ImagePathVO> images, UploadSuccessListener listener) {
        if (mContext instanceof Activity) {
            showProgressBarDialog((Activity) mContext, "上传中...");
        }
        upload(images, listener);
    }

    /** Uploads the files with the dialog, marked with the kind of pictures they are. */
    public void initUploadImages(List<ImagePathVO> images, UploadSuccessListener listener, int type) {
        // upload() reads and clears this field, so the kind applies to this batch only.
        mType = type;
        initUploadImages(images, listener);
    }

    /** Uploads the files without a dialog (the caller shows its own progress). */
    public void initUploadImagesNoProgress(List<ImagePathVO> images, UploadSuccessListener listener) {
        upload(images, listener);
    }

    /** Uploads one file, without a dialog. */
    public void initUploadImage(ImagePathVO image, UploadSuccessListener listener) {
        // Wraps the single entry so it follows the batch path; the listener receives a one-element
        // list.
        List<ImagePathVO> images = new ArrayList<>();
        images.add(image);
        upload(images, listener);
    }

    public void showProgressBarDialog(Activity activity, String text) {
        // A finishing activity can no longer host a window, so the call returns without showing
        // anything.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(activity);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        // The text is updated even when the dialog is already showing, so a repeated call only
        // changes its label.
        mProgressDialog.setLoadingText(text);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressBarDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window is already gone with its activity
            }
        }
    }

    private void upload(final List<ImagePathVO> images, final UploadSuccessListener listener) {
        // The copy keeps the background loop apart from later changes to the caller's list. The
        // entries themselves are shared, so the caller's own objects receive their URLs. A null
        // list becomes empty and ends in onUploadSuccess with no entries.
        final List<ImagePathVO> list = images == null ? new ArrayList<ImagePathVO>() : new ArrayList<>(images);
        // Read and reset on the calling thread before queueing, so a kind set for this call cannot
        // carry over into the next one.
        final int type = mType;
        mType = 0;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (ImagePathVO vo : list) {
                        // Entries already marked as URLs cost no request; if their imageUrl is
                        // empty, the path itself is taken as the URL.
                        if (vo.isUrl()) {
                            if (TextUtils.isEmpty(vo.getImageUrl())) {
                                vo.setImageUrl(vo.getImagePath());
                            }
                            continue;
                        }
                        // Blocks this worker until the server answers.
                        vo.setImageUrl(uploadFile(vo, type));
                    }
                } catch (final IOException e) {
                    LogUtil.e(TAG, "upload failed: " + e);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressBarDialog();
                            if (listener != null) {
                                // The exception's message is passed on as the error text; an empty
                                // one is replaced by the generic text.
                                listener.onUploadError(TextUtils.isEmpty(e.getMessage()) ? "上传失败" : e.getMessage());
                            }
                        }
                    });
                    return;
                }
                // Posted only after every entry is handled; the dialog is closed before the
                // listener runs.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressBarDialog();
                        if (listener != null) {
                            listener.onUploadSuccess(list);
                        }
                    }
                });
            }
        });
    }

    private String uploadFile(ImagePathVO vo, int type) throws IOException {
        String path = vo.getImagePath();
        // A missing path, or one that is not a regular file, fails before any request is made; in
        // the second case the message includes the path.
        if (TextUtils.isEmpty(path)) {
            throw new IOException("上传失败：文件不存在");
        }
        File file = new File(path);
        if (!file.isFile()) {
            throw new IOException("上传失败：文件不存在 " + path);
        }
        // The part's body is read from the file itself, with its media type picked from the name
        // and the video flag.
        RequestBody fileBody = RequestBody.create(MediaType.parse(mimeType(file.getName(), vo.isVideo())), file);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody);
        // Kind 0 means no kind, so the field is left out entirely.
        if (type != 0) {
            builder.addFormDataPart("type", String.valueOf(type));
        }
        MultipartBody body = builder.build();
        Request request = new Request.Builder()
                .url(GlobalConstants.DOMAIN + "/upload")
                .post(body)
                .build();
        // A synchronous call on the executor thread; network failures surface as IOException and
        // end the batch.
        Response response = client().newCall(request).execute();
        try {
            ResponseBody responseBody = response.body();
            // The body is read before the status check so it is consumed in every case; the
            // finally block closes the response.
            String text = responseBody == null ? "" : responseBody.string();
            if (!response.isSuccessful()) {
                throw new IOException("上传失败（HTTP " + response.code() + "）");
            }
            JSONObject json;
            try {
                // A parse failure becomes an IOException so the batch's single catch handles it
                // like any other failure.
                json = JSON.parseObject(text);
            } catch (RuntimeException e) {
                throw new IOException("上传失败：服务器返回无法解析");
            }
            if (json == null) {
                throw new IOException("上传失败：服务器无返回");
            }
            String error = json.getString("error");
            // A non-empty error field means the server refused the file; its message becomes the
            // error text.
            if (!TextUtils.isEmpty(error)) {
                String message = json.getString("message");
                throw new IOException(TextUtils.isEmpty(message) ? "上传失败" : message);
            }
            Object data = json.get("data");
            String url = null;
            // Accepts both shapes of data: {url: a.jpg} gives a.jpg, and a bare string a.jpg gives
            // the same through toString. An empty object yields null, which fails below.
            if (data instanceof JSONObject) {
                url = ((JSONObject) data).getString("url");
            } else if (data != null) {
                url = data.toString();
            }
            if (TextUtils.isEmpty(url)) {
                throw new IOException("上传失败：没有返回地址");
            }
            return url;
        } finally {
            response.close();
        }
    }

    private static String mimeType(String name, boolean video) {
        // Locale.ROOT keeps the case folding independent of the device language.
        String lower = name.toLowerCase(Locale.ROOT);
        // Video types are chosen only when the flag is set or the name ends in .mp4. For example,
        // clip.MOV with the flag set lowers to clip.mov and gives video/quicktime.
        if (video || lower.endsWith(".mp4")) {
            return lower.endsWith(".mov") ? "video/quicktime" : "video/mp4";
        }
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        // Any other name, for example photo.heic, is sent as image/jpeg.
        return "image/jpeg";
    }

    /**
     * The app's client (server setting, common headers with the user's key) without its
     * body-logging interceptor, which would copy every uploaded file into the log; longer
     * timeouts for big files.
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            // newBuilder copies the shared client's settings, so the changes below leave the app's
            // own client as it was.
            OkHttpClient.Builder builder = HttpClientManager.getInstance().getOkHttpClient().newBuilder();
            // Iterator.remove is what allows entries to be dropped while walking the list;
            // removing through the list inside the loop would throw
            // ConcurrentModificationException.
            Iterator<Interceptor> it = builder.interceptors().iterator();
            while (it.hasNext()) {
                if (it.next() instanceof HttpLoggingInterceptor) {
                    it.remove();
                }
            }
            // The other settings are inherited; only the body write (120 s) and the reply wait (60
            // s) get their own limits.
            sClient = builder.writeTimeout(120, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
        }
        return sClient;
    }
}
