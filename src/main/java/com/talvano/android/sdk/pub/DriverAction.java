package com.talvano.android.sdk.pub;

public interface DriverAction extends Response {
}
