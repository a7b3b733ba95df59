package com.bralerix.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.bralerix.model.app.LayoutList;
import com.bralerix.model.app.RecommendList;
import com.bralerix.model.app.ResultData;
import com.bralerix.model.app.SoundList;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private static final String HOST = "api.keyboard.example";

    static class Result<T> extends RequestManager.Callback<T> {
        Response<T> response;
        T body;
        RequestManager.Error error;
        String message;
        IOException networkError;
        volatile boolean done;

        @Override
        public void onSuccess(Response<T> response, T body) {
            this.response = response;
            this.body = body;
            done = true;
        }

        @Override
        public void onError(Response<T> response, RequestManager.Error error, String message) {
            this.error = error;
            this.message = message;
            done = true;
        }

        @Override
        public void onNetworkError(IOException error) {
            networkError = error;
            done = true;
        }
    }

    @Before
    public void setUp() {
        LocalServer.start();
    }

    private static <T> Result<T> load(Call<T> call) throws InterruptedException {
        RequestManager.removeCache(RequestManager.getInstance().getClient(), call.request());
        return loadAgain(call);
    }

    private static <T> Result<T> loadAgain(Call<T> call) throws InterruptedException {
        Result<T> result = new Result<>();
        call.enqueue(result);
        long end = System.currentTimeMillis() + 10000;
        while (!result.done) {
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return result;
    }

    @Test
    public void contentListLoadsThenComesFromTheCacheWithinItsMaxAge() throws Exception {
        ApiService api = RequestManager.getInstance().getApi();
        int hits = LocalServer.hits(HOST, "/v1/themes");
        Result<ResultData<LayoutList>> first = load(api.fetchThemePage());
        assertEquals(6, first.body.data.layoutList.get(0).items.size());
        assertEquals("Ocean", first.body.data.layoutList.get(0).items.get(0).name);
        assertEquals("com.ikeyboard.theme.ocean", first.body.data.layoutList.get(0).items.get(0).pkgName);
        assertEquals(hits + 1, LocalServer.hits(HOST, "/v1/themes"));

        Result<ResultData<LayoutList>> second = loadAgain(api.fetchThemePage());
        assertNotNull(second.response.raw().cacheResponse());
        assertNull(second.response.raw().networkResponse());
        assertEquals(6, second.body.data.layoutList.get(0).items.size());
        assertEquals(hits + 1, LocalServer.hits(HOST, "/v1/themes"));
    }

    @Test
    public void failuresTakeTheCallbacksErrorPaths() throws Exception {
        ApiService api = RequestManager.getInstance().getApi();
        Result<ResultData<RecommendList>> refused = load(api.fetchRecommend("broken"));
        assertEquals(RequestManager.Error.SERVER, refused.error);
        assertEquals("no such key", refused.message);

        LocalServer.stop();
        try {
            Result<ResultData<SoundList>> down = load(api.fetchSounds());
            assertNotNull(down.networkError);
            assertNull(down.body);
        } finally {
            LocalServer.start();
        }
    }
}
