package com.bralerix.pushmsg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvonix.lib.PushMsgManager;

/**
 * Receives the messages that GCM delivers and hands their "msg" payload to PushMsgService.
 */
public class GcmMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushMsgManager.getInstance().regPushMsg2(intent.getStringExtra("msg"));
    }
}
