package com.ixvonix.lib;

import android.support.v4.util.Pair;

import com.bralerix.model.app.Recommend;
import com.bralerix.model.app.RecommendList;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Keeps the theme recommendations that the theme popup shows: the recommended theme packages not
 * installed yet before the local themes, and the entry to more themes after them.
 */
public class RecommManager {
    private static RecommManager instance;
    private volatile List<RecommItem> themes = new ArrayList<>();

    public static synchronized RecommManager getInstance() {
        if (instance == null) {
            instance = new RecommManager();
        }
        return instance;
    }

    /** Fetches the recommendations; runs on a worker thread. */
    public void run() {
        try {
            Response<ResultData<RecommendList>> resp = RequestManager.getInstance().getApi().fetchRecommend("theme").execute();
            if (!resp.isSuccessful() || resp.body() == null || resp.body().data == null
                    || resp.body().data.recommendList == null) {
                return;
            }
            List<RecommItem> list = new ArrayList<>();
            for (Recommend recommend : resp.body().data.recommendList) {
                if (DataLayoutUtils.isPackageInstalled(recommend.pkgName)) {
                    continue;
                }
                RecommItem item = new RecommItem();
                item.type = RecommType.theme;
                item.key = recommend.key;
                item.name = recommend.name;
                item.icon = recommend.image;
                item.pkgName = recommend.pkgName;
                list.add(item);
            }
            themes = list;
        } catch (Exception e) {
            Logger.logErrorThrowable("recommend", e);
        }
    }

    public Pair<List<RecommItem>, List<RecommItem>> getRecommendations() {
        RecommItem more = new RecommItem();
        more.type = RecommType.recomm;
        more.key = "more";
        List<RecommItem> right = new ArrayList<>();
        right.add(more);
        return new Pair<>(themes, right);
    }
}
