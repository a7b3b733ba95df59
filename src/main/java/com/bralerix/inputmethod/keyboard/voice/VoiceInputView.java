/*
 * Keyboard panel for voice dictation. It asks a shared speech manager to record and recognise,
 * receives the manager's callbacks as its listener, and commits recognised text to the input
 * method. A small state machine shows progress through the title, hint, icon, loading and
 * intensity views. startListening must run first: it picks the engine from preferences,
 * initialises the manager and registers this view as listener. Taps on the icon then move between
 * ready, recording and recognising, the close button sends a key code through the keyboard
 * listener, and most outcomes are logged as analytics events tagged by engine.
 */
package com.bralerix.inputmethod.keyboard.voice;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.ixvonix.lib.AnalyticsLogger;
import com.ixvonix.lib.KeyboardActionListener;
import com.ixvonix.lib.ImageUtils;
import com.ixvonix.lib.KeyboardDimens;
import com.ixvonix.lib.PreferenceUtils;
import com.ikeyboard.theme.petal.R;
import com.torberio.speech.SpeechListener;
import com.torberio.speech.SpeechLog;
import com.torberio.speech.SpeechManager;

import java.util.HashMap;

@SuppressWarnings("unused")
public class VoiceInputView extends RelativeLayout implements
        SpeechListener, View.OnClickListener {

    public VoiceInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Engine preference read by startListening (default 2). Only the value 1 selects the first
     * engine, and every analytics event and usage record is labelled by this value.
     */
    int voiceEngine;
    /**
     * Starts as the empty listener, so the close button's key calls never hit null;
     * setKeyboardMode keeps the current listener when passed null.
     */
    private KeyboardActionListener keyboardMode = KeyboardActionListener.EMPTY_LISTENER;
    private TextView titleText;
    private TextView hintText;
    private IntensityView intensityView;
    private ImageView iconView;
    private ImageView statusIcon;
    private View loadingView;
    private ImageButton recordButton;
    private ImageButton closeButton;
    private RecordTouchListener touchHandler;
    /**
     * Current VoiceState constant; setState compares against it, so a repeated transition to the
     * same state does no UI work.
     */
    private int state;
    /**
     * Recognition strategy preference (default 4). Strategy 3 turns on typing of partial results
     * and changes the flag passed to the usage record.
     */
    private int recognizerStrategy = 4;

    public VoiceInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.voice_input_view, this);
        titleText = (TextView) findViewById(R.id.title_text);
        hintText = (TextView) findViewById(R.id.hint_text);
        intensityView = (IntensityView) findViewById(R.id.intensity_view);
        iconView = (ImageView) findViewById(R.id.icon);
        statusIcon = (ImageView) findViewById(R.id.status_icon);
        loadingView = findViewById(R.id.loading);
        recordButton = (ImageButton) findViewById(R.id.record);
        closeButton = (ImageButton) findViewById(R.id.close);
        iconView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The touch handler gets this view now and the same keyboard listener later through
        // setKeyboardMode.
        touchHandler = new RecordTouchListener(this, getContext());
        recordButton.setOnTouchListener(touchHandler);
        setState(VoiceState.IDLE);
    }

    /**
     * Applies one state. The status icon, loading view and intensity circle are hidden first, and
     * each case then shows only what it needs, so nothing from the previous state lingers. An
     * unknown state still hides those three views but leaves the texts and icon as they were.
     */
    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            statusIcon.setVisibility(GONE);
            loadingView.setVisibility(GONE);
            intensityView.setVisibility(GONE);
            switch (state) {
                case VoiceState.IDLE:
                    titleText.setText(R.string.voice_listening_not_start);
                    hintText.setVisibility(INVISIBLE);
                    statusIcon.setImageBitmap(ImageUtils.decodeResourceTinted(getResources(), R.drawable.hint_icon,
                            getResources().getColor(R.color.txt_blue)));
                    statusIcon.setVisibility(VISIBLE);
                    iconView.setImageResource(R.drawable.btn_voice);
                    break;
                case VoiceState.READY:
                    titleText.setText(R.string.voice_listening_start);
                    hintText.setVisibility(INVISIBLE);
                    statusIcon.setImageBitmap(ImageUtils.decodeResourceTinted(getResources(), R.drawable.hint_icon,
                            getResources().getColor(R.color.txt_blue)));
                    statusIcon.setVisibility(VISIBLE);
                    iconView.setImageResource(R.drawable.btn_voice);
                    break;
                // Only recording shows the intensity circle and only recognising shows the loading
                // view. Both switch the icon to the stop image, which matches the icon handler
                // treating a tap in those states as a stop.
                case VoiceState.RECORDING:
                    titleText.setText(R.string.voice_recording);
                    hintText.setVisibility(INVISIBLE);
                    statusIcon
                            .setImageBitmap(ImageUtils.decodeResourceTinted(getResources(), R.drawable.hint_icon, -1));
                    statusIcon.setVisibility(VISIBLE);
                    intensityView.setVisibility(VISIBLE);
                    iconView.setImageResource(R.drawable.btn_stop);
                    break;
                case VoiceState.RECOGNIZING:
                    titleText.setText(R.string.voice_recognizing);
                    hintText.setVisibility(INVISIBLE);
                    loadingView.setVisibility(VISIBLE);
                    iconView.setImageResource(R.drawable.btn_stop);
                    break;
                // The three error states differ from idle and ready only in their title and in
                // making the hint text visible.
                case VoiceState.ERROR_NETWORK:
                    titleText.setText(R.string.voice_error_no_network);
                    hintText.setVisibility(VISIBLE);
                    statusIcon.setImageBitmap(ImageUtils.decodeResourceTinted(getResources(), R.drawable.hint_icon,
                            getResources().getColor(R.color.txt_blue)));
                    statusIcon.setVisibility(VISIBLE);
                    iconView.setImageResource(R.drawable.btn_voice);
                    break;
                case VoiceState.ERROR_NO_SPEECH:
                    titleText.setText(R.string.voice_error_no_speech);
                    hintText.setVisibility(VISIBLE);
                    statusIcon.setImageBitmap(ImageUtils.decodeResourceTinted(getResources(), R.drawable.hint_icon,
                            getResources().getColor(R.color.txt_blue)));
                    statusIcon.setVisibility(VISIBLE);
                    iconView.setImageResource(R.drawable.btn_voice);
                    break;
                case VoiceState.ERROR_RECOGNITION:
                    titleText.setText(R.string.voice_error_recognition);
                    hintText.setVisibility(VISIBLE);
                    statusIcon.setImageBitmap(ImageUtils.decodeResourceTinted(getResources(), R.drawable.hint_icon,
                            getResources().getColor(R.color.txt_blue)));
                    statusIcon.setVisibility(VISIBLE);
                    iconView.setImageResource(R.drawable.btn_voice);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * When VoiceAvailability reports false, this goes straight to the network error state and
     * leaves the speech manager untouched. A later icon tap in that state retries through
     * stopListening and startListening.
     */
    public final void startListening() {
        boolean enabled = VoiceAvailability.isAvailable(getContext());
        if (!enabled) {
            setState(VoiceState.ERROR_NETWORK);
        } else {
            boolean useIspeech;
            voiceEngine = PreferenceUtils.getInt(getContext(), "voice_input_recognizer_v3", 2);
            if (voiceEngine == 1) {
                useIspeech = true;
                Log.d("SpeechLib", "use-ispeech");
            } else {
                useIspeech = false;
                Log.d("SpeechLib", "use-talvano");
            }
            // Preference value 1 becomes engine index 1; anything else, including the default 2,
            // becomes 0.
            SpeechManager.getInstance().init(getContext(), useIspeech ? 1 : 0);
            SpeechManager.getInstance().setListener(this);
            setState(VoiceState.READY);
            // The strategy is re-read on each successful start, so a preference change applies the
            // next time listening begins.
            recognizerStrategy = PreferenceUtils.getInt(getContext(), "talvano_strategy", 4);
        }
    }

    @Override
    public final void onVolumeChanged(int volume) {
        // The volume is passed unscaled as the circle's percentage, so it is expected in 0–100.
        intensityView.setIntensity(volume);
    }

    /**
     * Null is ignored, so both this view and the touch handler keep their previous listener.
     */
    public final void setKeyboardMode(KeyboardActionListener keyboardMode) {
        if (keyboardMode != null) {
            this.keyboardMode = keyboardMode;
            touchHandler.setKeyboardMode(this.keyboardMode);
        }
    }

    @Override
    public final void onPartialResult(String text) {
        // Strategy 3 types partial results while the user is still speaking
        if (recognizerStrategy == 3) {
            // Each non-empty partial hypothesis replaces the current composing text instead of
            // being appended, so successive partials overwrite each other.
            if (!TextUtils.isEmpty(text)) {
                SpeechLog.debug("partialResults:" + text);
                LatinIME.imeHelper.getInputConnection().setComposingText(text, text.length());
            }
        }
    }

    @Override
    public final void onResult(String results, float confidence,
                        long duration) {
        // A non-empty result is committed through the input method and the state returns to ready
        // for another attempt. An empty or null result shows the recognition error.
        if (!TextUtils.isEmpty(results)) {
            SpeechLog.debug("result:" + results);
            LatinIME.instance.inputText(results);
            setState(VoiceState.READY);
        } else {
            SpeechLog.debug("result is null");
            setState(VoiceState.ERROR_RECOGNITION);
        }

        // The last argument of the usage record is 0 under strategy 3 and 1 otherwise. The record
        // is written whether or not the result was empty.
        if (recognizerStrategy == 3) {
            UsageTracker.record(getContext(),
                    this.voiceEngine,
                    0);
        } else {
            UsageTracker.record(getContext(),
                    this.voiceEngine,
                    1);
        }
        Context context = getContext();
        int engine = this.voiceEngine;
        HashMap<String, String> params = new HashMap<>();
        params.put("duration", String.valueOf(duration));
        // Only the text's length is logged (0 for empty or null), together with duration and
        // confidence as strings.
        params.put("results", String.valueOf(TextUtils.isEmpty(results) ? 0 : results.length()));
        params.put("confidence", String.valueOf(confidence));

        if (engine != 1) {
            AnalyticsLogger.logEvent(context,
                    "talvano_input", "recognize",
                    "item", params);
        } else {
            AnalyticsLogger.logEvent(context,
                    "ispeech_input", "recognize",
                    "item", params);
        }
    }

    /**
     * Cancels any work in the manager and returns to idle; the icon handler pairs this with
     * startListening to restart.
     */
    public final void stopListening() {
        SpeechManager.getInstance().cancel();
        setState(VoiceState.IDLE);
    }

    @Override
    public final void onError(int error) {
        // Error code 6 maps to no-speech, 1 and 2 map to network, and every other code maps to a
        // generic recognition error. The raw code is logged in every case.
        if (error == 6) {
            setState(VoiceState.ERROR_NO_SPEECH);
        } else if (error == 2 || error == 1) {
            setState(VoiceState.ERROR_NETWORK);
        } else {
            setState(VoiceState.ERROR_RECOGNITION);
        }

        Context context = getContext();
        int engine = this.voiceEngine;
        HashMap<String, String> params = new HashMap<>();
        params.put("error", String.valueOf(error));

        if (engine == 1) {
            AnalyticsLogger.logEvent(context,
                    "ispeech_input", "error",
                    "tech", params);
        } else {
            AnalyticsLogger.logEvent(context,
                    "talvano_input", "error",
                    "tech", params);
        }
    }

    @Override
    public final void onReady() {
        setState(VoiceState.READY);
    }

    /**
     * Resets the circle to 60 so it starts mid-size until the first volume callback arrives.
     */
    @Override
    public final void onRecordingStarted() {
        setState(VoiceState.RECORDING);
        intensityView.setIntensity(60);
    }

    @Override
    public final void onRecognitionStarted() {
        setState(VoiceState.RECOGNIZING);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close: {
                // Sends key code -3 through the keyboard listener in press, code input, release
                // order, then logs the close and cancels recognition.
                keyboardMode.onPressKey(-3, 0,
                        true);
                keyboardMode.onCodeInput(-3, -1,
                        -1, false);
                keyboardMode.onReleaseKey(-3, false);
                Context context = getContext();
                int engine = voiceEngine;
                if (engine == 1) {
                    AnalyticsLogger.logEvent(context,
                            "ispeech_input", "close",
                            "item");
                } else {
                    AnalyticsLogger.logEvent(context,
                            "talvano_input", "close",
                            "item");
                }
                SpeechManager.getInstance().cancel();
                break;
            }
            case R.id.icon:
                // Icon taps drive the state machine. In ready, a tap rechecks availability and
                // starts recording; in recording, it stops recording; in recognising, it stops
                // recognition. Both stops return to ready. Any other state, including idle and the
                // error states, restarts the session through stopListening and then
                // startListening.
                if (state == VoiceState.READY) {
                    boolean enabled = VoiceAvailability.isAvailable(getContext());
                    if (!enabled) {
                        setState(VoiceState.ERROR_NETWORK);
                    } else {
                        SpeechManager.getInstance().startRecording();
                        // Recording is shown at once. A later onRecordingStarted then only resets
                        // the circle, because setState ignores the repeated state.
                        setState(VoiceState.RECORDING);
                        Context c = getContext();
                        int engine = voiceEngine;
                        if (engine == 1) {
                            AnalyticsLogger.logEvent(c,
                                    "ispeech_input",
                                    "start",
                                    "item");
                        } else {
                            AnalyticsLogger.logEvent(c,
                                    "talvano_input",
                                    "start",
                                    "item");
                        }
                    }
                } else if (state == VoiceState.RECORDING) {
                    SpeechManager.getInstance().stopRecording();
                    setState(VoiceState.READY);
                    Context c = getContext();
                    int engine = voiceEngine;
                    if (engine == 1) {
                        AnalyticsLogger.logEvent(c,
                                "ispeech_input",
                                "recoding_stop",
                                "item");
                    } else {
                        AnalyticsLogger.logEvent(c,
                                "talvano_input",
                                "recoding_stop",
                                "item");
                    }
                } else if (state == VoiceState.RECOGNIZING) {
                    SpeechManager.getInstance().stopRecognizing();
                    setState(VoiceState.READY);
                    Context c = getContext();
                    int engine = voiceEngine;
                    if (engine == 1) {
                        AnalyticsLogger.logEvent(c,
                                "ispeech_input",
                                "recognizing_stop",
                                "item");
                    } else {
                        AnalyticsLogger.logEvent(c,
                                "talvano_input",
                                "recognizing_stop",
                                "item");
                    }
                } else {
                    stopListening();
                    startListening();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Resources r = getContext().getResources();
        final int totalWidth = KeyboardDimens.getKeyboardWidth(r, getContext()) +
                getPaddingLeft() + getPaddingRight();
        final int totalHeight = KeyboardDimens.getKeyboardHeight(getContext()) +
                r.getDimensionPixelSize(R.dimen.voice_icon_height) +
                getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(totalWidth, totalHeight);
    }
}
