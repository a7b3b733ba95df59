/*
 * Shared integer and string constants grouped by name prefix. Most groups are numbered from 1, so
 * their values overlap and a bare int does not say which group it came from.
 */
package com.ixvonix.lib;

public class PushConstants {

    /**
     * PushMsgManager sends its trigger conditions as the literals 1, 3, 4, 7 and 9; only values 5
     * and up have names here.
     */
    public static final int TRIGGER_5 = 5;
    public static final int TRIGGER_6 = 6;
    public static final int TRIGGER_7 = 7;
    public static final int TRIGGER_8 = 8;
    public static final int TRIGGER_9 = 9;
    public static final int TRIGGER_10 = 10;
    public static final int TRIGGER_100 = 100;
    public static final int TRIGGER_101 = 101;
    public static final int TRIGGER_1001 = 1001;

    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;

    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;

    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;
    public static final int STEP_4 = 4;

    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;

    /**
     * PushMsgManager uses this same action string, with TRIG_CONDITION and PACKAGE_NAME as extra
     * keys, when it asks PushMsgService to check saved messages.
     */
    public static final String ACTION_CHECK_SAVED_MESSAGE = "action_check_saved_message";
    public static final String REMOVE_MSG = "remove_msg";
    public static final String REMOVE_MSG_STATUS = "remove_msg_status";
    public static final String DELETE_INVALID_MSG = "delete_invalid_msg";
    public static final String PUSH_TO_THEME = "push_to_theme";
    public static final String PUSH_TO_THEME_BASE = "push_to_theme_base";
    public static final String TO_SETUP = "to_setup";

    public static final int STATE_A_1 = 1;
    public static final int STATE_A_2 = 2;
    public static final String BACK_FROM_H5 = "back_from_h5";
    public static final String H5_TO_BROWSER = "h5_to_browser";
    public static final String H5_TO_GP = "h5_to_gp";
    public static final String NOTIFY_FAIL = "notify_fail";

    public static final int STATE_B_1 = 1;
    public static final int STATE_B_2 = 2;

    public static final String RD_ACTION = "rd_action";

    /**
     * These equal TRIGGER_7 and TRIGGER_8 in value, so one switch cannot list both names of a pair
     * as cases.
     */
    public static final int TRIGGER_7_B = 7;
    public static final int TRIGGER_8_B = 8;

    public static final int CODE_21 = 21;
    public static final int CODE_22 = 22;
    public static final int CODE_23 = 23;
    public static final int CODE_24 = 24;
    public static final int CODE_26 = 26;

    /**
     * All three flags equal 1, so code comparing against any one of them also matches the others.
     */
    public static final int FLAG_A_1 = 1;
    public static final int FLAG_B_1 = 1;

    public static final int FLAG_C_1 = 1;

    public static final int DAYS_365 = 365;


    public static final String PUSH = "push";
    public static final String RECEIVE = "receive";
    public static final String NOTIFY = "notify";
    public static final String REG_MSG = "reg_msg";
    public static final String REG_MSG_FAIL = "reg_msg_fail";
    public static final String CHECK_MSG = "check_msg";
    public static final String CHECK_TIME = "check_time";
    public static final String DOWNLOAD_RES = "download_res";
    public static final String NOTIFY_INTERNAL = "notify_internal";
    public static final String TECH = "tech";
    public static final String PUSH_ID = "push_id";
    public static final String ERR_MSG = "err_msg";
    public static final String SOURCE = "source";

    public static final String PAGE_ID = "page_id";
    public static final String CUR_TIME = "cur_time";
    /**
     * ACTION_REG_MSG and MSG match the action and the extra key that PushMsgManager.regPushMsg2
     * sends to PushMsgService.
     */
    public static final String ACTION_REG_MSG = "action_reg_msg";
    public static final String MSG = "msg";

    /**
     * These are the extra keys on the check request: an int condition and a package name that may
     * be null.
     */
    public static final String TRIG_CONDITION = "trig_condition";
    public static final String PACKAGE_NAME = "package_name";

    /**
     * This value is camelCase while its neighbours are snake_case, so lookups must use it exactly
     * as written.
     */
    public static final String CURRENT_FRAGMENT = "currentFragment";
    public static final String THEME = "theme";
    public static final String HOME = "home";
    public static final String PLUGIN = "plugin";
    public static final String FONTS = "fonts";
    public static final String EMOJI = "emoji";
    public static final String STICKER = "sticker";
    public static final String PUB_ID = "pub_id";
    public static final String OPEN_PAGE = "open_page";
    public static final String KEY = "key";
    public static final String H5_TITLE= "h5_title";
    /**
     * Page numbers skip 5, and tab numbers run from 1 to 4.
     */
    public static final int PAGE_1 = 1;
    public static final int PAGE_2 = 2;
    public static final int PAGE_3 = 3;
    public static final int PAGE_4 = 4;
    public static final int PAGE_6 = 6;
    public static final int PAGE_7 = 7;

    public static final int TAB_1 = 1;
    public static final int TAB_2 = 2;
    public static final int TAB_3 = 3;
    public static final int TAB_4 = 4;
}
