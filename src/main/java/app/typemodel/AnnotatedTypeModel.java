/*
 * Type model element that exposes its annotations and resolves a given type object to an
 * extension.
 */
package app.typemodel;

import java.util.Collection;

public interface AnnotatedTypeModel extends TypeModelElement {
	Collection getAnnotations();

	TypeModelExtension resolve(Object type);
}
