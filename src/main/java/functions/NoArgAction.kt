package functions

/** No-argument callback shared by the action classes. */
interface NoArgAction : () -> Any?
