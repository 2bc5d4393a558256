/*
 * Check box with the same fading background as the other Default components in this package.
 * Hover, focus and blink effects are runnables registered with CustomAnimation. The animation
 * field keeps the current one, so each new effect unregisters the previous one first. Steps go
 * through JCheckBox's own setBackground, so the overriding setBackground only records the resting
 * color that the fades return to.
 */
package green.alarm.clock.component;

import green.alarm.clock.animation.CustomAnimation;
import green.alarm.clock.animation.Interpolate;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class DefaultCheckBox extends JCheckBox {

    private static final Border emptyBorder = new EmptyBorder(0, 3, 0, 3);
    private static final Color defaultBackground = new Color(240, 240, 240);
    /**
     * Runnable last handed to CustomAnimation; null until the first effect.
     */
    private Runnable animation;

    /**
     * Red pulse: the counter rises on each exact arrival at a target (red, rest, red, rest). After
     * four arrivals the next run unregisters, with the box back at its resting color.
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
                    // Superclass call, so the background field still holds the resting color
                    // rather than this step.
                    DefaultCheckBox.super.setBackground(c);
                }
            }
        };

        CustomAnimation.add(animation);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
    }
    /**
     * Resting color; initComponents replaces it with (240, 240, 240) through setBackground.
     */
    private Color background = Color.gray;

    @Override
    public void setBackground(Color bg) {
        background = bg;
        super.setBackground(bg);
    }

    /**
     * The target is read from the field on every run, so a setBackground call during the fade
     * redirects it. The fade stops when a step no longer changes the background, then repaints.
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
                DefaultCheckBox.super.setBackground(c);
            }
        };

        CustomAnimation.add(animation);
    }

    /**
     * Fade toward a fixed color, such as the hover color. It unregisters itself once a step stops
     * changing the background.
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
                DefaultCheckBox.super.setBackground(c);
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

    public DefaultCheckBox() {
        initComponents();
    }
    private Color hoverColor = null;

    public void setHoverColor(Color hc) {
        this.hoverColor = hc;
    }

    private void initComponents() {
        setBorder(emptyBorder);
        setContentAreaFilled(false);
        setBackground(defaultBackground);
        setOpaque(true);
        setFocusPainted(false);
        setVerticalAlignment(JCheckBox.CENTER);
        setVerticalTextPosition(JCheckBox.CENTER);
        setOpaque(true);

        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // Falls back to brighter(), which divides each channel by 0.7 and caps it at 255;
                // the default (240, 240, 240) therefore hovers as white.
                animate(hoverColor != null
                        ? hoverColor
                        : background.brighter());
            }

            @Override
            public void focusLost(FocusEvent e) {
                // Losing focus and the mouse leaving both fade back, whichever happens first.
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
