package green.alarm.clock;

import java.awt.Color;
import java.awt.geom.Arc2D;

/**
 * A coloured band on a clock face from startRadians over extendRadians, drawn in order of zIndex.
 * endTime is when the band's time runs out; mark is the arc last drawn for it.
 */
public class CountdownFromTo {

    public final double startRadians;
    public final double extendRadians;
    public final Color c;
    public final int zIndex;
    public final long endTime;
    public final int type;
    public Arc2D mark;

    public CountdownFromTo(double startRadians, double extendRadians, Color c, int zIndex, long endTime, int type) {
	this.startRadians = startRadians;
	this.extendRadians = extendRadians;
	this.c = c;
	this.zIndex = zIndex;
	this.endTime = endTime;
	this.type = type;
    }
}
