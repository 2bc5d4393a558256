package green.alarm.clock;
// SKELETON: to be written
public class CountdownClock extends javax.swing.JPanel {
    public void setTime(long alarmTime, long totalTime) { }
    public void setOn(boolean on) { }
}
