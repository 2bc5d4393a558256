package green.alarm.clock.component.properties;

/**
 * A component whose height ListAnimator moves between minHeight() and maxHeight().
 */
public interface Animateable {

    void beforeAnimation(boolean increasingSize);

    void afterAnimation(boolean increasingSize);

    int minHeight();

    int maxHeight();

    void setLarge(boolean large);

    boolean isLarge();

    boolean getForceLargeWindow();

    void setForceLargeWindow(boolean force);
}
