/*
 * Narrows TypeModelBase under a further name; declares no members of its own.
 */
package app.typemodel;

public interface TypeModelMarker extends TypeModelBase {
}
