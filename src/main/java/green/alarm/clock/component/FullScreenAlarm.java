package green.alarm.clock.component;
// SKELETON: to be written
public class FullScreenAlarm extends javax.swing.JFrame {
    public javax.swing.JTextArea userText = new javax.swing.JTextArea();
    public green.alarm.clock.CountdownClock countdownClock1 = new green.alarm.clock.CountdownClock();
    public Runnable runner = new Runnable() { public void run() { } };
    public FullScreenAlarm(AbstractAlarm alarm) { }
    public void setNextText() { }
}
