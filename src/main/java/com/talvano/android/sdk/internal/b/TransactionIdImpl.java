package com.talvano.android.sdk.internal.b;

import com.talvano.android.sdk.pub.TransactionId;

public class TransactionIdImpl implements TransactionId {
    private final String id;

    public TransactionIdImpl(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
