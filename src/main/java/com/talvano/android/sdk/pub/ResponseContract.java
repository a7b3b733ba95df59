package com.talvano.android.sdk.pub;

public interface ResponseContract extends Response {
}
