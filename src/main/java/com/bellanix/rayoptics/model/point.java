/*
 * Stores a point in model units through Sugar and offers a static distance helper and an "(x, y)"
 * text form.
 */
package com.bellanix.rayoptics.model;

import com.orm.SugarRecord;

/**
 * A point of the scene in model units; stored by Sugar, which builds it with the no-argument
 * constructor when it reads it back.
 */
public class point extends SugarRecord {

    public double x;
    public double y;

    public point()
    {
    }

    public point(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public static double getDistance(double x1, double y1, double x2, double y2)
    {
        // Math.hypot avoids overflow of the squared differences; (0, 0) to (3, 4) gives 5.
        return Math.hypot(x2 - x1, y2 - y1);
    }

    @Override
    public String toString()
    {
        return "(" + x + ", " + y + ")";
    }
}
