package com.android.inputmethod.latin.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ikeyboard.theme.petal.R;
import com.ikeyboard.theme.petal.ThemeAttrs;
import com.bralerix.download.DownloadManager;
import com.bralerix.download.DownloadTask;
import com.ixvonix.lib.AnalyticsLogger;
import com.bralerix.inputmethod.keyboard.sticker.StickerDownloadHandler;
import com.bralerix.model.sticker.StickerOnLineEntry;
import com.bralerix.utils.ColorUtils;
import com.bralerix.utils.HashUtils;
import com.bralerix.utils.StorageDirUtils;

import java.io.File;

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
    private DownloadTask downloadTask;
    private StickerDownloadListener downloadListener;

    private GridView gridView;

    protected ImageLoader imageLoader;

    private void bindViews() {
        gridView = (GridView) findViewById(R.id.sticker_content);
        iconView = (ImageView) findViewById(R.id.detail_icon);
        nameView = (TextView) findViewById(R.id.detail_name);
        descView = (TextView) findViewById(R.id.detail_decs);
        imageLoader.displayImage(stickerEntry.stickerIcon, iconView);
        nameView.setText(stickerEntry.stickerName);
        descView.setText(stickerEntry.stickerDesc);

        int bg_color = obtainStyledAttributes(ThemeAttrs.KEYBOARD_THEME).getColor(82, 0);
        int defaultColor = getResources().getColor(R.color.white);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ColorUtils.applyAlpha(0.2f, defaultColor));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        toolbar.setBackgroundColor(ColorUtils.applyAlpha(0.9f, bg_color));
        toolbar.setTitle(stickerEntry.stickerName);
        toolbar.setTitleTextColor(getApplicationContext().getResources().getColor(R.color.white));

        gridView.setVisibility(View.VISIBLE);
        StickerAdapter adapter = new StickerAdapter(this, this);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true,
                new StickerScrollListener(this)));
        downloadButton = (Button) findViewById(R.id.download_button);
        downloadButton.setOnClickListener(this);
        doneIcon = (ImageView) findViewById(R.id.done_icon);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressText = (TextView) findViewById(R.id.progress_text);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_button:
                if (stickerEntry != null)
                    AnalyticsLogger.logEvent(StickerOnlineDetailActivity.this, "sticker_details",
                            "sticker_details_download", "item",
                            "n", stickerEntry.stickerName);
                StickerOnLineEntry data = stickerEntry;
                downloadButton.setVisibility(View.GONE);
                doneIcon.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                String localZipPath = StorageDirUtils.getStickerDirPath(this)
                        + HashUtils.hash(data.stickerDownloadUrl)
                        + ".zip";
                data.localDirPath = StorageDirUtils.getStickerDirPath(this) + HashUtils.hash(data.stickerDownloadUrl);
                downloadTask = DownloadManager.getInstance()
                        .createTask(data.stickerDownloadUrl, localZipPath);
                downloadTask.getInfo().setData(data);
                downloadTask.clearListeners();
                downloadTask.addListener(new StickerDownloadHandler());
                if (downloadListener == null)
                    downloadListener = new StickerDownloadListener(this);
                downloadTask.addListener(downloadListener);
                downloadTask.getInfo().prepare();
                DownloadManager.getInstance().addTask(downloadTask);
                break;
            default:
                break;
        }
    }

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
        downloadTask = DownloadManager.getInstance()
                .getTask(stickerEntry.stickerDownloadUrl);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadTask != null && downloadListener != null) {
            downloadTask.removeListener(downloadListener);
        }
    }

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

    public void onResume() {
        super.onResume();
        bindViews();
    }
}
