package green.alarm.clock.utility;
// SKELETON: to be written
import green.alarm.clock.component.properties.AComponent;
public class stringParser {
    public static String toString(AComponent c) { return c.getType(); }
}
