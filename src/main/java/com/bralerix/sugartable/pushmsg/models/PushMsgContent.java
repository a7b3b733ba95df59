/*
 * Sugar ORM record for the content of a push message, also mapped to JSON by LoganSquare, holding
 * up to three parts: a notification, an alert and a builtin entry. The part objects are marked
 * @Ignore, so the table stores only notificationId, alertId and builtinId, each linking to a row
 * saved on its own. The three-argument constructor saves copies of the given parts and records
 * their ids. The getXFromDB methods load a part from its id when it is not held, and deleteSubData
 * removes the linked rows.
 */
package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

@Table
@JsonObject
public class PushMsgContent extends SugarRecord {
    @Ignore
    @JsonField
    private PushMsgContentNotification notification;
    @Ignore
    @JsonField
    private PushMsgContentAlert alert;
    @Ignore
    @JsonField
    private PushMsgContentBuiltin builtin;

    @JsonField
    private long notificationId;
    @JsonField
    private long alertId;
    @JsonField
    private long builtinId;

    public PushMsgContent() {

    }
    /**
     * Each given part is copied into a new object, saved, and its new id stored; a null part gets
     * id -1, so no id keeps the default 0. The parts are saved inside the constructor, so their
     * ids are set before this record itself can be saved.
     */
    public PushMsgContent(PushMsgContentNotification notification, PushMsgContentAlert alert,
                          PushMsgContentBuiltin builtin) {
        if (null != notification) {
            PushMsgContentNotification newNoti = new PushMsgContentNotification(notification.getTitle(), notification.getSubTitle(), notification.getIcon(),
                    notification.getImg1(), notification.getImg2(), notification.getImg3(), notification.getImg4(), notification.getImg5(),
                    notification.getRemindShock(), notification.getRemindRing(), notification.getForce(), notification.getTargetInfo());
            newNoti.save();
            this.notification = newNoti;
            this.notificationId = newNoti.getId();
        }
        else {
            this.notification = null;
            this.notificationId = -1;
        }

        if (null != alert) {
            PushMsgContentAlert newAlert = new PushMsgContentAlert(alert.getTitle(), alert.getSubTitle(), alert.getIcon(),
                    alert.getImg1(), alert.getImg2(), alert.getImg3(), alert.getImg4(), alert.getImg5(),
                    alert.getLeftStr(), alert.getRightStr());
            newAlert.save();
            this.alert = newAlert;
            this.alertId = newAlert.getId();
        }
        else {
            this.alert = null;
            this.alertId = -1;
        }

        if (null != builtin) {
            // Only type is passed on, so the redDots of the given builtin does not reach the saved
            // copy.
            PushMsgContentBuiltin newBuiltin = new PushMsgContentBuiltin(builtin.getType());
            newBuiltin.save();
            this.builtin = newBuiltin;
            this.builtinId = newBuiltin.getId();
        }
        else {
            this.builtin = null;
            this.builtinId = -1;
        }
    }

    /**
     * Removes the rows linked by the three ids but not this record's own row. Each part is looked
     * up again by its id rather than taken from the held fields, so this also works on a record
     * read back from the table. A part whose id has no row, such as -1, is skipped by the null
     * checks. The notification's own sub data is deleted before the notification itself.
     */
    public void deleteSubData() {
        PushMsgContentNotification notification = PushMsgContentNotification.findById(PushMsgContentNotification.class, notificationId);
        if (null != notification) {
            notification.deleteSubData();
            notification.delete();
        }
        PushMsgContentAlert alert = PushMsgContentAlert.findById(PushMsgContentAlert.class, alertId);
        if (null != alert) {
            alert.delete();
        }
        PushMsgContentBuiltin builtin = PushMsgContentBuiltin.findById(PushMsgContentBuiltin.class, builtinId);
        if (null != builtin) {
            builtin.delete();
        }
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getAlertId() {
        return alertId;
    }

    public void setAlertId(long alertId) {
        this.alertId = alertId;
    }

    public long getBuiltinId() {
        return builtinId;
    }

    public void setBuiltinId(long builtinId) {
        this.builtinId = builtinId;
    }

    /**
     * A record read from the table has notification null, so the first call fetches the row by
     * notificationId and caches it. getNotification, by contrast, never queries.
     */
    public PushMsgContentNotification getNotificationFromDB() {
        if (null == notification) {
            notification = PushMsgContentNotification.findById(PushMsgContentNotification.class, notificationId);
        }
        return notification;
    }

    /**
     * Same lazy load as getNotificationFromDB, keyed by alertId.
     */
    public PushMsgContentAlert getAlertFromDB() {
        if (null == alert) {
            alert = PushMsgContentAlert.findById(PushMsgContentAlert.class, alertId);
        }
        return alert;
    }

    /**
     * Same lazy load, keyed by builtinId.
     */
    public PushMsgContentBuiltin getBuiltinFromDB() {
        if (null == builtin) {
            builtin = PushMsgContentBuiltin.findById(PushMsgContentBuiltin.class, builtinId);
        }
        return builtin;
    }

    public PushMsgContentNotification getNotification() {
        return notification;
    }

    public void setNotification(PushMsgContentNotification notification) {
        this.notification = notification;
    }

    public PushMsgContentAlert getAlert() {
        return alert;
    }

    public void setAlert(PushMsgContentAlert alert) {
        this.alert = alert;
    }

    public PushMsgContentBuiltin getBuiltin() {
        return builtin;
    }

    public void setBuiltin(PushMsgContentBuiltin builtin) {
        this.builtin = builtin;
    }

    @Override
    public String toString() {
        return "PushMsgContent{" +
                "notification=" + notification +
                ", alert=" + alert +
                ", builtin=" + builtin +
                ", notificationId=" + notificationId +
                ", alertId=" + alertId +
                ", builtinId=" + builtinId +
                '}';
    }
}
