/*
 * Joins the grouped annotated model with type parameter access; adds no members.
 */
package app.typemodel;

public interface TypeModelFull extends TypeModelGroup, TypeParameterHolder {
}
