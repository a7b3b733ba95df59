/*
 * Constants for image sharing: GIF and sticker type tags, keys for the shared image path and
 * source, a share action, a messaging app's package name, and two share-kind codes.
 */
package com.ixvonix.lib;

public class ShareConstants {

	public static final String GIF_TYPE = "gif";

	public static final String STICKER_TYPE = "sticker";

	public static final String SHARED_IMG_PATH_KEY = "shared_img_path";

	public static final String SHARED_SOURCE_KEY = "shared_source";

	public static final String ACTION_SHARE = "action_share";

	public static final String FACEBOOK_MESSENGER_PACKAGE = "com.facebook.orca";

	public static final int SHARE_KIND_PRIMARY = 1;

	public static final int SHARE_KIND_SECONDARY = 2;

}
