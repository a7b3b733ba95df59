package com.bralerix.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * A RecyclerView whose adapters work on their data items alone.
 */
public class AutoMoreRecyclerView extends RecyclerView {

    public AutoMoreRecyclerView(Context context) {
        super(context);
    }

    public AutoMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static abstract class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public abstract RecyclerView.ViewHolder onCreateItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

        public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

        public abstract int getDataItemCount();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateItemViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindItemViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return getDataItemCount();
        }
    }
}
