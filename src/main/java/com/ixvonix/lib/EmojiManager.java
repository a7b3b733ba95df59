package com.ixvonix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.ikeyboard.theme.petal.R;
import com.bralerix.application.IMEApplication;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EmojiManager
{
  private static final int CATEGORY_ACTIVITY = 12;
  private static final int CATEGORY_ANIMALS = 10;
  public static final int CATEGORY_BBQ = 20;
  private static final int CATEGORY_EMOTICONS = 17;
  public static final int CATEGORY_EXTRA_19 = 19;
  private static final int CATEGORY_EXTRA_3 = 3;
  private static final int CATEGORY_EXTRA_4 = 4;
  private static final int CATEGORY_EXTRA_8 = 8;
  private static final int CATEGORY_FACES = 1;
  private static final int CATEGORY_FLAGS = 16;
  public static final int CATEGORY_FONT = 18;
  private static final int CATEGORY_FOOD = 11;
  private static final int CATEGORY_NATURE = 2;
  private static final int CATEGORY_OBJECTS = 6;
  private static final int CATEGORY_OBJECTS_EIGHT = 14;
  private static final int CATEGORY_PLACES = 5;
  private static final int CATEGORY_SMILEYS = 9;
  private static final int CATEGORY_SYMBOLS = 7;
  private static final int CATEGORY_SYMBOLS_EIGHT = 15;
  private static final int CATEGORY_TRAVEL = 13;
  /**
   * Indexed by category id, with index 0 for recents. A 0 entry marks an id with no array, and
   * addCategory skips it.
   */
  private static final int[] EMOJI_ARRAY_IDS = { R.array.emoji_recents, R.array.emoji_faces, R.array.emoji_nature, 0, 0,
      R.array.emoji_places, R.array.emoji_objects, R.array.emoji_symbols, 0, R.array.emoji_eight_smiley_people,
      R.array.emoji_eight_animals_nature, R.array.emoji_eight_food_drink, R.array.emoji_eight_activity,
      R.array.emoji_eight_travel_places, R.array.emoji_eight_objects, R.array.emoji_eight_symbols,
      R.array.emoji_eight_flags, R.array.emoji_emoticons, R.array.emoji_font, 0, R.array.emoji_bbq_labels };
  private static final int MAX_RECENT = 28;
  private static EmojiManager instance;
  private static int[] activeArrayIds;
  public static boolean enabled = true;
  AsyncTask<Void, Void, List<EmojiKey>> loadTask;
  private List<List<EmojiKey>> categories = new ArrayList();
  private List<Integer> categoryIds = new ArrayList();
  private List<Integer> categorySizes = new ArrayList();
  private OnLoadListener loadListener;
  private boolean loaded = false;
  private boolean pendingUpdate = false;
  private ArrayDeque<EmojiKey> recentEmojis = CollectionFactory.newArrayDeque();
  private static boolean useNewEmojiSet = false;
  private OnUpdateListener updateListener;
  
  private EmojiManager()
  {
    // The field is static but set here, so buildEmojiKey reads false until getInstance has run
    // once.
    useNewEmojiSet = AppInstallChecker.isEmojiEightSupported();
  }
  
  private static void addCategory(List<EmojiKey> paramList, List<Integer> paramList1, List<Integer> paramList2, List<List<EmojiKey>> paramList3, Resources paramResources, int paramInt, boolean paramBoolean)
  {
    // Requires activeArrayIds, which loadEmojis sets. A cancelled task or an array id of 0 adds
    // nothing.
    if ((!paramBoolean) && (paramList != null) && (paramResources != null) && (activeArrayIds[paramInt] != 0))
    {
      List<EmojiKey> keys = loadCategoryKeys(paramResources, Config.emojiContext, paramInt);
      // An empty category records nothing, which keeps sizes, ids and pages aligned. This happens
      // when every entry is null or needs a newer SDK.
      if (keys.size() <= 0) {
        return;
      }
      paramList.addAll(keys);
      // the page leaves out the trailing blank key
      paramList3.add(keys.subList(0, keys.size() - 1));
      paramList1.add(Integer.valueOf(keys.size()));
      paramList2.add(Integer.valueOf(paramInt));
    }
  }
  
  /**
   * paramInt1 is the entry's index in its array and paramInt2 the category id. Drawable ids stay 0
   * when getIdentifier finds nothing.
   */
  public static EmojiKey buildEmojiKey(Resources paramResources, Context paramContext, String paramString, int paramInt1, int paramInt2)
  {
    int drawableId = 0;
    int codeIndex = -1;
    boolean forced = false;
    int code;
    String outputText;
    boolean bbqKey;
    int minSdk;
    String label;
    if (paramInt2 == 17)
    {
      code = -4;
      outputText = paramString + " ";
      bbqKey = false;
      drawableId = 0;
      minSdk = 0;
      label = paramString;
    }
    else if (paramInt2 == 20)
    {
      code = -4;
      outputText = paramString + " ";
      // Drawables are numbered from 1 by array position, so index 0 looks up emoji_bbq_1.
      // createEmojiKey passes -1, which gives emoji_bbq_0.
      String name = "emoji_bbq_" + String.valueOf(paramInt1 + 1);
      if ((paramContext != null) && (paramContext.getResources() != null)) {
        drawableId = paramContext.getResources().getIdentifier(name, "drawable", paramContext.getPackageName());
      }
      bbqKey = true;
      minSdk = 0;
      label = paramString;
    }
    else
    {
      label = EmojiUtils.getLabel(paramString, paramInt2);
      code = EmojiUtils.getCode(paramString);
      outputText = EmojiUtils.getOutputText(paramString);
      minSdk = EmojiUtils.getMinSdkVersion(paramString);
      codeIndex = EmojiCodeTable.indexOfCodePoint(code);
      bbqKey = false;
      if ((Config.emojiStyle != null) && (!Config.emojiStyle.equals("1")))
      {
        if (code == -4)
        {
          // Text before the first '|' names the drawable and text after it names the fallback. A
          // leading '|' (separator 0) takes the single-name path.
          int separator = paramString.indexOf('|');
          if (separator > 0)
          {
            String name = KeyboardConstants.emojiResourceName(paramString.substring(0, separator), Config.emojiStyle);
            if ((paramContext != null) && (paramContext.getResources() != null))
            {
              drawableId = paramContext.getResources().getIdentifier(name, "drawable", paramContext.getPackageName());
              if (drawableId == 0)
              {
                String fallbackName = KeyboardConstants.emojiResourceNameNoCommas(paramString.substring(separator + 1), Config.emojiStyle);
                drawableId = paramContext.getResources().getIdentifier(fallbackName, "drawable", paramContext.getPackageName());
              }
            }
            else
            {
              // Without a usable context the lookup goes to paramResources under a fixed package,
              // and the fallback name is not tried.
              drawableId = paramResources.getIdentifier(name, "drawable", "com.ikeyboard.theme.petal");
            }
          }
          else
          {
            String name = KeyboardConstants.emojiResourceNameNoCommas(EmojiUtils.getBaseName(paramString), Config.emojiStyle);
            if ((paramContext != null) && (paramContext.getResources() != null)) {
              drawableId = paramContext.getResources().getIdentifier(name, "drawable", paramContext.getPackageName());
            } else {
              drawableId = paramResources.getIdentifier(name, "drawable", "com.ikeyboard.theme.petal");
            }
          }
        }
        else
        {
          String name = KeyboardConstants.emojiCodeName(code, Config.emojiStyle);
          if ((paramContext != null) && (paramContext.getResources() != null)) {
            drawableId = paramContext.getResources().getIdentifier(name, "drawable", paramContext.getPackageName());
          } else {
            drawableId = paramResources.getIdentifier(name, "drawable", "com.ikeyboard.theme.petal");
          }
        }
        // Style "0" keeps the looked-up drawable but still marks the key forced.
        if ((TextUtils.equals(Config.emojiStyle, "0")) && (useNewEmojiSet)) {
          forced = true;
        }
      }
      else if (useNewEmojiSet)
      {
        forced = true;
        drawableId = 0;
      }
    }
    // minSdk stays 0 for categories 17 and 20, so only parsed entries can be dropped here. Callers
    // must skip null.
    if (Build.VERSION.SDK_INT < minSdk) {
      return null;
    }
    EmojiKey key = new EmojiKey(null, label, null, drawableId, code, outputText, 0, 0, 0, 0, 0, 0, paramResources, codeIndex, forced);
    if (bbqKey) {
      key.type = 3;
    }
    return key;
  }
  
  public static String getKeyText(KeyInfo paramKeyInfo)
  {
    // Never returns null. Code -4 keys show their output text unless shouldDisplayLabel asks for
    // the label; other keys show their label.
    String str;
    if (paramKeyInfo == null) {
      return "";
    }
    str = "";
    if (paramKeyInfo.getCode() == -4)
    {
      if (paramKeyInfo.getOutputText() != null)
      {
        if (EmojiCodePoints.shouldDisplayLabel(paramKeyInfo.getOutputText())) {
          str = paramKeyInfo.getLabel();
        } else {
          str = paramKeyInfo.getOutputText();
        }
        if (str == null) {
          str = "";
        }
      }
    }
    else if (paramKeyInfo.getLabel() != null) {
      str = paramKeyInfo.getLabel();
    }
    return str;
  }
  
  public static synchronized EmojiManager getInstance()
  {
    if (instance == null) {
      instance = new EmojiManager();
    }
    return instance;
  }
  
  private static synchronized List<EmojiKey> loadCategoryKeys(Resources paramResources, Context paramContext, int paramInt)
  {
    List<EmojiKey> localArrayList = new ArrayList<>();
    // Category 20 loads only when isBbqAvailable. Otherwise it yields a placeholder (type 2) and a
    // blank key, so its page still appears.
    if (((paramInt == 20) && (isBbqAvailable())) || (paramInt != 20))
    {
      String[] arrayOfString = paramResources.getStringArray(activeArrayIds[paramInt]);
      if (arrayOfString != null)
      {
        for (int j = 0; j < arrayOfString.length; j++)
        {
          if (arrayOfString[j] != null)
          {
            EmojiKey key = buildEmojiKey(paramResources, paramContext, arrayOfString[j], j, paramInt);
            if (key != null) {
              localArrayList.add(key);
            }
          }
          else
          {
            // Null entries are logged and skipped. j still advances, so drawable numbering follows
            // array position.
            String str = String.format("%n i is %1$d", new Object[] { Integer.valueOf(j) });
            Crashlytics.logException(new Exception("array[i] is null in EmojiView.getKeyboard!" + str));
          }
        }
        // An empty array yields an empty list with no blank key.
        if (localArrayList.size() != 0)
        {
          // blank key closing the category
          EmojiKey blankKey = new EmojiKey(null, "", null, 0, 0, "", 0, 0, 0, 0, 0, 0, null, -1);
          blankKey.type = 0;
          localArrayList.add(blankKey);
        }
      }
    }
    else if (!isBbqAvailable())
    {
      EmojiKey placeholderKey = new EmojiKey(null, "", null, 0, 0, "", 0, 0, 0, 0, 0, 0, null, -1);
      placeholderKey.type = 2;
      localArrayList.add(placeholderKey);
      EmojiKey blankKey = new EmojiKey(null, "", null, 0, 0, "", 0, 0, 0, 0, 0, 0, null, -1);
      blankKey.type = 0;
      localArrayList.add(blankKey);
    }
    return localArrayList;
  }
  
  public void addRecent(EmojiKey paramEmojiKey, SharedPreferences paramSharedPreferences)
  {
    // Type 3 keys are never kept as recents.
    if (paramEmojiKey.type == 3) {
      return;
    }
    synchronized (this)
    {
      // Every equal entry is removed before the key is re-added at the front, then the deque is
      // trimmed to 28. A key therefore appears once, with the newest first.
      while (this.recentEmojis.remove(paramEmojiKey)) {}
      this.recentEmojis.addFirst(paramEmojiKey);
      while (this.recentEmojis.size() > 28) {
        this.recentEmojis.removeLast();
      }
      saveRecent(paramSharedPreferences);
    }
  }
  
  /**
   * Returns the live list, which is cleared and refilled on each finished load. Index i matches
   * getCategorySizes and getCategoryIds.
   */
  public List<List<EmojiKey>> getCategories()
  {
    return this.categories;
  }
  
  public List<Integer> getCategoryIds()
  {
    return this.categoryIds;
  }
  
  public List<Integer> getCategorySizes()
  {
    return this.categorySizes;
  }
  
  public List<EmojiKey> getRecentEmojis()
  {
    synchronized (this)
    {
      // Returns a copy taken under the lock.
      ArrayList<EmojiKey> localArrayList = new ArrayList<>();
      localArrayList.addAll(this.recentEmojis);
      return localArrayList;
    }
  }
  
  public boolean isLoaded()
  {
    return this.loaded;
  }
  
  public void loadEmojis(final Resources paramResources)
  {
    activeArrayIds = EMOJI_ARRAY_IDS;
    // A running load is cancelled before a new one starts, and the serial executor keeps loads
    // from overlapping.
    if ((this.loadTask != null) && (!this.loadTask.isCancelled())) {
      this.loadTask.cancel(true);
    }
    this.loadTask = new AsyncTask<Void, Void, List<EmojiKey>>()
    {
      List<List<EmojiKey>> categoryLists = new ArrayList();
      List<Integer> sizes = new ArrayList();
      List<Integer> types = new ArrayList();
      
      @Override
      protected List<EmojiKey> doInBackground(Void... paramAnonymousVarArgs)
      {
        return loadInBackground(paramAnonymousVarArgs);
      }
      
      @Override
      protected void onPostExecute(List<EmojiKey> paramAnonymousList)
      {
        onLoadFinished(paramAnonymousList);
      }
      
      protected List<EmojiKey> loadInBackground(Void... paramAnonymousVarArgs)
      {
        List<EmojiKey> keys = new ArrayList<>();
        this.sizes.clear();
        this.types.clear();
        this.categoryLists.clear();
        // Categories are added in display order: page 20 when its package is installed, then one
        // of two sets, and 17 always last.
        EmojiManager.activeArrayIds = EmojiManager.EMOJI_ARRAY_IDS;
        if (AppInfoProvider.isInstalled("com.bbm")) {
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, paramResources, 20, isCancelled());
        }
        if (AppInstallChecker.isEmojiEightSupported())
        {
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, paramResources, 9, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, paramResources, 10, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, paramResources, 11, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, paramResources, 13, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, paramResources, 12, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, paramResources, 14, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, paramResources, 15, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, paramResources, 16, isCancelled());
        }
        else
        {
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, paramResources, 1, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, paramResources, 6, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, paramResources, 2, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, paramResources, 5, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, paramResources, 7, isCancelled());
        }
        EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, paramResources, 17, isCancelled());
        List<EmojiKey> recent;
        // Checked again after recents are built. A null result makes onLoadFinished keep the
        // previous data.
        if (isCancelled())
        {
          recent = null;
        }
        else
        {
          recent = EmojiManager.this.buildRecentList(IMEApplication.getInstance(), keys);
          // Recents come first. Their size and id 0 are inserted at index 0 here, and
          // onLoadFinished puts the recent page ahead of categoryLists, so the three lists stay
          // aligned by index.
          this.sizes.add(0, Integer.valueOf(recent.size()));
          this.types.add(0, Integer.valueOf(0));
          if (isCancelled()) {
            recent = null;
          }
        }
        return recent;
      }
      
      protected void onLoadFinished(List<EmojiKey> paramAnonymousList)
      {
        EmojiManager.this.loadTask = null;
        super.onPostExecute(paramAnonymousList);
        // A failed or cancelled load leaves the old lists in place, and loaded stays false from
        // onPreExecute.
        if ((paramAnonymousList == null) || (this.categoryLists.size() == 0) || (isCancelled())) {
          return;
        }
        EmojiManager.this.categorySizes.clear();
        EmojiManager.this.categoryIds.clear();
        EmojiManager.this.categories.clear();
        EmojiManager.this.recentEmojis.clear();
        EmojiManager.this.recentEmojis.addAll(paramAnonymousList);
        EmojiManager.this.categories.add(paramAnonymousList);
        EmojiManager.this.categories.addAll(this.categoryLists);
        EmojiManager.this.categorySizes.addAll(this.sizes);
        EmojiManager.this.categoryIds.addAll(this.types);
        EmojiManager.this.loaded = true;
        if (EmojiManager.this.loadListener != null) {
          EmojiManager.this.loadListener.onLoaded();
        }
        // The update listener fires only after markUpdatePending. The flag stays set until a
        // listener is present when a load ends.
        if ((EmojiManager.this.updateListener != null) && (EmojiManager.this.pendingUpdate))
        {
          EmojiManager.this.updateListener.onUpdated();
          EmojiManager.this.pendingUpdate = false;
        }
      }
      
      protected void onPreExecute()
      {
        super.onPreExecute();
        EmojiManager.this.loaded = false;
      }
    };
    this.loadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
  }
  
  public void markUpdatePending()
  {
    this.pendingUpdate = true;
  }
  
  public void setLoadListener(OnLoadListener paramOnLoadListener)
  {
    this.loadListener = paramOnLoadListener;
    // If already loaded, the listener runs at once and is then dropped, so it is called that one
    // time only.
    if ((this.loaded) && (this.loadListener != null))
    {
      this.loadListener.onLoaded();
      this.loadListener = null;
    }
  }
  
  public void setUpdateListener(OnUpdateListener paramOnUpdateListener)
  {
    this.updateListener = paramOnUpdateListener;
  }
  
  private synchronized List<EmojiKey> buildRecentList(Context paramContext, List<EmojiKey> paramList)
  {
    List<Object> savedEntries = EmojiCodePoints.parseRecentList(Config.readRecentEmojis(PreferenceManager.getDefaultSharedPreferences(paramContext)));
    List<EmojiKey> recentKeys = new ArrayList<>();
    // At most 28 saved entries are read. Integers match by key code, with -13 skipped, and strings
    // match by output text. The first match wins and unmatched entries are dropped.
    for (int i = 0; (i < 28) && (i < savedEntries.size()); i++)
    {
      Object entry = savedEntries.get(i);
      if (entry instanceof Integer)
      {
        int j = ((Integer)entry).intValue();
        if (j != -13)
        {
          for (EmojiKey localEmojiKey : paramList)
          {
            if ((localEmojiKey != null) && (localEmojiKey.getCode() == j))
            {
              recentKeys.add(localEmojiKey);
              break;
            }
          }
        }
      }
      else if (entry instanceof String)
      {
        String text = (String)entry;
        for (EmojiKey localEmojiKey : paramList)
        {
          if ((localEmojiKey != null) && (text.equals(localEmojiKey.getOutputText())))
          {
            recentKeys.add(localEmojiKey);
            break;
          }
        }
      }
    }
    // Trailing blank key, counted in the recent size like the category pages.
    EmojiKey blankKey = new EmojiKey(null, "", null, 0, 0, "", 0, 0, 0, 0, 0, 0, null, -1);
    blankKey.type = 0;
    recentKeys.add(blankKey);
    return recentKeys;
  }
  
  public static EmojiKey createEmojiKey(Resources paramResources, String paramString, int paramInt)
  {
    return buildEmojiKey(paramResources, Config.emojiContext, paramString, -1, paramInt);
  }
  
  public static boolean isBbqAvailable()
  {
    // Needs the checked package installed, this exact style and a context with resources.
    return (AppInfoProvider.isInstalled("com.bbm")) && (Config.emojiStyle != null) && (Config.emojiStyle.equals("com.ikeyboard.emoji.BBQEmoji2")) && (Config.emojiContext != null) && (Config.emojiContext.getResources() != null);
  }
  
  private void saveRecent(SharedPreferences paramSharedPreferences)
  {
    List localList = CollectionFactory.newArrayList();
    Iterator localIterator = this.recentEmojis.iterator();
    // Stores the output text when present, otherwise the code, matching the two lookups in
    // buildRecentList. The caller holds the lock. The blank key that closes the loaded recents is
    // not an emoji and is not stored.
    while (localIterator.hasNext())
    {
      EmojiKey localKeyInfo = (EmojiKey)localIterator.next();
      if ((localKeyInfo != null) && (localKeyInfo.type != EmojiKey.TYPE_NONE)) {
        if (localKeyInfo.getOutputText() != null) {
          localList.add(localKeyInfo.getOutputText());
        } else {
          localList.add(Integer.valueOf(localKeyInfo.getCode()));
        }
      }
    }
    Config.writeRecentEmojis(paramSharedPreferences, EmojiCodePoints.serializeRecentList(localList));
  }
  
  public static abstract interface OnLoadListener
  {
    public abstract void onLoaded();
  }
  
  public static abstract interface OnUpdateListener
  {
    public abstract void onUpdated();
  }
}
