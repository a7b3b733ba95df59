// Stand-in for the Calldorado caller-ID SDK's ResultsView (the SDK can't be had): the caller's name and
// number, in a plain list of text lines.
package core;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calldorado.model.CallResult;
import com.calldorado.model.SearchResults;

public class ResultsView {
    public final LinearLayout contentView;
    private final TextView nameView;
    private final TextView numberView;

    public ResultsView(Context context, SearchResults results) {
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        nameView = new TextView(context);
        numberView = new TextView(context);
        contentView.addView(nameView);
        contentView.addView(numberView);
    }

    /** How the call went: outgoing or not, and with a number that is not a contact or is. */
    public void setFlags(boolean outgoing, boolean notInContacts) {
    }

    public void setItem(CallResult item) {
        if (item == null) {
            return;
        }
        nameView.setText(item.getName());
        numberView.setText(item.hasPhone() ? item.getPhones().get(0).getNumber() : null);
    }

    public void setContentVisibility(int visibility) {
        contentView.setVisibility(visibility);
    }
}
