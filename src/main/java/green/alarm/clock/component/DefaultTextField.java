/*
 * A Swing text field with centered text and 3 pixels of side padding whose background fades to a
 * brighter tint while it has focus or the mouse is over it, and which can flash red through blink.
 * Each fade is a runnable registered with CustomAnimation, and the animation field holds the one
 * in flight so every new fade or blink first removes the previous one. The caller's color is kept
 * in background, while the runnables change the visible color through super.setBackground and
 * currentHoverColor so that base color survives. When built with enableButtons, the right edge
 * shows up and down images whose clicks, like the arrow keys, become synthetic mouse wheel events
 * with rotation -1 or 1 sent to the field's own wheel listeners.
 */
package green.alarm.clock.component;

import green.alarm.clock.animation.CustomAnimation;
import green.alarm.clock.animation.Interpolate;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class DefaultTextField extends JTextField {

    private static final Border emptyBorder = new EmptyBorder(0, 3, 0, 3);
    /**
     * The one runnable this field has registered with CustomAnimation; blink, animate and
     * animateToBackground each remove it before installing a new one, so two tweens never run at
     * once.
     */
    private Runnable animation;

    /**
     * Flashes the background between red and the stored base color, then stops on the base color.
     */
    public void blink() {
        CustomAnimation.remove(animation);
        animation = new Runnable() {
            Color target = Color.red;
            int i = 0;

            @Override
            public void run() {
                if (3 < i) {
                    CustomAnimation.remove(this);
                } else {
                    // An arrival is counted only when the color returned by Interpolate equals
                    // target exactly.
                    Color c = Interpolate.interpolate(getBackground(), target, 0.6);
                    if (c.equals(target)) {
                        i++;
                        // After red the target becomes the base color, otherwise red again, so the
                        // arrivals go red (i = 1), base (2), red (3), base (4), and the tick after
                        // the fourth one unregisters the runnable.
                        target = c.equals(Color.red) ? background : Color.red;
                    }
                    // Written through super so the background field keeps the base color the blink
                    // returns to.
                    DefaultTextField.super.setBackground(c);
                }
            }

        };
        CustomAnimation.add(animation);
    }
    /**
     * Button geometry set in componentResized; all three stay zero until the first resize event.
     */
    private int buttonX;
    private int buttonMidY;
    private int buttonWidth;
    private Color invisibleHoverColor = AbstractAlarm.invisibleRed;
    private Color hoverColor = AbstractAlarm.visibleRed;

    /**
     * Draws the hover highlight and the arrow images on top of the normal text field, but only
     * with buttons enabled, the mouse inside and the field enabled.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (!enableButtons) {
            return;
        }
        if (!isMouseIn) {
            return;
        }
        if (!isEnabled()) {
            return;
        }
        g.setColor(currentHoverColor);
        // Cell 1 is the upper half of the button strip and cell 2 the lower half; cell 3 gets no
        // highlight.
        if (mouseCell == 1) {
            g.fillRect(buttonX, 0, buttonWidth, buttonMidY);
        } else if (mouseCell == 2) {
            // The lower cell gets buttonMidY + 1 rows to cover an odd height. For example, a height of 25
            // gives buttonMidY = 12, and rows 12 to 24 are 13 rows.
            g.fillRect(buttonX, buttonMidY, buttonWidth, buttonMidY + 1);
        }

        // The up image is placed so it ends at buttonMidY, and the down image starts there.
        g.drawImage(DefaultComponentResources.up, buttonX, buttonMidY - DefaultComponentResources.up.getHeight(this), this);
        g.drawImage(DefaultComponentResources.down, buttonX, buttonMidY, this);
    }

    /**
     * Field initializers run after the JTextField constructor, so any setBackground made during
     * that constructor is replaced here by white.
     */
    private Color background = Color.white;
    @Override
    public void setCursor(Cursor cursor) {
        super.setCursor(cursor);
        this.cursor = cursor;
    }
    private Cursor cursor = null;

    @Override
    public void setBackground(Color bg) {
        background = bg;
        super.setBackground(bg);
    }
    private Point mouseLocation = new Point(-1, -1);
    /**
     * -1 before any tracked move, 1 for the upper button, 2 for the lower button, 3 for the text
     * area or a disabled field.
     */
    private int mouseCell = -1;
    private boolean isMouseIn = false;

    /**
     * Fades currentHoverColor back to the base color and unregisters itself once a step no longer
     * changes the color.
     */
    private void animateToBackground() {
        CustomAnimation.remove(animation);
        animation = new Runnable() {
            @Override
            public void run() {
                Color c = Interpolate.interpolate(currentHoverColor, background, 0.42);
                // A null result skips this tick and leaves the runnable registered for the next
                // one.
                if (c == null) {
                    return;
                }
                if (c.equals(currentHoverColor)) {
                    CustomAnimation.remove(this);
                    repaint();
                    return;
                }
                // The real background changes only over the text part or when there are no
                // buttons; over a button the fade shows only as the cell highlight drawn in paint.
                // Until the first tracked mouse move mouseCell is -1, so with buttons enabled the
                // background is not faded.
                if (mouseCell == 3 || (!enableButtons)) {
                    DefaultTextField.super.setBackground(c);
                }
                currentHoverColor = c;
                repaint();
            }
        };
        CustomAnimation.add(animation);
    }

    /**
     * Same stepping as animateToBackground, but toward the given target color.
     */
    private void animate(final Color target) {
        CustomAnimation.remove(animation);
        animation = new Runnable() {
            @Override
            public void run() {
                Color c = Interpolate.interpolate(currentHoverColor, target, 0.42);
                if (c.equals(currentHoverColor)) {
                    CustomAnimation.remove(this);
                    repaint();
                    return;
                }
                if (mouseCell == 3 || !(enableButtons)) {
                    DefaultTextField.super.setBackground(c);
                }
                currentHoverColor = c;
                repaint();
            }
        };
        CustomAnimation.add(animation);
    }
    /**
     * The color currently being faded; paint fills the hovered cell with it and mouseMoved copies
     * it to the background on leaving the buttons.
     */
    private Color currentHoverColor = Color.white;

    public int getIconWidth() {
        // Returns -1 when the up image is absent, otherwise its width.
        if (DefaultComponentResources.up == null) {
            return -1;
        }
        return DefaultComponentResources.up.getWidth(this);
    }

    private void initInputListeners() {
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // Gaining focus selects the whole text so typing replaces it.
                setSelectionStart(0);
                setSelectionEnd(getText().length());
            }
        });

        addKeyListener(new KeyAdapter() {
            
            @Override
            public void keyReleased(KeyEvent e) {
                // Every key release calls each action listener with a null event, so listeners can
                // react to each edit as it is typed.
                for (ActionListener al : getActionListeners()) {
                    al.actionPerformed(null);
                }
            }
            
        });
        addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Only a real action event such as Enter moves focus to the next component; the
                // null calls from keyReleased are ignored here.
                if (e != null) {
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
                }
            }
        });
        if (enableButtons) {

            addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    // -33 marks a key or cell that is not a step; up maps to rotation -1 and down
                    // to 1, matching wheel direction.
                    int rotation = -33;
                    if (e.getKeyCode() == KeyEvent.VK_UP) {
                        rotation = -1;
                    } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                        rotation = 1;
                    }
                    if (rotation != -33) {

                        for (MouseWheelListener ma : getMouseWheelListeners()) {
                            // The event is handed straight to each wheel listener rather than
                            // dispatched, so arrow keys, button clicks and the wheel share one
                            // handler.
                            ma.mouseWheelMoved(new MouseWheelEvent(DefaultTextField.this, 0, 0, 0, 0, 0, 0, false, 0, 0, rotation));
                        }
                    }
                }
            });
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    int rotation = -33;
                    if (mouseCell == 1) {
                        rotation = -1;
                    } else if (mouseCell == 2) {
                        rotation = 1;
                    }
                    if (rotation != -33) {

                        for (MouseWheelListener ma : getMouseWheelListeners()) {
                            ma.mouseWheelMoved(new MouseWheelEvent(DefaultTextField.this, 0, 0, 0, 0, 0, 0, false, 0, 0, rotation));
                        }
                    }
                }
            });
            addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    // For example, with a width of 80 and an image 16 wide, buttonX is 64, so
                    // mouseMoved treats x from 65 to 79 as the buttons.
                    buttonX = getWidth() - DefaultComponentResources.up.getWidth(null);
                    buttonMidY = getHeight() / 2;
                    buttonWidth = DefaultComponentResources.up.getWidth(null);
                }
            });
            addMouseMotionListener(new MouseAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                    // A disabled field counts as the text area and skips the repaint.
                    if (!isEnabled()) {
                        mouseCell = 3;
                        return;
                    }
                    mouseLocation = e.getPoint();

                    int cell;
                    // Only points strictly right of buttonX count as button cells. The upper half steps
                    // up and the lower half steps down.
                    if (mouseLocation.x > buttonX && mouseLocation.y < buttonMidY) {
                        cell = 1;
                    } else if (mouseLocation.x > buttonX && mouseLocation.y >= buttonMidY) {
                        cell = 2;
                    } else {
                        cell = 3;
                    }
                    // Work is done only when the cell changes, not on every move.
                    if (cell != mouseCell) {
                        if (cell == 3) {
                            DefaultTextField.super.setCursor(cursor == null ? Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR) : cursor);
                            DefaultTextField.super.setBackground(currentHoverColor);
                        } else {
                            // Moving straight between the upper and lower buttons keeps the
                            // current cursor.
                            if ((!(cell == 1 && mouseCell == 2)) && (!(cell == 2 && mouseCell == 1))) {
                                DefaultTextField.super.setCursor(Cursor.getDefaultCursor());
                            }
                            DefaultTextField.super.setBackground(background);
                        }
                        mouseCell = cell;
                        repaint();
                    }
                }
            });
            // Tracked only with buttons enabled; paint uses it so the highlight vanishes once the
            // pointer leaves.
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    isMouseIn = true;
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    isMouseIn = false;
                }
            });

            // Goes through the override, so the default cursor becomes the stored cursor that
            // mouseMoved restores.
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Builds the field without arrow buttons, since enableButtons keeps its false default.
     */
    public DefaultTextField() {
        initComponents();
        initInputListeners();
    }

    public DefaultTextField(boolean enableButtons) {
        initComponents();
        // This must be set before initInputListeners, which reads it to decide whether the arrow buttons and
        // their listeners are installed.
        this.enableButtons = enableButtons;
        initInputListeners();
    }

    public DefaultTextField(String parentName, boolean enableButtons) {
        // The parent name is only stored and returned by getParentName.
        initComponents();
        setParentName(parentName);
        this.enableButtons = enableButtons;
        initInputListeners();
    }
    private boolean enableButtons = false;

    private String parentName;

    public final void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentName() {
        return parentName;
    }

    /**
     * Sets padding, opacity and centering, and installs the focus and hover fades used with or
     * without buttons.
     */
    private void initComponents() {
        setBorder(emptyBorder);
        setOpaque(true);
        setHorizontalAlignment(CENTER);

        setOpaque(true);

        addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                // Focus and hover both fade toward a brighter base color, and losing either fades
                // back even if the other still holds.
                animate(background.brighter());
            }

            @Override
            public void focusLost(FocusEvent e) {
                animateToBackground();
            }
        });
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                animate(background.brighter());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                animateToBackground();
            }
        });
    }

    /**
     * @return the hoverColor
     */
    public Color getHoverColor() {
        return hoverColor;
    }

    /**
     * @param hoverColor the hoverColor to set
     */
    public void setHoverColor(Color hoverColor) {
        this.hoverColor = hoverColor;
    }

}
