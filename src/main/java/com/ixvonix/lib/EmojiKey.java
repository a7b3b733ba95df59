package com.ixvonix.lib;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class EmojiKey
  extends KeyInfo
{
  public static final int TYPE_DEFAULT = 1;
  public static final int TYPE_NONE = 0;
  public static final int TYPE_PLACEHOLDER = 2;
  public static final int TYPE_RESOURCE = 3;
  /**
   * Stays -1 unless a constructor that takes a category supplies one.
   */
  private int category = -1;
  private int drawableId;
  private boolean forced;
  private Resources resources = null;
  /**
   * EmojiManager sets this after construction to one of the TYPE_ constants; keys of type 3 are
   * never added to recents.
   */
  public int type = 1;
  
  /**
   * Leaves category at -1 and forced false.
   */
  public EmojiKey(KeyboardParams paramKeyboardParams, String paramString1, String paramString2, int paramInt1, int paramInt2, String paramString3, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8, Resources paramResources)
  {
    // The drawable id stays on this class; KeyInfo gets 0 in its place and null as its last
    // argument.
    super(paramKeyboardParams, paramString1, paramString2, 0, paramInt2, paramString3, paramInt3, paramInt4, paramInt5, paramInt6, paramInt7, paramInt8, null);
    this.drawableId = paramInt1;
    this.resources = paramResources;
    this.category = -1;
    this.forced = false;
  }
  
  public EmojiKey(KeyboardParams paramKeyboardParams, String paramString1, String paramString2, int paramInt1, int paramInt2, String paramString3, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8, Resources paramResources, int paramInt9)
  {
    this(paramKeyboardParams, paramString1, paramString2, paramInt1, paramInt2, paramString3, paramInt3, paramInt4, paramInt5, paramInt6, paramInt7, paramInt8, paramResources, paramInt9, false);
  }
  
  public EmojiKey(KeyboardParams paramKeyboardParams, String paramString1, String paramString2, int paramInt1, int paramInt2, String paramString3, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8, Resources paramResources, int paramInt9, boolean paramBoolean)
  {
    super(paramKeyboardParams, paramString1, paramString2, 0, paramInt2, paramString3, paramInt3, paramInt4, paramInt5, paramInt6, paramInt7, paramInt8, null);
    this.drawableId = paramInt1;
    this.resources = paramResources;
    this.category = paramInt9;
    this.forced = paramBoolean;
  }
  
  @Override
  public Drawable getIcon(KeyIconSet paramIconSet, int paramInt)
  {
    // TextUtils.equals accepts null, so a null style falls through to the KeyInfo icon.
    if (TextUtils.equals(Config.emojiStyle, "1")) {
      return null;
    }
    return super.getIcon(paramIconSet, paramInt);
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
