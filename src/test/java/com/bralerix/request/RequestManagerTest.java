package com.bralerix.request;

import static com.ixvonix.lib.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;

import com.bralerix.model.ThemeDetailRecommendEntry;
import com.bralerix.model.app.LayoutList;
import com.bralerix.model.app.RecommendList;
import com.bralerix.model.app.ResultData;
import com.bralerix.model.app.SoundList;
import com.bralerix.utils.RequestCallback;
import com.bralerix.utils.RequestInfo;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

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

    static class Loaded implements RequestCallback {
        String loading;
        Object result;
        RequestInfo info;

        @Override
        public void showLoading(String query) {
            loading = query;
        }

        @Override
        public void onDataLoaded(String url, String query, Object result, RequestInfo requestInfo) {
            this.result = result;
            info = requestInfo;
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
        final Result<T> result = new Result<>();
        call.enqueue(result);
        waitFor(() -> result.done);
        return result;
    }

    private static Loaded fetchRecommendations(String packageName) throws InterruptedException {
        final Loaded loaded = new Loaded();
        Map<String, String> params = new HashMap<>();
        params.put("cate_id", packageName);
        RequestManager.getInstance().fetch(new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication(),
                loaded, ThemeDetailRecommendEntry.class, "http://preapi.theme-backend.example/kbrecommend_new.kb.php",
                "ocean", params);
        waitFor(() -> loaded.info != null);
        return loaded;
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

    @Test
    public void fetchReadsTheAnswerIntoTheGivenClassOrGivesNull() throws Exception {
        Loaded loaded = fetchRecommendations("com.ikeyboard.theme.ocean");
        assertEquals("ocean", loaded.loading);
        ThemeDetailRecommendEntry entry = (ThemeDetailRecommendEntry) loaded.result;
        assertEquals(3, entry.getData().getRetheme().size());
        assertEquals("Ocean", entry.getData().getRetheme().get(0).getThemeName());

        LocalServer.stop();
        try {
            Loaded failed = fetchRecommendations("com.ikeyboard.theme.rose");
            assertNull(failed.result);
            assertEquals(0, failed.info.code);
        } finally {
            LocalServer.start();
        }
    }
}
