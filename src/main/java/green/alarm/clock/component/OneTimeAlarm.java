package green.alarm.clock.component;
// SKELETON: to be written
public class OneTimeAlarm extends AbstractStandardAlarm {
    public OneTimeAlarm(java.util.Date alarmTime, long totalTime) { super(alarmTime, totalTime); }
    @Override public String getType() { return "OneTimeAlarm"; }
}
