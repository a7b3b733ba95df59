/*
 * Describes one key on an emoji page. It extends KeyInfo with a drawable id, a category number and
 * a forced flag, and its public type field separates ordinary keys from blank, placeholder and
 * resource-drawable keys; EmojiManager builds these keys and sets type after construction.
 */
package com.ixvonix.lib;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class EmojiKey
  extends KeyInfo
{
  /**
   * Values for type: keys start at 1, and EmojiManager sets 0 on blank keys that close a page, 2
   * on the placeholder key and 3 on CATEGORY_BBQ keys, which addRecent ignores.
   */
  public static final int TYPE_DEFAULT = 1;
  public static final int TYPE_NONE = 0;
  public static final int TYPE_PLACEHOLDER = 2;
  public static final int TYPE_RESOURCE = 3;
  private int category = -1;
  private int drawableId;
  private boolean forced;
  private Resources resources = null;
  public int type = 1;
  
  public EmojiKey(KeyboardParams params, String label, String hintLabel, int drawableId, int code, String outputText, int x, int y, int width, int height, int labelFlags, int backgroundType, Resources resources)
  {
    // The base class gets 0 and null for its own icon arguments, so the drawable id is held only
    // here.
    super(params, label, hintLabel, 0, code, outputText, x, y, width, height, labelFlags, backgroundType, null);
    this.drawableId = drawableId;
    this.resources = resources;
    this.category = -1;
    this.forced = false;
  }
  
  public EmojiKey(KeyboardParams params, String label, String hintLabel, int drawableId, int code, String outputText, int x, int y, int width, int height, int labelFlags, int backgroundType, Resources resources, int category)
  {
    this(params, label, hintLabel, drawableId, code, outputText, x, y, width, height, labelFlags, backgroundType, resources, category, false);
  }
  
  public EmojiKey(KeyboardParams params, String label, String hintLabel, int drawableId, int code, String outputText, int x, int y, int width, int height, int labelFlags, int backgroundType, Resources resources, int category, boolean forced)
  {
    super(params, label, hintLabel, 0, code, outputText, x, y, width, height, labelFlags, backgroundType, null);
    this.drawableId = drawableId;
    this.resources = resources;
    this.category = category;
    this.forced = forced;
  }
  
  @Override
  public Drawable getIcon(KeyIconSet iconSet, int alpha)
  {
    // TextUtils.equals is false for a null style, so a null style still falls through to the base
    // icon.
    if (TextUtils.equals(Config.emojiStyle, "1")) {
      return null;
    }
    return super.getIcon(iconSet, alpha);
  }
  
  public int getCategory()
  {
    return this.category;
  }
  
  public int getDrawableId()
  {
    return this.drawableId;
  }
  
  public boolean isForced()
  {
    return this.forced;
  }
}
