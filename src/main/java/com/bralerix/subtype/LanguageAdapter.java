package com.bralerix.subtype;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.CheckBox;

import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.InputMethodLookup;
import com.ixvonix.lib.SubtypeContainer;
import com.ixvonix.lib.SubtypeList;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard's languages (the subtypes it declares), each with a check box: checking one adds
 * it at the end of the user's list, which the language key cycles in that order; unchecking
 * removes it, except the last one left.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    private final SubtypeContainer container;
    private final List<InputMethodSubtype> subtypes = new ArrayList<>();

    public LanguageAdapter(Context context) {
        container = SubtypeContainer.getInstance(context);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodInfo info = InputMethodLookup.findInputMethodInfo(context, imm);
        if (info != null && container != null) {
            for (int i = 0; i < info.getSubtypeCount(); i++) {
                subtypes.add(info.getSubtypeAt(i));
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final InputMethodSubtype subtype = subtypes.get(position);
        holder.checkBox.setText(container.getSubtypeDisplayName(subtype));
        holder.checkBox.setChecked(findActive(subtype) != null);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubtypeList.Subtype active = findActive(subtype);
                if (active == null) {
                    container.addSubtype(subtype);
                } else {
                    container.removeSubtype(active);
                }
                holder.checkBox.setChecked(findActive(subtype) != null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return subtypes.size();
    }

    /** The user's entry of this language: the container keeps one per locale. */
    private SubtypeList.Subtype findActive(InputMethodSubtype subtype) {
        for (SubtypeList.Subtype item : container.getActiveItems()) {
            if (item != null && item.getSubtype() != null
                    && subtype.getLocale().equals(item.getSubtype().getLocale())) {
                return item;
            }
        }
        return null;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.language_check);
        }
    }
}
