package org.ralnevo.lib.core;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * Runs a call on the UI thread and waits for its result. On the UI thread itself the call is made
 * directly, since waiting there would deadlock.
 */
public class UIWithResultDeadlock<T> {

    private final CallWithResult call;

    private T result;

    public UIWithResultDeadlock(CallWithResult call) {
        this.call = call;
    }

    @SuppressWarnings("unchecked")
    public T getResult() {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            return (T) call.call();
        }

        // The count is 1, and it is released in finally, so an exception in the call still frees
        // the waiting thread, which then gets null.
        final CountDownLatch done = new CountDownLatch(1);
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    result = (T) call.call();
                } finally {
                    done.countDown();
                }
            }
        });

        try {
            done.await();
        } catch (InterruptedException e) {
            // The result stays null; callers turn it into their default.
            Thread.currentThread().interrupt();
        }
        // The result is written on the UI thread. Reading it after await sees that write, because
        // the latch orders the two.
        return result;
    }
}
