package com.talvano.android.sdk.pub;

public interface AgentResult extends Response {
}
