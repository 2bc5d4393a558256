package green.alarm.clock.animation;

import green.alarm.clock.component.properties.Animateable;
import green.alarm.clock.component.properties.Selectable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Moves the heights of the rows of a list towards their targets, a step each animation frame.
 * A row's height is its preferred, minimum and maximum height, so a BoxLayout gives it exactly
 * that much room.
 */
public class ListAnimator {

    private static final Map<Component, Integer> targets = new HashMap<>();
    private static final Map<Component, Boolean> increasing = new HashMap<>();
    private static boolean running;

    private static final Runnable animator = new Runnable() {
	@Override
	public void run() {
	    for (Component c : targets.keySet().toArray(new Component[0])) {
		int target = targets.get(c);
		int height = Interpolate.interpolate(c.getPreferredSize().height, target, Interpolate.DEFAULT_SPEED);
		applyHeight(c, height);
		if (height == target) {
		    targets.remove(c);
		    if (c instanceof Animateable) {
			((Animateable) c).afterAnimation(increasing.remove(c));
		    }
		}
	    }
	    if (targets.isEmpty()) {
		running = false;
		CustomAnimation.remove(this);
	    }
	}
    };

    /**
     * Animates c towards height. Call it on the Swing thread.
     */
    public static void setHeight(Component c, int height) {
	targets.put(c, height);
	boolean up = height > c.getPreferredSize().height;
	if (!Boolean.valueOf(up).equals(increasing.put(c, up)) && c instanceof Animateable) {
	    ((Animateable) c).beforeAnimation(up);
	}
	if (c instanceof Animateable) {
	    ((Animateable) c).setLarge(height == ((Animateable) c).maxHeight());
	}
	if (!running) {
	    running = true;
	    CustomAnimation.add(animator);
	}
    }

    public static void setHeightInstantly(Component c, int height) {
	targets.remove(c);
	increasing.remove(c);
	if (c instanceof Animateable) {
	    ((Animateable) c).setLarge(height == ((Animateable) c).maxHeight());
	}
	applyHeight(c, height);
    }

    /**
     * Selects c among the rows of container: the other Selectable rows are deselected and shrink to
     * their minimum, c grows to its maximum. A null c deselects all.
     */
    public static void selectComponent(Component c, JPanel container) {
	for (Component row : container.getComponents()) {
	    if (row instanceof Selectable) {
		((Selectable) row).setSelected(row == c);
	    }
	    if (row instanceof Animateable) {
		Animateable a = (Animateable) row;
		setHeight(row, row == c ? a.maxHeight() : a.minHeight());
	    }
	}
    }

    private static void applyHeight(Component c, int height) {
	Dimension preferred = c.getPreferredSize();
	c.setPreferredSize(new Dimension(preferred.width, height));
	c.setMinimumSize(new Dimension(c.getMinimumSize().width, height));
	c.setMaximumSize(new Dimension(c.getMaximumSize().width, height));
	Container parent = c.getParent();
	if (parent instanceof JComponent) {
	    ((JComponent) parent).revalidate();
	    parent.repaint();
	} else if (c instanceof JComponent) {
	    ((JComponent) c).revalidate();
	}
    }
}
