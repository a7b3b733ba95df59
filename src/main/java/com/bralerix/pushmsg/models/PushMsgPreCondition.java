/*
 * A Sugar ORM record holding a message's two int preconditions, set through the constructor or
 * setters and saved and reloaded by PushMsgData.
 */
package com.bralerix.pushmsg.models;

import com.orm.SugarRecord;
import com.orm.dsl.Table;

@Table
public class PushMsgPreCondition extends SugarRecord
{
    private int kbActive; 	//是否要求输入法打开
    private int network;	//指定网络

    public PushMsgPreCondition()
    {

    }

    /**
     * PushMsgData uses this constructor to copy a precondition before saving it.
     */
    public PushMsgPreCondition(int kbActive, int network) {
        this.kbActive = kbActive;
        this.network = network;
    }

    public int getKbActive() {
        return kbActive;
    }

    public int getNetwork() {
        return network;
    }

    public void setKbActive(int kbActive) {
        this.kbActive = kbActive;
    }

    public void setNetwork(int network) {
        this.network = network;
    }
}
