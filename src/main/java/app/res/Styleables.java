/*
 * Holds fixed int arrays of attribute identifiers plus small int constants valued 0, 1 and 2. Each
 * array is kept in ascending order, the order Android's styled-attribute lookup requires of such
 * arrays. The arrays are public and mutable, so their entries must not be changed or reordered.
 */
package app.res;

/**
 * Styleable attribute arrays and indices into them.
 */
public abstract class Styleables {

    public static final int MODE_FIRST = 0;
    
    public static final int MODE_SECOND = 1;
    
    public static final int MODE_THIRD = 2;
    
    public static final int FLAG_OFF = 0;
    
    public static final int FLAG_ON = 1;
    
    // Resource arrays
    
    public static final int[] attrsPrimary = { 16843173, 16843551, 16844359, 2130968631, 2130969232 };
    
    public static final int[] attrsSecondary = { 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127 };
    
    public static final int[] attrsTertiary = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969119, 2130969128, 2130969129, 2130969130, 2130969895 };
    
    public static final int[] attrsQuaternary = { 16842755, 16842960, 16842961, 2130969578 };
    
    /**
     * Holds the first and third entries of attrsQuaternary, in the same ascending order.
     */
    public static final int[] attrsCompact = { 16842755, 16842961 };
    
    public static final int[] attrsExtended = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    
    public static final int[] attrsMinimal = { 16843173, 16844052 };
}
