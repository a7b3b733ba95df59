/*
 * Empty CWAdListener callbacks, so a caller can subclass and override only the events it needs.
 */
package com.obtetix.lib.cw.listeners;

public class CWSimpleAdListener implements CWAdListener {
    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdLoadFailed() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdStartLoad(boolean isFromCache) {
    }

    @Override
    public void onAdOpened() {

    }
}
