/*
 * Flat Swing button whose background fades between colors instead of switching at once. Each
 * hover, focus, blink or return fade is an anonymous Runnable registered with CustomAnimation. The
 * single animation field holds the current one, so starting any new effect first unregisters the
 * old. Every step paints through JButton's own setBackground, which leaves the overriding
 * setBackground to record only the resting color and its darker selected shade. The listeners
 * installed by initComponents drive the fades, while setSelected jumps straight to the selected or
 * resting color.
 */
package green.alarm.clock.component;

import green.alarm.clock.animation.CustomAnimation;
import green.alarm.clock.animation.Interpolate;
import green.alarm.clock.utility.Painter;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class DefaultButton extends JButton {

    /**
     * Shared by every instance: 3 pixels of padding left and right, none above or below.
     */
    private static final Border emptyBorder = new EmptyBorder(0, 3, 0, 3);
    private static final Color defaultBackground = new Color(240, 240, 240);
    /**
     * Effect runnable last registered by this button, or null before the first effect starts.
     */
    private Runnable animation;

    /**
     * Pulses to red and back twice, then stops at the resting color. The counter rises each time a
     * step lands exactly on its target: red (1), rest (2), red (3), rest (4). The next run sees 3
     * < 4 and unregisters. The resting color is picked on each arrival at red, so it follows the
     * current selection.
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
                    // A null step ends the blink at whatever shade is showing.
                    if (c == null) {
                        CustomAnimation.remove(this);
                        return;
                    }
                    if (c.equals(target)) {
                        i++;
                        target = c.equals(Color.red) ? (isSelected() ? selectedColor : background) : Color.red;
                    }
                    // Calls the superclass so that background and selectedColor keep the resting
                    // colors; the override would overwrite them with this passing shade.
                    DefaultButton.super.setBackground(c);
                }
            }
        };

        CustomAnimation.add(animation);
    }
    /**
     * Resting color while selected; setBackground rederives it, so this blue is replaced during
     * construction.
     */
    private Color selectedColor = Color.blue;

    @Override
    public void setSelected(boolean b) {
        super.setSelected(b);
        // Selection changes jump at once, and an effect that is already running carries on from
        // this new color.
        super.setBackground(b ? selectedColor : background);
    }
    private Color background = Color.gray;
    private Color hoverColor = null;

    public void setHoverColor(Color hc) {
        this.hoverColor = hc;
    }

    @Override
    public void setBackground(Color bg) {
        // Null is refused here because darker() and brighter() are later called on the stored
        // color.
        if (bg == null) {
            throw new IllegalArgumentException("Not null please");
        }
        background = bg;
        // Color.darker scales each channel by 0.7, so the default (240, 240, 240) gives a selected
        // shade of (168, 168, 168).
        selectedColor = bg.darker();
        super.setBackground(bg);
    }

    /**
     * Fades back to the resting color. The target is reread on every run, so selecting the button
     * or changing its background mid-fade redirects the fade. A null step skips that run but keeps
     * the runnable registered. The fade ends once a step no longer changes the current background.
     */
    private void animateToBackground() {
        CustomAnimation.remove(animation);
        animation = new Runnable() {
            public void run() {
                Color c = Interpolate.interpolate(getBackground(), (isSelected() ? selectedColor : background), .42);
                if (c == null) {
                    return;
                }
                if (c.equals(getBackground())) {
                    CustomAnimation.remove(this);
                    repaint();
                    return;
                }
                DefaultButton.super.setBackground(c);
            }
        };

        CustomAnimation.add(animation);
    }

    /**
     * Fades toward a fixed target, such as the hover color. It ends on a null step or once a step
     * stops changing the background, and then repaints the final shade.
     */
    private void animate(final Color target) {
        CustomAnimation.remove(animation);
        animation = new Runnable() {
            public void run() {
                Color c = Interpolate.interpolate(getBackground(), target, .42);
                if (c == null || c.equals(getBackground())) {
                    CustomAnimation.remove(this);
                    repaint();
                    return;
                }
                DefaultButton.super.setBackground(c);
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

    public DefaultButton() {
        initComponents();
    }

    public DefaultButton(String parentName) {
        initComponents();
        setParentName(parentName);
    }

    /**
     * Its setBackground call replaces the gray and blue field defaults, so a new button rests at
     * (240, 240, 240).
     */
    private void initComponents() {
        setBorder(emptyBorder);
        setContentAreaFilled(false);
        setBackground(defaultBackground);
        setOpaque(true);
        setFocusPainted(false);
        setFont(Painter.defaultButtonFont);
        setHorizontalAlignment(JButton.CENTER);
        setHorizontalTextPosition(JButton.RIGHT);
        setVerticalAlignment(JButton.CENTER);
        setVerticalTextPosition(JButton.CENTER);
        setOpaque(true);

        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // Without a hover color, brighter() divides each channel by 0.7 and caps it at
                // 255, so (240, 240, 240) hovers as white. Focus and mouse events share these
                // targets, so whichever leaves first starts the fade back.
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
