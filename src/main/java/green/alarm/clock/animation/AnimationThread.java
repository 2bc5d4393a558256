package green.alarm.clock.animation;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Runs CustomAnimation.animate() on the Swing thread at a steady frame rate. A frame is queued
 * only when the previous one has run, so a busy Swing thread is not flooded.
 */
public class AnimationThread {

    public static final int FRAMES_PER_SECOND = 40;
    private static ScheduledThreadPoolExecutor timer;
    private static volatile boolean frameQueued;

    private static final Runnable frame = new Runnable() {
	@Override
	public void run() {
	    frameQueued = false;
	    CustomAnimation.animate();
	}
    };

    public static synchronized void initIfNeeded() {
	if (timer != null) {
	    return;
	}
	timer = new ScheduledThreadPoolExecutor(1, r -> {
	    Thread t = new Thread(r, "AnimationThread");
	    t.setDaemon(true);
	    return t;
	});
	timer.scheduleAtFixedRate(() -> {
	    if (!frameQueued) {
		frameQueued = true;
		SwingUtilities.invokeLater(frame);
	    }
	}, 0, 1000 / FRAMES_PER_SECOND, TimeUnit.MILLISECONDS);
    }
}
