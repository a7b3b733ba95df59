package com.bralerix.request;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bralerix.application.IMEApplication;
import com.bralerix.model.app.ResultData;
import com.bralerix.utils.RequestCallback;
import com.bralerix.utils.RequestInfo;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.google.gson.Gson;
import com.ixvonix.lib.ApiUrls;
import com.ixvonix.lib.NetConfig;
import com.ixvonix.lib.RequestHeaderInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The app's HTTP client: the content API (getApi), plain downloads and generic JSON requests, all
 * through one OkHttp client whose disk cache follows the server's Cache-Control.
 */
public class RequestManager {
    private static final String TAG = "RequestManager";
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private static RequestManager instance;

    private final OkHttpClient client;
    private final ApiService api;
    private final Gson gson = new Gson();

    public enum Error {
        NETWORK, HTTP, SERVER, UNEXPECTED
    }

    /**
     * Sorts an API answer: onSuccess for an envelope with errorCode 0, onError for another code,
     * onHttpError for a non-2xx status, onNetworkError when the server can't be reached and
     * onUnexpectedError for anything else. A canceled call reports nothing.
     */
    public static abstract class Callback<T> implements retrofit2.Callback<T> {

        public abstract void onSuccess(Response<T> response, T body);

        public void onError(Response<T> response, Error error, String message) {
            Log.w(TAG, "request error " + error + ": " + message);
        }

        public void onNetworkError(IOException error) {
            onError(null, Error.NETWORK, error.getMessage());
        }

        public void onHttpError(Response<T> response, String message) {
            onError(response, Error.HTTP, message);
        }

        public void onUnexpectedError(Throwable error) {
            onError(null, Error.UNEXPECTED, error.getMessage());
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (!response.isSuccessful()) {
                onHttpError(response, response.code() + " " + response.message());
                return;
            }
            T body = response.body();
            if (body instanceof ResultData && ((ResultData) body).errorCode != 0) {
                onError(response, Error.SERVER, ((ResultData) body).errorMsg);
                return;
            }
            onSuccess(response, body);
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (call.isCanceled()) {
                return;
            }
            if (t instanceof IOException && !(t instanceof JsonProcessingException)) {
                onNetworkError((IOException) t);
            } else {
                onUnexpectedError(t);
            }
        }
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager(IMEApplication.getInstance());
        }
        return instance;
    }

    private RequestManager(Context context) {
        String userAgent = context.getPackageName() + " Country/" + Locale.getDefault().getCountry()
                + " Language/" + Locale.getDefault().getLanguage() + " System/android";
        client = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE))
                .addInterceptor(new RequestHeaderInterceptor(null, userAgent))
                .connectTimeout(NetConfig.CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(NetConfig.READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(NetConfig.WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .build();
        api = new Retrofit.Builder()
                .baseUrl(ApiUrls.API_URL)
                .client(client)
                .addConverterFactory(new JsonConverterFactory())
                .build()
                .create(ApiService.class);
    }

    public ApiService getApi() {
        return api;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Drops the cached answer of the request, so that the next load asks the server.
     */
    public static void removeCache(OkHttpClient client, Request request) {
        Cache cache = client.cache();
        if (cache == null) {
            return;
        }
        String url = request.url().toString();
        try {
            Iterator<String> urls = cache.urls();
            while (urls.hasNext()) {
                if (url.equals(urls.next())) {
                    urls.remove();
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "remove cache " + url, e);
        }
    }

    /**
     * Downloads the request's body to path, on the calling thread; a failed download leaves no file.
     */
    public boolean download(Request request, String path) {
        File file = new File(path);
        okhttp3.Response response = null;
        try {
            response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                return false;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "download " + request.url(), e);
            file.delete();
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * GETs url with params as its query and reads the JSON answer with Gson into resultClass. The
     * callback hears showLoading(key) first, then onDataLoaded with the result, or null on a
     * failure, both on the handler's thread.
     */
    public void fetch(final Handler handler, Context context, final RequestCallback callback,
            final Class<?> resultClass, final String url, final String key, Map<String, String> params) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.showLoading(key);
            }
        });
        client.newCall(new Request.Builder().url(builder.build()).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.w(TAG, "fetch " + url, e);
                deliver(null, new RequestInfo(0, false));
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                Object result = null;
                try {
                    if (response.isSuccessful()) {
                        result = gson.fromJson(response.body().charStream(), resultClass);
                    }
                } catch (RuntimeException e) {
                    Log.w(TAG, "fetch " + url, e);
                } finally {
                    response.close();
                }
                deliver(result, new RequestInfo(response.code(), response.cacheResponse() != null));
            }

            private void deliver(final Object result, final RequestInfo info) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataLoaded(url, key, result, info);
                    }
                });
            }
        });
    }

    /**
     * Reads the API's JSON with the models' LoganSquare mappers; a ResultData envelope is read here
     * and its data by the mapper of the type argument.
     */
    private static class JsonConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    try {
                        return parse(body.byteStream(), type);
                    } finally {
                        body.close();
                    }
                }
            };
        }
    }

    @SuppressWarnings("unchecked")
    static Object parse(InputStream in, Type type) throws IOException {
        if (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != ResultData.class) {
            return LoganSquare.parse(in, (Class<Object>) type);
        }
        Class<Object> dataClass = (Class<Object>) ((ParameterizedType) type).getActualTypeArguments()[0];
        ResultData<Object> result = new ResultData<>();
        JsonParser parser = LoganSquare.JSON_FACTORY.createParser(in);
        if (parser.nextToken() != JsonToken.START_OBJECT) {
            throw new JsonParseException(parser, "not a JSON object");
        }
        while (parser.nextToken() == JsonToken.FIELD_NAME) {
            String name = parser.getCurrentName();
            JsonToken value = parser.nextToken();
            if ("errorCode".equals(name)) {
                result.errorCode = parser.getValueAsInt();
            } else if ("errorMsg".equals(name)) {
                result.errorMsg = parser.getValueAsString();
            } else if ("data".equals(name) && value != JsonToken.VALUE_NULL) {
                result.data = LoganSquare.mapperFor(dataClass).parse(parser);
            } else {
                parser.skipChildren();
            }
        }
        return result;
    }
}
