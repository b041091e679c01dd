/*
 * Annotated type model that also names TypeModelElement as a parent; adds no members.
 */
package app.typemodel;

public interface TypeModelNode extends AnnotatedTypeModel, TypeModelElement {
}
