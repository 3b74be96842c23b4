package org.ralnevo.lib.core;

/**
 * A call whose result UIWithResultDeadlock brings back from the UI thread.
 */
public interface CallWithResult {

    /**
     * The result may be null. Callers cast it to their own type.
     */
    Object call();
}
