/*
 * Drives a video ad's close button. Each tick disables the button and shows the whole seconds
 * left. When the count-down ends, the button is enabled, labelled with the close text and given a
 * listener that destroys the video view and reports onClosed. Only the seven-argument constructor
 * sets the button, text, view and listener that tick and finish use.
 */
package com.zalrara.pluto.ad;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.zendanex.adsdk.nativeads.NativeAdListener;

public class VideoCloseCountDownTimer extends CountDownTimer
{
    private Button mCountDownBtn;
    private String mCloseText;
    final KoalaVideoAdView adView;

    KoalaVideoAdView mVideoAdView;
    NativeAdListener .RequestVideoAdListener  requestVideoAdListener;

    public VideoCloseCountDownTimer(KoalaVideoAdView adview,long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.adView = adview;
    }

    public VideoCloseCountDownTimer(KoalaVideoAdView adview,long millisInFuture, long countDownInterval, Button countDownBtn,
                                    String closeText, KoalaVideoAdView videoAdView,NativeAdListener .RequestVideoAdListener requestVideoAdListener)
    {
        super(millisInFuture, countDownInterval);
        this.adView = adview;
        mCountDownBtn = countDownBtn;
        mCloseText = closeText;
        mVideoAdView = videoAdView;
        this.requestVideoAdListener = requestVideoAdListener;
    }

    @Override
    public void onFinish()
    {
        mCountDownBtn.setEnabled(true);
        mCountDownBtn.setText(mCloseText);
        mCountDownBtn.setOnClickListener(new CloseButtonClickListener(this));
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        mCountDownBtn.setEnabled(false);
        // Integer division truncates, so 4999 ms left shows "4s".
        mCountDownBtn.setText(millisUntilFinished / 1000 + "s");
    }

    /**
     * The close button, once the count-down ends, closes the video.
     */
    static class CloseButtonClickListener implements View.OnClickListener {
        private final VideoCloseCountDownTimer timer;

        CloseButtonClickListener(VideoCloseCountDownTimer timer) {
            this.timer = timer;
        }

        @Override
        public void onClick(View v) {
            // In KoalaVideoAdView, this listener is the caller's own, not the VideoAdEventHandler,
            // so this close bypasses that handler.
            timer.mVideoAdView.destroyVideoView();
            timer.requestVideoAdListener.onClosed();
        }
    }
}
