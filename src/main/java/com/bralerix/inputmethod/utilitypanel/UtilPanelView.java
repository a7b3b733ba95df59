/*
 * Text-editing panel for the keyboard. Its buttons move the cursor, toggle a shift-held selection
 * mode, and run cut, copy, paste, delete and select-all on the current input connection of the
 * LatinIME found by unwrapping the view's context. Selection mode is shared state. Entering it
 * records the cursor offset, sends a shift press and swaps the arrow and toggle images. Leaving it
 * collapses the cursor back to that offset and sends the shift release. When the input connection
 * is null, the panel dismisses popupWindow if it is showing instead of acting.
 */
package com.bralerix.inputmethod.utilitypanel;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.latin.LatinIME;

public class UtilPanelView extends LinearLayout implements
        View.OnClickListener, View.OnLongClickListener {

    private ImageButton upButton;
    private ImageButton rightButton;
    private ImageButton leftButton;
    private ImageButton downButton;
    private ImageButton toggleSelectButton;
    private ImageButton selectAllButton;
    private Button cutButton;
    private Button copyButton;
    private Button pasteButton;
    private Button deleteButton;
    private TextView selectionLabel;
    private View overlay;
    private TextView label;
    private ImageView selectIcon;

    private Context context;
    /**
     * Popup hosting the panel; it may be null, so every dismiss first checks for null and whether
     * it is showing.
     */
    PopupWindow popupWindow;

    /**
     * True while selection mode is on. In this mode the arrow moves also send keys at the ends of
     * the text, and clearSelection acts only when this is set.
     */
    private boolean selecting = false;
    /**
     * Cursor offset when selection mode began, measured as the length of all text before the
     * cursor; clearSelection collapses the selection back to it.
     */
    private int savedCursor;
    private Resources resources = getResources();
    private LatinIME inputMethod;

    public UtilPanelView(Context context) {
        this(context, null);
    }

    public UtilPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inputMethod = findInputMethod(context);
        inflate(context, R.layout.utility_panel, this);
        upButton = (ImageButton) findViewById(R.id.ibArrowUp);
        upButton.setOnClickListener(this);
        rightButton = (ImageButton) findViewById(R.id.ibArrowRight);
        rightButton.setOnClickListener(this);
        leftButton = (ImageButton) findViewById(R.id.ibArrowLeft);
        leftButton.setOnClickListener(this);
        downButton = (ImageButton) findViewById(R.id.ibArrowDown);
        downButton.setOnClickListener(this);
        toggleSelectButton = (ImageButton) findViewById(R.id.ibToggleSelect);
        toggleSelectButton.setOnClickListener(this);
        selectAllButton = (ImageButton) findViewById(R.id.ibSelectAll);
        selectAllButton.setOnClickListener(this);
        cutButton = (Button) findViewById(R.id.bCut);
        cutButton.setOnClickListener(this);
        copyButton = (Button) findViewById(R.id.bCopy);
        copyButton.setOnClickListener(this);
        pasteButton = (Button) findViewById(R.id.bPaste);
        pasteButton.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.bDelete);
        deleteButton.setOnClickListener(this);
        selectionLabel = (TextView) findViewById(R.id.selection);
        label = (TextView) findViewById(R.id.label);
        selectIcon = (ImageView) findViewById(R.id.selectIcon);

        overlay = findViewById(R.id.overlay);
        overlay.setOnClickListener(new OverlayClickListener(this));
    }

    /**
     * Walks the chain of wrapped base contexts until it reaches the LatinIME service. Returns null
     * if the chain reaches a non-wrapper context without finding it.
     */
    private static LatinIME findInputMethod(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof LatinIME) {
                return (LatinIME) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Fetches the current connection again on each call. When there is none, the event is dropped
     * and the popup is dismissed.
     */
    private void sendKeyEvent2(KeyEvent event) {
        if (inputMethod.getCurrentInputConnection() != null) {
            inputMethod.getCurrentInputConnection().sendKeyEvent(event);
        } else {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    private void sendUpKey() {
        sendKeyEvent2(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
    }
    private void sendDownKey() {
        sendKeyEvent2(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
    }

    /**
     * Bound to the left arrow button. It reads one character before the cursor and sends DPAD_LEFT
     * only when that character exists or selection mode is on. At the start of the text with no
     * selection, or when the read returns null, nothing is sent.
     */
    private void moveRight() {
        CharSequence before = inputMethod.getCurrentInputConnection().getTextBeforeCursor(1, 0);
        if (before != null && (before.length() != 0 || selecting)) {
            sendKeyEvent2(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        }
    }

    /**
     * Mirror of moveRight, bound to the right arrow button. It checks one character after the
     * cursor and sends DPAD_RIGHT under the same conditions, so at the end of the text it does
     * nothing outside selection mode.
     */
    private void moveLeft() {
        if (inputMethod.getCurrentInputConnection().getTextAfterCursor(1, 0) != null
                && (inputMethod.getCurrentInputConnection().getTextAfterCursor(1, 0).length() != 0 || selecting)) {
            sendKeyEvent2(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
    }

    /**
     * Leaves selection mode: restores the normal images and label colour, then, if a connection
     * exists, collapses the selection to savedCursor before releasing shift. For example, a
     * selection started at offset 5 and extended to 9 ends with the cursor at 5.
     */
    private void clearSelection()
    {
        if (selecting)
        {
            selecting = false;
            toggleSelectButton.setImageResource(R.drawable.custom_button);
            leftButton.setImageResource(R.drawable.nav_arrow_left);
            upButton.setImageResource(R.drawable.nav_arrow_up);
            rightButton.setImageResource(R.drawable.nav_arrow_right);
            downButton.setImageResource(R.drawable.nav_arrow_down);
            toggleSelectButton.setBackgroundResource(R.drawable.normal_background);
            leftButton.setBackgroundResource(R.drawable.normal_background);
            upButton.setBackgroundResource(R.drawable.normal_background);
            rightButton.setBackgroundResource(R.drawable.normal_background);
            downButton.setBackgroundResource(R.drawable.normal_background);
            selectionLabel.setTextColor(resources.getColor(R.color.holo_blue_dark_transparent));
            selectIcon.setImageResource(R.drawable.text_select_handle_right_holo_dark);
            final InputConnection ic = inputMethod.getCurrentInputConnection();
            if (ic == null) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } else {
                inputMethod.getCurrentInputConnection().setSelection(savedCursor, savedCursor);
                sendKeyEvent2(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
            }
        }
    }

    /**
     * Enters or leaves selection mode. Entering reads all text before the cursor; if that read is
     * null, it returns without changing any state. Otherwise it saves the offset, switches to the
     * selected images and sends a shift key-down, which stays held until clearSelection sends the
     * release.
     */
    private void toggleSelection()
    {
        if (inputMethod.getCurrentInputConnection() == null) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else {
            if (!selecting)
            {
                CharSequence before = inputMethod.getCurrentInputConnection()
                        .getTextBeforeCursor(Integer.MAX_VALUE, 0);

                if (before == null) return;
                savedCursor = before.length();

                selecting = true;
                toggleSelectButton.setImageResource(R.drawable.selected_custom_button);
                leftButton.setImageResource(R.drawable.selected_arrow_left);
                upButton.setImageResource(R.drawable.selected_arrow_up);
                rightButton.setImageResource(R.drawable.selected_arrow_right);
                downButton.setImageResource(R.drawable.selected_arrow_down);
                toggleSelectButton.setBackgroundResource(R.drawable.selected_normal_background);
                leftButton.setBackgroundResource(R.drawable.selected_normal_background);
                upButton.setBackgroundResource(R.drawable.selected_normal_background);
                rightButton.setBackgroundResource(R.drawable.selected_normal_background);
                downButton.setBackgroundResource(R.drawable.selected_normal_background);
                selectionLabel.setTextColor(resources.getColor(R.color.holo_red_dark_transparent));
                selectIcon.setImageResource(R.drawable.text_select_handle_left_holo_dark);
                sendKeyEvent2(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
            } else {
                clearSelection();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Guard for every button: with no connection, the popup is dismissed and nothing runs, so
        // the cases below use the connection without their own null check.
        if (inputMethod.getCurrentInputConnection() == null) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            return;
        }

        switch (v.getId()) {
            case R.id.ibArrowUp:
                sendUpKey();
                break;
            case R.id.ibArrowDown:
                sendDownKey();
                break;
            case R.id.ibArrowLeft:
                moveRight();
                break;
            case R.id.ibArrowRight:
                moveLeft();
                break;
            case R.id.ibToggleSelect:
                toggleSelection();
                break;
            case R.id.bDelete:
                // Delete sends DEL first; clearSelection then collapses back to savedCursor if
                // selection mode was on.
                sendKeyEvent2(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                clearSelection();
                break;
            case R.id.bCopy:
                // Copy and cut act only when the editor reports selected text. With none, no toast
                // is shown and selection mode stays on.
                if (inputMethod.getCurrentInputConnection().getSelectedText(0) != null) {
                    inputMethod.getCurrentInputConnection().performContextMenuAction(android.R.id.copy);
                    Toast.makeText(inputMethod, resources.getString(R.string.text_copied),
                            Toast.LENGTH_SHORT).show();
                    clearSelection();
                }
                break;
            case R.id.bCut:
                if (inputMethod.getCurrentInputConnection().getSelectedText(0) != null) {
                    inputMethod.getCurrentInputConnection().performContextMenuAction(android.R.id.cut);
                    Toast.makeText(inputMethod, resources.getString(R.string.text_cut),
                            Toast.LENGTH_SHORT).show();
                    clearSelection();
                }
                break;
            case R.id.bPaste:
                // Paste runs with no check for a clip and then leaves selection mode.
                inputMethod.getCurrentInputConnection().performContextMenuAction(android.R.id.paste);
                clearSelection();
                break;
            case R.id.ibSelectAll:
                // Select-all first collapses the cursor to the start, waits 200 ms on this thread,
                // then asks the editor to select everything. Selection mode is entered afterwards
                // only if it was off, and toggleSelection then records savedCursor from the cursor
                // position at that moment.
                inputMethod.getCurrentInputConnection().setSelection(0, 0);
                try {
                    Thread.sleep(200);
                    inputMethod.getCurrentInputConnection().performContextMenuAction(android.R.id.selectAll);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!selecting) {
                    toggleSelection();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Repeats the single-step moves of onClick. Returning false leaves the long press
        // unconsumed, so the framework still delivers the normal click on release.
        switch (v.getId()) {
            case R.id.ibArrowUp:
                sendUpKey();
                break;
            case R.id.ibArrowDown:
                sendDownKey();
                break;
            case R.id.ibArrowLeft:
                moveRight();
                break;
            case R.id.ibArrowRight:
                moveLeft();
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
