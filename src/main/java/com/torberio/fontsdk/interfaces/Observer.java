/*
 * A single no-argument callback, so an implementation receives no data with the notification.
 */
package com.torberio.fontsdk.interfaces;

/**
 * @description 观察者
 */

public interface Observer {


    void update();
}
