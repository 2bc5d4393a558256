/*
 * Builds one alarm row as a Swing panel. It holds hour, minute, second and AM/PM fields, weekday
 * buttons, the alarm text with a time-left label and progress bar, and a settings area for volume,
 * sound file, play count, wake-from-sleep and attached files or websites. The edit button drives
 * setEditing, which enables the inputs, forces the large height and switches the alarm off for the
 * session. When the session ends through the button, setEditing takes the date from
 * applyNewDateLocally and schedules it with AlarmTimer. showTimeLeft sizes the label and text area
 * and fills the bar from totalTime. On/off state is read from jButtonOnOff's icon, setOn only
 * notifies the registered OnOffListeners, and the time arithmetic is left to subclass hooks that
 * are empty here.
 */
package green.alarm.clock.component;

import static green.alarm.clock.utility.Painter.componentBackground;
import static green.alarm.clock.utility.Painter.thinBarBackground;
import static green.alarm.clock.utility.Painter.thinBarForeground;

import green.alarm.clock.AlarmTime;
import green.alarm.clock.AlarmTimer;
import green.alarm.clock.TimeLeftCounter;
import green.alarm.clock.animation.ListAnimator;
import green.alarm.clock.component.properties.AlarmComponent;
import green.alarm.clock.component.properties.Animateable;
import green.alarm.clock.component.properties.Hoverable;
import green.alarm.clock.component.properties.Movable;
import green.alarm.clock.component.properties.Selectable;
import green.alarm.clock.creation.FilesAndWebsitesEditor;
import green.alarm.clock.creation.SoundPanel;
import green.alarm.clock.creation.TextPanel;
import green.alarm.clock.utility.Painter;
import green.alarm.clock.utility.SimpleMath;
import green.alarm.clock.utility.TimeAndDateUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;

import main.MainWindow;

import mp3Collection.Mp3Collection;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.Period;

import settings.Settings;

/**
 * Most interface methods keep a flag or read straight from a child widget. For example, isOn reads
 * the button icon, getVolume reads the volume text and getPlayTimes reads the times field.
 */
public abstract class AbstractAlarm extends JPanel implements AlarmComponent, Animateable, Hoverable, Selectable, Movable {

	/**
	 * Empty hook. The fullscreen button calls it after its window is shown, and setEditing calls
	 * it after refreshing that window's text.
	 */
	public void updateFullScreen() {
	}

	/**
	 * Length in milliseconds that the progress bar treats as a full run. It is -1 until
	 * setTotalTime is called, and showTimeLeft divides by it.
	 */
	protected long totalTime = -1;

	protected Date previousAlarmDate;

	/**
	 * Rounds to the nearest whole second, with halves going up: 12 499 becomes 12 000 and 12 500
	 * becomes 13 000. For a negative input the remainder is negative, so -1 200 becomes -1 000.
	 */
	public void setTotalTime(long totalTime) {
		long remainder = totalTime % 1000;
		long roundUp = remainder < 500 ? 0 : 1000;
		this.totalTime = totalTime - remainder + roundUp;
	}

	public long getTotalTime() {
		return totalTime;
	}

	/**
	 * Files and websites attached to the alarm. The files-and-websites editor is preselected with
	 * this list and replaces it when the user presses OK.
	 */
	private List<URI> URIs = new ArrayList<URI>();
	public Color innerColor;

	@Override
	public void setURIs(List<URI> URIs) {
		// Keeps the caller's list object itself, so later changes to that list show through
		// getURIs. The button label records only the count at this moment, e.g. "x3".
		this.URIs = URIs;
		defaultButtonFilesAndWebsites.setText("x" + URIs.size());
	}

	@Override
	public List<URI> getURIs() {
		return URIs;
	}

	/**
	 * Time of the last accepted toggle; ampmAction uses it to drop repeats within 500 ms.
	 */
	private Date lastAMPMAction = new Date();

	/**
	 * Toggles between AM and PM; calls within 500 ms of the previous one are
	 * ignored
	 */
	public void ampmAction() {
		// The wheel, Enter and click handlers all call this method, so a burst such as several
		// wheel notches toggles only once per 500 ms.
		if (new Date(lastAMPMAction.getTime() + 500).after(new Date()))
			return;

		lastAMPMAction = new Date();

		// The text field is the only place AM/PM is held here. Any text other than the localized
		// AM string, including an empty one, switches to AM.
		if (jTextFieldAMPM.getText().equals(TimeAndDateUtilities.localizedAM()))
			jTextFieldAMPM.setText(TimeAndDateUtilities.localizedPM());
		else
			jTextFieldAMPM.setText(TimeAndDateUtilities.localizedAM());

		// Lets a subclass recompute its date from the changed field before the field is resized.
		applyNewDateLocally();

		// The localized AM and PM strings can differ in width, so the field is resized and
		// jPanelLeft revalidated to reflow the row.
		resizeAMPMTextField();
		jPanelLeft.validate();
	}

	/**
	 * Fully transparent and semi-transparent (alpha 100) red; currentRedTimeLeftArea starts at the
	 * transparent one.
	 */
	protected static final Color invisibleRed = new Color(255, 0, 0, 0), visibleRed = new Color(255, 0, 0, 100);

	protected Color currentRedTimeLeftArea = invisibleRed;

	/**
	 * Blue pair for largeWindowButtonPaint; currentBlue starts at the visible variant with alpha
	 * 100.
	 */
	private static final Color invisibleBlue = new Color(0, 0, 255, 0), visibleBlue = new Color(0, 0, 255, 100);
	private Color currentBlue = visibleBlue;

	/**
	 * The cast holds because initComponents creates jButtonEdit as a DefaultButton. Every handler
	 * that refuses input outside edit mode calls this as feedback.
	 */
	public void blinkEditButton() {
		((DefaultButton) jButtonEdit).blink();
	}

	protected boolean timeLeftCellBlinking = false;

	private boolean isLarge = true;

	@Override
	public void setLarge(boolean l) {
		isLarge = l;
	}

	@Override
	public boolean isLarge() {
		return isLarge;
	}

	/**
	 * Draws a selected-state overlay: a translucent blue fill 1 pixel inside the edges and an
	 * outline in black with the same alpha, so both fade together if currentBlue's alpha changes.
	 * Nothing is drawn when the button is not selected.
	 */
	public void largeWindowButtonPaint(JButton jc, Graphics g) {
		if (jc.isSelected()) {
			g.setColor(currentBlue);
			g.fillRect(1, 1, jc.getWidth() - 2, jc.getHeight() - 2);
			g.setColor(new Color(0, 0, 0, currentBlue.getAlpha()));
			g.drawRect(0, 0, jc.getWidth() - 1, jc.getHeight() - 1);
		}
	}

	public void editButtonPaint(JButton jc, Graphics g) {
	}

	/**
	 * True only between the animator's beforeAnimation and afterAnimation calls.
	 */
	private boolean isAnimating = false;

	@Override
	public void beforeAnimation(boolean increasingSize) {
		isAnimating = true;
	}

	@Override
	public void afterAnimation(boolean increasingSize) {
		isAnimating = false;
	}

	private boolean showTotalTime = true;

	/**
	 * @return displayTotalTime : If the class should show the total time and
	 *         not 'time left'
	 */
	public boolean getShowingTime() {
		return showTotalTime;
	}

	/**
	 * Hidden label that gets jLabelTimeLeft's font at the end of the constructor. showTimeLeft
	 * uses it to measure the text's preferred width without touching the real label, whose
	 * preferred size is pinned.
	 */
	private JLabel dummyLabel = new JLabel();
	/**
	 * The chosen sound file. It is null until setMp3File is first called, so getMp3File returns
	 * null before then.
	 */
	private File mp3;

	@Override
	public void setAlarmText(String alarmText) {
		// One text row per line, so "wake\nup" gives 2 rows. String.split drops trailing empty
		// strings, so "a\n\n" gives 1 row.
		String[] s = alarmText.split("\n");

		jTextAreaAlarmText.setRows(s.length);
		jTextAreaAlarmText.setText(alarmText);
		// Moving the caret to the start makes the scroll pane show the first line rather than the
		// end of the new text.
		jTextAreaAlarmText.setCaretPosition(0);

		// An open fullscreen window mirrors the text.
		if (fullScreen != null)
			fullScreen.userText.setText(alarmText);

	}

	private final DefaultCheckBox wakeEditor = new DefaultCheckBox();
	private final TableCellEditor editorWake = new DefaultCellEditor(wakeEditor);
	private final JComboBox volumeEditor = new JComboBox();

	/**
	 * Reads the digits typed into the minutes field and updates the play time
	 * text
	 */
	private void repeatEditorInputActionMinutes() {
		// Keeps only digit characters and turns each ',' or '.' into '.'. So "12 min" reads as 12,
		// and blank text or a lone separator falls back to 0. The parsed count and the current
		// sound's duration go to repeatPanel1.setPlayTimeTextUsingMinutes.
		try {
			String digits = "";
			String text = repeatPanel1.jTextFieldMinutes.getText();
			for (int x = 0; x < text.length(); x++) {
				try {
					int digit = Integer.valueOf(String.valueOf(text.charAt(x)));
					digits += digit;
				} catch (NumberFormatException e) {
				}
				if (text.charAt(x) == ',' || text.charAt(x) == '.')
					digits += '.';
			}
			if (digits.isEmpty() || digits.length() == 1 && digits.contains(".") || digits.length() == 1 && digits.contains(","))
				digits = "0";

			int i = Integer.valueOf(digits);
			// The duration is read from the current file on every call. A parse failure or an
			// audio error is logged, not thrown.
			repeatPanel1.setPlayTimeTextUsingMinutes(i, SoundPanel.getDurationWithMp3Spi(getMp3File()));

		} catch (NumberFormatException ex) {
			Logger.getLogger(AbstractAlarm.class.getName()).log(Level.SEVERE, null, ex);
		} catch (UnsupportedAudioFileException | IOException ex) {
			Logger.getLogger(AbstractAlarm.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	/**
	 * Reads the digits typed into the times field and updates the play time
	 * text
	 */
	private void repeatEditorInputActionTimes() {
		// Applies the same digit filtering as the minutes variant to the times field. A
		// NullPointerException is also logged here instead of thrown, which matters because
		// setMp3File calls this for Countdown and Interval alarms.
		try {
			String digits = "";
			String text = repeatPanel1.jTextFieldTimes.getText();
			for (int x = 0; x < text.length(); x++) {
				try {
					int digit = Integer.valueOf(String.valueOf(text.charAt(x)));
					digits += digit;
				} catch (NumberFormatException nfe) {
				}
				if (text.charAt(x) == ',' || text.charAt(x) == '.')
					digits += '.';
			}
			if (digits.isEmpty() || digits.length() == 1 && digits.contains(".") || digits.length() == 1 && digits.contains(","))
				digits = "0";

			int i = Integer.valueOf(digits);
			repeatPanel1.setPlayTimeTextUsingTimes(i, SoundPanel.getDurationWithMp3Spi(getMp3File()));

		} catch (NumberFormatException | NullPointerException ex) {
			Logger.getLogger(AbstractAlarm.class.getName()).log(Level.SEVERE, null, ex);
		} catch (UnsupportedAudioFileException | IOException ex) {
			Logger.getLogger(AbstractAlarm.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	/**
	 * The three icons load from the classpath once, when the class is first loaded.
	 */
	private static final ImageIcon driveIcon = new ImageIcon(SoundPanel.class.getResource("/icon/1412903895_drive-script-16.png"));
	/**
	 * isOn compares jButtonOnOff's icon with this instance by equals, so the on state depends on
	 * this exact icon being set on the button.
	 */
	public static final ImageIcon checkIcon = new ImageIcon(SoundPanel.class.getResource("/icon/re/check24.png"));
	public static final ImageIcon uncheckIcon = new ImageIcon(SoundPanel.class.getResource("/icon/re/uncheck24.png"));

	/**
	 * Rebuilds the model from Mp3Collection; setMp3File calls this after adding a file so the list
	 * includes it.
	 */
	private void reloadSounds() {
		jComboBoxSoundFile.setModel(getSoundModel());

	}

	/**
	 * Slot 0 of the array stays null and is shown as "Select other file", so collection file k
	 * sits at combo index k + 1. Example: with a.mp3 and b.mp3 in the collection, the combo shows
	 * "Select other file", "a", "b".
	 */
	private ComboBoxModel getSoundModel() {
		List<File> mp3s = Mp3Collection.getMp3s();
		File[] files = new File[mp3s.size() + 1];

		for (int i = 0; i < mp3s.size(); i++)
			files[i + 1] = mp3s.get(i);

		return new DefaultComboBoxModel(files) {

			@Override
			public Object getElementAt(int index) {
				if (index == 0)
					return "Select other file";

				Object r = super.getElementAt(index);

				// Elements are display names rather than File objects, so selecting with
				// setSelectedItem needs the name string, as setMp3File passes it. replace removes
				// every ".mp3" in the name, not only the suffix.
				if (r instanceof File)
					return ((File) r).getName().replace(".mp3", "");

				return null;
			}

		};
	}

	Border emptyBorder = new EmptyBorder(0, 3, 0, 3);
	private Runnable opaqueButtonsTimer;
	private Runnable opaqueButtonsAnimatorToZero;
	private Runnable opaqueButtonsAnimatorTo255;

	/**
	 * The edit button's selected state is the one edit-mode flag, and setEditing keeps it in step.
	 */
	public boolean isEditing() {
		return jButtonEdit.isSelected();
	}

	private Date lastMovement = new Date();

	/**
	 * Walks the component tree but descends only into JPanel, JButton and JTextField children.
	 * Labels, combo boxes and the scroll pane's contents are not reached by the recursion itself.
	 */
	private void addMouseClickedListenerToAllComponents(Component component, final Set<Component> ignore) {
		// When component is this alarm, the overridden addMouseListener also attaches this listener to
		// every descendant present now.
		component.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				// Controls in the ignore set have their own click meaning and do not select the
				// alarm.
				if (ignore.contains(e.getSource()))
					return;

				// A left click selects the alarm. While editing, only clicks that land on a panel
				// select it, so clicking into a field being edited does not reselect.
				if (e.getButton() == MouseEvent.BUTTON1 && (!isEditing() || e.getSource() instanceof JPanel)) {
					MainWindow.INSTANCE.selectComponent(AbstractAlarm.this);
				}
			}
		});

		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
				if (child instanceof JPanel || child instanceof JButton || child instanceof JTextField) {
					addMouseClickedListenerToAllComponents(child, ignore);
				}
	}

	public void updateTimeLabel() {
	}

	/**
	 * Sizes the AM/PM text field to fit its text
	 */
	public final void resizeAMPMTextField() {
		// The field can hold a localized AM/PM string of any width.
		String message = jTextFieldAMPM.getText();

		Font defaultFont = jTextFieldAMPM.getFont();
		FontMetrics fontMetrics = jTextFieldAMPM.getFontMetrics(defaultFont);
		// Adds 7 pixels of slack to the measured text; a 20-pixel "AM" gives a 27 × 25 field.
		int width = fontMetrics.stringWidth(message) + 7;

		Dimension d = new Dimension(width, 25);
		// All four sizes are pinned to one value, so the FlowLayout of jPanelLeft cannot stretch
		// the field. fixSizeOfLeftAndRightJPanel, which sums current widths, then sees this width.
		jTextFieldAMPM.setSize(d);
		jTextFieldAMPM.setPreferredSize(d);
		jTextFieldAMPM.setMinimumSize(d);
		jTextFieldAMPM.setMaximumSize(d);
	}

	/**
	 * Step hooks called by the wheel and arrow-key handlers of the time fields. They are empty
	 * here, so stepping has an effect only where a subclass overrides them.
	 */
	public void hourMinus() {
	}

	public void minuteMinus() {
	}

	public void secondMinus() {
	}

	public void hourPlus() {
	}

	/**
	 * Empty day step hooks for subclasses.
	 */
	public void dayPlus() {
	}

	public void dayMinus() {
	}

	public void minutePlus() {
	}

	public void secondPlus() {
	}

	/**
	 * Clears the part of child c that reaches into the alarm's bottom 5 pixels, where paint draws
	 * the drag marker. Screen coordinates let c sit at any depth, but both components must be
	 * showing. Example: an alarm ending at screen y 300 gives limit 295; if c ends at 298, the
	 * overlap is 3 and c's last 3 pixel rows are filled with the background.
	 */
	private void eraseDragMarkerStrip(Graphics g, Component c) {
		int limit = AbstractAlarm.this.getLocationOnScreen().y + AbstractAlarm.this.getHeight() - 5;
		int bottom = c.getLocationOnScreen().y + c.getHeight();

		int overlap = bottom - limit;

		if (overlap <= 0)
			return;

		g.setColor(componentBackground);
		g.fillRect(0, c.getHeight() - overlap, c.getWidth(), overlap);
	}

	/**
	 * Field initializers run before the constructor body, so the concrete class name is already
	 * set when initComponents passes it to repeatTextField and when the constructor hands it to
	 * the child fields and buttons.
	 */
	public String name = this.getClass().getName();

	public AbstractAlarm() {

		// This call must come first, because every listener below is attached to widgets that
		// initComponents creates.
		initComponents();

		// Registers this alarm with TimeLeftCounter while it is still being constructed.
		TimeLeftCounter.add(this);

		// Works as a toggle: a second press disposes the open window. The overridden dispose
		// deselects the button and sets fullScreen back to null.
		jButtonFullscreen.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The button is selected first; if a window is already open, the dispose override
				// deselects it again at once.
				jButtonFullscreen.setSelected(true);
				if (fullScreen != null) {
					fullScreen.dispose();
					return;
				}
				fullScreen = new FullScreenAlarm(AbstractAlarm.this) {

					@Override
					public void dispose() {
						jButtonFullscreen.setSelected(false);
						super.dispose();
						fullScreen = null;
					};
				};
				fullScreen.setBackground(getBackground());
				fullScreen.setVisible(true);

				// Deferred so updateFullScreen runs after the window is visible and the already
				// queued events have been processed.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						updateFullScreen();
					}
				});
			}
		});

		// Turning the wheel away from the user (negative rotation) steps up, toward the user steps
		// down. Outside edit mode the edit button blinks instead.
		jTextFieldHour.addMouseWheelListener(new MouseAdapter() {

			@Override
			public void mouseWheelMoved(final MouseWheelEvent e) {

				if (!isEditing()) {
					blinkEditButton();
					return;
				}

				// Edit mode enables the fields; this guard keeps a field that is disabled at that
				// moment from stepping.
				if (!((JTextField) e.getSource()).isEnabled())
					return;

				if (e.getWheelRotation() < 0) {
					hourPlus();
				} else
					hourMinus();
			}

		});

		jTextFieldMinute.addMouseWheelListener(new MouseAdapter() {

			@Override
			public void mouseWheelMoved(final MouseWheelEvent e) {

				if (!isEditing()) {
					blinkEditButton();
					return;
				}

				if (!((JTextField) e.getSource()).isEnabled())
					return;

				if (e.getWheelRotation() < 0) {
					minutePlus();
				} else
					minuteMinus();
			}

		});

		jTextFieldSecond.addMouseWheelListener(new MouseAdapter() {

			@Override
			public void mouseWheelMoved(final MouseWheelEvent e) {

				if (!isEditing()) {
					blinkEditButton();
					return;
				}

				if (!((JTextField) e.getSource()).isEnabled())
					return;

				if (e.getWheelRotation() < 0) {
					secondPlus();
				} else
					secondMinus();
			}

		});

		/**
		 * The seconds field is shown only when enabled in the settings
		 */
		jTextFieldSecond.setVisible(Settings.showSeconds());
		// jLabel2 is the colon in front of the seconds field, so it is hidden together with it.
		jLabel2.setVisible(Settings.showSeconds());

		// Sizes the field for the AM text that initComponents set.
		resizeAMPMTextField();

		// Clicks on these controls keep their own behaviour and do not select the alarm; see
		// addMouseClickedListenerToAllComponents.
		final Set<Component> ignore = new HashSet<>();

		ignore.add(closeButton1);
		ignore.add(jButtonOnOff);
		ignore.add(jButtonEdit);
		ignore.add(jButtonUtility1);
		ignore.add(intervalButton);
		ignore.add(repeatTextField);
		ignore.add(jButtonMonday);
		ignore.add(jButtonTuesday);
		ignore.add(jButtonWednesday);
		ignore.add(jButtonThursday);
		ignore.add(jButtonFriday);
		ignore.add(jButtonSaturday);
		ignore.add(jButtonSunday);

		ignore.add(jTextFieldHour);
		ignore.add(jTextFieldMinute);
		ignore.add(jTextFieldSecond);
		ignore.add(jTextFieldAMPM);
		ignore.add(repeatTextField);
		ignore.add(repeatTextField);

		ignore.add(jButtonFullscreen);

		// This must run after initComponents, so the children exist for the recursion and for the
		// overridden addMouseListener.
		addMouseClickedListenerToAllComponents(this, ignore);

		// Disabled fields keep black text, so the time stays readable outside edit mode.
		jTextFieldAMPM.setDisabledTextColor(Color.black);

		final JTextField[] timeFields = new JTextField[] {jTextFieldHour, jTextFieldMinute, jTextFieldSecond};

		// Gives only feedback; the toggle itself comes from the listeners added in initComponents.
		jTextFieldAMPM.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (!isEditing()) {
					blinkEditButton();
				}
			}

		});

		// Only direct children of jPanelLeft and jPanel4 are tagged with the class name; deeper
		// descendants are not visited.
		for (Component c : jPanelLeft.getComponents()) {
			if (c instanceof DefaultTextField) {
				((DefaultTextField) c).setParentName(name);
			}
			if (c instanceof DefaultButton) {
				((DefaultButton) c).setParentName(name);
			}
		}

		for (Component c : jPanel4.getComponents()) {
			if (c instanceof DefaultTextField) {
				((DefaultTextField) c).setParentName(name);
			}
			if (c instanceof DefaultButton) {
				((DefaultButton) c).setParentName(name);
			}
		}

		// Wiring shared by the hour, minute and second fields.
		for (final JTextField jc : timeFields) {
			jc.setDisabledTextColor(Color.black);
			jc.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					if (!isEditing()) {
						blinkEditButton();
					}
				}

			});
			jc.addFocusListener(new FocusAdapter() {

				@Override
				public void focusGained(FocusEvent e) {
					// Selects all text on focus, so typing replaces the value.
					jc.setSelectionStart(0);
					jc.setSelectionEnd(jc.getText().length());
				}

				@Override
				public void focusLost(FocusEvent e) {
					// Leaving a field commits its text through the subclass hook.
					applyNewDateLocally();
				}

			});
			jc.addKeyListener(new KeyAdapter() {

				@Override
				public void keyReleased(KeyEvent e) {
					Object s = e.getSource();
					// Releases of Tab and Shift are ignored; focusLost already applies the date
					// when focus moves.
					if (e.getKeyCode() == KeyEvent.VK_TAB || e.getKeyCode() == KeyEvent.VK_SHIFT)
						return;

					// Up and Down step the field that received the key. Any other key, such as a
					// typed digit, falls through to applyNewDateLocally, so the date follows the
					// text as it is typed.
					if (e.getKeyCode() == KeyEvent.VK_UP) {
						if (s == jTextFieldHour)
							hourPlus();
						else if (s == jTextFieldMinute)
							minutePlus();
						else if (s == jTextFieldSecond)
							secondPlus();

					} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
						if (s == jTextFieldHour)
							hourMinus();
						else if (s == jTextFieldMinute)
							minuteMinus();
						else if (s == jTextFieldSecond)
							secondMinus();

					}
					applyNewDateLocally();
				}
			});
		}

		for (Component _c : jPanelLeft.getComponents()) {
			if (_c instanceof JComponent) {
			}
		}

		// Tuesday to Sunday show only for RecurringAlarm; Monday's visibility is not changed here.
		jButtonTuesday.setVisible(this instanceof RecurringAlarm);
		jButtonWednesday.setVisible(this instanceof RecurringAlarm);
		jButtonThursday.setVisible(this instanceof RecurringAlarm);
		jButtonFriday.setVisible(this instanceof RecurringAlarm);
		jButtonSaturday.setVisible(this instanceof RecurringAlarm);
		jButtonSunday.setVisible(this instanceof RecurringAlarm);

		final Color h = Color.white;
		// Sets all 7 slots to white.
		for (int i = 0; i < backgroundsOfEditables.length; i++) {
			backgroundsOfEditables[i] = h;
		}

		// On the repeat-minutes field the wheel changes the value by one minute. The text that
		// repeatMinuteChange wrote is then passed back through repeatEditorInputActionMinutes.
		repeatPanel1.jTextFieldMinutes.addMouseWheelListener(new MouseAdapter() {

			@Override
			public void mouseWheelMoved(final MouseWheelEvent e) {

				if (!isEditing()) {
					blinkEditButton();
					return;
				}

				// repeatMinuteChange converts the minutes to whole plays, so the minutes shown
				// snap to multiples of the sound's duration.
				repeatMinuteChange(e.getWheelRotation() < 0 ? 1 : -1);

				repeatEditorInputActionMinutes();

			}

		});

		repeatPanel1.jTextFieldTimes.addMouseWheelListener(new MouseAdapter() {

			@Override
			public void mouseWheelMoved(final MouseWheelEvent e) {

				if (!isEditing()) {
					blinkEditButton();
					return;
				}

				// Changes the count by one play; repeatTimeChange keeps it from going below 0.
				repeatTimeChange(e.getWheelRotation() < 0 ? 1 : -1);

				repeatEditorInputActionTimes();

			}

		});

		// Enter, key release and focus loss all re-read the field, and each is refused outside
		// edit mode.
		repeatPanel1.jTextFieldMinutes.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (!isEditing()) {
					blinkEditButton();
					return;
				}

				repeatEditorInputActionMinutes();

			}

		});

		repeatPanel1.jTextFieldMinutes.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {

				if (!isEditing()) {
					blinkEditButton();
					return;
				}

				repeatEditorInputActionMinutes();

			}

		});

		repeatPanel1.jTextFieldMinutes.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {

				if (!isEditing()) {
					blinkEditButton();
					return;
				}

				repeatEditorInputActionMinutes();

			}

		});

		repeatPanel1.jTextFieldTimes.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (!isEditing()) {
					blinkEditButton();
					return;
				}

				repeatEditorInputActionTimes();

			}

		});

		repeatPanel1.jTextFieldTimes.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {

				if (!isEditing()) {
					blinkEditButton();
					return;
				}

				repeatEditorInputActionTimes();

			}

		});

		repeatPanel1.jTextFieldTimes.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {

				if (!isEditing()) {
					blinkEditButton();
					return;
				}

				repeatEditorInputActionTimes();

			}

		});

		int i = this instanceof Interval ? 26 : 0;

		final Font f = new Font("Tahoma", Font.PLAIN, 16);
		int I = 55;

		MouseAdapter b = new MouseAdapter() {

			@Override
			public void mousePressed(final MouseEvent e) {
				if (!isEditing())
					blinkEditButton();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					MainWindow.INSTANCE.showPopupMenu((Component) e.getSource(), e.getPoint());
				}
			}

		};

		// These are the interval-only controls in jPanelRight: jl1, repeatTextField and
		// intervalButton.
		jl1.setVisible(this instanceof Interval);

		jl1.setVisible(this instanceof Interval);

		repeatTextField.setVisible(this instanceof Interval);

		intervalButton.setVisible(this instanceof Interval);

		// The matching font makes measurements in showTimeLeft equal the real label's.
		dummyLabel.setFont(jLabelTimeLeft.getFont());

	}

	/**
	 * Kept alongside the label's foreground, so getTimeLeftColor returns what setTimeLeftColor
	 * last set.
	 */
	private Color timeLeftColor = Color.black;

	public void setTimeLeftColor(Color c) {
		timeLeftColor = c;
		jLabelTimeLeft.setForeground(c);
	}

	public Color getTimeLeftColor() {
		return timeLeftColor;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		// Builds the widget tree and the GroupLayouts. jButtonOnOff is placed by the top-level
		// layout, not inside jPanel5.
		jPanel4 = new JPanel();
		// Replaces the default painting: the bar is always cleared to the background, and the
		// filled part is drawn only while the alarm is on. The fill width is width × value /
		// maximum; with maximum 10 000, width 400 and value 2 500 it is 100 pixels.
		jProgressBar1 = new JProgressBar() {

			@Override
			public void paint(Graphics g) {
				g.setColor(getBackground());
				g.fillRect(0, 0, getWidth(), getHeight());

				if (AbstractAlarm.this.isOn()) {
					g.setColor(getForeground());
					g.fillRect(0, 0, (int) (getWidth() * (((double) getValue()) / getMaximum())), getHeight());
				}

			}

		};
		jPanel3 = new JPanel();
		jLabelTimeLeft = new JLabel();
		jScrollPaneAlarmText = new JScrollPane();
		// The text area paints its own background, except when it is empty in edit mode; then it
		// draws a gray hint instead.
		jTextAreaAlarmText = new JTextArea() {

			@Override
			public void paint(Graphics g) {

				// b marks the hint case: an empty, visible text area while editing.
				boolean b = getText().isEmpty() && isVisible() && isEditing();
				if (!b) {
					g.setColor(getBackground());
					g.fillRect(0, 0, getWidth(), getHeight());
				}

				super.paint(g);

				if (b) {
					/**
					 * Placeholder text while an empty alarm text is edited
					 */
					Graphics2D g2d = (Graphics2D) g;
					g2d.setColor(Color.gray);
					if (Painter.desktopRenderingHints != null)
						g2d.addRenderingHints(Painter.desktopRenderingHints);

					g2d.setFont(getFont());
					// The hint is drawn at a fixed baseline 14 pixels from the top, after
					// super.paint, so it sits over the empty area.
					g2d.drawString("Type in any text", 0, 14);

				}

				// Runs last so the bottom strip kept for the drag marker stays clear even after
				// the text is painted.
				eraseDragMarkerStrip(g, jScrollPaneAlarmText);

			}

		};
		jPanel1 = new JPanel();
		jPanelLeft = new JPanel();
		jTextFieldHour = new DefaultTextField();
		// The colon labels paint only ":" in the hour field's font, moved 1 pixel left.
		// super.paint is not called, so the label's own text and background are never drawn.
		jLabel1 = new JLabel() {

			@Override
			public void paint(Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				if (Painter.desktopRenderingHints != null)
					g2d.addRenderingHints(Painter.desktopRenderingHints);

				g2d.setFont(jTextFieldHour.getFont());
				g2d.drawString(":", -1, 17);

			}

		};
		jTextFieldMinute = new DefaultTextField();
		jLabel2 = new JLabel() {

			@Override
			public void paint(java.awt.Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				if (Painter.desktopRenderingHints != null)
					g2d.addRenderingHints(Painter.desktopRenderingHints);

				g2d.setFont(jTextFieldHour.getFont());
				g2d.drawString(":", -1, 17);

			}

		};
		jTextFieldSecond = new DefaultTextField();
		jTextFieldAMPM = new DefaultTextField();
		jButtonSunday = new DefaultButton();
		jButtonFriday = new DefaultButton();
		jButtonSaturday = new DefaultButton();
		jButtonThursday = new DefaultButton();
		jButtonWednesday = new DefaultButton();
		jButtonTuesday = new DefaultButton();
		// Monday's text sets its preferred width, which fixSizeOfLeftAndRightJPanel reads, so each
		// setText resizes the left and right panels.
		jButtonMonday = new DefaultButton() {

			@Override
			public void setText(String s) {
				super.setText(s);
				fixSizeOfLeftAndRightJPanel();
			}
		};
		jPanelRight = new JPanel();
		jl2 = new JLabel();
		intervalButton = new DefaultButton();
		jl1 = new JLabel();
		// name has already been set by its field initializer at this point.
		repeatTextField = new DefaultTextField(name, true);
		jPanel5 = new JPanel();
		jButtonEdit = new DefaultButton(getClass().getName());
		closeButton1 = new DefaultButton(getClass().getName());
		jButtonLargeWindow = new DefaultButton(getClass().getName());
		jButtonFullscreen = new DefaultButton(getClass().getName());
		jButtonUtility1 = new DefaultButton();
		jButtonOnOff = new DefaultButton();
		jPanelSettings = new JPanel();
		jLabel3 = new JLabel();
		defaultTextFieldSystemVolume = new DefaultTextField(true);
		jLabel4 = new JLabel();
		jComboBoxSoundFile = new JComboBox();
		jLabel5 = new JLabel();
		defaultCheckBoxWakePcFromSleep = new DefaultCheckBox();
		defaultButtonFilesAndWebsites = new DefaultButton();
		repeatPanel1 = new RepeatPanel();
		jLabel7 = new JLabel();
		jLabel8 = new JLabel();
		jSeparator1 = new JSeparator();
		jSeparator2 = new JSeparator();
		jSeparator3 = new JSeparator();
		jSeparator4 = new JSeparator();
		jSeparator5 = new JSeparator();

		setBackground(componentBackground);
		// This listener is added before the children are put into the layout. The overridden
		// addMouseListener finds no children yet, so only the panel itself gets it.
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				formMousePressed(evt);
			}
		});
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent evt) {
				formComponentResized(evt);
			}
		});

		jPanel4.setBackground(componentBackground);
		jPanel4.setOpaque(false);

		jProgressBar1.setBackground(thinBarBackground);
		jProgressBar1.setForeground(thinBarForeground);
		// The bar runs from 0 to 10 000, and showTimeLeft scales time into this range.
		jProgressBar1.setMaximum(10000);
		jProgressBar1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jProgressBar1.setBorderPainted(false);

		jPanel3.setBackground(componentBackground);
		jPanel3.setMaximumSize(new Dimension(32767, 20));
		jPanel3.setMinimumSize(new Dimension(100, 20));
		jPanel3.setOpaque(false);
		jPanel3.setPreferredSize(new Dimension(0, 20));

		jLabelTimeLeft.setBackground(componentBackground);
		jLabelTimeLeft.setFont(new Font("Tahoma", 0, 12));
		jLabelTimeLeft.setHorizontalAlignment(SwingConstants.TRAILING);
		// showTimeLeft replaces this initial text.
		jLabelTimeLeft.setText("jLabel3");
		jLabelTimeLeft.setMaximumSize(new Dimension(38, 20));
		jLabelTimeLeft.setMinimumSize(new Dimension(38, 20));
		jLabelTimeLeft.setName("");
		jLabelTimeLeft.setOpaque(true);
		jLabelTimeLeft.setPreferredSize(new Dimension(38, 20));

		jScrollPaneAlarmText.setBackground(componentBackground);
		jScrollPaneAlarmText.setBorder(null);
		jScrollPaneAlarmText.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPaneAlarmText.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		jScrollPaneAlarmText.setMaximumSize(new Dimension(32767, 60));
		jScrollPaneAlarmText.setPreferredSize(new Dimension(300, 60));

		jTextAreaAlarmText.setBackground(componentBackground);
		jTextAreaAlarmText.setColumns(20);
		jTextAreaAlarmText.setLineWrap(true);
		jTextAreaAlarmText.setRows(5);
		jTextAreaAlarmText.setWrapStyleWord(true);
		jTextAreaAlarmText.setBorder(null);
		jTextAreaAlarmText.setDisabledTextColor(new Color(0, 0, 0));
		// The text area starts disabled; setEditing enables it in edit mode.
		jTextAreaAlarmText.setEnabled(false);
		jTextAreaAlarmText.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent evt) {
				jTextAreaAlarmTextCaretUpdate(evt);
			}
		});
		jScrollPaneAlarmText.setViewportView(jTextAreaAlarmText);

		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel3Layout.createSequentialGroup().addGap(0, 0, 0).addComponent(jScrollPaneAlarmText, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabelTimeLeft, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel3Layout.createSequentialGroup().addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabelTimeLeft, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jScrollPaneAlarmText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(0, 0, 0)));

		jPanel1.setBackground(componentBackground);
		jPanel1.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent evt) {
				jPanel1ComponentResized(evt);
			}
		});
		jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		jPanelLeft.setBackground(componentBackground);
		jPanelLeft.setMaximumSize(new Dimension(126, 24));
		jPanelLeft.setMinimumSize(new Dimension(126, 24));
		jPanelLeft.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				jPanelLeftMousePressed(evt);
			}
		});
		jPanelLeft.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		jTextFieldHour.setBackground(componentBackground);
		jTextFieldHour.setFont(new Font("Tahoma", 0, 14));
		jTextFieldHour.setHorizontalAlignment(SwingConstants.CENTER);
		// updateTimeLabel overwrites this initial text with two-digit values.
		jTextFieldHour.setText("S");
		jTextFieldHour.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
		jTextFieldHour.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		jTextFieldHour.setEnabled(false);
		jTextFieldHour.setMaximumSize(new Dimension(18, 25));
		jTextFieldHour.setMinimumSize(new Dimension(18, 25));
		jTextFieldHour.setPreferredSize(new Dimension(18, 25));
		jPanelLeft.add(jTextFieldHour);

		jLabel1.setBackground(componentBackground);
		jLabel1.setFont(new Font("Tahoma", 0, 14));
		jLabel1.setMaximumSize(new Dimension(3, 23));
		jLabel1.setMinimumSize(new Dimension(3, 23));
		jLabel1.setPreferredSize(new Dimension(3, 23));
		jPanelLeft.add(jLabel1);

		jTextFieldMinute.setBackground(componentBackground);
		jTextFieldMinute.setFont(new Font("Tahoma", 0, 14));
		jTextFieldMinute.setHorizontalAlignment(SwingConstants.CENTER);
		jTextFieldMinute.setText("S");
		jTextFieldMinute.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
		jTextFieldMinute.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		jTextFieldMinute.setEnabled(false);
		jTextFieldMinute.setMaximumSize(new Dimension(18, 25));
		jTextFieldMinute.setMinimumSize(new Dimension(18, 25));
		jTextFieldMinute.setPreferredSize(new Dimension(18, 25));
		jPanelLeft.add(jTextFieldMinute);

		jLabel2.setBackground(componentBackground);
		jLabel2.setFont(new Font("Tahoma", 0, 14));
		jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel2.setMaximumSize(new Dimension(3, 23));
		jLabel2.setMinimumSize(new Dimension(3, 23));
		jLabel2.setPreferredSize(new Dimension(3, 23));
		jPanelLeft.add(jLabel2);

		jTextFieldSecond.setBackground(componentBackground);
		jTextFieldSecond.setFont(new Font("Tahoma", 0, 14));
		jTextFieldSecond.setHorizontalAlignment(SwingConstants.CENTER);
		jTextFieldSecond.setText("S");
		jTextFieldSecond.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
		jTextFieldSecond.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		jTextFieldSecond.setEnabled(false);
		jTextFieldSecond.setMaximumSize(new Dimension(18, 25));
		jTextFieldSecond.setMinimumSize(new Dimension(18, 25));
		jTextFieldSecond.setPreferredSize(new Dimension(18, 25));
		jPanelLeft.add(jTextFieldSecond);

		jTextFieldAMPM.setEditable(false);
		jTextFieldAMPM.setBackground(componentBackground);
		jTextFieldAMPM.setFont(new Font("Tahoma", Font.PLAIN, 14));
		jTextFieldAMPM.setHorizontalAlignment(SwingConstants.CENTER);
		// Starts at the localized AM text, and the constructor sizes the field for it.
		jTextFieldAMPM.setText(TimeAndDateUtilities.localizedAM());
		jTextFieldAMPM.setBorder(null);
		jTextFieldAMPM.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		jTextFieldAMPM.setEnabled(false);
		jTextFieldAMPM.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
		jTextFieldAMPM.setMinimumSize(new Dimension(0, 25));
		jTextFieldAMPM.setPreferredSize(new Dimension(83, 25));
		jTextFieldAMPM.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent evt) {
				jTextFieldAMPMMouseWheelMoved(evt);
			}
		});
		jTextFieldAMPM.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				jTextFieldAMPMMouseClicked(evt);
			}
		});
		jTextFieldAMPM.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jTextFieldAMPMActionPerformed(evt);
			}
		});
		jPanelLeft.add(jTextFieldAMPM);

		jButtonSunday.setBackground(componentBackground);
		jButtonSunday.setFont(new Font("Tahoma", 0, 14));
		jButtonSunday.setText("mo");
		jButtonSunday.setBorder(BorderFactory.createEmptyBorder(4, 2, 2, 2));
		jButtonSunday.setContentAreaFilled(false);
		jButtonSunday.setFocusPainted(false);
		jButtonSunday.setMaximumSize(new Dimension(3333, 25));
		jButtonSunday.setMinimumSize(new Dimension(0, 25));
		jButtonSunday.setMultiClickThreshhold(200);
		jButtonSunday.setOpaque(true);
		jButtonSunday.setPreferredSize(new Dimension(24, 25));
		jButtonSunday.setVerticalAlignment(SwingConstants.TOP);
		jButtonSunday.setVerticalTextPosition(SwingConstants.TOP);
		jPanelLeft.add(jButtonSunday);

		jButtonFriday.setBackground(componentBackground);
		jButtonFriday.setFont(new Font("Tahoma", 0, 14));
		jButtonFriday.setText("mo");
		jButtonFriday.setBorder(BorderFactory.createEmptyBorder(4, 2, 2, 2));
		jButtonFriday.setContentAreaFilled(false);
		jButtonFriday.setFocusPainted(false);
		jButtonFriday.setMaximumSize(new Dimension(3333, 25));
		jButtonFriday.setMinimumSize(new Dimension(0, 25));
		jButtonFriday.setMultiClickThreshhold(200);
		jButtonFriday.setOpaque(true);
		jButtonFriday.setPreferredSize(new Dimension(24, 25));
		jButtonFriday.setVerticalAlignment(SwingConstants.TOP);
		jButtonFriday.setVerticalTextPosition(SwingConstants.TOP);
		jPanelLeft.add(jButtonFriday);

		jButtonSaturday.setBackground(componentBackground);
		jButtonSaturday.setFont(new Font("Tahoma", 0, 14));
		jButtonSaturday.setText("mo");
		jButtonSaturday.setBorder(BorderFactory.createEmptyBorder(4, 2, 2, 2));
		jButtonSaturday.setContentAreaFilled(false);
		jButtonSaturday.setFocusPainted(false);
		jButtonSaturday.setMaximumSize(new Dimension(3333, 25));
		jButtonSaturday.setMinimumSize(new Dimension(0, 25));
		jButtonSaturday.setMultiClickThreshhold(200);
		jButtonSaturday.setOpaque(true);
		jButtonSaturday.setPreferredSize(new Dimension(24, 25));
		jButtonSaturday.setVerticalAlignment(SwingConstants.TOP);
		jButtonSaturday.setVerticalTextPosition(SwingConstants.TOP);
		jPanelLeft.add(jButtonSaturday);

		jButtonThursday.setBackground(componentBackground);
		jButtonThursday.setFont(new Font("Tahoma", 0, 14));
		jButtonThursday.setText("mo");
		jButtonThursday.setBorder(BorderFactory.createEmptyBorder(4, 2, 2, 2));
		jButtonThursday.setContentAreaFilled(false);
		jButtonThursday.setFocusPainted(false);
		jButtonThursday.setMaximumSize(new Dimension(3333, 25));
		jButtonThursday.setMinimumSize(new Dimension(0, 25));
		jButtonThursday.setMultiClickThreshhold(200);
		jButtonThursday.setOpaque(true);
		jButtonThursday.setPreferredSize(new Dimension(24, 25));
		jButtonThursday.setVerticalAlignment(SwingConstants.TOP);
		jButtonThursday.setVerticalTextPosition(SwingConstants.TOP);
		jPanelLeft.add(jButtonThursday);

		jButtonWednesday.setBackground(componentBackground);
		jButtonWednesday.setFont(new Font("Tahoma", 0, 14));
		jButtonWednesday.setText("mo");
		jButtonWednesday.setBorder(BorderFactory.createEmptyBorder(4, 2, 2, 2));
		jButtonWednesday.setContentAreaFilled(false);
		jButtonWednesday.setFocusPainted(false);
		jButtonWednesday.setMaximumSize(new Dimension(3333, 25));
		jButtonWednesday.setMinimumSize(new Dimension(0, 25));
		jButtonWednesday.setMultiClickThreshhold(200);
		jButtonWednesday.setOpaque(true);
		jButtonWednesday.setPreferredSize(new Dimension(24, 25));
		jButtonWednesday.setVerticalAlignment(SwingConstants.TOP);
		jButtonWednesday.setVerticalTextPosition(SwingConstants.TOP);
		jPanelLeft.add(jButtonWednesday);

		jButtonTuesday.setBackground(componentBackground);
		jButtonTuesday.setFont(new Font("Tahoma", 0, 14));
		jButtonTuesday.setText("mo");
		jButtonTuesday.setBorder(BorderFactory.createEmptyBorder(4, 2, 2, 2));
		jButtonTuesday.setContentAreaFilled(false);
		jButtonTuesday.setFocusPainted(false);
		jButtonTuesday.setMaximumSize(new Dimension(3333, 25));
		jButtonTuesday.setMinimumSize(new Dimension(0, 25));
		jButtonTuesday.setMultiClickThreshhold(200);
		jButtonTuesday.setOpaque(true);
		jButtonTuesday.setPreferredSize(new Dimension(24, 25));
		jButtonTuesday.setVerticalAlignment(SwingConstants.TOP);
		jButtonTuesday.setVerticalTextPosition(SwingConstants.TOP);
		jPanelLeft.add(jButtonTuesday);

		jButtonMonday.setBackground(componentBackground);
		jButtonMonday.setFont(new Font("Tahoma", 0, 14));
		jButtonMonday.setText("mo");
		jButtonMonday.setBorder(BorderFactory.createEmptyBorder(4, 2, 2, 2));
		jButtonMonday.setContentAreaFilled(false);
		jButtonMonday.setFocusPainted(false);
		jButtonMonday.setMaximumSize(new Dimension(3333, 25));
		jButtonMonday.setMinimumSize(new Dimension(0, 25));
		jButtonMonday.setMultiClickThreshhold(200);
		jButtonMonday.setOpaque(true);
		jButtonMonday.setPreferredSize(new Dimension(24, 25));
		jButtonMonday.setVerticalAlignment(SwingConstants.TOP);
		jButtonMonday.setVerticalTextPosition(SwingConstants.TOP);
		jButtonMonday.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonMondayActionPerformed(evt);
			}
		});
		jPanelLeft.add(jButtonMonday);

		jPanel1.add(jPanelLeft);

		jPanelRight.setBackground(componentBackground);
		jPanelRight.setMaximumSize(new Dimension(32767, 25));
		jPanelRight.setMinimumSize(new Dimension(100, 25));
		jPanelRight.setPreferredSize(new Dimension(68, 25));
		jPanelRight.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));

		jl2.setHorizontalAlignment(SwingConstants.TRAILING);
		jl2.setText(" ");
		jl2.setMaximumSize(new Dimension(6, 25));
		jl2.setMinimumSize(new Dimension(6, 25));
		jl2.setPreferredSize(new Dimension(6, 25));
		jPanelRight.add(jl2);

		intervalButton.setBorder(BorderFactory.createEmptyBorder(4, 2, 2, 2));
		intervalButton.setText(" ");
		intervalButton.setFont(new Font("Tahoma", 0, 14));
		intervalButton.setMaximumSize(new Dimension(14, 25));
		intervalButton.setMinimumSize(new Dimension(14, 25));
		intervalButton.setPreferredSize(new Dimension(14, 25));
		intervalButton.setVerticalAlignment(SwingConstants.TOP);
		intervalButton.setVerticalTextPosition(SwingConstants.TOP);
		jPanelRight.add(intervalButton);

		jl1.setHorizontalAlignment(SwingConstants.TRAILING);
		jl1.setText(" ");
		jl1.setMaximumSize(new Dimension(6, 25));
		jl1.setMinimumSize(new Dimension(6, 25));
		jl1.setPreferredSize(new Dimension(6, 25));
		jPanelRight.add(jl1);

		repeatTextField.setBackground(componentBackground);
		repeatTextField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
		repeatTextField.setMinimumSize(new Dimension(30, 25));
		repeatTextField.setPreferredSize(new Dimension(30, 25));
		jPanelRight.add(repeatTextField);

		jPanel1.add(jPanelRight);

		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jProgressBar1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, 426, Short.MAX_VALUE).addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 426, Short.MAX_VALUE));
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel4Layout.createSequentialGroup().addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0).addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)));

		jPanel5.setBackground(componentBackground);
		jPanel5.setOpaque(false);
		jPanel5.setPreferredSize(new Dimension(158, 26));
		jPanel5.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 4));

		jButtonEdit.setBackground(componentBackground);
		jButtonEdit.setFont(new Font("Tahoma", 0, 18));
		jButtonEdit.setIcon(new ImageIcon(getClass().getResource("/icon/re/pencil24.png")));
		jButtonEdit.setToolTipText("Edit");
		jButtonEdit.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
		jButtonEdit.setContentAreaFilled(false);
		jButtonEdit.setFocusPainted(false);
		jButtonEdit.setHorizontalTextPosition(SwingConstants.CENTER);
		jButtonEdit.setMaximumSize(new Dimension(26, 26));
		jButtonEdit.setMinimumSize(new Dimension(26, 26));
		jButtonEdit.setMultiClickThreshhold(250);
		jButtonEdit.setOpaque(true);
		jButtonEdit.setPreferredSize(new Dimension(26, 26));
		jButtonEdit.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButtonEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonEditActionPerformed(evt);
			}
		});
		jPanel5.add(jButtonEdit);

		closeButton1.setBackground(componentBackground);
		closeButton1.setFont(new Font("Tahoma", 0, 18));
		closeButton1.setIcon(new ImageIcon(getClass().getResource("/icon/re/cross24.png")));
		closeButton1.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
		closeButton1.setContentAreaFilled(false);
		closeButton1.setFocusPainted(false);
		closeButton1.setHorizontalTextPosition(SwingConstants.CENTER);
		closeButton1.setMaximumSize(new Dimension(26, 26));
		closeButton1.setMinimumSize(new Dimension(26, 26));
		closeButton1.setMultiClickThreshhold(250);
		closeButton1.setOpaque(true);
		closeButton1.setPreferredSize(new Dimension(26, 26));
		closeButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
		closeButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				closeButton1ActionPerformed(evt);
			}
		});
		jPanel5.add(closeButton1);

		jButtonLargeWindow.setBackground(componentBackground);
		jButtonLargeWindow.setFont(new Font("Tahoma", 0, 12));
		jButtonLargeWindow.setIcon(new ImageIcon(getClass().getResource("/icon/re/window24.png")));
		jButtonLargeWindow.setToolTipText("Force large component");
		jButtonLargeWindow.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
		jButtonLargeWindow.setContentAreaFilled(false);
		jButtonLargeWindow.setFocusPainted(false);
		jButtonLargeWindow.setHorizontalTextPosition(SwingConstants.CENTER);
		jButtonLargeWindow.setMaximumSize(new Dimension(26, 26));
		jButtonLargeWindow.setMinimumSize(new Dimension(26, 26));
		jButtonLargeWindow.setMultiClickThreshhold(250);
		jButtonLargeWindow.setOpaque(true);
		jButtonLargeWindow.setPreferredSize(new Dimension(26, 26));
		jButtonLargeWindow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonLargeWindowActionPerformed(evt);
			}
		});
		jPanel5.add(jButtonLargeWindow);

		jButtonFullscreen.setBackground(componentBackground);
		jButtonFullscreen.setFont(new Font("Tahoma", 0, 12));
		jButtonFullscreen.setIcon(new ImageIcon(getClass().getResource("/icon/re/monitor24.png")));
		jButtonFullscreen.setToolTipText("Activate fullscreen");
		jButtonFullscreen.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
		jButtonFullscreen.setContentAreaFilled(false);
		jButtonFullscreen.setFocusPainted(false);
		jButtonFullscreen.setHorizontalTextPosition(SwingConstants.CENTER);
		jButtonFullscreen.setMaximumSize(new Dimension(26, 26));
		jButtonFullscreen.setMinimumSize(new Dimension(26, 26));
		jButtonFullscreen.setMultiClickThreshhold(250);
		jButtonFullscreen.setOpaque(true);
		jButtonFullscreen.setPreferredSize(new Dimension(26, 26));
		jPanel5.add(jButtonFullscreen);

		jButtonUtility1.setBackground(componentBackground);
		jButtonUtility1.setFont(new Font("Tahoma", 0, 18));
		jButtonUtility1.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
		jButtonUtility1.setContentAreaFilled(false);
		jButtonUtility1.setFocusPainted(false);
		jButtonUtility1.setHorizontalTextPosition(SwingConstants.CENTER);
		jButtonUtility1.setMaximumSize(new Dimension(26, 26));
		jButtonUtility1.setMinimumSize(new Dimension(26, 26));
		jButtonUtility1.setMultiClickThreshhold(250);
		jButtonUtility1.setOpaque(true);
		jButtonUtility1.setPreferredSize(new Dimension(26, 26));
		jButtonUtility1.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButtonUtility1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonUtility1ActionPerformed(evt);
			}
		});
		jPanel5.add(jButtonUtility1);

		jButtonOnOff.setBackground(componentBackground);
		jButtonOnOff.setFont(new Font("Tahoma", 0, 18));
		// The alarm starts on, since isOn compares against this icon.
		jButtonOnOff.setIcon(checkIcon);
		jButtonOnOff.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
		jButtonOnOff.setContentAreaFilled(false);
		jButtonOnOff.setFocusPainted(false);
		jButtonOnOff.setHorizontalTextPosition(SwingConstants.CENTER);
		jButtonOnOff.setMaximumSize(new Dimension(26, 26));
		jButtonOnOff.setMinimumSize(new Dimension(26, 26));
		jButtonOnOff.setMultiClickThreshhold(250);
		jButtonOnOff.setOpaque(true);
		jButtonOnOff.setPreferredSize(new Dimension(26, 26));
		jButtonOnOff.setVerticalTextPosition(SwingConstants.BOTTOM);
		jButtonOnOff.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonOnOffActionPerformed(evt);
			}
		});

		jPanelSettings.setBackground(componentBackground);
		jPanelSettings.setOpaque(false);

		jLabel3.setFont(new Font("Tahoma", 0, 14));
		jLabel3.setText("System volume (%)");

		defaultTextFieldSystemVolume.setBackground(componentBackground);
		defaultTextFieldSystemVolume.setText("defaultTextField2");
		defaultTextFieldSystemVolume.setDisabledTextColor(new Color(0, 0, 0));
		defaultTextFieldSystemVolume.setEnabled(false);
		defaultTextFieldSystemVolume.setFont(new Font("Tahoma", 0, 14));
		defaultTextFieldSystemVolume.setPreferredSize(new Dimension(109, 20));
		defaultTextFieldSystemVolume.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent evt) {
				defaultTextFieldSystemVolumeMouseWheelMoved(evt);
			}
		});
		defaultTextFieldSystemVolume.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				defaultTextFieldSystemVolumeMousePressed(evt);
			}
		});
		defaultTextFieldSystemVolume.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				defaultTextFieldSystemVolumeActionPerformed(evt);
			}
		});

		jLabel4.setFont(new Font("Tahoma", 0, 14));
		jLabel4.setText("Sound file");

		jComboBoxSoundFile.setBackground(componentBackground);
		jComboBoxSoundFile.setFont(new Font("Tahoma", 0, 14));
		// A very large row count lets the popup list every sound without scrolling.
		jComboBoxSoundFile.setMaximumRowCount(100000);
		// Built from Mp3Collection here; reloadSounds rebuilds it when a file joins the
		// collection.
		jComboBoxSoundFile.setModel(getSoundModel());
		jComboBoxSoundFile.setEnabled(false);
		jComboBoxSoundFile.setMaximumSize(new Dimension(150, 150));
		jComboBoxSoundFile.setMinimumSize(new Dimension(50, 150));
		jComboBoxSoundFile.setPreferredSize(new Dimension(150, 15));
		jComboBoxSoundFile.setRenderer(new DefaultListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

				JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				// Row 0 is the "Select other file" entry and gets the drive icon.
				if (index == 0)
					label.setIcon(driveIcon);

				return label;
			}

		});
		jComboBoxSoundFile.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuCanceled(PopupMenuEvent evt) {
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
				jComboBoxSoundFilePopupMenuWillBecomeVisible(evt);
			}
		});
		jComboBoxSoundFile.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent evt) {
				jComboBoxSoundFileMouseWheelMoved(evt);
			}
		});
		// Selection changes go to jComboBoxSoundFileItemStateChanged. setMp3File detaches this
		// listener while it sets the selection itself.
		jComboBoxSoundFile.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				jComboBoxSoundFileItemStateChanged(evt);
			}
		});

		jLabel5.setFont(new Font("Tahoma", 0, 14));
		jLabel5.setText("Repeat sound");

		defaultCheckBoxWakePcFromSleep.setBackground(componentBackground);
		defaultCheckBoxWakePcFromSleep.setFont(new Font("Tahoma", 0, 14));
		defaultCheckBoxWakePcFromSleep.setHorizontalAlignment(SwingConstants.RIGHT);
		defaultCheckBoxWakePcFromSleep.setHorizontalTextPosition(SwingConstants.LEFT);
		defaultCheckBoxWakePcFromSleep.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				defaultCheckBoxWakePcFromSleepActionPerformed(evt);
			}
		});

		defaultButtonFilesAndWebsites.setBackground(componentBackground);
		// Initial text; setURIs replaces it with the real count.
		defaultButtonFilesAndWebsites.setText("x2");
		defaultButtonFilesAndWebsites.setFont(new Font("Tahoma", 0, 14));
		defaultButtonFilesAndWebsites.setMaximumSize(new Dimension(40, 20));
		defaultButtonFilesAndWebsites.setMinimumSize(new Dimension(40, 20));
		defaultButtonFilesAndWebsites.setPreferredSize(new Dimension(40, 20));
		defaultButtonFilesAndWebsites.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				defaultButtonFilesAndWebsitesActionPerformed(evt);
			}
		});

		repeatPanel1.setBackground(componentBackground);
		repeatPanel1.setMaximumSize(new Dimension(202, 15));
		repeatPanel1.setMinimumSize(new Dimension(50, 15));
		repeatPanel1.setPreferredSize(new Dimension(202, 15));

		jLabel7.setFont(new Font("Tahoma", 0, 14));
		jLabel7.setText("Wake pc from sleep");

		jLabel8.setFont(new Font("Tahoma", 0, 14));
		jLabel8.setText("Sound file");

		jSeparator1.setBackground(componentBackground);
		jSeparator1.setForeground(new Color(102, 102, 102));

		jSeparator2.setBackground(componentBackground);
		jSeparator2.setForeground(new Color(102, 102, 102));

		jSeparator3.setBackground(componentBackground);
		jSeparator3.setForeground(new Color(102, 102, 102));

		jSeparator4.setBackground(componentBackground);
		jSeparator4.setForeground(new Color(102, 102, 102));

		jSeparator5.setBackground(componentBackground);
		jSeparator5.setForeground(new Color(102, 102, 102));

		GroupLayout jPanelSettingsLayout = new GroupLayout(jPanelSettings);
		jPanelSettings.setLayout(jPanelSettingsLayout);
		jPanelSettingsLayout.setHorizontalGroup(
			jPanelSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jSeparator1)
			.addComponent(jSeparator2)
			.addComponent(jSeparator3)
			.addComponent(jSeparator4)
			.addComponent(jSeparator5)
			.addGroup(GroupLayout.Alignment.TRAILING, jPanelSettingsLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanelSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(GroupLayout.Alignment.TRAILING, jPanelSettingsLayout.createSequentialGroup()
						.addGroup(jPanelSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(jLabel5)
							.addComponent(jLabel4)
							.addComponent(jLabel3))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(jPanelSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(GroupLayout.Alignment.TRAILING, jPanelSettingsLayout.createSequentialGroup()
								.addComponent(defaultTextFieldSystemVolume, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
								.addGap(12, 12, 12))
							.addGroup(GroupLayout.Alignment.TRAILING, jPanelSettingsLayout.createSequentialGroup()
								.addComponent(jComboBoxSoundFile, GroupLayout.PREFERRED_SIZE, 202, GroupLayout.PREFERRED_SIZE)
								.addContainerGap())
							.addGroup(GroupLayout.Alignment.TRAILING, jPanelSettingsLayout.createSequentialGroup()
								.addComponent(repeatPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addContainerGap())))
					.addGroup(GroupLayout.Alignment.TRAILING, jPanelSettingsLayout.createSequentialGroup()
						.addComponent(jLabel7)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(defaultCheckBoxWakePcFromSleep, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addGap(20, 20, 20))
					.addGroup(GroupLayout.Alignment.TRAILING, jPanelSettingsLayout.createSequentialGroup()
						.addComponent(jLabel8)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(defaultButtonFilesAndWebsites, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGap(12, 12, 12))))
		);
		jPanelSettingsLayout.setVerticalGroup(
			jPanelSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanelSettingsLayout.createSequentialGroup()
				.addGap(6, 6, 6)
				.addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
				.addGap(5, 5, 5)
				.addGroup(jPanelSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel3)
					.addComponent(defaultTextFieldSystemVolume, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGap(6, 6, 6)
				.addComponent(jSeparator4, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
				.addGroup(jPanelSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(jPanelSettingsLayout.createSequentialGroup()
						.addGap(6, 6, 6)
						.addComponent(jLabel4))
					.addGroup(jPanelSettingsLayout.createSequentialGroup()
						.addGap(3, 3, 3)
						.addComponent(jComboBoxSoundFile, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)))
				.addGap(4, 4, 4)
				.addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
				.addGap(5, 5, 5)
				.addGroup(jPanelSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jLabel5)
					.addComponent(repeatPanel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(6, 6, 6)
				.addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
				.addGap(5, 5, 5)
				.addGroup(jPanelSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(defaultCheckBoxWakePcFromSleep, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
				.addGap(5, 5, 5)
				.addGroup(jPanelSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(defaultButtonFilesAndWebsites, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(12, 12, 12)
				.addComponent(jButtonOnOff, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jPanelSettings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
				.addGap(17, 17, 17))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addGroup(layout.createSequentialGroup()
						.addGap(18, 18, 18)
						.addComponent(jButtonOnOff, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addGap(14, 14, 14)
						.addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
				.addGap(0, 0, 0)
				.addComponent(jPanelSettings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
	}

	/**
	 * A left click on a label whose text contains "Click", in a Countdown, presses the utility
	 * button, which runs the reset events.
	 */
	protected MouseListener resetClick = new MouseAdapter() {

		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON1 && ((JLabel) e.getSource()).getText().contains("Click") && AbstractAlarm.this instanceof Countdown) {
				jButtonUtility1.doClick();
			}
		}

	};

	/**
	 * Recurses depth-first over the whole subtree, unlike addMouseClickedListenerToAllComponents,
	 * which descends only into panels, buttons and text fields. A null component is ignored.
	 */
	private void addMouseListenerToItAndAllItsChildren(Component c, MouseListener l) {
		if (c == null)
			return;

		c.addMouseListener(l);

		if (!(c instanceof Container))
			return;

		Container parent = (Container) c;

		for (Component child : parent.getComponents()) {
			addMouseListenerToItAndAllItsChildren(child, l);
		}

	}

	/**
	 * Every mouse listener added to the alarm also reaches all of its current descendants, so
	 * clicks anywhere inside are reported. Components added later are not covered.
	 */
	@Override
	public synchronized void addMouseListener(final MouseListener l) {
		super.addMouseListener(l);

		for (Component c : this.getComponents()) {
			addMouseListenerToItAndAllItsChildren(c, l);
		}

	}

	/**
	 * Motion listeners reach only the panel, jPanelLeft, jPanel4 and jPanel5, plus a wrapper on
	 * the text area. The wrapper forwards only outside edit mode, so dragging in the text while
	 * editing selects text instead.
	 */
	@Override
	public synchronized void addMouseMotionListener(final MouseMotionListener l) {
		super.addMouseMotionListener(l);
		jPanelLeft.addMouseMotionListener(l);
		jPanel4.addMouseMotionListener(l);

		jPanel5.addMouseMotionListener(l);
		jTextAreaAlarmText.addMouseMotionListener(new MouseMotionListener() {

			@Override
			public void mouseDragged(MouseEvent me) {
				if (!isEditing())
					l.mouseDragged(me);
			}

			@Override
			public void mouseMoved(MouseEvent me) {
				if (!isEditing())
					l.mouseMoved(me);
			}

		});
	}

	/**
	 * resetButtonAction runs these in the order they were added.
	 */
	private final List<Runnable> resetButtonEvents = new ArrayList<>();

	/**
	 * Runs each registered event in turn on the caller's thread.
	 */
	public void resetButtonAction() {
		for (Runnable r : resetButtonEvents)
			r.run();
	}

	/**
	 * The add is queued on the event thread, so the event is missing from the list until the queue
	 * reaches it. A resetButtonAction call later in the same handler does not see it.
	 */
	public void addUtilityButtonEvent(final Runnable r) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				resetButtonEvents.add(r);
			}
		});
	}

	private final List<OnOffListener> onOffStatusChangedListeners = new ArrayList<OnOffListener>();

	public void addOnOffStatusChangedListener(final OnOffListener r) {
		// The listener list is not synchronized, so adds from other threads are refused with an
		// exception.
		if (!SwingUtilities.isEventDispatchThread())
			throw new UnsupportedOperationException("Not event dispatch thread");

		onOffStatusChangedListeners.add(r);
	}

	/**
	 * Returns the live list that setOn iterates.
	 */
	public List<OnOffListener> getOnOffStatusChangedListeners() {
		return onOffStatusChangedListeners;
	}

	private Color[] backgroundsOfEditables = new Color[7];

	private void formMousePressed(MouseEvent evt) {
	}

	private void jButtonOnOffActionPerformed(java.awt.event.ActionEvent evt) {
		// Requests the opposite of what the icon shows. setOn only informs the listeners, and isOn
		// changes only once the button's icon is swapped.
		setOn(!jButtonOnOff.getIcon().equals(checkIcon), jButtonOnOff);

		MainWindow.INSTANCE.updatePackage();
	}

	private void jButtonUtility1ActionPerformed(java.awt.event.ActionEvent evt) {

		resetButtonAction();

	}

	private void jTextFieldAMPMActionPerformed(java.awt.event.ActionEvent evt) {
		if (!isEditing()) {
			blinkEditButton();
			return;
		}

		ampmAction();
	}

	private void jTextFieldAMPMMouseClicked(java.awt.event.MouseEvent evt) {
		if (!isEditing()) {
			blinkEditButton();
			return;
		}

		ampmAction();
	}

	private void jButtonEditActionPerformed(java.awt.event.ActionEvent evt) {

		// Toggles edit mode with the button as the source, which lets setEditing switch the alarm
		// back on when editing ends.
		setEditing(jButtonEdit, !jButtonEdit.isSelected());

		// Any edit toggle closes an open files-and-websites editor.
		if (fileandweb != null)
			fileandweb.dispose();

		if (jButtonEdit.isSelected()) {
			// On entering edit mode, makes sure the timer exists and asks it for this alarm's
			// time; the returned date is not used here.
			AlarmTimer.initIfNeeded();
			AlarmTimer.getTime(AbstractAlarm.this);
		} else {
			/**
			 * The alarm time has been edited, so notify the alarmtimer
			 */
			Date d = applyNewDateLocally();

			// A date already in the past is not sent to the timer.
			if (d.before(new Date()))
				return;
			applyNewDateGlobally(d);
		}
	}

	/**
	 * The large-window button's selection is the only record of the forced-large state.
	 */
	@Override
	public boolean getForceLargeWindow() {
		return jButtonLargeWindow.isSelected();
	}

	@Override
	public void setForceLargeWindow(boolean f) {
		// Animates to 280 pixels when forced. Otherwise it animates to minHeight(), which now
		// returns the collapsed 65 because the button has just been deselected.
		jButtonLargeWindow.setSelected(f);

		ListAnimator.setHeight(this, f ? maxHeight() : minHeight());
	}

	/**
	 * Sets only the button state, without the height animation.
	 */
	@Deprecated
	public void setForceLargeWindowForInitializing(boolean f) {
		jButtonLargeWindow.setSelected(f);
	}

	private void formComponentResized(java.awt.event.ComponentEvent evt) {

		// Compares with the static field minHeight (65), not with minHeight(). At exactly 65
		// pixels the text scroll bar and the fullscreen and large-window buttons are hidden, and
		// any other height shows them.
		jScrollPaneAlarmText.setVerticalScrollBarPolicy(getHeight() == minHeight ? JScrollPane.VERTICAL_SCROLLBAR_NEVER : JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jButtonFullscreen.setVisible(getHeight() != minHeight);
		jButtonLargeWindow.setVisible(getHeight() != minHeight);

	}

	private void jPanelLeftMousePressed(java.awt.event.MouseEvent evt) {

	}

	/**
	 * Cache key for repeatMinuteChange. It starts null because mp3 is not yet set when fields
	 * initialize, and previousDuration starts at -1, so the first call always reads the duration.
	 */
	private File previousFile = getMp3File();
	private double previousDuration = -1;

	private void jTextFieldAMPMMouseWheelMoved(java.awt.event.MouseWheelEvent evt) {

		if (!isEditing()) {
			blinkEditButton();
			return;
		}

		ampmAction();

	}

	/**
	 * Steps the play count, clamps it at 0 and rewrites both fields. Example: 3 plays of a sound
	 * whose duration value is 2.5 pass SimpleMath.floor(7.5) as the minutes.
	 */
	public void repeatTimeChange(int change) {

		try {
			int times = getPlayTimes() + change;

			if (times < 0)
				times = 0;

			double duration = SoundPanel.getDurationWithMp3Spi(getMp3File());
			setPlayTimeInMinutes(SimpleMath.floor(times * duration));
			// Minutes are written first; setPlayTimes then runs checkPlayTimes for the new count.
			setPlayTimes(times);

		} catch (UnsupportedAudioFileException | IOException ex) {
			Logger.getLogger(AbstractAlarm.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	/**
	 * Steps the minutes, turns them into whole plays with SimpleMath.roof, then writes back the
	 * minutes those plays take.
	 */
	public void repeatMinuteChange(int change) {

		try {
			double minutes = getPlayTimeInMinutes() + change;

			if (minutes < 0)
				minutes = 0;

			double duration;

			if (previousFile == getMp3File() && previousDuration != -1)// if
																		// file
																		// is
																		// the
																		// same,
																		// we
																		// don't
																		// need
																		// to
																		// re-calculate
																		// the
																		// duration
				duration = previousDuration;
			else
				duration = SoundPanel.getDurationWithMp3Spi(getMp3File());

			previousFile = getMp3File();
			previousDuration = duration;

			// Example: with duration 2.5 and minutes 6, 6 / 2.5 = 2.4 gives 3 plays through roof,
			// and the minutes field then receives floor(3 × 2.5), that is 7.
			int times = SimpleMath.roof(minutes / duration);
			setPlayTimeInMinutes(SimpleMath.floor(times * duration));
			setPlayTimes(times);

		} catch (UnsupportedAudioFileException | IOException ex) {
			Logger.getLogger(AbstractAlarm.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	private void closeButton1ActionPerformed(java.awt.event.ActionEvent evt) {

		// Removes the row from the main window and this alarm from the timer.
		MainWindow.INSTANCE.removeAComponent(this);
		AlarmTimer.remove(this);
	}

	private void jButtonMondayActionPerformed(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Counts newline characters, which is one less than the number of lines. "a\nb" gives 1, and
	 * both "" and "abc" give 0.
	 */
	public static int countLines(String s) {
		int rows = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '\n')
				rows++;
		}
		return rows;

	}

	private void jTextAreaAlarmTextCaretUpdate(javax.swing.event.CaretEvent evt) {
	}

	private void jPanel1ComponentResized(java.awt.event.ComponentEvent evt) {

		// The left panel's width comes from its children and the right panel takes the rest, so
		// both are recomputed when the row resizes.
		fixSizeOfLeftAndRightJPanel();

	}

	/**
	 * Builds a number from the digit characters only, with a leading "0": "85%" becomes "085",
	 * which is 85, and text without digits becomes 0. The word "unchanged" in any case means -1,
	 * and values above 100 are capped.
	 */
	private void defaultTextFieldSystemVolumeActionPerformed(java.awt.event.ActionEvent evt) {
		String text = defaultTextFieldSystemVolume.getText();
		String digits = "0";

		for (int i = 0; i < text.length(); i++) {
			try {
				digits += Integer.valueOf(text.substring(i, i + 1));
			} catch (NumberFormatException e) {
			}
		}

		int volume = Integer.valueOf(digits);

		if (text.toLowerCase().equals("unchanged") || digits.equals("-1"))
			volume = -1;

		if (volume > 100)
			volume = 100;

		setVolume(volume);

	}

	/**
	 * Set while a window opened by the fullscreen button is showing; that window's dispose sets it
	 * back to null.
	 */
	protected FullScreenAlarm fullScreen;

	private FilesAndWebsitesEditor fileandweb;

	/**
	 * Opens the editor preselected with the current list and reads pressedOk right after
	 * setVisible returns. On OK the chosen list replaces URIs and the count label; outside edit
	 * mode only the edit button blinks.
	 */
	private void defaultButtonFilesAndWebsitesActionPerformed(ActionEvent evt) {

		if (!isEditing()) {
			blinkEditButton();
			return;
		}

		fileandweb = new FilesAndWebsitesEditor(MainWindow.INSTANCE, true);
		fileandweb.fileAndWebPanel1.selectURI(URIs);
		fileandweb.setLocationRelativeTo(null);
		fileandweb.setVisible(true);

		if (!fileandweb.pressedOk)
			return;

		this.setURIs(fileandweb.fileAndWebPanel1.getSelectedURIs());

		fileandweb = null;

	}

	/**
	 * Steps the volume with the wheel. The text is parsed as a number, and anything else, such as
	 * "Unchanged", counts as -1.
	 */
	private void defaultTextFieldSystemVolumeMouseWheelMoved(java.awt.event.MouseWheelEvent evt) {

		if (!isEditing()) {
			blinkEditButton();
			return;
		}

		if (!((JTextField) evt.getSource()).isEnabled())
			return;

		int value = -1;

		try {
			value = (int) Double.parseDouble(defaultTextFieldSystemVolume.getText());
		} catch (NumberFormatException e) {
		}

		if (evt.getWheelRotation() < 0) {

			// Stepping up from "Unchanged" (-1) lands on 0, and the value stays within 0 to 100.
			value++;

			if (value < 0)
				value = 0;

			if (value > 100)
				value = 100;

			setVolume(value);
		} else {

			// Stepping down from 0 gives -1, which setVolume shows as "Unchanged"; -1 is the
			// lowest value.
			value--;

			if (value < -1)
				value = -1;

			if (value > 100)
				value = 100;

			setVolume(value);
		}
	}

	private void defaultCheckBoxWakePcFromSleepActionPerformed(java.awt.event.ActionEvent evt) {
		if (!isEditing()) {
			// The click has already toggled the box, so outside edit mode the old state is put
			// back.
			defaultCheckBoxWakePcFromSleep.setSelected(!defaultCheckBoxWakePcFromSleep.isSelected());
			blinkEditButton();
		}
	}

	private void defaultTextFieldSystemVolumeMousePressed(java.awt.event.MouseEvent evt) {
		if (!isEditing()) {
			blinkEditButton();
		}
	}

	private void jComboBoxSoundFilePopupMenuWillBecomeVisible(PopupMenuEvent evt) {
	}

	private void jComboBoxSoundFileItemStateChanged(ItemEvent evt) {
		// A selection change also fires a DESELECTED event for the old item; only the SELECTED
		// event is handled.
		if (evt.getStateChange() != ItemEvent.SELECTED)
			return;

		// Slot 0, "Select other file", asks for a file; Cancel keeps the current one.
		int i = jComboBoxSoundFile.getSelectedIndex();
		File f = i > 0 ? Mp3Collection.getMp3s().get(i - 1) : SoundPanel.chooseMp3(this);
		setMp3File(f != null ? f : mp3);
	}

	private void jComboBoxSoundFileMouseWheelMoved(java.awt.event.MouseWheelEvent evt) {

		if (!isEditing()) {
			blinkEditButton();
			return;
		}

		if (!((JComboBox) evt.getSource()).isEnabled())
			return;

		// Converts the combo index to a collection index, since combo index k + 1 is file k.
		// Example: with 5 entries (4 files) and "c" at combo index 3, i is 2; wheel down makes it
		// 3, the last file, and further turns stay at itemCount − 2 = 3.
		int i = jComboBoxSoundFile.getSelectedIndex() - 1;
		int pre = i;

		if (evt.getWheelRotation() < 0)
			i--;
		else
			i++;

		// Wheel up from file 0, or from the "Select other file" entry (i = -1), stops at file 0,
		// so the wheel never reaches the chooser entry.
		if (i < 0)
			i = 0;

		if (i > jComboBoxSoundFile.getItemCount() - 2)
			i = jComboBoxSoundFile.getItemCount() - 2;

		// Only a real change calls setMp3File, which also updates the combo selection.
		if (i != pre)
			setMp3File(Mp3Collection.getMp3s().get(i));
	}

	private void jButtonLargeWindowActionPerformed(java.awt.event.ActionEvent evt) {

		// Refused while editing, because editing forces the large window itself.
		if (isEditing()) {
			blinkEditButton();
			return;
		}

		setForceLargeWindow(!jButtonLargeWindow.isSelected());
	}

	/**
	 * Remembered when an edit session starts, so ending it with the edit button can switch the
	 * alarm back on.
	 */
	private boolean wasOnWhenStartedEditing = false;
	/**
	 * Set whenever editing starts, so ending editing always deselects the large-window button,
	 * whatever its state was before.
	 */
	private boolean wasForceLargeWindowSetByEditButton = false;

	/**
	 * With a null source, ending editing never switches the alarm back on.
	 */
	public void setEditing(boolean newStatus) {
		setEditing(null, newStatus);
	}

	/**
	 * Entering edit mode forces the large window, remembers the on state and switches the alarm
	 * off. Leaving it checks the play count and switches the alarm back on only when the source is
	 * the edit button and the alarm was on before.
	 */
	public void setEditing(Object source, boolean newStatus) {

		jTextAreaAlarmText.setCaretPosition(0);

		if (!newStatus) {
			// Checking the play count when editing ends shows the attention icon for a count of 0.
			checkPlayTimes(getPlayTimes());

			// Fits the rows to the edited text's line count, as setAlarmText does.
			jTextAreaAlarmText.setRows(jTextAreaAlarmText.getText().split("\n").length);
		}

		if (newStatus) {
			setForceLargeWindow(true);
			wasForceLargeWindowSetByEditButton = true;
			wasOnWhenStartedEditing = isOn();
			// The alarm is switched off through the listeners for the whole edit session.
			setOn(false);
		} else if (source == jButtonEdit && wasOnWhenStartedEditing)
			setOn(true);

		jButtonEdit.setSelected(newStatus);
		jTextFieldHour.setEnabled(newStatus);
		jTextFieldMinute.setEnabled(newStatus);
		jTextFieldSecond.setEnabled(newStatus);
		jTextFieldAMPM.setEnabled(newStatus);
		jTextAreaAlarmText.setEnabled(newStatus);
		// The volume field is editable only when TextPanel.isWindowsVistaOrNewer returns true.
		defaultTextFieldSystemVolume.setEnabled(newStatus && TextPanel.isWindowsVistaOrNewer());
		jComboBoxSoundFile.setEnabled(newStatus);
		repeatPanel1.jTextFieldMinutes.setEnabled(newStatus);
		repeatPanel1.jTextFieldTimes.setEnabled(newStatus);

		// Editable widgets get a brighter background while editing.
		defaultTextFieldSystemVolume.setBackground(newStatus ? componentBackground.brighter() : componentBackground);
		jComboBoxSoundFile.setBackground(newStatus ? componentBackground.brighter() : componentBackground);
		repeatPanel1.jTextFieldMinutes.setBackground(newStatus ? componentBackground.brighter() : componentBackground);
		repeatPanel1.jTextFieldTimes.setBackground(newStatus ? componentBackground.brighter() : componentBackground);
		defaultButtonFilesAndWebsites.setBackground(newStatus ? componentBackground.brighter() : componentBackground);
		jTextFieldHour.setBackground(newStatus ? componentBackground.brighter() : componentBackground);
		jTextFieldMinute.setBackground(newStatus ? componentBackground.brighter() : componentBackground);
		jTextFieldSecond.setBackground(newStatus ? componentBackground.brighter() : componentBackground);
		jTextFieldAMPM.setBackground(newStatus ? componentBackground.brighter() : componentBackground);
		jTextAreaAlarmText.setBackground(newStatus ? componentBackground.brighter() : componentBackground);
		jButtonMonday.setBackground(newStatus ? componentBackground.brighter() : componentBackground);
		jButtonTuesday.setBackground(newStatus ? componentBackground.brighter() : componentBackground);
		jButtonWednesday.setBackground(newStatus ? componentBackground.brighter() : componentBackground);
		jButtonThursday.setBackground(newStatus ? componentBackground.brighter() : componentBackground);
		jButtonFriday.setBackground(newStatus ? componentBackground.brighter() : componentBackground);
		jButtonSaturday.setBackground(newStatus ? componentBackground.brighter() : componentBackground);
		jButtonSunday.setBackground(newStatus ? componentBackground.brighter() : componentBackground);

		if (wasForceLargeWindowSetByEditButton && !newStatus) {
			wasForceLargeWindowSetByEditButton = false;
			setForceLargeWindow(false);
		}

		else {
			// When the forced-large flag is not being released, starting to edit goes to the large
			// height. Otherwise a collapsed row stays collapsed and any other height goes to the
			// large one.
			int newHeight = getHeight() == minHeight() ? minHeight() : maxHeight();
			if (newStatus)
				newHeight = maxHeight();

			ListAnimator.setHeight(this, newHeight);

		}

		// The repaint is deferred until the queued layout and height changes have run.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				repaint();
			}
		});

		// After editing, the fullscreen window takes the new text and refreshes on a later pass of
		// the event queue.
		if (!newStatus && fullScreen != null) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					fullScreen.userText.setText(getAlarmText());
					fullScreen.setNextText();
					updateFullScreen();
				}
			});
		}

	}

	/**
	 * Wraps the date and this alarm in an AlarmTime and adds it to AlarmTimer.
	 */
	public void applyNewDateGlobally(Date next) {

		AlarmTimer.addAlarm(new AlarmTime(this, next));
	}

	/**
	 * Hook for subclasses to turn the time fields into a date; it returns null in this class. It
	 * is called after time-field edits, on AM/PM toggles and when editing ends.
	 */
	public Date applyNewDateLocally() {
		return null;
	}

	Runnable onOffButtonAnimation;
	Runnable timeButtonAnimation;
	Runnable resetButtonAnimation;
	protected JButton closeButton1;
	private DefaultButton defaultButtonFilesAndWebsites;
	private DefaultCheckBox defaultCheckBoxWakePcFromSleep;
	private DefaultTextField defaultTextFieldSystemVolume;
	protected DefaultButton intervalButton;
	protected JButton jButtonEdit;
	public JButton jButtonFriday;
	protected JButton jButtonFullscreen;
	protected JButton jButtonLargeWindow;
	public JButton jButtonMonday;
	protected JButton jButtonOnOff;
	public JButton jButtonSaturday;
	public JButton jButtonSunday;
	public JButton jButtonThursday;
	public JButton jButtonTuesday;
	protected JButton jButtonUtility1;
	public JButton jButtonWednesday;
	private JComboBox jComboBoxSoundFile;
	private JLabel jLabel1;
	protected JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabelTimeLeft;
	private JPanel jPanel1;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	protected JPanel jPanelLeft;
	private JPanel jPanelRight;
	private JPanel jPanelSettings;
	private JProgressBar jProgressBar1;
	private JScrollPane jScrollPaneAlarmText;
	private JSeparator jSeparator1;
	private JSeparator jSeparator2;
	private JSeparator jSeparator3;
	private JSeparator jSeparator4;
	private JSeparator jSeparator5;
	private JTextArea jTextAreaAlarmText;
	public JTextField jTextFieldAMPM;
	public JTextField jTextFieldHour;
	public JTextField jTextFieldMinute;
	public JTextField jTextFieldSecond;
	protected JLabel jl1;
	protected JLabel jl2;
	private RepeatPanel repeatPanel1;
	protected DefaultTextField repeatTextField;

	@Override
	public File getMp3File() {
		return mp3;
	}

	@Override
	public void setMp3File(File mp3File) {
		// The exists check needs a non-null file. A file that no longer exists is replaced by the
		// first collection entry, which needs a non-empty collection.
		mp3 = mp3File;

		if (!mp3.exists())
			mp3 = Mp3Collection.getMp3s().get(0);

		// A file from outside the collection joins it, so that the list can show and select it.
		if (!Mp3Collection.getMp3s().contains(mp3)) {
			Mp3Collection.getMp3s().add(mp3);
			reloadSounds();
		}

		// Item listeners are detached while the selection is set in code. Otherwise
		// jComboBoxSoundFileItemStateChanged would run, open a chooser or call back into this
		// method.
		ItemListener[] listeners = jComboBoxSoundFile.getItemListeners();
		for (ItemListener i : listeners)
			jComboBoxSoundFile.removeItemListener(i);
		// The model returns display names, so the selection is made by the name without ".mp3",
		// and JComboBox finds the index by comparing those names with equals.
		jComboBoxSoundFile.setSelectedItem(mp3.getName().replace(".mp3", ""));
		for (ItemListener i : listeners)
			jComboBoxSoundFile.addItemListener(i);

		// Countdown and Interval recompute from the play count; other alarms recompute from the
		// minutes.
		if (this instanceof Countdown || this instanceof Interval)
			repeatEditorInputActionTimes();
		else
			repeatEditorInputActionMinutes();

	}

	/**
	 * Two digits with zero padding, so 7 becomes "07".
	 */
	public static final NumberFormat nf = new DecimalFormat("00");

	public void updateTimeLabel(Date d) {

		boolean ampm = TimeAndDateUtilities.hasAmPmClock(Settings.getSelectedLocale());

		DateTime dt = new DateTime(d);
		// In 24-hour mode clockhourOfDay runs 1 to 24, and % 24 shows midnight as 00: 00:30 gives
		// 24 % 24 = 0, "00". In 12-hour mode clockhourOfHalfday gives 12 for that time, and % 24
		// leaves 1 to 12 unchanged.
		jTextFieldHour.setText(nf.format(dt.get(ampm ? DateTimeFieldType.clockhourOfHalfday() : DateTimeFieldType.clockhourOfDay()) % 24));
		jTextFieldMinute.setText(nf.format(dt.getMinuteOfHour()));
		jTextFieldSecond.setText(nf.format(dt.getSecondOfMinute()));

		// The AM/PM field shows only for locales with a 12-hour clock.
		jTextFieldAMPM.setVisible(ampm);

		// halfdayOfDay is 0 before noon and 1 from noon on.
		if (ampm)
			jTextFieldAMPM.setText(dt.get(DateTimeFieldType.halfdayOfDay()) == 0 ? TimeAndDateUtilities.localizedAM() : TimeAndDateUtilities.localizedPM());

	}

	/**
	 * Collapsed height shared by all instances; formComponentResized and showTimeLeft compare the
	 * current height with this value.
	 */
	private static int minHeight = 65;

	@Override
	public int minHeight() {
		// When forced large, the collapsed height equals the large one, so animating to
		// minHeight() keeps the panel at 280.
		return getForceLargeWindow() ? maxHeight() : minHeight;
	}

	@Override
	public int maxHeight() {
		return 280;
	}

	@Override
	public String getAlarmText() {
		return jTextAreaAlarmText.getText();
	}

	/**
	 * Counts consecutive showTimeLeft calls whose bar value came out negative.
	 */
	private int negativeValueCounts = 0;

	/**
	 * The left width is the sum of the children's current widths. Monday instead contributes its
	 * preferred width plus 12, because its text may have just changed before layout resized it.
	 * The right panel gets the rest of jPanel4's width: with jPanel4 at 500 and the left panel at
	 * 150, the right one is 350.
	 */
	protected void fixSizeOfLeftAndRightJPanel() {

		/**
		 * Resize left
		 */
		Dimension leftSize = new Dimension(0, 25);
		for (Component c : jPanelLeft.getComponents())
			if (c == jButtonMonday)
				leftSize.width += c.getPreferredSize().width + 12;
			else
				leftSize.width += c.getWidth();

		jPanelLeft.setSize(leftSize);
		jPanelLeft.setMaximumSize(leftSize);
		jPanelLeft.setMinimumSize(leftSize);
		jPanelLeft.setPreferredSize(leftSize);

		/**
		 * Resize right
		 */
		Dimension rightSize = new Dimension(0, 25);
		rightSize.width = jPanel4.getWidth() - leftSize.width;

		jPanelRight.setSize(rightSize);
		jPanelRight.setMaximumSize(rightSize);
		jPanelRight.setMinimumSize(rightSize);
		jPanelRight.setPreferredSize(rightSize);

	}

	@Override
	public void showTimeLeft(long timeLeft) {

		// The time left is shown gray while the alarm is off.
		setTimeLeftColor(isOn() ? Color.black : Color.gray);

		Period p = new Period(timeLeft);
		// Drops the milliseconds, so 90 500 ms becomes 1 minute 30 seconds.
		p = p.minusMillis(p.getMillis());

		jLabelTimeLeft.setText(p.normalizedStandard().toString(TimeAndDateUtilities.formatter));

		// Measures the text with the hidden label, because the real label's preferred size is
		// pinned below.
		dummyLabel.setText(jLabelTimeLeft.getText());

		Dimension timeLabelSize = new Dimension();

		timeLabelSize.height = 20;
		// Adds 8 pixels of padding to the text width.
		timeLabelSize.width = dummyLabel.getPreferredSize().width + 8;

		jLabelTimeLeft.setSize(timeLabelSize);
		jLabelTimeLeft.setMaximumSize(timeLabelSize);
		jLabelTimeLeft.setPreferredSize(timeLabelSize);

		Dimension textSize = new Dimension();
		// The text area fills what is left of jPanel4 after the label and a 6-pixel gap. It is 20
		// pixels high when collapsed and 60 otherwise.
		textSize.width = jPanel4.getWidth() - timeLabelSize.width - 6;
		textSize.height = getHeight() == minHeight ? 20 : 60;

		jScrollPaneAlarmText.setSize(textSize);
		jScrollPaneAlarmText.setMaximumSize(textSize);
		jScrollPaneAlarmText.setPreferredSize(textSize);

		// The bar value grows as time runs out: with a total of 60 000 ms and 15 000 left, v = 10
		// 000 − 2 500 = 7 500. v is negative when timeLeft exceeds the total.
		int v = jProgressBar1.getMaximum() - (int) (((double) timeLeft / getTotalTime()) * jProgressBar1.getMaximum());

		if (v < 0)
			negativeValueCounts++;
		else
			negativeValueCounts = 0;

		// On the fifth negative value in a row, the total is reset to the time from now until the
		// timer's date for this alarm, which rescales the bar from the next call on.
		if (negativeValueCounts > 4) {
			Date d = AlarmTimer.getTime(this);
			if (d != null)
				setTotalTime(d.getTime() - new Date().getTime());
		}

		jProgressBar1.setValue(v);
		jProgressBar1.repaint();

	}

	private int index = 0;

	public static final Insets insets = new Insets(0, 0, 5, 0);

	public static final Color borderColor = Color.GRAY;

	/**
	 * super.paint draws the children first. Painter.erase then gets the bounds and the 5-pixel
	 * bottom inset, and the drag marker is drawn last so it lies on top.
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);

		Painter.erase(g, getX(), getY(), getWidth(), getHeight(), insets);

		if (paintDragMarker) {
			g.setColor(Color.orange);
			// Orange strip in the bottom 5 pixels, the same strip that eraseDragMarkerStrip keeps
			// the text area out of.
			g.fillRect(0, getHeight() - 5, getWidth(), 5);

		}

	}

	private ImageIcon errorIcon;

	private boolean isSelected;

	private boolean paintDragMarker;

	@Override
	public void setHovering(boolean hover) {
	}

	@Override
	public double getPlayTimeInMinutes() {
		// Reads the field text as an integer; text that is not a plain integer throws
		// NumberFormatException.
		return Integer.valueOf(repeatPanel1.jTextFieldMinutes.getText());
	}

	@Override
	public int getPlayTimes() {
		return Integer.valueOf(repeatPanel1.jTextFieldTimes.getText());
	}

	@Override
	public void setPlayTimeInMinutes(double playTimeInMinutes) {
		// The label is singular only for exactly 1.
		repeatPanel1.jLabel2.setText(playTimeInMinutes == 1 ? "minute" : "minutes");
		repeatPanel1.jTextFieldMinutes.setText(SoundPanel.df.format(playTimeInMinutes));
	}

	private void checkPlayTimes(int playTimes) {
		// A countdown's utility button is its reset button: it stays, with its own icon.
		if (this instanceof Countdown)
			return;
		// For non-Countdown alarms, a count of 0 or less shows the utility button with the
		// attention icon and makes it blink; the icon is loaded once and reused. A positive count
		// hides the button and clears its tooltip.
		if (playTimes <= 0) {
			if (errorIcon == null)
				errorIcon = new ImageIcon(getClass().getResource("/icon/re/attention24.png"));

			jButtonUtility1.setIcon(errorIcon);
			((DefaultButton) jButtonUtility1).blink();

		}

		jButtonUtility1.setVisible(playTimes <= 0);
		jButtonUtility1.setToolTipText(playTimes <= 0 ? "Alarm sound repeating 0 times" : null);
	}

	@Override
	public void setPlayTimes(int playTimes) {
		// The count is checked before the labels change, so the utility button reflects the new
		// count.
		checkPlayTimes(playTimes);
		repeatPanel1.jLabel1.setText(playTimes == 1 ? "time ~" : "times ~");
		repeatPanel1.jTextFieldTimes.setText(SoundPanel.df.format(playTimes));
	}

	@Override
	public void setWakeComputerFromSleep(boolean wakeComputerFromSleep) {
		defaultCheckBoxWakePcFromSleep.setSelected(wakeComputerFromSleep);
	}

	@Override
	public boolean getWakeComputerFromSleep() {
		return defaultCheckBoxWakePcFromSleep.isSelected();
	}

	@Override
	public void setOn(boolean on) {
		// Only notifies the listeners, with a null source; the button icon and isOn change only if
		// a listener updates them.
		for (OnOffListener r : onOffStatusChangedListeners)
			r.onOffStatusChanged(on, null);
	}

	/**
	 * Same as setOn(boolean), but forwards the given source, such as jButtonOnOff from its own
	 * handler.
	 */
	public void setOn(boolean on, Object source) {
		for (OnOffListener r : onOffStatusChangedListeners) {
			r.onOffStatusChanged(on, source);
		}
	}

	@Override
	public boolean isOn() {
		return jButtonOnOff.getIcon().equals(checkIcon);
	}

	public void setVisibleUtilityButton(boolean visible) {
		jButtonUtility1.setVisible(visible);
	}

	@Override
	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	@Override
	public boolean getManageVolume() {
		// The volume is managed unless the field contains "unchanged" in any case, which is what
		// setVolume(-1) writes.
		return !defaultTextFieldSystemVolume.getText().toLowerCase().contains("unchanged");
	}

	@Override
	public int getVolume() {
		try {
			// Parses as a double and truncates: "85" gives 85 and "85.7" gives 85, while
			// "Unchanged" fails to parse and gives -1.
			return (int) Double.parseDouble(defaultTextFieldSystemVolume.getText());
		} catch (NumberFormatException e) {
		}

		return -1;
	}

	@Override
	public void setVolume(int volume) {
		// -1 round-trips through the text "Unchanged" to getVolume's -1 and to getManageVolume's
		// false.
		defaultTextFieldSystemVolume.setText(volume != -1 ? String.valueOf(volume) : "Unchanged");
	}

	@Override
	public void paintDragMarker(boolean b) {
		// Sets the flag that paint reads; repaint then redraws the row with or without the marker.
		paintDragMarker = b;
		
		repaint();
		
	}

}
