/*
 * Callback fired with the component whose resize animation has just finished.
 */
package green.alarm.clock.event;

import java.awt.Component;
import java.util.EventListener;

public interface DoneResizingEventListener extends EventListener
{
    void doneResizing(Component animatedComponent);
}
