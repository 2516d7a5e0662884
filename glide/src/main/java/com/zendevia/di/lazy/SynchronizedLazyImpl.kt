package com.zendevia.di.lazy

/**
 * Runs initializer once, on first access, under lock (or itself when lock is null).
 */
class SynchronizedLazyImpl<out T>(initializer: () -> T, lock: Any?) : Lazy<T> by lazy(lock, initializer)
