/*
 * Callback told whenever a part's ready status changes.
 */
package green.alarm.clock.creation;

import java.util.EventListener;

public interface ReadyStatusListener extends EventListener {

    void readyStatusChanged(boolean readyStatus);
}
