/*
 * Listener callback that receives each TimeChangedEvent delivered to it.
 */
package green.alarm.clock.event;

import java.util.EventListener;

public interface TimeChangedEventListener extends EventListener
{
    void timeChanged(TimeChangedEvent event);
}
