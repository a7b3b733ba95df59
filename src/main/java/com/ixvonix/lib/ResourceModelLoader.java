/*
 * Glide stream model loader that turns an Integer resource ID into a ResourceDataFetcher over the
 * given Resources, ignoring the requested width and height.
 */
package com.ixvonix.lib;

import android.content.res.Resources;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public class ResourceModelLoader implements StreamModelLoader<Integer> {
    private Resources resources;

    @Override public DataFetcher<InputStream> getResourceFetcher(Integer model, int width, int height) {
        return buildFetcher(model, width, height);
    }

    public ResourceModelLoader(Resources resources) {
        this.resources = resources;
    }

    public DataFetcher<InputStream> buildFetcher(Integer model, int width, int height) {
        // The key joins the Resources hash and the ID, e.g. hash 12345 and model 7 give "12345.7",
        // so one ID read through another Resources object usually gets another key.
        final String id = resources.hashCode() + "." + model;
        return new ResourceDataFetcher(id, model, resources);
    }
}
