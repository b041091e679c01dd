package app.sequence.filter

/**
 * Base of PredicateFilterIterator: accept takes a value, test tells whether to go on, result gives
 * the outcome.
 */
abstract class FilterIteratorBase {
    /**
     * Subclasses decide what accept keeps; this base holds no state.
     */
    abstract fun accept(value: Any?)
    abstract fun test(value: Any?): Boolean
    abstract fun result(): Any?
}
