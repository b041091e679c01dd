package app.typemodel;

/**
 * Marker type with no members beyond TypeModelElement.
 */
public interface TypeModelExtension extends TypeModelElement {
}
