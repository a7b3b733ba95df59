/*
 * Binds an Emoji to a keyboard preview card, marking whether it is the pack chosen in
 * EmojiLocalFragment and picking a picture for it. The system entry shows sample text instead of
 * an image. A plugin pack with no name takes its label from the package manager, and its picture
 * comes from a drawable in its own package. Other entries use this app's drawable named by
 * emoji.icon. The chosen resources and id go to Glide through ResourceModelLoader, with a
 * transparent drawable when no id was found.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.design.R;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralerix.model.app.Emoji;
import com.bralerix.widget.RatioImageView;

public class KeyboardPreviewViewHolder extends RecyclerView.ViewHolder {
    /**
     * These are drawable names looked up inside a plugin package, with the banner tried first and
     * the preview as the fallback.
     */
    public static final String BANNER_RESOURCE = "keyboard_preview_banner";
    public static final String PREVIEW_RESOURCE = "keyboard_preview";
    public static final String SAMPLE_EMOJI_TEXT = "\uD83D\uDE00 \uD83D\uDE03 \uD83D\uDE0A " +
            "\u263A\n" +
            "\uD83D\uDE1A \uD83D\uDE1C \uD83D\uDE1D \uD83D\uDE33\n" +
            "\uD83D\uDE12 \uD83D\uDE1E \uD83D\uDE23 \uD83D\uDE02";

    public RatioImageView imageView;
    public AppCompatTextView previewText;
    public AppCompatTextView titleText;
    public AppCompatImageView actionButton;
    public AppCompatImageView selectState;
    public View container;

    public KeyboardPreviewViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
        imageView = (RatioImageView) itemView.findViewById(com.ikeyboard.theme.petal.R.id.image_view);
        titleText = (AppCompatTextView) itemView.findViewById(com.ikeyboard.theme.petal.R.id.text_title);
        actionButton = (AppCompatImageView) itemView.findViewById(com.ikeyboard.theme.petal.R.id.button_action);
        previewText = (AppCompatTextView) itemView.findViewById(com.ikeyboard.theme.petal.R.id.text_preview);
        selectState = (AppCompatImageView) itemView.findViewById(com.ikeyboard.theme.petal.R.id.select_state);
    }

    public void bindEmoji(Emoji emoji) {
        // Until a current package name is set, binding does nothing, so a recycled holder keeps
        // its previous content.
        if (EmojiLocalFragment.currentPkgName == null) {
            return;
        }
        selectState.setVisibility(View.VISIBLE);
        // endsWith is used rather than equals, so a pkgName counts as selected when it ends with
        // the current name; e.g. a current name of "x.y" matches "a.x.y".
        selectState.setSelected(emoji.pkgName.endsWith(EmojiLocalFragment.currentPkgName));
        boolean isSystemTheme = false;
        // type 1：系统表情，type 3：插件表情包
        if (emoji.type == 1 && "System".equals(emoji.name)) {
            imageView.setVisibility(View.GONE);
            previewText.setVisibility(View.VISIBLE);
            previewText.setText(SAMPLE_EMOJI_TEXT);
            isSystemTheme = true;
        } else {
            imageView.setVisibility(View.VISIBLE);
            previewText.setVisibility(View.GONE);
        }

        actionButton.setVisibility(View.GONE);
        if (TextUtils.isEmpty(emoji.name) && emoji.type == 3) {
            PackageManager packageManager = titleText.getContext().getPackageManager();
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(emoji.pkgName
                        , 0);
                // The label is written back into the Emoji, so later binds of the same object skip
                // the lookup; if the package is missing, the name stays empty.
                emoji.name = (String) packageManager.getApplicationLabel(applicationInfo);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        titleText.setText(emoji.name);
        Resources resources = imageView.getContext().getResources();
        int iconId = 0;
        if (emoji.type == 3) {
            try {
                Context context = imageView.getContext().createPackageContext(emoji.pkgName, Context
                        .CONTEXT_IGNORE_SECURITY);
                // The resources are switched to the plugin's own, because the id found below is
                // only valid in that package's resource table and Glide must read it from there.
                resources = context.getResources();
                iconId = resources.getIdentifier(BANNER_RESOURCE, "drawable", emoji.pkgName);
                if (iconId == 0) {
                    try {
                        iconId = resources.getIdentifier(PREVIEW_RESOURCE, "drawable", emoji.pkgName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the package context cannot be made, the preview name is looked up in this
                // app's resources but under the plugin's package name.
                try {
                    iconId = resources.getIdentifier(PREVIEW_RESOURCE, "drawable", emoji.pkgName);
                } catch (Exception ignored) {
                    e.printStackTrace();
                }
            }
        } else if (!isSystemTheme) {
            iconId = resources.getIdentifier(emoji.icon, "drawable",
                    imageView.getContext().getPackageName());
        }

        // An id of zero means no drawable was found, or it is the system entry, which never sets
        // one; resources are reset to this app's so the transparent fallback id resolves.
        if (iconId == 0) {
            resources = imageView.getContext().getResources();
            iconId = com.obtetix.lib.cw.R.drawable.transparent;
        }

        Glide.with(imageView.getContext())
                .using(new ResourceModelLoader(resources))
                .load(iconId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }
}
