/*
 * Collects notification settings through chained setters and turns them into a Notification in
 * build. Anything left unset gets a default: a fallback small icon, the english_ime_name string as
 * title, a "is running" text, and a high priority. On API 26 and above, build also creates a
 * shared high-importance channel with sound disabled and builds the notification on it. The
 * getters return the raw stored values, so unset fields show as 0, null or false rather than the
 * defaults build applies.
 */
package com.ixvonix.lib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ikeyboard.theme.petal.R;

public class NotificationBuilder {
    /**
     * Serves as the channel id in build and is exposed through getChannelId, so other code can
     * target the same channel.
     */
    private static String DEFAULT_CHANNEL_ID = "NotificationBuilder";
    private static String CHANNEL_NAME = "Acme";

    private int smallIcon;
    private Bitmap largeIcon;
    private String title;
    private String text;
    private Uri sound;
    private long vibrateLength;
    private boolean autoCancel;
    private int priority;
    private PendingIntent contentIntent;
    private NotificationCompat.Style style;

    public NotificationBuilder setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public NotificationBuilder setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    public NotificationBuilder setTitle(String contentTitle) {
        this.title = contentTitle;
        return this;
    }

    public NotificationBuilder setText(String contentText) {
        this.text = contentText;
        return this;
    }

    public NotificationBuilder setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public NotificationBuilder setVibrateLength(long vibrateLength) {
        this.vibrateLength = vibrateLength;
        return this;
    }

    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public NotificationBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public NotificationBuilder setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    public NotificationBuilder setStyle(NotificationCompat.Style style) {
        this.style = style;
        return this;
    }

    public Notification build(Context ctx) {
        final NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT < 26) {
            // Before API 26 there are no channels, so the builder is created without a channel id.
            builder = new NotificationCompat.Builder(ctx);
        } else {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(DEFAULT_CHANNEL_ID, CHANNEL_NAME, importance);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            // On API 26 and above the channel's settings apply, so this silent channel overrides
            // any sound given through setSound.
            mChannel.setSound(null, null);

            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not reset its importance, so build
            // can run repeatedly.
            notificationManager.createNotificationChannel(mChannel);

            builder = new NotificationCompat.Builder(ctx, DEFAULT_CHANNEL_ID);
        }

        // A resource id of 0 or below is treated as unset.
        if (smallIcon > 0) {
            builder.setSmallIcon(smallIcon);
        } else {
            builder.setSmallIcon(R.drawable.ic_notification);
        }

        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }

        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        } else {
            builder.setContentTitle(ctx.getString(R.string.english_ime_name));
        }

        if (!TextUtils.isEmpty(text)) {
            builder.setContentText(text);
        } else {
            builder.setContentText(ctx.getString(R.string.english_ime_name) + " is running");
        }

        if (sound != null) {
            builder.setSound(sound);
        }

        if (vibrateLength > 0) {
            // The pattern is {delay, vibrate}: a length of 300 waits 600 ms and then vibrates for
            // 300 ms.
            long[] v = {2 * vibrateLength, vibrateLength};
            builder.setVibrate(v);
        }

        // Always applied, so it stays false unless setAutoCancel(true) was called.
        builder.setAutoCancel(autoCancel);

        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }

        if (style != null) {
            builder.setStyle(style);
        }

        // 0 means unset, so an explicit priority equal to 0 is replaced by the fallback below.
        if (priority != 0) {
            builder.setPriority(priority);
        } else {
            builder.setPriority(Build.VERSION.SDK_INT < 26 ? NotificationCompat.PRIORITY_MAX : NotificationManager.IMPORTANCE_HIGH);
        }

        return builder.build();
    }

    public static String getChannelId() {
        return DEFAULT_CHANNEL_ID;
    }

    public static String getChannelName() {
        return CHANNEL_NAME;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public Bitmap getLargeIcon() {
        return largeIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public Uri getSound() {
        return sound;
    }

    public long getVibrateLength() {
        return vibrateLength;
    }

    public boolean isAutoCancel() {
        return autoCancel;
    }

    public int getPriority() {
        return priority;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public NotificationCompat.Style getStyle() {
        return style;
    }
}
