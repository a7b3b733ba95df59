/*
 * Glide data fetcher that opens one raw resource of a Resources object as an InputStream. loadData
 * opens the stream and keeps it in a field so that cleanup can close it later and clear the field,
 * ignoring a failed close. Priority is ignored and cancel does nothing.
 */
package com.ixvonix.lib;

import android.content.res.Resources;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

public class ResourceDataFetcher implements DataFetcher<InputStream>{
    /**
     * Returned by getId, which Glide uses to identify the fetched data for caching.
     */
    private final String fetcherId;
    private final int resourceId;
    private final Resources resources;
    private InputStream stream;

    public ResourceDataFetcher(final String fetcherId, final int resourceId, final Resources resources) {
        this.fetcherId = fetcherId;
        this.resourceId = resourceId;
        this.resources = resources;
    }

    @Override public InputStream loadData(Priority priority) throws Exception {
        stream = openStream(priority);
        return stream;
    }

    @Override public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
                // nothing to do
            }
            stream = null;
        }
    }

    @Override public String getId() {
        return fetcherId;
    }

    @Override public void cancel() {
        //no-op
    }

    /**
     * Public and separate from loadData so a subclass can supply another stream; whatever it
     * returns is what cleanup later closes.
     */
    public InputStream openStream(Priority priority) throws Exception {
        return resources.openRawResource(resourceId);
    }
}
