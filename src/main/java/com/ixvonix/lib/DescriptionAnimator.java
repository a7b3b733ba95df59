/*
 * Reacts to collapse and expand events by finding the description_layout child of the given view.
 * Both collapse callbacks hide it, expand start does nothing, and expand end shows it and slides
 * it up into place over 500 ms. Each callback does nothing when the child is absent.
 */
package com.ixvonix.lib;

import android.animation.ObjectAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class DescriptionAnimator implements DescriptionAnimationListener {
    @Override
    public void onCollapseStart(View sliderLayout) {
        if(sliderLayout.findViewById(ResourceIds.Id.description_layout)!=null) {
            sliderLayout.findViewById(ResourceIds.Id.description_layout).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCollapseEnd(View sliderLayout) {
        if(sliderLayout.findViewById(ResourceIds.Id.description_layout)!=null) {
            sliderLayout.findViewById(ResourceIds.Id.description_layout).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onExpandStart(View sliderLayout) {

    }

    @Override
    public void onExpandEnd(View sliderLayout) {
        View d = sliderLayout.findViewById(ResourceIds.Id.description_layout);

        if(d!=null){
            float from = ViewCompat.getY(d);
            sliderLayout.findViewById(ResourceIds.Id.description_layout).setVisibility(View.VISIBLE);
            float to = from + d.getHeight();
            // Animates y from one height below back to the current spot, e.g. y 400 and height 80
            // run from 480 to 400.
            ObjectAnimator.ofFloat(d, "y", to, from).setDuration(500).start();
        }
    }
}
