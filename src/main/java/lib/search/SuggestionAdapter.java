/*
 * RecyclerView adapter that shows search suggestion rows from a list it holds by reference. Row 0
 * gets the highlight icon and calls manager.hasAd(), divider visibility depends on where the row
 * sits, and clicks on the title go to the registered item listener with the row's position.
 */
package lib.search;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ikeyboard.theme.petal.R;

import java.util.ArrayList;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.MyViewHolder> {

    private final AbstractHermesManager manager;
    /**
     * Same list the caller passed in; the caller must notify the adapter after changing it,
     * because getItemCount reads its size live.
     */
    private final ArrayList<SearchResult> mDataset;
    OnItemClickListener mOnItemClickListener;

    public SuggestionAdapter(AbstractHermesManager context, ArrayList<SearchResult> data) {
        manager = context;
        mDataset = data;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final SearchResult data = mDataset.get(position);
        final MyViewHolder hodler = holder;
        holder.title.setTextColor(Color.parseColor("#87000000"));
        // The highlight icon is shown only on the first row; every other row hides it, so recycled
        // views do not keep it.
        holder.highlight.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        if (position == 0) {
            manager.hasAd();
        }

        holder.highlight.setImageResource(R.drawable.search_icon_search_setting_new);
        // The last-row case is checked first, so in a one-row list, where position 0 is also the
        // last row, both dividers are hidden.
        if (position + 1 == mDataset.size()) {
            holder.divider.setVisibility(View.GONE);
            holder.divider1.setVisibility(View.GONE);
        } else if (position == 0) {
            holder.divider.setVisibility(View.GONE);
            holder.divider1.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.divider1.setVisibility(View.GONE);
        }
        // The tag keeps the raw display word, HTML markup included, while the visible text is the
        // rendered HTML, so a click handler can read the plain source string from the view.
        holder.title.setTag(data.getDisplayWord());
        holder.title.setText(Html.fromHtml(data.getDisplayWord()), TextView.BufferType.SPANNABLE);
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the title view, whose tag holds the display word, and the position
                // captured when this row was bound.
                mOnItemClickListener.onSearchResultClick(hodler.title, position);
            }
        });

    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           final int viewType) {

        // create a new view
        View suggestion_layout;
        suggestion_layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_suggestion_word, parent, false);
        return new MyViewHolder(suggestion_layout);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Read from the shared list on every call, so it reflects the caller's current contents.
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View divider;
        public View divider1;
        public ImageView highlight;

        /**
         * Looks up the title, highlight icon and both dividers once per inflated row, so binding
         * does not search the view tree again.
         */
        public MyViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.tv_msg);
            highlight = (ImageView) v.findViewById(R.id.search_highlight);
            divider = v.findViewById(R.id.search_divider);
            divider1 = v.findViewById(R.id.search_divider1);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onSearchResultClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
