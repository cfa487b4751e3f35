/*
 * Downloads one URL at a time with OkHttp into the app's private files/download directory. While
 * it runs, a horizontal progress dialog is shown on the given activity, and a toast reports the
 * result. showDownLoadFileDialog validates the URL, builds the target file and the dialog, and
 * enqueues the call. OkHttp runs the callback on a background thread, where save streams the body
 * to disk and posts progress to the main thread. finish handles both success and failure: it hops
 * to the main thread, clears the downloading flag and closes the dialog, so a new download is
 * accepted only after it has run.
 */
package com.dorrolor.hokai.jiadingapplication.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载文件到应用的 files/download 目录，下载时显示进度框。
 * type 1 为新版本安装包，其他为普通文件，只影响提示文字。
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";
    private static final String DOWNLOAD_DIR = "download";

    /**
     * Application context, used for files and toasts so they do not hold on to the activity; the
     * activity is kept only to host the progress dialog.
     */
    private final Context context;
    private final Activity activity;
    /**
     * Carries progress updates and the final result from OkHttp's worker thread back to the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;
    /**
     * Assigned on the main thread here and in finish, and read only from runnables posted to the
     * main thread.
     */
    private ProgressDialog progressDialog;
    /**
     * 正在下载时不再开始新的下载
     */
    private boolean downloading;

    public UpdateManager(Context context, Activity activity) {
        this.context = context.getApplicationContext();
        this.activity = activity;
    }

    /**
     * 显示下载进度框并下载 url，完成后提示保存的位置
     */
    public void showDownLoadFileDialog(int type, String url) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "请选择要下载的文件", Toast.LENGTH_SHORT).show();
            return;
        }
        // The flag is cleared only in finish, on the main thread, so a second request made before
        // the first result arrives is refused.
        if (downloading) {
            Toast.makeText(context, "正在下载，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        Request request;
        try {
            // A malformed URL makes OkHttp throw IllegalArgumentException here; catching it turns
            // that into a toast before any dialog is opened.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            Toast.makeText(context, "下载地址无效", Toast.LENGTH_SHORT).show();
            return;
        }
        // The file is named after the last URL path segment, so two URLs ending in the same name
        // write to the same file.
        final File target = new File(new File(context.getFilesDir(), DOWNLOAD_DIR), getFileName(url));

        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(type == 1 ? "正在下载新版本" : "正在下载文件");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        // A finishing activity cannot show a dialog, so showing is skipped; the download still
        // runs and the result toast still appears.
        if (!activity.isFinishing()) {
            progressDialog.show();
        }

        // Set only after every early return above, so a rejected request never leaves the flag
        // set.
        downloading = true;
        // Created on the first download and reused for later ones.
        if (client == null) {
            client = new OkHttpClient();
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogDebug.e(TAG, "onFailure-->>" + e.toString());
                finish(null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // The body is closed before returning so the connection is released.
                    response.body().close();
                    finish(null);
                    return;
                }
                try {
                    save(response, target);
                    finish(target);
                } catch (IOException e) {
                    LogDebug.e(TAG, "save-->>" + e.toString());
                    // Removes the partial file so that a failed download leaves nothing behind.
                    target.delete();
                    finish(null);
                }
            }
        });
    }

    private void save(Response response, File target) throws IOException {
        File dir = target.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // contentLength is -1 when the server sends no length; total > 0 below is then false, and
        // the bar stays at 0 until finish closes it.
        long total = response.body().contentLength();
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // Example: with total 40000, the first 8192-byte chunk gives 8192 * 100 /
                    // 40000 = 20 percent. done is a long, so done * 100 does not overflow for
                    // large files.
                    final int percent = (int) (done * 100 / total);
                    // Posts only when the whole percent changes, so there are at most 101 posts
                    // per download instead of one per chunk.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked because the field may have been cleared by the time this
                                // runnable executes.
                                if (progressDialog != null) {
                                    progressDialog.setProgress(percent);
                                }
                            }
                        });
                    }
                }
            }
        } finally {
            // Runs on every exit, including a read or write error that then propagates to
            // onResponse, which deletes the file.
            out.close();
            in.close();
        }
    }

    /**
     * 回到主线程：关闭进度框并提示结果；file 为 null 表示失败
     */
    private void finish(final File file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared on the main thread, the same thread that checks it in
                // showDownLoadFileDialog.
                downloading = false;
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        // Dismissing the dialog of a destroyed activity can throw; that case is
                        // only logged.
                        progressDialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        // 所属界面已销毁，窗口已不存在
                        LogDebug.e(TAG, "dismiss-->>" + e.toString());
                    }
                }
                // Dropping the reference stops any late progress runnable from touching a
                // dismissed dialog.
                progressDialog = null;
                if (file == null) {
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "下载完成，已保存到" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 取 url 的最后一段作文件名，去掉不能做文件名的字符
     */
    private static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        // A URL that ends in a slash or has no path has no last segment, so the file is named
        // download.
        if (TextUtils.isEmpty(name)) {
            name = "download";
        }
        // Replaces each of \ / : * ? " < > | with an underscore, so a segment a:b.apk becomes
        // a_b.apk.
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
