/*
 * A Swing panel that works as a stopwatch with a digital readout, a lap table and timed sound
 * cues. The AnalogStopwatch held in analogStopwatch1 keeps the time, and its repaint listener,
 * texter, turns that time into the total and lap labels and checks whether a sound event is due. A
 * split appends a row to tableData, updates the fastest and slowest lap, draws coloured countdown
 * markers and moves the lap-relative sound events to match. stopwatchSoundEvents is kept sorted by
 * nextTime so that index 0 is always the next due, and prepareMarkers turns the pending times into
 * black markers on the face. When the sync box is ticked, start, clear and the sync state itself
 * are also applied to every other Stopwatch in the main window's panel.
 */
package green.alarm.clock.component;

import green.alarm.clock.ConfirmationDialog;
import green.alarm.clock.animation.ListAnimator;
import green.alarm.clock.component.properties.AComponent;
import green.alarm.clock.component.properties.Animateable;
import green.alarm.clock.component.properties.Hoverable;
import green.alarm.clock.component.properties.Movable;
import green.alarm.clock.component.properties.Selectable;
import green.alarm.clock.utility.MediaPlayerWrapper;
import green.alarm.clock.utility.Painter;
import green.alarm.clock.utility.stringParser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import main.MainWindow;

import settings.Settings;
import settings.TimeSettingsChangedListener;

public final class Stopwatch extends JPanel implements AComponent, Animateable, Hoverable, Selectable, Movable{

    /**
     * The listener is also added to the table and its scroll pane, so presses over the lap list
     * reach it as well. initComponents creates both of those before it registers its own mouse
     * listener, so they are not null when this runs.
     */
    @Override
    public synchronized void addMouseListener(MouseListener l) {
        super.addMouseListener(l);
        jTable1.addMouseListener(l);
        jScrollPane1.addMouseListener(l);
    }

    /**
     * Like addMouseListener, motion events from the table and scroll pane are forwarded so the
     * whole panel reacts to dragging.
     */
    @Override
    public synchronized void addMouseMotionListener(MouseMotionListener l) {
        super.addMouseMotionListener(l);
        jTable1.addMouseMotionListener(l);
        jScrollPane1.addMouseMotionListener(l);
    }
    
    /**
     * Orders sound events by nextTime, earliest first. It compares instead of subtracting because
     * nextTime can be Long.MAX_VALUE, where a subtraction could overflow and flip the order.
     */
    public static final Comparator<StopwatchSoundEvent> stopwatchSoundEventComparator = new Comparator(){
        @Override
        public int compare(Object o1, Object o2) {
            long first =  ((StopwatchSoundEvent)o1).nextTime;
            long second = ((StopwatchSoundEvent)o2).nextTime;
            if (first == second){
                return 0;
            }
            return first < second ? -1 : 1;
        }
    };
    /**
     * Sorted with the comparator above after every change to nextTime, because checkSoundEvent
     * only looks at the head. Its size is shown as the text of jButtonSound.
     */
    private final List<StopwatchSoundEvent> stopwatchSoundEvents = new ArrayList<>();
    /**
     * Moves the lap-relative events to the moment the current lap would reach the fastest or
     * slowest lap length, counted from the total time at the split. For example, a split at total
     * 90000 with fastest 30000 sets "Passing fastest" to 120000, and "Time before fastest" with
     * period 5000 to 115000. Interval events are left alone.
     */
    private void prepareSlowestAndFastestLapEvents(long totalNotIncludingCurrentLap, long soFarCurrentLap, long slowest, long fastest){
        for (StopwatchSoundEvent s : stopwatchSoundEvents){
            switch(s.type){
                case "Passing slowest" : {
                    if (slowest != -1){
                        s.nextTime = totalNotIncludingCurrentLap + slowest; // keep longterm
                    }
                }break;
                 case "Passing fastest" : {
                     if (fastest != -1){
                        s.nextTime = totalNotIncludingCurrentLap + fastest; // keep longterm
                     }
                }break;
                 case "Time before fastest" : {
                     if (fastest != -1){
                        s.nextTime = totalNotIncludingCurrentLap + fastest - s.period; // keep longterm
                     }
                }break;
                case  "Time before slowest" :{
                    if (fastest != -1){
                        s.nextTime = totalNotIncludingCurrentLap + slowest - s.period;
                    }
                }
            }
        }
        // The nextTime values changed above, so the list is sorted again before the head is read.
        stopwatchSoundEvents.sort(stopwatchSoundEventComparator);
        // Markers are rebuilt from the current time so the face shows the new targets.
        prepareMarkers(analogStopwatch1.getTotalTime(new Date()));
    }
    /**
     * Starts the event at its first time, inserts it in sorted order, updates the count on the
     * sound button and redraws markers.
     */
    public void addStopwatchSoundEvent(StopwatchSoundEvent e){
        e.nextTime = e.originalTime;
        stopwatchSoundEvents.add(e);// add to main interval list so it can be ued/called, but can also be opened for editing
        stopwatchSoundEvents.sort(stopwatchSoundEventComparator);
        jButtonSound.setText(stopwatchSoundEvents.size() + "");
        prepareMarkers(analogStopwatch1.getTotalTime(new Date()));
    }
    /**
     * Same as addStopwatchSoundEvent for a batch, but it sorts and rebuilds markers only once,
     * after all are added.
     */
    public void addStopwatchSoundEvents(List<StopwatchSoundEvent> e){
        for (StopwatchSoundEvent x : e){
            x.nextTime = x.originalTime;
            stopwatchSoundEvents.add(x);
        }
        stopwatchSoundEvents.sort(stopwatchSoundEventComparator);
        jButtonSound.setText(stopwatchSoundEvents.size() + "");
        prepareMarkers(analogStopwatch1.getTotalTime(new Date()));
    }
    /**
     * Returns the live list, which is also handed to the sound editor. checkSoundEvent relies on
     * it staying sorted by nextTime.
     */
    public List<StopwatchSoundEvent> getStopwatchSoundEvents(){
        return stopwatchSoundEvents;
    }
    

    @Override
    public void beforeAnimation(boolean increasingSize) {
        
    }

    @Override
    public void afterAnimation(boolean increasingSize) {
       
    }
    @Override
    public String toString(){
        return stringParser.toString(this);
    }
    /**
     * Delegates to the static form, so the type name can be read without an instance.
     */
    @Override
    public String getType(){
        return _getType();
    }
    static public String _getType(){
        return "Stopwatch";
    }
    @Override
    public void setVisible(boolean aFlag) {
        // The analog face is initialised only when the panel is first shown.
        if (aFlag) analogStopwatch1.initIfNeeded();
        super.setVisible(aFlag);
    }
    
    /**
     * Field initialisers run before the constructor body, so this is already set when
     * initComponents passes it to the note field.
     */
    public String name = getClass().getName();
    private TimeSettingsChangedListener timeListener;
    @Override
    public void unregisterListeners(){
        Settings.removeTimeSettingsChangedListener(timeListener);
        analogStopwatch1.unregisterListeners();
        analogStopwatch1.shutdown();
    }
    
    /**
     * Shared set-up for both constructors: it builds the components, styles the table, fixes the
     * button sizes, hooks texter to the analog face and installs the cell editors.
     */
    private void init(){
       
        initComponents();
        jScrollPane1.getViewport().setBackground(Painter.componentBackground);
        // The Note column uses each row's stored colour as its background, which is how the
        // fastest and slowest laps are shown in green and red.
        jTable1.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer(){
            public Component getTableCellRendererComponent(
                   JTable table,
                   Object value,
                   boolean isSelected,
                   boolean hasFocus,
                   int row,
                   int column){
               Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
               // Index 4 of a tableData row is the colour chosen at split time.
               c.setBackground(((Color)tableData.get(row)[4]));
               return c;
            }
        });
        
        //set font sizes
        jLabelHoursTotal.setFont(jLabelHoursTotal.getFont().deriveFont(18f));
        // The minutes, seconds and centiseconds labels take their fonts from the hours label. Only
        // the centiseconds are smaller.
        jLabelMinutesTotal.setFont(jLabelHoursTotal.getFont().deriveFont(18f));
        jLabelSecondsTotal.setFont(jLabelHoursTotal.getFont().deriveFont(18f));
        jLabelCentiSecondsTotal.setFont(jLabelHoursTotal.getFont().deriveFont(14f));
        
        jLabelHoursLap.setFont(jLabelHoursLap.getFont().deriveFont(18f));
        jLabelMinutesLap.setFont(jLabelHoursLap.getFont().deriveFont(18f));
        jLabelSecondsLap.setFont(jLabelHoursLap.getFont().deriveFont(18f));
        jLabelCentiSecondsLap.setFont(jLabelHoursLap.getFont().deriveFont(14f));
        
        // Made opaque so that the labels paint their own background.
        jLabelSecondsTotal.setOpaque(true);
        jLabelMinutesTotal.setOpaque(true);
        jLabelHoursTotal.setOpaque(true);      
        // The analog face is shown or hidden whenever the panel is resized.
        addComponentListener(
                 new ComponentAdapter() {
                     @Override
                     public void componentResized(ComponentEvent e){
                       fixLayout();
                     }
                 }); 
        
        // The three buttons are fixed at 60 by 28. synchronize later widens Start and Clear to 76
        // to fit the added " all".
        Dimension d = new Dimension(60,28);
        defaultButtonStart.setPreferredSize(d);
        defaultButtonStart.setMinimumSize(d);
        defaultButtonStart.setMaximumSize(d);
        defaultButtonStart.setSize(d);
        
        defaultButtonClear.setPreferredSize(d);
        defaultButtonClear.setMinimumSize(d);
        defaultButtonClear.setMaximumSize(d);
        defaultButtonClear.setSize(d);
        
        defaultButtonSplit.setPreferredSize(d);
        defaultButtonSplit.setMinimumSize(d);
        defaultButtonSplit.setMaximumSize(d);
        defaultButtonSplit.setSize(d);
        
        
        // texter runs on every repaint of the analog face. Calling it once now fills the labels
        // before the first repaint.
        analogStopwatch1.addRepaintListener(texter);
        texter.run();
        
        jScrollPane1.setBorder(new EmptyBorder(0, 0, 0, 0));
        jTable1.getTableHeader().setFont(jTable1.getFont());
        jTable1.getTableHeader().setPreferredSize(new Dimension(100,22));
        DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer();
        headerRenderer.setBackground(Painter.thinBarForeground);
        headerRenderer.setForeground(Painter.buttonBarForeground);
        // Every column header gets the same coloured renderer.
        for (int i = 0 ; i < jTable1.getModel().getColumnCount() ; i++){
            jTable1.getColumnModel().getColumn(i).setHeaderRenderer(headerRenderer);
        }
        jTable1.setRowHeight(22);
        JTextField x = new JTextField();
        x.setFont(x.getFont().deriveFont(14f));
        x.setBorder(null);
        // The Note editor treats any event as a reason to start editing and copies the cell text
        // into the shared field. Edits come back through the model's setValueAt, which stores only
        // column 0.
        TableCellEditor tce = new DefaultCellEditor(x) {
            @Override
            public boolean isCellEditable(EventObject anEvent) {
                return true;
            }
            @Override
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                // The note is always at least an empty string from split, or the note given to the
                // restoring constructor, so value is not expected to be null here.
                x.setText(value.toString());
               return x;
            }
        };
        jTable1.getColumnModel().getColumn(0).setCellEditor(tce);
        
        // The model reports Object.class for both columns, so this read-only editor becomes the
        // default for every column without its own. Column 0 keeps the editor set just above.
        jTable1.setDefaultEditor(jTable1.getColumnClass(1), new DefaultCellEditor(x) {
            @Override
            public boolean isCellEditable(EventObject anEvent) {
                return false;
            }
        } );
        jTable1.setDefaultEditor(jTable1.getColumnClass(2), new DefaultCellEditor(x) {
            @Override
            public boolean isCellEditable(EventObject anEvent) {
                return false;
            }
        } );
       
    }
    public Stopwatch(){
        init();
    }
    /**
     * The laps are split again in order, each with its note, then start or stop is set before the
     * total time is restored. A null session start means there is nothing to restore, so the
     * stopwatch is cleared.
     */
    public Stopwatch(long totalTime, Date startOfCurrentSession, List<Long> lapTimes, List<String> notes, boolean isRunning){
        init();
        // Rebuilds each lap by setting the total to the laps so far plus this lap and then running
        // the split handler. The split adds to sumOfLapTimes, so the next pass builds on it. With
        // laps 30000 and 25000, the total is set to 30000 and split, then to 55000 and split,
        // giving a second lap of 25000. notes must have at least as many entries as lapTimes.
        for (int i = 0; i < lapTimes.size(); i++){
            analogStopwatch1.setTotalTime(sumOfLapTimes + lapTimes.get(i), startOfCurrentSession);
            defaultButtonSplitActionPerformed(null);
            // The split just appended row i, since the table starts empty, so its note is replaced
            // with the saved one.
            tableData.get(i)[0] = notes.get(i);
        }
       start(isRunning, new Date());
        if (startOfCurrentSession == null){
            clear();
        }else{
            analogStopwatch1.setTotalTime(totalTime, startOfCurrentSession);
        }
    }
    
    /**
     * Elapsed total in milliseconds at this moment.
     */
    public long getTotalTime(){
        return analogStopwatch1.getTotalTime(new Date());
    }
    /**
     * The lap table's rows, {note, lap text, total text, rounded lap ms, colour}, in split order.
     */
    public List<Object[]> getLaps(){
        return tableData;
    }
    public Date getStartOfCurrentSession(){
        return analogStopwatch1.getStartOfCurrentSession();
    }
    
    /**
     * Splits milliseconds into labels. Centiseconds are written on every call. Each larger unit is
     * looked at only when the unit below it changed, and the previous* caches start at -1 so the
     * first call writes them all. For example, 3723456 gives centi 45, seconds 3, minutes 2 and
     * hours 1.
     */
    private void updateTotal(long t, Date d){
        long centi = t / 10 % 100;
        String s = String.valueOf(centi);
        // Pads to two digits, so 7 becomes "07".
        if (s.length() < 2) 
            s = "0" + s;
        jLabelCentiSecondsTotal.setText(s);
        
        
        long second = t / 1000 % 60;
        if (second == previousSecondTotal){
            return;
        }
        previousSecondTotal = second;
        jLabelSecondsTotal.setText(String.valueOf(second) + ".");
        
        long minute = t / (60 * 1000) % 60;
        if (minute == previousMinuteTotal){
            return;
        }
        previousMinuteTotal = minute;
        // The minutes label is hidden while its value is 0.
        jLabelMinutesTotal.setVisible(minute > 0);
        jLabelMinutesTotal.setText(String.valueOf(minute) + ":");
        
        long hour = t / (3600 * 1000);
        if (hour == previousHourTotal){
            return;
        }
        previousHourTotal = hour;
        // The hours label is hidden until a full hour has passed.
        jLabelHoursTotal.setVisible(hour > 0);
        jLabelHoursTotal.setText(String.valueOf(hour) + ":");
        
    }
    /**
     * Same scheme as updateTotal, for the time of the current lap, with its own set of caches.
     */
    private void updateLap(long t, Date d){
        long centi = t / 10 % 100;
        String s = String.valueOf(centi);
        if (s.length() < 2) 
            s = "0" + s;
        jLabelCentiSecondsLap.setText(s);
        
        long second = t / 1000 % 60;
        if (second == previousSecondLap){
            return;
        }
        previousSecondLap = second;
        jLabelSecondsLap.setText(String.valueOf(second) + ".");
        
        long minute = t / (60 * 1000) % 60;
        if (minute == previousMinuteLap){
            return;
        }
        previousMinuteLap = minute;
        jLabelMinutesLap.setVisible(minute > 0);
        jLabelMinutesLap.setText(String.valueOf(minute) + ":");
        
        long hour = t / (3600 * 1000);
        if (hour == previousHourLap){
            return;
        }
        previousHourLap = hour;
        jLabelHoursLap.setVisible(hour > 0);
        jLabelHoursLap.setText(String.valueOf(hour) + ":");
        
    }
    
    /**
     * Sets the state without animating the height, unlike setForceLargeWindow.
     */
    public void setForceLargeWindowForInitializing(boolean f){
        jButtonLargeWindow.setSelected(f);
    }
    /**
     * Runs on every texter call. It plays the head event once it is within 200 ms of its time and
     * then moves it on.
     */
    private void checkSoundEvent(){
        if (stopwatchSoundEvents.isEmpty()) 
            return;
        long totalTime = analogStopwatch1.getTotalTime(new Date());
        // Rebuilds markers at each whole minute past the first second. For example, total 120340
        // rounds down to 120000, a multiple of 60000. It repeats for every tick within that
        // second, and passes 200 ms ahead so the markers fit the next refresh.
        if (totalTime > 1000 && totalTime / 1000L * 1000 % (60 * 1000) == 0){
            prepareMarkers(totalTime + 200); // every minute, prepare markers next screen refresh
        }
        
        // The head is the earliest event, so only it needs checking. With nextTime 60000 it fires
        // once the total passes 59800.
        if (stopwatchSoundEvents.get(0).nextTime - 200 < totalTime){
            StopwatchSoundEvent s = stopwatchSoundEvents.get(0);
            MediaPlayerWrapper.playXTimes(1, new Object[]{this}, s.soundFile, 0L, null);
            // An interval moves to the later of one period on and the next multiple of the period
            // after now. For example, with period 10000, nextTime 30000 and total 55000, it
            // becomes max(40000, 60000) = 60000, so the hits that were skipped sound once, not
            // once each. Other types go to Long.MAX_VALUE and stay at the end until a split or
            // clear moves them back.
            if (s.type.equals("Interval"))
                s.nextTime = Math.max(s.nextTime + s.period, (totalTime / s.period + 1) * s.period); // hits already passed play once
            else
                s.nextTime = Long.MAX_VALUE; // keep these at the end of the list
            // The head changed, so the list is sorted again.
            stopwatchSoundEvents.sort(stopwatchSoundEventComparator);
            s.count ++;
            prepareMarkers(totalTime + 200);
        };
    }
    /**
     * Computes the total from the analog face and the lap as total minus sumOfLapTimes. A call
     * that is not forced does nothing on every other invocation.
     */
    private void updateText(Date d, boolean forced){
        alternator = !alternator; // only refresh every other time, or too fast, it is already painting all the time
        if (alternator && !forced){
            return;
        }
        long total = analogStopwatch1.getTotalTime(d);
        updateTotal(total, d);
        updateLap(total - sumOfLapTimes, d);
    }
    /**
     * Both the analog repaint listener and the direct refresh after a split or clear. It updates
     * the labels first and then checks sound events.
     */
    private final Runnable texter = new Runnable() {
            @Override
            public void run() {
                updateText(new Date(), false);
                checkSoundEvent();
               
            }
        };
    
    /**
     * Flipped on each updateText call, so an unforced call does work only every second time.
     */
    private boolean alternator = false;
    /**
     * The -1 start values can never match a real unit, so the first update writes every label.
     */
    private long previousSecondTotal = -1;
    private long previousMinuteTotal = -1;
    private long previousHourTotal = -1;
    
    private long previousSecondLap = -1;
    private long previousMinuteLap = -1;
    private long previousHourLap= -1;
    
    /**
     * The sum of the raw, unrounded lap times, which equals the total at the last split. The
     * current lap is the total minus this.
     */
    private long sumOfLapTimes = 0;
    
    /**
     * The analog face is visible only when the panel has its full height of 265.
     */
    private void fixLayout(){
        analogStopwatch1.setVisible(getHeight() == maxHeight());
    }
    /**
     * Builds the layout: the analog face above the Total and Lap readouts on the left, and on the
     * right the note field with the sound, large-window and remove buttons, then Start, Split,
     * Clear and the sync box, then the lap table.
     */
    private void initComponents() {

        jPanel3 = new javax.swing.JPanel();
        jButtonSound = new green.alarm.clock.component.DefaultButton();
        jButtonLargeWindow = new green.alarm.clock.component.DefaultButton();
        defaultButton1 = new green.alarm.clock.component.DefaultButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        defaultButtonStart = new green.alarm.clock.component.DefaultButton();
        defaultButtonSplit = new green.alarm.clock.component.DefaultButton();
        analogStopwatch1 = new green.alarm.clock.AnalogStopwatch();
        jPanel4 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jLabelHoursTotal = new javax.swing.JLabel();
        jLabelMinutesTotal = new javax.swing.JLabel();
        jLabelSecondsTotal = new javax.swing.JLabel();
        jLabelCentiSecondsTotal = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jLabelHoursLap = new javax.swing.JLabel();
        jLabelMinutesLap = new javax.swing.JLabel();
        jLabelSecondsLap = new javax.swing.JLabel();
        jLabelCentiSecondsLap = new javax.swing.JLabel();
        defaultButtonClear = new green.alarm.clock.component.DefaultButton();
        jCheckBoxSync = new green.alarm.clock.component.DefaultCheckBox();
        // Uses the name field, which is already set because field initialisers run first.
        jTextFieldNote = new green.alarm.clock.component.DefaultTextField(name, false);

        setBackground(Painter.componentBackground);
        // This call goes through the overridden addMouseListener, so presses on the table also
        // select the panel.
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
            }
        });

        jPanel3.setBackground(Painter.componentBackground);
        jPanel3.setMinimumSize(new java.awt.Dimension(137, 26));
        jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 4, 0));

        jButtonSound.setBackground(Painter.componentBackground);
        jButtonSound.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jButtonSound.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icon/1421392747_music-note-sound-20.png"))); // NOI18N
        // Shows the number of sound events, which starts at 0.
        jButtonSound.setText("0");
        jButtonSound.setMaximumSize(new java.awt.Dimension(65, 26));
        jButtonSound.setMinimumSize(new java.awt.Dimension(65, 26));
        jButtonSound.setPreferredSize(new java.awt.Dimension(65, 26));
        jButtonSound.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSoundActionPerformed(evt);
            }
        });
        jPanel3.add(jButtonSound);

        jButtonLargeWindow.setBackground(Painter.componentBackground);
        jButtonLargeWindow.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jButtonLargeWindow.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icon/re/window24.png"))); // NOI18N
        jButtonLargeWindow.setToolTipText("Toggle force large window");
        jButtonLargeWindow.setContentAreaFilled(false);
        jButtonLargeWindow.setFocusPainted(false);
        jButtonLargeWindow.setHorizontalTextPosition(0);
        jButtonLargeWindow.setMaximumSize(new java.awt.Dimension(26, 26));
        jButtonLargeWindow.setMinimumSize(new java.awt.Dimension(26, 26));
        jButtonLargeWindow.setMultiClickThreshhold(250L);
        jButtonLargeWindow.setOpaque(true);
        jButtonLargeWindow.setPreferredSize(new java.awt.Dimension(26, 26));
        jButtonLargeWindow.setVerticalTextPosition(3);
        jButtonLargeWindow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonLargeWindowActionPerformed(evt);
            }
        });
        jPanel3.add(jButtonLargeWindow);

        defaultButton1.setBackground(Painter.componentBackground);
        defaultButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icon/re/cross24.png"))); // NOI18N
        defaultButton1.setMaximumSize(new java.awt.Dimension(26, 26));
        defaultButton1.setMinimumSize(new java.awt.Dimension(26, 26));
        defaultButton1.setPreferredSize(new java.awt.Dimension(26, 26));
        defaultButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                defaultButton1ActionPerformed(evt);
            }
        });
        jPanel3.add(defaultButton1);

        jScrollPane1.setBackground(Painter.componentBackground);
        jScrollPane1.setBorder(null);

        jTable1.setBackground(Painter.thinBarBackground.brighter());
        jTable1.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        // The model reads tableData, which is already created because field initialisers run
        // before the constructor calls initComponents.
        jTable1.setModel(getTableModel());
        jTable1.setEditingColumn(0);
        jTable1.setGridColor(Painter.thinBarBackground.brighter());
        jTable1.setIntercellSpacing(new java.awt.Dimension(0, 1));
        jScrollPane1.setViewportView(jTable1);

        defaultButtonStart.setBackground(Painter.componentBackground);
        // startIcon is also a field initialiser, so it exists by now.
        defaultButtonStart.setIcon(startIcon);
        defaultButtonStart.setText("Start"
        );
        defaultButtonStart.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        defaultButtonStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                defaultButtonStartActionPerformed(evt);
            }
        });

        defaultButtonSplit.setBackground(Painter.componentBackground);
        defaultButtonSplit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icon/1421040322_data-usage-16.png"))); // NOI18N
        defaultButtonSplit.setText("Split"
        );
        defaultButtonSplit.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        defaultButtonSplit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                defaultButtonSplitActionPerformed(evt);
            }
        });

        analogStopwatch1.setBackground(Painter.componentBackground);

        javax.swing.GroupLayout analogStopwatch1Layout = new javax.swing.GroupLayout(analogStopwatch1);
        analogStopwatch1.setLayout(analogStopwatch1Layout);
        analogStopwatch1Layout.setHorizontalGroup(
            analogStopwatch1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        analogStopwatch1Layout.setVerticalGroup(
            analogStopwatch1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 175, Short.MAX_VALUE)
        );

        jPanel4.setBackground(Painter.componentBackground);
        jPanel4.setMinimumSize(new java.awt.Dimension(175, 0));
        // The Total row sits at y 2 and the Lap row at y 34, each with its digits panel 40 pixels
        // in.
        jPanel4.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel2.setBackground(Painter.componentBackground);
        jLabel2.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jLabel2.setText("Lap");
        jLabel2.setMaximumSize(new java.awt.Dimension(30, 17));
        jLabel2.setMinimumSize(new java.awt.Dimension(30, 17));
        jLabel2.setPreferredSize(new java.awt.Dimension(30, 17));
        jPanel4.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 34, 36, 26));

        jLabel1.setBackground(Painter.componentBackground);
        jLabel1.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jLabel1.setText("Total");
        jPanel4.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 2, 36, 26));

        jPanel1.setBackground(Painter.componentBackground);

        jLabelSecondsTotal.setBackground(Painter.componentBackground);
        jLabelSecondsTotal.setText("0.");

        jLabelCentiSecondsTotal.setText("00");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jLabelHoursTotal)
                .addGap(0, 0, 0)
                .addComponent(jLabelMinutesTotal)
                .addGap(0, 0, 0)
                .addComponent(jLabelSecondsTotal)
                .addGap(0, 0, 0)
                .addComponent(jLabelCentiSecondsTotal)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelSecondsTotal, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelCentiSecondsTotal, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelMinutesTotal, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabelHoursTotal, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        jPanel4.add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 2, 130, -1));

        jPanel2.setBackground(Painter.componentBackground);

        jLabelSecondsLap.setText("0.");

        jLabelCentiSecondsLap.setBackground(Painter.componentBackground);
        jLabelCentiSecondsLap.setText("00");

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jLabelHoursLap)
                .addGap(0, 0, 0)
                .addComponent(jLabelMinutesLap)
                .addGap(0, 0, 0)
                .addComponent(jLabelSecondsLap)
                .addGap(0, 0, 0)
                .addComponent(jLabelCentiSecondsLap)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelSecondsLap, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelCentiSecondsLap, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelMinutesLap, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelHoursLap, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        jPanel4.add(jPanel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 34, 130, 26));

        defaultButtonClear.setBackground(Painter.componentBackground);
        defaultButtonClear.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icon/1421045065_ic_clear_all_48px-20.png"))); // NOI18N
        defaultButtonClear.setText("Clear");
        defaultButtonClear.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        defaultButtonClear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                defaultButtonClearActionPerformed(evt);
            }
        });

        jCheckBoxSync.setBackground(Painter.componentBackground);
        jCheckBoxSync.setText("Synchronize stopwatches");
        jCheckBoxSync.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jCheckBoxSync.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        jCheckBoxSync.setMinimumSize(new java.awt.Dimension(0, 23));
        jCheckBoxSync.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxSyncActionPerformed(evt);
            }
        });

        jTextFieldNote.setBackground(Painter.componentBackground);
        jTextFieldNote.setFont(new java.awt.Font("Segoe Print", 0, 14)); // NOI18N
        jTextFieldNote.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        jTextFieldNote.setText("nametag");
        jTextFieldNote.setBorder(null);
        jTextFieldNote.setMaximumSize(new java.awt.Dimension(2147483647, 26));
        jTextFieldNote.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldNoteActionPerformed(evt);
            }
        });

        // Vertically, the analog face and the table share the band below the button row.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(16, 16, 16)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(analogStopwatch1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel4, javax.swing.GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(defaultButtonStart, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(8, 8, 8)
                                .addComponent(defaultButtonSplit, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(8, 8, 8)
                                .addComponent(defaultButtonClear, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(jCheckBoxSync, javax.swing.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)))
                        .addGap(22, 22, 22))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jTextFieldNote, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel3, javax.swing.GroupLayout.PREFERRED_SIZE, 177, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(13, 13, 13))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel4, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jTextFieldNote, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jPanel3, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(defaultButtonSplit, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(defaultButtonStart, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(defaultButtonClear, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jCheckBoxSync, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(analogStopwatch1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addContainerGap(45, Short.MAX_VALUE))
        );
    }//GEN-END:initComponents

    /**
     * A left click selects this panel in the main window.
     */
    private void formMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMousePressed
        if (evt.getButton() == MouseEvent.BUTTON1){
            MainWindow.INSTANCE.selectComponent(this);
        }
    }//GEN-LAST:event_formMousePressed
   /**
    * Rows are added only by a split and removed only by clear. The table model reads them
    * directly, so each change is followed by fireTableDataChanged.
    */
   private final List<Object[]> tableData = new ArrayList<>();
   /**
    * The sentinels make the first split both fastest and slowest. For example, a first lap of
    * 30000 sets both extremes to 30000.
    */
   private long fastestLap = Long.MAX_VALUE;
   private long slowestLap = Long.MIN_VALUE;
   
    private final Icon startIcon =  new ImageIcon(getClass().getResource("/icon/1411751881_arrow-right-16.png"));
    private final Icon pauseIcon =  new ImageIcon(getClass().getResource("/icon/1421045386_pause-16.png"));
    protected FullScreenClock fullScreen;
   
    /**
     * The model reads straight from tableData and shows three of each row's five entries. Only the
     * Note column accepts stored edits.
     */
    private TableModel getTableModel(){
        
        return new DefaultTableModel() {

            @Override
            public String getColumnName(int column){
                switch(column){
                   case 0: return "Note";
                   case 1: return "Lap";
                   case 2: return "Total";
                   default: return null;
                }     
            }
            
            @Override
            public Object getValueAt(int row, int column){
                return tableData.get(row)[column];
            }

            @Override
            public int getRowCount() {
                return tableData.size();
            }

            @Override
            public int getColumnCount() {
                return 3;
            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {
                // Lap and Total are derived text, so writes to them are dropped.
                if (column != 0) return;
                tableData.get(row)[0] = aValue;
            }
        };
    }
    public void updateFullScreen(){
        
    }
     /**
      * Passes the inverse of the button's selected state to setForceLargeWindow, which stores it
      * and animates the height.
      */
     private void jButtonLargeWindowActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonLargeWindowActionPerformed
        setForceLargeWindow(!jButtonLargeWindow.isSelected());
       
    }//GEN-LAST:event_jButtonLargeWindowActionPerformed
    
    private void defaultButtonStartActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_defaultButtonStartActionPerformed
        // The button text decides the direction: "Start" or "Start all" starts, anything else
        // stops. The same Date is given to the synced stopwatches so they all change at the same
        // instant.
        boolean b = defaultButtonStart.getText().contains("Start");
        Date d = new Date();
        start( b, d );
        if (!jCheckBoxSync.isSelected()) return;
        
        for (Component c : MainWindow.INSTANCE.jPanel1.getComponents()){
            if (c instanceof Stopwatch){
                Stopwatch s = (Stopwatch) c;
                s.start( b, d);
            }
        }
        
    }//GEN-LAST:event_defaultButtonStartActionPerformed
    /**
     * Starts or stops the face at d and switches the button between Pause and Start. The " all"
     * suffix reflects the sync box.
     */
    public void start(boolean b, Date d){
        if (b){
            analogStopwatch1.start(d);
            defaultButtonStart.setText("Pause" + (jCheckBoxSync.isSelected() ? " all" : ""));
            defaultButtonStart.setIcon(pauseIcon);
        }else{
            analogStopwatch1.stop(d);
            defaultButtonStart.setText("Start" + (jCheckBoxSync.isSelected() ? " all" : ""));
            defaultButtonStart.setIcon(startIcon);
            // Forced so the labels show the exact paused time even if the alternator would skip
            // this call.
            updateText(d, true);
        }
    }
    
    private void defaultButtonSplitActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_defaultButtonSplitActionPerformed
        
        // The lap is the total minus all earlier laps, rounded to the nearest 10 ms. For example,
        // 12345 becomes round(1234.5) = 1235, times 10, giving 12350. Both texts always include
        // hours, so that lap reads "0:0:12.35".
        long totalTime = analogStopwatch1.getTotalTime(new Date());
        long lastLap = totalTime - sumOfLapTimes;
        long lastLapRoundedToNearestCenti = Math.round(((double)lastLap) / 10) * 10;
        String lap = "";
        long centi = lastLapRoundedToNearestCenti / 10 % 100;
        lap = String.valueOf(centi) + lap;
        if (lap.length() < 2) 
            lap = "0" + lap;
        
        long second = lastLapRoundedToNearestCenti / 1000 % 60;
        lap = String.valueOf(second) + "." + lap;
        
        long minute = lastLapRoundedToNearestCenti / (60 * 1000) % 60;
        lap = String.valueOf(minute) + ":" + lap;
        
        long hour = lastLapRoundedToNearestCenti / (3600 * 1000);
        lap = String.valueOf(hour) + ":" + lap;
   
        // The total text uses the raw total truncated to centiseconds, not rounded like the lap.
        String total = "";
        centi = totalTime / 10 % 100;
        total = String.valueOf(centi) + total;
        if (total.length() < 2) 
            total = "0" + total;
        
        second = totalTime / 1000 % 60;
        total = String.valueOf(second) + "." + total;
        
        minute = totalTime / (60 * 1000) % 60;
        total = String.valueOf(minute) + ":" + total;
        
        hour = totalTime / (3600 * 1000);
        total = String.valueOf(hour) + ":" + total;
   
         String note = "";
         // Ties count, so a lap equal to the current fastest or slowest is noted again. The first
         // lap is noted as "fastest & slowest".
         if (lastLapRoundedToNearestCenti <= fastestLap){
             fastestLap = lastLapRoundedToNearestCenti;
             note += "fastest";
         }
         if (lastLapRoundedToNearestCenti >= slowestLap){
             slowestLap = lastLapRoundedToNearestCenti;
             note += (note.isEmpty() ? "" : " & ") + "slowest";
         }
         Color c = Painter.thinBarBackground.brighter();
         // A lap that is both extremes, such as the first one, keeps the default colour.
         if (lastLapRoundedToNearestCenti == slowestLap && lastLapRoundedToNearestCenti == fastestLap){
             
         }else if(lastLapRoundedToNearestCenti == fastestLap){
             c = Color.green;
         }else if (lastLapRoundedToNearestCenti == slowestLap){
             c = Color.red;
         }
         // The new green or red row takes over from the earlier one, so at most one row of each
         // colour remains.
         if (c.equals(Color.red) || c.equals(Color.green)){
            for( Object[] row : tableData){
                if (row[4].equals(c)){
                    row[4] = Painter.thinBarBackground.brighter();
                }
             }
         }
         // The face shows a green countdown of the fastest lap's length from now, and a red one
         // from its end that covers the gap to the slowest. Each is drawn only when the lap is
         // under a minute or under an hour, with different final arguments for each case.
         analogStopwatch1.clearMarkers();
         if (fastestLap < 60 * 1000){
           analogStopwatch1.setCountdownFromAndTo( totalTime , fastestLap, java.awt.Color.green, 1, 2);
         }
         if (fastestLap < 3600 * 1000){
            analogStopwatch1.setCountdownFromAndTo( totalTime , fastestLap, java.awt.Color.green, 1, 1);
         }
         if (slowestLap < 60 * 1000){
            analogStopwatch1.setCountdownFromAndTo(totalTime + fastestLap, slowestLap - fastestLap, java.awt.Color.red, 2, 2);
         }
         if (slowestLap < 3600 * 1000){
            analogStopwatch1.setCountdownFromAndTo(totalTime + fastestLap, slowestLap - fastestLap, java.awt.Color.red, 2, 1);
         }
         // The rounded lap is stored as a number in index 3 for later use, next to its texts and
         // colour.
         tableData.add(new Object[]{note, lap, total, lastLapRoundedToNearestCenti, c});
         ((DefaultTableModel)jTable1.getModel()).fireTableDataChanged();
         // The raw lap is added rather than the rounded one, so sumOfLapTimes stays equal to the
         // true total at the split and no rounding error builds up.
         sumOfLapTimes += lastLap;
         texter.run();
         // Deferred so that the scroll bar's maximum includes the new row before scrolling to the
         // bottom.
         SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                jScrollPane1.getVerticalScrollBar().setValue(jScrollPane1.getVerticalScrollBar().getMaximum());
            }
        });
         // Moves the lap-relative sound events to targets measured from the total at this split.
         prepareSlowestAndFastestLapEvents(totalTime, 0, slowestLap, fastestLap);
    }//GEN-LAST:event_defaultButtonSplitActionPerformed
    
    private void defaultButtonClearActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_defaultButtonClearActionPerformed
        // The prompt asks about all stopwatches when sync is on.
        boolean accept = ConfirmationDialog.confirm("Clear" + (jCheckBoxSync.isSelected() ? " all?" : "?"), MainWindow.INSTANCE);
        if (!accept) 
            return;
        clear();
        // clear itself does not rebuild markers, so they are rebuilt here from the reset time and
        // painted at once.
        prepareMarkers(analogStopwatch1.getTotalTime(new Date()));
        analogStopwatch1.paintNow();
        
        if (!jCheckBoxSync.isSelected()) return;
        // Other stopwatches are cleared too, their sound events with them.
        for (Component c : MainWindow.INSTANCE.jPanel1.getComponents()){
            if (c instanceof Stopwatch){
                Stopwatch s = (Stopwatch) c;
                s.clear();
            }
        }
         
        
    }//GEN-LAST:event_defaultButtonClearActionPerformed
    /**
     * Resets laps, extremes, table and sound events, then refreshes the labels through texter.
     */
    public void clear(){
         // Resets the face's time first, so the texter call at the end reads zero.
         analogStopwatch1.clear();
         // Every sound event is set back to its first time, and the head is again the next due.
         for (StopwatchSoundEvent e : stopwatchSoundEvents){
             e.nextTime = e.originalTime;
         }
         stopwatchSoundEvents.sort(stopwatchSoundEventComparator);
         // Back to the sentinels, so the next split defines both extremes again.
         fastestLap = Long.MAX_VALUE;
         slowestLap = Long.MIN_VALUE;
         sumOfLapTimes = 0;
         tableData.clear();
         ((DefaultTableModel)jTable1.getModel()).fireTableDataChanged();
         // The button label returns to Start, with the sync suffix if needed.
         defaultButtonStart.setText("Start" + (jCheckBoxSync.isSelected() ? " all" : ""));
         defaultButtonStart.setIcon(startIcon);  
         texter.run();
    }
    
    /**
     * Applies the box's new state to this panel and to every Stopwatch in the main panel.
     * synchronize only sets the boxes, so this does not trigger itself again.
     */
    private void jCheckBoxSyncActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxSyncActionPerformed
        boolean b = jCheckBoxSync.isSelected();
        synchronize(b);
        for (Component c : MainWindow.INSTANCE.jPanel1.getComponents()){
            if (c instanceof Stopwatch){
                Stopwatch s = (Stopwatch) c;
                s.synchronize(b);
            }
        }
        
    }//GEN-LAST:event_jCheckBoxSyncActionPerformed

    private void jTextFieldNoteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextFieldNoteActionPerformed
        
    }//GEN-LAST:event_jTextFieldNoteActionPerformed

    private void jButtonSoundActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonSoundActionPerformed
        // The editor receives the live event list. Changes are applied only if wasDonePressed is
        // set when setVisible returns.
        StopwatchSoundEditor x = new StopwatchSoundEditor(MainWindow.INSTANCE, true, getStopwatchSoundEvents());
        x.setLocationRelativeTo(null);
        x.setVisible(true);
        if (!x.wasDonePressed) return;

        // Events the editor dropped are removed. Going backwards means each removal does not shift
        // the indexes still to be checked.
        for (int i = stopwatchSoundEvents.size() - 1 ; i >= 0 ; i--){ // backwards so indexes dont shift
            if (!x.getStopwatchSoundEvents().contains(stopwatchSoundEvents.get(i))){
                stopwatchSoundEvents.remove(i);
            }
        }
        // New events go through addStopwatchSoundEvent, which resets them to their first time and
        // keeps the order. Events that were kept keep their current nextTime.
        for (StopwatchSoundEvent e : x.getStopwatchSoundEvents()){
            if (!getStopwatchSoundEvents().contains(e)){
               addStopwatchSoundEvent(e);
            }
        }
        prepareMarkers(analogStopwatch1.getTotalTime(new Date()));
        analogStopwatch1.paintNow();
        jButtonSound.setText(stopwatchSoundEvents.size() + "");
    }//GEN-LAST:event_jButtonSoundActionPerformed

    /**
     * Asks the main window to take this panel out.
     */
    private void defaultButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_defaultButton1ActionPerformed
        MainWindow.INSTANCE.removeAComponent(this);
    }//GEN-LAST:event_defaultButton1ActionPerformed
 /**
  * Marker times in total elapsed milliseconds, rebuilt in full by each prepareMarkers call.
  */
 private final List<Long> markers = new ArrayList<>();
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private green.alarm.clock.AnalogStopwatch analogStopwatch1;
    private green.alarm.clock.component.DefaultButton defaultButton1;
    public green.alarm.clock.component.DefaultButton defaultButtonClear;
    private green.alarm.clock.component.DefaultButton defaultButtonSplit;
    public green.alarm.clock.component.DefaultButton defaultButtonStart;
    protected javax.swing.JButton jButtonLargeWindow;
    private javax.swing.JButton jButtonSound;
    private javax.swing.JCheckBox jCheckBoxSync;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabelCentiSecondsLap;
    private javax.swing.JLabel jLabelCentiSecondsTotal;
    private javax.swing.JLabel jLabelHoursLap;
    private javax.swing.JLabel jLabelHoursTotal;
    private javax.swing.JLabel jLabelMinutesLap;
    private javax.swing.JLabel jLabelMinutesTotal;
    private javax.swing.JLabel jLabelSecondsLap;
    private javax.swing.JLabel jLabelSecondsTotal;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;
    private javax.swing.JTextField jTextFieldNote;
    // End of variables declaration//GEN-END:variables

    private void prepareMarkers(long totalTime) {
        // Collects upcoming event times. For an interval it takes the next four hits strictly
        // after totalTime: with period 30000 and total 70000, (2 + 1) × 30000 = 90000, then
        // 120000, 150000 and 180000. Other events are included only while pending and in the
        // future. Interval events need a positive period, since it divides totalTime.
        markers.clear();
        for (StopwatchSoundEvent e : stopwatchSoundEvents){ // list will list the nearest events first
            if (e.type.equals("Interval")){
                // the next four interval hits from now
                long l = (totalTime / e.period + 1) * e.period;
                for (int i = 0 ; i < 4 ; i++){
                    markers.add(l + i * e.period);
                }
            }else{
               if (e.nextTime < Long.MAX_VALUE && totalTime < e.nextTime){
                   markers.add(e.nextTime);
               }
            }
        }
        // Clears the earlier black markers before drawing each time as a 500 ms mark centred on it
        // and a 30 second band centred on it.
        analogStopwatch1.clearMarkers(0);
        for (Long l : markers){
            analogStopwatch1.setCountdownFromAndTo(l - 250, 500, java.awt.Color.black, 0, 3);
            analogStopwatch1.setCountdownFromAndTo(l - 15000, 30000, java.awt.Color.black, 0, 4);
        }
    }

    
   
    

    /**
     * Sets the box and resizes Start and Clear to fit the " all" suffix. setSelected does not fire
     * an action event, so calling this on every panel does not loop.
     */
    public void synchronize(boolean b) {
        jCheckBoxSync.setSelected(b);
        defaultButtonStart.setText( (defaultButtonStart.getText().contains("Start") ? "Start" : "Stop") + (b ? " all" : ""));
        defaultButtonClear.setText("Clear" + (b ? " all" : ""));
        Dimension d = new Dimension(b ? 76 : 60,28);
        defaultButtonStart.setPreferredSize(d);
        defaultButtonStart.setMinimumSize(d);
        defaultButtonStart.setMaximumSize(d);
        defaultButtonStart.setSize(d);
         
        defaultButtonClear.setPreferredSize(d);
        defaultButtonClear.setMinimumSize(d);
        defaultButtonClear.setMaximumSize(d);
        defaultButtonClear.setSize(d);
    }
    
    @Override
    public int minHeight() {
        // Collapsed height is 85 unless large is forced, in which case it matches the maximum.
        return getForceLargeWindow() ? maxHeight() : 85;
    }

    @Override
    public int maxHeight() {
        // fixLayout shows the analog face only at exactly this height.
        return 265;
    }

 

   
 
    public Color innerColor;
    /**
     * Ignores null and unchanged colours.
     */
    public void setInnerColor(Color c){
        if (c == null || c.equals(innerColor))
            return;
        innerColor = c;
    }
    public Color getInnerColor(){
        return innerColor;
    }
 
    @Override
    public void paint(Graphics g) {
        // After the children paint, Painter.erase runs over the inset edges, and a 5-pixel drag
        // bar is drawn along the bottom while a drag marker is requested.
        super.paint(g);
        Painter.erase(g, getX(), getY(), getWidth(), getHeight(), AbstractAlarm.insets);
        if (paintDragMarker){
            g.setColor(Painter.dragColor);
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
        // Stores the flag and repaints, so the bar appears or disappears straight away.
        paintDragMarker = b;
        repaint();
    }

    @Override
    public boolean getForceLargeWindow() {
        return jButtonLargeWindow.isSelected();
    }

    @Override
    public void setForceLargeWindow(boolean f) {
        // The button state is set before the height is chosen because minHeight reads it. Turning
        // large off therefore animates down to 85.
        jButtonLargeWindow.setSelected(f);
        ListAnimator.setHeight(this, f ? maxHeight() : minHeight());
    }
    private boolean isLarge = false;
    @Override
    public void setLarge(boolean l) {
        // Only records the flag. Nothing in this panel changes with it.
        isLarge = l;
    }
    @Override
    public boolean isLarge(){
        return isLarge;
    }
    
}
