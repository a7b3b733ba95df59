package com.bralerix.model;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;

/**
 * A theme the user made: a background (photo, or one of the default colours), the key text
 * colour, the font and the button style. Identified by its timeStamp; stored as JSON.
 */
public class CustomTheme2 implements Serializable {

    public static final Drawable[] sDefaultBackgrounds = {
            new ColorDrawable(0xff263238), new ColorDrawable(0xff1565c0),
            new ColorDrawable(0xff2e7d32), new ColorDrawable(0xffad1457)
    };

    /** ThemeManager.STYLE_FLAT: the keys are drawn flat. */
    public static final int STYLE_FLAT = 1;

    public long timeStamp;
    public int type = STYLE_FLAT;
    public String backgroundImagePath;
    public String previewImagePath;
    public int backgroundResId = -1;
    public int backgroundIndex = 0;
    public int textColor = 0xffffffff;
    public int dividerColor = 0xffffffff;
    public int keyBorderOpacity = 64;
    public String font;
    public int buttonStyle;

    public boolean isFlat() {
        return type == STYLE_FLAT;
    }

    public int getBackgroundColor() {
        if (backgroundIndex >= 0 && backgroundIndex < sDefaultBackgrounds.length)
            return ((ColorDrawable) sDefaultBackgrounds[backgroundIndex]).getColor();
        return 0xff000000;
    }

    /**
     * Normal and pressed key backgrounds: style 0 draws outlined keys, any other style filled ones.
     */
    public GradientDrawable[] getKeyBackgrounds() {
        GradientDrawable normal = new GradientDrawable();
        GradientDrawable pressed = new GradientDrawable();
        normal.setCornerRadius(buttonStyle == 0 ? 8 : 0);
        pressed.setCornerRadius(buttonStyle == 0 ? 8 : 0);
        if (buttonStyle == 0) {
            normal.setColor(0);
            normal.setStroke(2, ColorUtils.setAlphaComponent(dividerColor, keyBorderOpacity));
        } else {
            normal.setColor(ColorUtils.setAlphaComponent(dividerColor, keyBorderOpacity));
        }
        pressed.setColor(ColorUtils.setAlphaComponent(textColor, 48));
        return new GradientDrawable[]{normal, pressed};
    }

    /** Deletes the background and preview images of a theme that is not kept. */
    public void cleanUp() {
        deleteImage();
    }

    public void deleteImage() {
        for (String path : new String[]{backgroundImagePath, previewImagePath}) {
            if (!TextUtils.isEmpty(path))
                new File(path).delete();
        }
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("timeStamp", timeStamp);
            json.put("type", type);
            json.putOpt("backgroundImagePath", backgroundImagePath);
            json.putOpt("previewImagePath", previewImagePath);
            json.put("backgroundResId", backgroundResId);
            json.put("backgroundIndex", backgroundIndex);
            json.put("textColor", textColor);
            json.put("dividerColor", dividerColor);
            json.put("keyBorderOpacity", keyBorderOpacity);
            json.putOpt("font", font);
            json.put("buttonStyle", buttonStyle);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Returns null when the object has no timeStamp. */
    public static CustomTheme2 fromJSON(JSONObject json) {
        if (json == null || !json.has("timeStamp"))
            return null;
        CustomTheme2 theme = new CustomTheme2();
        theme.timeStamp = json.optLong("timeStamp");
        theme.type = json.optInt("type", STYLE_FLAT);
        theme.backgroundImagePath = json.optString("backgroundImagePath", null);
        theme.previewImagePath = json.optString("previewImagePath", null);
        theme.backgroundResId = json.optInt("backgroundResId", -1);
        theme.backgroundIndex = json.optInt("backgroundIndex");
        theme.textColor = json.optInt("textColor", 0xffffffff);
        theme.dividerColor = json.optInt("dividerColor", 0xffffffff);
        theme.keyBorderOpacity = json.optInt("keyBorderOpacity", 64);
        theme.font = json.optString("font", null);
        theme.buttonStyle = json.optInt("buttonStyle");
        return theme;
    }
}
