package green.alarm.clock.creation;
// SKELETON: to be written
import java.util.Date;
public class AlarmTimePanel extends javax.swing.JPanel {
    public green.alarm.clock.AnalogClock analogClock1 = new green.alarm.clock.AnalogClock();
    public boolean isReady() { return false; }
    public void addReadyStatusListener(ReadyStatusListener l) { }
    public int minHeight() { return 0; }
    public void shutdown() { }
    public void unregisterListeners() { }
    public boolean isRecurring() { return false; }
    public boolean[] getDays() { return new boolean[8]; }
    public long getTimeOfDay() { return 0; }
    public Date getTime() { return new Date(); }
}
