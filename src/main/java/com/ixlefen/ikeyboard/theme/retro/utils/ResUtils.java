package com.ixlefen.ikeyboard.theme.retro.utils;

import android.content.Context;

public class ResUtils {

	/**
	 * The id of a resource of this package by type and name, 0 when there is none.
	 */
	public static int getResId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
