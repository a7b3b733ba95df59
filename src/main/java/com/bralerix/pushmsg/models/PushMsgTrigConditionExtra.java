/*
 * Stores a list of package names as a Sugar ORM record, persisting them as one joined string and
 * rebuilding the array from it on demand.
 */
package com.bralerix.pushmsg.models;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.bralerix.pushmsg.StringArrayUtils;

@Table
public class PushMsgTrigConditionExtra extends SugarRecord {
    @Ignore
    String[] packName;
    String packNameStr;

    public PushMsgTrigConditionExtra() {
    }

    public PushMsgTrigConditionExtra(String[] packNames) {
        // Only the joined string is set; packName stays null until getPackNameFromDB or
        // setPackName fills it.
        this.packNameStr = StringArrayUtils.join(packNames);
    }

    public String[] getPackName() {
        return this.packName;
    }

    /**
     * Splits packNameStr on the first call and caches the result, so a later setPackNameStr is not
     * reflected here until the cache is cleared with setPackName(null).
     */
    public String[] getPackNameFromDB() {
        if (this.packName == null) {
            this.packName = StringArrayUtils.split(this.packNameStr);
        }
        return this.packName;
    }

    public String getPackNameStr() {
        return this.packNameStr;
    }

    public void setPackName(String[] packName) {
        this.packName = packName;
    }

    public void setPackNameStr(String packNameStr) {
        this.packNameStr = packNameStr;
    }
}
