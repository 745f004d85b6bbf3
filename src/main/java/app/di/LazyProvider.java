package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A provider which resolves, scopes and caches the instance from another provider. The underlying
 * provider is discarded once the instance is retrieved.
 */
public final class LazyProvider implements Provider {

  private static final Object uninitialized = new Object();

  private volatile Provider delegate;
  private volatile Object instance = uninitialized;

  private LazyProvider(Provider delegate) {
    this.delegate = delegate;
  }

  /**
   * An existing LazyProvider is returned as is, so wrapping twice adds no second caching layer.
   */
  public static Provider wrapProvider(Provider delegate) {
    Preconditions.checkNotNull(delegate);
    return (delegate instanceof LazyProvider) ? delegate : new LazyProvider(delegate);
  }

  /**
   * Accepts provided when nothing is cached yet or it is the object already cached. A different
   * object means a re-entrant get already stored its own result.
   */
  private static Object checkNotRecursive(Object local, Object provided) {
    if (local != uninitialized && local != provided) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning "
              + "different results: "
              + local
              + " & "
              + provided
              + ". This is likely "
              + "due to a circular dependency.");
    }
    return provided;
  }

  @Override
  public Object get() {
    Object result = instance;
    // local var is used to store the result of the provisioning (and does not go through volatile
    // operation)
    if (result == uninitialized) {
      // The volatile read above skips locking once initialised. The re-read inside the lock stops
      // two threads from both calling delegate.get().
      synchronized (this) {
        result = instance;
        if (result == uninitialized) {
          result = delegate.get();
          instance = checkNotRecursive(instance, result);
          // Released after the first get; it is never read again because instance is now set.
          delegate = null;
        }
      }
    }
    return result;
  }
}
