package com.talrevia.mapsdk;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A custom {@code FutureTask} that implements {@link ListenableFuture}.
 */
@GwtIncompatible
@NonnullByDefault
@PlatformIncompatible
public class ListenableFutureTask<V> extends FutureTask<V>
    implements ListenableFuture<V> {
  /**
   * Holds each listener with the executor it should run on; done() runs them.
   */
  private final ListenerList listeners = new ListenerList();

  /**
   * Creates a {@code ListenableFutureTask} that will upon running, execute the given {@code
   * Callable}.
   *
   * @param callable the callable task
   */
  public static <V> ListenableFutureTask<V> create(
      Callable<V> callable) {
    return new ListenableFutureTask<V>(callable);
  }

  /**
   * Creates a {@code ListenableFutureTask} that will upon running, execute the given {@code
   * Runnable}, and arrange that {@code get} will return the given result on successful completion.
   *
   * @param runnable the runnable task
   * @param result the result to return on successful completion
   */
  public static <V> ListenableFutureTask<V> create(
      Runnable runnable, @ParametricNullness V result) {
    return new ListenableFutureTask<V>(runnable, result);
  }

  ListenableFutureTask(Callable<V> callable) {
    super(callable);
  }

  ListenableFutureTask(Runnable runnable, @ParametricNullness V result) {
    super(runnable, result);
  }

  @Override
  public void addListener(Runnable listener, Executor exec) {
    listeners.add(listener, exec);
  }

  @Override
  protected void done() {
    // FutureTask calls done() once the task finishes normally, with an exception, or by
    // cancellation.
    listeners.execute();
  }

  @Override
  @ParametricNullness
  @IgnorableResult
  public V get(long timeout, TimeUnit unit)
      throws TimeoutException, InterruptedException, ExecutionException {
    // Timeouts above the cap are clamped to it and passed on in nanoseconds.
    long timeoutNanos = unit.toNanos(timeout);
    // Timeouts within the cap are passed on in their original unit.
    if (timeoutNanos <= MAX_SAFE_TIMEOUT_NANOS) {
      return super.get(timeout, unit);
    }

    timeoutNanos = Math.min(timeoutNanos, MAX_SAFE_TIMEOUT_NANOS);
    return super.get(timeoutNanos, TimeUnit.NANOSECONDS);
  }

  /**
   * TimeUnit.toNanos saturates at Long.MAX_VALUE, so Long.MAX_VALUE days becomes Long.MAX_VALUE ns
   * and is lowered to this cap.
   */
  private static final long MAX_SAFE_TIMEOUT_NANOS = 2147483647999999999L;
}
