// Stand-in for the Calldorado caller-ID SDK's AnimatedButtonFactory (the SDK can't be had): the report
// button, a plain button that tells the listener when it is tapped.
package core;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

public final class AnimatedButtonFactory {
    private AnimatedButtonFactory() {
    }

    public static View create(Activity activity, int style, boolean animated, boolean enabled,
                              View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText("Report");
        button.setEnabled(enabled);
        button.setOnClickListener(listener);
        return button;
    }
}
