/*
 * Adapts a function to a lifecycle Observer, passing each emitted value to the delegate. Equality
 * and hashCode go by the delegate, so two adapters around the same function are equal, which lets
 * an observer be matched on removal.
 */
package com.pellenex.synoren.auroramodel

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserverAdapter(
    val kind: Int,
    val delegate: (Any?) -> Any?,
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> =
        delegate

    override fun onChanged(value: Any?) {
        delegate.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // The kind field plays no part in equality.
        return other is Observer<*> &&
            other is FunctionAdapter &&
            functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
