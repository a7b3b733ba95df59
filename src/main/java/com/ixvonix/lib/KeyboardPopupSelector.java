/*
 * A popup panel for editing the focused text. Arrow buttons send DPAD keycodes, a selector toggles
 * between moving the cursor and selecting, and four buttons cut or select all, copy, paste and
 * delete. Clicks are routed through onClick. A long-press on an arrow starts ArrowRepeater, and
 * one on delete starts deleteRunnable; both re-post themselves on the application handler until
 * onTouch sees the finger lift. After each handled click, a posted updateButtonStates refreshes
 * the cut label and icon and the enabled states from the current selection and clipboard.
 * Instances come only from create, which inflates the layout before setupViews wires it.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.ikeyboard.theme.petal.R;
import com.bralerix.application.IMEApplication;

/**
 * Popup panel with four arrow keys, a select toggle, and cut/select-all, copy, paste and delete
 * buttons. All of them act on the connection from LatinIME.imeHelper.getInputConnection(). When
 * LatinIME.imeHelper or that connection is null, every action quietly does nothing.
 */
public class KeyboardPopupSelector extends ViewWrapper implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    /**
     * The repeat interval in ms for left and right; up and down repeat every 300 ms instead.
     */
    private static final long DELAY_MS = 200L;
    /**
     * The copy button is tinted colorSelect after a copy and back to colorDark after a paste. Both
     * colors are read once, in setupViews.
     */
    protected int colorDark;
    protected int colorSelect;
    /**
     * Holds the buttons for top, bottom, left and right, at indexes 0 to 3. onClick and
     * onLongClick match on these indexes, so the order must stay in step with setupViews.
     */
    private View[] arrowViews;
    private View containerCutAll;
    private View containerPaste;
    private View containerCopy;
    private View containerDelete;
    private Context context;
    private ImageView cutIcon;
    private TextView cutLabel;
    private ImageView copyIcon;
    private TextView copyLabel;
    private TextView selectorView;
    private Handler handler;
    /**
     * Repeats delete while the key is held. Each run first removes any queued copy of itself, so
     * only one is ever pending. It then passes KEYCODE_DEL to LatinIME.imeHelper.sendKeyCode and
     * re-posts itself every 100 ms. It stops only when onTouch removes it on ACTION_UP/ACTION_CANCEL, or once
     * LatinIME.imeHelper is null.
     */
    private Runnable deleteRunnable = new Runnable() {
        @Override
        public void run() {
            IMEApplication.getInstance().getHandler().removeCallbacks(this);
            if (LatinIME.imeHelper != null) {
                LatinIME.imeHelper.sendKeyCode(KeyEvent.KEYCODE_DEL);
                IMEApplication.getInstance().getHandler().postDelayed(this, 100);
            }
        }
    };
    /**
     * Starts in dir, which is cursor-moving mode. updateSelectorBackground picks the selector
     * drawable from this field.
     */
    private KeyboardPopupSelector.PanelMode mode = KeyboardPopupSelector.PanelMode.dir;
    private KeyboardPopupSelector.ArrowRepeater arrowRepeater = new KeyboardPopupSelector.ArrowRepeater();
    private KeyboardPopupSelector(Context context, View view) {
        super(view);
        this.context = context;
        // context must be assigned before setupViews, which reads colors and resources through it.
        this.setupViews();
    }

    @Override
    public boolean onLongClick(View view) {
        if (view == this.containerDelete) {
            // Delete repeats at once: the first deletion happens now, then one every 100 ms.
            this.deleteRunnable.run();
        } else {
            KeyboardPopupSelector.Direction direction;
            if (this.arrowViews[0] == view) {
                direction = KeyboardPopupSelector.Direction.top;
            } else if (this.arrowViews[1] == view) {
                direction = KeyboardPopupSelector.Direction.bottom;
            } else if (this.arrowViews[2] == view) {
                direction = KeyboardPopupSelector.Direction.left;
            } else {
                if (this.arrowViews[3] != view) {
                    // Any other view is consumed with no action.
                    return true;
                }

                direction = KeyboardPopupSelector.Direction.right;
            }

            if (this.arrowRepeater == null) {
                this.arrowRepeater = new KeyboardPopupSelector.ArrowRepeater();
            }

            // Arrows start repeating only after repeatDelay. Returning true consumes the
            // long-press, so the view does not also deliver a click.
            this.arrowRepeater.setDirection(direction);
        }

        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Lifting or cancelling stops the repeat for the touched view. Returning false leaves
        // click and long-click detection to the view.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (view == this.containerDelete) {
                IMEApplication.getInstance().getHandler().removeCallbacks(this.deleteRunnable);
            } else {
                // A null direction does not remove the pending run; that run sees null, clears its
                // repeating flag and does not post again.
                this.arrowRepeater.setDirection((KeyboardPopupSelector.Direction) null);
            }
        }

        return false;
    }

    public static KeyboardPopupSelector create(Context context) {
        View view = View.inflate(context, R.layout.popup_selector, null);
        return new KeyboardPopupSelector(context, view);
    }

    private void updateButtonStates() {
        InputConnection connection = this.getInputConnection();
        if (connection != null) {
            // Any non-empty selection counts. The result is stored as the cut button's tag, which
            // onClick reads to choose cut or select all.
            boolean hasSelection = !TextUtils.isEmpty(connection.getSelectedText(0));
            boolean hasClip = ClipboardHelper.getInstance().hasClip();
            this.containerCutAll.setTag(hasSelection);
            if (hasSelection) {
                this.cutLabel.setText(R.string.util_panel_cut_btn_txt);
                this.cutIcon.setImageResource(R.drawable.menu_selector_cut);
            } else {
                this.cutLabel.setText(R.string.util_panel_select__all_btn_txt);
                this.cutIcon.setImageResource(R.drawable.menu_selector_all);
            }

            this.containerCopy.setEnabled(hasSelection);
            this.containerPaste.setEnabled(hasClip);
            // Delete stays enabled when nothing is selected, as long as at least one character
            // lies before the cursor.
            this.containerDelete.setEnabled(hasSelection || !TextUtils.isEmpty(connection.getTextBeforeCursor(1, 0)));
        }

    }

    private void setupViews() {
        this.handler = IMEApplication.getInstance().getHandler();
        View root = this.getView();
        this.selectorView = (TextView) root.findViewById(R.id.tv_selector);
        this.arrowViews = new View[]{root.findViewById(R.id.iv_top), root.findViewById(R.id.iv_bottom), root.findViewById(R.id.iv_left), root.findViewById(R.id.iv_right)};
        this.selectorView.setOnClickListener(this);
        View[] arrows = this.arrowViews;
        int count = arrows.length;

        for (int index = 0; index < count; ++index) {
            View arrow = arrows[index];
            arrow.setOnClickListener(this);
            arrow.setOnLongClickListener(this);
            // Only the arrows and delete get a touch listener, because only their repeats need
            // stopping on release.
            arrow.setOnTouchListener(this);
            arrow.setBackgroundDrawable(RippleDrawables.create(
                    0, context.getResources().getColor(R.color.fab_label_background), context.getResources().getColor(R.color.ripple), -1));
        }

        this.containerCutAll = root.findViewById(R.id.container1);
        this.containerCopy = root.findViewById(R.id.container2);
        this.containerPaste = root.findViewById(R.id.container3);
        this.containerDelete = root.findViewById(R.id.container4);
        this.colorDark = ContextCompat.getColor(this.context, R.color.settings_color_dark);
        this.colorSelect = ContextCompat.getColor(this.context, R.color.settings_color_select);
        this.cutIcon = (ImageView) root.findViewById(R.id.iv_btn_1);
        this.cutLabel = (TextView) root.findViewById(R.id.tv_name_1);
        this.copyIcon = (ImageView) root.findViewById(R.id.iv_btn_3);
        this.copyLabel = (TextView) root.findViewById(R.id.tv_name_3);
        this.cutIcon.setColorFilter(this.colorDark);
        this.copyIcon.setColorFilter(this.colorDark);
        ((ImageView) root.findViewById(R.id.iv_btn_2)).setColorFilter(this.colorDark);
        ((ImageView) root.findViewById(R.id.iv_btn_4)).setColorFilter(this.colorDark);
        this.containerDelete.setOnClickListener(this);
        this.containerDelete.setOnTouchListener(this);
        this.containerCutAll.setOnClickListener(this);
        this.containerCopy.setOnClickListener(this);
        this.containerPaste.setOnClickListener(this);

        this.containerCutAll.setBackground(RippleDrawables.create(
                0, ContextCompat.getColor(this.context, R.color.fab_label_background), ContextCompat.getColor(this.context, R.color.ripple), -1));
        this.containerCopy.setBackground(RippleDrawables.create(
                0, ContextCompat.getColor(this.context, R.color.fab_label_background), ContextCompat.getColor(this.context, R.color.ripple), -1));
        this.containerPaste.setBackground(RippleDrawables.create(
                0, ContextCompat.getColor(this.context, R.color.fab_label_background), ContextCompat.getColor(this.context, R.color.ripple), -1));
        this.containerDelete.setBackground(RippleDrawables.create(
                0, ContextCompat.getColor(this.context, R.color.fab_label_background), ContextCompat.getColor(this.context, R.color.ripple), -1));
        // Runs last so the first display already matches the mode and the current connection.
        this.updateSelectorBackground();
        this.updateButtonStates();
    }

    private void updateSelectorBackground() {
        if (this.mode == KeyboardPopupSelector.PanelMode.dir) {
            this.selectorView.setBackgroundResource(R.drawable.popup_selector_bg);
        } else {
            this.selectorView.setBackgroundResource(R.drawable.popup_selector_selected_bg);
        }

    }

    @Override
    public void onClick(View view) {
        if (this.selectorView == view) {
            // The mode is changed before enterSelectMode runs, so that call takes its key-down
            // branch.
            if (this.mode == KeyboardPopupSelector.PanelMode.dir) {
                this.mode = KeyboardPopupSelector.PanelMode.select;
                this.enterSelectMode();
            } else {
                this.mode = KeyboardPopupSelector.PanelMode.dir;
                this.exitSelectMode();
            }

            this.updateSelectorBackground();
        } else if (this.arrowViews[0] == view) {
            this.moveCursor(KeyboardPopupSelector.Direction.top);
        } else if (this.arrowViews[1] == view) {
            this.moveCursor(KeyboardPopupSelector.Direction.bottom);
        } else if (this.arrowViews[2] == view) {
            this.moveCursor(KeyboardPopupSelector.Direction.left);
        } else if (this.arrowViews[3] == view) {
            this.moveCursor(KeyboardPopupSelector.Direction.right);
        } else if (this.containerCutAll == view) {
            InputConnection connection = this.getInputConnection();
            if (connection == null) {
                return;
            }

            // The tag was set by updateButtonStates; a tag that is missing or false falls through
            // to select all.
            if (Boolean.TRUE.equals(this.containerCutAll.getTag())) {
                EventReporter.EventExtras extras = EventReporter.newExtras();
                extras.put("extra", "cut");
                AnalyticsLogger.reportEvent(this.context, "keyboard_menu", "selector", "item", extras);
                connection.performContextMenuAction(android.R.id.cut);
            } else {
                EventReporter.EventExtras extras = EventReporter.newExtras();
                extras.put("extra", "selectAll");
                AnalyticsLogger.reportEvent(this.context, "keyboard_menu", "selector", "item", extras);
                connection.performContextMenuAction(android.R.id.selectAll);
            }

            // Both cut and select all end selection mode.
            this.exitSelectMode();
        } else if (this.containerCopy == view) {
            InputConnection connection = this.getInputConnection();
            // Copy with no selection returns early and skips the refresh posted at the end of this
            // method.
            if (connection == null || TextUtils.isEmpty(connection.getSelectedText(0))) {
                return;
            }

            connection.performContextMenuAction(android.R.id.copy);
            this.exitSelectMode();
            this.copyIcon.setColorFilter(this.colorSelect);
            this.copyLabel.setTextColor(this.colorSelect);
            EventReporter.EventExtras extras = EventReporter.newExtras();
            extras.put("extra", "copy");
            AnalyticsLogger.reportEvent(this.context, "keyboard_menu", "selector", "item", extras);
        } else if (this.containerPaste == view) {
            InputConnection connection = this.getInputConnection();
            if (connection == null) {
                return;
            }

            connection.performContextMenuAction(android.R.id.paste);
            this.exitSelectMode();
            // Paste resets the copy tint that a copy set to colorSelect.
            this.copyIcon.setColorFilter(this.colorDark);
            this.copyLabel.setTextColor(this.colorDark);
            EventReporter.EventExtras extras = EventReporter.newExtras();
            extras.put("extra", "paste");
            AnalyticsLogger.reportEvent(this.context, "keyboard_menu", "selector", "item", extras);
        } else if (this.containerDelete == view) {
            if (LatinIME.imeHelper != null) {
                LatinIME.imeHelper.sendKeyCode(KeyEvent.KEYCODE_DEL);
                EventReporter.EventExtras extras = EventReporter.newExtras();
                extras.put("extra", "delete");
                AnalyticsLogger.reportEvent(this.context, "keyboard_menu", "selector", "item", extras);
            }
        }

        // Posted instead of run inline, so the refresh runs on a later handler turn, after this
        // click's actions have been sent.
        IMEApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                KeyboardPopupSelector.this.updateButtonStates();
            }
        });
    }

    private InputConnection getInputConnection() {
        return LatinIME.imeHelper != null ? LatinIME.imeHelper.getInputConnection() : null;
    }

    private void sendKeyEvent(KeyEvent event) {
        if (this.getInputConnection() != null) {
            this.getInputConnection().sendKeyEvent(event);
        }

    }

    private void exitSelectMode() {
        if (this.getInputConnection() != null) {
            // Sends a key-up (action 1) for keycode 59 and returns to dir mode. With no
            // connection, nothing changes, including mode.
            this.sendKeyEvent(new KeyEvent(1, 59));
            this.mode = KeyboardPopupSelector.PanelMode.dir;
            this.updateSelectorBackground();
        }

    }

    private void enterSelectMode() {
        if (this.getInputConnection() != null) {
            // Called with mode still dir, this leaves selection instead. Only mode select sends
            // the key-down (action 0) for keycode 59.
            if (this.mode != KeyboardPopupSelector.PanelMode.select) {
                this.exitSelectMode();
            } else {
                this.sendKeyEvent(new KeyEvent(0, 59));
            }
        }

    }

    /**
     * A null direction or a missing connection does nothing. Each call passes exactly one DPAD
     * keycode to LatinIME.imeHelper.sendKeyCode.
     */
    private void moveCursor(KeyboardPopupSelector.Direction direction) {
        if (this.getInputConnection() != null && LatinIME.imeHelper != null && direction != null) {
            if (direction == KeyboardPopupSelector.Direction.top) {
                LatinIME.imeHelper.sendKeyCode(KeyEvent.KEYCODE_DPAD_UP);
            } else if (direction == KeyboardPopupSelector.Direction.bottom) {
                LatinIME.imeHelper.sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
            } else if (direction == KeyboardPopupSelector.Direction.left) {
                LatinIME.imeHelper.sendKeyCode(KeyEvent.KEYCODE_DPAD_LEFT);
            } else if (direction == KeyboardPopupSelector.Direction.right) {
                LatinIME.imeHelper.sendKeyCode(KeyEvent.KEYCODE_DPAD_RIGHT);
            }
        }

    }

    static enum Direction {
        top,
        bottom,
        left,
        right;

        private Direction() {}
    }

    static enum PanelMode {
        select,
        dir;

        private PanelMode() {}
    }

    /**
     * Moves the cursor repeatedly while an arrow is held. The repeating flag keeps at most one run
     * scheduled from setDirection.
     */
    class ArrowRepeater implements Runnable {
        KeyboardPopupSelector.Direction direction = null;
        long repeatDelay = DELAY_MS;
        private boolean repeating = false;

        private ArrowRepeater() {
        }

        @Override
        public void run() {
            // Drops queued copies of this run first. A null direction ends the cycle and clears
            // repeating, so a later setDirection can post again.
            KeyboardPopupSelector.this.handler.removeCallbacks(this);
            if (this.direction == null) {
                this.repeating = false;
            } else {
                // The move happens before the re-post, so each run moves once and the next move
                // comes one repeatDelay later.
                this.moveCursorRepeatedly();
                this.repeating = true;
                KeyboardPopupSelector.this.handler.postDelayed(this, this.repeatDelay);
            }
        }

        private void moveCursorRepeatedly() {
            if (this.direction != null) {
                KeyboardPopupSelector.this.moveCursor(this.direction);
                KeyboardPopupSelector.this.updateButtonStates();
            }
        }

        /**
         * Left or right sets 200 ms, and top or bottom sets 300 ms; null keeps the old delay.
         * Example: a long-press on left posts a run 200 ms later, which moves left and then
         * repeats every 200 ms. On release, the direction becomes null and the next run stops the
         * cycle.
         */
        public void setDirection(KeyboardPopupSelector.Direction direction) {
            if (this.direction != direction) {
                this.direction = direction;
                if (this.direction != KeyboardPopupSelector.Direction.right && this.direction != KeyboardPopupSelector.Direction.left) {
                    if (this.direction == KeyboardPopupSelector.Direction.top || this.direction == KeyboardPopupSelector.Direction.bottom) {
                        this.repeatDelay = 300L;
                    }
                } else {
                    this.repeatDelay = DELAY_MS;
                }
            }

            // Changing direction while runs are already scheduled only swaps the direction and
            // delay; the running cycle picks them up on its next run.
            if (this.direction != null && !this.repeating) {
                this.repeating = true;
                KeyboardPopupSelector.this.handler.postDelayed(KeyboardPopupSelector.this.arrowRepeater, this.repeatDelay);
            }

        }
    }
}
