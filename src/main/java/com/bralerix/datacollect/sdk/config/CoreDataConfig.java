/*
 * Counts six core usage metrics and hands them out as a Bundle. Four counters are persisted
 * through CommonUtil on every coreCount call, while emoji clicks and key strokes are summed in
 * memory and only written out by flushEmojiAndKeyClick. flushCoreCount reads all six stored values
 * as strings and then zeroes them, so calling flushEmojiAndKeyClick first is what brings the
 * in-memory counts into the result.
 */
package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.os.Bundle;

import com.bralerix.datacollect.sdk.common.CommonUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CoreDataConfig {


    public static final String SP_LAST_CORE_DATA_POST_TIME = "sp_last_coredata_post_time";
    public static final String SP_LAST_CORE_DATA_RECORD_TIME = "sp_last_coredata_record_time";

    //6个key ，全小写
    public static final String KEYBOARD_POPUP = "core_count_keyboard_popup"; //点击键盘—>键盘弹起,记录sp
    public static final String EMOJI_CLICK = "core_count_emoji_click";// 点击emoji 内存累加
    public static final String KEY_STROKE = "core_count_key_stroke";//键盘键值输入, 内存累加
    public static final String PUSH_RECEIVE = "core_count_push_receive";//收到push数量 string core_count_push_receive
    public static final String NOTIFICATION_CLICK = "core_count_notification_click";//点击notification int core_count_notification_click
    public static final String MAINAPP_ENTRANCE = "core_count_mainapp_entrance";//主app入口点击，记录sp

    public static final String[] CORE_DATA_KEYS = {
            KEYBOARD_POPUP, EMOJI_CLICK, KEY_STROKE, PUSH_RECEIVE, NOTIFICATION_CLICK, MAINAPP_ENTRANCE
    };

    public static final String CORE_DATA_LAYOUT = "system";
    public static final String CORE_DATA_ITEM = "stat";

    public static final String CORE_DATA_OPERATE = "item";//操作入口

    /**
     * Source-retention marker with no members; it only tags parameters that expect one of the key
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CoreDataKey {
    }


    //默认发送间隔
    public static final long CORE_DATA_POST_INTERVAL = 12 * 60 * 60 * 1000;

    /**
     * Set by init, or by the first persisted coreCount if still null; the flush and clear methods
     * use it and need it set.
     */
    private Context mContext;
    private int mCoreDataCountEmojiClick = 0;//Emoji 点击数量
    private int mCoreDataCountKeyStroke = 0;//Key输入敲击数量, 内存去累加

    private CoreDataConfig() {
    }

    private static CoreDataConfig sInstance = new CoreDataConfig();

    public static CoreDataConfig getInstance() {
        return sInstance;
    }


    public void init(Context context) {
        mContext = context;
    }

    public void coreCount(Context context, @CoreDataKey String coreDataKey) {
        // A null key makes the String switch throw NullPointerException; a key not listed here is
        // ignored.
        switch (coreDataKey) {
            case KEYBOARD_POPUP://键盘拉起
            case PUSH_RECEIVE:
            case NOTIFICATION_CLICK:
            case MAINAPP_ENTRANCE: {
                // Keeps an already set context and only adopts the caller's when none was stored.
                if (mContext == null) mContext = context;
                int intCount = CommonUtil.getInt(mContext, 0, coreDataKey);
                intCount++;
                CommonUtil.saveInt(mContext, intCount, coreDataKey);
            }
            break;

            case EMOJI_CLICK://emoji次数 每次点击累计
                mCoreDataCountEmojiClick++;
                break;
            case KEY_STROKE://键盘键值输入, 内存累加

                mCoreDataCountKeyStroke++;
                break;
        }
    }

    public Bundle flushCoreCount() {
        Bundle bundle = new Bundle();

        for (int i = 0; i < CORE_DATA_KEYS.length; i++) {
            final String key = CORE_DATA_KEYS[i];

            // Values are stringified, so a stored 7 becomes "7".
            String value = String.valueOf(CommonUtil.getInt(mContext, 0, key));
            bundle.putString(key, value);
        }

        // Clearing right after reading means each flush reports only the counts since the previous
        // flush.
        clearData();

        return bundle;
    }

    public void flushEmojiAndKeyClick() {
        // Adds the in-memory total to the stored one, e.g. stored 10 plus 3 pending saves 13, then
        // resets the memory counter.
        int emojiClickPlus = CommonUtil.getInt(mContext, 0, EMOJI_CLICK) + mCoreDataCountEmojiClick;

        CommonUtil.saveInt(mContext, emojiClickPlus, EMOJI_CLICK);
        mCoreDataCountEmojiClick = 0;

        int keyStrokePlus = CommonUtil.getInt(mContext, 0, KEY_STROKE) + mCoreDataCountKeyStroke;
        mCoreDataCountKeyStroke = 0;
        CommonUtil.saveInt(mContext, keyStrokePlus, KEY_STROKE);
    }

    public void clearData() {
        for (int i = 0; i < CORE_DATA_KEYS.length; i++) {
            final String key = CORE_DATA_KEYS[i];

            CommonUtil.saveInt(mContext, 0, key);
        }
    }

    public boolean isSend() {
        return true;
    }

    public int getNetConfig() {
        int net = 0;//default完全网络环境
        return net;
    }
}
