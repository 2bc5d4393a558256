package green.alarm.clock.component;

import green.alarm.clock.utility.Painter;

import java.awt.Graphics;

import javax.swing.JSeparator;

/**
 * A separator filled with its background colour, without the look and feel's line.
 */
public class DefaultSeparator extends JSeparator {

    public DefaultSeparator() {
	setBackground(Painter.thinBarForeground);
    }

    @Override
    protected void paintComponent(Graphics g) {
	g.setColor(getBackground());
	g.fillRect(0, 0, getWidth(), getHeight());
    }
}
