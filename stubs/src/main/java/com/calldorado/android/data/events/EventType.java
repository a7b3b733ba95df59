// Stand-in for the Calldorado caller-ID SDK's EventType (the SDK can't be had): the kind of call an event is about.
package com.calldorado.android.data.events;

public enum EventType {
    REDIAL, MISSED, COMPLETED
}
