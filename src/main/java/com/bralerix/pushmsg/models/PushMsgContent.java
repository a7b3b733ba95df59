/*
 * Groups a push message's notification, alert and builtin parts, each held both as an object and
 * as a long id. The three-argument constructor copies each non-null part into a fresh object,
 * calls save() on that copy and records the id the copy then reports. A null part leaves its
 * object null and its id -1. The FromDB getters reload a part by its id only when the object field
 * is null, so an instance that holds only ids fills its parts on demand. deleteSubData looks each
 * part up by id and deletes it, going into the notification's own sub data first.
 */
package com.bralerix.pushmsg.models;

import com.orm.a.b_2;
import com.orm.a.d;

@d
public class PushMsgContent extends com.orm.d
{
    @b_2
    private PushMsgContentNotification notification;
    /**
     * Id of the saved notification copy, or -1 when the constructor got none; deleteSubData and
     * getNotificationFromDB look the part up by this value, not by the object field.
     */
    private long notificationId;

    @b_2
    private PushMsgContentAlert alert;
    private long alertId;

    @b_2
    private PushMsgContentBuiltin builtin;
    private long builtinId;

    public PushMsgContent()
    {
    }

    /**
     * Each part is rebuilt field by field, so the object passed in is never the one saved. The
     * child saves happen inside this constructor, so building an instance writes its children at
     * once, whether or not this object is ever saved itself.
     */
    public PushMsgContent(PushMsgContentNotification pushMsgContentNotification, PushMsgContentAlert pushMsgContentAlert, PushMsgContentBuiltin pushMsgContentBuiltin)
    {
        if(pushMsgContentNotification != null)
        {
            PushMsgContentNotification tmpNotification = new PushMsgContentNotification(pushMsgContentNotification.getTitle(),pushMsgContentNotification.getSubTitle(), pushMsgContentNotification.getIcon()
                                                            ,pushMsgContentNotification.getImg1()
                                                            ,pushMsgContentNotification.getImg2()
                                                            ,pushMsgContentNotification.getImg3()
                                                            ,pushMsgContentNotification.getImg4()
                                                            ,pushMsgContentNotification.getImg5(),
                                                            pushMsgContentNotification.getRemindShock(),
                                                            pushMsgContentNotification.getRemindRing(),
                                                            pushMsgContentNotification.getForce(),
                                                            pushMsgContentNotification.getTargetInfo());
            // The id only exists after save(); calling getId() first would unbox a null Long into
            // notificationId and throw.
            tmpNotification.save();
            notification = tmpNotification;
            notificationId = notification.getId();
        }
        else
        {
            notification = null;
            // -1 marks the missing part; getNotificationFromDB and deleteSubData still run their
            // lookup, using -1 as the id.
            notificationId = -1;
        }

        if(pushMsgContentAlert != null)
        {
            PushMsgContentAlert tmpAlert = new PushMsgContentAlert(pushMsgContentAlert.getTitle(),
                                                    pushMsgContentAlert.getSubTitle(),
                                                    pushMsgContentAlert.getIcon(),
                    pushMsgContentAlert.getImg1(),
                    pushMsgContentAlert.getImg2(),
                    pushMsgContentAlert.getImg3(),
                    pushMsgContentAlert.getImg4(),
                    pushMsgContentAlert.getImg5(),
                    pushMsgContentAlert.getLeftStr(),
                    pushMsgContentAlert.getRightStr());
            tmpAlert.save();
            alert = tmpAlert;
            alertId = alert.getId();
        }
        else
        {
            alert = null;
            alertId = -1;
        }

        if(pushMsgContentBuiltin != null)
        {
            // Only the type is carried over into the saved copy; the builtin's redDots object is
            // left behind.
            PushMsgContentBuiltin tmpBuiltin = new PushMsgContentBuiltin(pushMsgContentBuiltin.getType());
            tmpBuiltin.save();
            builtin = tmpBuiltin;
            builtinId = builtin.getId();
        }
        else
        {
            builtin = null;
            builtinId = -1;
        }
    }

    /**
     * Works from the stored ids rather than the object fields, so it also works on an instance
     * whose parts were never loaded. The notification runs its own deleteSubData before delete so
     * its target info is removed as well; alert and builtin are deleted directly. This object
     * itself is not deleted here; the caller must do that after this call.
     */
    public void deleteSubData() {
        PushMsgContentNotification notificationTmp = PushMsgContentNotification.findById(PushMsgContentNotification.class, notificationId);
        if(notificationTmp != null)
        {
            notificationTmp.deleteSubData();
            notificationTmp.delete();
        }

        PushMsgContentAlert alertTmp = PushMsgContentAlert.findById(PushMsgContentAlert.class, alertId);
        if(alertTmp != null)
        {
            alertTmp.delete();
        }

        PushMsgContentBuiltin builtinTmp = PushMsgContentBuiltin.findById(PushMsgContentBuiltin.class, builtinId);
        if(builtinTmp != null)
        {
            builtinTmp.delete();
        }

    }

    public PushMsgContentAlert getAlert() {
        return alert;
    }

    /**
     * Returns the held alert if set; otherwise looks it up by alertId and caches the result. A
     * null result is not remembered, so the lookup repeats on the next call.
     */
    public PushMsgContentAlert getAlertFromDB()
    {
        if(alert == null)
            alert = PushMsgContentAlert.findById(PushMsgContentAlert.class,alertId);
        return alert;
    }

    public long getAlertId() {
        return alertId;
    }

    public PushMsgContentBuiltin getBuiltin() {
        return builtin;
    }

    /**
     * Same lazy load as getAlertFromDB, keyed by builtinId; a reloaded builtin comes back without
     * redDots, since that field is not stored.
     */
    public PushMsgContentBuiltin getBuiltinFromDB()
    {
        if(builtin == null)
            builtin = PushMsgContentBuiltin.findById(PushMsgContentBuiltin.class,builtinId);
        return builtin;
    }

    public long getBuiltinId() {
        return builtinId;
    }

    public PushMsgContentNotification getNotification() {
        return notification;
    }

    /**
     * Same lazy load, keyed by notificationId; the reloaded notification's targetInfo is not
     * filled until its own getTargetInfoFromDB is called.
     */
    public PushMsgContentNotification getNotificationFromDB()
    {
        if(notification == null)
            notification = PushMsgContentNotification.findById(PushMsgContentNotification.class, notificationId);
        return notification;
    }

    public long getNotificationId() {
        return notificationId;
    }

    /**
     * Setting the object leaves alertId unchanged; keep the two in step, because deleteSubData and
     * reloads use only the id.
     */
    public void setAlert(PushMsgContentAlert alert) {
        this.alert = alert;
    }

    /**
     * Changing the id does not replace an alert object already held, so getAlertFromDB keeps
     * returning the old object until setAlert(null) clears it.
     */
    public void setAlertId(long alertId) {
        this.alertId = alertId;
    }

    public void setBuiltin(PushMsgContentBuiltin builtin) {
        this.builtin = builtin;
    }

    public void setBuiltinId(long builtinId) {
        this.builtinId = builtinId;
    }

    public void setNotification(PushMsgContentNotification notification) {
        this.notification = notification;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }
}
