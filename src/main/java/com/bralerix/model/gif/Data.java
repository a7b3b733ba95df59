/*
 * Describes one GIF item: its source, GIF and MP4 addresses, local cache paths for both formats,
 * loading flags, and its place by group, position and category. Items sort by category index
 * alone. Two items are equal when their four address and keyword strings match, whatever their
 * position, group or progress.
 */
package com.bralerix.model.gif;

import android.text.TextUtils;

import com.android.inputmethod.latin.storage.StorageUtils;
import com.bralerix.utils.FileNameUtils;
import com.bralerix.utils.PathUtils;

public class Data implements Comparable<Data> {
  public String gifSourceUrl;
  public String gifCacheFilePath;
  public String mp4CacheFilePath;
  public String gifUrl;
  public String mp4Url;
  public boolean isLoadFile;
  public boolean isLoadGifFile;
  public int position;
  public int progress;
  public int group;

  public int categoryIndex;
  public String categoryKeyword;

  public Data(String categoryKeyword) {
    this.categoryKeyword = categoryKeyword;
  }

  public Data(String gifUrl, String mp4Url, String gifSourceUrl, int group, int position,
      int categoryIndex, String categoryKeyword) {
    this.group = group;
    this.position = position;
    this.gifUrl = gifUrl;
    this.mp4Url = mp4Url;
    this.gifSourceUrl = gifSourceUrl;
    // Both cache files take the name derived from gifSourceUrl inside the cache directory and
    // differ only in the .gif or .mp4 ending.
    this.gifCacheFilePath =
        PathUtils.join(StorageUtils.getCacheDirPath(), FileNameUtils.fromUrl(gifSourceUrl), ".gif");
    this.mp4CacheFilePath =
        PathUtils.join(StorageUtils.getCacheDirPath(), FileNameUtils.fromUrl(gifSourceUrl), ".mp4");
    this.isLoadFile = false;
    this.isLoadGifFile = true;
    this.categoryIndex = categoryIndex;
    this.categoryKeyword = categoryKeyword;
  }

  @Override
  public int compareTo(Data another) {
    int key1 = getCategoryIndex();
    int key2 = another.getCategoryIndex();
    // Orders by categoryIndex alone, and the -1 shortcut gives the same answer Integer.compareTo
    // would: indexes 2 and 5 give -1, indexes 5 and 2 give 1, and equal indexes give 0.
    return (key1 < key2) ? -1 : ((Integer) key1).compareTo(key2);
  }

  @Override
  public boolean equals(Object object) {
    if (object instanceof Data) {
      Data data = (Data) object;
      return data != null && TextUtils.equals(data.gifUrl, this.gifUrl)
          && TextUtils.equals(data.mp4Url, this.mp4Url)
          && TextUtils.equals(data.categoryKeyword, this.categoryKeyword)
          && TextUtils.equals(data.gifSourceUrl, this.gifSourceUrl);
    }
    return false;
  }

  public int getCategoryIndex() {
    return categoryIndex;
  }
}
