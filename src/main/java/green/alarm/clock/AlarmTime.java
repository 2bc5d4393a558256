package green.alarm.clock;

import green.alarm.clock.component.properties.AlarmComponent;

import java.util.Date;

/**
 * One armed alarm: the row and the date it goes off.
 */
public class AlarmTime {

    public final AlarmComponent ac;
    public Date date;

    public AlarmTime(AlarmComponent ac, Date date) {
	this.ac = ac;
	this.date = date;
    }
}
