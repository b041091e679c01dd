package app.typemodel;

/**
 * The base of the type models of this package; it declares nothing.
 */
public interface TypeModelElement {
}
