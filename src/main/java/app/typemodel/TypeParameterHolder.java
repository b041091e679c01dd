/*
 * Type model element that returns its type parameters as a raw ArrayList.
 */
package app.typemodel;

import java.util.ArrayList;

public interface TypeParameterHolder extends TypeModelElement {
    ArrayList getTypeParameters();
}
