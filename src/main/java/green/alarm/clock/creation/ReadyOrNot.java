package green.alarm.clock.creation;

/**
 * A part of a dialog that tells when its input is complete.
 */
public interface ReadyOrNot {

    void setReady(boolean ready);

    boolean isReady();

    void addReadyStatusListener(ReadyStatusListener listener);
}
