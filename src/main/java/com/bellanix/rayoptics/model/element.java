/*
 * Base for the placeable optical elements, persisted through SugarRecord; subclasses override
 * getPole, getType and getImage, and the default drag and hit test work on whatever pole the
 * subclass returns.
 */
package com.bellanix.rayoptics.model;

import com.orm.SugarRecord;
import com.bellanix.rayoptics.RayOpticsMainActivity;

public class element extends SugarRecord {

    RayOpticsMainActivity.Tool type;

    public long pointId1;
    public long pointId;

    int typeOrdinal;

    public void drag(int x, int y, int oldx, int oldy, double zoom)
    {
        // A subclass must override getPole, since the null returned here would fail on the next
        // line.
        point pole = getPole();
        pole.x += (x - oldx) / zoom;
        pole.y += (y - oldy) / zoom;
    }

    public position getImage(position incoming, boolean sign) {
        return null; //do nothing in superclass method
    }

    public point getPole() {
        return null;
    }

    public RayOpticsMainActivity.Tool getType() {
        return RayOpticsMainActivity.Tool.NONE;
    }

    public double getX() {
        assert false;
        return 0.0;
    }

    public boolean isInSelectionZone(int x, int y, double zoom) {
        point pol = getPole();
        int size = RayOpticsMainActivity.painter.markerSize;

        // The hit box is ±50 pixels horizontally and ±markerSize vertically around the pole, in
        // screen coordinates.
        return (x < (pol.x * zoom) + 50 && x > (pol.x * zoom) - 50
                && y < (pol.y * zoom) + size && y > (pol.y * zoom) - size);
    }

    public void setTypeFromOdinal() {
        type = RayOpticsMainActivity.modes[typeOrdinal];
    }

    public void setTypeOrdinal() {
        // Stores the ordinal so the type can be persisted as an int; setTypeFromOdinal later reads
        // it back through RayOpticsMainActivity.modes.
        typeOrdinal = getType().ordinal();
    }

}
