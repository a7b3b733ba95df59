/*
 * Describes one push message: ids for the publication and message type, a trigger condition and
 * delay, start and end times as strings, and three linked parts (trigger extra, precondition,
 * content). Each part is held as an object and a long id. The full constructor copies every
 * non-null part, saves the copy and keeps its id, or stores -1 for a missing part. Copying the
 * content goes through PushMsgContent's constructor, which saves that content's own children too.
 * deleteSubData undoes all of this by id, cascading into the content, and the FromDB getters
 * reload a part by id when its object is null.
 */
package com.bralerix.pushmsg.models;

import com.orm.a.b_2;
import com.orm.a.d;

@d
public class PushMsgData extends com.orm.d
{
    private int pubId;
    private int msgType;
    private int trigCondition;

    @b_2
    private PushMsgTrigConditionExtra trigConditionExtra;
    /**
     * Id of the saved trigger-extra copy, or -1 if none; the only link deleteSubData and
     * getTrigConditionExtraDB use.
     */
    private long trigConditionExtraId;

    @b_2
    private PushMsgPreCondition preCondition;
    private long preConditionId;

    private String startTime;
    private String endTime;
    private int trigDelay;

    @b_2
    private PushMsgContent content;
    private long contentId;

    public PushMsgData()
    {

    }

    /**
     * Scalar fields are set first; the parts are then saved in the order extra, precondition,
     * content. Each part present writes at least one row here, and a content with a notification,
     * alert and builtin writes those three before the content copy's own save.
     */
    public PushMsgData(int pubId, int msgType, int trigCondition, PushMsgTrigConditionExtra trigConditionExtra, PushMsgPreCondition preCondition,
                       String startTime, String endTime, int trigDelay, PushMsgContent content)
    {
        this.pubId = pubId;
        this.msgType = msgType;
        this.trigCondition = trigCondition;
        this.startTime = startTime;
        this.endTime = endTime;
        this.trigDelay = trigDelay;
        if(trigConditionExtra != null)
        {
            PushMsgTrigConditionExtra extraTmp = new PushMsgTrigConditionExtra(trigConditionExtra.getPackName());
            // save() must come before getId() so trigConditionExtraId receives the id of the copy.
            extraTmp.save();
            this.trigConditionExtra = extraTmp;
            trigConditionExtraId = extraTmp.getId();
        }
        else
        {
            this.trigConditionExtra = null;
            trigConditionExtraId = -1;
        }

        if(preCondition != null)
        {
            // Only kbActive and network are copied into the new precondition.
            PushMsgPreCondition preConditionTmp = new PushMsgPreCondition(preCondition.getKbActive(),preCondition.getNetwork());
            preConditionTmp.save();
            this.preCondition = preConditionTmp;
            preConditionId = preConditionTmp.getId();
        }
        else
        {
            this.preCondition = null;
            preConditionId = -1;
        }

        if(content != null)
        {
            // Passing the content's parts into a new PushMsgContent saves fresh copies of them;
            // contentTmp.save() then runs once the copy holds their ids.
            PushMsgContent contentTmp = new PushMsgContent(content.getNotification(), content.getAlert(), content.getBuiltin());
            contentTmp.save();
            this.content = contentTmp;
            contentId = contentTmp.getId();
        }
        else
        {
            this.content = null;
            contentId = -1;
        }
    }

    /**
     * Looks every part up by id, so it works on a record loaded without its parts. The content's
     * deleteSubData runs before its delete, so notification, alert, builtin and the notification's
     * target info are removed with it. This record itself is not deleted; call delete() on it
     * afterwards.
     */
    public void deleteSubData()
    {
        PushMsgTrigConditionExtra trigConditionExtraTmp = PushMsgTrigConditionExtra.findById(PushMsgTrigConditionExtra.class,trigConditionExtraId);
        if(trigConditionExtraTmp != null)
        {
            trigConditionExtraTmp.delete();
        }

        PushMsgPreCondition preConditionTmp = PushMsgPreCondition.findById(PushMsgPreCondition.class,preConditionId);
        if(preConditionTmp != null)
        {
            preConditionTmp.delete();
        }

        PushMsgContent contentTmp = PushMsgContent.findById(PushMsgContent.class,contentId);
        if(contentTmp != null)
        {
            contentTmp.deleteSubData();
            contentTmp.delete();
        }
    }

    public PushMsgContent getContent() {
        return content;
    }

    /**
     * Returns the held content, or loads it by contentId and caches it; a null lookup result is
     * not cached, so the next call repeats the lookup.
     */
    public PushMsgContent getContentFromDB()
    {
        if(content == null)
            content = PushMsgContent.findById(PushMsgContent.class,contentId);
        return content;
    }

    public long getContentId() {
        return contentId;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public PushMsgPreCondition getPreCondition() {
        return preCondition;
    }

    public PushMsgPreCondition getPreConditionFromDB()
    {
        if(preCondition == null)
            preCondition = PushMsgPreCondition.findById(PushMsgPreCondition.class,preConditionId);
        return preCondition;
    }

    public long getPreConditionId() {
        return preConditionId;
    }

    public int getPubId() {
        return pubId;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getTrigCondition() {
        return trigCondition;
    }

    public PushMsgTrigConditionExtra getTrigConditionExtra()
    {
        return trigConditionExtra;
    }

    /**
     * Same lazy load, keyed by trigConditionExtraId; an id of -1 leads to a lookup on -1.
     */
    public PushMsgTrigConditionExtra getTrigConditionExtraDB()
    {
        if(trigConditionExtra == null)
            trigConditionExtra = PushMsgTrigConditionExtra.findById(PushMsgTrigConditionExtra.class,trigConditionExtraId);
        return trigConditionExtra;
    }

    public long getTrigConditionExtraId() {
        return trigConditionExtraId;
    }

    public int getTrigDelay() {
        return trigDelay;
    }

    /**
     * Leaves contentId unchanged; update both, since deleteSubData follows only the id.
     */
    public void setContent(PushMsgContent content) {
        this.content = content;
    }

    /**
     * Does not clear a content object already held, so getContentFromDB returns that object
     * instead of reloading by the new id.
     */
    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setPreCondition(PushMsgPreCondition preCondition) {
        this.preCondition = preCondition;
    }

    public void setPreConditionId(long preConditionId) {
        this.preConditionId = preConditionId;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTrigCondition(int trigCondition) {
        this.trigCondition = trigCondition;
    }

    public void setTrigConditionExtra(PushMsgTrigConditionExtra trigConditionExtra) {
        this.trigConditionExtra = trigConditionExtra;
    }

    public void setTrigConditionExtraId(long trigConditionExtraId) {
        this.trigConditionExtraId = trigConditionExtraId;
    }

    public void setTrigDelay(int trigDelay) {
        this.trigDelay = trigDelay;
    }
}
