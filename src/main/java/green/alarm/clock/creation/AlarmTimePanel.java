/*
 * Lets the user choose an alarm's time, one-time or recurring, and reports through
 * ReadyStatusListener whether the choice is complete. The analog clock runs and shows the current
 * time until the user presses it or picks a date; stopClock then stops it and sets userTouched,
 * and from then on each time-changed event from the clock becomes chosen through setChosen. Any
 * change to chosen, to the mode or to a day button runs updateTimeText and updateReady, and
 * setReady notifies listeners only when the state actually flips. The Animateable, Selectable and
 * large-window methods only store flags or return the fixed heights 75 and 290.
 */
package green.alarm.clock.creation;

import green.alarm.clock.AnalogClock;
import green.alarm.clock.component.AbstractAlarm;
import green.alarm.clock.component.DefaultButton;
import green.alarm.clock.component.DefaultRadioButton;
import green.alarm.clock.component.properties.Animateable;
import green.alarm.clock.component.properties.Selectable;
import green.alarm.clock.event.TimeChangedEvent;
import green.alarm.clock.event.TimeChangedEventListener;
import green.alarm.clock.utility.CustomJDatePicker;
import green.alarm.clock.utility.Painter;
import green.alarm.clock.utility.TimeAndDateUtilities;

import java.awt.Color;
import java.awt.Dimension;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdatepicker.DateModel;
import org.joda.time.DateTime;

import settings.Settings;

/**
 * The time of a new alarm. A one-time alarm takes its date from the date picker and its time of
 * day from the hands of the analog clock; a recurring alarm takes the time of day from the clock
 * and its weekdays from the day buttons.
 */
public class AlarmTimePanel extends JPanel implements Animateable, Selectable, ReadyOrNot {

    /**
     * Public, unlike the other components here, so other classes can reach the clock directly.
     */
    public AnalogClock analogClock1;
    private ButtonGroup buttonGroup1;
    private CustomJDatePicker customJDatePicker1;
    private DefaultRadioButton defaultRadioButtonOneTime;
    private DefaultRadioButton defaultRadioButtonRecurring;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabelTime;
    private JPanel jPanelDays;
    /**
     * Eight slots, so that a weekday number from 1 to 7 can index the array directly; slot 0 is
     * never filled, and every loop starts at 1.
     */
    private final DefaultButton[] dayButtons = new DefaultButton[8];

    /**
     * The date and time chosen by the user; null until the hands are dragged or a date is picked.
     */
    private Date chosen;
    /**
     * False while the clock still shows the current time, so its ticks are not taken as a choice.
     */
    private boolean userTouched = false;

    /**
     * initComponents creates every component first, and the picker's date is set before its
     * listener is added, so this start-up change does not stop the clock; updateMode runs last so
     * the label, visibility and readiness match the default One time mode.
     */
    public AlarmTimePanel() {
        initComponents();
        customJDatePicker1.setDate(new Date());
        customJDatePicker1.setDateText(new Date());
        customJDatePicker1.addDateChangedListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                customJDatePicker1DateChanged((DateModel<?>) e.getSource());
            }
        });
        analogClock1.enableDraggingOfPointers(true);
        analogClock1.addTimeChangedListener(new TimeChangedEventListener() {
            @Override
            public void timeChanged(TimeChangedEvent event) {
                // Ticks and drags arrive on the clock's own threads.
                if (!userTouched) {
                    return;
                }
                // Captured in a final local so the Runnable can still use it after this method has
                // returned.
                final Date d = event.getDate();
                // setChosen updates Swing components, so it runs on the event dispatch thread,
                // directly when already there and otherwise through invokeLater.
                if (SwingUtilities.isEventDispatchThread()) {
                    setChosen(d);
                } else {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            setChosen(d);
                        }
                    });
                }
            }
        });
        updateMode();
    }

    /**
     * Stops the clock at the time it shows, so that from now on only the user moves its hands.
     */
    private void stopClock() {
        // Set before the clock is stopped, so any event the clock sends from here on is taken as a
        // choice.
        userTouched = true;
        analogClock1.start(false);
    }

    private void setChosen(Date d) {
        // d must not be null; a null chosen never equals d, so the first event always gets
        // through, and an event that repeats the current choice skips the label update and the
        // ready check.
        if (d.equals(chosen)) {
            return;
        }
        chosen = d;
        // Keeps the picker's text in step when a drag moves the time past midnight onto another
        // day.
        customJDatePicker1.setDateText(d);
        updateTimeText();
        updateReady();
    }

    /**
     * Stops the clock, then keeps the clock's time of day and swaps in the picked year, month and
     * day: with the clock at 14:30, picking another day gives that day at 14:30. chosen is not set
     * here; the combined date is passed to analogClock1.setTime.
     */
    private void customJDatePicker1DateChanged(DateModel<?> model) {
        stopClock();
        Calendar c = Calendar.getInstance();
        c.setTime(analogClock1.getTime());
        c.set(model.getYear(), model.getMonth(), model.getDay());
        // Nothing is passed to the clock when the combined date is already the chosen one.
        if (c.getTime().equals(chosen)) {
            return;
        }
        analogClock1.setTime(c.getTime(), this);
    }

    /**
     * With nothing chosen the label asks for a drag. One-time shows the date and time in the
     * formats from Settings; recurring shows the texts of the selected day buttons in button
     * order, joined by ", ", then the time, e.g. the first and third buttons give their two texts
     * and then the time.
     */
    private void updateTimeText() {
        if (chosen == null) {
            jLabelTime.setText("Select a time by dragging the pointers");
            return;
        }
        DateTime dt = new DateTime(chosen);
        if (!isRecurring()) {
            jLabelTime.setText(dt.toString(Settings.getDateFormat()) + " " + dt.toString(Settings.getTimeFormat()));
            return;
        }
        String days = "";
        for (int i = 1; i < dayButtons.length; i++) {
            if (dayButtons[i].isSelected()) {
                days += (days.isEmpty() ? "" : ", ") + dayButtons[i].getText();
            }
        }
        // With no day selected the label asks for the days but still shows the time.
        jLabelTime.setText((days.isEmpty() ? "Select the days" : days) + " " + dt.toString(Settings.getTimeFormat()));
    }

    /**
     * One-time: a chosen time in the future. Recurring: a chosen time of day and at least one day.
     */
    private void updateReady() {
        // The future check compares with the clock at the moment of the call, so the ready state
        // reflects the time of the last change and is not rechecked as time passes.
        if (chosen == null) {
            setReady(false);
        } else if (isRecurring()) {
            boolean anyDay = false;
            for (boolean b : getDays()) {
                // True as soon as any slot from 1 to 7 is selected; slot 0 is always false.
                anyDay |= b;
            }
            setReady(anyDay);
        } else {
            setReady(chosen.after(new Date()));
        }
    }

    /**
     * One-time shows the date picker and hides the day buttons, recurring the reverse; the label
     * and ready state are then worked out again for the new mode.
     */
    private void updateMode() {
        boolean recurring = isRecurring();
        customJDatePicker1.setVisible(!recurring);
        jPanelDays.setVisible(recurring);
        updateTimeText();
        updateReady();
    }

    public boolean isRecurring() {
        return defaultRadioButtonRecurring.isSelected();
    }

    /**
     * Slot 0 is unused; slots 1..7 are the locale's weekdays, as getNextDate reads them.
     */
    public boolean[] getDays() {
        // A new array on each call, so changing it has no effect on the buttons.
        boolean[] days = new boolean[8];
        for (int i = 1; i < dayButtons.length; i++) {
            days[i] = dayButtons[i].isSelected();
        }
        return days;
    }

    /**
     * Milliseconds since midnight of the time shown by the clock.
     */
    public long getTimeOfDay() {
        return analogClock1.getTimeOfDay();
    }

    public Date getTime() {
        // A copy of chosen, so callers cannot change it through the returned Date; before any
        // choice this is the clock's own current time.
        return chosen == null ? analogClock1.getTime() : new Date(chosen.getTime());
    }

    public void shutdown() {
        analogClock1.shutdown();
    }

    public void unregisterListeners() {
        analogClock1.unregisterListeners();
    }

    @Override
    public void paint(Graphics g) {
        // The erase runs after super.paint, so it draws over what the children have painted.
        super.paint(g);
        Painter.erase(g, getX(), 0, getWidth(), getHeight(), AbstractAlarm.insets);
    }

    private boolean isReady = false;
    private final List<ReadyStatusListener> readyStatusListeners = new ArrayList<>();

    @Override
    public void setReady(boolean ready) {
        // Listeners are told only on a real change, in the order they were added, on the thread
        // that calls this method.
        if (isReady == ready) {
            return;
        }
        isReady = ready;
        for (ReadyStatusListener rsl : readyStatusListeners) {
            rsl.readyStatusChanged(ready);
        }
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public void addReadyStatusListener(ReadyStatusListener listener) {
        // There is no check for duplicates, so a listener added twice is notified twice.
        readyStatusListeners.add(listener);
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

    @Override
    public void beforeAnimation(boolean increasingSize) { }

    @Override
    public void afterAnimation(boolean increasingSize) { }

    @Override
    public int minHeight() {
        // The collapsed height; maxHeight matches the 290 pixels set as this panel's preferred and
        // maximum height.
        return 75;
    }

    @Override
    public int maxHeight() {
        return 290;
    }

    private boolean isLarge = false;

    @Override
    public void setLarge(boolean large) {
        isLarge = large;
    }

    @Override
    public boolean isLarge() {
        return isLarge;
    }

    private boolean forceLargeWindow = false;

    @Override
    public boolean getForceLargeWindow() {
        return forceLargeWindow;
    }

    @Override
    public void setForceLargeWindow(boolean force) {
        forceLargeWindow = force;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        jLabel1 = new JLabel();
        defaultRadioButtonOneTime = new DefaultRadioButton();
        defaultRadioButtonRecurring = new DefaultRadioButton();
        jLabelTime = new JLabel();
        analogClock1 = new AnalogClock();
        customJDatePicker1 = new CustomJDatePicker();
        jPanelDays = new JPanel();
        jLabel2 = new JLabel();

        setBackground(Painter.componentBackground);
        // The width is fixed at 465, while the minimum height of 0 lets the panel be shrunk while
        // it animates.
        setMaximumSize(new Dimension(465, 290));
        setMinimumSize(new Dimension(465, 0));
        setPreferredSize(new Dimension(465, 290));

        jLabel1.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel1.setText("Time");

        defaultRadioButtonOneTime.setBackground(Painter.componentBackground);
        buttonGroup1.add(defaultRadioButtonOneTime);
        defaultRadioButtonOneTime.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        // One time is selected at start, so the constructor's updateMode shows the date picker and
        // hides the day buttons.
        defaultRadioButtonOneTime.setSelected(true);
        defaultRadioButtonOneTime.setText("One time");
        defaultRadioButtonOneTime.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultRadioButtonOneTimeActionPerformed(evt);
            }
        });

        defaultRadioButtonRecurring.setBackground(Painter.componentBackground);
        buttonGroup1.add(defaultRadioButtonRecurring);
        defaultRadioButtonRecurring.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultRadioButtonRecurring.setText("Recurring");
        defaultRadioButtonRecurring.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultRadioButtonRecurringActionPerformed(evt);
            }
        });

        jLabelTime.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jLabelTime.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelTime.setText("Select a time by dragging the pointers");

        analogClock1.setBackground(Painter.componentBackground);
        analogClock1.setMaximumSize(new Dimension(200, 200));
        analogClock1.setMinimumSize(new Dimension(0, 0));
        analogClock1.setPreferredSize(new Dimension(200, 200));
        analogClock1.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                analogClock1MousePressed(evt);
            }
        });

        customJDatePicker1.setBackground(Painter.componentBackground.brighter());
        customJDatePicker1.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        customJDatePicker1.setFocusPainted(false);
        customJDatePicker1.setToolTipText("Select the date");

        jPanelDays.setOpaque(false);
        // Two rows of four cells, of which the seven day buttons fill seven.
        jPanelDays.setLayout(new GridLayout(2, 4, 4, 4));
        for (int i = 1; i < dayButtons.length; i++) {
            // Final so that each listener toggles its own button.
            final DefaultButton b = new DefaultButton();
            b.setBackground(Painter.componentBackground.brighter());
            b.setFont(new Font("Tahoma", 0, 14)); // NOI18N
            // Button i is labelled with the day that slot i of getDays stands for.
            b.setText(TimeAndDateUtilities.getLocalizedDayShort(i));
            b.setFocusPainted(false);
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    dayButtonActionPerformed(b);
                }
            });
            dayButtons[i] = b;
            jPanelDays.add(b);
        }

        jLabel2.setFont(new Font("Segoe Print", 0, 14)); // NOI18N
        jLabel2.setText("Drag the hands of the clock");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(defaultRadioButtonOneTime)
                        .addGap(5, 5, 5)
                        .addComponent(defaultRadioButtonRecurring))
                    .addComponent(jLabelTime, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(analogClock1, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                        .addGap(10, 10, 10)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2)
                            .addComponent(customJDatePicker1, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jPanelDays, GroupLayout.PREFERRED_SIZE, 212, GroupLayout.PREFERRED_SIZE))))
                .addGap(20, 20, 20))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(defaultRadioButtonOneTime)
                    .addComponent(defaultRadioButtonRecurring))
                .addGap(8, 8, 8)
                .addComponent(jLabelTime)
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(analogClock1, 0, 200, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addComponent(jLabel2)
                        .addGap(10, 10, 10)
                        .addComponent(customJDatePicker1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jPanelDays, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Pressing the clock stops it, so from then on the dragged hands become the choice.
     */
    private void analogClock1MousePressed(MouseEvent evt) {//GEN-FIRST:event_analogClock1MousePressed
        stopClock();
    }//GEN-LAST:event_analogClock1MousePressed

    private void defaultRadioButtonOneTimeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_defaultRadioButtonOneTimeActionPerformed
        updateMode();
    }//GEN-LAST:event_defaultRadioButtonOneTimeActionPerformed

    private void defaultRadioButtonRecurringActionPerformed(ActionEvent evt) {//GEN-FIRST:event_defaultRadioButtonRecurringActionPerformed
        updateMode();
    }//GEN-LAST:event_defaultRadioButtonRecurringActionPerformed

    private void dayButtonActionPerformed(DefaultButton b) {
        // The button is toggled here rather than by a button group, and its text colour shows the
        // state: buttonBarForeground when selected, black when not.
        b.setSelected(!b.isSelected());
        b.setForeground(b.isSelected() ? Painter.buttonBarForeground : Color.black);
        updateTimeText();
        updateReady();
    }
}
