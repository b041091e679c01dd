package app.typemodel;

import java.util.Collection;

/**
 * Annotated model whose resolve maps a type to its extension.
 */
public interface AnnotatedTypeModel extends ThemeApplyState {
	Collection getAnnotations();

	TypeModelExtension resolve(E1.c_2 type);
}
