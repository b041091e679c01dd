package callback

/** Two-argument callback (item and position) of the sound lists. */
interface BinaryCallback : (Any?, Any?) -> Any?
