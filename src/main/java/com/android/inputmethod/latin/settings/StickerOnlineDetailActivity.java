/*
 * Shows one online sticker pack passed in the intent extra sticker_data: its icon, name and
 * description, a grid of its images, and a download control. onCreate reads the entry, binds the
 * views and picks one of three states: the done mark when status is 5 and the unpacked folder
 * still exists, progress when DownloadManager already holds a task for the pack's URL, otherwise
 * the download button. A click on the button names a zip and a folder after the MD5 of the URL,
 * then creates and enqueues a task carrying a StickerDownloadHandler and this page's
 * StickerDownloadListener, which drives the progress views and the end state. onPause empties and
 * detaches the grid and onResume rebinds every view, so the adapter is rebuilt each time the page
 * comes back.
 */
package com.android.inputmethod.latin.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.AnalyticsLogger;
import com.bralerix.inputmethod.keyboard.sticker.StickerDownloadHandler;
import com.bralerix.model.sticker.StickerOnLineEntry;
import com.ixvonix.lib.ThemeUtils;
import com.ixvonix.lib.DimenUtils;
import com.ixvonix.lib.Md5Util;
import com.ixvonix.lib.StoragePaths;
import com.ixvonix.lib.DownloadManager;
import com.ixvonix.lib.DownloadTask2;
import com.ixvonix.lib.DownloadInfo;
import com.ixvonix.lib.DownloadListener2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerOnlineDetailActivity extends Activity implements View.OnClickListener {

    private ImageView iconView;
    private TextView nameView;
    private TextView descView;
    private Toolbar toolbar;
    StickerOnLineEntry stickerEntry;
    Button downloadButton;
    ImageView doneIcon;
    ProgressBar progressBar;
    TextView progressText;
    RelativeLayout progressLayout;
    /**
     * Task for this pack's URL, found in onCreate or created by a click; onDestroy detaches this
     * page's listener from it.
     */
    private DownloadTask2 downloadTask;
    /**
     * Created on first need and reused, so the same instance is added whether the task was found
     * or created.
     */
    private StickerDownloadListener downloadListener;

    private GridView gridView;

    /**
     * Shared image loader, set in onCreate before bindViews runs; StickerAdapter.getView also
     * loads through it.
     */
    protected ImageLoader imageLoader;

    /**
     * Runs in onCreate and again in every onResume, so a first start binds twice; each run
     * re-finds the views, refills texts and toolbar and installs a new adapter, replacing the one
     * onPause removed. stickerEntry must be set before it runs.
     */
    private void bindViews() {
        gridView = (GridView) findViewById(R.id.sticker_content);
        iconView = (ImageView) findViewById(R.id.detail_icon);
        nameView = (TextView) findViewById(R.id.detail_name);
        descView = (TextView) findViewById(R.id.detail_decs);
        imageLoader.displayImage(stickerEntry.stickerIcon, iconView);
        nameView.setText(stickerEntry.stickerName);
        descView.setText(stickerEntry.stickerDesc);

        // Reads colorPrimary from the current theme, with 0 as the fallback when the attribute is
        // absent; the array is recycled right after reading.
        TypedArray styledAttrs = obtainStyledAttributes(new int[]{R.attr.colorPrimary});
        int bg_color = styledAttrs.getColor(0, 0);
        styledAttrs.recycle();
        int defaultColor = getResources().getColor(R.color.white);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ThemeUtils.applyAlpha(defaultColor, 0.2f));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        toolbar.setBackgroundColor(ThemeUtils.applyAlpha(bg_color, 0.9f));
        toolbar.setTitle(stickerEntry.stickerName);
        toolbar.setTitleTextColor(getApplicationContext().getResources().getColor(R.color.white));

        gridView.setVisibility(View.VISIBLE);
        StickerAdapter adapter = new StickerAdapter(this, this);
        gridView.setAdapter(adapter);
        // Universal Image Loader's wrapper pauses loading during flings but not during slow
        // scrolls, and forwards all scroll events to StickerScrollListener.
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true,
                new StickerScrollListener(this)));
        downloadButton = (Button) findViewById(R.id.download_button);
        downloadButton.setOnClickListener(this);
        doneIcon = (ImageView) findViewById(R.id.done_icon);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressText = (TextView) findViewById(R.id.progress_text);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
    }

    /**
     * Starts the pack download and switches the page to its progress state at once, before any
     * callback arrives.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_button:
                if (stickerEntry != null)
                    AnalyticsLogger.logEvent(StickerOnlineDetailActivity.this, "sticker_details",
                            "sticker_details_download", "item",
                            "n", stickerEntry.stickerName);
                // data is the same object as stickerEntry, so the localDirPath set below is what
                // the adapter lists on the next bindViews.
                StickerOnLineEntry data = stickerEntry;
                downloadButton.setVisibility(View.GONE);
                doneIcon.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                // Zip and folder share one name, the MD5 of the download URL, under the sticker
                // directory: a URL hashing to abc gives abc.zip and folder abc, so a given URL
                // maps to a fixed name.
                String localZipPath = StoragePaths.getStickerDirPath(this)
                        + Md5Util.md5(data.stickerDownloadUrl)
                        + ".zip";
                data.localDirPath = StoragePaths.getStickerDirPath(this) + Md5Util.md5(data.stickerDownloadUrl);
                downloadTask = DownloadManager.getInstance()
                        .createTask(data.stickerDownloadUrl, localZipPath);
                // The entry rides on the task info as its tag, where listeners that receive the
                // DownloadInfo can read it back.
                downloadTask.getInfo().setTag(data);
                // Clearing first leaves only the handler and this page's listener, added in that
                // order, on the task.
                downloadTask.clearListeners();
                downloadTask.addListener(new StickerDownloadHandler());
                if (downloadListener == null)
                    downloadListener = new StickerDownloadListener(this);
                downloadTask.addListener(downloadListener);
                downloadTask.getInfo().setStatus(0);
                DownloadManager.getInstance().enqueue(downloadTask);
                break;
            default:
                break;
        }
    }

    /**
     * The entry from the intent must not be null: bindViews and the task lookup read its fields
     * without checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_online_detail);
        imageLoader = ImageLoader.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            stickerEntry = (StickerOnLineEntry) intent
                    .getSerializableExtra("sticker_data");
        }
        bindViews();
        // A task the manager still tracks for this URL means a download was started earlier, so
        // the page shows its progress instead of the button.
        downloadTask = DownloadManager.getInstance()
                .findTaskByUrl(stickerEntry.stickerDownloadUrl);
        // Status 5 alone is not enough: the unpacked folder must still be on disk, otherwise the
        // page falls through to the task or button case.
        if (stickerEntry.status == 5
                && !TextUtils.isEmpty(stickerEntry.localDirPath)
                && new File(stickerEntry.localDirPath).exists()) {
            downloadButton.setVisibility(View.GONE);
            doneIcon.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        } else if (downloadTask != null) {
            downloadButton.setVisibility(View.GONE);
            doneIcon.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            if (downloadListener == null)
                downloadListener = new StickerDownloadListener(this);
            // Attaching this page's listener makes the existing task's callbacks update these new
            // views.
            downloadTask.addListener(downloadListener);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            doneIcon.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        }
        if (stickerEntry != null)
            AnalyticsLogger.logEvent(StickerOnlineDetailActivity.this, "sticker_details", "sticker_details_show",
                    "page", "n", stickerEntry.stickerName);
    }

    /**
     * Only this page's listener is taken off; the task stays with DownloadManager, and later
     * callbacks no longer reach the views of a closed page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadTask != null && downloadListener != null) {
            downloadTask.removeListener(downloadListener);
        }
    }

    /**
     * Hides the grid, clears the image of every visible cell and removes the adapter, dropping the
     * cells' image references while the page is not shown; bindViews in onResume restores the
     * grid.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (gridView != null && gridView != null) {
            gridView.setVisibility(View.GONE);
            for (int i = 0; i < gridView.getChildCount(); i++) {
                View v = gridView.getChildAt(i);
                if (v != null && v.getTag() != null
                        && v.getTag() instanceof StickerViewHolder) {
                    StickerViewHolder holder = (StickerViewHolder) v
                            .getTag();
                    holder.imageView.setImageDrawable(null);

                }
            }
            gridView.setAdapter(null);
        }
    }

    /**
     * Rebinding here also re-lists localDirPath, so after a download started on this page the grid
     * shows the folder's files once it has any.
     */
    public void onResume() {
        super.onResume();
        bindViews();
    }

    /**
     * Navigation-icon handler that just closes the page.
     */
    static class BackClickListener implements View.OnClickListener {
        private final StickerOnlineDetailActivity activity;

        BackClickListener(StickerOnlineDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * Holder for a cell's only view, kept as that view's tag; getView reuses it and onPause finds
     * it to clear the image.
     */
    static class StickerViewHolder {
        ImageView imageView;
    }

    /**
     * The pack's images once unpacked, else its icon.
     */
    static class StickerAdapter extends BaseAdapter {
        private final Context context;
        private final StickerOnlineDetailActivity activity;
        private final List<String> images = new ArrayList<String>();

        StickerAdapter(Context context, StickerOnlineDetailActivity activity) {
            this.context = context;
            this.activity = activity;
            StickerOnLineEntry entry = activity.stickerEntry;
            File[] files = TextUtils.isEmpty(entry.localDirPath) ? null : new File(entry.localDirPath).listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    images.add("file://" + file.getAbsolutePath());
                }
            } else if (entry.stickerIcon != null) {
                images.add(entry.stickerIcon);
            }
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the holder of a recycled cell; a new cell is a bare ImageView as wide as its
         * column and 80dp tall, tagged with its holder. The loader then shows the image at this
         * position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StickerViewHolder holder;
            if (convertView == null) {
                holder = new StickerViewHolder();
                holder.imageView = new ImageView(context);
                holder.imageView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context, 80)));
                convertView = holder.imageView;
                convertView.setTag(holder);
            } else {
                holder = (StickerViewHolder) convertView.getTag();
            }
            activity.imageLoader.displayImage(images.get(position), holder.imageView);
            return convertView;
        }
    }

    /**
     * Receives the scroll events PauseOnScrollListener forwards; both callbacks are empty.
     */
    static class StickerScrollListener implements AbsListView.OnScrollListener {
        private final StickerOnlineDetailActivity activity;

        StickerScrollListener(StickerOnlineDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * Shows the download's progress; when it ends, the done mark or the download button again.
     */
    static class StickerDownloadListener implements DownloadListener2 {
        private final StickerOnlineDetailActivity activity;

        StickerDownloadListener(StickerOnlineDetailActivity activity) {
            this.activity = activity;
        }

        /**
         * Shows 0% until the file size is known, so a size of 0 or less shows 0% whatever
         * getPercent returns; otherwise the info's own percent.
         */
        private void showProgress(DownloadInfo info) {
            int percent = info.getFileSize() > 0 ? info.getPercent() : 0;
            activity.progressBar.setProgress(percent);
            activity.progressText.setText(percent + "%");
        }

        /**
         * Hides the progress area and shows exactly one of the done mark or the download button,
         * so a failed, paused or errored download can be started again with the button.
         */
        private void showEnd(boolean done) {
            activity.progressLayout.setVisibility(View.GONE);
            activity.doneIcon.setVisibility(done ? View.VISIBLE : View.GONE);
            activity.downloadButton.setVisibility(done ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onWaiting(DownloadInfo info) {
            showProgress(info);
        }

        @Override
        public void onPrepared(DownloadInfo info) {
            showProgress(info);
        }

        @Override
        public void onDownloading(DownloadInfo info) {
            showProgress(info);
        }

        @Override
        public void onFailed(DownloadTask2 task, DownloadInfo loadInfo) {
            showEnd(false);
        }

        @Override
        public void onPaused(DownloadTask2 task, DownloadInfo loadInfo) {
            showEnd(false);
        }

        @Override
        public void onFinished(DownloadTask2 task, DownloadInfo loadInfo) {
            showEnd(true);
        }

        @Override
        public void onError(DownloadTask2 task, DownloadInfo loadInfo, int errorCode) {
            showEnd(false);
        }
    }
}
