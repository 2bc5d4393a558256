package green.alarm.clock.component.properties;

/**
 * A row that can be dragged to another place in the list.
 */
public interface Movable {

    /**
     * Shows or hides the line marking where a dragged row would be dropped.
     */
    void paintDragMarker(boolean paint);
}
