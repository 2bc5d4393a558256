package green.alarm.clock;
// SKELETON: to be written
public class ClockBackgroundWindow extends javax.swing.JDialog {
    public ClockBackgroundWindow(java.awt.Frame owner, boolean modal, java.awt.Image background) { super(owner, modal); }
    public void setMarker(int marker, java.awt.Color c) { }
}
