/*
 * A button that toggles a date panel shown in a dialog directly beneath it. The panel and the
 * dialog are built lazily, the panel first because the dialog embeds it, and fonts and colours are
 * copied onto them once, when they are created. Pressing the button opens the dialog or starts
 * closing it, and losing focus also closes it. Closing shrinks the dialog through WindowAnimator
 * onto a component set with setClosingBounds and hides it when that animation ends, or disposes it
 * at once when none is set.
 */
package green.alarm.clock.utility;

import green.alarm.clock.animation.WindowAnimator;
import green.alarm.clock.event.DoneResizingEventListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdatepicker.JDateComponentFactory;
import org.jdatepicker.JDatePanel;
import org.joda.time.DateTime;

import settings.Settings;

public class CustomJDatePicker extends JButton
{

    /**
     * False until the button is first pressed, since the dialog is created only then.
     */
    public boolean isPanelVisible()
    {
        if (jd == null) {
            return false;
        }
        return jd.isVisible();
    }
    
    /**
     * Builds the panel if needed, so listeners can be registered before the dialog is ever shown.
     */
    public void addDateChangedListener(ChangeListener changeListener) {
        initJdpIfNeeded();
        ((JDatePanel)jdp).getModel().addChangeListener(changeListener);
    }

    public void setDate(Date date)
    {
        initJdpIfNeeded();
        // Joda months start at 1 and the subtraction passes the month one lower, so March gives 3,
        // passed as 2.
        DateTime dateTime = new DateTime(date);
        ((JDatePanel)jdp).getModel().setDate(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
    }

    /**
     * Changes only the button caption, formatted with the configured pattern; the panel's selected
     * date is left as it is.
     */
    public void setDateText(Date date)
    {
        CustomJDatePicker.this.setText(new DateTime(date).toString(Settings.getDateFormat()));
    }

    private void initJdpIfNeeded()
    {
        if (jdp == null) {
            JDateComponentFactory factory = new JDateComponentFactory();
            jdp = (JComponent)factory.createJDatePanel();
            // Panel fonts are copied from this button once, at creation, and later font changes on
            // the button do not reach the panel.
            jdp.setSize(350, 250);
            setFonts(jdp);
        }
    }

    private JComponent jdp;
    private JDialog jd;

    private void addFocusListeners(final JDialog dialog)
    {
        // Clicking outside the dialog takes its focus away and closes it. A press on this button
        // is left to the button's action, which closes the dialog once.
        dialog.addWindowFocusListener(new WindowAdapter()
        {
            @Override
            public void windowLostFocus(WindowEvent e)
            {
                if (!getModel().isPressed()) {
                    animateClose();
                }
            }
        });
    }

    /**
     * Walks the whole tree: panels get the bar background with their direct labels recoloured, and
     * tables get a grid matching their background, so it does not show. Their header cells are
     * centred and recoloured.
     */
    private void applyColours(Component component)
    {
        if (component instanceof JPanel) {
            component.setBackground(Painter.buttonBarBackground);
            for (Component childComponent : ((JPanel)component).getComponents()) {
                if (childComponent instanceof JLabel) {
                    childComponent.setForeground(Painter.buttonBarForeground);
                }
            }
        }
        if (component instanceof JTable) {
            component.setBackground(Painter.componentBackground);
            ((JTable)component).setGridColor(Painter.componentBackground);
            ((JTable)component).getTableHeader().setDefaultRenderer(new DefaultTableCellRenderer()
            {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
                {
                    Component label = super.getTableCellRendererComponent(table, value, selected, focused, row, column);
                    label.setBackground(Painter.thinBarForeground);
                    label.setForeground(Painter.buttonBarForeground);
                    ((JLabel)label).setHorizontalAlignment(SwingConstants.CENTER);
                    return label;
                }
            });
        }
        if (component instanceof Container) {
            Container container = (Container)component;
            for (Component comp : container.getComponents()) {
                applyColours(comp);
            }
        }
    }

    private void initIfNeeded()
    {
        initJdpIfNeeded();
        if (jd == null) {
            // The owner is whatever window holds the button at the moment of the first press.
            jd = new JDialog(SwingUtilities.getWindowAncestor(this));
            jd.add(jdp);
            addFocusListeners(jd);
            // Applied after the panel is added, so the recursion reaches its parts.
            applyColours(jd);
        }
    }
    Border emptyBorder = new EmptyBorder(0, 0, 0, 0);
    public Point lastHoveredCell = new Point(-1, -1);

    private void setFonts(Component component)
    {
        component.setFont(this.getFont());
        if (component instanceof Container) {
            for (Component comp : ((Container)component).getComponents()) {
                setFonts(comp);
            }
        }
    }
    /**
     * Component whose on-screen rectangle the dialog shrinks into when closing; null means close
     * without animation.
     */
    private JComponent closingBounds;

    public void setClosingBounds(JComponent component)
    {
        closingBounds = component;
    }

    /**
     * Private no-argument helper, distinct from the inherited addActionListener(ActionListener) it
     * calls to install the toggle.
     */
    private void addActionListener()
    {
        this.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                initIfNeeded();
                if (!jd.isVisible()) {
                    Point p = CustomJDatePicker.this.getLocationOnScreen();
                    // The left edge matches the button and the top sits at its bottom edge; the
                    // size is fixed at 350 by 230.
                    jd.setBounds(new Rectangle(p.x, p.y + CustomJDatePicker.this.getHeight(), 350, 230));
                    jd.setVisible(true);
                    jd.requestFocusInWindow();
                } else {
                    animateClose();
                }
            }
        });
    }

    public CustomJDatePicker()
    {
        this.addActionListener();
    }

    private void animateClose()
    {
        if (closingBounds == null) {
            jd.dispose();
            return;
        }
        // getBounds gives the size in parent coordinates, so its position is replaced with the
        // on-screen location that dialog bounds use.
        Rectangle bounds = closingBounds.getBounds();
        Point closingBoundsLoc = closingBounds.getLocationOnScreen();
        bounds.x = closingBoundsLoc.x;
        bounds.y = closingBoundsLoc.y;
        WindowAnimator.setBounds(jd, bounds);
        // Ignores other animated components, hides this dialog when its resize ends, then
        // unregisters itself so repeated closes don't pile up listeners.
        WindowAnimator.addDoneResizingEventListener(new DoneResizingEventListener()
        {

            @Override
            public void doneResizing(Component animatedComponent)
            {
                if (animatedComponent == jd) {
                    jd.setVisible(false);
                    WindowAnimator.removeDoneResizingEventListener(this);
                }
            }
        });
    }
}
