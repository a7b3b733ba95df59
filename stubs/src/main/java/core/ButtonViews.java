// Stand-in for the Calldorado caller-ID SDK's ButtonViews (the SDK can't be had): only its name is used, as
// the tag of the log lines about the buttons.
package core;

public final class ButtonViews {
    private ButtonViews() {
    }
}
