/*
 * Sends images, videos and files to one chosen app. shareMedia is the main entry: it classifies
 * the file with ImageUtils.getImageType and routes it to KikShareActivity for the Kik package, to
 * shareVideo for the listed video apps, or to shareImage otherwise, first rendering type-3 files
 * onto a padded background. shareImage and shareVideo build an ACTION_SEND intent carrying a
 * FileProvider content URI aimed at a single package and report problems with toasts. shareFile
 * takes its target package from LatinIME.imeHelper, and Messenger shares go through
 * MessageShareActivity.
 */
package com.ixvonix.lib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.inputmethod.latin.LatinIME;
import com.ikeyboard.theme.petal.R;
import com.bralerix.share.MessageShareActivity;
import com.bralerix.ui.KikShareActivity;

import java.io.File;
import java.util.ArrayList;

public class ShareHelper {

    private static final String TAG = "ShareImageUtils";
    private static final String KIK_PACKAGE = "kik.android";

    private static final ArrayList<String> MESSAGING_PACKAGES = new ArrayList<>();
    /**
     * Packages for which shareMedia sends type-5 files through shareVideo rather than shareImage.
     */
    private static final ArrayList<String> VIDEO_PACKAGES = new ArrayList<>();

    static {
        MESSAGING_PACKAGES.add("com.google.android.apps.messaging");
        MESSAGING_PACKAGES.add("com.facebook.orca");
        MESSAGING_PACKAGES.add("com.google.android.apps.plus");
        MESSAGING_PACKAGES.add("com.twitter.android");
        MESSAGING_PACKAGES.add("com.google.android.talk");
        MESSAGING_PACKAGES.add("com.tencent.mobileqq");
        MESSAGING_PACKAGES.add("org.telegram.messenger");

        VIDEO_PACKAGES.add("com.whatsapp");
        VIDEO_PACKAGES.add("com.skype.raider");
        VIDEO_PACKAGES.add("com.facebook.katana");
        VIDEO_PACKAGES.add("com.tencent.mms");
        VIDEO_PACKAGES.add("com.tencent.mm");
    }

    /**
     * Does nothing when packageName is empty or differs from LatinIME.imeHelper.getCurrentPackageName(), so a mismatched
     * target is dropped with no toast. After that check, each failure shows the same toast, and
     * only ActivityNotFoundException is caught.
     */
    private static void shareVideo(final Context context, final String packageName, final String filePath) {
        if (TextUtils.isEmpty(packageName) || LatinIME.imeHelper == null || !packageName.equals(LatinIME.imeHelper.getCurrentPackageName())) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(context, context.getString(R.string.video_share_failed), Toast.LENGTH_SHORT).show();
        } else {
            final File dst = new File(filePath);
            if (dst.exists()) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The URI authority is the app's own package name plus ".fileprovider", e.g.
                    // "com.example.app" becomes "com.example.app.fileprovider"; it has to match a
                    // provider the app declares.
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", dst));
                    // NEW_TASK lets the launch work from a non-Activity context, and the grant
                    // flag gives the receiving app read access to the content URI.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("video/*");
                    // Restricting the intent to one package sends it straight to that app with no
                    // chooser.
                    intent.setPackage(packageName);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "share video failed", e);
                    Toast.makeText(context, context.getString(R.string.video_share_failed), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getString(R.string.video_share_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static void shareImage(final Context context, final String packageName, final String filePath, final String thirdParty, int fileType) {
        // Stays true unless the share was handed off successfully
        boolean failed = true;
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(context, context.getString(R.string.img_share_failed), Toast.LENGTH_SHORT).show();
        } else {
            File dst = new File(filePath);
            if (dst.exists()) {
                try {
                    // Messenger is handed to MessageShareActivity with the path and file type
                    // instead of a plain send intent.
                    if ("com.facebook.orca".equalsIgnoreCase(packageName)) {
                        MessageShareActivity.start(context, filePath, fileType);
                        failed = false;
                    } else {
                        // A null package cannot be targeted, so it counts as a failure.
                        if (packageName != null) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", dst));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setType("image/*");
                            intent.setPackage(packageName);
                            context.startActivity(intent);
                            failed = false;
                        } else {
                            Toast.makeText(context, context.getString(R.string.img_share_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, context.getString(R.string.img_share_failed), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getString(R.string.img_share_failed), Toast.LENGTH_SHORT).show();
            }
        }
        // Only failures with a named third-party app are reported; shareFile passes null, so its
        // failures only toast.
        if (failed && !TextUtils.isEmpty(thirdParty)) {
            AppInfoProvider.handleShareFailure(thirdParty);
        }
    }

    public static void shareFile(@NonNull Context context, @NonNull String path, @NonNull String fileName) {
        // Inside MessageShareActivity the package is left empty, so the Kik check fails and
        // shareImage receives an empty target.
        String pkg = context instanceof MessageShareActivity ? "" : LatinIME.imeHelper.getCurrentPackageName();
        // path and fileName are joined with no separator, so path must end with one, e.g.
        // "/data/share/" + "a.png".
        String value = path + fileName;
        final File file = new File(value);
        if (file.exists()) {
            if (pkg.equals(KIK_PACKAGE)) {
                context.startActivity(KikShareActivity.newIntent(context, value));
            } else {
                String newPath = file.getAbsolutePath();
                if (file.exists()) {
                    // Type 1 is passed only from here; every shareMedia route passes 2.
                    shareImage(context, pkg, newPath, null, 1);
                }
            }
        }
    }

    public static void shareMedia(@NonNull Context context, @NonNull String filePath,
                           String packageName, String thirdPartyApp, String caption) {
        final File file = new File(filePath);
        // A missing file ends the call with no toast and no failure report.
        if (!file.exists()) {
            return;
        }
        final int fileType = ImageUtils.getImageType(file);
        // Only type 5 can reach shareVideo; types without a case of their own share as images.
        switch (fileType) {
            case 2:
                // Kik gets its own activity for the file; any other package goes through
                // shareImage.
                if (packageName.equals(KIK_PACKAGE)) {
                    context.startActivity(KikShareActivity.newIntent(context, filePath));
                } else {
                    shareImage(context, packageName, filePath, thirdPartyApp, 2);
                }
                break;
            case 3:
                String newPath = filePath;
                // Background for the padded copy: 0xffe8e8e8 for the listed chat apps, 0xfff5f5f5
                // for com.bbm, 0xff9bbbd4 for com.kakao.talk, and 0xe8e8e8 for any other or empty
                // package.
                int coloredBgColor = 0xe8e8e8;
                if (!TextUtils.isEmpty(packageName)) {
                    if (packageName.equals("com.whatsapp") || packageName.equals("com.tencent.mm")
                            || packageName.equals("com.tencent.mobileqq") || packageName.equals(KIK_PACKAGE)
                            || packageName.equals("jp.naver.line.android")) {
                        coloredBgColor = 0xffe8e8e8;
                    } else if (packageName.equals("com.bbm")) {
                        coloredBgColor = 0xfff5f5f5;
                    } else if (packageName.equals("com.kakao.talk")) {
                        coloredBgColor = 0xff9bbbd4;
                    }
                }
                String tempPath = StoragePaths.getTempDirPath(context);
                final File tempDir = new File(tempPath);
                FileUtils2.ensureDir(tempDir);
                // Named from the MD5 of the source path, so repeated shares of one source reuse
                // one file name in the temp directory.
                final File imgFile = new File(tempDir, Md5Utils.md5Text(filePath) + "_share.png");
                tempPath = imgFile.getAbsolutePath();
                try {
                    ImageUtils.addPaddedBackground(filePath, tempPath, coloredBgColor);
                    // newPath switches to the padded copy only after addPaddedBackground returns
                    // without throwing.
                    newPath = tempPath;
                } catch (Exception ignore) {
                    // keep sharing the original file
                }
                if (packageName.equals(KIK_PACKAGE)) {
                    context.startActivity(KikShareActivity.newIntent(context, newPath));
                } else {
                    shareImage(context, packageName, newPath, thirdPartyApp, 2);
                }
                break;
            case 5:
                String path = filePath;
                if (packageName.equals(KIK_PACKAGE)) {
                    // With a thirdPartyApp set, Kik receives a caption intent built from
                    // thirdPartyApp and caption instead of the file path.
                    Intent intent = TextUtils.isEmpty(thirdPartyApp) ? KikShareActivity.newIntent(context, path) :
                            KikShareActivity.newIntentWithCaption(context, thirdPartyApp, caption);
                    context.startActivity(intent);
                } else if (VIDEO_PACKAGES.contains(packageName)) {
                    shareVideo(context, packageName, path);
                } else {
                    shareImage(context, packageName, path, thirdPartyApp, 2);
                }
                break;
            default:
                // Unlisted types share the original file as an image with type 2.
                shareImage(context, packageName, filePath, thirdPartyApp, 2);
                break;
        }
    }

}
