package quatetia;

/**
 * Reports a boolean state change and whether it is enabled.
 */
public interface ToggleListener {

    void onStateChanged(boolean newState, boolean shouldAnimate);

    boolean isEnabled();
}
