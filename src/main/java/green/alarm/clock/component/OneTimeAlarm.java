package green.alarm.clock.component;

import green.alarm.clock.utility.stringParser;

import java.util.Date;

/**
 * Standard alarm that goes off once, at the date and time chosen in the creation dialog.
 */
public class OneTimeAlarm extends AbstractStandardAlarm {

    public OneTimeAlarm(Date alarmTime, long totalTime) {
        super(alarmTime, totalTime);
    }

    @Override
    public String getType() {
        return _getType();
    }

    public static String _getType() {
        return "OneTimeAlarm";
    }

    @Override
    public String toString() {
        return stringParser.toString(this);
    }

}
