/*
 * Holds the top and bottom points of an object or image; the no-arg form starts both at the origin
 * for the solvers to fill in.
 */
package com.bellanix.rayoptics.model;

import com.orm.SugarRecord;

public class position extends SugarRecord {

    public point top;
    public point bot;
    position()
    {
        top = new point(0.0, 0.0);
        bot = new point(0.0, 0.0);
    }
    public position(point top, point bot)
    {
        this.top = top;
        this.bot = bot;
    }
}
