package green.alarm.clock.component;

import java.io.File;

/**
 * One sound a running stopwatch plays: its type ("Interval", "Passing fastest", ...), the time it was
 * set to, the stopwatch time it plays at next, its period and how often it has played.
 * An Interval plays every period from the start; the other types wait at Long.MAX_VALUE until a
 * split sets their time from the fastest or slowest lap (period is the time before it).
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
	this.originalTime = "Interval".equals(type) ? time : Long.MAX_VALUE;
	this.nextTime = originalTime;
	this.period = time;
	this.soundFile = soundFile;
    }
}
