package com.bralerix.pushmsg.models;

import com.orm.a.b_2;
import com.orm.a.d;

@d
public class PushMsgContentBuiltin extends com.orm.d
{
    private int type;
    @b_2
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
