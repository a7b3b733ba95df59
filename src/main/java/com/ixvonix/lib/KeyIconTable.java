/*
 * Maps a small integer code to a keyboard key's drawable resource id through one fixed static
 * array.
 */
package com.ixvonix.lib;

import com.ikeyboard.theme.petal.R;

public class KeyIconTable {

	/**
	 * Entry 0 holds -1 instead of a resource id, so code 0 yields -1 rather than a drawable. The
	 * array has 18 entries.
	 */
	private static final int[] keyIcons = {
			-1,
			R.drawable.sym_keyboard_shift_graphite,
			R.drawable.sym_keyboard_delete_gorgeous,
			R.drawable.sym_keyboard_settings_gorgeous_dark,
			R.drawable.sym_keyboard_space_holo_dark,
			R.drawable.sym_keyboard_return_gorgeous,
			R.drawable.sym_keyboard_search_gorgeous_dark,
			R.drawable.sym_keyboard_tab_holo_dark,
			R.drawable.sym_keyboard_mic_holo_dark,
			R.drawable.sym_keyboard_label_mic_holo_dark,
			R.drawable.sym_keyboard_space,
			R.drawable.sym_keyboard_shift_locked_graphite,
			R.drawable.sym_keyboard_voice_off_holo_dark,
			R.drawable.sym_keyboard_feedback_tab,
			R.drawable.sym_keyboard_language_switch_gorgeous,
			R.drawable.sym_keyboard_zwnj_holo_dark,
			R.drawable.sym_keyboard_zwj_holo_dark,
			R.drawable.sym_keyboard_smiley_gorgeous,
	};

	/**
	 * There is no bounds check, so any i outside 0 to 17 throws ArrayIndexOutOfBoundsException.
	 */
	public static int getIcon(int i) {
		return keyIcons[i];
	}
}
