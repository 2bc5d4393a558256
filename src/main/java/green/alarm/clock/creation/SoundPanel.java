package green.alarm.clock.creation;
// SKELETON: to be written
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import javax.sound.sampled.UnsupportedAudioFileException;
public class SoundPanel extends javax.swing.JPanel {
    public static DecimalFormat df = new DecimalFormat("#.##");
    public static double getDurationWithMp3Spi(File f) throws UnsupportedAudioFileException, IOException { return 0; }
    public SoundPanel(Class<?> c) { }
    public boolean isReady() { return false; }
    public void addReadyStatusListener(ReadyStatusListener l) { }
    public void setRepeatTimes(boolean b) { }
    public void setPlayTimeTextUsingMinutes(double m) { }
    public File getmp3() { return null; }
    public int getPlayTimes() { return 0; }
    public double getPlayTimeInMinutes() { return 0; }
}
