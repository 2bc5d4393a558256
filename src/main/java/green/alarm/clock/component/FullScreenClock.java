package green.alarm.clock.component;
// SKELETON: to be written
public class FullScreenClock extends javax.swing.JFrame {
    public green.alarm.clock.AnalogClock analogClock1 = new green.alarm.clock.AnalogClock();
    public FullScreenClock(Clock clock) { }
}
