// Stand-in for the Calldorado caller-ID SDK's ViewIds (the SDK can't be had): gives a view made in code an
// id of its own.
package core;

import android.view.View;

public final class ViewIds {
    private ViewIds() {
    }

    public static void assignId(View view) {
        view.setId(View.generateViewId());
    }
}
