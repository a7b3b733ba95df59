/*
 * Downloads one url into a temp file, using one or more threads that each fetch a byte range with
 * an HTTP Range request, then renames the temp file to the save path. start prepares the chunks on
 * a background thread, either building new ones sized from Content-Length or reading stored ones
 * from ChunkDatabase. It then launches a ChunkThread for each unfinished chunk. The threads write
 * progress into the chunks and call updateState, which works out the task status and posts
 * messages to an EventHandler on the main looper. The handler turns the status into listener
 * callbacks: status 5 starts the rename, status 6 clears the stored records. The running and
 * renaming flags and the info status are shared by all threads and decide what start, pause and
 * the thread loops do.
 */
package com.ixvonix.lib;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 下载任务<br>
 * 使用HttpURLConnection分块下载
 *
 */
@SuppressWarnings("deprecation")
public class DownloadTask2 {
    
    /**
     * Used by updateState as the progress step: listeners hear about progress only after more than
     * 102400 new bytes.
     */
    protected static final int BUFFER_SIZE = 1024 * 100;
    
    protected static final int DEFAULT_THREAD_COUNT = 1;
    
    /**
     * 执行下载的handler<br>
     * 由于ChunkThread执行在子线程里，为了将下载信息能够
     * 派发到主线程去，使用了handler
     */
    protected Handler handler;
    
    /**
     * 下载块存储助手<br>
     * 仅在初始化时设置，以后不会再改动
     */
    protected ChunkDatabase chunkDatabase;
    
    /**
     * 任务基本信息数据库<br>
     * 仅在初始化时设置，以后不会再改动
     */
    protected DownloadInfoStore infoStore;
    
    /**
     * 任务信息<br>
     * 状态取值：0 等待，1 准备，2 下载中，3 中断，4 暂停，5 完成，6 出错
     */
    protected DownloadInfo info;
    
    /**
     * 单文件下载需要的线程数
     */
    protected int threadCount = DEFAULT_THREAD_COUNT;
    
    /**
     * 线程优先级
     */
    protected int threadPriority = 1;
    
    /**
     * 下载块列表
     */
    protected List<DownloadChunk> chunks = new ArrayList<DownloadChunk>();
    
    /**
     * 是否正在下载<br>
     * 同时也是循环判断标志
     */
    protected volatile boolean running = false;
    
    /**
     * 下载状态监听器
     */
    protected List<DownloadListener2> listeners = new ArrayList<DownloadListener2>();
    
    /**
     * 标示是否正在执行文件改名<br>
     * 下载完成的状态可能被多次派发，用这个标示保证改名操作只执行一次
     */
    protected boolean renaming = false;
    
    /**
     * Leaves info, handler and both stores unset, so a subclass using this constructor must assign
     * them itself, as MultiFileDownloadTask does.
     */
    DownloadTask2() {
        // do nothing.
    }
    
    /**
     * 构造方法
     * @param url 资源url
     * @param filePath 文件本地存储路径
     * @param threadCount 下载线程数
     * @param pageId 任务信息中的页面id
     */
    DownloadTask2(String url, String filePath, int threadCount, int pageId) {
        this.info = new DownloadInfo(pageId, 0, url, filePath, 0);
        this.threadCount = threadCount;
        // The handler is bound to the main looper, so every listener callback runs on the main
        // thread.
        this.handler = new EventHandler(Looper.getMainLooper());
        this.chunkDatabase = ChunkDatabase.getInstance();
        this.infoStore = DownloadInfoStore.getInstance();
    }
    
    DownloadTask2(String url, String filePath, int threadCount) {
        this(url, filePath, threadCount, -1);
    }
    
    DownloadTask2(String url, String filePath) {
        this(url, filePath, DEFAULT_THREAD_COUNT, -1);
    }
    
    /**
     * 获取下载线程优先级
     * @return 线程优先级
     * @see Thread#setPriority(int)
     */
    public int getThreadPriority() {
        return threadPriority;
    }
    
    /**
     * 设置下载线程优先级
     * @param threadPriority 线程优先级，取值范围为 1~10
     * @see Thread#setPriority(int)
     */
    public void setThreadPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
    
    /**
     * In the background, an existing save file counts as success and any leftover temp file is
     * deleted; otherwise the temp file is renamed to the save path. After a successful rename,
     * clearDownload removes the chunk records, the stored info and the temp file. On failure,
     * renaming is reset so that a later status-5 dispatch can try again, and only the listener
     * passed in receives onError, with code 5.
     */
    protected void finishDownload(final DownloadListener2 listener) {
        AsyncTask<Void, Integer, Boolean> asyncTask = new AsyncTask<Void, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean renameSucceed;
                try {
                    File tempfile = new File(info.getTempPath());
                    File savedfile = new File(info.getSavePath());
                    if (savedfile.exists()) {
                        if (tempfile.exists()) {
                            tempfile.delete();
                        }
                        renameSucceed = true;
                    } else {
                        renameSucceed = tempfile.renameTo(savedfile);
                    }
                    if (renameSucceed) {
                        clearDownload();
                    } 
                } catch (Exception e) {
                    renameSucceed = false;
                    // 对于改名过程中出现的异常，不做过多的处理
                }
                return renameSucceed;
            }
            
            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onFinished(DownloadTask2.this, info);
                    }
                } else {
                    // 改名失败，以错误码5通知
                    renaming = false;
                    listener.onError(DownloadTask2.this, info, 5);
                }
            }
        };
        asyncTask.execute();
    }
    
    /**
     * 添加一个下载状态监听器<br>
     * 调用时需要注意listener的内存管理，防止内存泄露
     * @param listener 一个有效的监听器
     */
    public void addListener(DownloadListener2 listener) {
        // A newly added listener is sent the current status at once, so a late subscriber still
        // learns, for example, that the task is paused.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            notifyListener(listener);
        }
    }
    
    /**
     * 移除一个下载状态监听器
     * @param listener 监听器
     */
    public void removeListener(DownloadListener2 listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
    
    /**
     * Removes the listeners that callers added; the manager's own listener stays, so the task
     * still frees its slot when it ends.
     */
    public void clearListeners() {
        // Removes through the iterator, so the list can change while it is being walked.
        for (Iterator<DownloadListener2> it = listeners.iterator(); it.hasNext(); ) {
            if (!(it.next() instanceof DownloadManager.ManagerListener)) {
                it.remove();
            }
        }
    }
    
    /**
     * 获取任务的下载状态监听器列表
     * @return 任务的下载状态监听器列表
     */
    public List<DownloadListener2> getListeners() {
        // Returns the same list the handler iterates when it broadcasts, not a copy.
        return listeners;
    }
    
    /**
     * 获取任务信息
     * @return 任务信息
     */
    public DownloadInfo getInfo() {
        return info;
    }
    
    /**
     * 判断最终保存的文件是否已经存在
     * @return true - 存在
     */
    private boolean finalFileExists() {
        return new File(info.getSavePath()).exists();
    }
    
    /**
     * 准备下载块数据<br>
     * 如果已有下载记录而且临时文件存在，则读取之前的下载块继续下载；<br>
     * 否则重新获取文件大小并分配下载块
     * @return 是否成功
     */
    private boolean prepareChunks() {
        // A pause before preparation starts (status 4) stops the preparation here.
        if (info.getStatus() == 4) {
            return false;
        }
        chunks.clear();
        if (resetIfChanged()) {
            if (!prepareFile()) {
                return false;
            }
            // 重新分配块
            int chunkSize = info.getFileSize() / threadCount;
            for (int i = 0; i < threadCount - 1; i++) {
                DownloadChunk chunk = new DownloadChunk(i, i * chunkSize, (i + 1) * chunkSize - 1,
                0, info.getUrl(), 0, info.getTempPath());
                chunks.add(chunk);
            }
            DownloadChunk chunk = new DownloadChunk(threadCount - 1, (threadCount - 1) * chunkSize,
                    info.getFileSize() - 1, 0, info.getUrl(), 0,
                    info.getTempPath());
            chunks.add(chunk);
            // The chunks and info are saved before any thread runs, so a later start can resume
            // from them.
            chunkDatabase.insertChunks(chunks);
            infoStore.saveInfo(info);
            updateState();
        } else if (info != null) {
            // 原来有的，读出来
            chunks.addAll(chunkDatabase.getChunks(info.getUrl()));
            // On resume, the file size is rebuilt as the sum of the chunk lengths, and the
            // complete size as the sum of their downloaded counts.
            info.setFileSize(0);
            int completeSize = 0;
            
            for (DownloadChunk chunk : chunks) {
                info.setFileSize(info.getFileSize() + chunk.getEnd() - chunk.getStart() + 1);
                completeSize += chunk.getDownloaded();
                
                // 重设下载状态
                if (chunk.getState() >= 2) {
                    chunk.setState(chunk.getDownloaded() > chunk.getEnd() - chunk.getStart() ? 5 : 3);
                    // 保存
                    chunkDatabase.updateChunk(chunk);
                }
            }
            info.setCompleteSize(completeSize);
            // Checked again because the pause may come while the stored chunks are being read.
            if (info.getStatus() == 4) {
                // 下载准备期间点了暂停
                return false;
            }
            // Status 3 makes updateState return early until startChunkThreads sets status 2.
            info.setStatus(3);
        }
        return true;
    }
    
    /**
     * 准备新一轮下载的文件<br>
     * 生成一个和所要下载文件大小相同的空文件
     * @return 是否成功
     */
    private boolean prepareFile() {
        // Reads the size from Content-Length. Asking for the identity encoding means the length
        // counts raw bytes, which is what the Range offsets assume. Any exception returns false,
        // and start's onPostExecute then does nothing.
        try {
            // 先读取Header信息，获取Content-Length
            URL url = new URL(info.getUrl());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Encoding", "identity");
            int fileSize = conn.getContentLength();
            
            info.setFileSize(fileSize);
            
            // 创建一个和所要下载文件相当的空文件
            File file = new File(info.getTempPath());
            FileUtils2.createFile(file);
            if (info.getFileSize() > 0) {
                // The temp file is pre-sized to the full length so that each chunk thread can seek
                // to its own offset. In "rwd" mode the content is written through to storage on
                // each write.
                RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                raf.setLength(info.getFileSize());
                raf.close();
            }
            conn.disconnect();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 判断是否需要重新开始下载，必要时清除旧的下载数据
     * @return 是否需要重新分配下载块
     */
    private boolean resetIfChanged() {
        // With no chunk records for this url, the download is new and a stale temp file is
        // deleted. With records but no temp file, the written bytes are gone, so everything is
        // cleared and the download restarts. Only records plus a temp file lead to a resume.
        boolean isFirst = !chunkDatabase.hasChunks(info.getUrl());
        File tempFile = new File(info.getTempPath());
        boolean tempFileExist = tempFile.exists();
        if (isFirst) {
            if (tempFileExist) {
                tempFile.delete();
            } 
            return true;
        } else {
            if (!tempFileExist) {
                // 有下载记录但临时文件已不存在，重新下载
                clearDownload();
                return true;
            } else {
                return false;
            }
        }
    }
    
    /**
     * Resets running so that the next start goes through preparation again instead of relaunching
     * threads for the cleared chunks.
     */
    private synchronized void clearDownload() {
        chunks.clear();
        infoStore.deleteInfo(info);
        chunkDatabase.deleteChunks(info.getUrl());
        FileUtils.deleteFile(info.getTempPath());
        running = false;
    }
    
    /**
     * Ignored while the rename is in progress. If the save file already exists, the task reports
     * status 5 with sizes taken from that file, and the handler then finishes through
     * finishDownload. If the task is already running, only the threads for chunks that are neither
     * downloading nor finished are relaunched.
     */
    synchronized void start() {
        if (renaming) {
            return;
        }
        if (finalFileExists()) {
            File file = new File(info.getSavePath());
            info.setStatus(5);
            info.setFileSize((int) file.length());
            info.setCompleteSize(info.getFileSize());
            notifyStateChanged();
        } else {
            if (!running) {
                AsyncTask<Void, Integer, Boolean> asyncTask = new AsyncTask<Void, Integer, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return prepareChunks();
                    }
                    
                    @Override
                    protected void onPostExecute(Boolean result) {
                        // A pause during preparation wins over the preparation result.
                        if (info.getStatus() == 4) {
                            return;
                        }
                        if (result) {
                            if (info.getFileSize() <= 0) {
                                // 无法获取文件大小，以错误码3通知
                                info.setStatus(6);
                                // msg.what is passed to onError as the error code, so this message
                                // reports error 3.
                                handler.sendEmptyMessage(3);
                            } else {
                                // Set before the threads start, because each ChunkThread loop runs
                                // only while running is true.
                                running = true;
                                startChunkThreads();
                            }
                        }
                    }
                };
                asyncTask.execute();
            } else {
                startChunkThreads();
            }
        }
    }
    
    /**
     * Waiting chunks are promoted to prepared and saved. Each chunk that is neither downloading
     * (2) nor finished (5) is marked 2 and gets its own thread. Any exception, such as
     * Thread.setPriority rejecting a value outside 1 to 10, stops the remaining launches and
     * produces no callback.
     */
    private synchronized void startChunkThreads() {
        try {
            for (DownloadChunk chunk : chunks) {
                if (chunk.getState() == 0) {
                    chunk.setState(1);
                    chunkDatabase.updateChunk(chunk);
                }
                // 已暂停则不再启动后面的块
                if (info.getStatus() == 4) {
                    return;
                }
                info.setStatus(2);
                if (chunk.getState() != 2 && chunk.getState() != 5) {
                    chunk.setState(2);
                    Thread chunkThread = new ChunkThread(chunk);
                    chunkThread.setPriority(threadPriority);
                    chunkThread.start();
                }
            }
            updateState();
        } catch (Exception e) {
            
        }
    }
    
    synchronized void pause() {
        // Ignored during the rename, so a finished download cannot be switched back to paused.
        if (renaming) {
            return;
        }
        // Status 4 ends the ChunkThread loops. Dispatching it to a listener clears the running
        // flag and keeps the chunk records, the task info and the temp file.
        for (DownloadChunk chunk : chunks) {
            // Each chunk is saved with state 4, which prepareChunks later turns into 3 or 5.
            chunk.setState(4);
            chunkDatabase.updateChunk(chunk);
        }
        info.setStatus(4);
        notifyStateChanged();
    }
    
    /**
     * 通知监听器任务状态改变
     * @see #notifyListener(DownloadListener2)
     */
    public void notifyStateChanged() {
        notifyListener(null);
    }
    
    /**
     * 更新下载块状态，同时向UI线程通知进度变化
     */
    public synchronized void updateState() {
        // The task status is the state of the first chunk that is failed, paused or downloading,
        // or else the state of the last chunk. For example, states [5, 2, 0] give 2 and [5, 5]
        // give 5. A status of 4 or above is broadcast at once, and status 5 starts the rename
        // through the handler.
        int completeSize = 0;
        int taskStatus = -1;
        
        // Once finished, each call only broadcasts again; the renaming flag keeps the rename from
        // running twice.
        if (info.getStatus() == 5) {
            notifyStateChanged();
            return;
        } else {
            // 没有下载块，或者任务已中断、已暂停时不更新
            if (this.chunks.size() < 1
                    || info.getStatus() == 3
                    || info.getStatus() == 4) {
                return;
            }
            taskStatus = chunks.get(0).getState();
        }
        // 取第一个出错、暂停或下载中的块的状态，都没有则取最后一块的状态
        for (DownloadChunk chunk : chunks) {
            taskStatus = chunk.getState();
            if (chunk.getState() == 6 || chunk.getState() == 4
                    || chunk.getState() == 2) {
                break;
            }
        }
        info.setStatus(taskStatus);
        if (info.getStatus() < 4) {
            // 任务并没有停下来，计算当前下载大小
            for (DownloadChunk chunk : chunks) {
                completeSize += chunk.getDownloaded();
            }
            info.setCompleteSize(completeSize);
            
            // 每多下载超过BUFFER_SIZE字节才通知一次进度
            if (info.getCompleteSize() - info.getRetryCount() > BUFFER_SIZE) {
                info.setRetryCount(info.getCompleteSize());
                handler.sendEmptyMessage(0);
            }
        } else {
            handler.sendEmptyMessage(0);
        }
    }
    
    /**
     * 初始化下载并通知监听器
     * @param listener 一个有效的监听器对象，为null时通知所有监听器
     */
    public void notifyListener(DownloadListener2 listener) {
        // Message code 100 carries a single target listener in obj; code 0 is broadcast to all
        // listeners.
        if (listener != null) {
            Message message = Message.obtain();
            message.what = 100;
            message.obj = listener;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(0);
        }
    }
    
    /**
     * 下载线程
     *
     */
    class ChunkThread extends Thread {
        
        private DownloadChunk chunk;
        
        public ChunkThread(DownloadChunk chunk) {
            this.chunk = chunk;
        }
        
        /**
         * Each chunk thread resumes at start plus downloaded, both in its Range header and in its
         * file offset.
         */
        @Override
        public void run() {
            InputStream is = null;
            RandomAccessFile raf = null;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(chunk.getUrl());
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setRequestMethod("GET");
                // If the temp file is gone, the earlier bytes are lost, so the chunk restarts from
                // its own start.
                if (!FileUtils2.exists(new File(info.getTempPath()))) {
                    chunk.setDownloaded(0);
                }
                conn.setRequestProperty("Range", "bytes=" + (chunk.getStart() + chunk.getDownloaded()) + "-"
                        + chunk.getEnd());

                // 以随机访问方式打开文件
                raf = new RandomAccessFile(info.getTempPath(), "rwd");
                // 文件重定位到该线程相应的开始位置
                raf.seek(chunk.getStart() + chunk.getDownloaded());
                is = conn.getInputStream();
                byte[] buffer = new byte[1024 * 100];
                int length = 0;
                // The loop runs while the stream has data, the status is below 3 and running is
                // true. pause sets status 4, so the loop ends after the current read.
                while ((length = is.read(buffer)) != -1 && info.getStatus() < 3 && running) {
                    raf.write(buffer, 0, length);
                    chunk.setDownloaded(chunk.getDownloaded() + length);
                    // 无论什么情况，只要能下到，就显示为块启动，维持进度的更新状态
                    chunk.setState(2);
                    // Example: range 0-99 is finished once downloaded reaches 100, since 100 > 99.
                    if (chunk.getDownloaded() > chunk.getEnd() - chunk.getStart()) {
                        // 这个块下载完毕
                        chunk.setState(5);
                    }
                    // 保存当前状态
                    chunkDatabase.updateChunk(chunk);
                    // Progress is reported only while the task status is 2.
                    if (info.getStatus() == 2) {
                        // 仅在下载中状态下更新进度
                        updateState();
                    }
                    Thread.sleep(10);
                }
            } catch (Exception e) {
                Logger.logErrorThrowable("", e);
                e.printStackTrace();
                // Any failure clears all records and the temp file. The check and the set run
                // under the task lock, so chunks failing together post a single error, with code
                // 4.
                clearDownload();
                synchronized (DownloadTask2.this) {
                    if (info.getStatus() != 6) {
                        info.setStatus(6);
                        handler.sendEmptyMessage(4);
                    }
                }
            } finally {
                chunkDatabase.updateChunk(chunk);
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (raf != null) {
                        raf.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Overrides dispatchMessage directly, so every message sent to the handler is processed here
     * on the main thread.
     */
    class EventHandler extends Handler {
        
        public EventHandler(Looper looper) {
            super(looper);
        }
        
        /**
         * The callback is chosen from info's current status, not from the message; msg.what
         * matters only as the error code for status 6. Status 4 clears running, so the next start
         * prepares again. For status 5 only the first dispatch starts finishDownload, and the
         * listener it receives is the one notified if the rename fails. Status 6 clears the stored
         * records before onError.
         */
        private void dispatchToListener(Message msg, DownloadListener2 listener) {
            if (listener != null) {
                switch (info.getStatus()) {
                case 0:
                    listener.onWaiting(info);
                    break;
                case 1:
                    listener.onPrepared(info);
                    break;
                case 2:
                    listener.onDownloading(info);
                    break;
                case 3:
                    listener.onFailed(DownloadTask2.this, info);
                    break;
                case 4:
                    running = false;
                    listener.onPaused(DownloadTask2.this, info);
                    break;
                case 5:
                    // 用renaming标记防止重复执行改名
                    if (!renaming) {
                        renaming = true;
                        finishDownload(listener);
                    }
                    break;
                case 6:
                    clearDownload();
                    listener.onError(DownloadTask2.this, info, msg.what);
                    break;
                }
            }
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 100) {
                // 向单个监听器发送
                DownloadListener2 listener = (DownloadListener2) msg.obj;
                dispatchToListener(msg, listener);
            } else {
                // 一般消息，向所有监听器发送
                for (int i = 0; i < listeners.size(); i++) {
                    DownloadListener2 listener = listeners.get(i);
                    dispatchToListener(msg, listener);
                }
            }
        }
    }
    
}
