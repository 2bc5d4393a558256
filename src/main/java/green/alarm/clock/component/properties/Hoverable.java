/*
 * Declares one setter that turns a component's hovering state on or off.
 */
package green.alarm.clock.component.properties;

public interface Hoverable {

    void setHovering(boolean hover);
}
