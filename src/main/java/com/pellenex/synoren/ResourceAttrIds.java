/*
 * Holds seven public int arrays with fixed sizes of one, three or four entries. The static
 * initializer fills them once, when the class is first used.
 */
package com.pellenex.synoren;

public abstract class ResourceAttrIds {
    public static final int[] attrIdsSingleA = new int[1];
    public static final int[] attrIdsTripleB = new int[3];
    public static final int[] attrIdsSingleC = new int[1];
    public static final int[] attrIdsSingleD = new int[1];
    public static final int[] attrIdsQuadE = new int[4];
    public static final int[] attrIdsQuadF = new int[4];
    public static final int[] attrIdsSingleG = new int[1];

    static {
        // The number of assignments to each array equals its length, so every slot is set.
        attrIdsSingleA[0] = 2130903381;
        attrIdsTripleB[0] = 2130904030;
        attrIdsTripleB[1] = 2130904033;
        attrIdsTripleB[2] = 2130904034;
        attrIdsSingleC[0] = 2130903158;
        attrIdsSingleD[0] = 2130903274;
        attrIdsQuadE[0] = 2130904026;
        attrIdsQuadE[1] = 2130904027;
        attrIdsQuadE[2] = 2130904028;
        attrIdsQuadE[3] = 2130904029;
        attrIdsQuadF[0] = 2130903441;
        attrIdsQuadF[1] = 2130903800;
        attrIdsQuadF[2] = 2130904064;
        attrIdsQuadF[3] = 2130904383;
        attrIdsSingleG[0] = 2130903643;
    }
}
