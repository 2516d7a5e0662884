package com.zendevia.di.common

/**
 * Holds the parameters given to a definition when an instance is provided.
 */
class ParametersHolder(vararg val values: Any?)
