/*
 * Supplies an ad engine for AbstractAdEngine: makeURL turns a search term into a catalog
 * partner-feed request, and parseResult turns the JSON reply into a list of AdResult objects.
 */
package lib.search.engine.ad;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.List;

import lib.search.AbstractAdEngine;
import lib.search.AdResult;

public class EshopcompAdEngine extends AbstractAdEngine {
    private final static String sURLFormat = "http://api.catalog.example/v1/catalog/search/partner_feed?q=%s&offers=10&minm=2&subid=hermes";

    @Override
    protected String makeURL(String parameter) {
        // The term is URL-encoded with the platform default charset before it fills the single %s
        // slot, so spaces or ampersands in a query cannot break the request's parameters.
        return String.format(sURLFormat, URLEncoder.encode(parameter));
    }

    @Override
    protected List<AdResult> parseResult(String jsonResult, String parameter) {
        Log.i("AdEngine", jsonResult);

        Gson gson = new Gson();

        // The reply must be a top-level JSON array; the anonymous TypeToken keeps the generic
        // element type, so Gson builds AdResult objects rather than plain maps.
        List<AdResult> adResults = gson.fromJson(jsonResult, new TypeToken<List<AdResult>>() {
        }.getType());

        return adResults;
    }
}
