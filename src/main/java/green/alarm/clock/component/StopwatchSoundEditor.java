package green.alarm.clock.component;
// SKELETON: to be written
import java.util.List;
public class StopwatchSoundEditor extends javax.swing.JDialog {
    public boolean wasDonePressed;
    private final List<StopwatchSoundEvent> events;
    public StopwatchSoundEditor(java.awt.Frame owner, boolean modal, List<StopwatchSoundEvent> events) { super(owner, modal); this.events = events; }
    public List<StopwatchSoundEvent> getStopwatchSoundEvents() { return events; }
}
