/*
 * Annotated type model restating TypeModelElement as a parent; declares nothing itself.
 */
package app.typemodel;

public interface TypeModelView extends AnnotatedTypeModel, TypeModelElement {
}
