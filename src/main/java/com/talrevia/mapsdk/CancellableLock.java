/*
 * Lock wrapper whose lock() never blocks for longer than 50 ms per attempt. Between failed
 * attempts it runs a cancellation check, so a waiting thread stops if that check throws.
 * Interruption is passed to a handler instead of escaping as InterruptedException. Only lock() is
 * overridden here.
 */
package com.talrevia.mapsdk;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class CancellableLock extends DelegatingLock {
    @NotNull
    private final Runnable checkCancelled;
    @NotNull
    private final Function1<InterruptedException, UnitValue> interruptedExceptionHandler;

    public CancellableLock(@NotNull Lock lock, @NotNull Runnable checkCancelled, @NotNull Function1<? super InterruptedException, UnitValue> interruptedExceptionHandler) {
        super(lock);
        Intrinsics.checkNotNullParameter(lock, "lock");
        Intrinsics.checkNotNullParameter(checkCancelled, "checkCancelled");
        Intrinsics.checkNotNullParameter(interruptedExceptionHandler, "interruptedExceptionHandler");
        this.checkCancelled = checkCancelled;
        this.interruptedExceptionHandler = (Function1<InterruptedException, UnitValue>) interruptedExceptionHandler;
    }

    /**
     * Convenience constructor that wraps a new ReentrantLock.
     */
    public CancellableLock(@NotNull Runnable checkCancelled, @NotNull Function1<? super InterruptedException, UnitValue> interruptedExceptionHandler) {
        this(new ReentrantLock(), checkCancelled, interruptedExceptionHandler);
        Intrinsics.checkNotNullParameter(checkCancelled, "checkCancelled");
        Intrinsics.checkNotNullParameter(interruptedExceptionHandler, "interruptedExceptionHandler");
    }

    @Override // com.talrevia.mapsdk.DelegatingLock, java.util.concurrent.locks.Lock
    public void lock() {
        // Loops until the lock is acquired. Each timed-out attempt runs checkCancelled once, so a
        // lock held by another thread for 120 ms leads to about two checks before the lock is won.
        while (true) {
            try {
                if (getLock().tryLock(50L, TimeUnit.MILLISECONDS)) {
                    return;
                } else {
                    this.checkCancelled.run();
                }
            } catch (InterruptedException interruptedException) {
                // Returns without holding the lock unless the handler throws. Catching the
                // exception has already cleared the thread's interrupt status, so the handler
                // decides whether to restore it.
                this.interruptedExceptionHandler.invoke(interruptedException);
                return;
            }
        }
    }
}
