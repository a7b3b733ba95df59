package com.pelrora.components.ui.containers;

import android.util.LruCache;

import java.lang.ref.WeakReference;

/*
	This cache is responsible for recycling ItemView and CoverFrame objects when entries are evicted from it.
*/
class FeatureCoverFlow$MyCache extends LruCache<Integer, FeatureCoverFlow$CoverFrame> {

    final FeatureCoverFlow coverFlow;

    public FeatureCoverFlow$MyCache(FeatureCoverFlow featureCoverFlow, int size) {
        super(size);
        this.coverFlow = featureCoverFlow;
    }

	@Override
	protected void entryRemoved(boolean evicted, Integer key, FeatureCoverFlow$CoverFrame oldFrame, FeatureCoverFlow$CoverFrame newFrame) {
        if (evicted && oldFrame.getChildCount()==1) {
			coverFlow.mCachedItemViews.addLast(new WeakReference<>(oldFrame.getChildAt(0)));
			coverFlow.recycleCoverFrame(oldFrame);
		}
    }
}
