/*
 * Checks the optics engine's image maths for lenses, mirrors and slabs, a full ray trace through
 * two elements, and where new elements are placed. Each element is given an object standing on the
 * axis, and the image's x and its top height are compared. The flag passed to getImage picks the
 * side the light travels toward, so the same geometry yields mirrored answers. Ray tracing and
 * placement use an OpticsEngine instance, but both status text and beam origin are static, so
 * tests that read them share state.
 */
package com.bellanix.rayoptics;

import static org.junit.Assert.*;

import com.bellanix.rayoptics.RayOpticsMainActivity.Tool;
import com.bellanix.rayoptics.model.lens;
import com.bellanix.rayoptics.model.mirror;
import com.bellanix.rayoptics.model.point;
import com.bellanix.rayoptics.model.position;
import com.bellanix.rayoptics.model.slab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpticsEngineTest {

    /** An object standing on the axis at x, h high. */
    private static position object(double x, double h) {
        return new position(new point(x, h), new point(x, 0));
    }

    private static void assertImage(double x, double topY, position image) {
        assertEquals(x, image.top.x, 1e-9);
        assertEquals(x, image.bot.x, 1e-9);
        assertEquals(topY, image.top.y, 1e-9);
        assertEquals(0, image.bot.y, 1e-9);
    }

    @Test
    public void lensImagesFollowTheThinLensFormulaBothWays() {
        lens convex = new lens(50, new point(100, 0));
        // Lens f 50 at x 100, object at 250: u is -150, v = 50·(-150)/(50-150) = 75, so the image
        // sits at 100-75 = 25 with height 10·75/(-150) = -5. An object at -50 with the flag false
        // gives the mirror case, 175.
        assertImage(25, -5, convex.getImage(object(250, 10), true));
        assertImage(175, -5, convex.getImage(object(-50, 10), false));
        // Diverging lens f -50: v = -50·(-150)/(-200) = -37.5, so x = 137.5 and height =
        // 10·(-37.5)/(-150) = 2.5, an upright virtual image.
        assertImage(137.5, 2.5, new lens(-50, new point(100, 0)).getImage(object(250, 10), true));
        // At the focal point the image goes far but stays finite.
        double far = convex.getImage(object(150, 10), true).top.x;
        // At u = -50 the formula divides by zero, and the engine is required to return a large
        // finite value rather than infinity.
        assertTrue(far < -1e5 && !Double.isInfinite(far));
    }

    @Test
    public void mirrorImagesForConcaveConvexAndPlane() {
        // Concave mirror f -50 returns a real inverted image at 175; convex f 50 with the flag
        // false gives 62.5 and 2.5; a plane mirror, f 0, puts the image as far behind it (-50) as
        // the object is in front, upright.
        assertImage(175, -5, new mirror(-50, new point(100, 0)).getImage(object(250, 10), true));
        assertImage(62.5, 2.5, new mirror(50, new point(100, 0)).getImage(object(250, 10), false));
        assertImage(-50, 10, new mirror(0, new point(100, 0)).getImage(object(250, 10), true));
        double far = new mirror(-50, new point(100, 0)).getImage(object(150, 10), true).top.x;
        assertTrue(far > 1e5 && !Double.isInfinite(far));
    }

    @Test
    public void slabShiftsImageAlongTheRays() {
        slab glass = new slab(1.5, 30, 100);
        // Shift = (1 - 1/1.5)·30 = 10, so the image moves 10 toward the light's direction: 240 one
        // way, 260 the other.
        assertImage(240, 10, glass.getImage(object(250, 10), true));
        assertImage(260, 10, glass.getImage(object(250, 10), false));
        assertTrue(OpticsEngine.status.contains("= (1 - 1/1.5) x 30.0 = 10.0"));
    }

    @Test
    public void rayReflectedByMirrorPassesBackThroughLens() {
        OpticsEngine engine = new OpticsEngine();
        engine.addMirror(-50, new point(0, 0));
        engine.addLens(50, new point(100, 0));
        engine.addObject(new point(250, 10), new point(250, 0));
        // beamOrigin is static on the activity, so it must be set before computeImage reads it.
        RayOpticsMainActivity.beamOrigin.x = 249;
        RayOpticsMainActivity.beamOrigin.y = 10;
        engine.computeImage(true);

        point[] top = engine.topPoints, bottom = engine.bottomPoints;
        // Light goes through the lens, reflects from the mirror at 0, comes back through the lens
        // at 100 and forms its final image at 175, height 5.
        assertEquals(5, top.length);
        assertEquals(0, top[2].x, 1e-9);
        assertEquals(100, top[3].x, 1e-9);
        assertEquals(175, top[4].x, 1e-9);
        assertEquals(5, top[4].y, 1e-9);
        assertEquals(175, bottom[4].x, 1e-9);
        assertTrue(OpticsEngine.status.contains("Concave Mirror"));
    }

    @Test
    public void computePositionPlacesAfterNeighboursAndHalvesStrideToFit() {
        OpticsEngine engine = new OpticsEngine();
        // With nothing placed, the expected result is 250, that is 300 - 50; after a lens at 60,
        // the object goes 50 past it at 110.
        assertEquals(250, engine.computePosition(Tool.OBJECT, 10, 300, 50), 1e-9);
        engine.addLens(50, new point(60, 0));
        assertEquals(110, engine.computePosition(Tool.OBJECT, 10, 300, 50), 1e-9);
        engine.addMirror(-50, new point(0, 0));
        assertEquals(110, engine.computePosition(Tool.LENS, 10, 300, 50), 1e-9);
        // Cutting the upper bound to 100 forces the expected position down to 25, half of the 50
        // stride.
        assertEquals(25, engine.computePosition(Tool.LENS, 10, 100, 50), 1e-9);
    }
}
