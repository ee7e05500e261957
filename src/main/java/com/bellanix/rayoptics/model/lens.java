/*
 * Thin lens that maps an object position to its image with v = f·u/(f+u), scaling heights about
 * the pole's y by v/u. getImage picks the forward form or the mirrored backward form from the sign
 * flag, and each solve appends a worked explanation to the shared OpticsEngine.status string and
 * logs it. A positive lf is shown as convex, while zero or negative is shown as concave.
 */
package com.bellanix.rayoptics.model;

import android.util.Log;

import com.bellanix.rayoptics.RayOpticsMainActivity;
import com.bellanix.rayoptics.DrawingHandler;
import com.bellanix.rayoptics.OpticsEngine;

public class lens extends element {
    public double lf;

    private point pole;

    public double getFocalLength() {
        return lf;
    }

    @Override
    public point getPole() {
        return pole;
    }

    @Override
    public position getImage(position pos, boolean sign) {
        return sign ? this.lensImageForward(pos) : this.lensImageBackward(pos);
    }

    public String getLensType() {
        String t = "";
        if ( this.lf > 0 ) t = "Convex"; else t = "Concave";
        return t;
    }

    @Override
    public RayOpticsMainActivity.Tool getType() {
        return RayOpticsMainActivity.Tool.LENS;
    }

    @Override
    public double getX() {
        return pole.x;
    }

    public void invertFocalLength()
    {
        this.lf = -this.lf;
    }

    public lens(double focalLength, point pole) {
        this.lf = focalLength;
        this.pole = pole;
    }

    public lens() {
        this.lf = 0;
        this.pole = new point(0.0, 0.0);
    }

    public position lensImageForward(position obj) {
        position img = new position();

        // u is measured from the object's base to the pole and is positive when the object has a
        // smaller x than the lens.
        double u = this.pole.x - obj.bot.x;
        double v, imageFactor = 0.0;
        // True only when bot.x is infinite; imageFactor then stays 0, so both image ends land on
        // the pole's y.
        if (1.0  / obj.bot.x == 0)
        {
            //object at infinity
            v = this.lf;
        }
        else if ( lf + u == 0.0 )
        {
            //object lies at focal point
            double tmp = this.lf*(u-0.001);
            // When u equals -lf the denominator would be zero, so u is nudged by 0.001 to get a
            // large finite v instead of an infinity.
            double down = (this.lf +  (u-0.001));

            v = tmp/down;
            imageFactor = v / u;
        }
        else {
            //1/v + 1/u = 1/f or v = f*u/(f+u)
            v = (this.lf * u /(this.lf + u)); //generic case
            // Example: lf 10, pole x 50 and object x 20 give u 30, v 300/40 = 7.5, factor 0.25 and
            // image x 42.5.
            imageFactor = v / u ;
        }

            double imgx = this.pole.x - v;

        img.top.x = imgx;
        img.bot.x = imgx;
        img.top.y = this.pole.y + (obj.top.y - this.pole.y) * imageFactor;
        img.bot.y = this.pole.y + (obj.bot.y - this.pole.y) * imageFactor;

        printSolution(u, v, imageFactor);
        return img;
    }

    public position lensImageBackward(position obj) {

        position img = new position();

        // The backward solve flips the sign of u and later adds v instead of subtracting it,
        // mirroring the forward case about the pole.
        double u = -1 * (this.pole.x - obj.bot.x);
        double v, imageFactor = 0.0;
        if (1.0  / obj.bot.x == 0)
        {
            //object at infinity
            v = this.lf;
        }
        else if ( lf + u == 0.0 )
        {
            //object lies at focal point
            v = this.lf*(u-0.001) / (this.lf + (u-0.001));
            imageFactor = v / u;
        }
        else {
            //1/v + 1/u = 1/f or v = f*u/(f+u)
            v = (this.lf * u /(this.lf + u));
            imageFactor = v / u ;
        }

        double imgx = this.pole.x + v;
        img.top.x = imgx;
        img.bot.x = imgx;
        img.top.y = this.pole.y + (obj.top.y - this.pole.y) * imageFactor;
        img.bot.y = this.pole.y + (obj.bot.y - this.pole.y) * imageFactor;

        printSolution(u, v, imageFactor);
        return img;
    }

    public void printSolution(double u, double v, double m)
    {
        double up = DrawingHandler.round(u), vp = DrawingHandler.round(v), mp = DrawingHandler.round(m), fp = DrawingHandler.round(lf);
        double xp = DrawingHandler.round(pole.x);

        // Appends rather than replaces, so status holds one block per solve in call order, and the
        // log prints the whole accumulated string.
        OpticsEngine.status += "\n\n";
        OpticsEngine.status += "For " + this.getLensType() + " Lens at x position = " + xp + " and focal length = " + fp + "\n";
        OpticsEngine.status += "u = " + up  + " and f = " + fp + "\n";
        OpticsEngine.status += "1/( v ) + " ;
        OpticsEngine.status += "1/( " + up  + " ) = ";
        OpticsEngine.status += "1/( " + fp  + " ) " + "\n";
        OpticsEngine.status += " => v =  " + vp + "\n";
        OpticsEngine.status += " => m =  " + "v/u = " + vp + "/" + up + " = " + mp;
        OpticsEngine.status += "\n So Image is located at " + vp + " unit from lens";

        Log.i("lens",OpticsEngine.status);
    }

    public void setLpole(point lpole) {
        this.pole = lpole;
    }

    @Override
    public String toString()
    {
        return "Lens: Pole " + this.getPole().toString() + " F " + this.lf;
    }
}
