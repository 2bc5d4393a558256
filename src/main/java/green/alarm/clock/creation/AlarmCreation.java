/*
 * Builds a dialog where the user assembles a new alarm from four panels (time, text, sound,
 * file/web) stacked in one scrolling column. Done is enabled only while both the time and sound
 * panels report ready; the ready array and notifyReady track this. Pressing inside a panel selects
 * it through ListAnimator, and pressing the background clears the selection. Done builds a
 * RecurringAlarm or OneTimeAlarm, copies the panel settings into it, registers it with AlarmTimer
 * and disposes the dialog. Cancel leaves the public field created null. Hiding, closing and Done
 * each stop the time panel and drop its listeners.
 */
package green.alarm.clock.creation;

import green.alarm.clock.AlarmTime;
import green.alarm.clock.AlarmTimer;
import green.alarm.clock.animation.ListAnimator;
import green.alarm.clock.component.DefaultButton;
import green.alarm.clock.component.DefaultCheckBox;
import green.alarm.clock.component.DefaultSeparator;
import green.alarm.clock.component.DefaultTextField;
import green.alarm.clock.component.OneTimeAlarm;
import green.alarm.clock.component.RecurringAlarm;
import green.alarm.clock.component.properties.AlarmComponent;
import green.alarm.clock.component.properties.Selectable;
import green.alarm.clock.event.EventListenerTools;
import green.alarm.clock.utility.Painter;
import green.alarm.clock.utility.TimeAndDateUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import main.MainWindow;

public final class AlarmCreation extends JDialog {
    
    /**
     * Holds the alarm built by Done, for the caller to read after the dialog closes. It stays null
     * until Done succeeds, and Cancel sets it back to null.
     */
    public AlarmComponent created;

    private SoundPanel alarmSoundPanel1;
    private TextPanel alarmTextPanel1;
    private AlarmTimePanel alarmTimePanel1;
    private DefaultButton defaultButtonCancel;
    private DefaultButton defaultButtonDone;
    private FileAndWebPanel fileAndWebPanel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanelOuter;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator2;
    
    /**
     * Readiness flags for the panels that gate Done. Its length is fixed at two, and notifyReady
     * ANDs every entry.
     */
    private final boolean[] ready;
    
    public AlarmCreation(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Each panel passed here is cast to Selectable on the first mouse press, so every panel
        // must implement that interface.
        addSelectionListeners(alarmSoundPanel1);
        addSelectionListeners(alarmTimePanel1);
        addSelectionListeners(alarmTextPanel1);
        addSelectionListeners(fileAndWebPanel1);
        // index 0: time panel, index 1: sound panel
        ready = new boolean[]{alarmTimePanel1.isReady(), alarmSoundPanel1.isReady()};
        // The listeners do nothing but pass each change to notifyReady along with the panel's
        // fixed slot in ready.
        alarmTimePanel1.addReadyStatusListener(new ReadyStatusListener () {
            @Override
            public void readyStatusChanged(boolean readyStatus) {
                notifyReady(readyStatus, 0);
            }                
        });
        alarmSoundPanel1.addReadyStatusListener(new ReadyStatusListener () {
            @Override
            public void readyStatusChanged(boolean readyStatus) {
                notifyReady(readyStatus, 1);
            }                
        });
        // Sets the sound panel's defaults for a new alarm: no repeat count, and a play time of ten
        // minutes.
        alarmSoundPanel1.setRepeatTimes(false);
        alarmSoundPanel1.setPlayTimeTextUsingMinutes(10.0);
        // Sets the time panel to its minHeight() at once, without animation, before
        // formWindowOpened selects it.
        ListAnimator.setHeightInstantly(alarmTimePanel1, alarmTimePanel1.minHeight());
    }
    
    /**
     * Stores one panel's status and then recomputes the conjunction over all slots. With ready
     * {true,false}, a sound-panel change to true gives {true,true}: Done is enabled and painted
     * buttonBarForeground. Any false slot disables Done and grays it.
     */
    private void notifyReady(boolean readyStatus, int index) {
        ready[index] = readyStatus;
        boolean allReady = true;
        for (boolean b : ready) {
            allReady &= b;
        }
        defaultButtonDone.setEnabled(allReady);
        defaultButtonDone.setForeground(allReady ? Painter.buttonBarForeground : Color.gray);
    }
    
    /**
     * Attaches one mouse listener to c and its descendants. Components whose classes are in the
     * ignore set, the check boxes and text fields, are left out, so presses on them keep their
     * normal behaviour. A press anywhere else selects c inside jPanelOuter, but only if it is not
     * already selected. This avoids re-running the selection on a panel that is already active.
     */
    private void addSelectionListeners(final Component c) {
        Set<Class> ignore = new HashSet<>();
        ignore.add(DefaultCheckBox.class);
        ignore.add(DefaultTextField.class);
        EventListenerTools.addListenerToItAndAllItsChildrenIgnoreSomeClasses(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (!((Selectable) c).isSelected()) {
                    ListAnimator.selectComponent(c, jPanelOuter);
                }
            }
        }, c, ignore);
    }    

  /**
   * Builds the component tree. The content pane holds jPanel1, which stacks the button bar, a
   * separator and the scroll pane. The scroll pane's view is jPanelOuter, which lays out the time,
   * text, sound and file/web panels top to bottom. pack() at the end sizes the window from these
   * preferred sizes.
   */
  private void initComponents() {
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        defaultButtonDone = new DefaultButton();
        defaultButtonCancel = new DefaultButton();
        jScrollPane1 = new JScrollPane();
        jPanelOuter = new JPanel();
        alarmTimePanel1 = new AlarmTimePanel();
        alarmTextPanel1 = new TextPanel();
        alarmSoundPanel1 = new SoundPanel(this.getClass());
        fileAndWebPanel1 = new FileAndWebPanel();
        jSeparator2 = new DefaultSeparator();

        // Because of DISPOSE_ON_CLOSE, closing the window fires windowClosed, which runs
        // formWindowClosed.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Alarm Creation");
        setMaximumSize(new Dimension(Integer.MAX_VALUE, 656));
        setMinimumSize(new Dimension(498, 250));
        setName("New Alarm");
        setPreferredSize(new Dimension(498, 665));
        setType(Window.Type.POPUP);
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(Painter.outsideBackground);
        jPanel1.setMaximumSize(new Dimension(482, 32767));
        jPanel1.setMinimumSize(new Dimension(482, 0));
        jPanel1.setPreferredSize(new Dimension(482, 612));
        // A press on the background outside the panels goes to jPanel1MousePressed, which clears
        // the selection.
        jPanel1.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                jPanel1MousePressed(evt);
            }
        });

        jPanel2.setBackground(Painter.buttonBarBackground);
        jPanel2.setMaximumSize(new Dimension(32767, 45));
        jPanel2.setMinimumSize(new Dimension(0, 45));
        jPanel2.setPreferredSize(new Dimension(148, 45));

        defaultButtonDone.setBackground(Painter.buttonBarBackground);
        defaultButtonDone.setForeground(new Color(255, 255, 255));
        defaultButtonDone.setIcon(new ImageIcon(getClass().getResource("/icon/re/check-white24x20.png"))); // NOI18N
        defaultButtonDone.setText("Done");
        // Done starts disabled and is enabled only by notifyReady.
        defaultButtonDone.setEnabled(false);
        defaultButtonDone.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultButtonDone.setHorizontalTextPosition(SwingConstants.LEFT);
        defaultButtonDone.setHoverColor(Painter.buttonBarBackground.brighter().brighter());
        defaultButtonDone.setMaximumSize(new Dimension(10000, 45));
        defaultButtonDone.setMinimumSize(new Dimension(0, 45));
        defaultButtonDone.setPreferredSize(new Dimension(80, 45));
        defaultButtonDone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultButtonDoneActionPerformed(evt);
            }
        });

        defaultButtonCancel.setBackground(Painter.buttonBarBackground);
        defaultButtonCancel.setForeground(new Color(255, 255, 255));
        defaultButtonCancel.setText("Cancel");
        defaultButtonCancel.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultButtonCancel.setHoverColor(Painter.buttonBarBackground.brighter().brighter());
        defaultButtonCancel.setMaximumSize(new Dimension(60, 45));
        defaultButtonCancel.setMinimumSize(new Dimension(60, 45));
        defaultButtonCancel.setPreferredSize(new Dimension(60, 45));
        defaultButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultButtonCancelActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Cancel sits at the left and Done at the right, with 8-pixel margins and a stretchable
        // gap between them that takes up any extra width.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addComponent(defaultButtonCancel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(defaultButtonDone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(8, 8, 8))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(defaultButtonCancel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(defaultButtonDone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        jScrollPane1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // The vertical bar is always shown, so the column width does not jump when the content
        // becomes taller than the view. The bar itself comes from getScrollBar.
        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setVerticalScrollBar(getScrollBar());

        jPanelOuter.setBackground(Painter.outsideBackground);
        jPanelOuter.setLayout(new BoxLayout(jPanelOuter, BoxLayout.PAGE_AXIS));
        jPanelOuter.add(alarmTimePanel1);

        // The text panel is held at exactly 465 by 103 by making its minimum, preferred and
        // maximum sizes equal.
        alarmTextPanel1.setMaximumSize(new Dimension(465, 103));
        alarmTextPanel1.setMinimumSize(new Dimension(465, 103));
        alarmTextPanel1.setPreferredSize(new Dimension(465, 103));
        jPanelOuter.add(alarmTextPanel1);
        jPanelOuter.add(alarmSoundPanel1);
        jPanelOuter.add(fileAndWebPanel1);

        jScrollPane1.setViewportView(jPanelOuter);

        jSeparator2.setBackground(Painter.thinBarForeground);
        jSeparator2.setPreferredSize(new Dimension(0, 5));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The scroll pane keeps its preferred width, and the trailing gap (preferred 92, unbounded
        // maximum) absorbs extra width. The bar and separator stretch across the full width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 574, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 92, Short.MAX_VALUE))
            .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Top to bottom the order is bar, separator, then the scroll pane, which takes all
        // remaining height. The zero gaps keep the three pieces flush against each other.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 762, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 574, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 812, Short.MAX_VALUE)
        );

        pack();
    }

    /**
     * Returns a new Point (10, 10) on every call, so a caller can change it without affecting
     * other callers.
     */
    public static Point getLocationOfAComponentContainer() {
        return new Point(10, 10);
    }

    /**
     * Creates a new vertical bar on each call. After normal painting, it draws a one-pixel line in
     * outsideBackground down its left edge at x = 0.
     */
    public static JScrollBar getScrollBar() {
        JScrollBar scrollBar = new JScrollBar(JScrollBar.VERTICAL) {
            @Override public void paint(Graphics g) {
                super.paint(g);
                g.setColor(Painter.outsideBackground);
                g.drawLine(0, 0, 0, getHeight());
            }
        };
        // Triples both increments. A JScrollBar built with only an orientation starts with a unit
        // increment of 1 and a block increment of 10, so these become 3 and 30.
        scrollBar.setBlockIncrement(scrollBar.getBlockIncrement() * 3);
        scrollBar.setUnitIncrement(scrollBar.getUnitIncrement() * 3);
        return scrollBar;
    }
    
    /**
     * Stops the time panel and removes its listeners. The hide, window-closed and Done paths all
     * call it, so it can run more than once for one dialog.
     */
    public void unregisterListeners() {
        alarmTimePanel1.shutdown();
        alarmTimePanel1.unregisterListeners();
    }
    
    /**
     * Showing first initializes the time panel's analog clock if that is needed. Hiding stops the
     * time panel and removes its listeners before the window goes away.
     */
    @Override
    public void setVisible(boolean b) {
        if (b) {
            alarmTimePanel1.analogClock1.initIfNeeded();
        } else {
            alarmTimePanel1.shutdown();
            unregisterListeners();
            alarmTimePanel1.shutdown();
        }
        super.setVisible(b);
    }

    /**
     * Makes the time panel the selected panel as soon as the window opens.
     */
    private void formWindowOpened(WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        ListAnimator.selectComponent(alarmTimePanel1, jPanelOuter);
    }//GEN-LAST:event_formWindowOpened

    /**
     * Cancel and the window frame dispose the dialog without setVisible(false), so the time panel
     * is stopped here.
     */
    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        unregisterListeners();
    }//GEN-LAST:event_formWindowClosed

    /**
     * Clearing created tells the caller that no alarm was made. dispose() then triggers
     * formWindowClosed.
     */
    private void defaultButtonCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_defaultButtonCancelActionPerformed
        created = null;
        dispose();
    }//GEN-LAST:event_defaultButtonCancelActionPerformed

    /**
     * Recurring alarms get the chosen days, the time of day, and the delay in milliseconds until
     * the next occurrence. For example, an occurrence 90 minutes away gives 5,400,000. A one-time
     * alarm whose time has already passed makes Done return with nothing changed, leaving the
     * dialog open. The saved sound name has every ".mp3" removed, so "bell.mp3" is stored as
     * "bell". Each new Date() is read separately, so the delays are measured at slightly different
     * instants.
     */
    private void defaultButtonDoneActionPerformed(ActionEvent evt) {//GEN-FIRST:event_defaultButtonDoneActionPerformed
        
        if (alarmTimePanel1.isRecurring()) {
            created = new RecurringAlarm(
                    alarmTimePanel1.getDays(),
                    alarmTimePanel1.getTimeOfDay(),
                    TimeAndDateUtilities.getNextDate(
                            alarmTimePanel1.getDays(),
                            alarmTimePanel1.getTimeOfDay()).getTime() - new Date().getTime()
            );
        } else {
            if (alarmTimePanel1.getTime().before(new Date())) {
                return; // time is before now
            }
            created = new OneTimeAlarm(alarmTimePanel1.getTime(), alarmTimePanel1.getTime().getTime() - new Date().getTime());
        }
        // remember the last selected sound
        Preferences.userNodeForPackage(getClass()).put("selectedSound", alarmSoundPanel1.getMp3().getName().replace(".mp3", ""));
        // The alarm takes the URIs selected in the file/web panel.
        created.setURIs(fileAndWebPanel1.getSelectedURIs());
                
        // copy the chosen settings into the alarm
        created.setMp3File(alarmSoundPanel1.getMp3());
        created.setPlayTimes(alarmSoundPanel1.getPlayTimes());
        created.setPlayTimeInMinutes(alarmSoundPanel1.getPlayTimeInMinutes());
        created.setWakeComputerFromSleep(alarmTextPanel1.getWakeComputerFromSleepSelected());
        // A volume of -1 is stored when the text panel's volume control is off; otherwise the
        // panel's chosen volume is used.
        created.setVolume(alarmTextPanel1.getControlVolume() ? alarmTextPanel1.getVolume() : -1);
        created.setAlarmText(alarmTextPanel1.getAlarmText());
        // The scheduled time is computed here again, separately from the delay given to the
        // alarm's constructor above.
        if (alarmTimePanel1.isRecurring()) {
            AlarmTimer.addAlarm(new AlarmTime(created, 
                TimeAndDateUtilities.getNextDate(alarmTimePanel1.getDays(), alarmTimePanel1.getTimeOfDay())));
        } else {
            AlarmTimer.addAlarm(new AlarmTime(created, alarmTimePanel1.getTime()));
        }
        unregisterListeners();
        alarmTimePanel1.shutdown();
        dispose();
        // Relies on MainWindow.INSTANCE already existing and resets its scroll percentage to 0
        // after the alarm is added.
        MainWindow.INSTANCE.setScrollPercentage(0);
    }//GEN-LAST:event_defaultButtonDoneActionPerformed

    /**
     * Passing null deselects every panel. Focus then moves to Done, so a text field that held
     * focus gives it up.
     */
    private void jPanel1MousePressed(MouseEvent evt) {//GEN-FIRST:event_jPanel1MousePressed
        ListAnimator.selectComponent(null, jPanelOuter);
        defaultButtonDone.requestFocusInWindow();
    }//GEN-LAST:event_jPanel1MousePressed

    /**
     * Launches the dialog by itself. It picks the Metal look and feel if that is installed;
     * otherwise it logs the failure and keeps the current look.
     */
    public static void main(String args[]) {
        // Set the Metal look and feel           
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Metal".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
            Logger.getLogger(AlarmCreation.class.getName()).log(Level.SEVERE, null, ex);
        }
        /* Create and display the dialog */
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The dialog is owned by a new JFrame that is never shown, and is modal.
                AlarmCreation dialog = new AlarmCreation(new JFrame(), true);
                // Closing the dialog through the window frame ends the whole JVM via
                // System.exit(0).
                dialog.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
