/*
 * Global mutable switches held in static fields, all off by default.
 */
package o.i.a.flags;

public class Flags {
    public static boolean enabled = false;
    public static boolean verbose = false;
    public static boolean strict = false;
}
