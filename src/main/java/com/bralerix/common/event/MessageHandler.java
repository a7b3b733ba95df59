package com.bralerix.common.event;

/** A screen part told of app messages (by id) through {@link MessageCenter}. */
public interface MessageHandler {
    boolean handleMessage(int messageId);
}
