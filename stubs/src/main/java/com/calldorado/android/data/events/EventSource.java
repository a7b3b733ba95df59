// Stand-in for the Calldorado caller-ID SDK's EventSource (the SDK can't be had): what made an event.
package com.calldorado.android.data.events;

public enum EventSource {
    IMPRESSION, REVIEW
}
