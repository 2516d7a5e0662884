/*
 * Supplies a CacheWindowManager on demand by asking the global DI scope with the held parameters,
 * so it can serve as a lazy initializer.
 */
package com.zendevia.imageloading.glide.internal

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.storage.CacheWindowManager

internal class CacheWindowManagerProvider(val parametersHolder: ParametersHolder) : () -> CacheWindowManager {
    override fun invoke(): CacheWindowManager = GlobalDiScope.provide(parametersHolder = parametersHolder)
}
