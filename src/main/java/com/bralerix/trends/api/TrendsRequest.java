package com.bralerix.trends.api;

import android.os.Handler;
import android.os.Looper;

import com.bralerix.common.request.RequestParams;
import com.bralerix.request.RequestManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A GET of the trends server, answered with {"errorCode":0,"data":[item,...]}: get() reads the
 * items on the calling thread; load() reads them on a worker and tells the listener on the main
 * thread.
 */
public abstract class TrendsRequest<T> {
    static final String BASE_URL = "http://api.keyboard.example/v1/trends/";
    private static final Gson GSON = new Gson();

    public interface Listener<T> {
        void onLoaded(List<T> items);

        void onFailed(String message);
    }

    protected abstract String getPath();

    public List<T> get(RequestParams params, Class<T> type) throws IOException {
        HttpUrl.Builder url = HttpUrl.parse(BASE_URL + getPath()).newBuilder();
        Request.Builder request = new Request.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.getParams().entrySet()) {
                if ("forceUpdate".equals(param.getKey())) {
                    if (Boolean.TRUE.equals(param.getValue())) {
                        request.cacheControl(CacheControl.FORCE_NETWORK);
                    }
                } else {
                    url.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
                }
            }
        }
        Response response = RequestManager.getInstance().getClient().newCall(request.url(url.build()).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            JsonObject root = GSON.fromJson(response.body().charStream(), JsonObject.class);
            if (root == null || !root.has("errorCode") || root.get("errorCode").getAsInt() != 0) {
                throw new IOException("bad answer: " + root);
            }
            List<T> items = new ArrayList<>();
            for (JsonElement item : root.getAsJsonArray("data")) {
                items.add(GSON.fromJson(item, type));
            }
            return items;
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            response.close();
        }
    }

    public void load(final RequestParams params, final Listener<T> listener, final Class<T> type) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    final List<T> items = get(params, type);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoaded(items);
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }
}
