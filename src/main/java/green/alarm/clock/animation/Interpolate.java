package green.alarm.clock.animation;

import java.awt.Color;

public class Interpolate {

    public static final double DEFAULT_SPEED = 0.42;
	public static final double DEFAULT_FAST_SPEED = 0.60;

    /**
     * Creates a color whose transparency is closer to the target at a certain speed
     */
    public static Color interpolateTransparency(Color current, int target, double speed) {
	int t = interpolate(current.getAlpha(), target, speed);
	return new Color(current.getRed(), current.getGreen(), current.getBlue(), t);
    }

    /**
     * Creates a color closer to the one provided at a certain speed
     */
    public static Color interpolate(Color current, Color target, double speed) {
	if (current != null && target != null) {
	    int r = interpolate(current.getRed(), target.getRed(), speed);
	    int g = interpolate(current.getGreen(), target.getGreen(), speed);
	    int b = interpolate(current.getBlue(), target.getBlue(), speed);
	    int a = interpolate(current.getAlpha(), target.getAlpha(), speed);
	    return new Color(r, g, b, a);
	}
	// Returns null if either color is null.
	return null;
    }

    /**
     * Quick way to calculate a value closer to target at a certain speed
     */
    public static int interpolate(int current, int target, double speed) {
		int delta = target - current;
		if (delta == 0) {
		    return target;
		}
		int toChange = (int) Math.round(delta * speed);
		if (toChange == 0) {
		    toChange = delta < 0 ? -1 : 1;
		}
		return current += toChange;
    }
}
