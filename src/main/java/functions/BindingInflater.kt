package functions

/**
 * One-argument callback shared by the handler classes (imported under several package names in
 * the first commit; all point here).
 */
interface BindingInflater : (Any?) -> Any?
