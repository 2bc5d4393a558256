package green.alarm.clock;
// SKELETON: to be written
import java.awt.Color;
import java.util.Comparator;
import java.util.Date;
public class AnalogStopwatch extends javax.swing.JPanel {
    public static final Comparator<CountdownFromTo> comparator = new Comparator<CountdownFromTo>() {
        @Override public int compare(CountdownFromTo a, CountdownFromTo b) { return Integer.compare(a.zIndex, b.zIndex); }
    };
    public long getTotalTime(Date d) { return 0; }
    public void initIfNeeded() { }
    public void unregisterListeners() { }
    public void shutdown() { }
    public void addRepaintListener(Runnable r) { }
    public void start(Date d) { }
    public void stop(Date d) { }
    public void setTotalTime(long totalTime, Date startOfCurrentSession) { }
    public Date getStartOfCurrentSession() { return null; }
    public void clearMarkers() { }
    public void clearMarkers(int zIndex) { }
    public void setCountdownFromAndTo(long start, long extend, Color c, int zIndex, int type) { }
    public void paintNow() { }
    public void clear() { }
}
