package app.typemodel;

/**
 * Combines the annotated model with ThemeApplyState; adds no members.
 */
public interface TypeModelGroup extends AnnotatedTypeModel, ThemeApplyState {
}
