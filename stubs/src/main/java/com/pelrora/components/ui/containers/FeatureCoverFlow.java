// Stand-in for the cover-flow widget that FeatureCoverFlow$MyCache recycles for (its library is
// not served): the item views kept for reuse, and a frame emptied when recycled.
package com.pelrora.components.ui.containers;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class FeatureCoverFlow {
    final LinkedList<WeakReference<View>> mCachedItemViews = new LinkedList<>();

    void recycleCoverFrame(FeatureCoverFlow$CoverFrame frame) {
        frame.removeAllViews();
    }
}
