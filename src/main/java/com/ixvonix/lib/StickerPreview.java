/*
 * Preview popup for a single sticker image made from the current edit item. Showing the popup
 * starts a background export of the item to a PNG. Back on the main thread the file is decoded: a
 * non-null bitmap is displayed and its result kept for sending, while a missing result or an
 * undecodable file shows the failed view and logs an analytics event. Sending shares the file with
 * the keyboard's target app.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.android.inputmethod.latin.LatinIME;

public class StickerPreview extends PreviewPopup {

    private ImageResult result;

    @Override
    void sendItem(View v) {
        if (result != null) {
            String filePath = result.getDirectory() + result.getFileName();
            // The same full path is passed as the file and again as both of the last two
            // arguments.
            ShareHelper.shareMedia(v.getContext(), filePath, getSendPackage(), filePath, filePath);
        }
    }

    private String getSendPackage() {
        // Uses the keyboard's current target package, or a fixed package name when there is no
        // keyboard instance.
        return LatinIME.instance != null ? LatinIME.instance.getTargetPackageName() : "com.facebook.orca";
    }

    @Override
    String getCategory() {
        return "sticker";
    }

    /**
     * Set on each startLoading; the task keeps its own copy of the context.
     */
    private Context context;

    @Override
    void startLoading(Context context) {
        this.context = context;
        if (context != null) {
            loadTask = new LoadStickerTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private ImageResult createResult(Context context) {
        ImageResult result = null;
        if (context != null) {
            try {
                // Exceptions from building or exporting are printed and give a null result, which
                // is shown as a failure.
                result = ItemExporter.exportItemPicture(context, MenubarManager.getInstance().buildEditItem(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    class LoadStickerTask extends AsyncTask<Void, Void, ImageResult> {

        private Context context;

        LoadStickerTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ImageResult doInBackground(Void... params) {
            ImageResult result = null;
            if (!isCancelled()) {
                result = createResult(context);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ImageResult result) {
            showSticker(result);
        }

        protected void showSticker(ImageResult result) {
            super.onPostExecute(result);

            if (!isCancelled()) {
                if (result != null) {
                    // Decodes the saved file on the main thread; a missing or unreadable file
                    // gives null.
                    Bitmap bitmap = result.getBitmap();
                    if (bitmap != null) {
                        StickerPreview.this.result = result;
                        imageView.setImageBitmap(bitmap);
                        // Returns early, so the failure handling below runs only when there is no
                        // usable bitmap.
                        return;
                    }
                }
                showFailedState();
                AnalyticsLogger.logEvent(context, "keyboard_menubar", "create_fail", "item", "category", getCategory());
            }
        }
    }

    private void showFailedState() {
        imageView.setVisibility(View.GONE);
        failedView.setVisibility(View.VISIBLE);
        sendView.setVisibility(View.GONE);
    }
}
