package green.alarm.clock.component;

/**
 * The kind of alarm that AbstractAlarm shows interval controls for. Nothing creates one yet.
 */
public abstract class Interval extends AbstractStandardAlarm {

    public Interval(java.util.Date alarmTime, long totalTime) {
	super(alarmTime, totalTime);
    }
}
