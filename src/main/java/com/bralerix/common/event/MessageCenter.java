package com.bralerix.common.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands app messages to the registered handlers on the main thread: 50001 new news, 50002 new
 * hot words, 20004 voice input changed, 20006/20007 close the trends list or results.
 */
public class MessageCenter {
    private static final MessageCenter instance = new MessageCenter();
    private final List<MessageHandler> handlers = new ArrayList<>();

    public static MessageCenter getInstance() {
        return instance;
    }

    public void register(MessageHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void unregister(MessageHandler handler) {
        handlers.remove(handler);
    }

    public void send(int messageId) {
        for (MessageHandler handler : new ArrayList<>(handlers)) {
            handler.handleMessage(messageId);
        }
    }
}
