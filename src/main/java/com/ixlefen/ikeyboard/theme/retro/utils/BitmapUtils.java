/*
 * Sets up the shared image loader: default display options that cache in memory and on disk,
 * decode at ARGB_8888 and fade in over 500 ms, and a loader configuration with two worker threads,
 * FIFO task order and an LRU memory cache.
 */
package com.ixlefen.ikeyboard.theme.retro.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class BitmapUtils {
	private static final String LOG_TAG = BitmapUtils.class.getSimpleName();

	public static final void InitImageLoader(final Context context) {
		DisplayImageOptions defaultDisplayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).delayBeforeLoading(0)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FadeInBitmapDisplayer(500)).build();

		ImageLoaderConfiguration defaultImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context).threadPoolSize(2).imageDownloader(
				new BaseImageDownloader(context, 5 * 1000, 10 * 1000)).tasksProcessingOrder(QueueProcessingType.FIFO)
				.defaultDisplayImageOptions(defaultDisplayOptions).denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.imageDownloader(new BaseImageDownloader(context)).imageDecoder(new BaseImageDecoder(true))
				.writeDebugLogs()
				.build();

		// An already initialised loader keeps its first configuration, so it is destroyed first to
		// let the configuration built here take effect.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(defaultImageLoaderConfiguration);
	}
}
