package core

/** The function an observer adapter wraps (kotlin.jvm.internal.FunctionAdapter's delegate type). */
typealias FunctionDelegate = Function<*>
