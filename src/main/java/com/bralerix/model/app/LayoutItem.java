package com.bralerix.model.app;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * One row of a home or theme page: its type says how the items are laid out, prefer how many are
 * shown (0 for all).
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class LayoutItem {
    public int type;
    public String key;
    public String title;
    public int prefer;
    public List<Item> items;
}
