/*
 * Edits a stopwatch's sound events on a copy of the list passed in. The constructor copies the
 * list, builds the form, fills the sound box from Mp3Collection.getMp3s() and shows the copy. Add
 * and Remove change only the copy and then call updateList, which rebuilds the shown strings from
 * it, so row i of the list is always event i. Done sets wasDonePressed before disposing; Cancel
 * and the window's close box only dispose. After the dialog has closed, the caller reads
 * getStopwatchSoundEvents, which returns the copy only when Done was pressed.
 */
package green.alarm.clock.component;

import green.alarm.clock.utility.Painter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import mp3Collection.Mp3Collection;

/**
 * Edits the sound events of a stopwatch: lists them, adds one of a chosen type, time and sound,
 * removes the selected one. The edits go to a copy of the list, which becomes the stopwatch's
 * only when Done is pressed.
 */
public class StopwatchSoundEditor extends JDialog {

    /**
     * Order of the type box entries. Add and describe treat every name that starts with "Passing"
     * as a type with no time of its own, and StopwatchSoundEvent keeps an originalTime only for
     * exactly "Interval".
     */
    public static final String[] types = {"Interval", "Passing fastest", "Passing slowest", "Time before fastest", "Time before slowest"};

    /**
     * Set only by the Done handler, and it decides which list getStopwatchSoundEvents hands back.
     */
    public boolean wasDonePressed = false;
    /**
     * The caller's list, which this class only reads; the copy below holds the same event objects,
     * and the editor adds and removes entries but never changes an event.
     */
    private final List<StopwatchSoundEvent> original;
    private final List<StopwatchSoundEvent> events;
    /**
     * One string per entry of events, in the same order; jListEvents shows this model, so its
     * selected index is an index into events.
     */
    private final DefaultListModel<String> listModel = new DefaultListModel<>();
    /**
     * Read once when the dialog is created; the sound box lists their names in this order, so its
     * selected index picks the File in the Add handler.
     */
    private final List<File> sounds = Mp3Collection.getMp3s();
    private final String name = getClass().getName();

    /**
     * initComponents has to run before the sound box is filled and before updateList, because both
     * use components it creates; the field initialisers for listModel and sounds run earlier
     * still.
     */
    public StopwatchSoundEditor(Frame owner, boolean modal, List<StopwatchSoundEvent> events) {
        super(owner, modal);
        this.original = events;
        this.events = new ArrayList<>(events);
        initComponents();
        // The sound box starts with the empty model that initComponents gives it, so it holds
        // exactly one name per file in sounds.
        for (File f : sounds) {
            ((DefaultComboBoxModel<String>) defaultComboBoxSound.getModel()).addElement(f.getName());
        }
        // Shows the copied events and sets Remove's enabled state before the dialog appears.
        updateList();
    }

    /**
     * The edited list after Done, otherwise the list as it was passed in.
     */
    public List<StopwatchSoundEvent> getStopwatchSoundEvents() {
        return wasDonePressed ? events : original;
    }

    /**
     * Clears and refills the whole model rather than patching one row, which keeps list rows and
     * events aligned after every add or remove.
     */
    private void updateList() {
        listModel.clear();
        for (StopwatchSoundEvent e : events) {
            listModel.addElement(describe(e));
        }
        // Remove is disabled on an empty list; with events present it stays enabled even when no
        // row is selected, and the handler then does nothing.
        defaultButtonRemove.setEnabled(!events.isEmpty());
    }

    /**
     * E.g. "Interval 1:05, Tone.mp3"; the passing types have no time of their own.
     */
    private static String describe(StopwatchSoundEvent e) {
        // Further examples: period 9000 gives s = 9 and " 0:09"; 3600000 gives s = 3600 and "
        // 60:00", since minutes are not folded into hours.
        String time = "";
        if (!e.type.startsWith("Passing")) {
            long s = e.period / 1000;
            // The seconds are padded to two digits, so 65 seconds becomes 1 and "05".
            time = " " + s / 60 + ":" + (s % 60 < 10 ? "0" : "") + s % 60;
        }
        // A null sound file leaves an empty name after the comma.
        return e.type + time + ", " + (e.soundFile == null ? "" : e.soundFile.getName());
    }

    /**
     * Reads a field as a whole number of at least 0; an empty field is 0. Otherwise -1.
     */
    private static long readNumber(String s) {
        // Surrounding spaces are ignored, so " 7 " reads as 7; a leading plus, as in "+7", is
        // accepted by Long.parseLong, and text too large for a long throws and gives -1.
        s = s.trim();
        if (s.isEmpty()) {
            return 0;
        }
        try {
            long l = Long.parseLong(s);
            return l < 0 ? -1 : l;
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /**
     * Builds the list and Remove button, the type, time and sound rows with Add, and the Cancel
     * and Done bar, and wires each button to its handler.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jListEvents = new JList<>(listModel);
        defaultButtonRemove = new DefaultButton();
        jLabelType = new JLabel();
        defaultComboBoxType = new DefaultComboBox();
        jLabelTime = new JLabel();
        jTextFieldMinutes = new DefaultTextField(name, false);
        jLabelMinutes = new JLabel();
        jTextFieldSeconds = new DefaultTextField(name, false);
        jLabelSeconds = new JLabel();
        jLabelSound = new JLabel();
        defaultComboBoxSound = new DefaultComboBox();
        defaultButtonAdd = new DefaultButton();
        jPanel2 = new JPanel();
        defaultButtonCancel = new DefaultButton();
        defaultButtonDone = new DefaultButton();

        // Closing by the window frame only disposes, so wasDonePressed stays false and it counts
        // as Cancel.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Stopwatch sounds");

        jPanel1.setBackground(Painter.componentBackground);

        jListEvents.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jListEvents.setBackground(Painter.thinBarBackground.brighter());
        // Single selection, so the Remove handler deals with exactly one index.
        jListEvents.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jScrollPane1.setViewportView(jListEvents);

        defaultButtonRemove.setBackground(Painter.componentBackground);
        defaultButtonRemove.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultButtonRemove.setText("Remove");
        defaultButtonRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultButtonRemoveActionPerformed(evt);
            }
        });

        jLabelType.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jLabelType.setText("Type");

        defaultComboBoxType.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultComboBoxType.setModel(new DefaultComboBoxModel<>(types));

        jLabelTime.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jLabelTime.setText("Time");

        jTextFieldMinutes.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jTextFieldMinutes.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        // Together with the seconds field's "30", the form starts at a time of 30 seconds.
        jTextFieldMinutes.setText("0");

        jLabelMinutes.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jLabelMinutes.setText("min");

        jTextFieldSeconds.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jTextFieldSeconds.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        jTextFieldSeconds.setText("30");

        jLabelSeconds.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jLabelSeconds.setText("s");

        jLabelSound.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jLabelSound.setText("Sound");

        defaultComboBoxSound.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        // An empty model here, which the constructor fills with the file names.
        defaultComboBoxSound.setModel(new DefaultComboBoxModel<String>());

        defaultButtonAdd.setBackground(Painter.componentBackground);
        defaultButtonAdd.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultButtonAdd.setText("Add");
        defaultButtonAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultButtonAddActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .addComponent(defaultButtonRemove, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelType, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabelTime, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabelSound, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(defaultComboBoxType, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jTextFieldMinutes, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabelMinutes)
                                .addGap(12, 12, 12)
                                .addComponent(jTextFieldSeconds, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabelSeconds)
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(defaultComboBoxSound, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(8, 8, 8)
                                .addComponent(defaultButtonAdd, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))))
                .addGap(12, 12, 12))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(defaultButtonRemove, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelType)
                    .addComponent(defaultComboBoxType, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelTime)
                    .addComponent(jTextFieldMinutes, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelMinutes)
                    .addComponent(jTextFieldSeconds, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelSeconds))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelSound)
                    .addComponent(defaultComboBoxSound, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                    .addComponent(defaultButtonAdd, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12))
        );

        // The button bar with Cancel on the left and Done on the right; its layout lets the gap
        // between them stretch.
        jPanel2.setBackground(Painter.buttonBarBackground);
        jPanel2.setPreferredSize(new Dimension(148, 45));

        defaultButtonCancel.setBackground(Painter.buttonBarBackground);
        defaultButtonCancel.setForeground(new Color(255, 255, 255));
        defaultButtonCancel.setText("Cancel");
        defaultButtonCancel.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultButtonCancel.setHoverColor(Painter.buttonBarBackground.brighter().brighter());
        defaultButtonCancel.setPreferredSize(new Dimension(60, 45));
        defaultButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultButtonCancelActionPerformed(evt);
            }
        });

        defaultButtonDone.setBackground(Painter.buttonBarBackground);
        defaultButtonDone.setForeground(new Color(255, 255, 255));
        defaultButtonDone.setText("Done");
        defaultButtonDone.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultButtonDone.setHorizontalTextPosition(SwingConstants.LEFT);
        defaultButtonDone.setHoverColor(Painter.buttonBarBackground.brighter().brighter());
        defaultButtonDone.setPreferredSize(new Dimension(80, 45));
        defaultButtonDone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultButtonDoneActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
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

        // The button bar sits above the form panel with no gap between them, and both stretch to
        // the dialog's width.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the dialog to the preferred sizes set up above.
        pack();
    }

    /**
     * An Interval or a time-before event needs a time above zero; a field that is no whole number
     * blinks and nothing is added.
     */
    private void defaultButtonAddActionPerformed(ActionEvent evt) {
        // Both fields are read and checked before returning, so when both are invalid both blink
        // at once.
        long minutes = readNumber(jTextFieldMinutes.getText());
        long seconds = readNumber(jTextFieldSeconds.getText());
        if (minutes < 0) {
            jTextFieldMinutes.blink();
        }
        if (seconds < 0) {
            jTextFieldSeconds.blink();
        }
        if (minutes < 0 || seconds < 0) {
            return;
        }
        String type = (String) defaultComboBoxType.getSelectedItem();
        // Milliseconds, e.g. 1 minute and 5 seconds gives (60 + 5) * 1000 = 65000.
        long time = (minutes * 60 + seconds) * 1000;
        // A Passing type is accepted with time 0, because its play time comes from the laps; empty
        // fields also read as 0, so they pass here too.
        if (time == 0 && !type.startsWith("Passing")) {
            jTextFieldMinutes.blink();
            jTextFieldSeconds.blink();
            return;
        }
        // -1 when nothing is selected, for example when no sound files were found.
        int sound = defaultComboBoxSound.getSelectedIndex();
        if (sound < 0) {
            defaultComboBoxSound.blink();
            return;
        }
        // New events go to the end of the list; the constructor of StopwatchSoundEvent decides
        // from the type how the time is stored.
        events.add(new StopwatchSoundEvent(type, time, sounds.get(sound)));
        updateList();
    }

    private void defaultButtonRemoveActionPerformed(ActionEvent evt) {
        // -1 when no row is selected.
        int i = jListEvents.getSelectedIndex();
        if (i < 0) {
            return;
        }
        // Removes by index, which names the right event because updateList keeps rows and events
        // in the same order.
        events.remove(i);
        updateList();
    }

    private void defaultButtonDoneActionPerformed(ActionEvent evt) {
        // Set before dispose, since for a modal dialog the caller's setVisible(true) returns once
        // the dialog is disposed and the caller then reads the flag.
        wasDonePressed = true;
        dispose();
    }

    /**
     * The copy is left as it is, but getStopwatchSoundEvents ignores it while wasDonePressed is
     * false.
     */
    private void defaultButtonCancelActionPerformed(ActionEvent evt) {
        dispose();
    }

    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JList<String> jListEvents;
    private DefaultButton defaultButtonRemove;
    private JLabel jLabelType;
    private DefaultComboBox defaultComboBoxType;
    private JLabel jLabelTime;
    private DefaultTextField jTextFieldMinutes;
    private JLabel jLabelMinutes;
    private DefaultTextField jTextFieldSeconds;
    private JLabel jLabelSeconds;
    private JLabel jLabelSound;
    private DefaultComboBox defaultComboBoxSound;
    private DefaultButton defaultButtonAdd;
    private DefaultButton defaultButtonCancel;
    private DefaultButton defaultButtonDone;
}
