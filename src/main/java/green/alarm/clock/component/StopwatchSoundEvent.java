package green.alarm.clock.component;

import java.io.File;

/**
 * One sound a running stopwatch plays: its type ("Interval", "Passing fastest", ...), the time it was
 * set to, the stopwatch time it plays at next, its period and how often it has played.
 */
public class StopwatchSoundEvent {

    public String type;
    public long originalTime;
    public long nextTime;
    public long period;
    public File soundFile;
    public int count;

    public StopwatchSoundEvent(String type, long time, File soundFile) {
	this.type = type;
	this.originalTime = time;
	this.nextTime = time;
	this.period = time;
	this.soundFile = soundFile;
    }
}
