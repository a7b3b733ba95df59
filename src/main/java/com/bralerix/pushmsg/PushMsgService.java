/*
 * Receives push messages as JSON through start commands, checks them, and then stores them,
 * applies them at once, or shows them as notifications. onStartCommand hands each action to a
 * single-thread executor. RegMsgTask parses and checks a message with checkResponse, then either
 * writes red-dot values or saves a record and calls downloadResources. CheckSavedMsgTask looks up
 * stored records by trigger condition. Records that pass checkBeforeExec2 and have message type 1
 * go to scheduleMsg, which posts an ImmediateMsgTask or DelayedMsgTask on the handler from
 * onCreate, and doNotifyInternal builds the target intent, deletes the record and posts the
 * notification.
 */
package com.bralerix.pushmsg;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.ixvonix.lib.Config;
import com.android.inputmethod.latin.setup.SetupActivity;
import com.bluelinelabs.logansquare.LoganSquare;
import com.google.gson.Gson;
import com.bralerix.config.PushTypes;
import com.ixvonix.lib.Logger;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.ixvonix.lib.AnalyticsLogger;
import com.bralerix.request.RequestManager;
import com.bralerix.sugartable.pushmsg.models.PushMsgBody;
import com.bralerix.sugartable.pushmsg.models.PushMsgContentAlert;
import com.bralerix.sugartable.pushmsg.models.PushMsgContentBuiltin;
import com.bralerix.sugartable.pushmsg.models.PushMsgContentNotification;
import com.bralerix.sugartable.pushmsg.models.PushMsgData;
import com.bralerix.sugartable.pushmsg.models.PushMsgRedDots;
import com.ixvonix.lib.ImageUtils;
import com.ixvonix.lib.Md5Utils;
import com.ixvonix.lib.NetworkUtils;
import com.ixvonix.lib.PushMsgUtils;
import com.ixvonix.lib.PreferenceUtils;
import com.bralerix.utils.StorageDirUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;

public class PushMsgService extends Service {
    /**
     * Application context set in onCreate; used for storage paths, analytics, preferences,
     * precondition checks and the notification's pending intent.
     */
    Context context;
    /**
     * Single-thread executor created in onCreate, so registration and saved-message checks run one
     * at a time, in arrival order, off the main thread; shut down in onDestroy.
     */
    private ExecutorService executor;
    /**
     * Created in onCreate on the service's main thread, so every task that scheduleMsg posts here,
     * delayed or not, runs on that thread.
     */
    private Handler handler;

    PushMsgBody currentBody;

    /**
     * Serializes any object with Gson; on failure it logs the error and returns an empty string,
     * so callers get a string rather than an exception.
     */
    private static String toJsonString(Object obj) {
        String s = "";

        try {
            Gson g = new Gson();
            s = g.toJson(obj);
        } catch (Exception e) {
            Logger.error("Error: " + e.getMessage());
            e.printStackTrace();
        }
        return s;
    }

    /**
     * @param uri url path
     * @return filePath
     */
    private String cacheImage(String uri) {
        // The local name is the storage directory plus the MD5 of the URL, so the same URL always
        // maps to the same file path.
        String localFilePath = StorageDirUtils.getStorageDir(context) + Md5Utils.md5Text(uri);

        File localFile = new File(localFilePath);

        if (!localFile.exists()) {
            RequestManager.getInstance().download(new Request.Builder().url(uri).build(), localFile.getAbsolutePath());
        }

        RequestManager.getInstance().download(new Request.Builder().url(uri).build(), localFile.getAbsolutePath());
        // Returns the computed path whatever the download outcome; doNotifyInternal checks that
        // the file exists before decoding it.
        return localFilePath;
    }

    /**
     * Runs on the executor thread from CheckSavedMsgTask. It finds every stored record with the
     * given trigger condition and schedules the first one that passes checkBeforeExec2 for the
     * given package and is a notification (type 1), so at most one message is scheduled per call.
     */
    void doCheckByTrigCondition(int trigCondition, String currentPackageName) {
        List<PushMsgData> list = PushMsgData.find(PushMsgData.class,
                "TRIG_CONDITION = ?", String.valueOf(trigCondition));
        Logger.info("doCheckByTrigCondition() msg list size: " + list.size());

        for (PushMsgData data : list) {
            // checkBeforeExec2 runs before the type test, so expired records of any type are
            // deleted during this scan; after the break, later matching records wait for the next
            // check.
            if (checkBeforeExec2(data, currentPackageName) && data.getMsgType() == 1) {
                scheduleMsg(data);
                break;
            }
        }
    }

    /**
     * Called right after a new record is saved. It caches the notification and alert icons and
     * stores each local path back on its sub-record, then in finally decides whether the message
     * should fire now.
     */
    void downloadResources(PushMsgData data) {
        try {
            if (data.getContentFromDB() != null && data.getContentFromDB().getNotificationFromDB() != null) {
                Logger.info("Start download notification images.");
                PushMsgContentNotification notification = data.getContentFromDB().getNotificationFromDB();
                if (notification.getIcon() != null) {
                    notification.setIconPath(cacheImage(notification.getIcon()));
                }
                // Persists the sub-record even without an icon, so the stored record keeps any
                // cached icon path for later reads.
                notification.save();
            }

            if (data.getContentFromDB() != null && data.getContentFromDB().getAlertFromDB() != null) {
                PushMsgContentAlert alert = data.getContentFromDB().getAlertFromDB();
                Logger.info("Start download alert images.");
                if (alert.getIcon() != null) {
                    alert.setIconPath(cacheImage(alert.getIcon()));
                }
                alert.save();
            }
        } catch (Exception e) {
            Logger.error("Download image resource error!!");
            e.printStackTrace();

            // A failure in either download is reported with the pub id and exception text; if the
            // notification step throws, the alert step is skipped.
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("push_id", String.valueOf(data.getPubId()));
            args.put("err_msg", e.getMessage());
            AnalyticsLogger.logEvent(context, "push", "download_res", "tech", args);
        } finally {
            // trigger condition 100 is executed right after the message has been received
            try {
                // Runs in finally, so a message with trigger 100 is still considered when an icon
                // download fails, and the notification then uses the default icon. No package name
                // is passed, so a record with a stored package-name list fails the check.
                if (data.getTrigCondition() == 100 && checkBeforeExec2(data, null)) {
                    Logger.info("Execute immediately after receive the message");
                    // Only notifications (type 1) are scheduled here; other types stay stored.
                    if (data.getMsgType() == 1) {
                        scheduleMsg(data);
                    }
                }
            } catch (Exception e) {
                // errors while executing are ignored
            }
        }
    }

    /**
     * The trigger delay is in seconds. A delay of 30 posts a DelayedMsgTask 30000 ms later, which
     * rechecks the end time and preconditions. A delay of 0 posts an ImmediateMsgTask with no
     * recheck. A negative delay schedules nothing.
     */
    private void scheduleMsg(PushMsgData data) {
        if (data.getTrigDelay() > 0) {
            Runnable task = new DelayedMsgTask(this, data);

            handler.postDelayed(task, data.getTrigDelay() * 1000);
        } else if (data.getTrigDelay() == 0) {
            Runnable thread = new ImmediateMsgTask(this, data);

            handler.post(thread);
        }
    }

    /**
     * True only for message types 1 and 2, the types checkResponse validates as notification and
     * alert.
     */
    static boolean isNotificationOrAlert(int msgType) {
        return msgType == 2 || msgType == 1;
    }

    /**
     * Decides whether a parsed message may be acted on. It returns false for a null body, null
     * data, a nonzero error code, missing content, an already stored pub id, a zero trigger
     * condition, incomplete type-specific content, an expired or inverted time window, or trigger
     * 8 with no package name.
     */
    private boolean checkResponse(PushMsgBody body) {
        if (body == null) {
            return false;
        } else if (body.getData() == null) {
            return false;
        } else if (body.getErrorCode() != 0) {
            Logger.error("Response Error, error code: " + body.getErrorCode());
            Logger.error("Response Error, error msg: " + body.getErrorMsg());
            return false;
        } else if (body.getData().getMsgType() == 4) {
            List<PushMsgData> list = PushMsgData.find(PushMsgData.class,
                    "PUB_ID = ?", String.valueOf(body.getData().getPubId()));
            if (list != null && list.size() > 0) {
                Logger.info("Remove msg list size: " + list.size());

                // deleteSubData runs before delete for each record, the same order used everywhere
                // a record is removed.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).deleteSubData();
                    list.get(i).delete();
                }

                HashMap<String, String> args = new HashMap<String, String>();
                args.put("push_id", String.valueOf(body.getData().getPubId()));
                args.put("remove_msg_status", String.valueOf(1));
                AnalyticsLogger.logEvent(context, "push", "remove_msg", "tech", args);// remove push msg
            } else {
                HashMap<String, String> args = new HashMap<String, String>();
                args.put("push_id", String.valueOf(body.getData().getPubId()));
                args.put("remove_msg_status", String.valueOf(2));
                AnalyticsLogger.logEvent(context, "push", "remove_msg", "tech", args);// remove push msg
            }

            return false;
        } else if (body.getData().getContent() == null) {
            return false;
        }

        // Builtin type 2 returns here, before the duplicate pub id, trigger and time checks, so it
        // is accepted even when a record with its pub id is already stored.
        if (3 == body.getData().getMsgType()
                && body.getData().getContent().getBuiltin() != null
                && 2 == body.getData().getContent().getBuiltin().getType()) {//builtin type 2 skips the checks below
            return true;
        }

        List<PushMsgData> list = PushMsgData.find(PushMsgData.class,
                "PUB_ID = ?", String.valueOf(body.getData().getPubId()));
        // A pub id that is already stored means the message was received before; it is dropped
        // rather than stored twice.
        if (list.size() > 0) {
            Logger.error("Message is exist, and pubId: " + body.getData().getPubId());
            return false;
        }

        if (body.getData().getTrigCondition() == 0) {
            Logger.error("Trigger condition is empty!!");
            return false;
        }

        // Message types other than 1, 2 and 3 pass this switch with no content check.
        switch (body.getData().getMsgType()) {
            case 1://Notification
                if (body.getData().getContent().getNotification() == null) {
                    Logger.error("There is not content for notification msg!!");
                    return false;
                }

                if (body.getData().getContent().getNotification().getTargetInfo() == null) {
                    Logger.error("There is not targetInfo for notification msg!!");
                    return false;
                }

                // Targets 6 and 7 use the target value as a URI or package id, so it must be
                // non-empty. Target 8 uses it as a version code, so it must parse as an int: "42"
                // passes and "v42" is rejected.
                if (body.getData().getContent().getNotification().getTargetInfo()
                        .getTargetType() == 6
                        || body.getData().getContent().getNotification().getTargetInfo()
                        .getTargetType() == 7) {
                    if (TextUtils.isEmpty(body.getData().getContent().getNotification()
                            .getTargetInfo().getTargetValue())) {
                        Logger.error("TargetValue is empty for notification msg!!");
                        return false;
                    }
                } else if (body.getData().getContent().getNotification().getTargetInfo()
                        .getTargetType() == 8) {
                    try {
                        Integer.parseInt(body.getData().getContent().getNotification()
                                .getTargetInfo().getTargetValue());
                    } catch (Exception e) {
                        Logger.error("TargetValue is not int for notification msg!!");
                        return false;
                    }
                }
                break;

            case 2://Alert
                if (body.getData().getContent().getAlert() == null) {
                    Logger.error("There is not content for notification msg!!");
                    return false;
                }
                break;

            case 3://Builtin
                if (body.getData().getContent().getBuiltin() == null) {
                    Logger.error("There is not content for notification msg!!");
                    return false;
                }
                break;
        }

        long currentTime = System.currentTimeMillis();
        long start = PushMsgUtils.parseTimestamp(body.getData().getStartTime());
        long end = PushMsgUtils.parseTimestamp(body.getData().getEndTime());

        // end < start catches an inverted window and currentTime > end drops an expired message. A
        // start still in the future is accepted, because checkBeforeExec2 checks the start again
        // before the message runs.
        if (currentTime > end || end < start) {//invalid
            Logger.error("startTime, endTime is invalid!!");
            return false;
        }

        // Trigger 8 needs a non-empty package name, since checkBeforeExec2 compares the current
        // package against the stored names.
        if (8 == body.getData().getTrigCondition()) {
            if (body.getData().getTrigConditionExtra() == null
                    || body.getData().getTrigConditionExtra().getPackName() == null
                    || body.getData().getTrigConditionExtra().getPackName().isEmpty()) {
                Logger.error("Trigger condition is app_launch, "
                        + "but package name is null in pre condition array!!");
                return false;
            }
        }

        return true;
    }

    /**
     * Checked just before a stored message runs. It passes only when the current time lies
     * strictly between start and end, the current package matches a stored package name when any
     * are stored, and checkPreCondition holds. As a side effect, a record whose window has ended
     * or is inverted is deleted and reported to analytics.
     */
    final boolean checkBeforeExec2(PushMsgData data, String currentPackageName) {
        boolean isOK = false;

        String startTime = data.getStartTime();
        String endTime = data.getEndTime();

        long currentTime = System.currentTimeMillis();
        long start = PushMsgUtils.parseTimestamp(startTime);
        long end = PushMsgUtils.parseTimestamp(endTime);

        // A start or end that parses to zero or less leaves isOK false, so the message neither
        // runs nor is deleted.
        if (start > 0 && end > 0) {
            if (currentTime > end || end < start) {
                Logger.error("checkStartEndTime() delete invalid data, endTime: "
                        + endTime);

                HashMap<String, String> args = new HashMap<String, String>();
                args.put("push_id", String.valueOf(data.getPubId()));
                AnalyticsLogger.logEvent(context, "push", "delete_invalid_msg", "tech", args);//delete invalid push msg

                data.deleteSubData();
                data.delete();
            } else if (start <= currentTime && currentTime > start && currentTime < end) {
                isOK = true;
            }
        }

        if (!isOK) {
            Logger.info("checkBeforeExec() time is not among [startTime, endTime].");
            return false;
        }

        // When package names are stored, the match ignores case and any one match is enough; a
        // null current package name never matches. A missing or empty list skips this check.
        if (data.getTrigConditionExtraDB() != null
                && data.getTrigConditionExtraDB().getPackNameFromDB() != null
                && data.getTrigConditionExtraDB().getPackNameFromDB().size() > 0) {
            boolean isMatchAnyPackageName = false;
            for (int j = 0; j < data.getTrigConditionExtraDB().getPackNameFromDB().size(); j++) {
                if ((currentPackageName != null) && (currentPackageName
                        .equalsIgnoreCase(data.getTrigConditionExtraDB()
                                .getPackNameFromDB().get(j)))) {
                    isMatchAnyPackageName = true;
                }
            }

            if (!isMatchAnyPackageName) {
                Logger.info("checkBeforeExec() package name check FALSE.");
                return false;
            }
        }

        if (checkPreCondition(data)) {
            isOK = true;
        } else {
            isOK = false;
            Logger.info("checkBeforeExec() check preCondition FALSE.");
            return false;
        }


        return isOK;
    }

    /**
     * Evaluates the stored keyboard and network preconditions. A missing precondition or a value
     * of 0 means no requirement, and any value not handled below also passes.
     */
    final boolean checkPreCondition(PushMsgData data) {
        boolean ret = true;
        boolean isKBCurrent = false;
        boolean isNetworkConn = false;

        boolean keyboardConditionMet = true, networkConditionMet = true;

        if (data.getPreConditionFromDB() != null
                && data.getPreConditionFromDB().getKbActive() != 0) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            isKBCurrent = SetupActivity.isThisImeCurrent(context, imm);
            Logger.info("checkPreCondition() isKBCurrent:" + isKBCurrent
                    + ", KbActive(DB):" + data.getPreConditionFromDB().getKbActive());
            // Keyboard values: 1 requires this input method to be the current one, 2 requires it
            // not to be, and 3 accepts either.
            if (data.getPreConditionFromDB().getKbActive() == 3) {
                keyboardConditionMet = true;
            } else {
                if (data.getPreConditionFromDB().getKbActive() == 1 && isKBCurrent) {
                    keyboardConditionMet = true;
                } else if (data.getPreConditionFromDB().getKbActive() == 2 && !isKBCurrent) {
                    keyboardConditionMet = true;
                } else {
                    Logger.error("Keyboard status don't meet condition.");
                    keyboardConditionMet = false;
                }
            }
        }

        if (data.getPreConditionFromDB() != null
                && data.getPreConditionFromDB().getNetwork() != 0) {
            isNetworkConn = NetworkUtils.isConnected(context);
            int network_type = NetworkUtils.getNetworkType(context);
            Logger.info("checkPreCondition() isNetworkConn: " + isNetworkConn
                    + ", network type: " + network_type + ", condition(DB)"
                    + data.getPreConditionFromDB().getNetwork());

            // Network values: 3 requires any connection, 1 requires NetworkUtils to report type 1
            // (logged as wifi), and 2 requires type 0 (logged as mobile); other values impose
            // nothing.
            switch (data.getPreConditionFromDB().getNetwork()) {
                case 3:
                    if (!isNetworkConn) {
                        Logger.error("Network is not connected.");
                        networkConditionMet = false;
                    }
                    break;

                case 1:
                    if (network_type != 1) {
                        Logger.error("Network is not wifi.");
                        networkConditionMet = false;
                    }
                    break;

                case 2:
                    if (network_type != 0) {
                        Logger.error("Network is not mobile.");
                        networkConditionMet = false;
                    }
                    break;
            }
        }

        return ret && keyboardConditionMet && networkConditionMet;
    }

    /**
     * Runs on the main thread through ImmediateMsgTask or DelayedMsgTask. It builds an intent from
     * the notification's target type, deletes the record, and posts the notification under one
     * fixed id (365), so a newer push notification replaces an older one that is still shown.
     * Nothing happens when the notification or its target info is missing.
     */
    void doNotifyInternal(PushMsgData data) {
        if (data != null && data.getContentFromDB() != null
                && data.getContentFromDB().getNotificationFromDB() != null
                && data.getContentFromDB().getNotificationFromDB().getTargetInfoFromDB() != null) {
            try {
                Logger.info("Send message to notification bar, PubId: " + data.getPubId());

                // If notifications are disabled, a force value of 1 overrides that. Otherwise
                // nothing is shown and the record stays stored.
                if (Config.isNotificationEnabled() || data.getContentFromDB().getNotificationFromDB().getForce() == 1) {
                    PushMsgContentNotification notification = data.getContentFromDB().getNotificationFromDB();

                    Intent intent = new Intent();
                    // NEW_TASK is required because the activity is started from a service context
                    // rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Targets 1 to 5 open NavigationActivity with the pub id and an open_page
                    // extra equal to the target type. Target 6 views the target value as a URI, 7
                    // opens the market details page for the target value, and 8 opens this app's
                    // own page. Any other type returns before the record is deleted.
                    switch (notification.getTargetInfoFromDB().getTargetType()) {
                        case 1:
                            intent.setClass(context, NavigationActivity.class);
                            intent.putExtra("pub_id", data.getPubId());
                            intent.putExtra("open_page", 1);
                            break;

                        case 2:
                            intent.setClass(context, NavigationActivity.class);
                            intent.putExtra("currentFragment", "theme");
                            intent.putExtra("pub_id", data.getPubId());
                            intent.putExtra("open_page", 2);
                            break;

                        case 3:
                            intent.setClass(context, NavigationActivity.class);
                            intent.putExtra("currentFragment", "emoji");
                            intent.putExtra("pub_id", data.getPubId());
                            intent.putExtra("open_page", 3);
                            break;

                        case 4:
                            intent.setClass(context, NavigationActivity.class);
                            intent.putExtra("currentFragment", "fonts");
                            intent.putExtra("pub_id", data.getPubId());
                            intent.putExtra("open_page", 4);
                            break;

                        case 5: {
                            intent.setClass(context, NavigationActivity.class);
                            intent.putExtra("currentFragment", "theme");
                            intent.putExtra("pub_id", data.getPubId());
                            intent.putExtra("open_page", 5);
                            intent.putExtra("push_id", data.getPubId());
                            intent.putExtra("push_type", PushTypes.pushType - 1);
                            // The theme info travels as Gson JSON in the push_data extra; if
                            // serialization fails the extra holds an empty string.
                            String jsonStr = toJsonString(data.getContentFromDB().getNotificationFromDB()
                                    .getTargetInfoFromDB().getTargetThemeInfoFromDB());
                            Logger.info("to theme detail page, jsonStr: " + jsonStr);
                            intent.putExtra("push_data", jsonStr);
                            break;
                        }

                        case 6:
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(notification.getTargetInfoFromDB().getTargetValue()));
                            break;

                        case 7:
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id="
                                    + notification.getTargetInfoFromDB().getTargetValue()));
                            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                            break;

                        case 8:
                            // only offer the update when the server version is newer than the installed one
                            try {
                                String packageName = getPackageName();
                                int serverVersionCode = Integer.parseInt(notification.getTargetInfoFromDB()
                                        .getTargetValue());
                                int localVersionCode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
                                Logger.info("serverVersionCode: " + serverVersionCode
                                        + ", localVersionCode:" + localVersionCode);
                                // For example, server 12 against local 11 builds the intent;
                                // server 11 against local 11 returns with no notification and
                                // leaves the record stored.
                                if (serverVersionCode > localVersionCode) {
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=" + packageName));
                                    intent.setClassName("com.android.vending",
                                            "com.android.vending.AssetBrowserActivity");
                                    break;
                                }
                                return;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                break;
                            }

                        default:
                            return;
                    }

                    // Extras do not count toward a PendingIntent's identity, so with request code
                    // 0 and FLAG_UPDATE_CURRENT, a later notification aimed at the same activity
                    // updates the extras of an earlier one.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    // The record is deleted before the notification is built, so an exception
                    // below still leaves it deleted and the message is not retried.
                    data.deleteSubData();
                    data.delete();

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                            .setSmallIcon(2130838301)
                            .setContentTitle(notification.getTitle())
                            .setContentText(notification.getSubTitle());
                    builder.setContentIntent(pendingIntent);
                    builder.setAutoCancel(true);
                    builder.setPriority(NotificationCompat.PRIORITY_MAX);

                    if (notification.getRemindRing() == 1) {
                        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    }

                    if (notification.getRemindShock() == 1) {
                        // Vibration pattern: wait 1000 ms, then vibrate for 500 ms.
                        builder.setVibrate(new long[]{1000L, 500L});
                    }

                    String iconPath = notification.getIconPath();
                    Bitmap icon;
                    // Uses the icon cached by downloadResources only if its file exists; otherwise
                    // a bundled resource is decoded.
                    if (!TextUtils.isEmpty(iconPath) && new File(iconPath).exists()) {
                        Logger.info("Use download image. imgPath: " + iconPath);
                        icon = ImageUtils.decodeFile(iconPath);
                    } else {
                        Logger.error("Use default image. imgPath: " + iconPath);
                        icon = ImageUtils.decodeResource(getResources(), 2130838578);
                    }

                    if (icon != null) {
                        // Scaled to two dimensions read from resources, width first and then
                        // height, with filtering off.
                        Bitmap scaledIcon = Bitmap.createScaledBitmap(icon,
                                getResources().getDimensionPixelSize(2131296540),
                                getResources().getDimensionPixelSize(2131296539), false);
                        if (scaledIcon != null) {
                            builder.setLargeIcon(scaledIcon);
                        }
                    }

                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                            .notify(365, builder.build());

                    HashMap<String, String> args = new HashMap<String, String>();
                    args.put("push_id", String.valueOf(data.getPubId()));
                    AnalyticsLogger.logEvent(context, "push", "notify", "tech", args);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("doNotifyInternal Error!!");

                // Any exception while building or posting is reported with the pub id and message;
                // if it happens after the delete, the record stays deleted.
                Map<String, String> args = new HashMap<String, String>();
                args.put("push_id", String.valueOf(data.getPubId()));
                args.put("err_msg", e.getMessage());
                AnalyticsLogger.logEvent(context, "push", "notify_internal", "tech", args);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        context = getApplicationContext();

        handler = new Handler();

        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onDestroy() {
        // shutdown lets queued executor tasks finish but accepts no new ones; callbacks already
        // posted to the handler are not removed here.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent == null) {
            Logger.error("PushMsgService::onStartCommand(), "
                    + "service is restarted will null intent");
            return START_NOT_STICKY;
        }
        String action = intent.getAction();

        if (action != null) {
            Logger.info("PushMsgService::onStartCommand(), action: " + action);

            if ("action_check_saved_message".equals(action)) {
                Runnable runnable = new CheckSavedMsgTask(this, intent);
                Thread thread = new Thread(runnable);
                executor.submit(thread);
            } else if ("action_reg_msg".equals(action)) {
                String msg = intent.getStringExtra("msg");
                if (msg == null) {
                    Logger.info("PushMsgService::onStartCommand(), message is null.");
                } else {
                    Runnable runnable = new RegMsgTask(this, msg);
                    Thread thread = new Thread(runnable);
                    executor.submit(thread);
                }
            }
        }

        return START_NOT_STICKY;
    }

    /** Parses a received message, checks it, and stores it or acts on it as its type says. */
    static class RegMsgTask implements Runnable {
        private final PushMsgService service;
        private final String msg;

        RegMsgTask(PushMsgService service, String msg) {
            this.service = service;
            this.msg = msg;
        }

        @Override
        public void run() {
            PushMsgBody body;
            try {
                // LoganSquare parses the JSON; a malformed message is logged and dropped before
                // any check.
                body = LoganSquare.parse(msg, PushMsgBody.class);
            } catch (Exception e) {
                Logger.error("RegMsgTask parse error: " + e.getMessage());
                return;
            }
            if (!service.checkResponse(body)) {
                return;
            }
            PushMsgData data = body.getData();
            PushMsgContentBuiltin builtin = data.getContent().getBuiltin();
            // Builtin messages with red dots only update red-dot values and are never saved as
            // records.
            if (data.getMsgType() == 3 && builtin != null && builtin.getRedDots() != null) {
                PushMsgRedDots dots = builtin.getRedDots();
                // The index of each value is the slot passed to writeRedDots, so the order of this
                // array decides which slot each value lands in: kbTheme goes to 0 and stickerRight
                // to 13.
                int[] values = {dots.getKbTheme(), dots.getKbEmojiFont(), dots.getApTheme(), dots.getApFont(),
                        dots.getApSound(), dots.getApEmoji(), dots.getApSticker(), dots.getKbGif(),
                        dots.getKbSticker(), dots.getKbEmojiArt(), dots.getKbEmotion(), dots.getMenuCoolfont(),
                        dots.getMenuStyle(), dots.getStickerRight()};
                for (int i = 0; i < values.length; i++) {
                    PushMsgRedDots.writeRedDots(i, values[i]);
                }
                // the keyboard's menu logs its items' red dots with the id of the message that set them
                PreferenceUtils.putInt(service.context, "pub_id", data.getPubId());
                return;
            }
            // A fresh record is built from the parsed fields and saved. downloadResources then
            // reads its content back through the FromDB getters. Alerts and builtin messages
            // without red dots are saved this way too.
            PushMsgData saved = new PushMsgData(data.getPubId(), data.getMsgType(), data.getTrigCondition(),
                    data.getTrigConditionExtra(), data.getPreCondition(), data.getStartTime(), data.getEndTime(),
                    data.getTrigDelay(), data.getContent());
            saved.save();
            service.downloadResources(saved);
        }
    }

    /** Looks for stored messages whose trigger condition has come. */
    static class CheckSavedMsgTask implements Runnable {
        private final PushMsgService service;
        private final Intent intent;

        CheckSavedMsgTask(PushMsgService service, Intent intent) {
            this.service = service;
            this.intent = intent;
        }

        @Override
        public void run() {
            // A missing trig_condition extra defaults to 0. A missing package_name is null, which
            // fails any stored package-name list in checkBeforeExec2.
            service.doCheckByTrigCondition(intent.getIntExtra("trig_condition", 0),
                    intent.getStringExtra("package_name"));
        }
    }

    /**
     * Posted by scheduleMsg when the delay is zero; it shows the message without rechecking its
     * window or preconditions.
     */
    static class ImmediateMsgTask implements Runnable {
        final PushMsgService service;
        final PushMsgData data;

        ImmediateMsgTask(PushMsgService service, PushMsgData data) {
            this.service = service;
            this.data = data;
        }

        @Override
        public void run() {
            service.doNotifyInternal(data);
        }
    }

    /** Shows a message once its delay has passed, if it still holds. */
    static class DelayedMsgTask extends ImmediateMsgTask {
        DelayedMsgTask(PushMsgService service, PushMsgData data) {
            super(service, data);
        }

        @Override
        public void run() {
            // Rechecks only the end time and preconditions, not the start time or package name,
            // which were checked before scheduling. A record that expired during the delay is
            // skipped here but not deleted.
            long end = PushMsgUtils.parseTimestamp(data.getEndTime());
            if (System.currentTimeMillis() < end && service.checkPreCondition(data)) {
                super.run();
            }
        }
    }
}
