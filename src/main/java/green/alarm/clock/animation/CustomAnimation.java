/*
 * Keeps one shared list of runnables that `animate()` runs in registration order. `add` and
 * `remove` only post the change to the Swing event thread, and `add` also makes sure
 * `AnimationThread` is initialised.
 */
package green.alarm.clock.animation;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class CustomAnimation {

    private static final List<Runnable> tasks = new ArrayList<Runnable>();

    public static boolean contains(Runnable r) {
	return tasks.contains(r);
    }

    public static void add(final Runnable r) {
	SwingUtilities.invokeLater(new Runnable() {
	    @Override
	    public void run() {
		AnimationThread.initIfNeeded();
		tasks.add(r);
	    }
	});
    }

    public static void remove(final Runnable r) {
	SwingUtilities.invokeLater(new Runnable() {
	    @Override
	    public void run() {
		tasks.remove(r);
	    }
	});
    }

    /**
     * Runs every registered task once
     * @return Number of registered tasks
     */
    public static int animate() {
	// Tasks that unregister themselves while running, such as the tray blinker, must do so through
	// `remove`, whose deferral keeps the list unchanged during this loop.
	for (Runnable r : tasks) {
	    r.run();
	}
	return tasks.size();
    }
}
