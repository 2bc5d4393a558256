package green.alarm.clock.component;

/**
 * Told when an alarm row is switched on or off; source is the control that did it, or null.
 */
public interface OnOffListener {

    void onOffStatusChanged(boolean on, Object source);
}
