package green.alarm.clock.animation;

import green.alarm.clock.event.DoneResizingEventListener;

import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Moves windows towards new bounds, a step each animation frame, and tells the listeners when a
 * window has arrived.
 */
public class WindowAnimator {

    private static final Map<Window, Rectangle> targets = new HashMap<>();
    private static final List<DoneResizingEventListener> listeners = new ArrayList<>();
    private static boolean running;

    private static final Runnable animator = new Runnable() {
	@Override
	public void run() {
	    for (Window w : targets.keySet().toArray(new Window[0])) {
		Rectangle t = targets.get(w);
		Rectangle b = w.getBounds();
		double s = Interpolate.DEFAULT_FAST_SPEED;
		Rectangle n = new Rectangle(Interpolate.interpolate(b.x, t.x, s), Interpolate.interpolate(b.y, t.y, s),
			Interpolate.interpolate(b.width, t.width, s), Interpolate.interpolate(b.height, t.height, s));
		w.setBounds(n);
		// A window manager may refuse a size; the step that asked for the target ends it.
		if (n.equals(t)) {
		    targets.remove(w);
		    for (DoneResizingEventListener l : listeners.toArray(new DoneResizingEventListener[0])) {
			l.doneResizing(w);
		    }
		}
	    }
	    if (targets.isEmpty()) {
		running = false;
		CustomAnimation.remove(this);
	    }
	}
    };

    public static void setBounds(Window w, Rectangle r) {
	targets.put(w, new Rectangle(r));
	if (!running) {
	    running = true;
	    CustomAnimation.add(animator);
	}
    }

    public static void addDoneResizingEventListener(DoneResizingEventListener l) {
	listeners.add(l);
    }

    public static void removeDoneResizingEventListener(DoneResizingEventListener l) {
	listeners.remove(l);
    }
}
