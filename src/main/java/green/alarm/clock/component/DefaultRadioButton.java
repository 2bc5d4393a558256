/*
 * Radio button that fades its background on hover and focus and can blink red. Each effect is a
 * runnable registered with CustomAnimation, and the animation field keeps the active one so a new
 * effect unregisters it first. Fade steps use JRadioButton's own setBackground, so the override
 * only stores the resting color that the fades aim back at.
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

import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Radio button with DefaultButton's fade and blink behaviour.
 */
public class DefaultRadioButton extends JRadioButton {

    private static final Border emptyBorder = new EmptyBorder(0, 3, 0, 3);
    private static final Color defaultBackground = new Color(240, 240, 240);
    /**
     * Active effect runnable; null before any effect has started.
     */
    private Runnable animation;

    /**
     * The counter counts exact arrivals at red or rest. After red, rest, red, rest (4), the next
     * run finds 3 < i and unregisters.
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
                    // Superclass call, so a passing shade never becomes the stored resting color.
                    DefaultRadioButton.super.setBackground(c);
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
     * Resting color; the constructor's setBackground call replaces it with (240, 240, 240).
     */
    private Color background = Color.gray;

    @Override
    public void setBackground(Color bg) {
        background = bg;
        super.setBackground(bg);
    }

    /**
     * Reads the resting color on every run, so changes made during the fade are followed. It stops
     * and repaints when a step no longer alters the background.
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
                DefaultRadioButton.super.setBackground(c);
            }
        };

        CustomAnimation.add(animation);
    }

    /**
     * Moves toward one fixed color chosen at the start and unregisters once a step makes no
     * change.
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
                DefaultRadioButton.super.setBackground(c);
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

    public DefaultRadioButton() {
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
        setVerticalAlignment(JRadioButton.CENTER);
        setVerticalTextPosition(JRadioButton.CENTER);
        setOpaque(true);

        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // Uses the hover color if set; otherwise brighter() divides by 0.7 and caps at
                // 255, turning (240, 240, 240) white.
                animate(hoverColor != null ? hoverColor : background.brighter());
            }

            @Override
            public void focusLost(FocusEvent e) {
                // Mouse exit and focus loss both lead here, so either one fades back.
                animateToBackground();
            }
        });
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                animate(hoverColor != null ? hoverColor : background.brighter());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                animateToBackground();
            }
        });
    }
}
