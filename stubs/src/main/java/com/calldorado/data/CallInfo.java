// Stand-in for the Calldorado caller-ID SDK's CallInfo (the SDK can't be had): the last call, as the SDK's
// phone-state receiver (not there) would record it; without it, the time is now.
package com.calldorado.data;

import java.io.Serializable;
import java.util.Date;

public class CallInfo implements Serializable {
    private final Date callTime = new Date();

    public Date getCallTime() {
        return callTime;
    }
}
