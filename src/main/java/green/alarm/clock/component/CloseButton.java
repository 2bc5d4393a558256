/*
 * A white "x" button whose background fades toward light gray when the mouse enters or the button
 * gains focus. It fades back to a stored base color when the mouse leaves or focus is lost, and
 * turns cyan on a mouse press. Each fade is a `Runnable` registered with `CustomAnimation`, and
 * `currentAnimation` always holds the latest one, so a new fade replaces the one in progress. The
 * overridden `setBackground` changes the base color, while animation steps call
 * `super.setBackground` so the base stays fixed.
 */
package green.alarm.clock.component;

import green.alarm.clock.animation.CustomAnimation;
import green.alarm.clock.animation.Interpolate;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

public class CloseButton extends JButton {

    private Runnable currentAnimation; 
    /**
     * Base color that `animateDarker` fades back to. Only the public `setBackground` changes it.
     */
    private Color background = Color.orange;

    @Override
    public void setBackground(Color c) {
        background = c;
        super.setBackground(c);
    }

    public CloseButton() {
        super.setBackground(background);
        setFont(new java.awt.Font("Consolas", 1, 15));
        setForeground(new java.awt.Color(255, 255, 255));
        setText("x");
        setBorderPainted(false);
        setContentAreaFilled(false);
        setMargin(new java.awt.Insets(0, 14, 0, 14));
        setMaximumSize(new java.awt.Dimension(41, 19));
        setMinimumSize(new java.awt.Dimension(41, 19));
        setOpaque(true);
        setFocusPainted(false);
        setPreferredSize(new java.awt.Dimension(41, 19));
        addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
                animateBrighter();
            }

            @Override
            public void focusLost(FocusEvent e) {
                animateDarker();
            }

        });
        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // Bypasses the override, so the press color does not become the base color.
                CloseButton.super.setBackground(Color.cyan);
            }
            
            @Override
            public void mouseEntered(MouseEvent e) {
                animateBrighter();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                animateDarker();
            }
        });
    } //constructor
    
    /**
     * Each step blends the current background toward light gray with factor 0.42. It stops once
     * the color equals the target, or at the latest on the 27th step, because `n` is tested before
     * it is incremented.
     */
    private void animateBrighter() {
        CustomAnimation.remove(currentAnimation); //remove old animation, if it exists
        currentAnimation = new Runnable() {
            int n = 0;
            @Override
            public void run() {
                Color target = Color.LIGHT_GRAY;
                Color current = getBackground();
                CloseButton.super.setBackground(Interpolate.interpolate(current, target, .42));
                if (target.equals(getBackground())
                        || n++ > 25) {
                    CustomAnimation.remove(currentAnimation);
                }
            }

        };
        CustomAnimation.add(currentAnimation);
    }
    
    /**
     * Mirrors `animateBrighter` with the stored base color as the target and the same 27-step
     * limit.
     */
    private void animateDarker() {
        CustomAnimation.remove(currentAnimation); //remove old animation, if it exists
        currentAnimation = new Runnable() {
            int n = 0;
            
            @Override
            public void run() {
                Color target = background;
                Color current = getBackground();
                CloseButton.super.setBackground(Interpolate.interpolate(current, target, .42));
                if (target.equals(getBackground())
                        || n++ > 25) {
                    CustomAnimation.remove(currentAnimation);
                }
            }

        };
        CustomAnimation.add(currentAnimation);
    }
} //class
