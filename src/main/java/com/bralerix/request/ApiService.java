package com.bralerix.request;

import com.bralerix.model.Empty;
import com.bralerix.model.app.DictDownloadData;
import com.bralerix.model.app.EmojiList;
import com.bralerix.model.app.LayoutList;
import com.bralerix.model.app.RecommendList;
import com.bralerix.model.app.ResultData;
import com.bralerix.model.app.SoundList;
import com.bralerix.model.app.UpdateTipList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The content API under ApiUrls.API_URL; each answer is a ResultData envelope.
 */
public interface ApiService {

    @GET("v1/home")
    Call<ResultData<LayoutList>> fetchHomePage();

    @GET("v1/themes")
    Call<ResultData<LayoutList>> fetchThemePage();

    @GET("v1/sounds")
    Call<ResultData<SoundList>> fetchSounds();

    @GET("v1/emojis")
    Call<ResultData<EmojiList>> fetchEmojis();

    @GET("v1/recommend")
    Call<ResultData<RecommendList>> fetchRecommend(@Query("key") String key);

    @GET("v1/update/tips")
    Call<ResultData<UpdateTipList>> fetchForceUpdateTips();

    @GET("v1/dict/download")
    Call<ResultData<DictDownloadData>> fetchDictDownloadInfo(@Query("locale") String locale,
            @Query("usingLocale") String usingLocale, @Query("version") int version,
            @Query("engineType") int engineType, @Query("engineVersion") int engineVersion,
            @Query("dictType") int dictType, @Query("abTest") int abTest,
            @Query("isABTestDict") int isABTestDict);

    @FormUrlEncoded
    @POST("v1/theme/download")
    Call<ResultData<Empty>> uploadThemeDownloadInfo(@Field("theme_id") String themeId,
            @Field("theme_name") String themeName, @Field("imei") String imei,
            @Field("channel") String channel, @Field("timestamp") String timeStamp,
            @Field("event") String eventKeyword, @Field("api_key") String apiKey,
            @Field("lang") String lang);
}
