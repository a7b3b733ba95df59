/*
 * A push message record stored with Sugar ORM and read from JSON. Its three nested parts
 * (trigger-condition extra, precondition and content) are marked @Ignore, so they are not stored
 * as columns of this row. Instead, each is saved as its own row and linked through the matching
 * *Id field. The nine-argument constructor does that saving, the *DB getters load a missing part
 * back by id and cache it, and deleteSubData removes the linked rows. JSON parsing only fills
 * fields and saves nothing.
 */
package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.orm.dsl.Ignore;

@Table
@JsonObject
public class PushMsgData extends SugarRecord {
    @JsonField
    private int pubId;
    @JsonField
    private int msgType;
    @JsonField
    private int trigCondition;
    /**
     * Kept only in memory; the row stores trigConditionExtraId, which links to the separately
     * saved record.
     */
    @Ignore
    @JsonField
    private PushMsgTrigConditionExtra trigConditionExtra;
    @Ignore
    @JsonField
    private PushMsgPreCondition preCondition;
    @Ignore
    @JsonField
    private PushMsgContent content;
    @JsonField
    private String startTime;
    @JsonField
    private String endTime;
    @JsonField
    private int trigDelay;

    /**
     * Row id of a saved nested record. The constructor stores -1 when the part is absent, while a
     * record from the no-argument constructor, or from JSON without this key, holds 0.
     */
    @JsonField
    private long trigConditionExtraId;
    @JsonField
    private long preConditionId;
    @JsonField
    private long contentId;


    /**
     * Used by the ORM when loading rows and by the JSON mapper; it leaves every id at 0 and every
     * nested part null.
     */
    public PushMsgData() {
    }

    /**
     * Copies each nested argument into a fresh record, saves it to get a row id, and keeps both
     * the saved copy and its id, so the caller's objects are not saved themselves. Each save
     * writes a row at once, even if this record is never saved.
     */
    public PushMsgData(int pubId, int msgType, int trigCondition, PushMsgTrigConditionExtra trigConditionExtra,
                       PushMsgPreCondition preCondition, String startTime, String endTime, int trigDelay, PushMsgContent content) {
        this.pubId = pubId;
        this.msgType = msgType;
        this.trigCondition = trigCondition;
        this.startTime = startTime;
        this.endTime = endTime;
        this.trigDelay = trigDelay;
        if (trigConditionExtra != null) {
            // Only the package name is carried over to the copy.
            PushMsgTrigConditionExtra condition = new PushMsgTrigConditionExtra(trigConditionExtra.getPackName());
            condition.save();
            this.trigConditionExtra = condition;
            // getId reads the id that save has just assigned, which is why save must come first.
            this.trigConditionExtraId = condition.getId();
        } else {
            this.trigConditionExtra = null;
            this.trigConditionExtraId = -1;
        }

        if (preCondition != null) {
            PushMsgPreCondition usePreCondition = new PushMsgPreCondition(preCondition.getKbActive(), preCondition.getNetwork());
            usePreCondition.save();
            this.preCondition = usePreCondition;
            this.preConditionId = usePreCondition.getId();
        } else {
            this.preCondition = null;
            this.preConditionId = -1;
        }

        if (content != null) {
            PushMsgContent msgContent = new PushMsgContent(content.getNotification(), content.getAlert(), content.getBuiltin());
            msgContent.save();
            this.content = msgContent;
            contentId = msgContent.getId();
        } else {
            this.content = null;
            contentId = -1;
        }
    }

    /**
     * Deletes the linked rows found through the three stored ids, but not this record itself. A
     * part for which findById returns null is skipped.
     */
    public void deleteSubData() {

        PushMsgTrigConditionExtra condition = PushMsgTrigConditionExtra.findById(PushMsgTrigConditionExtra.class, trigConditionExtraId);
        if (condition != null) {
            condition.delete();
        }
        PushMsgPreCondition admin = PushMsgPreCondition.findById(PushMsgPreCondition.class, preConditionId);
        if (admin != null) {
            admin.delete();
        }
        PushMsgContent content = PushMsgContent.findById(PushMsgContent.class, contentId);
        if (content != null) {
            // Content's own sub-rows are removed first, while the content row still exists.
            content.deleteSubData();
            content.delete();
        }
    }

    public long getTrigConditionExtraId() {
        return trigConditionExtraId;
    }

    public void setTrigConditionExtraId(long trigConditionExtraId) {
        this.trigConditionExtraId = trigConditionExtraId;
    }

    public long getPreConditionId() {
        return preConditionId;
    }

    public void setPreConditionId(long preConditionId) {
        this.preConditionId = preConditionId;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public PushMsgTrigConditionExtra getTrigConditionExtraDB() {
        if (trigConditionExtra == null) {
            trigConditionExtra = PushMsgTrigConditionExtra.findById(PushMsgTrigConditionExtra.class, trigConditionExtraId);
        }
        return trigConditionExtra;
    }

    /**
     * Same lazy load and caching as getTrigConditionExtraDB, keyed by preConditionId.
     */
    public PushMsgPreCondition getPreConditionFromDB() {
        if (preCondition == null) {
            preCondition = PushMsgPreCondition.findById(PushMsgPreCondition.class, preConditionId);
        }
        return preCondition;
    }

    /**
     * Same lazy load and caching, keyed by contentId.
     */
    public PushMsgContent getContentFromDB() {
        if (content == null) {
            content = PushMsgContent.findById(PushMsgContent.class, contentId);
        }
        return content;
    }

    public int getPubId() {
        return pubId;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getTrigCondition() {
        return trigCondition;
    }

    public void setTrigCondition(int trigCondition) {
        this.trigCondition = trigCondition;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getTrigDelay() {
        return trigDelay;
    }

    public void setTrigDelay(int trigDelay) {
        this.trigDelay = trigDelay;
    }

    public PushMsgTrigConditionExtra getTrigConditionExtra() {
        return trigConditionExtra;
    }

    public void setTrigConditionExtra(PushMsgTrigConditionExtra trigConditionExtra) {
        this.trigConditionExtra = trigConditionExtra;
    }

    public PushMsgPreCondition getPreCondition() {
        return preCondition;
    }

    public void setPreCondition(PushMsgPreCondition preCondition) {
        this.preCondition = preCondition;
    }

    public PushMsgContent getContent() {
        return content;
    }

    public void setContent(PushMsgContent content) {
        this.content = content;
    }

    /**
     * Nested parts print through their own toString, and a null part prints as "null".
     */
    @Override
    public String toString() {
        return "PushMsgData{" +
                "pubId=" + pubId +
                ", msgType=" + msgType +
                ", trigCondition=" + trigCondition +
                ", trigConditionExtra=" + trigConditionExtra +
                ", preCondition=" + preCondition +
                ", content=" + content +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", trigDelay=" + trigDelay +
                ", trigConditionExtraId=" + trigConditionExtraId +
                ", preConditionId=" + preConditionId +
                ", contentId=" + contentId +
                '}';
    }
}
