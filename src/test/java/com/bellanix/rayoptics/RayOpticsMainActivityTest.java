/*
 * Drives the main ray-optics screen through its real views under Robolectric: button clicks, menu
 * items, touch and pinch events, text fields with Enter, and the type spinner. Results are read
 * from static scene state on RayOpticsMainActivity (setup, selection, scale, origin, painter) and
 * from a canvas that records what is drawn. That state is static and outlives an activity, so
 * resetScene runs before each test, and some tests deliberately call start() several times to
 * check what persists across launches: the saved setup, launch counts and dialog flags in shared
 * preferences.
 */
package com.bellanix.rayoptics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.bellanix.rayoptics.RayOpticsMainActivity.Selection;
import com.bellanix.rayoptics.model.element;
import com.bellanix.rayoptics.model.lens;
import com.bellanix.rayoptics.model.mirror;
import com.bellanix.rayoptics.model.Object;
import com.bellanix.rayoptics.model.point;
import com.bellanix.rayoptics.model.slab;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RayOpticsMainActivityTest {

    /**
     * Set by start(); click, touch and field all read it, so each test must call start() before
     * using them.
     */
    private RayOpticsMainActivity activity;

    /** Canvas that keeps the texts and lines drawn on it. */
    static class RecordingCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<String> lines = new ArrayList<>();

        RecordingCanvas() {
            super(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            // The int casts truncate, so expected strings must use whole screen coordinates.
            lines.add((int) startX + "," + (int) startY + "-" + (int) stopX + "," + (int) stopY);
        }
    }

    @Before
    public void resetScene() {
        // The scene lives in static fields that outlive an activity.
        RayOpticsMainActivity.selection = Selection.None;
        // originY is not reset, so tests read its current value instead of assuming one.
        RayOpticsMainActivity.scale = 1.0;
        RayOpticsMainActivity.originX = 30;
    }

    private RayOpticsMainActivity start() {
        // setup() takes the activity through create, start and resume, so views, menu and the
        // first scene are ready.
        activity = Robolectric.buildActivity(RayOpticsMainActivity.class).setup().get();
        return activity;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void touch(int action, double x, double y) {
        View layout = activity.findViewById(R.id.main_layout);
        // A single-pointer event with zero times, sent to main_layout so the activity's touch
        // handling sees it as a real tap or drag at these screen pixels.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) x, (float) y, 0));
    }

    /** Screen x of a model x. */
    private static double screenX(double x) {
        // With originX 30 and scale 1, model x 100 lands at screen x 130; screenY subtracts
        // because screen y grows downward.
        return RayOpticsMainActivity.originX + x * RayOpticsMainActivity.scale;
    }

    private static double screenY(double y) {
        return RayOpticsMainActivity.originY - y * RayOpticsMainActivity.scale;
    }

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    private void enter(EditText field, String text) {
        field.setText(text);
        // Only the key-down of Enter is sent, so the field's handler must act on ACTION_DOWN.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void startShowsBenchAndAdvertOnce() {
        // Covers the first launch: toolbar and action bar, the canvas view as main_layout's first
        // child, the drawn axes, the hidden element panel and a launch count of 1.
        start();
        assertSame(activity.toolbar, activity.findViewById(R.id.toolbar));
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.toolbar.getLogo());
        View canvasView = ((ViewGroup) activity.findViewById(R.id.main_layout)).getChildAt(0);
        assertTrue(canvasView instanceof RayOpticsMainActivity.CanvasView);
        RecordingCanvas canvas = new RecordingCanvas();
        RayOpticsMainActivity.painter.canvas = canvas;
        activity.refreshScene();
        int x = RayOpticsMainActivity.originX, y = RayOpticsMainActivity.originY;
        // The horizontal axis spans the whole screen width at originY; the vertical axis runs at
        // originX from y 20 to 2·originY - 20, leaving 20 px at each end.
        assertTrue(canvas.lines.contains("0," + y + "-" + RayOpticsMainActivity.screenWidth + "," + y));
        assertTrue(canvas.lines.contains(x + ",20-" + x + "," + (2 * y - 20)));
        assertEquals(View.GONE, activity.findViewById(R.id.text_panel_elements).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lens_b).getVisibility());
        assertEquals(1, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));

        // The advert dialog appears on the first launch; its install button closes it and starts
        // an ACTION_VIEW store intent for that app id.
        Dialog advert = ShadowDialog.getLatestDialog();
        assertTrue(advert.isShowing());
        advert.findViewById(R.id.install_ms).performClick();
        assertFalse(advert.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().endsWith("id=com.example.mathssolver"));

        // Clearing the shadow's latest dialog lets the null check below prove that the second
        // launch showed none, while the launch count rises to 2.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
    }

    @Test
    public void buttonsPlaceElementsInViewAndRefuseSecondObjectOrMirror() {
        // Each button adds one element placed inside the visible model range; the object, added
        // last, ends up selected.
        start();
        click(R.id.lens_b);
        click(R.id.mirror_b);
        click(R.id.slab_b);
        click(R.id.object_b);
        OpticsEngine setup = RayOpticsMainActivity.setup;
        assertEquals(4, setup.count());
        // Screen x 0 maps to model -originX/scale and the screen's right edge to width/scale
        // beyond it; with originX 30, scale 1 and width 800 that is -30 to 770.
        double minX = -RayOpticsMainActivity.originX / RayOpticsMainActivity.scale;
        double maxX = minX + RayOpticsMainActivity.screenWidth / RayOpticsMainActivity.scale;
        for (element e : setup.elements) {
            assertTrue(e + " in view", e.getX() >= minX && e.getX() <= maxX);
        }
        assertEquals(Selection.Object, RayOpticsMainActivity.selection);

        // A second object or mirror is refused with a toast, and the element count stays at 4.
        click(R.id.object_b);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You already added an Object"));
        click(R.id.mirror_b);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You already added a mirror"));
        assertEquals(4, setup.count());
    }

    @Test
    public void objectRightOfLensDrawsRaysImageAndLabels() {
        start();
        click(R.id.lens_b);
        click(R.id.object_b);
        OpticsEngine setup = RayOpticsMainActivity.setup;
        lens l = (lens) setup.elements.get(0);
        // u is pole minus object x, negative for an object on the right; e.g. f 50, pole 100,
        // object 250 gives u -150, v 75, so the image sits at 25 with height -5.
        double u = l.getPole().x - setup.getObject().getX();
        double v = l.lf * u / (l.lf + u);
        point[] top = setup.topPoints;
        // Three ray points, the last being the image.
        assertEquals(3, top.length);
        assertEquals(l.getPole().x - v, top[2].x, 1e-9);
        assertEquals(setup.getObject().getTop().y * v / u, top[2].y, 1e-9);
        assertTrue(activity.setupValid);

        RecordingCanvas canvas = new RecordingCanvas();
        RayOpticsMainActivity.painter.canvas = canvas;
        activity.refreshScene();
        // Labels use DrawingHandler.round, so the expected strings have to be built the same way
        // rather than from raw doubles.
        assertTrue(canvas.texts.toString(), canvas.texts.contains(
                "Object (x = " + DrawingHandler.round(setup.getObject().getX()) + " , height = "
                        + DrawingHandler.round(setup.getObject().getTop().y) + ")"));
        assertTrue(canvas.texts.contains("Image (x = " + DrawingHandler.round(top[2].x) + " , height = "
                + DrawingHandler.round(top[2].y) + ")"));
    }

    @Test
    public void incompleteSetupDrawsItsHint() {
        // With only an object there is nothing to image, so setupValid is false and the hint is
        // drawn instead of rays.
        start();
        click(R.id.object_b);
        RecordingCanvas canvas = new RecordingCanvas();
        RayOpticsMainActivity.painter.canvas = canvas;
        activity.refreshScene();
        assertFalse(activity.setupValid);
        assertTrue(canvas.texts.contains("You haven't added any lens, mirror or glass slab. Please add one to start"));
    }

    @Test
    public void tapSelectsDragMovesAndOriginPans() {
        start();
        click(R.id.lens_b);
        click(R.id.object_b);
        lens l = (lens) RayOpticsMainActivity.setup.elements.get(0);
        double x = l.getPole().x;

        // A tap on the lens pole, on the axis, selects it as LMS, opens the element panel and
        // fills the focal-length field with Double.toString(lf).
        touch(MotionEvent.ACTION_DOWN, screenX(x), screenY(0));
        assertEquals(Selection.LMS, RayOpticsMainActivity.selection);
        assertSame(l, RayOpticsMainActivity.setup.getSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_panel_elements).getVisibility());
        assertEquals(Double.toString(l.lf), field(R.id.focal_length).getText().toString());
        // At scale 1, a drag of 30 px moves the pole 30 model units, and the x_pole field is
        // refreshed on release.
        touch(MotionEvent.ACTION_MOVE, screenX(x) + 30, screenY(0));
        touch(MotionEvent.ACTION_UP, screenX(x) + 30, screenY(0));
        assertEquals(x + 30, l.getPole().x, 1e-9);
        assertEquals(Double.toString(x + 30), field(R.id.x_pole).getText().toString());

        int originX = RayOpticsMainActivity.originX, originY = RayOpticsMainActivity.originY;
        // A tap at the origin selects Origin and hides the panel; a move then pans the origin by
        // the exact pixel delta in both axes while the lens's model x stays unchanged.
        touch(MotionEvent.ACTION_DOWN, originX, originY);
        assertEquals(Selection.Origin, RayOpticsMainActivity.selection);
        assertEquals(View.GONE, activity.findViewById(R.id.text_panel_elements).getVisibility());
        touch(MotionEvent.ACTION_MOVE, originX + 40, originY + 10);
        assertEquals(originX + 40, RayOpticsMainActivity.originX);
        assertEquals(originY + 10, RayOpticsMainActivity.originY);
        assertEquals(x + 30, l.getPole().x, 1e-9);
    }

    private void pinch(float from, float to) {
        View layout = activity.findViewById(R.id.main_layout);
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
        }
        float[] gaps = {from, to};
        // Shifting 1 into the pointer-index bits marks pointer 1 as the one going down; the MOVE
        // step then spreads the two pointers from one gap to the other.
        int[] actions = {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE};
        // Pointer 0 goes down first, as a real two-finger gesture would.
        touch(MotionEvent.ACTION_DOWN, 300, 100);
        for (int step = 0; step < 2; step++) {
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                at[i] = new MotionEvent.PointerCoords();
                at[i].x = 300 + i * gaps[step];
                at[i].y = 100;
            }
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[step], 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void pinchZoomsOnlyWhenEnabled() {
        start();
        pinch(100, 200);
        // With the preference off, the pinch is ignored and scale stays at 1.
        assertEquals(1.0, RayOpticsMainActivity.scale, 1e-9);

        // refreshScene is what reads the preference, so it must run before the second pinch; a gap
        // going from 100 to 200 then doubles the scale.
        RayOpticsMainActivity.getPreferences().edit().putBoolean("pinch_zoom", true).commit();
        activity.refreshScene();
        pinch(100, 200);
        assertEquals(2.0, RayOpticsMainActivity.scale, 1e-9);
    }

    @Test
    public void enterAppliesParsedFieldsAndKeepsTheOthers() {
        start();
        click(R.id.lens_b);
        lens l = (lens) RayOpticsMainActivity.setup.getSelected();
        double x = l.getPole().x;
        // An unparsable x_pole is left as is while the focal length applies, and the field is
        // rewritten with the lens's current x.
        field(R.id.x_pole).setText("abc");
        enter(field(R.id.focal_length), "-30.5");
        assertEquals(-30.5, l.lf, 1e-9);
        assertEquals(x, l.getPole().x, 1e-9);
        assertEquals(Double.toString(x), field(R.id.x_pole).getText().toString());

        click(R.id.slab_b);
        slab sl = (slab) RayOpticsMainActivity.setup.getSelected();
        // Slab values live on flipper child 1, with defaults of thickness 6.0 and index 5.0.
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertEquals("6.0", field(R.id.slab_thickness).getText().toString());
        assertEquals("5.0", field(R.id.slab_refractive_index).getText().toString());
        // Thickness is set without Enter; pressing Enter in the index field applies both values.
        field(R.id.slab_thickness).setText("12");
        enter(field(R.id.slab_refractive_index), "1.5");
        assertEquals(12, sl.st, 1e-9);
        assertEquals(1.5, sl.srf, 1e-9);

        click(R.id.object_b);
        Object object = RayOpticsMainActivity.setup.getObject();
        // x_pole ids repeat across the flipper's panels, so the object's field is looked up in the
        // currently shown panel rather than through the activity.
        View objectPanel = ((ViewFlipper) activity.findViewById(R.id.viewFlipper)).getCurrentView();
        ((EditText) objectPanel.findViewById(R.id.x_pole)).setText("250");
        enter(field(R.id.obj_height), "40");
        // Both ends move to x 250, and the height is applied as top minus bottom.
        assertEquals(250, object.getBot().x, 1e-9);
        assertEquals(250, object.getTop().x, 1e-9);
        assertEquals(40, object.getTop().y - object.getBot().y, 1e-9);
    }

    @Test
    public void typeSpinnerSwitchesSignsOfFocalLength() {
        start();
        click(R.id.lens_b);
        lens l = (lens) RayOpticsMainActivity.setup.getSelected();
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
        assertEquals("Convex Lens", spinner.getSelectedItem());
        // Lens items: 0 convex and 1 concave, so choosing 1 makes lf -50. The selection listener
        // runs from the main looper, so the looper is idled before reading.
        spinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(-50, l.lf, 1e-9);

        click(R.id.mirror_b);
        mirror m = (mirror) RayOpticsMainActivity.setup.getSelected();
        // A new mirror starts as concave; item 0 gives +50, 2, plane, gives 0, and 1 returns to
        // -50.
        assertEquals("Concave Mirror", spinner.getSelectedItem());
        spinner.setSelection(0);
        ShadowLooper.idleMainLooper();
        assertEquals(50, m.mf, 1e-9);
        spinner.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals(0, m.mf, 1e-9);
        spinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(-50, m.mf, 1e-9);
    }

    @Test
    public void deleteRemovesSelectedAndClearEmptiesSetup() {
        start();
        click(R.id.lens_b);
        click(R.id.object_b);
        // Delete removes the selected element, here the object added last, leaving the lens and
        // hiding the panel.
        click(R.id.delete);
        assertNull(RayOpticsMainActivity.setup.getObject());
        assertEquals(1, RayOpticsMainActivity.setup.count());
        assertEquals(View.GONE, activity.findViewById(R.id.text_panel_elements).getVisibility());

        // The Clear menu item empties the whole setup.
        shadowOf(activity).clickMenuItem(R.id.clear);
        assertEquals(0, RayOpticsMainActivity.setup.count());
    }

    @Test
    public void screenshotSavesJpegUnderExternalStorage() {
        start();
        // The shot is a non-empty .jpg in RayOptics_screenshot under external storage, and the
        // toast names its full path.
        shadowOf(activity).clickMenuItem(R.id.screenshot);
        File[] shots = new File(Environment.getExternalStorageDirectory(), "RayOptics_screenshot").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".jpg"));
        assertTrue(shots[0].length() > 0);
        assertEquals("Screenshot " + shots[0].getPath() + " saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeBuildMenusShowUpgradeDialog() {
        // In the free build the preferences item shows an upgrade dialog; its negative button
        // closes it without starting anything.
        start();
        shadowOf(activity).clickMenuItem(R.id.prefrences);
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(upgrade.isShowing());
        upgrade.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(upgrade.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).clickMenuItem(R.id.app_sol_b);
        upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens the store page of the paid build and finishes the activity.
        upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://market.android.com/details?id=com.bellanix.rayoptics.pro", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void solutionBehindPurchaseCheckNeedsCompleteSetup() throws Exception {
        start();
        // openSolution is private, so it is reached by reflection.
        Method openSolution = RayOpticsMainActivity.class.getDeclaredMethod("openSolution");
        openSolution.setAccessible(true);
        click(R.id.object_b);
        openSolution.invoke(activity);
        // With only an object, the setup is incomplete, so a toast is shown and no screen opens.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Setup Incomplete"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(R.id.lens_b);
        click(R.id.object_b);
        openSolution.invoke(activity);
        // Once a lens is in place, SolutionActivity is started.
        assertEquals(SolutionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // After Clear, nothing starts.
        shadowOf(activity).clickMenuItem(R.id.clear);
        openSolution.invoke(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Each element's kind and values, in x order. */
    private static String describe(OpticsEngine setup) {
        // Sorts the setup's element list in place, so the order is stable for comparison; each
        // line then holds the type, the pole and the kind's own values.
        setup.sortElements();
        StringBuilder text = new StringBuilder();
        for (element e : setup.elements) {
            text.append(e.getType()).append(' ').append(e.getPole());
            if (e instanceof lens) text.append(" f ").append(((lens) e).lf);
            if (e instanceof mirror) text.append(" f ").append(((mirror) e).mf);
            if (e instanceof slab) text.append(" n ").append(((slab) e).srf).append(" t ").append(((slab) e).st);
            if (e instanceof Object) text.append(" top ").append(((Object) e).getTop());
            text.append('\n');
        }
        return text.toString();
    }

    @Test
    public void setupComesBackAfterFinishAndAfterSavedState() {
        // Builds a four-element setup with an object height of 33 and records both its description
        // and the number of ray points.
        start();
        click(R.id.slab_b);
        click(R.id.mirror_b);
        click(R.id.lens_b);
        click(R.id.object_b);
        enter(field(R.id.obj_height), "33");
        String saved = describe(RayOpticsMainActivity.setup);
        int rayPoints = RayOpticsMainActivity.setup.topPoints.length;
        activity.finish();

        // After finish, a fresh start brings back the same elements, marks the object placed and
        // recomputes the same number of ray points.
        start();
        assertEquals(saved, describe(RayOpticsMainActivity.setup));
        assertTrue(activity.objectPlaced);
        assertEquals(rayPoints, RayOpticsMainActivity.setup.topPoints.length);

        ActivityController<RayOpticsMainActivity> controller =
                Robolectric.buildActivity(RayOpticsMainActivity.class).setup();
        // The change is made after the first activity's setup, so only the saved Bundle, not a
        // reload, can carry height 20 to the activity built from it.
        RayOpticsMainActivity.setup.getObject().getTop().y = 20;
        saved = describe(RayOpticsMainActivity.setup);
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        Robolectric.buildActivity(RayOpticsMainActivity.class).setup(state);
        assertEquals(saved, describe(RayOpticsMainActivity.setup));
    }

    @Test
    public void ratingDialogFromSeventhStartAfterThreeDays() {
        // Advert off, so any dialog seen here is the rating one. The dialog needs at least 7
        // launches and 3 days: count 10 at 2 days gives none, and count 5 at 3 days only becomes
        // 6.
        SharedPreferences rater = RuntimeEnvironment.getApplication()
                .getSharedPreferences("apprater", 0);
        PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).edit().putBoolean("isFirstTimeAdv", false).commit();
        long day = 24 * 60 * 60 * 1000L;
        rater.edit().putLong("launch_count", 10).putLong("date_firstlaunch", System.currentTimeMillis() - 2 * day).commit();
        start();
        assertNull(ShadowDialog.getLatestDialog());
        rater.edit().putLong("launch_count", 5).putLong("date_firstlaunch", System.currentTimeMillis() - 3 * day).commit();
        start();
        assertNull(ShadowDialog.getLatestDialog());

        // With no app for the store link, Rate still closes the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        start();
        Dialog noStore = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) noStore.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        assertFalse(noStore.isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        String[] choices = {"Rate Ray Optics", "Remind me later", "No, thanks"};
        // Child 0 of the dialog's layout is not a choice; buttons 1 to 3 are Rate, Remind me later
        // and No, thanks, and only Rate starts the store intent. These starts take the count to
        // 10.
        for (int choice = 1; choice <= 3; choice++) {
            start();
            Dialog rate = ShadowDialog.getLatestDialog();
            ViewGroup content = (ViewGroup) rate.findViewById(android.R.id.content);
            Button button = (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(choice);
            assertEquals(choices[choice - 1], button.getText());
            button.performClick();
            assertFalse(rate.isShowing());
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(choice == 1, store != null && "market://details?id=com.bellanix.rayoptics".equals(store.getDataString()));
        }
        // "No, thanks" sets dontshowagain, after which a start shows no dialog and leaves
        // launch_count at 10.
        assertTrue(rater.getBoolean("dontshowagain", false));
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(10, rater.getLong("launch_count", 0));
    }

    @Test
    public void refusedLicenceTellsUserAndCloses() {
        start();
        // The test expects the licence to be refused here, which shows a toast and finishes the
        // activity.
        activity.checkLicense();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("License refused"));
        assertTrue(activity.isFinishing());
    }
}
