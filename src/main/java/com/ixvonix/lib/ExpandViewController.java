package com.ixvonix.lib;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.suggestions.expand.TouchDownView;

/**
 * The expand panel over the keyboard: shown on expand, folded to the strip's handle by a tap on
 * its bar or a drag down, and closed when a new text field starts.
 */
public class ExpandViewController implements ExpandController, TouchDownView.SlideListener {

    public enum State {
        expand, active, unActive, close
    }

    public interface StateListener {
        void onStateChanged(State state);
    }

    private final TouchDownView view;
    private StateListener stateListener;
    private State state = State.close;
    private EditorInfo editorInfo;

    public ExpandViewController(TouchDownView view) {
        this.view = view;
        if (view != null) {
            view.setOnSlideListener(this);
        }
    }

    @Override
    public void setEditorInfo(EditorInfo editorInfo) {
        boolean newField = this.editorInfo == null || editorInfo == null
                || this.editorInfo.fieldId != editorInfo.fieldId
                || this.editorInfo.packageName == null
                || !this.editorInfo.packageName.equals(editorInfo.packageName);
        this.editorInfo = editorInfo;
        if (newField) {
            collapse(false);
        }
    }

    @Override
    public void setExpandState(boolean animate, ExpandState trigger) {
        if (view == null) {
            return;
        }
        view.setTranslationY(0);
        view.setVisibility(View.VISIBLE);
        changeState(State.expand);
    }

    @Override
    public void collapse(boolean animate) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        if (state != State.close) {
            changeState(State.close);
        }
    }

    @Override
    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void onBarClicked() {
        fold();
    }

    @Override
    public void onSlideRelease() {
    }

    @Override
    public void onDragDismiss() {
        fold();
    }

    /** Hides the panel; the strip's handle stays, and a swipe up on the strip brings it back. */
    private void fold() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        changeState(State.active);
    }

    private void changeState(State newState) {
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(newState);
        }
    }
}
