/*
 * Preview popup for an animated GIF built from the menu bar's edit items. Showing the popup starts
 * a background task that exports the items to a GIF file. The task's result comes back on the main
 * thread: on success it is stored for sharing and the file is loaded into the image view with
 * Glide; on failure the failed view is shown and an analytics event is logged. Sending shares the
 * stored file, so nothing is sent until a load has succeeded.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.File;

public class GifPreview extends PreviewPopup {

    /**
     * Set only after a successful load; sendItem reads it when the user sends.
     */
    private ExportResult result;

    @Override
    void sendItem(View v) {
        if (result != null) {
            ShareHelper.shareFile(v.getContext(), result.getDirectory(), result.getFileName());
        }
    }

    @Override
    String getCategory() {
        return "gif";
    }

    @Override
    void startLoading(Context context) {
        if (context != null) {
            // The task is stored in loadTask so that dismissing the popup can cancel it; the
            // thread pool executor lets it run alongside other AsyncTasks instead of waiting
            // behind them.
            loadTask = new LoadGifTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private ExportResult createResult(Context context) {
        ExportResult result = null;

        if (context != null) {
            try {
                // Any exception from building or exporting is printed and becomes a null result,
                // which the task treats as failure.
                result = ItemExporter.exportGif(context, MenubarManager.getInstance().buildEditItems(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    class LoadGifTask extends AsyncTask<Void, Void, ExportResult> {

        private Context context;

        LoadGifTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ExportResult doInBackground(Void... params) {
            ExportResult result = null;
            // Skips the export if the popup was dismissed before the task began running.
            if (!isCancelled()) {
                result = createResult(context);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ExportResult result) {
            showGif(result);
        }

        protected void showGif(ExportResult result) {
            super.onPostExecute(result);
            // Leaves the views alone once dismissal has cancelled the task.
            if (!isCancelled()) {
                if (result != null) {
                    GifPreview.this.result = result;

                    GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(GifPreview.this.imageView);
                    // The full path is directory plus file name, which works because StoragePaths
                    // gives the directory with a trailing separator.
                    Glide.with(context)
                            .load(Uri.fromFile(new File(result.getDirectory() + result.getFileName())))
                            .into(imageViewTarget);
                } else {
                    showFailedState();
                    AnalyticsLogger.logEvent(context, "keyboard_menubar", "create_fail", "item", "category", getCategory());
                }
            }
        }
    }

    private void showFailedState() {
        imageView.setVisibility(View.GONE);
        failedView.setVisibility(View.VISIBLE);
        sendView.setVisibility(View.GONE);
    }
}
