package green.alarm.clock.component;
// SKELETON: to be written
public class ResetCountdownDialog extends javax.swing.JDialog {
    public green.alarm.clock.creation.CountdownTimePanel countdownTimePanel1 = new green.alarm.clock.creation.CountdownTimePanel();
    public ResetCountdownDialog(java.awt.Frame owner, boolean modal) { super(owner, modal); }
    public void setText(String s) { }
    public boolean confirmed() { return false; }
}
