/*
 * Combo box that draws its own flat face and fades its background like the other Default
 * components. paint fills the background, writes the selected item's text and, when the box is
 * enabled, adds the arrow image from DefaultComponentResources. Hover, focus and blink effects are
 * runnables registered with CustomAnimation, and the animation field holds the current one so each
 * new effect unregisters the previous. Steps call JComboBox's own setBackground, so the override
 * only records the resting color.
 */
package green.alarm.clock.component;

import green.alarm.clock.animation.CustomAnimation;
import green.alarm.clock.animation.Interpolate;
import green.alarm.clock.utility.Painter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class DefaultComboBox extends JComboBox {

    private static final Border emptyBorder = new EmptyBorder(0, 3, 0, 3);
    private static final Color defaultBackground = new Color(240, 240, 240);
    /**
     * Runnable last registered for this box; null until an effect starts.
     */
    private Runnable animation;

    /**
     * Two red pulses: each exact arrival at a target bumps the counter (red 1, rest 2, red 3, rest
     * 4), and the run after the fourth unregisters.
     */
    public void blink() {
        CustomAnimation.remove(animation);
        animation = new Runnable() {
            Color target = Color.red;
            int i = 0;

            public void run() {
                if (3 < i) {
                    CustomAnimation.remove(this);
                } else {
                    Color c = Interpolate.interpolate(getBackground(), target, .6);
                    if (c.equals(target)) {
                        i++;
                        target = c.equals(Color.red) ? background : Color.red;
                    }
                    // Superclass call keeps the background field as the resting color.
                    DefaultComboBox.super.setBackground(c);
                }
            }
        };

        CustomAnimation.add(animation);
    }

    @Override
    public void paint(Graphics g) {
        // draws background, selected item and the arrow itself instead of the look and feel
        Graphics2D g2d = (Graphics2D) g;
        // Hints are added only when Painter supplies some.
        if (Painter.desktopRenderingHints != null) {
            g2d.addRenderingHints(Painter.desktopRenderingHints);
        }
        g2d.setColor(getBackground());
        // Covers the whole bounds in whatever shade a fade last set, since paint does not call the
        // look and feel's drawing.
        g2d.fillRect(0, 0, getWidth(), getHeight());

        g2d.setColor(getForeground());
        g2d.setFont(getFont());
        Object selected = getSelectedItem();
        if (selected != null) {
            // Text goes at the left edge on a fixed baseline 12 pixels down, whatever the height
            // or font, and uses the item's own toString.
            g2d.drawString(selected.toString(), 0, 12);
        }

        // A disabled box keeps its text but shows no arrow.
        if (!isEnabled()) {
            return;
        }

        // The arrow is right-aligned with a 3 pixel margin and centered vertically. For a box 100
        // wide and 20 high and an image 7 wide and 8 high, it lands at x 90, y 6.
        g2d.drawImage(DefaultComponentResources.down,
                getWidth()
                - DefaultComponentResources.down.getWidth(null)
                - 3,
                getHeight() / 2 - DefaultComponentResources.down.getHeight(null) / 2,
                null);
    }
    /**
     * Resting color that fades return to; set to (240, 240, 240) by initComponents.
     */
    private Color background = Color.gray;

    @Override
    public void setBackground(Color bg) {
        background = bg;
        super.setBackground(bg);
    }

    /**
     * Follows the background field on every run, so it ends wherever a setBackground during the
     * fade points it. It stops once a step no longer changes the color.
     */
    private void animateToBackground() {
        CustomAnimation.remove(animation);
        animation = new Runnable() {
            public void run() {
                Color c = Interpolate.interpolate(getBackground(), background, .42);
                if (c.equals(getBackground())) {
                    CustomAnimation.remove(this);
                    repaint();
                    return;
                }
                DefaultComboBox.super.setBackground(c);
            }
        };

        CustomAnimation.add(animation);
    }

    /**
     * Fade toward a fixed color, finishing with a repaint when a step makes no change.
     */
    private void animate(final Color target) {
        CustomAnimation.remove(animation);
        animation = new Runnable() {
            public void run() {
                Color c = Interpolate.interpolate(getBackground(), target, .42);
                if (c.equals(getBackground())) {
                    CustomAnimation.remove(this);
                    repaint();
                    return;
                }
                DefaultComboBox.super.setBackground(c);
            }
        };
        CustomAnimation.add(animation);
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentName() {
        return parentName;
    }
    private String parentName;

    public DefaultComboBox() {
        initComponents();
    }
    private Color hoverColor = null;

    public void setHoverColor(Color hc) {
        this.hoverColor = hc;
    }

    private void initComponents() {
        setBorder(emptyBorder);
        setBackground(defaultBackground);
        setOpaque(true);

        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // Uses the hover color if one is set, otherwise the brighter resting shade, which
                // is white for the default (240, 240, 240).
                animate(hoverColor != null
                        ? hoverColor
                        : background.brighter());
            }

            @Override
            public void focusLost(FocusEvent e) {
                animateToBackground();
            }
        });
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                animate(hoverColor != null
                        ? hoverColor
                        : background.brighter());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                animateToBackground();
            }
        });
    }
}
