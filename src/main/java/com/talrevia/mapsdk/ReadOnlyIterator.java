package com.talrevia.mapsdk;

import java.util.Iterator;

/**
 * An {@link Iterator} whose {@code remove()} method always throws {@link
 * UnsupportedOperationException}.
 */
@LazyInit
@ElementTypesAreNonnullByDefault
public abstract class ReadOnlyIterator<E extends Object> implements Iterator<E> {

  /** Constructor for use by subclasses. */
  protected ReadOnlyIterator() {}

  @DoNotCall("Always throws UnsupportedOperationException")
  @Deprecated
  @Override
  public final void remove() {
    // remove is final, so no subclass can make removal work; every call throws.
    throw new UnsupportedOperationException();
  }
}
