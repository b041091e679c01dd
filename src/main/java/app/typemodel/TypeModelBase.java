/*
 * Annotated type model under its own name; declares no members.
 */
package app.typemodel;

public interface TypeModelBase extends AnnotatedTypeModel {
}
