/*
 * Glass slab that shifts an image along x by (1 − 1/srf)·st without changing heights. getImage
 * chooses a shift toward smaller or larger x from the sign flag, and each solve appends its steps
 * to OpticsEngine.status.
 */
package com.bellanix.rayoptics.model;

import android.util.Log;

import com.bellanix.rayoptics.RayOpticsMainActivity;
import com.bellanix.rayoptics.DrawingHandler;
import com.bellanix.rayoptics.OpticsEngine;

public class slab extends element {
    public double srf;
    public double st;
    double startX;
    point pole;

    @Override
    public point getPole() {
        return pole;
    }

    @Override
    public RayOpticsMainActivity.Tool getType() {
        return RayOpticsMainActivity.Tool.SLAB;
    }

    @Override
    public double getX() {
        return pole.x;
    }

    public slab() {
        this.srf = 0;
        this.st = 0;
        this.pole = new point(0.0, 0.0);
    }

    public slab(double refractivity, double thickness, double startX)
    {
        this.srf = refractivity;
        this.st = thickness;
        this.startX = startX;
        // The pole starts at startX on the axis, and it is what element's drag and hit test move
        // and check.
        this.pole = new point(startX, 0.0);
    }

    public position slabImageForward(position obj)
    {
        position img = new position();
        // Example: srf 1.5 and st 30 give m 1/3 and s 10, so an object at x 100 images at x 90.
        // With srf 0 the division gives infinity, and s becomes infinite, or NaN when st is 0.
        double m = 1 - (1/srf), s = m * st;

        img.top.x = obj.top.x - s; img.bot.x = obj.bot.x - s;
        img.top.y = obj.top.y; img.bot.y = obj.bot.y;

        // Passes the object and image base x and the shift, which printSolution reports as object,
        // image position and shift.
        printSolution(obj.bot.x, img.bot.x, s);
        return img;
    }

    public position slabImageBackward(position obj)
    {
        assert (obj != null);

        position img = new position();
        double m = 1 - (1/srf), s = m * st;

        // Mirrors the forward solve: the same shift magnitude, added instead of subtracted.
        img.top.x = obj.top.x + s; img.bot.x = obj.bot.x + s;
        img.top.y = obj.top.y;
        img.bot.y = obj.bot.y;

        printSolution(obj.bot.x, img.bot.x, s);
        return img;
    }

    @Override
    public position getImage(position pos, boolean sign) {
        return sign ? this.slabImageForward(pos) : this.slabImageBackward(pos);
    }

    public void printSolution(double u, double v, double s)
    {
        double up = DrawingHandler.round(u), vp = DrawingHandler.round(v), sp = DrawingHandler.round(s);
        double rp = DrawingHandler.round(srf), tp = DrawingHandler.round(st);
        double xp = DrawingHandler.round(pole.x);

        OpticsEngine.status += "\n\n";
        OpticsEngine.status += "For Slab at x position = " + xp + " and refrective index = " + rp + ", thickness = " + tp  + "\n";
        OpticsEngine.status += "Object = " + up  + ", \u03BC = " + rp + ", t = " + tp + "\n";
        OpticsEngine.status += "Shift in direction of ray = (1 - 1/\u03BC)t " ;
        OpticsEngine.status += "= (1 - 1/" + rp  + ") x " + tp + " = " + sp;
        OpticsEngine.status += "\n Image is located at " + sp + " unit from lens";
        OpticsEngine.status += "\n So Image is located at " + vp;

        Log.i("slab",OpticsEngine.status);
    }

    public void setSpole(point lpole) {
        this.pole = lpole;
    }
}
