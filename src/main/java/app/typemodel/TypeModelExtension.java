package app.typemodel;

/**
 * Marker type with no members beyond ThemeApplyState.
 */
public interface TypeModelExtension extends ThemeApplyState {
}
