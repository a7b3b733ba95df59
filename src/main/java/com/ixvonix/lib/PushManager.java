/*
 * Fetches push messages from a backend about once a day, queues them in local storage, preloads
 * their images and shows them as system notifications. startIfNeeded limits checks to one per four
 * hours and starts a daemon worker that executes run. run updates the persisted request state in
 * PushReqData, appends parsed PushItems to the saved queue, and downloads missing images into a
 * cache named by the MD5 of each URL. It then drains the queue through showPendingNotifications,
 * which reposts itself on the application handler for items that are not yet due or did not fit in
 * one round.
 */
package com.ixvonix.lib;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.ikeyboard.theme.petal.R;
import com.bralerix.application.IMEApplication;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.bralerix.request.RequestManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushManager implements Runnable {
    /**
     * One day in milliseconds, used for the daily fetch interval and to turn inactivity into whole
     * days.
     */
    public static final long DAY_MILLIS = 24 * 3600 * 1000;
    public static final long DAY_MILLIS_ALT = 3600 * 24 * 1000;
    private static PushManager instance;
    /**
     * Kept only in memory, so it is 0 in each new process and the first check after start passes
     * the four-hour test.
     */
    private long lastCheckTime = 0;
    /**
     * Current worker thread, read and written only while holding this object's lock. run clears it
     * at the end so a later check can start a new worker.
     */
    private Thread worker = null;
    /**
     * Number of queued items examined in one showPendingNotifications call, counting both shown
     * and skipped items.
     */
    private static final int MAX_PER_ROUND = 3;
    private static final boolean DEBUG_ENABLED = false;
    /**
     * Storage key under which PushReqData is saved as a JSON string.
     */
    private static final String PUSH_DATA_KEY = "ZendaNexPushManager";

    /**
     * Storage key of the queue of PushItems waiting to be shown.
     */
    private static final String SAVED_NOTI_KEY = "saved_noti_data";

    private static String buildRequestUrl(PushReqData rd) {
        Context ctx = IMEApplication.getInstance();
        String pkgname = ctx.getPackageName();
        String country = AppInfoProvider.getCountryCode();
        String deviceId = AppInstallChecker.getDuid(ctx);
        String lang = Config.getLanguage();
        // Whole days since the last markActive, rounded down, so 3.5 days gives 3. A clock moved
        // backwards would make this negative, so it is clamped to 0.
        int inactiveDays = (int) ((System.currentTimeMillis() - rd.lastActiveTime) / DAY_MILLIS);
        if(inactiveDays<0){
            inactiveDays = 0;
        }
        boolean notiOn = Config.isNotificationEnabled();


        String url = "https://push.backend.example/pub/pubinfo?package_name=%s&last_max_pub_id=%d&device_id=%s&country=%s&lang=%s&inactive_day=%d&version=%s&user_push_switch=%d";
        // A null locale makes String.format apply no localization to the numbers. The last query
        // value is 1 when notifications are enabled in Config and 0 otherwise.
        return String.format((Locale) null, url, pkgname, rd.lastRespId, deviceId, country, lang, inactiveDays, String.valueOf(281), notiOn ? 1 : 0);
    }


    /**
     * private constructor
     */
    private PushManager() {
    }

    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }


    /**
     * 每隔4小时判断一次
     */
    private boolean shouldCheck(Context ctx) {
        // Returns true and records the time only when push is allowed and more than four hours
        // have passed since the last passing check. A disallowed call leaves the timer untouched.
        if (!AppInstallChecker.isPushAllowed(ctx)) {
            return false;
        }
        long cur = System.currentTimeMillis();
        if (cur - lastCheckTime > 4 * 60 * 60 * 1000) {
            lastCheckTime = cur;
            return true;
        }
        return false;
    }

    /**
     * 启动检查
     */
    public void startIfNeeded() {
        // The four-hour gate is passed before the lock is taken, so the timer is used up even when
        // a worker is still alive and no new one starts.
        if (shouldCheck(IMEApplication.getInstance())) {
            try {
                synchronized (this) {
                    if (worker == null || worker.isAlive() == false) {
                        worker = new Thread(this);
                        // Daemon, so this background fetch does not keep the process alive.
                        worker.setDaemon(true);
                        worker.start();
                    } else {
                        Logger.logDebug("check push is alive!");
                    }
                }
            } catch (NullPointerException ignore) {
            }
        }
    }

    /**
     * 标记用户活动
     */
    public void markActive() {
        PushReqData rd = PushReqData.getInstance();
        long cur = System.currentTimeMillis();
        // A new time is saved only when more than two hours have passed or the stored time lies in
        // the future after a clock change, so frequent calls cause few writes.
        if (rd.lastActiveTime > cur || cur - rd.lastActiveTime > 2 * 60 * 60 * 1000) {
            rd.lastActiveTime = cur;
            rd.save();
            Logger.logDebug("push active ...");
        }
    }

    /**
     * 推送请求时的数据
     */
    static class PushReqData implements Serializable {
        /**
         * Highest pub_id received so far, sent back as last_max_pub_id; run only ever raises it.
         */
        public long lastRespId = 0;
        /**
         * Time of the last successful request, or a back-dated time after failures that decides
         * when the next attempt is due.
         */
        public long lastReqTime = 0;
        public long lastActiveTime = 0;
        /**
         * Consecutive failed fetches, capped at 20 and reset to 0 on success; it drives the retry
         * delay.
         */
        public int errCnt = 0;

        @Override
        public String toString() {
            return String.format("PushReqData[errCnt: %d, lastRespId: %d, lastReqTime: %d, lastActiveTime: %d", errCnt, lastRespId, lastReqTime, lastActiveTime);
        }

        public void save() {
            FileUtils2.writeObject(PUSH_DATA_KEY, toJson().toString());
        }

        private static PushReqData instance = null;

        private PushReqData() {
        }

        /**
         * After the first call the cached record is returned. Otherwise it is read from storage,
         * and a missing key or malformed JSON falls back to fresh defaults.
         */
        public static PushReqData getInstance() {
            if (instance != null) {
                return instance;
            }
            String jstr = (String) FileUtils2.readObject(PUSH_DATA_KEY, String.class);
            if (jstr != null) {
                try {
                    JSONObject root = new JSONObject(jstr);
                    instance = new PushReqData();
                    instance.errCnt = root.getInt("errCnt");
                    instance.lastActiveTime = root.getLong("lastActiveTime");
                    instance.lastReqTime = root.getLong("lastReqTime");
                    instance.lastRespId = root.getLong("lastRespId");
                } catch (Exception e) {
                    instance = null;
                }
            }
            // new instance
            if (instance == null) {
                // A new record counts the user as active now and back-dates the last request by 12
                // hours. The one-day test in run therefore makes the first fetch due 12 hours
                // after creation.
                instance = new PushReqData();
                instance.lastActiveTime = System.currentTimeMillis();
                instance.lastReqTime = System.currentTimeMillis() - 12 * 60 * 60 * 1000; // 12 hour before
                instance.save();
            }
            Logger.logDebug("Get PushData: " + instance);
            return instance;
        }


        /**
         * Errors from put are ignored, so a failed field is simply missing from the saved JSON,
         * and the next load falls back to defaults.
         */
        public JSONObject toJson() {
            JSONObject root = new JSONObject();
            try {
                root.put("lastRespId", lastRespId);
                root.put("lastReqTime", lastReqTime);
                root.put("lastActiveTime", lastActiveTime);
                root.put("errCnt", errCnt);
            } catch (Exception ignore) {
            }
            return root;
        }
    }

    /**
     * Declaration order matters. Backend target_type n maps to the constant at ordinal n-1, and
     * the ordinal is also passed to NavigationActivity as push_type.
     */
    enum TargetType {
        open_app,
        to_theme_base,
        to_emoji,
        to_font,
        to_theme,
        open_web, //跳转到url
        to_app_store;
    }

    /**
     * One queued push message. startTime and endTime are epoch milliseconds, and 0 in either means
     * the item is shown without a schedule.
     */
    static class PushItem implements Serializable {
        public long pubId;
        public String title;
        public String subTitle;
        public String iconUrl;
        public boolean force;
        public TargetType targetType;
        public String targetValue; // json for to_theme targets

        public boolean remindRing;
        public boolean remindSound;

        public List<String> imageUrls;

        public long startTime;
        public long endTime;

        /**
         * Defaults used when the JSON omits a field: open the app, sound on, not forced, no
         * schedule and no images.
         */
        private PushItem() {
            this.imageUrls = new LinkedList<>();
            this.force = false;
            this.targetType = TargetType.open_app;
            this.targetValue = "";
            this.remindRing = false;
            this.remindSound = true;
            startTime = 0;
            endTime = 0;
        }

        /**
         * Throws JSONException when pub_id, pub_title, pub_sub_title or pub_icon is missing, and
         * run catches it to skip only that item.
         */
        public static PushItem fromJson(JSONObject obj) throws JSONException {
            PushItem pw = new PushItem();
            // Times are parsed in the device's default time zone, and unparsable values leave 0,
            // which means no schedule.
            SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            pw.pubId = obj.getLong("pub_id");
            pw.title = obj.getString("pub_title");
            pw.subTitle = obj.getString("pub_sub_title");
            pw.iconUrl = obj.getString("pub_icon");
            pw.remindSound = obj.optInt("pub_remind_ring", 0) != 0;
            pw.remindRing = obj.optInt("pub_remind_ring", 0) != 0;
            pw.force = obj.optInt("pub_force", 0) != 0;
            if (!obj.isNull("pub_start_time")) {
                String sdateStr = obj.getString("pub_start_time");
                try {
                    Date date = sdfTime.parse(sdateStr);
                    pw.startTime = date.getTime();
                } catch (ParseException e) {
                    pw.startTime = 0;
                }

            }
            if (!obj.isNull("pub_end_time")) {
                String edateStr = obj.getString("pub_end_time");
                try {
                    Date date = sdfTime.parse(edateStr);
                    pw.endTime = date.getTime();
                } catch (ParseException e) {
                    pw.endTime = 0;
                }
            }

            // Up to five image slots. Null or empty slots are skipped, and the rest are kept in
            // slot order.
            String[] sl = {"pub_img_1", "pub_img_2", "pub_img_3", "pub_img_4", "pub_img_5"};
            for (String k : sl) {
                if (!obj.isNull(k)) {
                    String u = obj.getString(k);
                    if (!TextUtils.isEmpty(u)) {
                        pw.imageUrls.add(u);
                    }
                }
            }

            JSONArray targetInfo = obj.optJSONArray("target_info");
            // Only the first target entry is used; without one the item keeps the default open_app
            // target.
            if (targetInfo != null && targetInfo.length() > 0) {
                JSONObject ti = targetInfo.getJSONObject(0);
                int idx = ti.getInt("target_type") - 1; // backend types are 1-based
                TargetType[] targetTypes = TargetType.values();
                // Unknown codes fall back to open_app. For example, target_type 5 gives index 4,
                // which is to_theme, and its value is the whole target_theme_info object as a JSON
                // string.
                if (idx < 0 || idx >= targetTypes.length) {
                    idx = TargetType.open_app.ordinal();
                }
                pw.targetType = TargetType.values()[idx];
                if (TargetType.to_theme.ordinal() == idx) {
                    pw.targetValue = ti.getJSONObject("target_theme_info").toString();
                } else {
                    // optString yields an empty string when target_value is absent.
                    pw.targetValue = ti.optString("target_value");
                }
            }
            return pw;

        }
    }

    @Override
    public void run() {
        // Push permission gates only the network fetch; the saved queue below is still preloaded
        // and shown.
        if (AppInstallChecker.isPushAllowed(IMEApplication.getInstance())) {
            // RecommManager runs first on this worker thread, before any push request.
            RecommManager.getInstance().run();
            PushReqData rd = PushReqData.getInstance();
            long cur = System.currentTimeMillis();
            long maxPubId = -1L;
            // A request is due once a day has passed since lastReqTime, or when lastReqTime lies
            // in the future after the clock moved back.
            if (rd.lastReqTime >= cur || cur - rd.lastReqTime >= DAY_MILLIS) {
                try {
                    String url = buildRequestUrl(rd);
                    Logger.logDebug("get push msg: " + url);
                    byte[] content = HttpUtil.fetchBytes(url, null);
                    // Decoded with the platform default charset.
                    String json = new String(content);
                    Logger.logDebug("get push msg: " + url + "  ->  " + json);
                    JSONObject root = new JSONObject(json);
                    int errCode = root.getInt("errorCode");
                    // A non-zero errorCode is handled like any other failure and raises the error
                    // count.
                    if (errCode != 0) {
                        Logger.logError("push msg: bad errcode: " + errCode);
                        throw new Exception();
                    }
                    List<PushItem> noties = new LinkedList<>();
                    JSONArray result = root.getJSONArray("data");
                    for (int i = 0; i < result.length(); i++) {
                        // Each entry is parsed on its own, so one malformed item does not drop the
                        // others.
                        try {
                            JSONObject item = result.getJSONObject(i);
                            PushItem pw = PushItem.fromJson(item);
                            noties.add(pw);
                            if (maxPubId < pw.pubId) {
                                maxPubId = pw.pubId;
                            }
                        } catch (Exception e) {
                            Logger.logErrorThrowable("", e);
                        }
                    }
                    saveNotifications(noties);
                    // lastRespId only moves up, so an empty or older response leaves it unchanged.
                    if (rd.lastRespId < maxPubId) {
                        rd.lastRespId = maxPubId;
                    }
                    rd.errCnt = 0;
                    rd.lastReqTime = System.currentTimeMillis();
                } catch (Exception e) {
                    Logger.logErrorThrowable("", e);
                    if (e instanceof Exception
                            || e instanceof IOException
                            || e instanceof JSONException
                            ) {
                        rd.errCnt++;
                        if (rd.errCnt > 20) {
                            rd.errCnt = 20;
                        }
                    } else {
                        rd.errCnt = 1;
                    }
                }
                // Back-off: the next request waits 2 hours per consecutive error, capped at one
                // day. lastReqTime is back-dated by one day minus the delay, so the daily test
                // fires once the delay has passed. With errCnt 3 the delay is 6 hours and
                // lastReqTime becomes now minus 18 hours.
                if (rd.errCnt != 0) { // 连续的错误
                    long delay = 2 * 60 * 60 * 1000 * rd.errCnt;
                    final long oneDay = 24 * 3600 * 1000;
                    if (delay > oneDay) {
                        delay = oneDay;
                    }
                    Logger.logDebug("delay hours for error: " + 24 * delay / oneDay);
                    rd.lastReqTime = System.currentTimeMillis() - (oneDay - delay);
                }
                // Saved after both success and failure, so the back-off and lastRespId survive a
                // restart.
                rd.save();
            } else {
                Logger.logDebug("no need to get data");
            }
        }
        {
            // Runs on every worker pass, even when no request was due, so items still queued from
            // earlier passes are preloaded and shown.
            List<PushItem> noties = (List<PushItem>) FileUtils2.readObject(SAVED_NOTI_KEY, List.class);
            int size = noties == null ? 0 : noties.size();
            Logger.logDebug("local notifications: " + size);
            if (noties != null && noties.size() > 0) {
                File pushImgCache = FileUtils2.getPushImageDir(IMEApplication.getInstance());
                // need preload images
                for (PushItem pw : noties) {
                    List<String> downloadMap = new LinkedList<>();
                    if (pw.iconUrl != null) {
                        downloadMap.add(pw.iconUrl);
                    }
                    if (pw.imageUrls != null) {
                        downloadMap.addAll(pw.imageUrls);
                    }
                    if (downloadMap.size() > 0) {
                        for (String url : downloadMap) {
                            // Cache files are named by the MD5 of the URL, the same naming
                            // showNotification uses to find them. Files that already exist are not
                            // downloaded again.
                            String name = Md5Utils.md5Text(url);
                            File cacheFile = new File(pushImgCache, name);
                            if (!cacheFile.exists()) {
                                RequestManager.getInstance().download(new Request.Builder().url(url).build(), cacheFile.getAbsolutePath());
                            }
                        }
                    }
                }
                showPendingNotifications();
            }
        }
        synchronized (this) {
            worker = null;
        }
    }


    /**
     * Synchronized with saveNotifications, so the worker and the delayed handler callbacks do not
     * read and rewrite the saved queue at the same time.
     */
    private synchronized void showPendingNotifications() {
        boolean isRemindEnable = Config.isNotificationEnabled();
        List<PushItem> listData = (List<PushItem>) FileUtils2.readObject(SAVED_NOTI_KEY, List.class);
        if (listData == null) {
            return;
        }
        int cnt = listData.size();
        if (cnt == 0) {
            return;
        }
        int i = 0;
        long cur = System.currentTimeMillis();
        long minDur = Long.MAX_VALUE;
        boolean removed = false;
        Iterator<PushItem> it = listData.iterator();
        // Examines at most MAX_PER_ROUND items from the head of the queue in each call, counting
        // skipped ones too.
        while (it.hasNext() && i < MAX_PER_ROUND) {
            i++;
            PushItem pw = it.next();
            long startTime = pw.startTime;
            long endTime = pw.endTime;
            // Only items with both times set are scheduled. Expired windows and windows whose end
            // comes before their start are dropped. Items not yet started stay queued, and the
            // shortest wait until a start is tracked.
            if (startTime > 0 && endTime > 0) { // check schedule
                if (cur > pw.endTime || pw.endTime < pw.startTime) { // 超时或参数不正确
                    it.remove();
                    removed = true;
                    continue;
                }
                if (pw.startTime > cur) { //未定时
                    long dur = pw.startTime - cur;
                    if (minDur > dur) {
                        minDur = dur;
                    }
                    continue;
                }

            }
            // Shown when notifications are enabled or the item is forced. Either way the item
            // leaves the queue, so an unforced item handled while notifications are off is
            // discarded.
            if (isRemindEnable || pw.force) {
                try {
                    showNotification(pw);
                } catch (Exception ignore) {
                }
            }
            removed = true;
            it.remove();
        }
        // The queue is rewritten only when something was removed.
        if (removed) {
            FileUtils2.writeObject(SAVED_NOTI_KEY, listData);
        }
        // When the round limit was reached, the next pass is at most an hour away so the rest of
        // the queue drains. With five ready items, three are shown now and the other two an hour
        // later.
        if (i >= MAX_PER_ROUND && minDur > 1 * 60 * 60 * 1000) {
            minDur = 1 * 60 * 60 * 1000; // 1h
        }
        if (minDur > 0) {
            IMEApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPendingNotifications();
                }
            }, minDur);
        }
    }

    /**
     * The tap action depends on the target type. Web and store targets open a VIEW intent for
     * their URI, and every other type opens NavigationActivity with the pub id, type ordinal and
     * target value as extras.
     */
    private void showNotification(PushItem pw) {
        IMEApplication app = IMEApplication.getInstance();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (pw.targetType == TargetType.open_web) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(pw.targetValue));
        } else if (pw.targetType == TargetType.to_app_store) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + pw.targetValue));
        } else {
            intent.setClass(app, NavigationActivity.class);
            intent.putExtra("push_id", pw.pubId);
            intent.putExtra("push_type", pw.targetType.ordinal());
            intent.putExtra("push_data", pw.targetValue == null ? "" : pw.targetValue);
        }
        PendingIntent pendingIntent =
                PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationBuilder nb = new NotificationBuilder()
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        if (pw.title != null) {
            nb.setTitle(pw.title);
        }
        if (pw.subTitle != null) {
            nb.setText(pw.subTitle);
        }

        // Images are read from the same MD5-named cache the worker filled. A missing or
        // undecodable icon falls back to the launcher icon.
        File cacheDir = FileUtils2.getPushImageDir(IMEApplication.getInstance());

        if (TextUtils.isEmpty(pw.iconUrl)) {
            nb.setLargeIcon(BitmapFactory.decodeResource(app.getResources(), R.mipmap.ic_launcher_keyboard));
        } else {
            String url = pw.iconUrl;
            String iconMd5Name = Md5Utils.md5Text(url);
            File iconFile = new File(cacheDir, iconMd5Name);
            Bitmap icon = ImageUtils.decodeFile(iconFile.getAbsolutePath());
            if (icon == null) {
                nb.setLargeIcon(BitmapFactory.decodeResource(app.getResources(), R.mipmap.ic_launcher_keyboard));
            } else {
                nb.setLargeIcon(icon);
            }

        }
        for (int i = 0; i < 5; i++) {
            if (pw.imageUrls == null || i >= pw.imageUrls.size()) {
                break;
            }
            String url = pw.imageUrls.get(i);
            String name = Md5Utils.md5Text(url);
            Bitmap image = ImageUtils.decodeFile(new File(cacheDir, name).getAbsolutePath());
            if (image != null) {
                nb.setLargeIcon(image);
            }
        }
        // The notification id is the pub id narrowed to int, so posting the same id again replaces
        // the notification already shown.
        int id = (int) pw.pubId;
        Logger.logDebug("type idx: " + pw.targetType.ordinal() + "  id: " + pw.pubId + "  title:" + pw.subTitle);
        NotificationManager nm = (NotificationManager) IMEApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, nb.build(app));
    }

    /**
     * Appends to the saved queue, or starts a new one if none is stored. A null or empty list
     * writes nothing.
     */
    private synchronized void saveNotifications(List<PushItem> noties) {
        if (noties == null || noties.isEmpty()) {
            return;
        }
        List<PushItem> listData = (List<PushItem>) FileUtils2.readObject(SAVED_NOTI_KEY, List.class);
        if (listData != null) {
            listData.addAll(noties);
            noties = listData;
        }
        FileUtils2.writeObject(SAVED_NOTI_KEY, noties);
    }
}
