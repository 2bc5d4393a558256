/*
 * Describes a time change by identifier, date and time-of-day value.
 */
package green.alarm.clock.event;

import java.util.Date;

public interface TimeChangedEvent
{
    Object getId();

    Date getDate();

    long getTimeOfDay();
}
