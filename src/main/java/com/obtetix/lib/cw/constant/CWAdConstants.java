package com.obtetix.lib.cw.constant;

/**
 * The library's ad units (keyed by ordinal), ad networks and ad strategies.
 */
public class CWAdConstants {

    public enum AdUnit {
        Ins_splash,
        Ins_active,
        Ins_back,
        Banner_main,
        Insufficient_Memory_Finish_Cleaning,
        Uninstall_app_Finish_Cleaning,
        Insufficient_Memory_Native_Ad,
        Uninstall_app_Native_ad,
        Boost_Complete
    }

    public enum AdType {
        Facebook,
        Admob,
        Koala
    }

    public enum AdStrategy {
        Integrated_ins
    }
}
