/*
 * A two-integer precondition saved as its own Sugar ORM table, linked from PushMsgData through
 * preConditionId and read from JSON by its mapper.
 */
package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.orm.SugarRecord;
import com.orm.dsl.Table;

@Table
@JsonObject
public class PushMsgPreCondition extends SugarRecord {
    @JsonField
    private int kbActive;
    @JsonField
    private int network;

    /**
     * Needed by the ORM and the JSON mapper, which create the instance first and then fill its
     * fields.
     */
    public PushMsgPreCondition() {
    }

    public PushMsgPreCondition(int kbActive,
                               int network) {
        this.kbActive = kbActive;
        this.network = network;
    }

    public int getKbActive() {
        return kbActive;
    }

    public void setKbActive(int kbActive) {
        this.kbActive = kbActive;
    }

    public int getNetwork() {
        return network;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    @Override
    public String toString() {
        return "PushMsgPreCondition{" +
                "kbActive=" + kbActive +
                ", network=" + network +
                '}';
    }
}
