/*
 * Small rounding helpers that return int or long values.
 */
package green.alarm.clock.utility;

public class SimpleMath {

    public static int floor(double d) {
        return (int) Math.floor(d);
    }

    public static int roof(double d) {
        int i = (int) d;
        double r = d - i;
        // Truncation moves a negative fraction up already: roof(-1.5) is -1.
        if (r <= 0.0) {
            return i;
        } else {
            return i + 1;
        }
    }

    /**
     * Rounds half up to a multiple of nearest: (1234, 100) gives 1200 and (1250, 100) gives 1300;
     * nearest 0 throws ArithmeticException.
     */
    public static long roundToNearest(long value, long nearest) {
        long r = value % nearest;
        value -= r;
        if (r >= nearest / 2) {
            value += nearest;

        }
        return value;
    }
}
