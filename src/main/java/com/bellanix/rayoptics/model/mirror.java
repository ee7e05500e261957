/*
 * Mirror that maps an object position to its image with v = f·u/(u−f) and magnification −v/u, or
 * with a plain reflection about the pole when mf is 0. getImage ignores the sign flag and always
 * uses the same solve, which appends its worked steps to the shared OpticsEngine.status and logs
 * it.
 */
package com.bellanix.rayoptics.model;

import android.util.Log;

import com.bellanix.rayoptics.RayOpticsMainActivity;
import com.bellanix.rayoptics.DrawingHandler;
import com.bellanix.rayoptics.OpticsEngine;

public class mirror extends element{

    /*
    0 for plane
    +ve for convex
    -ve for concave
    */

    public double mf;
    point pole;

    public mirror() {
        this.mf = 0;
        this.pole = new point(0.0, 0.0);
    }

    public mirror(double focalLength, point pole) {
        this.mf = focalLength;
            this.pole = pole;
    }

    public double getFocalLength() {
        return mf;
    }

    @Override
    public point getPole() {
        return pole;
    }

    @Override
    public position getImage(position pos, boolean sign) {
        return this.mirrorImage(pos);
    }

    public String getMirrorType() {
        String t = "";
        // Zero is plane, positive is convex and negative is concave, matching the sign convention
        // noted on mf.
        if ( this.mf == 0.0 ) t = "Plane"; else if ( this.mf > 0 ) t = "Convex"; else t = "Concave";
        return t;
    }

    @Override
    public RayOpticsMainActivity.Tool getType() {
        return RayOpticsMainActivity.Tool.MIRROR;
    }

    @Override
    public double getX() {
        return pole.x;
    }

    public void invertFocalLength()
    {
        this.mf = -this.mf;
    }

    public void setFocalLength(double focalLength) {
        this.mf = focalLength;
    }

    public void setMpole(point mpole) {
        this.pole = mpole;
    }

    public position mirrorImage(position obj) {
        //same transformation of the lens retrived via simnple substitution

        position img = new position();

        double u = this.pole.x - obj.bot.x ;
        double v, imageFactor = 0.0;
        // A zero focal length takes the plane branch below; any other value uses the curved
        // formula.
        if (this.mf != 0.0) {

            // True only when bot.x is infinite; imageFactor stays 0, collapsing the image onto the
            // pole's y.
            if (1.0 / obj.bot.x == 0) {
                //object at infinity
                v = this.mf;
            } else if (-mf + u == 0.0) {
                //object lies at focal point
                double tmp = this.mf * (u - 0.001);
                double down = (-this.mf + (u - 0.001));

                v = tmp / down;
                imageFactor = -v / (u - 0.001);
            } else {
                //1/v + 1/u = 1/f or v = f*u/(-f+u)
                v = (this.mf * u / (-this.mf + u));
                // Example: mf 10, pole x 50 and object x 20 give u 30, v 300/20 = 15, image x 35
                // and factor −0.5, an inverted half-height image.
                imageFactor = -v / u;
            }
        }
        else
        {
            // Plane case: v = −u puts the image as far beyond the pole as the object is before it,
            // e.g. pole 50 and object 20 give image x 80 at the same height.
            v = -u;
            imageFactor = 1;
        }

        double imgx = this.pole.x - v;

        img.top.x = imgx;
        img.bot.x = imgx;
        img.top.y = this.pole.y + (obj.top.y - this.pole.y) * imageFactor;
        img.bot.y = this.pole.y + (obj.bot.y - this.pole.y) * imageFactor;

        printSolution(u, v, imageFactor);
        return img;
    }

    public void printSolution(double u, double v, double m)
    {
        double up = DrawingHandler.round(u), vp = DrawingHandler.round(v), mp = DrawingHandler.round(m), fp = DrawingHandler.round(mf);
        double xp = DrawingHandler.round(pole.x);

        OpticsEngine.status += "\n\n";
        OpticsEngine.status += "For " + this.getMirrorType() + " Mirror at x position = " + xp ;

        // Plane mirrors print only u and v = −u, since the focal-length equation does not apply.
        if (mf != 0.0) //if not plane
        {
            OpticsEngine.status += " and focal length = " + fp + "\n";
            OpticsEngine.status += "u = " + up  + " and f = " + fp + "\n";
            OpticsEngine.status += "1/( v ) - ";
            OpticsEngine.status += "1/( " + up  + " ) = ";
            OpticsEngine.status += "1/( " + fp  + " ) " + "\n";
            OpticsEngine.status += " => v =  " + vp + "\n";
            OpticsEngine.status += " => m =  " + "- v/u = - (" + vp + "/" + up + ") = " + mp;
        }
        else
        {
            OpticsEngine.status += "\n";
            OpticsEngine.status += "u = " + up + "\n";
            OpticsEngine.status += "v = -u \n" ;
            OpticsEngine.status += " => v =  " + vp + "\n";
            OpticsEngine.status += " => m =  " + "1 \n" ;
        }

        OpticsEngine.status += "\n So Image is located at " + vp + " unit from mirror";

        Log.i("mirror",OpticsEngine.status);
    }

    @Override
    public String toString()
    {
        return "Lens: Pole " + this.getPole().toString() + " F " + this.mf;
    }

}
