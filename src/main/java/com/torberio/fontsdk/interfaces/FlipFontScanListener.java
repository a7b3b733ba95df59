/*
 * Callbacks through which a scan task reports that it started, that flip is activated, or that it
 * is not installed.
 */
package com.torberio.fontsdk.interfaces;

/**
 * @description 扫描任务监听
 */
public interface FlipFontScanListener {

    /**
     * 扫描任务开启
     */
    void onScanStart();

    void onFlipActivated();

    /**
     * flip字体未安装
     */
    void onFlipUnInstall();
}
