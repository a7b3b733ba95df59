package com.torberio.fontsdk.interfaces;

import com.torberio.fontsdk.bean.Font;

/**
 * @description 被观察者
 */
public interface Subject {
    /**
     * @param font         需要作为通知依据的字体
     * @param flScanListener flip字体监听任务
     */
    void registerObserver(Font font, FlipFontScanListener flScanListener);

    void removeObserver(Font font);

    void notifyObservers();
}
