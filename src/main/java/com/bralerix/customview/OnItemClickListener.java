package com.bralerix.customview;

/** Hears a tap on the word at position of a MultipleTextView. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
