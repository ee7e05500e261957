/*
 * Models an object as a vertical segment from bot to top, with bot as its pole. isInSelectionZone
 * records in topSelected whether the tip or the body was hit, and drag reads that flag, so
 * selection must run before a drag.
 */
package com.bellanix.rayoptics.model;

import com.bellanix.rayoptics.RayOpticsMainActivity;

public class Object extends element {
    point top;
    point bot;
    boolean topSelected;

    @Override
    public void drag(int x, int y, int oldx, int oldy, double zoom)
    {
        // Both ends follow the touch horizontally, so the segment stays vertical; only a tip grab
        // also changes the height, and bot.y never moves here.
        top.x = x/zoom;
        bot.x = x/zoom;

        if (topSelected)
        {
            top.y = y/zoom;
        }
    }

    public point getBot() {
        return bot;
    }

    @Override
    public point getPole()
    {
        return bot;
    }

    public point getTop() {
        return top;
    }

    @Override
    public RayOpticsMainActivity.Tool getType() {
        return RayOpticsMainActivity.Tool.OBJECT;
    }

    @Override
    public double getX() {
        return top.x;
    }

    public Object() {

            }

    public Object(point top, point bot)
    {
        this.top = top;
        this.bot = bot;
    }

    @Override
    public boolean isInSelectionZone(int x, int y, double zoom)
    {
        boolean b = false;

        // 2500 is 50 squared, so a touch within 50 screen pixels of the tip grabs the tip.
        if (Math.pow((x - (getTop().x * zoom)), 2) + Math.pow((y - (getTop().y * zoom)), 2) < 2500)
        {
            b = true;
            this.topSelected = true;
        }
        else if (x >= (getTop().x * zoom) - 50 && x <= (getTop().x * zoom) + 50)
        {
            // The product is negative only when y lies strictly between the two ends, e.g. ends at
            // y 200 and 400 with a touch at 300 give -10000.
            if ((y - (getBot().y * zoom)) * (y - (getTop().y * zoom)) < 0) {
                b = true;
                topSelected = false;
            }
        }
        return b;
    }

    public void setBot(point bot) {
        this.bot = bot;
    }

    public void setTop(point top) {
        this.top = top;
    }

    @Override
    public String toString()
    {
        return "Object: Top " + this.top.toString() + " Bot " + this.bot.toString();
    }
}
