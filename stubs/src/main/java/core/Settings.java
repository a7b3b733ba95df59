// Stand-in for the Calldorado caller-ID SDK's Settings (the SDK can't be had): which parts of its screens
// show. The header and feedback parts show; the ad banner and the advertisement view do not, as no ads
// are served.
package core;

public class Settings {
    public boolean isHeaderEnabled() {
        return true;
    }

    public boolean isFeedbackEnabled() {
        return true;
    }

    public boolean isBannerEnabled() {
        return false;
    }

    public boolean isAdvertisementViewEnabled() {
        return false;
    }
}
