/*
 * Runs one of two predicate searches over a stream of values, picked by which constructor set
 * kind. Kind 0 stores the first accepted value in a Ref.ObjectRef owned by the caller, and test
 * stays true until one is stored. Kind 1 evaluates the predicate inside test and sets a
 * one-element BooleanArray once any value passes; test then returns false.
 */
package app.sequence.filter

import kotlin.jvm.internal.Ref

class PredicateFilterIterator :
    FilterIteratorBase {
    val predicate: (Any?) -> Any?
    /**
     * This is a Ref.ObjectRef<Any?> when kind is 0 and a one-element BooleanArray when kind is 1;
     * every method casts it by kind.
     */
    val state: Any
    val kind: Int

    constructor(
        result: Ref.ObjectRef<Any?>,
        predicate: (Any?) -> Any?
    ) : super() {
        kind = 0
        state = result
        this.predicate = predicate
    }

    constructor(
        predicate: (Any?) -> Any?,
        passed: BooleanArray
    ) : super() {
        kind = 1
        this.predicate = predicate
        state = passed
    }

    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                val result: Ref.ObjectRef<Any?> = this.state as Ref.ObjectRef<Any?>
                // The null check comes first, so the predicate is not called again after a match.
                // A matching value that is itself null leaves element null, so the search goes on.
                if (result.element == null && this.predicate.invoke(value) as Boolean) {
                    result.element = value
                }
            }

            else -> {}
        }
    }

    override fun test(value: Any?): Boolean {
        when (kind) {
            0 -> {
                return (this.state as Ref.ObjectRef<Any?>).element == null
            }

            else -> {
                // The flag is only ever set to true and never cleared, so result is true if any
                // tested value passed. For kind 1, accept does nothing.
                if (this.predicate.invoke(value) as Boolean) {
                    (this.state as BooleanArray)[0] = true
                }
                return !(this.state as BooleanArray)[0]
            }
        }
    }

    override fun result(): Any? {
        when (kind) {
            0 -> {
                return (this.state as Ref.ObjectRef<Any?>).element
            }

            else -> return (this.state as BooleanArray)[0]
        }
    }
}
