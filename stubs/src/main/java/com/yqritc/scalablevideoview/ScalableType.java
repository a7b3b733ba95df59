// Stand-in for ScalableVideoView's ScalableType (com.yqritc:android-scalablevideoview can't be had):
// how the video fills the view.
package com.yqritc.scalablevideoview;

public enum ScalableType {
    FIT_XY
}
