/*
 * Downloads one URL to a file on a pool thread and reports progress and results through a
 * callback. run checks the network and storage, sends the request, writes the body to the target
 * file and posts start, loading, success or failure messages. A Handler delivers these messages to
 * the callback on the thread that built the task. The byte counters are shared between the worker
 * and the Handler. The manager entry for the URL is removed on every exit.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torberio.fontsdk.callback.FileDownloadCallBack;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicInteger;

public class FileDownloadTask extends Thread {

    // 网络独写访问请求头信息
    private final static String ACCEPT_HEADER = "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*";
    /**
     * These counters are read by the Handler when it handles a message, not when the message is
     * sent. So the first loading report shows totalBytes with 0 loaded, and the second shows the
     * final file length.
     */
    private long totalBytes; // 文件总字节数
    private long loadedBytes; // 文件下载的字节数
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the task, which is
     * the thread that called FileDownloadManager.download. That thread needs a Looper, and
     * callbacks run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_START:
                    callback.onStart();
                    break;
                case STATE_SUCCESS:
                    callback.onSuccess((String) msg.obj);
                    break;
                case STATE_FAILURE:
                    callback.onFailure((Exception) msg.obj);
                    break;
                case STATE_LOADING:
                    callback.onLoading(loadedBytes, totalBytes);
                    break;
                default:
                    break;
            }
        }
    };
    private Context context;
    private String url;
    private String savePath;
    private FileDownloadCallBack callback;
    private static final int STATE_START = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILURE = 3;
    private static final int STATE_LOADING = 4;

    /**
     * 构造方法
     *
     */
    FileDownloadTask(Context context, String url, String savePath,
                     FileDownloadCallBack callback) {
        this.context = context;
        this.url = url;
        this.savePath = savePath;
        this.callback = callback;
    }

    @Override
    public void run() {
        File saveFile = null;
        Message message;
        // When NetworkUtils.getNetworkType returns -1, the task fails without sending any request.
        if (NetworkUtils.getNetworkType(context) == -1) {
            message = new Message();
            message.what = STATE_FAILURE;
            message.obj = new Exception("");
            handler.sendMessage(message);
            // Each early return removes the URL itself, because these returns happen before the
            // try/finally below.
            FileDownloadManager.getInstance(context).removeTask(url);
            return;
        }
        if (!StorageUtils.isExternalStorageMounted()) {
            message = new Message();
            message.what = STATE_FAILURE;
            message.obj = new RuntimeException("SDCard can not use");
            handler.sendMessage(message);
            FileDownloadManager.getInstance(context).removeTask(url);
            return;
        }
        // onStart is posted only after both checks pass, so a task that fails early reports
        // failure without a start.
        handler.sendEmptyMessage(STATE_START);
        // HttpRequest.code(AtomicInteger) sends the request and stores the status code in this
        // holder, while still returning the request so the body can be read.
        AtomicInteger code = new AtomicInteger();
        try {
            HttpRequest request = HttpRequest.get((CharSequence) url)
                    .accept(ACCEPT_HEADER)
                    .header("Accept-Language", "zh-CN")
                    .header("Charset", "UTF-8")
                    .header("Connection", "Keep-Alive")
                    .connectTimeout(30 * 1000).readTimeout(30 * 1000).bufferSize(1024 * 8)
                    .code(code);
            // Only 200 and 206 save the body. Any other status fails: for example, 404 gives
            // FileNotFoundException and 500 gives a RuntimeException.
            if ((code.get() == HttpURLConnection.HTTP_OK)
                    || code.get() == HttpURLConnection.HTTP_PARTIAL) {
                // With no savePath, the file goes to the app's external files dir as font/ plus
                // Md5Util.md5 of the URL.
                if (TextUtils.isEmpty(savePath)) {
                    saveFile = new File(context.getExternalFilesDir(null),
                            "font/" + Md5Util.md5(url));

                } else {
                    saveFile = new File(savePath);
                }

                if (!saveFile.getParentFile().exists()
                        || !saveFile.getParentFile().isDirectory()) {
                    saveFile.getParentFile().mkdirs();
                }

                // A failure to create the file is only printed; receive then fails and the catch
                // below reports it.
                if (!saveFile.exists() || !saveFile.isFile()) {
                    try {
                        saveFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                message = new Message();
                message.what = STATE_LOADING;
                totalBytes = request.contentLength();
                handler.sendEmptyMessage(STATE_LOADING);
                request.receive(saveFile);
                loadedBytes = saveFile.length();
                handler.sendEmptyMessage(STATE_LOADING);
                message = new Message();
                message.what = STATE_SUCCESS;
                message.obj = saveFile.getAbsolutePath();
                handler.sendMessage(message);
                // handleFile is called directly on this worker thread, unlike the Handler-posted
                // callbacks. It can therefore run before onSuccess is delivered.
                callback.handleFile(saveFile.getAbsolutePath());
            } else {
                message = new Message();
                message.what = STATE_FAILURE;
                message.obj = (code.get() == HttpURLConnection.HTTP_NOT_FOUND) ? new FileNotFoundException(
                        url + " file not fount")
                        : new RuntimeException("Download Failed");
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            message = new Message();
            message.what = STATE_FAILURE;
            message.obj = e;
            handler.sendMessage(message);
        } finally {
            // Runs after success, after an HTTP status failure and after an exception, so the URL
            // is always freed in this path.
            FileDownloadManager.getInstance(context).removeTask(url);

        }
    }
}
