package com.zendevia.di

import com.zendevia.di.common.ParametersHolder
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * App-wide scope: the host app registers a definition for a type, and provide makes an instance
 * of that type from it.
 */
object GlobalDiScope {
    @PublishedApi
    internal val definitions = ConcurrentHashMap<KClass<*>, (ParametersHolder) -> Any>()

    inline fun <reified T : Any> register(noinline definition: (ParametersHolder) -> T) {
        // Registering a type again replaces its earlier definition, so later provide calls use the
        // newest one.
        definitions[T::class] = definition
    }

    inline fun <reified T : Any> provide(parametersHolder: ParametersHolder): T {
        val definition = definitions[T::class]
            ?: error("No definition registered for ${T::class.qualifiedName}")
        return definition(parametersHolder) as T
    }
}
