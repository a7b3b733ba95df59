/*
 * Defines the type tags that label each category of collected data, with operate split into a
 * default and a real-time variant.
 */
package com.bralerix.datacollect.sdk.common;

public class TypeConstants {
    public static final String CORE_DATA_TYPE = "coredata";//核心数据
    public static final String OPERATE_TYPE = "operate";//按键点击事件 缺省
    public static final String OPERATE_TYPE_REALTIME = "operate_realtime";//按键点击事件 实时
    public static final String ERROR_TYPE = "error";//异常信息
    public static final String META_TYPE = "meta";//元数据
    public static final String AD_TYPE = "ad";//统计广告
    public static final String WORD_TYPE = "word";//解码
}
