/*
 * Turns dictionary download callbacks into two system notifications: an ongoing progress entry and
 * a result entry, and tapping either opens the language screen. Each instance tracks one
 * dictionary id. The sets of pending, downloading, completed and failed ids, and both notification
 * builders, are static, so all downloads share one progress count and one combined summary. The
 * constructor registers the id as pending, and onDownloading refreshes the progress text.
 * onPaused, onFinished and onError each drop the id from pending; whichever of them empties the
 * pending set cancels the progress notification, and finish or error then posts the summary.
 */
package com.ixvonix.lib;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationManagerCompat;

import com.ikeyboard.theme.petal.R;
import com.bralerix.application.IMEApplication;
import com.bralerix.model.app.DictDownloadData;
import com.bralerix.subtype.LanguageActivity;

import java.util.LinkedHashSet;

public class DictDownloadNotifier extends DictDownloadListener{
    /**
     * Created once, when the class loads, from the application instance, so the application must
     * exist before any notifier is first used.
     */
    private static final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(IMEApplication.getInstance());

    private String dictId;
    private static NotificationBuilder progressBuilder;
    private static NotificationBuilder resultBuilder;
    /**
     * Insertion-ordered sets hold each id once, so a second constructor call for the same id does
     * not raise the pending count, and summaries list ids in the order they were added.
     */
    private static LinkedHashSet<String> pendingDicts = new LinkedHashSet<>();
    private static LinkedHashSet<String> downloadingDicts = new LinkedHashSet<>();
    private static LinkedHashSet<String> completedDicts = new LinkedHashSet<>();
    private static LinkedHashSet<String> failedDicts = new LinkedHashSet<>();
    /**
     * Set in the constructor to whether more than one id was pending right after the add;
     * onFinished uses it to choose between the all-added text and the single dictionary's own
     * completion text. It keeps its value until the next constructor call.
     */
    private static boolean hasMultiplePending;
    /**
     * Fixed ids let each later notify call replace the notification already shown under that id,
     * and let cancel remove it.
     */
    public static final int NOTIFY_ID_DOWNLOADING = 20021;
    public static final int NOTIFY_ID_RESULT = 20022;

    public DictDownloadNotifier(DictDownloadData dictDownloadData, String dictId) {
        super(dictDownloadData);
        this.dictId = dictId;
        // Registering before any callback arrives is what makes this download count in
        // onDownloading and in the empty-pending checks of the terminal callbacks.
        pendingDicts.add(this.dictId);
        hasMultiplePending = pendingDicts.size() > 1;

        // The builders are shared and created lazily by the first instance, so title, icons and
        // tap target are set once and reused by every later download.
        if(progressBuilder == null){
            Intent intent = new Intent();
            intent.setClass(IMEApplication.getInstance(), LanguageActivity.class);
            // Request code 1001 with FLAG_UPDATE_CURRENT, against request code 0 for the result
            // notification, keeps the two PendingIntents separate.
            PendingIntent contentIntent = PendingIntent.getActivity(IMEApplication.getInstance(), 1001, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Auto-cancel is off so that tapping the progress entry does not dismiss it while
            // downloads are still running.
            progressBuilder = new NotificationBuilder()
                    .setTitle(IMEApplication.getInstance().getString(R.string.dict_download_notify_title))
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(false)
                    .setLargeIcon(BitmapFactory.decodeResource(IMEApplication.getInstance().getResources(),R.mipmap.ic_launcher_keyboard));

        }

        if(resultBuilder == null){
            Intent intent = new Intent();
            intent.setClass(IMEApplication.getInstance(), LanguageActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(IMEApplication.getInstance(), 0, intent, 0);
            // Auto-cancel is on here, so tapping the result entry dismisses it.
            resultBuilder = new NotificationBuilder()
                    .setTitle(IMEApplication.getInstance().getString(R.string.dict_download_notify_title))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(IMEApplication.getInstance().getResources(),R.mipmap.ic_launcher_keyboard));
        }
    }

    @Override
    public void onDownloading(DownloadInfo info) {
        super.onDownloading(info);
        if (progressBuilder != null) {
            // With nothing pending, every download has already ended, so any stale progress entry
            // is removed rather than posted again.
            if (pendingDicts.size() == 0){
                notificationManager.cancel(NOTIFY_ID_DOWNLOADING);
                downloadingDicts.clear();
            } else {
                downloadingDicts.add(dictId);
                // The active count shown is capped at the pending count. Example: 3 pending and 2
                // that have reported progress give the arguments 2 and 3 - 2 = 1 for the
                // pending-format string.
                int downloadingSize = pendingDicts.size() < downloadingDicts.size() ? pendingDicts.size() : downloadingDicts.size();
                String notificationContent = "";
                // One pending id is named directly; with several, only the counts are shown.
                if (pendingDicts.size() == 1) {
                    notificationContent = IMEApplication.getInstance().getString(R.string.dict_download_downloading, dictId);
                } else if (pendingDicts.size() > 1) {
                    notificationContent = IMEApplication.getInstance().getString(R.string.dict_download_downloading_pending,
                            downloadingSize, pendingDicts.size() - downloadingSize);
                }
                progressBuilder.setText(notificationContent);
                Notification notification = progressBuilder.build(IMEApplication.getInstance());
                // Assigning FLAG_NO_CLEAR replaces every flag the builder set, so the progress
                // entry cannot be swiped away by the user.
                notification.flags = Notification.FLAG_NO_CLEAR;
                notificationManager.notify(NOTIFY_ID_DOWNLOADING, notification);
            }
        }
    }



    @Override
    public void onPaused(DownloadTask2 task, DownloadInfo info) {
        super.onPaused(task, info);
        // A paused download leaves the pending set without a result. If it was the last one, every
        // tracking set is cleared and no summary is posted.
        pendingDicts.remove(dictId);
        downloadingDicts.remove(dictId);
        if (pendingDicts.size() == 0){
            notificationManager.cancel(NOTIFY_ID_DOWNLOADING);
            downloadingDicts.clear();
            completedDicts.clear();
            failedDicts.clear();
        }
    }

    @Override
    public void onFinished(DownloadTask2 task, DownloadInfo info) {
        super.onFinished(task, info);
        if (resultBuilder != null){
            // Each finish first posts a per-dictionary completion message; a summary posted below
            // replaces it under the same id.
            resultBuilder.setText(IMEApplication.getInstance().getString(R.string.dict_download_complete, dictId));
            notificationManager.notify(NOTIFY_ID_RESULT, resultBuilder.build(IMEApplication.getInstance()));
        }
        // The bookkeeping happens before the empty check, so the download that finishes last is
        // the one that triggers the summary.
        pendingDicts.remove(dictId);
        downloadingDicts.remove(dictId);
        completedDicts.add(dictId);
        if (pendingDicts.size() == 0){
            notificationManager.cancel(NOTIFY_ID_DOWNLOADING);
            downloadingDicts.clear();
            if (resultBuilder != null){
                String resultString;
                // With no failures, several downloads give the all-added text, while a single one
                // reuses the per-dictionary text set just above via getText.
                if (failedDicts.size() == 0 ){
                    resultString = hasMultiplePending ?
                            IMEApplication.getInstance().getString(R.string.dict_download_all_added)
                            : resultBuilder.getText().toString();

                } else {
                    // Joins ids with commas and drops the trailing comma: completed {en, fr} gives
                    // "en,fr". completedDicts always holds this dictId here, and failedDicts is
                    // non-empty in this branch, so each list has a comma to drop.
                    StringBuilder completedDictsReadable = new StringBuilder();
                    StringBuilder failedDictsReadable = new StringBuilder();
                    for (String dictId: completedDicts){
                        completedDictsReadable.append(dictId);
                        completedDictsReadable.append(",");
                    }
                    completedDictsReadable.deleteCharAt(completedDictsReadable.length()-1);

                    for (String dictId: failedDicts){
                        failedDictsReadable.append(dictId);
                        failedDictsReadable.append(",");
                    }
                    failedDictsReadable.deleteCharAt(failedDictsReadable.length()-1);

                    resultString = IMEApplication.getInstance().getString(R.string.dict_download_all_complete_failed,
                            failedDictsReadable.toString(), completedDictsReadable.toString());
                }
                resultBuilder.setText(resultString);
                notificationManager.notify(NOTIFY_ID_RESULT, resultBuilder.build(IMEApplication.getInstance()));
                // Clearing after the summary starts the next batch of downloads with no history.
                completedDicts.clear();
                failedDicts.clear();
            }

        }
    }

    @Override
    public void onError(DownloadTask2 task, DownloadInfo info, int code) {
        super.onError(task, info, code);
        String notificationContent;
        if (resultBuilder != null){
            // Posts a per-dictionary failure message first; if this was the last pending id, the
            // summary below replaces it under the same id.
            resultBuilder.setText(IMEApplication.getInstance().getString(R.string.dict_download_notify_failed, dictId));
            notificationManager.notify(NOTIFY_ID_RESULT, resultBuilder.build(IMEApplication.getInstance()));
        }
        pendingDicts.remove(dictId);
        downloadingDicts.remove(dictId);
        // Bookkeeping precedes the empty check, so the last download to end triggers the summary
        // whether it failed or finished.
        failedDicts.add(dictId);
        if (pendingDicts.size() == 0){
            notificationManager.cancel(NOTIFY_ID_DOWNLOADING);
            downloadingDicts.clear();
            if (resultBuilder != null){
                // An error ending the batch always posts the mixed summary. When nothing
                // completed, the completed argument is "0" in place of names: only "de" failing
                // gives the arguments "de" and "0".
                StringBuilder completedDictsReadable = new StringBuilder();
                StringBuilder failedDictsReadable = new StringBuilder();
                for (String dictId: completedDicts){
                    completedDictsReadable.append(dictId);
                    completedDictsReadable.append(",");
                }
                if (completedDictsReadable.length() > 0)
                    completedDictsReadable.deleteCharAt(completedDictsReadable.length()-1);
                else
                    completedDictsReadable.append("0");

                for (String dictId: failedDicts){
                    failedDictsReadable.append(dictId);
                    failedDictsReadable.append(",");
                }
                // failedDicts always holds this dictId here, so there is always a trailing comma
                // to drop.
                failedDictsReadable.deleteCharAt(failedDictsReadable.length()-1);

                notificationContent = IMEApplication.getInstance().getString(R.string.dict_download_all_complete_failed,
                        failedDictsReadable.toString(), completedDictsReadable.toString());
                resultBuilder.setText(notificationContent);
                notificationManager.notify(NOTIFY_ID_RESULT, resultBuilder.build(IMEApplication.getInstance()));
                // Clearing the history here means the next download batch starts its summary from
                // empty sets.
                completedDicts.clear();
                failedDicts.clear();
            }

        }
    }
}
