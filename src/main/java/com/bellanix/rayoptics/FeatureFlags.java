/*
 * Four global switches held as mutable static booleans; only flagTwo starts true.
 */
package com.bellanix.rayoptics;

public class FeatureFlags {
    public static boolean flagOne = false;
    public static boolean flagTwo = true;
    public static boolean flagThree = false;
    public static boolean flagFour = false;
}
