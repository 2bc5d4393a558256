package green.alarm.clock.creation;
// SKELETON: to be written
public class TextPanel extends javax.swing.JPanel {
    public static boolean isWindowsVistaOrNewer() { return false; }
    public boolean getWakeComputerFromSleepSelected() { return false; }
    public boolean getControlVolume() { return false; }
    public int getVolume() { return 0; }
    public String getAlarmText() { return ""; }
}
