/*
 * Lets the user choose an alarm sound from Mp3Collection or another mp3 file, reads its length and
 * keeps the RepeatPanel's times and minutes fields in step with it. The list files and the combo
 * box items are kept index for index, so a selected row maps straight to a File. Every change of
 * sound runs soundSelected, which stops any preview, reads the duration through AudioSystem and
 * sets the ready status, notifying listeners. It then rewrites the repeat fields from either the
 * kept count or the kept minutes, as repeatTimes says. Field edits and wheel turns switch that
 * mode and rewrite the fields, and the preview button starts or stops playback through
 * MediaPlayerWrapper, keyed by this panel.
 */
package green.alarm.clock.creation;

import green.alarm.clock.component.AbstractAlarm;
import green.alarm.clock.component.DefaultButton;
import green.alarm.clock.component.DefaultComboBox;
import green.alarm.clock.component.RepeatPanel;
import green.alarm.clock.component.properties.Animateable;
import green.alarm.clock.component.properties.Selectable;
import green.alarm.clock.utility.MediaPlayerWrapper;
import green.alarm.clock.utility.Painter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import mp3Collection.Mp3Collection;

/**
 * The sound of a new alarm: one of the shipped sounds or another mp3 file, played a number of
 * times or for about a number of minutes, with a preview.
 */
public class SoundPanel extends JPanel implements Animateable, Selectable, ReadyOrNot {

    /**
     * Whole numbers without grouping, so that Integer.valueOf reads back what it writes.
     */
    public static DecimalFormat df = new DecimalFormat("0");

    /**
     * The duration in minutes, from the "duration" property (microseconds) of the MP3 SPI.
     */
    public static double getDurationWithMp3Spi(File file) throws UnsupportedAudioFileException, IOException {
        // Reads the "duration" entry of the property map of the file format; a file the installed
        // readers cannot parse throws here instead.
        Object duration = AudioSystem.getAudioFileFormat(file).properties().get("duration");
        if (!(duration instanceof Long)) {
            // A missing entry or one of another type becomes the same exception as an unreadable
            // file, so callers handle a single failure path.
            throw new UnsupportedAudioFileException("No duration known for " + file);
        }
        // Microseconds to minutes: 180,000,000 / (1,000,000 × 60) = 3.0, so a three-minute file
        // yields 3.0.
        return (Long) duration / (1000.0 * 1000.0 * 60.0);
    }

    private DefaultButton defaultButtonOther;
    private DefaultButton defaultButtonPreview;
    private DefaultComboBox defaultComboBoxSound;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private RepeatPanel repeatPanel1;

    /**
     * Entry i belongs to combo item i; the constructor and selectSound always append to both
     * together, files first.
     */
    private final List<File> files = new ArrayList<>();
    /**
     * Duration of the chosen sound in minutes; 0 while no readable sound is chosen.
     */
    private double duration = 0;
    /**
     * True: the number of times is kept when the sound changes. False: the minutes are kept.
     */
    private boolean repeatTimes = false;
    /**
     * Last count and minutes the user set; soundSelected reapplies one of them after each change
     * of sound, starting from 1 time and 10 minutes.
     */
    private int playTimes = 1;
    private double playTimeInMinutes = 10;

    /**
     * The Preferences node of the package of c supplies the name of the last used sound under
     * "selectedSound".
     */
    public SoundPanel(Class<?> c) {
        initComponents();
        String selectedSound = Preferences.userNodeForPackage(c).get("selectedSound", "");
        // Stays 0 when no name matches, so the first sound is chosen; if several names match, the
        // last one wins.
        int selected = 0;
        for (File f : Mp3Collection.getMp3s()) {
            // Strips ".mp3" wherever it occurs, so "Bells.mp3" is shown and compared as "Bells".
            String name = f.getName().replace(".mp3", "");
            if (name.equals(selectedSound)) {
                // files.size() before the add is the index this file is about to get.
                selected = files.size();
            }
            files.add(f);
            defaultComboBoxSound.addItem(name);
        }
        defaultComboBoxSound.setSelectedIndex(selected);
        // Called directly so duration, ready status and repeat fields are set for the chosen sound
        // whether or not the combo's event already ran it.
        soundSelected();
    }

    /**
     * Only changes which value is kept at the next change of sound; the fields are not rewritten
     * now.
     */
    public void setRepeatTimes(boolean repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    public void setPlayTimeTextUsingMinutes(double minutes) {
        // Stored even while duration is 0, so the value is applied once a readable sound is
        // selected.
        playTimeInMinutes = minutes;
        // With no readable sound the fields are left as they are, since there is no duration to
        // pass to repeatPanel1.
        if (duration > 0) {
            repeatPanel1.setPlayTimeTextUsingMinutes(minutes, duration);
        }
    }

    private void setPlayTimeTextUsingTimes(int times) {
        // Same rule as for minutes: stored always, shown only when duration is above 0.
        playTimes = times;
        if (duration > 0) {
            repeatPanel1.setPlayTimeTextUsingTimes(times, duration);
        }
    }

    public int getPlayTimes() {
        // Reads the current text of the times field, not the stored playTimes, so unsaved typing
        // is included.
        return CountdownTimePanel.getInteger(repeatPanel1.jTextFieldTimes.getText());
    }

    public double getPlayTimeInMinutes() {
        // Parsed with the same getInteger helper as the times field.
        return CountdownTimePanel.getInteger(repeatPanel1.jTextFieldMinutes.getText());
    }

    public File getMp3() {
        // The combo gives -1 when nothing is selected, which yields null instead of an index
        // error.
        int i = defaultComboBoxSound.getSelectedIndex();
        return i < 0 ? null : files.get(i);
    }

    /**
     * Reads the duration of the chosen sound; a sound whose duration cannot be read is not ready.
     */
    private void soundSelected() {
        // Stopped first so a preview of the previous sound does not go on after the change.
        stopPreview();
        File f = getMp3();
        // Reset before reading so a failed read leaves 0 and not the previous sound's length.
        duration = 0;
        // A null or unreadable file skips the read, keeping 0 and so making the panel not ready.
        if (f != null && f.canRead()) {
            try {
                duration = getDurationWithMp3Spi(f);
            } catch (UnsupportedAudioFileException | IOException ex) {
                duration = 0;
            }
        }
        // setReady notifies listeners only when the status actually flips.
        setReady(duration > 0);
        // Preview is possible only for a sound whose duration was read.
        defaultButtonPreview.setEnabled(isReady());
        // The kept value goes to repeatPanel1 with the new duration: with repeatTimes false and 10
        // minutes stored, the 10 minutes are passed with, say, a 3.0 minute sound.
        if (repeatTimes) {
            setPlayTimeTextUsingTimes(playTimes);
        } else {
            setPlayTimeTextUsingMinutes(playTimeInMinutes);
        }
    }

    private void selectSound(File f) {
        // indexOf compares with File.equals, so picking a file already in the list selects its row
        // instead of adding it again.
        int i = files.indexOf(f);
        if (i < 0) {
            // files grows before the combo so that, when the combo fires its event, both counts
            // already match and the handler's guard lets soundSelected run.
            files.add(f);
            defaultComboBoxSound.addItem(f.getName().replace(".mp3", ""));
            i = files.size() - 1;
        }
        // Selecting the row fires the combo's action listener, which runs soundSelected for the
        // new file.
        defaultComboBoxSound.setSelectedIndex(i);
    }

    private void stopPreview() {
        // Stops playback registered for this panel, the same key that playXTimes receives in its
        // owner array.
        MediaPlayerWrapper.stop(this);
        defaultButtonPreview.setText("Play");
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // Runs after super.paint, so whatever Painter.erase draws lies on top of the children.
        Painter.erase(g, getX(), 0, getWidth(), getHeight(), AbstractAlarm.insets);
    }

    private boolean isReady = false;
    /**
     * Listeners are only added, never removed, and one added twice is called twice.
     */
    private final List<ReadyStatusListener> readyStatusListeners = new ArrayList<>();

    @Override
    public void setReady(boolean ready) {
        // Returning early means two unreadable sounds in a row send a single false to the
        // listeners.
        if (isReady == ready) {
            return;
        }
        isReady = ready;
        // Listeners are called in the order they were added, on the thread that called setReady.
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
        // The collapsed height, matching the other creation panels.
        return 70;
    }

    @Override
    public int maxHeight() {
        // Equal to the preferred and maximum height of 115 set in initComponents.
        return 115;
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

        jLabel1 = new JLabel();
        defaultComboBoxSound = new DefaultComboBox();
        defaultButtonPreview = new DefaultButton();
        defaultButtonOther = new DefaultButton();
        jLabel2 = new JLabel();
        repeatPanel1 = new RepeatPanel();

        setBackground(Painter.componentBackground);
        // Width pinned at 465; height may range from 0 to 115 for the animator.
        setMaximumSize(new Dimension(465, 115));
        setMinimumSize(new Dimension(465, 0));
        setPreferredSize(new Dimension(465, 115));

        jLabel1.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        jLabel1.setText("Sound");

        defaultComboBoxSound.setBackground(Painter.componentBackground.brighter());
        defaultComboBoxSound.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultComboBoxSound.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultComboBoxSoundActionPerformed(evt);
            }
        });

        defaultButtonPreview.setBackground(Painter.componentBackground.brighter());
        defaultButtonPreview.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultButtonPreview.setText("Play");
        defaultButtonPreview.setToolTipText("Listen to the sound");
        defaultButtonPreview.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultButtonPreviewActionPerformed(evt);
            }
        });

        defaultButtonOther.setBackground(Painter.componentBackground.brighter());
        defaultButtonOther.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        defaultButtonOther.setText("Select other file");
        defaultButtonOther.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultButtonOtherActionPerformed(evt);
            }
        });

        jLabel2.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        jLabel2.setText("Repeat");

        repeatPanel1.setBackground(Painter.componentBackground);
        repeatPanel1.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        repeatPanel1.jTextFieldTimes.setBackground(Painter.componentBackground.brighter());
        repeatPanel1.jTextFieldMinutes.setBackground(Painter.componentBackground.brighter());
        repeatPanel1.jTextFieldTimes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextFieldTimesActionPerformed(evt);
            }
        });
        // Focus loss sends a null event, the same as DefaultTextField's key-release relay; the
        // handler tells them apart by whether the field still has focus.
        repeatPanel1.jTextFieldTimes.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jTextFieldTimesActionPerformed(null);
            }
        });
        // The wheel steps the count up or down through its own handler.
        repeatPanel1.jTextFieldTimes.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent evt) {
                jTextFieldTimesMouseWheelMoved(evt);
            }
        });
        repeatPanel1.jTextFieldMinutes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextFieldMinutesActionPerformed(evt);
            }
        });
        // Same focus-loss routing as for the times field.
        repeatPanel1.jTextFieldMinutes.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jTextFieldMinutesActionPerformed(null);
            }
        });
        repeatPanel1.jTextFieldMinutes.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent evt) {
                jTextFieldMinutesMouseWheelMoved(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The combo is fixed at 180 and Play at 60 wide, and a stretchable gap pushes "Select
        // other file" to the right edge; in the second row the gap pushes repeatPanel1 to the
        // right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(defaultComboBoxSound, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                        .addGap(5, 5, 5)
                        .addComponent(defaultButtonPreview, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(defaultButtonOther))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(repeatPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(20, 20, 20))
        );
        // 8 gap, title, 5 gap, a 23 high row of sound controls, 10 gap, then the 20 high repeat
        // row; the container gap at the bottom takes any spare height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addComponent(jLabel1)
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(defaultComboBoxSound, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(defaultButtonPreview, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(defaultButtonOther, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel2)
                    .addComponent(repeatPanel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void defaultComboBoxSoundActionPerformed(ActionEvent evt) {//GEN-FIRST:event_defaultComboBoxSoundActionPerformed
        // The constructor selects the first sound after filling the list.
        if (defaultButtonPreview != null && files.size() == defaultComboBoxSound.getItemCount()) {
            // Equal counts mean every combo row has its File, so getMp3 can index files by the
            // selected row.
            soundSelected();
        }
    }//GEN-LAST:event_defaultComboBoxSoundActionPerformed

    private void defaultButtonPreviewActionPerformed(ActionEvent evt) {//GEN-FIRST:event_defaultButtonPreviewActionPerformed
        // A second click while playing stops the preview instead of starting another.
        if (MediaPlayerWrapper.isPlaying(this)) {
            stopPreview();
            return;
        }
        // The label changes before playback starts, so a click during playback takes the stop
        // branch.
        defaultButtonPreview.setText("Stop");
        MediaPlayerWrapper.playXTimes(1, new Object[]{this}, getMp3(), 0, new Runnable() {
            @Override
            public void run() {
                // Wherever the wrapper runs the callback, invokeLater puts the label change on the
                // event dispatch thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        defaultButtonPreview.setText("Play");
                    }
                });
            }
        });
    }//GEN-LAST:event_defaultButtonPreviewActionPerformed

    private void defaultButtonOtherActionPerformed(ActionEvent evt) {//GEN-FIRST:event_defaultButtonOtherActionPerformed
        File f = chooseMp3(this);
        // Cancel returns null and leaves the current sound selected.
        if (f != null) {
            selectSound(f);
        }
    }//GEN-LAST:event_defaultButtonOtherActionPerformed

    /**
     * An MP3 file the user chooses, or null on Cancel.
     */
    public static File chooseMp3(Component parent) {
        JFileChooser chooser = new JFileChooser();
        // The filter lists .mp3 files, matching the extension without regard to case.
        chooser.setFileFilter(new FileNameExtensionFilter("MP3 sound", "mp3"));
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /**
     * A null event comes from focus loss or from DefaultTextField's key-release relay; only Enter
     * and focus loss rewrite the fields, so typing is not disturbed.
     */
    private void jTextFieldTimesActionPerformed(ActionEvent evt) {
        // A key release while typing finds the field still focused and returns; focus loss arrives
        // after focus has moved away, so it passes and the fields are rewritten.
        if (evt == null && repeatPanel1.jTextFieldTimes.isFocusOwner()) {
            return;
        }
        // Editing the count makes it the kept value, so a later change of sound keeps the count.
        repeatTimes = true;
        setPlayTimeTextUsingTimes(getPlayTimes());
    }

    private void jTextFieldMinutesActionPerformed(ActionEvent evt) {
        if (evt == null && repeatPanel1.jTextFieldMinutes.isFocusOwner()) {
            return;
        }
        // Editing the minutes makes them the kept value instead of the count.
        repeatTimes = false;
        setPlayTimeTextUsingMinutes(getPlayTimeInMinutes());
    }

    /**
     * Wheel up adds one, wheel down takes one, not below 0.
     */
    private void jTextFieldTimesMouseWheelMoved(MouseWheelEvent evt) {
        repeatTimes = true;
        // A negative rotation means the wheel turned up: from 3 up gives 4; from 0 down gives
        // max(0, -1) = 0.
        setPlayTimeTextUsingTimes(Math.max(0, getPlayTimes() + (evt.getWheelRotation() < 0 ? 1 : -1)));
    }

    private void jTextFieldMinutesMouseWheelMoved(MouseWheelEvent evt) {
        repeatTimes = false;
        // Steps by one whole minute, clamped at 0 the same way as the count.
        setPlayTimeTextUsingMinutes(Math.max(0, getPlayTimeInMinutes() + (evt.getWheelRotation() < 0 ? 1 : -1)));
    }
}
