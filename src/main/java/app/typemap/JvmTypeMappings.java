package app.typemap;

import name.ClassIdentifier;
import name.QualifiedName;

import java.util.Iterator;
import java.util.LinkedHashSet;

import kotlin.collections.n_2;
import kotlin.reflect.jvm.internal.impl.load.java.u;

/**
 * Holds class identifiers built once at class load from fixed qualified names.
 */
public abstract class JvmTypeMappings {

    public static final LinkedHashSet classIds;

    public static final ClassIdentifier singleClassId;

    static {
        QualifiedName[] elements = new QualifiedName[]{u.a, u.h, u.i, u.c, u.d, u.f};
        Iterable<QualifiedName> types = n_2.S(elements);
        // LinkedHashSet drops duplicate identifiers while keeping the order of the source array.
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        Iterator<QualifiedName> it = types.iterator();
        while (it.hasNext()) {
            linkedHashSet.add(ClassIdentifier.fromName(it.next()));
        }
        classIds = linkedHashSet;
        // Kept apart from the set, so membership in classIds does not cover it.
        singleClassId = ClassIdentifier.fromName(u.g);
    }
}
