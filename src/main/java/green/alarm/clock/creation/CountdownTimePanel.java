/*
 * Swing panel for entering a countdown length in five fields (weeks, days, hours, minutes,
 * seconds), changed by typing and pressing Enter or by turning the mouse wheel over a field. Each
 * such change goes through applyTimeFromTextFields, which adds the fields up into milliseconds and
 * passes the sum to setTimeLeft. setTimeLeft stores it, flips the ready state (with listener
 * callbacks) and refreshes two labels: the end date and time, and the remaining period. A
 * one-thread scheduler posts a label refresh to the event dispatch thread about once a second, so
 * the shown end moment keeps pace with the clock while the stored duration stays fixed.
 * setTimeLeft must run on the event dispatch thread, and shutdown stops the ticking.
 */
package green.alarm.clock.creation;

import green.alarm.clock.component.AbstractAlarm;
import green.alarm.clock.component.DefaultTextField;
import green.alarm.clock.component.properties.Animateable;
import green.alarm.clock.component.properties.Hoverable;
import green.alarm.clock.component.properties.Selectable;
import green.alarm.clock.utility.Painter;
import green.alarm.clock.utility.TimeAndDateUtilities;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.joda.time.DateTime;
import org.joda.time.Period;

import settings.Settings;

public class CountdownTimePanel extends JPanel implements Animateable, Selectable, Hoverable, ReadyOrNot {

    /**
     * Replaces the headline label text, which initComponents sets to "Time".
     */
    public void setHeadline(final String s) {
        jLabel1.setText(s);
    }

    /**
     * Both animation callbacks are empty, so size animations change none of this panel's state.
     */
    @Override
    public void beforeAnimation(boolean increasingSize) { }

    @Override
    public void afterAnimation(boolean increasingSize) { }

    private Insets insets = null;
    private boolean hover;

    public void setInsets(Insets i) {
        this.insets = i;
    }

    @Override
    public void paint(Graphics g) {
        // Painter.erase runs after super.paint, so whatever it draws lands on top of the already
        // painted children; it gets this panel's x, full width and height, and the shared
        // AbstractAlarm.insets.
        super.paint(g);
        Painter.erase(g, getX(), 0, getWidth(), getHeight(), AbstractAlarm.insets);
    }

    @Override
    public void setHovering(boolean hover) {
        this.hover = hover;
        // Repaint so the new hover flag takes effect on screen.
        repaint();
    }

    /**
     * The end moment is computed afresh from the current clock on every call, so two calls a
     * second apart return moments a second apart; with timeLeft 90000 it is 90 seconds after the
     * call.
     */
    public Date getTime() {
        return new Date(new Date().getTime() + this.timeLeft);
    }

    /**
     * Returns the stored duration in milliseconds; the scheduler never decrements it, so it stays
     * the value last set.
     */
    public long getTotalTime() {
        return this.timeLeft;
    }

    /**
     * Countdown length in milliseconds, written only by setTimeLeft and read by the ticking
     * refresh; 0 until a value is applied.
     */
    private long timeLeft = 0;

    /**
     * The value is stored before the thread check, so a call off the event dispatch thread still
     * changes timeLeft, then throws IllegalThreadStateException without touching the ready state
     * or labels.
     */
    public void setTimeLeft(final long l) {
        this.timeLeft = l;
        if (!SwingUtilities.isEventDispatchThread()) {
           throw new IllegalThreadStateException("This method should only run in the EDT.");
        }
        // Ready only when strictly above 2000 ms: exactly 2000 gives not ready, 3000 gives ready.
        setReady(2000 < this.timeLeft);
        updateTimeText(new Date(new Date().getTime() + l)); //Updates the jLabelTime
    }

    @Override
    public void setReady(final boolean ready) {
        // Listeners and repaint fire only on a real change, so repeated calls with the same value
        // are silent.
        if (isReady == ready) {
            return;
        }
        isReady = ready;
        // Listeners are called on the caller's thread, in registration order.
        for (ReadyStatusListener rsl : readyStatusListeners) {
            rsl.readyStatusChanged(ready);
        }
        repaint();
    }

    private void updateTimeText(Date d) {
        // Labels are left as they are unless the panel is at its full height of 180, for example
        // while shrunk to 111 or part way through an animation.
        if (getHeight() != maxHeight()) {
            return;
        }
        DateTime dt = new DateTime(d);
        // Date part first, then time part, both in the formats Settings returns, joined by one
        // space.
        jLabelTime.setText(dt.toString(Settings.getDateFormat()) + " " + dt.toString(Settings.getTimeFormat()));

        // The current clock is read again here, a moment after the caller computed d, so the span
        // can come out a few milliseconds short of timeLeft.
        Period p = new Period(new Date().getTime(), d.getTime());
        // Dropping the milliseconds field leaves whole seconds and rounds down: a span of 89,999
        // ms becomes 1 minute 29 seconds rather than 1 minute 30.
        p = p.minusMillis(p.getMillis());
        jLabelTimeLeft.setText(p.toString(TimeAndDateUtilities.formatter));
    }

    @Override
    public int minHeight() {
        // Collapsed height used by the animation logic.
        return 111;
    }

    @Override
    public int maxHeight() {
        // Expanded height; updateTimeText also checks against it before writing the labels.
        return 180;
    }

    private boolean bottomComponent = false;

    /**
     * Records bottomComponent, then builds the components and starts the ticking scheduler, the
     * same two steps as the no-argument constructor.
     */
    public CountdownTimePanel(boolean bottomComponent) {
        this.bottomComponent = bottomComponent;
        initComponents();
        initIfNeeded();
    }

    /**
     * Field initializers run before the constructor body, so name already holds the class name
     * when initComponents passes it to each DefaultTextField.
     */
    private final String name = getClass().getName();

    public CountdownTimePanel() {
        initComponents();
        initIfNeeded();
    }

    private boolean isLarge = false;

    @Override
    public void setLarge(boolean l) {
        this.isLarge = l;
    }

    @Override
    public boolean isLarge() {
        return this.isLarge;
    }

    /**
     * Recomputes the end moment from now plus the fixed timeLeft, so each tick moves the shown end
     * time one second forward while the remaining period stays about the same; it is always posted
     * to the event dispatch thread.
     */
    private final Runnable run = new Runnable() {

        @Override
        public void run() {
            updateTimeText(new Date(new Date().getTime() + timeLeft));
        }
    };

    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabelTime;
    private JLabel jLabelTimeLeft;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JTextField jTextFieldDays;
    private JTextField jTextFieldHour;
    private JTextField jTextFieldMinute;
    private JTextField jTextFieldSecond;
    private JTextField jTextFieldWeeks;
    /**
     * Created lazily by initIfNeeded with a single worker thread; it only posts work to Swing and
     * never touches components itself.
     */
    private ScheduledThreadPoolExecutor scheduler;

    /**
     * The null check makes repeated calls harmless; after shutdown the field stays non-null, so
     * calling this again does not restart the ticking.
     */
    public final void initIfNeeded() {
        if (scheduler != null) {
            return;
        }
        scheduler = new ScheduledThreadPoolExecutor(1);

        // The first delay aims the first tick 200 ms before the next whole second: at a clock
        // reading ending in 300 ms it is 500 ms, so it fires at .800. Above 800 the delay is
        // negative and the executor runs the first tick at once. The fixed 1000 ms period keeps
        // later ticks on the same offset.
        scheduler.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                // Hands the refresh to the event dispatch thread, since Swing labels must not be
                // changed from the scheduler thread.
                SwingUtilities.invokeLater(run);
            }
        }, 800 - (new Date().getTime() % 1000), 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Cancels the periodic task (the executor's default on shutdown), though a refresh already
     * posted to the event dispatch thread may still run once.
     */
    public void shutdown() {
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        jPanel1 = new JPanel();
        jLabelTime = new JLabel();
        jLabelTimeLeft = new JLabel();
        jPanel3 = new JPanel();
        jLabel7 = new JLabel();
        jTextFieldWeeks = new DefaultTextField(name, true);
        jLabel3 = new JLabel();
        jTextFieldDays = new DefaultTextField(name, true);
        jLabel6 = new JLabel();
        jTextFieldHour = new DefaultTextField(name, true);
        jLabel4 = new JLabel();
        jTextFieldMinute = new DefaultTextField(name, true);
        jLabel5 = new JLabel();
        jTextFieldSecond = new DefaultTextField(name, true);
        jLabel8 = new JLabel();

        setBackground(Painter.componentBackground);
        // Width never drops below 465; height is free so the animations can shrink the panel
        // between 111 and 180.
        setMinimumSize(new Dimension(465, 0));
        setPreferredSize(new Dimension(465, 429));
        // Focus gained by the panel itself is passed on to the weeks field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
            }
        });

        jLabel1.setBackground(Painter.componentBackground);
        jLabel1.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel1.setText("Time");
        jLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jLabel1MousePressed(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createLineBorder(AbstractAlarm.borderColor));
        jPanel1.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jPanel1MousePressed(evt);
            }
        });

        jLabelTime.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jLabelTime.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder text, replaced on the first refresh at full height.
        jLabelTime.setText("Select a time by dragging the pointers");
        jLabelTime.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabelTime.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jLabelTimeMousePressed(evt);
            }
        });

        jLabelTimeLeft.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jLabelTimeLeft.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelTimeLeft.setText("TODO");
        jLabelTimeLeft.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabelTimeLeft.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jLabelTimeLeftMousePressed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabelTimeLeft, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabelTime, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(5, 5, 5))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addComponent(jLabelTime)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabelTimeLeft)
                        .addGap(5, 5, 5))
        );

        // Fixed at 410 by 100; jPanel3 keeps JPanel's default FlowLayout, so labels and fields
        // wrap in the order added: Weeks, Days, Hours, Minutes, Seconds.
        jPanel3.setMaximumSize(new Dimension(410, 100));
        jPanel3.setMinimumSize(new Dimension(410, 100));
        jPanel3.setOpaque(false);
        jPanel3.setPreferredSize(new Dimension(410, 100));

        jLabel7.setBackground(Painter.componentBackground);
        jLabel7.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jLabel7.setText("Weeks");
        jPanel3.add(jLabel7);

        jTextFieldWeeks.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jTextFieldWeeks.setText("0");
        // Each entry field is pinned to 50 by 23 so FlowLayout gives every field the same size.
        jTextFieldWeeks.setMaximumSize(new Dimension(50, 23));
        jTextFieldWeeks.setMinimumSize(new Dimension(50, 23));
        jTextFieldWeeks.setPreferredSize(new Dimension(50, 23));
        // Wheel over this field steps the weeks value; the other four fields are wired the same
        // way to their own step methods.
        jTextFieldWeeks.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent evt) {
                jTextFieldWeeksMouseWheelMoved(evt);
            }
        });
        // A JTextField fires its action on Enter, which recomputes the total from all five fields,
        // not only this one.
        jTextFieldWeeks.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jTextFieldWeeksActionPerformed(evt);
            }
        });
        jPanel3.add(jTextFieldWeeks);

        jLabel3.setBackground(Painter.componentBackground);
        jLabel3.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jLabel3.setText("Days");
        jPanel3.add(jLabel3);

        jTextFieldDays.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jTextFieldDays.setText("0");
        jTextFieldDays.setMaximumSize(new Dimension(50, 23));
        jTextFieldDays.setMinimumSize(new Dimension(50, 23));
        jTextFieldDays.setPreferredSize(new Dimension(50, 23));
        jTextFieldDays.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent evt) {
                jTextFieldDaysMouseWheelMoved(evt);
            }
        });
        jTextFieldDays.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jTextFieldDaysActionPerformed(evt);
            }
        });
        jPanel3.add(jTextFieldDays);

        jLabel6.setBackground(Painter.componentBackground);
        jLabel6.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jLabel6.setText("Hours");
        jPanel3.add(jLabel6);

        jTextFieldHour.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jTextFieldHour.setText("0");
        jTextFieldHour.setMaximumSize(new Dimension(50, 23));
        jTextFieldHour.setMinimumSize(new Dimension(50, 23));
        jTextFieldHour.setPreferredSize(new Dimension(50, 23));
        jTextFieldHour.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent evt) {
                jTextFieldHourMouseWheelMoved(evt);
            }
        });
        jTextFieldHour.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jTextFieldHourActionPerformed(evt);
            }
        });
        jPanel3.add(jTextFieldHour);

        jLabel4.setBackground(Painter.componentBackground);
        jLabel4.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jLabel4.setText("Minutes");
        jPanel3.add(jLabel4);

        jTextFieldMinute.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jTextFieldMinute.setText("0");
        jTextFieldMinute.setMaximumSize(new Dimension(50, 23));
        jTextFieldMinute.setMinimumSize(new Dimension(50, 23));
        jTextFieldMinute.setPreferredSize(new Dimension(50, 23));
        jTextFieldMinute.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent evt) {
                jTextFieldMinuteMouseWheelMoved(evt);
            }
        });
        jTextFieldMinute.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jTextFieldMinuteActionPerformed(evt);
            }
        });
        jPanel3.add(jTextFieldMinute);

        jLabel5.setBackground(Painter.componentBackground);
        jLabel5.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jLabel5.setText("Seconds");
        jPanel3.add(jLabel5);

        jTextFieldSecond.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jTextFieldSecond.setText("0");
        jTextFieldSecond.setMaximumSize(new Dimension(50, 23));
        jTextFieldSecond.setMinimumSize(new Dimension(50, 23));
        jTextFieldSecond.setPreferredSize(new Dimension(50, 23));
        jTextFieldSecond.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent evt) {
                jTextFieldSecondMouseWheelMoved(evt);
            }
        });
        jTextFieldSecond.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jTextFieldSecondActionPerformed(evt);
            }
        });
        jPanel3.add(jTextFieldSecond);

        jLabel8.setBackground(Painter.componentBackground);
        jLabel8.setFont(new Font("Segoe Print", 0, 14)); // NOI18N
        jLabel8.setText("Adjust values with the mouse wheel");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, jPanel1 and jPanel3 share a column 20 px from the left and 30 px from the
        // right, and the headline and hint share a row above with a stretchable gap between them.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 405, Short.MAX_VALUE))
                                        .addGap(30, 30, 30))
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabel1)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 98, Short.MAX_VALUE)
                                        .addComponent(jLabel8)
                                        .addGap(51, 51, 51)))
                )
        );
        // Vertically: headline and hint on one baseline, the time display below, then the field
        // panel held at 67 px in this layout despite its own preferred height of 100.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(15, 15, 15)
                        .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0))
        );
    } // </editor-fold>//GEN-END:initComponents

    private void formMousePressed(MouseEvent evt) {//GEN-FIRST:event_formMousePressed
        // A click on the panel or its labels moves keyboard focus to the weeks field; the other
        // click handlers below do the same.
        jTextFieldWeeks.requestFocusInWindow();
    }//GEN-LAST:event_formMousePressed

    private void jLabel1MousePressed(MouseEvent evt) {//GEN-FIRST:event_jLabel1MousePressed
        jTextFieldWeeks.requestFocusInWindow();
    }//GEN-LAST:event_jLabel1MousePressed

    private void jLabelTimeMousePressed(MouseEvent evt) {//GEN-FIRST:event_jLabelTimeMousePressed
        jTextFieldWeeks.requestFocusInWindow();
    }//GEN-LAST:event_jLabelTimeMousePressed

    private void jLabelTimeLeftMousePressed(MouseEvent evt) {//GEN-FIRST:event_jLabelTimeLeftMousePressed
        jTextFieldWeeks.requestFocusInWindow();
    }//GEN-LAST:event_jLabelTimeLeftMousePressed

    private void jPanel1MousePressed(MouseEvent evt) {//GEN-FIRST:event_jPanel1MousePressed
        jTextFieldWeeks.requestFocusInWindow();
    }//GEN-LAST:event_jPanel1MousePressed

    private void jTextFieldMinuteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextFieldMinuteActionPerformed
        applyTimeFromTextFields();
    }//GEN-LAST:event_jTextFieldMinuteActionPerformed

    /**
     * Adds up all five fields in milliseconds. For example, 1 week, 0 days, 2 hours, 30 minutes
     * and 5 seconds give 604,800,000 + 7,200,000 + 1,800,000 + 5,000 = 613,805,000 ms. The result
     * is passed to setTimeLeft, so this must run on the event dispatch thread.
     */
    private void applyTimeFromTextFields() {
        long d = 0L;
        try {
            long x = getLong(jTextFieldWeeks.getText());
            // The constant product 604,800,000 fits in an int, and multiplying by the long x makes
            // the rest long arithmetic.
            d += 7 * 24 * 60 * 60 * 1000 * x;
        } catch (java.lang.NumberFormatException e) {

        }
        try {
            long x = getLong(jTextFieldDays.getText());
            d += 24 * 60 * 60 * 1000 * x;
        } catch (java.lang.NumberFormatException e) {

        }
        try {
            long h = getLong(jTextFieldHour.getText());
            d += 60 * 60 * 1000 * h;
        } catch (java.lang.NumberFormatException e) {

        }
        try {
            long m = getLong(jTextFieldMinute.getText());
            d += 60 * 1000 * m;
        } catch (java.lang.NumberFormatException e) {

        }
        try {
            long s = getLong(jTextFieldSecond.getText());
            d += 1 * 1000 * s;
        } catch (java.lang.NumberFormatException e) {

        }
        setTimeLeft(d);
    }

    /**
     * Parses the whole string first, so "-5" gives -5, which reduces the total. Failing that, it
     * keeps only the digit characters behind a leading zero: "1a2" gives 12, "12.5" gives 125, and
     * "" or "-" give 0.
     */
    public static long getLong(String string) {
        long i;
        try {
            i = Long.valueOf(string);
        } catch (java.lang.NumberFormatException e) {
            String digits = "0";
            for (char c : string.toCharArray()) {
                try {
                    digits += "" + Long.valueOf(c + "");
                } catch (java.lang.NumberFormatException f) {

                }
            }
            // This final parse can still throw NumberFormatException for too many digits;
            // applyTimeFromTextFields catches it, but the step methods below do not.
            i = Long.valueOf(digits);
        }
        return i;
    }

    /**
     * Same rule as getLong with int range: "3 4" gives 34, and more digits than an int holds make
     * the final parse throw.
     */
    public static int getInteger(String string) {
        int i;
        try {
            i = Integer.valueOf(string);
        } catch (java.lang.NumberFormatException e) {
            String digits = "0";
            for (char c : string.toCharArray()) {
                try {
                    digits += "" + Integer.valueOf(c + "");
                } catch (java.lang.NumberFormatException f) {

                }
            }
            i = Integer.valueOf(digits);
        }
        return i;
    }

    /**
     * Rewrites the field with the normalized number, so "4x" becomes "5". There is no upper limit:
     * 75 seconds simply add 75,000 ms.
     */
    public void secondPlus() {
        long i = getLong(jTextFieldSecond.getText()) + 1;
        jTextFieldSecond.setText(i + "");
        applyTimeFromTextFields();
    }

    public void secondMinus() {
        long i = getLong(jTextFieldSecond.getText()) - 1;
        // Clamps at zero, so stepping down from "0" leaves "0"; a typed negative value such as
        // "-3" also becomes 0.
        i = i < 0 ? 0 : i;
        jTextFieldSecond.setText(i + "");
        applyTimeFromTextFields();
    }

    /**
     * Same step-up pattern as secondPlus, with no wrap at 60 minutes.
     */
    public void minutePlus() {
        long i = getLong(jTextFieldMinute.getText()) + 1;
        jTextFieldMinute.setText(i + "");
        applyTimeFromTextFields();
    }

    public void minuteMinus() {
        long i = getLong(jTextFieldMinute.getText()) - 1;
        i = i < 0 ? 0 : i;
        jTextFieldMinute.setText(i + "");
        applyTimeFromTextFields();
    }

    /**
     * Same step-up pattern for hours; values above 23 are kept and counted in full.
     */
    public void hourPlus() {
        long i = getLong(jTextFieldHour.getText()) + 1;
        jTextFieldHour.setText(i + "");
        applyTimeFromTextFields();
    }

    public void hourMinus() {
        long i = getLong(jTextFieldHour.getText()) - 1;
        i = i < 0 ? 0 : i;
        jTextFieldHour.setText(i + "");
        applyTimeFromTextFields();
    }

    /**
     * Same step-up pattern for days; 7 days and 1 week add the same amount.
     */
    public void dayPlus() {
        long i = getLong(jTextFieldDays.getText()) + 1;
        jTextFieldDays.setText(i + "");
        applyTimeFromTextFields();
    }

    public void dayMinus() {
        long i = getLong(jTextFieldDays.getText()) - 1;
        i = i < 0 ? 0 : i;
        jTextFieldDays.setText(i + "");
        applyTimeFromTextFields();
    }

    /**
     * Same step-up pattern for weeks, the field that clicks and focus send the cursor to.
     */
    public void weekPlus() {
        long i = getLong(jTextFieldWeeks.getText()) + 1;
        jTextFieldWeeks.setText(i + "");
        applyTimeFromTextFields();
    }

    public void weekMinus() {
        long i = getLong(jTextFieldWeeks.getText()) - 1;
        i = i < 0 ? 0 : i;
        jTextFieldWeeks.setText(i + "");
        applyTimeFromTextFields();
    }

    private void jTextFieldHourActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextFieldHourActionPerformed
        applyTimeFromTextFields();
    }//GEN-LAST:event_jTextFieldHourActionPerformed

    private void jTextFieldSecondActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextFieldSecondActionPerformed
        applyTimeFromTextFields();
    }//GEN-LAST:event_jTextFieldSecondActionPerformed

    private void jTextFieldDaysActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextFieldDaysActionPerformed
        applyTimeFromTextFields();
    }//GEN-LAST:event_jTextFieldDaysActionPerformed

    private void jTextFieldWeeksActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextFieldWeeksActionPerformed
        applyTimeFromTextFields();
    }//GEN-LAST:event_jTextFieldWeeksActionPerformed

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        jTextFieldWeeks.requestFocusInWindow();
    }//GEN-LAST:event_formFocusGained

    private void jTextFieldWeeksMouseWheelMoved(MouseWheelEvent evt) {//GEN-FIRST:event_jTextFieldWeeksMouseWheelMoved
        // A negative rotation (wheel turned up or away) steps the value up; a positive or zero
        // rotation steps it down. Each event moves by exactly one, whatever the rotation size.
        if (evt.getWheelRotation() < 0) {
            weekPlus();
        } else {
            weekMinus();
        }
    }//GEN-LAST:event_jTextFieldWeeksMouseWheelMoved

    private void jTextFieldDaysMouseWheelMoved(MouseWheelEvent evt) {//GEN-FIRST:event_jTextFieldDaysMouseWheelMoved
        if (evt.getWheelRotation() < 0) {
            dayPlus();
        } else {
            dayMinus();
        }
    }//GEN-LAST:event_jTextFieldDaysMouseWheelMoved

    private void jTextFieldHourMouseWheelMoved(MouseWheelEvent evt) {//GEN-FIRST:event_jTextFieldHourMouseWheelMoved
        if (evt.getWheelRotation() < 0) {
            hourPlus();
        } else {
            hourMinus();
        }
    }//GEN-LAST:event_jTextFieldHourMouseWheelMoved

    private void jTextFieldMinuteMouseWheelMoved(MouseWheelEvent evt) {//GEN-FIRST:event_jTextFieldMinuteMouseWheelMoved
        if (evt.getWheelRotation() < 0) {
            minutePlus();
        } else {
            minuteMinus();
        }
    }//GEN-LAST:event_jTextFieldMinuteMouseWheelMoved

    private void jTextFieldSecondMouseWheelMoved(MouseWheelEvent evt) {//GEN-FIRST:event_jTextFieldSecondMouseWheelMoved
        if (evt.getWheelRotation() < 0) {
            secondPlus();
        } else {
            secondMinus();
        }
    }//GEN-LAST:event_jTextFieldSecondMouseWheelMoved

    /**
     * Set and read through the Selectable methods only; changing it triggers no repaint.
     */
    private boolean isSelected;

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    @Override
    public boolean isSelected() {
        return this.isSelected;
    }

    /**
     * Starts false, so an early setReady(false) returns without notifying anyone.
     */
    private boolean isReady = false;

    @Override
    public boolean isReady() {
        return this.isReady;
    }

    private final List<ReadyStatusListener> readyStatusListeners = new ArrayList<>();
    @Override
    public void addReadyStatusListener(final ReadyStatusListener listener) {
        // The add is queued on the event dispatch thread, so a ready change handled before the
        // queued add runs does not reach this listener.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                readyStatusListeners.add(listener);
            }
        });
    }

    @Override
    public boolean getForceLargeWindow() {
        // Every call throws UnsupportedOperationException, as does the setter below, so callers
        // cannot use the forced large window on this panel.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setForceLargeWindow(boolean b) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
