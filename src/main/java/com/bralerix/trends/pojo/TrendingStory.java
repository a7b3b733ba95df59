/*
 * Takes everything from PopupNews, giving trending stories a type of their own.
 */
package com.bralerix.trends.pojo;

import com.bralerix.plugins.popup.pojo.PopupNews;

public class TrendingStory extends PopupNews {
}
