/*
 * Declares a selected state that implementations store and report back.
 */
package green.alarm.clock.component.properties;

public interface Selectable {

    void setSelected(boolean selected);

    boolean isSelected();
}
