/*
 * Loads emoji pages from string-array resources on an AsyncTask and keeps them in a lazily created
 * singleton, together with a most-recent-first list that is saved to SharedPreferences. loadEmojis
 * chooses a category set, addCategory turns each array into keys through loadCategoryKeys and
 * buildEmojiKey, and every non-empty category ends in a blank key. buildRecentList then matches
 * the saved recents against all loaded keys. On the main thread, onLoadFinished swaps in the
 * pages, ids and sizes together, with recents as page 0 and id 0, and then notifies the listeners.
 * addRecent moves a key to the front, trims the list to MAX_RECENT and saves it.
 */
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
   * Indexed by category id, so every slot must line up with the CATEGORY_ constants: slot 0 holds
   * recents and slot 20 the BBQ labels. Slots 3, 4, 8 and 19 hold 0, and addCategory skips those
   * categories.
   */
  private static final int[] EMOJI_ARRAY_IDS = { R.array.emoji_recents, R.array.emoji_faces, R.array.emoji_nature, 0, 0,
      R.array.emoji_places, R.array.emoji_objects, R.array.emoji_symbols, 0, R.array.emoji_eight_smiley_people,
      R.array.emoji_eight_animals_nature, R.array.emoji_eight_food_drink, R.array.emoji_eight_activity,
      R.array.emoji_eight_travel_places, R.array.emoji_eight_objects, R.array.emoji_eight_symbols,
      R.array.emoji_eight_flags, R.array.emoji_emoticons, R.array.emoji_font, 0, R.array.emoji_bbq_labels };
  /**
   * The cap applies both when addRecent trims the deque and when buildRecentList reads saved
   * entries.
   */
  private static final int MAX_RECENT = 28;
  private static EmojiManager instance;
  /**
   * Assigned at the start of loadEmojis. addCategory and loadCategoryKeys index it, so they depend
   * on a load having started first.
   */
  private static int[] activeArrayIds;
  public static boolean enabled = true;
  /**
   * The task currently loading, or null once its result has been handled. Starting a new load
   * cancels an unfinished one.
   */
  AsyncTask<Void, Void, List<EmojiKey>> loadTask;
  /**
   * These three lists run in parallel: index i of categories, categoryIds and categorySizes
   * describes the same page, and onLoadFinished refills all three at once.
   */
  private List<List<EmojiKey>> categories = new ArrayList();
  private List<Integer> categoryIds = new ArrayList();
  private List<Integer> categorySizes = new ArrayList();
  private OnLoadListener loadListener;
  private boolean loaded = false;
  private boolean pendingUpdate = false;
  /**
   * Most recent first, guarded by this.
   */
  private ArrayDeque<EmojiKey> recentEmojis = CollectionFactory.newArrayDeque();
  /**
   * Static and set only by the constructor, so buildEmojiKey reads false until getInstance has run
   * once.
   */
  private static boolean useNewEmojiSet = false;
  private OnUpdateListener updateListener;
  
  private EmojiManager()
  {
    useNewEmojiSet = AppInstallChecker.isEmojiEightSupported();
  }
  
  /**
   * Appends one category to the four output lists. Nothing is added when the task was cancelled,
   * when keys or resources are null, when the array id is 0, or when loadCategoryKeys returns no
   * keys, so the lists never fall out of step.
   */
  private static void addCategory(List<EmojiKey> allKeys, List<Integer> sizes, List<Integer> types, List<List<EmojiKey>> categoryLists, Resources resources, int category, boolean cancelled)
  {
    if ((!cancelled) && (allKeys != null) && (resources != null) && (activeArrayIds[category] != 0))
    {
      List<EmojiKey> keys = loadCategoryKeys(resources, Config.emojiContext, category);
      if (keys.size() <= 0) {
        return;
      }
      allKeys.addAll(keys);
      // the page leaves out the trailing blank key
      categoryLists.add(keys.subList(0, keys.size() - 1));
      // The size counts the blank key, so it is one more than the page length. Ten built keys give
      // a page of 10 and a size of 11; the placeholder case gives a page of 1 and a size of 2.
      sizes.add(Integer.valueOf(keys.size()));
      types.add(Integer.valueOf(category));
    }
  }
  
  /**
   * index is the entry's index in its array and category the category id. Drawable ids stay 0
   * when getIdentifier finds nothing.
   */
  public static EmojiKey buildEmojiKey(Resources resources, Context context, String entry, int index, int category)
  {
    int drawableId = 0;
    int codeIndex = -1;
    boolean forced = false;
    int code;
    String outputText;
    boolean bbqKey;
    int minSdk;
    String label;
    // Emoticons are plain text: code -4, output equal to the entry plus a trailing space, no
    // drawable and no SDK limit.
    if (category == CATEGORY_EMOTICONS)
    {
      code = -4;
      outputText = entry + " ";
      bbqKey = false;
      drawableId = 0;
      minSdk = 0;
      label = entry;
    }
    else if (category == CATEGORY_BBQ)
    {
      code = -4;
      outputText = entry + " ";
      // The drawable name is one-based on the array position: index 4 gives "emoji_bbq_5", and
      // createEmojiKey, which passes -1, gives "emoji_bbq_0".
      String name = "emoji_bbq_" + String.valueOf(index + 1);
      if ((context != null) && (context.getResources() != null)) {
        drawableId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
      }
      bbqKey = true;
      minSdk = 0;
      label = entry;
    }
    else
    {
      // Other categories parse the entry through EmojiUtils. The code-table index found here
      // becomes the key's category number, and it is -1 for the branches above.
      label = EmojiUtils.getLabel(entry, category);
      code = EmojiUtils.getCode(entry);
      outputText = EmojiUtils.getOutputText(entry);
      minSdk = EmojiUtils.getMinSdkVersion(entry);
      codeIndex = EmojiCodeTable.indexOfCodePoint(code);
      bbqKey = false;
      // Drawables are looked up only when a style is set and it is not "1". With no style or style
      // "1", the key keeps drawable 0.
      if ((Config.emojiStyle != null) && (!Config.emojiStyle.equals("1")))
      {
        if (code == -4)
        {
          int separator = entry.indexOf('|');
          // The text before '|' names the first drawable and the text after it names the fallback:
          // for "A|B", separator is 1, so "A" is tried first, then "B". A '|' at position 0, or
          // none at all, takes the base-name branch.
          if (separator > 0)
          {
            String name = KeyboardConstants.emojiResourceName(entry.substring(0, separator), Config.emojiStyle);
            if ((context != null) && (context.getResources() != null))
            {
              drawableId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
              if (drawableId == 0)
              {
                String fallbackName = KeyboardConstants.emojiResourceNameNoCommas(entry.substring(separator + 1), Config.emojiStyle);
                drawableId = context.getResources().getIdentifier(fallbackName, "drawable", context.getPackageName());
              }
            }
            else
            {
              // Without a usable context the lookup goes to resources under a fixed package,
              // and the fallback name is not tried.
              drawableId = resources.getIdentifier(name, "drawable", "com.ikeyboard.theme.petal");
            }
          }
          else
          {
            String name = KeyboardConstants.emojiResourceNameNoCommas(EmojiUtils.getBaseName(entry), Config.emojiStyle);
            if ((context != null) && (context.getResources() != null)) {
              drawableId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            } else {
              drawableId = resources.getIdentifier(name, "drawable", "com.ikeyboard.theme.petal");
            }
          }
        }
        else
        {
          String name = KeyboardConstants.emojiCodeName(code, Config.emojiStyle);
          if ((context != null) && (context.getResources() != null)) {
            drawableId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
          } else {
            drawableId = resources.getIdentifier(name, "drawable", "com.ikeyboard.theme.petal");
          }
        }
        // The forced flag is set only for style "0" combined with the new emoji set.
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
    // Entries that need a newer Android version than the device has yield null, and
    // loadCategoryKeys drops them.
    if (Build.VERSION.SDK_INT < minSdk) {
      return null;
    }
    // The key has no layout: params are null and the position and size are zero. The code-table
    // index is passed as the category.
    EmojiKey key = new EmojiKey(null, label, null, drawableId, code, outputText, 0, 0, 0, 0, 0, 0, resources, codeIndex, forced);
    if (bbqKey) {
      key.type = 3;
    }
    return key;
  }
  
  /**
   * For code -4 keys, EmojiCodePoints.shouldDisplayLabel chooses between label and output text,
   * and a null output text gives "" even when a label exists. Other codes use the label. A null
   * key or a missing value gives "".
   */
  public static String getKeyText(KeyInfo key)
  {
    String str;
    if (key == null) {
      return "";
    }
    str = "";
    if (key.getCode() == -4)
    {
      if (key.getOutputText() != null)
      {
        if (EmojiCodePoints.shouldDisplayLabel(key.getOutputText())) {
          str = key.getLabel();
        } else {
          str = key.getOutputText();
        }
        if (str == null) {
          str = "";
        }
      }
    }
    else if (key.getLabel() != null) {
      str = key.getLabel();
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
  
  private static synchronized List<EmojiKey> loadCategoryKeys(Resources resources, Context context, int category)
  {
    List<EmojiKey> keys = new ArrayList<>();
    // This test passes for every category except BBQ, and for BBQ only while isBbqAvailable holds.
    if (((category == CATEGORY_BBQ) && (isBbqAvailable())) || (category != CATEGORY_BBQ))
    {
      // The array id is non-zero here because addCategory filters out zero ids before calling.
      String[] entries = resources.getStringArray(activeArrayIds[category]);
      if (entries != null)
      {
        for (int j = 0; j < entries.length; j++)
        {
          if (entries[j] != null)
          {
            EmojiKey key = buildEmojiKey(resources, context, entries[j], j, category);
            if (key != null) {
              keys.add(key);
            }
          }
          else
          {
            // Null entries are logged to Crashlytics with their index and skipped. Later keys keep
            // their original index j, so BBQ drawable numbering still follows the array position.
            String str = String.format("%n i is %1$d", new Object[] { Integer.valueOf(j) });
            Crashlytics.logException(new Exception("array[i] is null in EmojiView.getKeyboard!" + str));
          }
        }
        // An array whose entries were all skipped returns an empty list with no blank key, and
        // addCategory then leaves that category out.
        if (keys.size() != 0)
        {
          // blank key closing the category
          EmojiKey blankKey = new EmojiKey(null, "", null, 0, 0, "", 0, 0, 0, 0, 0, 0, null, -1);
          blankKey.type = 0;
          keys.add(blankKey);
        }
      }
    }
    else if (!isBbqAvailable())
    {
      // An unavailable BBQ category still yields a page: a placeholder key (type 2) followed by
      // the usual blank key.
      EmojiKey placeholderKey = new EmojiKey(null, "", null, 0, 0, "", 0, 0, 0, 0, 0, 0, null, -1);
      placeholderKey.type = 2;
      keys.add(placeholderKey);
      EmojiKey blankKey = new EmojiKey(null, "", null, 0, 0, "", 0, 0, 0, 0, 0, 0, null, -1);
      blankKey.type = 0;
      keys.add(blankKey);
    }
    return keys;
  }
  
  public void addRecent(EmojiKey key, SharedPreferences prefs)
  {
    // Keys of type 3 are never recorded as recent.
    if (key.type == 3) {
      return;
    }
    synchronized (this)
    {
      // Removes every element that remove matches, so the key appears only once after addFirst.
      // With 28 entries and a new key, the deque grows to 29 and the oldest entry is dropped.
      while (this.recentEmojis.remove(key)) {}
      this.recentEmojis.addFirst(key);
      while (this.recentEmojis.size() > MAX_RECENT) {
        this.recentEmojis.removeLast();
      }
      saveRecent(prefs);
    }
  }
  
  /**
   * Returns the live list, which onLoadFinished clears and refills in place. The same holds for
   * the two getters below.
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
  
  /**
   * Copies under the same lock that addRecent holds, so callers get a snapshot of the deque.
   */
  public List<EmojiKey> getRecentEmojis()
  {
    synchronized (this)
    {
      ArrayList<EmojiKey> recents = new ArrayList<>();
      recents.addAll(this.recentEmojis);
      return recents;
    }
  }
  
  public boolean isLoaded()
  {
    return this.loaded;
  }
  
  public void loadEmojis(final Resources resources)
  {
    activeArrayIds = EMOJI_ARRAY_IDS;
    if ((this.loadTask != null) && (!this.loadTask.isCancelled())) {
      // cancel(true) makes isCancelled true for the old task, so its result is discarded in
      // onLoadFinished.
      this.loadTask.cancel(true);
    }
    this.loadTask = new AsyncTask<Void, Void, List<EmojiKey>>()
    {
      // Per-task buffers. They reach the manager only in onLoadFinished, so a cancelled task never
      // touches the published lists.
      List<List<EmojiKey>> categoryLists = new ArrayList();
      List<Integer> sizes = new ArrayList();
      List<Integer> types = new ArrayList();
      
      @Override
      protected List<EmojiKey> doInBackground(Void... params)
      {
        return loadInBackground(params);
      }
      
      @Override
      protected void onPostExecute(List<EmojiKey> recent)
      {
        onLoadFinished(recent);
      }
      
      // Page order comes from the order of these calls: BBQ first when its package is installed,
      // then either the eight newer categories or the five older ones, and emoticons last. Recents
      // are inserted at index 0 afterwards.
      protected List<EmojiKey> loadInBackground(Void... params)
      {
        List<EmojiKey> keys = new ArrayList<>();
        this.sizes.clear();
        this.types.clear();
        this.categoryLists.clear();
        EmojiManager.activeArrayIds = EmojiManager.EMOJI_ARRAY_IDS;
        if (AppInfoProvider.isInstalled("com.bbm")) {
          // isCancelled() is read at each call, so a cancel stops later categories from loading.
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, resources, CATEGORY_BBQ, isCancelled());
        }
        if (AppInstallChecker.isEmojiEightSupported())
        {
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, resources, CATEGORY_SMILEYS, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, resources, CATEGORY_ANIMALS, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, resources, CATEGORY_FOOD, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, resources, CATEGORY_TRAVEL, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, resources, CATEGORY_ACTIVITY, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, resources, CATEGORY_OBJECTS_EIGHT, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, resources, CATEGORY_SYMBOLS_EIGHT, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, resources, CATEGORY_FLAGS, isCancelled());
        }
        else
        {
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, resources, CATEGORY_FACES, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, resources, CATEGORY_OBJECTS, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, resources, CATEGORY_NATURE, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, resources, CATEGORY_PLACES, isCancelled());
          EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, resources, CATEGORY_SYMBOLS, isCancelled());
        }
        EmojiManager.addCategory(keys, this.sizes, this.types, this.categoryLists, resources, CATEGORY_EMOTICONS, isCancelled());
        List<EmojiKey> recent;
        if (isCancelled())
        {
          recent = null;
        }
        else
        {
          recent = EmojiManager.this.buildRecentList(IMEApplication.getInstance(), keys);
          // Recents get id 0 and their size including the closing blank key, matching slot 0 of
          // EMOJI_ARRAY_IDS.
          this.sizes.add(0, Integer.valueOf(recent.size()));
          this.types.add(0, Integer.valueOf(0));
          // Checked again after the preference read, so a cancel during buildRecentList still
          // discards the result.
          if (isCancelled()) {
            recent = null;
          }
        }
        return recent;
      }
      
      // Runs on the main thread. A null result, no categories, or a cancelled task leaves the
      // previous data in place, and loaded stays false from onPreExecute.
      protected void onLoadFinished(List<EmojiKey> recent)
      {
        EmojiManager.this.loadTask = null;
        super.onPostExecute(recent);
        if ((recent == null) || (this.categoryLists.size() == 0) || (isCancelled())) {
          return;
        }
        EmojiManager.this.categorySizes.clear();
        EmojiManager.this.categoryIds.clear();
        EmojiManager.this.categories.clear();
        // The recents page keeps its blank key, unlike the category pages, and that blank key also
        // enters recentEmojis; saveRecent skips it by its type.
        EmojiManager.this.recentEmojis.clear();
        EmojiManager.this.recentEmojis.addAll(recent);
        EmojiManager.this.categories.add(recent);
        EmojiManager.this.categories.addAll(this.categoryLists);
        EmojiManager.this.categorySizes.addAll(this.sizes);
        EmojiManager.this.categoryIds.addAll(this.types);
        EmojiManager.this.loaded = true;
        // The load listener stays registered, so it fires after every completed load.
        if (EmojiManager.this.loadListener != null) {
          EmojiManager.this.loadListener.onLoaded();
        }
        // The update listener fires only if markUpdatePending was called before this load
        // completed, and the flag is then cleared so it fires once.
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
    // The serial executor runs loads one after another, so a new task starts only after the
    // cancelled one returns.
    this.loadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
  }
  
  public void markUpdatePending()
  {
    this.pendingUpdate = true;
  }
  
  /**
   * When data is already loaded, the listener fires immediately and is dropped. Otherwise it is
   * kept and called when a load completes.
   */
  public void setLoadListener(OnLoadListener listener)
  {
    this.loadListener = listener;
    if ((this.loaded) && (this.loadListener != null))
    {
      this.loadListener.onLoaded();
      this.loadListener = null;
    }
  }
  
  public void setUpdateListener(OnUpdateListener listener)
  {
    this.updateListener = listener;
  }
  
  /**
   * Reads the saved entries in order. Integers match a key by code, with -13 skipped; strings
   * match a key by output text. The first matching key in load order wins and unmatched entries
   * are dropped. The cap counts saved entries examined, not matches: a saved list ["X", 5, -13]
   * can yield at most two keys.
   */
  private synchronized List<EmojiKey> buildRecentList(Context context, List<EmojiKey> keys)
  {
    List<Object> savedEntries = EmojiCodePoints.parseRecentList(Config.readRecentEmojis(PreferenceManager.getDefaultSharedPreferences(context)));
    List<EmojiKey> recentKeys = new ArrayList<>();
    for (int i = 0; (i < MAX_RECENT) && (i < savedEntries.size()); i++)
    {
      Object entry = savedEntries.get(i);
      if (entry instanceof Integer)
      {
        int j = ((Integer)entry).intValue();
        if (j != -13)
        {
          for (EmojiKey key : keys)
          {
            if ((key != null) && (key.getCode() == j))
            {
              recentKeys.add(key);
              break;
            }
          }
        }
      }
      else if (entry instanceof String)
      {
        String text = (String)entry;
        for (EmojiKey key : keys)
        {
          if ((key != null) && (text.equals(key.getOutputText())))
          {
            recentKeys.add(key);
            break;
          }
        }
      }
    }
    EmojiKey blankKey = new EmojiKey(null, "", null, 0, 0, "", 0, 0, 0, 0, 0, 0, null, -1);
    blankKey.type = 0;
    recentKeys.add(blankKey);
    return recentKeys;
  }
  
  /**
   * Passes index -1, so a BBQ entry built here looks up the drawable "emoji_bbq_0".
   */
  public static EmojiKey createEmojiKey(Resources resources, String entry, int category)
  {
    return buildEmojiKey(resources, Config.emojiContext, entry, -1, category);
  }
  
  public static boolean isBbqAvailable()
  {
    // True only when the same package checked in loadInBackground is installed, the style equals
    // this exact string, and emojiContext can supply resources.
    return (AppInfoProvider.isInstalled("com.bbm")) && (Config.emojiStyle != null) && (Config.emojiStyle.equals("com.ikeyboard.emoji.BBQEmoji2")) && (Config.emojiContext != null) && (Config.emojiContext.getResources() != null);
  }
  
  private void saveRecent(SharedPreferences prefs)
  {
    List entries = CollectionFactory.newArrayList();
    Iterator iterator = this.recentEmojis.iterator();
    // Stores the output text when present, otherwise the code, matching the two lookups in
    // buildRecentList. The caller holds the lock. The blank key that closes the loaded recents is
    // not an emoji and is not stored.
    while (iterator.hasNext())
    {
      EmojiKey key = (EmojiKey)iterator.next();
      if ((key != null) && (key.type != EmojiKey.TYPE_NONE)) {
        if (key.getOutputText() != null) {
          entries.add(key.getOutputText());
        } else {
          entries.add(Integer.valueOf(key.getCode()));
        }
      }
    }
    // Entries are written most recent first, the same order that buildRecentList reads back.
    Config.writeRecentEmojis(prefs, EmojiCodePoints.serializeRecentList(entries));
  }
  
  public static abstract interface OnLoadListener
  {
    /**
     * Called on the main thread after a completed load, or directly from setLoadListener when data
     * is already loaded.
     */
    public abstract void onLoaded();
  }
  
  public static abstract interface OnUpdateListener
  {
    /**
     * Called at most once per markUpdatePending, after the next completed load.
     */
    public abstract void onUpdated();
  }
}
