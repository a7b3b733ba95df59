package com.ixvonix.lib;

import static com.ixvonix.lib.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private static final String HOST = "api.keyboard.example";
    private static final File ARCHIVE = new File("stubs/server/data/api.keyboard.example/files/stickers/animals.zip");
    private static final int FIRST_PART = 110 * 1024;

    // The first request from byte 0 gets FIRST_PART bytes, then waits until the test lets it go on.
    private static volatile CountDownLatch gate;

    static class Recorder extends DownloadListenerAdapter {
        final List<Integer> progress = new ArrayList<>();
        volatile boolean paused;
        volatile boolean finished;
        volatile int error = -1;

        @Override
        public void onDownloading(DownloadInfo info) {
            progress.add(info.getCompleteSize());
        }

        @Override
        public void onPaused(DownloadTask2 task, DownloadInfo info) {
            paused = true;
        }

        @Override
        public void onFinished(DownloadTask2 task, DownloadInfo info) {
            finished = true;
        }

        @Override
        public void onError(DownloadTask2 task, DownloadInfo info, int error) {
            this.error = error;
        }
    }

    @Before
    public void setUp() {
        LocalServer.start();
        LocalServer.route(HOST, "/test/gated.zip", DownloadManagerTest::serveGated);
        LocalServer.route(HOST, "/test/unsized.zip", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[100]);
            exchange.close();
        });
        gate = new CountDownLatch(1);
    }

    private static void serveGated(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=0-")) {
            LocalServer.sendFile(exchange, ARCHIVE);
            return;
        }
        byte[] bytes = Files.readAllBytes(ARCHIVE.toPath());
        exchange.sendResponseHeaders(206, bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes, 0, FIRST_PART);
            out.flush();
            gate.await(10, TimeUnit.SECONDS);
            out.write(bytes, FIRST_PART, bytes.length - FIRST_PART);
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
        exchange.close();
    }

    private static Recorder download(String path, File save) {
        DownloadTask2 task = DownloadManager.getInstance().createTask("http://" + HOST + path, save.getPath());
        Recorder recorder = new Recorder();
        task.addListener(recorder);
        DownloadManager.getInstance().enqueue(task);
        return recorder;
    }

    @Test
    public void downloadsInChunksWithProgressAndEndsRenamedInPlace() throws Exception {
        File save = new File(RuntimeEnvironment.getApplication().getFilesDir(), "full.zip");
        Recorder recorder = download("/test/gated.zip", save);
        waitFor(() -> !recorder.progress.isEmpty());
        assertTrue(recorder.progress.get(0) > 0 && recorder.progress.get(0) <= FIRST_PART);
        assertTrue(new File(save.getPath() + ".tmp").exists());
        assertFalse(save.exists());

        gate.countDown();
        waitFor(() -> recorder.finished);
        assertArrayEquals(Files.readAllBytes(ARCHIVE.toPath()), Files.readAllBytes(save.toPath()));
        assertFalse(new File(save.getPath() + ".tmp").exists());
    }

    @Test
    public void aPausedDownloadKeepsItsPartAndResumesToTheWholeFile() throws Exception {
        File save = new File(RuntimeEnvironment.getApplication().getFilesDir(), "paused.zip");
        Recorder first = download("/test/gated.zip", save);
        waitFor(() -> !first.progress.isEmpty());
        DownloadManager.getInstance().pause(DownloadManager.getInstance().findTaskByUrl("http://" + HOST + "/test/gated.zip"));
        waitFor(() -> first.paused);
        assertTrue(new File(save.getPath() + ".tmp").exists());

        gate.countDown();
        Recorder second = download("/test/gated.zip", save);
        waitFor(() -> second.finished);
        assertArrayEquals(Files.readAllBytes(ARCHIVE.toPath()), Files.readAllBytes(save.toPath()));
    }

    @Test
    public void aFailedDownloadReportsItsErrorCode() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Recorder unsized = download("/test/unsized.zip", new File(dir, "unsized.zip"));
        waitFor(() -> unsized.error != -1);
        assertEquals(DownloadErrors.ERROR_FILE_LENGTH, unsized.error);

        Recorder missing = download("/files/missing.zip", new File(dir, "missing.zip"));
        waitFor(() -> missing.error != -1);
        assertEquals(DownloadErrors.ERROR_PROCESSING, missing.error);
        assertFalse(new File(dir, "missing.zip.tmp").exists());
    }
}
