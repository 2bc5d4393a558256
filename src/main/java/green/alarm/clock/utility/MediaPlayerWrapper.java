package green.alarm.clock.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Level;
import java.util.logging.Logger;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.Player;

public class MediaPlayerWrapper
{
    /**
     * One playback job with its own single-thread executor.
     */
    static class Wrap
    {

        Wrap(final int times, Object[] id, final File chosenMp3, final long pauseBeforeWhenDone, final Runnable whenDone)
        {
            this.id = id;
            executor = new ScheduledThreadPoolExecutor(1);
            executor.submit(new Runnable()
            {
                int playCount = 0;
                
                @Override
                public void run()
                {
                    // Repeats until times is reached or stop() clears id. A file that fails to
                    // open or decode still counts as one play, and times <= 0 plays nothing.
                    while (Wrap.this.id != null && (playCount++ < times)) {
                        try {
                            player = new Player(new FileInputStream(chosenMp3));
                            // Blocks until the file ends or stop() closes the player.
                            player.play();
                        } catch (FileNotFoundException | JavaLayerException ex) {
                            Logger.getLogger(MediaPlayerWrapper.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                    // A stop from outside also skips whenDone.
                    if (stoppedFromOutside) {
                        return;
                    }
                    // Removes this job itself. Passing the whole array matches via the id ==
                    // wrap.id test in stop.
                    stop(id);
                    if (whenDone == null) {
                        return;
                    }
                    try {
                        Thread.sleep(pauseBeforeWhenDone);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(MediaPlayerWrapper.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    whenDone.run();
                }
            });
        }
        volatile boolean stoppedFromOutside = false;
        ScheduledThreadPoolExecutor executor;
        volatile Object id[];
        volatile Player player;
        int times;
        Runnable whenDone;

    }
    private static final List<Wrap> wraps = new ArrayList<>();

    /**
     * Plays a file X times on a background thread, then runs whatever code is
     * in the Runnable in whenDone.
     *
     * @param x The number of times to play the file
     * @param id Ids that will be linked to the play instance
     * @param mp3 The File to play
     * @param pauseBeforeWhenDone the number of millis to wait after playing the
     * file, before running the whenDone code
     * @param whenDone The code to run after the file has been played X times.
     * <br>May be null.
     */
    public static synchronized void playXTimes(int x, Object id[], final File mp3,final long pauseBeforeWhenDone, final Runnable whenDone)
    {
        // Playback starts while the job is being built, before it is listed; a job that ends at
        // once waits in stop() until it is.
        wraps.add(new Wrap(x, id, mp3,pauseBeforeWhenDone, whenDone));
    }

    /**
     * Checks whether a Player instance linked to id is playing.
     *
     * @param id one of the ids that were passed to playXTimes
     * @return true if Player with id is playing
     */
    public static synchronized boolean isPlaying(Object id)
    {
        for (int i = wraps.size() - 1; 0 <= i; i--) {
            Wrap wrap = wraps.get(i);
            for (Object obj : wrap.id) {
                // Identity comparison: an equal but distinct object does not match.
                if (obj == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stops the player if it is playing. Removes it from memory.
     *
     * @param id the identifier of the player to stop
     */
    public static synchronized void stop(Object id)
    {
        // Walks backwards so that remove(i) does not shift entries not yet visited.
        for (int i = wraps.size() - 1; 0 <= i; i--) {
            Wrap wrap = wraps.get(i);
            for (Object obj : wrap.id) {
                // Matches one id by identity, or the whole id array. The break leaves only the
                // inner loop, so every job sharing the id is stopped.
                if (obj == id || id == wrap.id){
                    wrap.stoppedFromOutside = true;
                    wrap.id = null;
                    if (wrap.player != null) {
                        wrap.player.close();
                    }
                    if (wrap.executor != null) {
                        // shutdown does not interrupt the running task; closing the player is what
                        // ends a blocked play().
                        wrap.executor.shutdown();
                    }
                    wrap.id = null;
                    wrap.player = null;
                    wrap.executor = null;
                    wrap.whenDone = null;
                    wraps.remove(i);
                    break;
                }
            }

        }
    }
}
