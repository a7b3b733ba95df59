package com.talvano.android.sdk.pub;

public interface ErrorResult extends Response {
}
