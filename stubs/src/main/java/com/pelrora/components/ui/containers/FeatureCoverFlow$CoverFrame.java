// Stand-in for the cover-flow widget's frame around one item view (its library is not served).
package com.pelrora.components.ui.containers;

import android.content.Context;
import android.widget.FrameLayout;

class FeatureCoverFlow$CoverFrame extends FrameLayout {
    FeatureCoverFlow$CoverFrame(Context context) {
        super(context);
    }
}
