/*
 * A Sugar ORM table row that stores a builtin message's int type, plus a red-dot object that lives
 * only in memory.
 */
package com.bralerix.pushmsg.models;

import com.orm.dsl.Ignore;
import com.orm.SugarRecord;
import com.orm.dsl.Table;

@Table
public class PushMsgContentBuiltin extends SugarRecord
{
    private int type;
    @Ignore
    private PushMsgRedDots redDots;

    public PushMsgContentBuiltin()
    {

    }

    public PushMsgContentBuiltin(int type)
    {
        this.type = type;
    }

    public PushMsgRedDots getRedDots() {
        return redDots;
    }

    public int getType() {
        return type;
    }

    public void setRedDots(PushMsgRedDots redDots) {
        this.redDots = redDots;
    }

    public void setType(int type) {
        this.type = type;
    }
}
