/*
 * Holds one Android resource id as a compile-time constant.
 */
package app.res2;

public abstract class ResourceIds {
    public static final int resourceId = 0x7f0902b6;
}
