package green.alarm.clock.component.properties;

/**
 * A row of the main window's list that can be saved and restored.
 */
public interface AComponent {

    /**
     * @return the name that stringParser writes first, to know which row to build again
     */
    String getType();

    void unregisterListeners();
}
