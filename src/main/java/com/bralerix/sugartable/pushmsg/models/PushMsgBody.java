/*
 * Sugar ORM record for a push-message reply, also mapped to JSON by LoganSquare, holding an error
 * code, an error message and one PushMsgData payload. Because data is marked @Ignore, the table
 * keeps only dataId as the link to a separately saved PushMsgData row. getDataFromDB rebuilds the
 * payload object from that id when it is not already held.
 */
package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

@Table
@JsonObject
public class PushMsgBody extends SugarRecord {
    @JsonField
    private int errorCode;
    @JsonField
    private String errorMsg;
    @Ignore
    @JsonField
    private PushMsgData data;
    @JsonField
    private long dataId;

    public PushMsgBody() {

    }
    /**
     * Saves a copy of the given data as a new row, not the passed object, so dataId points at a
     * row saved here. When data is null, dataId is set to -1 to mark that there is no payload.
     */
    public PushMsgBody(int errorCode, String errorMsg, PushMsgData data) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.data = data;

        if(null != data) {
            PushMsgData newData = new PushMsgData(data.getPubId(), data.getMsgType(), data.getTrigCondition(), data.getTrigConditionExtra(), data.getPreCondition(), data.getStartTime(), data.getEndTime(), data.getTrigDelay(), data.getContent());
            newData.save();
            this.data = newData;
            dataId = newData.getId();
        }
        else {
            this.data = null;
            dataId = -1;
        }
    }
    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    /**
     * Unlike getData, this loads lazily. A record read back from the table has data null, so the
     * first call fetches the PushMsgData whose id is dataId and caches it. Later calls, and
     * objects parsed from JSON, return the held value without a query.
     */
    public PushMsgData getDataFromDB() {
        if (null == data) {
            data = PushMsgData.findById(PushMsgData.class, dataId);
        }
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public PushMsgData getData() {
        return data;
    }

    public void setData(PushMsgData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "PushMsgBody{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", data=" + data +
                ", dataId=" + dataId +
                '}';
    }
}
