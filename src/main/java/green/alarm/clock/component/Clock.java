/*
 * Shows the current time, weekday and date as labels beside an analog clock face, and marks each
 * upcoming alarm on that face. The constructor registers listeners with Settings, AlarmTimer and
 * the analog clock; `unregisterListeners` detaches them again. Each clock tick rewrites the time
 * label and refreshes the day and date labels only when the day changes. The panel switches
 * between a 31-pixel collapsed height and a 239-pixel full height, and the analog face is shown
 * only at full height. A fullscreen window can mirror the face, and `prepareMarkers` writes the
 * same alarm markers to both faces.
 */
package green.alarm.clock.component;

import green.alarm.clock.AlarmTime;
import green.alarm.clock.AlarmTimer;
import green.alarm.clock.AnalogClock;
import green.alarm.clock.animation.ListAnimator;
import green.alarm.clock.component.properties.AComponent;
import green.alarm.clock.component.properties.Animateable;
import green.alarm.clock.component.properties.Hoverable;
import green.alarm.clock.component.properties.Movable;
import green.alarm.clock.component.properties.Selectable;
import green.alarm.clock.event.TimeChangedEvent;
import green.alarm.clock.event.TimeChangedEventListener;
import green.alarm.clock.utility.Painter;
import green.alarm.clock.utility.TimeAndDateUtilities;
import green.alarm.clock.utility.stringParser;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import main.MainWindow;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

import settings.Settings;
import settings.TimeSettingsChangedAdapter;
import settings.TimeSettingsChangedListener;

public final class Clock extends JPanel implements AComponent, Animateable, Hoverable, Selectable, Movable {

    /**
     * Alarm instants, in epoch milliseconds, that are later than the clock time given to the last
     * `prepareMarkers` call.
     */
    private final List<Long> markers = new ArrayList<>();
    private AnalogClock analogClock1;

    /**
     * Rebuilds the markers from `AlarmTimer.alarmTimes`, skipping alarms at or before `totalTime`.
     * Layer 0 of each face is cleared before the markers are re-added, so repeated calls never
     * stack old markers. The fullscreen face is updated only while `fullScreen` is non-null.
     */
    private void prepareMarkers(long totalTime) {
        markers.clear();
        for (AlarmTime e : AlarmTimer.alarmTimes) {
            if (totalTime < e.date.getTime()) {
                markers.add(e.date.getTime());
            }
        }
        analogClock1.clearMarkers(0);
        if (fullScreen != null) {
            fullScreen.analogClock1.clearMarkers(0);
        }
        for (Long l : markers) {
            // The marker starts 250 ms before the alarm instant and uses 500 and layer 0. For an
            // alarm at 10 000 ms, the first argument is 9 750.
            analogClock1.setCountdownFromAndTo(l - 250, 500, Color.red, 0, 2);
            if (fullScreen != null) {
                fullScreen.analogClock1.setCountdownFromAndTo(l - 250, 500, Color.red, 0, 2);
            }
        }
    }

    @Override
    public void beforeAnimation(boolean increasingSize) {
    }

    @Override
    public void afterAnimation(boolean increasingSize) {
    }

    @Override
    public String toString() {
        return stringParser.toString(this);
    }

    @Override
    public String getType() {
        return _getType();
    }

    public static String _getType() {
        return "Analog Clock";
    }

    /**
     * `initIfNeeded` runs before the panel becomes visible, so the face is ready before it can be
     * painted. Hiding the panel leaves the face as it is.
     */
    @Override
    public void setVisible(boolean aFlag) {
        if (aFlag) {
            analogClock1.initIfNeeded();
        }
        super.setVisible(aFlag);
    }

    private int previousDay = -1;//set this to -1 so it will always pass
    private int previousMinute = -1;
    /**
     * Starts at an instant one second after the epoch, so the first tick differs from it in year
     * and always sets the date text.
     */
    private DateTime previousDate = new DateTime(new Date(1000));
    /**
     * Class name of this panel; `initComponents` passes the same value to each `DefaultButton`.
     */
    String name = getClass().getName();
    private final TimeSettingsChangedListener timeListener;
    private final Runnable alarmListener;

    /**
     * Detaches from Settings and AlarmTimer and stops the analog clock. Their listeners hold this
     * panel, so skipping this keeps it receiving locale, format and alarm changes after removal.
     */
    @Override
    public void unregisterListeners() {
        Settings.removeTimeSettingsChangedListener(timeListener);
        AlarmTimer.removeAlarmTimeChangedListeners(alarmListener);
        analogClock1.unregisterListeners();
        analogClock1.shutdown();
    }

    /**
     * Creates new form Clock
     */
    public Clock() {

        // Recomputes markers from the face's current time whenever the alarm list changes.
        // `analogClock1` is read when `run` executes, not when the listener is created.
        alarmListener = new Runnable() {
            @Override
            public void run() {
                prepareMarkers(analogClock1.getTime().getTime());
            }
        };
        AlarmTimer.addAlarmTimeChangedListeners(alarmListener);

        initComponents();

        // Created after `initComponents`, so `getBackground()` already returns
        // `Painter.componentBackground`.
        analogClock1 = new AnalogClock();
        analogClock1.setBackground(getBackground());
        add(analogClock1);
        // Fixed bounds below the 26-pixel button row. The face spans y 43 to 218, which fits
        // inside the 239-pixel full height.
        analogClock1.setBounds(34, 43, 175, 175);

        // All three labels derive from the time label's font at 14 points, so they share one face
        // and size.
        jLabelTime.setFont(jLabelTime.getFont().deriveFont(14f));
        jLabelDay.setFont(jLabelTime.getFont().deriveFont(14f));
        jLabelDate.setFont(jLabelTime.getFont().deriveFont(14f));
        jLabelDate.setOpaque(true);
        jLabelDay.setOpaque(true);
        jLabelTime.setOpaque(true);

        // A locale change renames both the weekday and the date, so both labels are rebuilt. A new
        // date formatter affects only the date label. The time label picks up the change on the
        // next tick.
        timeListener = new TimeSettingsChangedAdapter() {

            @Override
            public void localeChanged(Locale newLocale, Locale oldLocale) {
                DateTime dt = new DateTime(analogClock1.getTime());
                setDateText(dt);
                setDayText(dt);
            }

            @Override
            public void dateFormatterChanged(DateTimeFormatter newDateFormatter) {
                DateTime dt = new DateTime(analogClock1.getTime());
                setDateText(dt);
            }

        };
        Settings.addTimeSettingsChangedListener(timeListener);
        analogClock1.addTimeChangedListener(new TimeChangedEventListener() {
            @Override
            public void timeChanged(TimeChangedEvent t) {
                DateTime dt = new DateTime(analogClock1.getTime());
                // Pads a one-digit hour, so `"9:05"` becomes `"09:05"` and the label keeps a
                // steady width.
                String time = dt.toString(Settings.getTimeFormat());
                if (time.charAt(1) == ':') {
                    time = "0" + time;
                }
                jLabelTime.setText(time);
                boolean changeDate = false;
                // `setDayText` records the new weekday in `previousDay`. A midnight crossing
                // therefore updates the day label once and re-checks whether the face should show.
                if (dt.getDayOfWeek() != previousDay) {
                    setDayText(dt);
                    changeDate = true;
                    fixLayout();
                }
                // Compares day-of-year together with the year. The same day number in another year
                // still counts as a new date.
                if (dt.getDayOfYear() != previousDate.getDayOfYear()
                        || dt.getYear() != previousDate.getYear()) {
                    setDateText(dt);
                    changeDate = true;
                    fixLayout();
                }
                // `previousDate` moves forward only when a label changed. Ticks within the same
                // day leave it untouched.
                if (changeDate) {
                    previousDate = dt;
                }
            } //timeChanged

        }); //analogClock1.addTimeChangedListener

        // Each resize re-evaluates face visibility. This keeps the face hidden while
        // `ListAnimator` is between heights.
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                fixLayout();
            }

        });
    } //constructor

    /**
     * The face is visible only when the height equals exactly 239. At 31, and at any height in
     * between, it is hidden.
     */
    private void fixLayout() {
        analogClock1.setVisible(getHeight() == maxHeight());
    }

    /**
     * The day label is hidden when the formatted date already contains the weekday name, compared
     * case-insensitively. For example, a date pattern that prints "Monday" hides a day label
     * reading "monday". `setDayText` repeats this check because either text can change first.
     */
    private void setDateText(DateTime dt) {
        jLabelDate.setText(dt.toString(Settings.getDateFormat()));
        jLabelDate.setSize(jLabelDate.getPreferredSize());
        jLabelDay.setVisible(!jLabelDate.getText().toLowerCase().contains(jLabelDay.getText().toLowerCase()));
    }

    private void setDayText(DateTime dt) {
        previousDay = dt.getDayOfWeek();
        jLabelDay.setText(TimeAndDateUtilities.getLocalizedDayFull(dt));
        jLabelDay.setSize(jLabelDay.getPreferredSize());
        // hide the day label when the date text already contains the day name
        jLabelDay.setVisible(!jLabelDate.getText().toLowerCase().contains(jLabelDay.getText().toLowerCase()));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jLabelTime = new javax.swing.JLabel();
        jLabelDay = new javax.swing.JLabel();
        jLabelDate = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        jButtonFullscreen = new DefaultButton(getClass().getName());
        jButtonLargeWindow = new DefaultButton(getClass().getName());
        closeButton = new DefaultButton(getClass().getName());

        setBackground(Painter.componentBackground);
        // A left-button press anywhere on the panel background selects this component in the main
        // window.
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                formMousePressed(evt);
            }
        });

        jPanel1.setBackground(Painter.componentBackground);

        jLabelTime.setBackground(Painter.componentBackground);
        jLabelTime.setText("jLabel1");

        jLabelDay.setBackground(Painter.componentBackground);
        jLabelDay.setText("jLabel2");

        jLabelDate.setBackground(Painter.componentBackground);
        jLabelDate.setText("jLabel3");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(45, 45, 45)
                .addComponent(jLabelTime)
                .addGap(3, 3, 3)
                .addComponent(jLabelDay)
                .addGap(3, 3, 3)
                .addComponent(jLabelDate)
                .addContainerGap(145, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabelDate, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabelTime, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jLabelDay, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        jPanel5.setBackground(Painter.componentBackground);
        jPanel5.setPreferredSize(new java.awt.Dimension(158, 26));
        jPanel5.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 4, 0));

        jButtonFullscreen.setBackground(Painter.componentBackground);
        jButtonFullscreen.setFont(new java.awt.Font("Tahoma", 0, 12));
        jButtonFullscreen.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icon/re/monitor24.png")));
        jButtonFullscreen.setToolTipText("Activate fullscreen");
        jButtonFullscreen.setBorder(BorderFactory.createEmptyBorder(2,3,2,3));
        jButtonFullscreen.setContentAreaFilled(false);
        jButtonFullscreen.setFocusPainted(false);
        jButtonFullscreen.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonFullscreen.setMaximumSize(new java.awt.Dimension(26, 26));
        jButtonFullscreen.setMinimumSize(new java.awt.Dimension(26, 26));
        jButtonFullscreen.setMultiClickThreshhold(250);
        jButtonFullscreen.setOpaque(true);
        jButtonFullscreen.setPreferredSize(new java.awt.Dimension(26, 26));
        jButtonFullscreen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonFullscreenActionPerformed(evt);
            }
        });
        jPanel5.add(jButtonFullscreen);

        jButtonLargeWindow.setBackground(Painter.componentBackground);
        jButtonLargeWindow.setFont(new java.awt.Font("Tahoma", 0, 12));
        jButtonLargeWindow.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icon/re/window24.png")));
        jButtonLargeWindow.setToolTipText("Force large component");
        jButtonLargeWindow.setBorder(BorderFactory.createEmptyBorder(2,3,2,3));
        jButtonLargeWindow.setContentAreaFilled(false);
        jButtonLargeWindow.setFocusPainted(false);
        jButtonLargeWindow.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonLargeWindow.setMaximumSize(new java.awt.Dimension(26, 26));
        jButtonLargeWindow.setMinimumSize(new java.awt.Dimension(26, 26));
        jButtonLargeWindow.setMultiClickThreshhold(250);
        jButtonLargeWindow.setOpaque(true);
        jButtonLargeWindow.setPreferredSize(new java.awt.Dimension(26, 26));
        jButtonLargeWindow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonLargeWindowActionPerformed(evt);
            }
        });
        jPanel5.add(jButtonLargeWindow);

        closeButton.setBackground(Painter.componentBackground);
        closeButton.setFont(new java.awt.Font("Tahoma", 0, 18));
        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icon/re/cross24.png")));
        closeButton.setBorder(BorderFactory.createEmptyBorder(2,3,2,3));
        closeButton.setContentAreaFilled(false);
        closeButton.setFocusPainted(false);
        closeButton.setHorizontalTextPosition(SwingConstants.CENTER);
        closeButton.setMaximumSize(new java.awt.Dimension(26, 26));
        closeButton.setMinimumSize(new java.awt.Dimension(26, 26));
        closeButton.setMultiClickThreshhold(250);
        closeButton.setOpaque(true);
        closeButton.setPreferredSize(new java.awt.Dimension(26, 26));
        closeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        jPanel5.add(closeButton);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The label panel takes all remaining width, and the 107-pixel button panel is pinned to
        // the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE))
        );
        // Both panels sit in the top row at their preferred heights. The container gap below them
        // absorbs the rest of the panel's height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(257, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void formMousePressed(MouseEvent evt) {//GEN-FIRST:event_formMousePressed
        if (evt.getButton() == MouseEvent.BUTTON1) {
            MainWindow.INSTANCE.selectComponent(this);
        }
    }//GEN-LAST:event_formMousePressed

    /**
     * Queued with `invokeLater` after the fullscreen window is shown, so it runs after that
     * window's pending events.
     */
    public void updateFullScreen() {
    }

    private void jButtonLargeWindowActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonLargeWindowActionPerformed
        // The new state is the inverse of the button's current selection. A selected button
        // collapses the panel, and an unselected one expands it.
        setForceLargeWindow(!jButtonLargeWindow.isSelected());
    }//GEN-LAST:event_jButtonLargeWindowActionPerformed

    private void closeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
        // Removes this panel from the main window; listener cleanup is in `unregisterListeners`.
        MainWindow.INSTANCE.removeAComponent(this);
    }//GEN-LAST:event_closeButtonActionPerformed

    protected FullScreenClock fullScreen;

    protected JButton closeButton;
    protected JButton jButtonFullscreen;
    protected JButton jButtonLargeWindow;
    private JLabel jLabelDate;
    private JLabel jLabelDay;
    private JLabel jLabelTime;
    private JPanel jPanel1;
    private JPanel jPanel5;

    /**
     * The overridden `dispose` clears the button's selection and nulls `fullScreen`, so
     * `prepareMarkers` stops writing to a closed window. Markers are prepared right after opening
     * so the new face shows the current alarms at once.
     */
    private void jButtonFullscreenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonFullscreenActionPerformed
        jButtonFullscreen.setSelected(true);
        fullScreen = new FullScreenClock(Clock.this) {
            @Override
            public void dispose() {
                jButtonFullscreen.setSelected(false);
                super.dispose();
                fullScreen = null;
            }

        };
        fullScreen.setBackground(getBackground());
        fullScreen.setVisible(true);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                updateFullScreen();
            }

        });
        prepareMarkers(analogClock1.getTime().getTime());
    }//GEN-LAST:event_jButtonFullscreenActionPerformed


    @Override
    public int minHeight() {
        // Returns 239 while forced large and 31 otherwise.
        return getForceLargeWindow() ? maxHeight() : 31;
    }

    @Override
    public int maxHeight() {
        return 239;
    }

    public Color innerColor;

    /**
     * Ignores null and unchanged colors. The value is only stored here and read back by
     * `getInnerColor`.
     */
    public void setInnerColor(Color c) {
        if (c == null || c.equals(innerColor)) {
            return;
        }
        innerColor = c;
    }

    public Color getInnerColor() {
        return innerColor;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // `Painter.erase` is called with this panel's bounds and `AbstractAlarm.insets` after the
        // normal paint. The drag marker is painted last so it stays on top.
        Painter.erase(g, getX(), getY(), getWidth(), getHeight(), AbstractAlarm.insets);
        if (paintDragMarker) {
            g.setColor(Color.white);
            // A white strip along the bottom 5 rows. At a height of 239, it fills rows 234 to 238.
            g.fillRect(0, getHeight() - 5, getWidth(), 5);
        }
    }

    @Override
    public void setHovering(boolean hover) {
    }

    private boolean isSelected;

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    private boolean paintDragMarker = false;

    @Override
    public void paintDragMarker(boolean b) {
        paintDragMarker = b;
        // Repaints so the strip appears or disappears without waiting for another paint event.
        repaint();
    }

    @Override
    public boolean getForceLargeWindow() {
        return jButtonLargeWindow.isSelected();
    }

    @Override
    public void setForceLargeWindow(boolean f) {
        // The selection is set before `minHeight()` is read. When `f` is false, `minHeight()` then
        // returns 31 instead of 239.
        jButtonLargeWindow.setSelected(f);
        ListAnimator.setHeight(this, f ? maxHeight() : minHeight());
    }

    /**
     * Sets the forced-large state without starting a height animation.
     */
    public void setForceLargeWindowForInitializing(boolean f) {
        jButtonLargeWindow.setSelected(f);
    }

    private boolean isLarge = false;

    @Override
    public void setLarge(boolean l) {
        // This flag is only stored; within this class it changes neither the layout nor the
        // painting.
        isLarge = l;
    }

    @Override
    public boolean isLarge() {
        return isLarge;
    }
}
