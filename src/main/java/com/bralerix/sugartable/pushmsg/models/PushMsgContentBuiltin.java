/*
 * Sugar ORM record for the builtin part of push-message content, holding an integer type. It is
 * also a LoganSquare JSON model that may carry a PushMsgRedDots object.
 */
package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

@Table
@JsonObject
public class PushMsgContentBuiltin extends SugarRecord {
    @JsonField
    private int type;
    @Ignore
    @JsonField
    private PushMsgRedDots redDots;

    public PushMsgContentBuiltin() {

    }

    public PushMsgContentBuiltin(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PushMsgRedDots getRedDots() {
        return redDots;
    }

    public void setRedDots(PushMsgRedDots redDots) {
        this.redDots = redDots;
    }

    @Override
    public String toString() {
        return "PushMsgContentBuiltin{" +
                "type=" + type +
                ", redDots=" + redDots +
                '}';
    }
}
