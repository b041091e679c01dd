package app.typemodel;

/**
 * Combines the annotated model with TypeModelElement; adds no members.
 */
public interface TypeModelGroup extends AnnotatedTypeModel, TypeModelElement {
}
