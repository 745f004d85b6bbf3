/*
 * Holds three integer resource identifiers as compile-time constants for callers.
 */
package app.res;

/**
 * Resource identifier constants.
 */
public abstract class ResourceIds {
    public static final int first = 2131296489;
    
    public static final int second = 2131296812;
    
    public static final int third = 2131296955;
}
