/*
 * Stores the package names attached to a push message trigger condition as a Sugar ORM row.
 * packName is @Ignore and so not a column, which leaves packNameStr as the form kept in the table;
 * getPackNameFromDB turns it back into a list.
 */
package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.orm.dsl.Ignore;
import com.ixvonix.lib.PushMsgUtils;
import com.orm.SugarRecord;
import com.orm.dsl.Table;

import java.util.List;

@Table
@JsonObject
public class PushMsgTrigConditionExtra extends SugarRecord {
    @Ignore
    @JsonField
    List<String> packName;
    @JsonField
    String packNameStr;

    public PushMsgTrigConditionExtra() {
    }

    public PushMsgTrigConditionExtra(List<String> packName) {
        // Only the string form is set; packName stays null until getPackNameFromDB derives it.
        this.packNameStr = PushMsgUtils.joinList(packName);
    }

    public String getPackNameStr() {
        return packNameStr;
    }

    public void setPackNameStr(String packNameStr) {
        this.packNameStr = packNameStr;
    }

    public List<String> getPackNameFromDB() {
        // Builds the list from the stored string on the first call and caches it, whereas
        // getPackName returns the field as it is.
        if (packName == null) {
            packName = PushMsgUtils.splitList(packNameStr);
        }
        return packName;
    }

    public List<String> getPackName() {
        return packName;
    }

    public void setPackName(List<String> packName) {
        this.packName = packName;
    }

    @Override
    public String toString() {
        return "PushMsgTrigConditionExtra{" +
                "packName=" + packName +
                ", packNameStr='" + packNameStr + '\'' +
                '}';
    }
}
