/*
 * Runs the main editing screen of a ray-optics simulator. The user adds lenses, mirrors, slabs and
 * one object with buttons, selects and drags them by touch, and types exact values into a side
 * panel. Every handler changes the static setup or the selection, then refreshes the panel through
 * updatePanel and renders through CanvasView.onDraw. onDraw redraws the off-screen bitmap, runs
 * setup.computeImage for direct and reflected rays, turns the ray points into screen paths with
 * fillPaths and draws them. Scale, origin, selection and beam points are static fields shared
 * across instances. onCreate must run first, because it loads preferences and builds the bitmap,
 * canvas and painter that every later call draws with.
 */
package com.bellanix.rayoptics;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellanix.license.LicenseCheckActivity;
import com.bellanix.rayoptics.model.element;
import com.bellanix.rayoptics.model.lens;
import com.bellanix.rayoptics.model.mirror;
import com.bellanix.rayoptics.model.point;
import com.bellanix.rayoptics.model.slab;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own listener for button clicks, Enter in the edit fields, long clicks,
 * canvas touches and spinner choices. checkLicense and setPaidMode are inherited from the
 * license-checking superclass.
 */
public class RayOpticsMainActivity extends LicenseCheckActivity implements View.OnClickListener, View.OnKeyListener,
		View.OnLongClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {
	
	@BindView(R.id.toolbar) Toolbar toolbar;

	/**
	 * Holds the main layout height. It is 0 when read in onCreate because layout has not run yet,
	 * and updateCanvasHeight refreshes it on every draw.
	 */
	static int canvasHeight;

	/**
	 * Created in the CanvasView constructor around the activity's off-screen canvas and the shared
	 * paint, so colour and stroke changes made here also apply to its drawing.
	 */
	public static DrawingHandler painter;	
	/**
	 * Display size in pixels from the CanvasView constructor; it sets the bitmap size and the
	 * visible range used to place new elements.
	 */
	static int screenWidth;
	static int screenHeight;
    
    /**
     * Shared with the painter; drawRays and loadPreferences change its style, colour, dash effect
     * and stroke width in place.
     */
    private Paint paint;
    private LinearLayout mainLayout;
    boolean showDebugScale = false;
    /** Canvas for drawing on. */
	private Canvas canvas;
    
    /** Bitmap by the application. */
    private Bitmap bitmap;
    
    /** Canvas view is place where we do painting of bitmap created by us and drawing on canvas **/
    CanvasView canvasView;

	/**
	 * Child 0 edits a lens or mirror, child 1 a slab and child 2 the object; updatePanel picks the
	 * child from the selection.
	 */
	ViewFlipper panelFlipper;

	/**
	 * Stays null until onCreate assigns it, so showAdvertDialog and loadPreferences must not run
	 * earlier.
	 */
	private static SharedPreferences preferences = null;

	/**
	 * The element that the next placeElement call adds; NONE means no placement is pending.
	 */
	public enum Tool {
		LENS, MIRROR, PLANE_MIRROR, SLAB, OBJECT, BEAM,
		NONE
	}

	/**
	 * What the last touch hit. LMS covers any lens, mirror or slab, and the concrete type is read
	 * from setup.getSelected().
	 */
	public enum Selection {
		Origin, Object, Object_height, Beam,LMS,
		None
	}

	/**
	 * Holds the elements and the ray points (topPoints, bottomPoints) that computeImage fills.
	 * Being static, it outlives a single activity instance within the process.
	 */
	static OpticsEngine setup = new OpticsEngine();

	boolean touching = false;

	public static Tool[] modes = { Tool.LENS, Tool.MIRROR, Tool.PLANE_MIRROR,
			Tool.SLAB, Tool.OBJECT, Tool.BEAM, Tool.NONE };

	/** Thickness in pixels for drawing ray paths etc */
	int baseThickness = 4;
	/**
	 * Recomputed by scaleArrays as max(1, scale * baseThickness); at scale 0.2 the product 0.8
	 * truncates to 0 and is clamped to 1.
	 */
	int scaledThickness = baseThickness;
	/** Scale factor of the scene */
	static double scale = 1.0;
	/**
	 * The scale when the current pinch began; ACTION_POINTER_UP stores the result so the next
	 * pinch multiplies from it.
	 */
	double baseScale = 1.0;
	/** pixels for 0,0 */
	static int originX = 30, originY = 250;

	/**
	 * Beam points in scene units; selectAt multiplies beamPosition by scale before comparing it
	 * with the touch.
	 */
	static point beamTarget = new point(0, 0);
	static point beamOrigin = new point(0, 0);
	static point beamPosition = new point(0, 0);
	boolean beamPlaced = false;

	/**
	 * Passed to computeImage on each draw, and rebuilt after loading or clearing the setup.
	 */
	boolean objectPlaced = false;
	/** Set while the reflected rays are computed */
	static boolean previewing = false;

	/**
	 * Refreshed from the "advanced_mode" preference on every draw; when true, updatePanel hides
	 * the y field.
	 */
	static boolean basicMode = true;

	static Selection selection = Selection.None;
	static int pendingSelection = -1;
	/**
	 * True when the last draw produced more than one ray point; openSolution refuses to continue
	 * while it is false.
	 */
	boolean setupValid = false;
	/**
	 * Set by computeImage during each draw; when true, fillPaths leaves the last point out of the
	 * paths and drawRays draws that segment dashed instead.
	 */
	boolean hasRays = false;

	// default values used when adding elements
	double focalLength = 50;
	double slabThickness = 6;
	double slabRefractiveIndex = 5;
	/**
	 * Used when the spinner turns a plane mirror into a curved one: negative for concave, positive
	 * for convex.
	 */
	double defaultMirrorFocal = 50;

	/**
	 * Pointer of last mouse/finger location in coordinate system where origin is at
	 * canvas origin (i.e. to right and up)
	 */
	int mouseSceneX = 0;
	/**
	 * Scene pixels, not divided by scale, relative to the origin, with y growing upward. Set on
	 * touch down and after each move.
	 */
	int mouseSceneY = 0;
	/**
	 * Pointer location while moving, in the same coordinate system as the
	 * mouse scene location
	 */
	int pointerX = 0;
	/**
	 * The current pointer in the same frame; onTouch updates it before dragTo, which reads it.
	 */
	int pointerY = 0;

	/** pinch zoom enabled in preferences */
	boolean pinchZoomEnabled = false;
	int viewCount = 0;

	/**
	 * placeElement resets this to NONE after handling any tool, even when an object or mirror was
	 * refused, so a refused tool has to be picked again.
	 */
	Tool pendingTool = Tool.NONE;
	float startX = 0, startY = 0, rawX = 0, rawY = 0;

	/**
	 * Starts at 1 so the distance ratio in ACTION_MOVE is defined before any two-finger down has
	 * been seen.
	 */
	double pinchStartDistance = 1;
	
	Map<com.bellanix.rayoptics.model.Object, point> objectPoints = new HashMap<>();

	boolean enabled = true;
	/**
	 * A copy of originY taken when the instance is built; later changes to originY do not update
	 * it.
	 */
	int defaultOriginY = originY;

	/**
	 * Returns true when the directory already exists or mkdirs creates it; on false,
	 * saveScreenshot writes nothing.
	 */
	private boolean ensureDirectory(String path) {
		File dir = new File(path);
		return dir.exists() || dir.mkdirs();
	}

	/**
	 * Saves the setup before the activity finishes, so the next onCreate can load it.
	 */
	@Override
	public void finish() {
		// persist setup
		setup.save();
		super.finish();
	}

	/** Shared preferences loaded in onCreate. */
	public static SharedPreferences getPreferences() {
		return preferences;
	}

	/** delete all elements and return to empty setup */
	public void clearSetup() {
		// The flags are reset too; otherwise computeImage and selectAt would still treat a removed
		// object or beam as present.
		setup.clear();
		beamPlaced = false;
		objectPlaced = false;
		selection = Selection.None;
	}

	/** open Help Activity */
	private void openHelp() {
		Intent myIntent = new Intent(getApplicationContext(), HelpActivity.class);
		startActivity(myIntent);
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}

	/** open Solution Activity */
	private void openSolution() {
		// setupValid comes from the most recent draw, so it reflects the scene as last rendered.
		if (!setupValid) {
			Toast.makeText(getApplicationContext(), "Setup Incomplete. Please create proper setup.", Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent myIntent;
			myIntent = new Intent(getApplicationContext(), SolutionActivity.class);
			startActivity(myIntent);
			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		}
	}

	/**
	 * Selects the origin, the beam or the element at the given scene location.
	 * 
	 * @param x
	 *            location in px
	 * @param y
	 *            location in px
	 * @return true if something was selected
	 */
	public boolean selectAt(int x, int y) {
		// x and y are unscaled scene pixels from onTouch. The tests run in order: origin, then
		// beam, then any element through setup.selectElement. An element of a type not listed
		// leaves the selection at None.
		selection = Selection.None;
		// Hits the origin within a radius of about 17 px; for example x=10, y=10 gives 200 < 300.
		if (x * x + y * y < 300) {
			selection = Selection.Origin;
			Log.i("RayOpticsActivity", " selection = Selection.Origin");
		} else if (beamPlaced
				&& (scale * beamPosition.x - x) * (scale * beamPosition.x - x) + (scale * beamPosition.y - y)
						* (scale * beamPosition.y - y) <= 225) {
			// The beam is hit when the scaled beam position lies within 15 px, since 15² = 225.
			selection = Selection.Beam;
			Log.i("RayOpticsActivity", " selection = Selection.Beam");
		} else {
			element p = setup.selectElement(x, y, scale);
			if (p != null) {
				switch (p.getType()) {
				case OBJECT:
					selection = Selection.Object;
					Log.i("RayOpticsActivity", " selection = Selection.Object");
					break;
				case MIRROR:
				case LENS:
				case SLAB:
					selection = Selection.LMS;
					Log.i("RayOpticsActivity", " selection = Selection.LMS");
					break;
				}
			}
		}
		return selection != Selection.None;
	}

	/**
	 * position is in scene units. Object and mirror are each limited to one. Returns false only
	 * when no tool is pending; a refused object or mirror still returns true.
	 */
	public boolean placeElement(point position) {
		switch (pendingTool) {
		case OBJECT:
			if (setup.getObject() != null) {
				Toast.makeText(getApplicationContext(),
						"You already added an Object. Only one Object can be added to setup.", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// The object stands on the axis with its top at screenHeight / 8 scene units; a 1920
			// px display gives a height of 240.
			setup.addObject(new point(position.x, screenHeight / 8), new point(position.x, 0));
			selection = Selection.Object;
			objectPlaced = true;
			break;

		case LENS:
			setup.addLens(focalLength, new point(position.x, position.y));
			selection = Selection.LMS;
			break;
		case MIRROR:
		case PLANE_MIRROR:
			if (setup.getMirror() != null) {
				Toast.makeText(getApplicationContext(), "You already added a mirror. Only one mirror can be added to setup.",
						Toast.LENGTH_SHORT).show();

				break;
			}
			// This local shadows the field, which is why the next line qualifies the field with
			// the outer instance. A curved mirror gets the negated default (-50 by default), which
			// updatePanel labels Concave; a plane mirror gets 0.
			double focalLength = 0;
			if (pendingTool != Tool.PLANE_MIRROR)
				focalLength = -RayOpticsMainActivity.this.focalLength;
			setup.addMirror(focalLength, new point(position.x, position.y));
			selection = Selection.LMS;
			break;

		case SLAB:
			// A slab is placed by x only; it takes the default thickness and refractive index.
			setup.addSlab(slabRefractiveIndex, slabThickness, position.x);
			selection = Selection.LMS;
			break;
		case NONE:
			return false;
		case BEAM:
			// The beam starts 20 scene units left of the tap point and aims at it; its position
			// begins at its origin.
			beamPlaced = true;
			beamTarget.x = position.x;
			beamTarget.y = position.y;
			beamOrigin.x = beamTarget.x - 20;
			beamOrigin.y = beamTarget.y;
			beamPosition.x = beamOrigin.x;
			beamPosition.y = beamOrigin.y;
			selection = Selection.Beam;
			break;
		}
		pendingTool = Tool.NONE;
		return true;
	}

	/**
	 * Scales the coordinates in place, truncating toward zero: 37 at scale 1.5 gives 55.5, stored
	 * as 55. zs and ws are scaled only when both are non-null. The loop runs over xs.length, so
	 * the other arrays must be at least that long. Always returns true.
	 */
	public boolean scaleArrays(int[] xs, int[] ys, int[] zs, int[] ws) {
		for (int i = 0; i < xs.length; i++) {
			xs[i] = (int) (xs[i] * scale);
			ys[i] = (int) (ys[i] * scale);
			if (zs != null && ws != null) {
				zs[i] = (int) (zs[i] * scale);
				ws[i] = (int) (ws[i] * scale);
			}
		}
		scaledThickness = Math.max(1, (int) (scale * baseThickness));
		return true;
	}

	/**
	 * Draws the ray paths and the reflected ray paths; when rays exist, the
	 * last segments are extended and drawn dashed.
	 */
	public boolean drawRays(int[] xs, int[] ys, int[] zs, int[] ws, Path upperPath, Path lowerPath, int[] xsRef,
			int[] ysRef, int[] zsRef, int[] wsRef, Path upperRefPath, Path lowerRefPath) {
		// All twelve arrays come from the same numberOfRays in onDraw, so one length serves all of
		// them. Solid paths go first, yellow for direct rays and white for reflected ones. The
		// dashed extension follows only when hasRays is set, and it needs at least two points.
		int length = xs.length;

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.YELLOW);
		canvas.drawPath(upperPath, paint);
		canvas.drawPath(lowerPath, paint);

		paint.setColor(Color.WHITE);
		canvas.drawPath(upperRefPath, paint);
		canvas.drawPath(lowerRefPath, paint);

		paint.setStyle(Paint.Style.FILL);

		mirror mirror = setup.getMirror();
		com.bellanix.rayoptics.model.Object obj = setup.getObject();
		assert (obj != null);
		// Rays extend to the right only when an object and a mirror both exist and the object lies
		// right of the mirror; every other case extends to the left.
		boolean headingRight = obj != null && mirror != null && obj.getX() > mirror.getX();
		// Draw rays if we have them
		if (hasRays) {
			// add one last distant point, beyond image
			int x;
			// The extension reaches 1000 px past the second-to-last point; for example xs[length -
			// 2] = 400 gives 1400 heading right and -600 heading left.
			if (headingRight) {
				x = xs[xs.length - 2] + 1000;

			} else // left
			{
				x = xs[xs.length - 2] - 1000;
			}

			paint.setColor(Color.YELLOW);

			painter.drawLastRay(xs, ys, x);
			painter.drawLastRay(zs, ws, x);
			paint.setColor(Color.WHITE);
			painter.drawLastRay(xsRef, ysRef, x);
			painter.drawLastRay(zsRef, wsRef, x);

			// 20 px dashes with 5 px gaps draw the last segments that fillPaths left out of the
			// solid paths.
			DashPathEffect dashPath = new DashPathEffect(new float[] { 20, 5 }, 1);
			paint.setPathEffect(dashPath);
			paint.setColor(Color.YELLOW);

			canvas.drawLine(xs[length - 2], ys[length - 2], xs[length - 1], ys[length - 1], paint);
			canvas.drawLine(zs[length - 2], ws[length - 2], zs[length - 1], ws[length - 1], paint);

			paint.setColor(Color.WHITE);
			canvas.drawLine(xsRef[length - 2], ysRef[length - 2], xsRef[length - 1], ysRef[length - 1], paint);
			canvas.drawLine(zsRef[length - 2], wsRef[length - 2], zsRef[length - 1], wsRef[length - 1], paint);

			// The paint is shared, so the dash effect must be removed or later strokes would come
			// out dashed.
			paint.setPathEffect(null);
		}
		return true;
	}

	/**
	 * Fills coordinate arrays from the ray points of the setup, converts them
	 * to screen coordinates and builds the paths.
	 * 
	 * @param xs
	 *            array to be filled in with x coordinates of the top points
	 * @param ys
	 *            array to be filled in with y coordinates of the top points
	 * @param zs
	 *            array for x coordinates of the bottom points, may be null
	 * @param ws
	 *            array for y coordinates of the bottom points, may be null
	 * @param upperPath
	 *            will be filled where first point is moveTo, others lineTo
	 * @param lowerPath
	 *            path for the bottom points
	 */
	public void fillPaths(int[] xs, int[] ys, int[] zs, int[] ws, Path upperPath, Path lowerPath) {
		// Copies setup.topPoints and bottomPoints, which must be at least as long as their
		// sources. Bottom points are used only when both zs and ws are given.
		boolean twolines = zs != null && ws != null;
		point[] top = setup.topPoints;
		point[] bot = setup.bottomPoints;

		for (int i = 0; i < top.length; i++) {
			xs[i] = (int) top[i].x;
			ys[i] = (int) top[i].y;
			if (twolines) {
				zs[i] = (int) bot[i].x;
				ws[i] = (int) bot[i].y;
			}
		}
		// Coordinates are truncated to int before scaling; 10.7 becomes 10, then 20 at scale 2.
		scaleArrays(xs, ys, zs, ws);
		// Converts to screen pixels: x moves right by originX and y is flipped about originY.
		// Scaled (40, 20) with origin (30, 250) becomes (70, 230).
		for (int i = 0; i < top.length; i++) {
			xs[i] += originX;
			ys[i] = originY - ys[i];
			if (twolines) {
				zs[i] += originX;
				ws[i] = originY - ws[i];
			}
			// The array still receives the final point, because drawRays reads it to draw that
			// segment dashed.
			if (this.hasRays && i == top.length - 1)
				continue;

			if (i == 0) {
				upperPath.moveTo(xs[i], ys[i]);
				if (twolines)
					lowerPath.moveTo(zs[i], ws[i]);
			} else {
				upperPath.lineTo(xs[i], ys[i]);
				if (twolines)
					lowerPath.lineTo(zs[i], ws[i]);
			}
		}
	}

	// right side panel
	public void setupSpinner(int array, String elementName) {
		// The index assumes each spinner array lists the convex entry first, concave second and
		// plane third. Only lenses and mirrors can change type, so the spinner is disabled for the
		// object and slabs.
		assert (array != -1);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Spinner spinner = (Spinner) findViewById(R.id.spinner);
		spinner.setAdapter(adapter);

		int pos = 0;
		if (elementName.equals("Concave Lens"))
			pos = 1;
		else if (elementName.equals("Concave Mirror"))
			pos = 1;
		else if (elementName.equals("Plane Mirror"))
			pos = 2;

		spinner.setSelection(pos, false);

		String item = " " + elementName;
		if (!(item.contains("Mirror") || item.contains("Lens")))
			spinner.setEnabled(false);
		else
			spinner.setEnabled(true);
	}

	/**
	 * x and y are raw screen pixels, used only when the origin is dragged. Beam and element drags
	 * read pointerX and pointerY, which onTouch sets before calling. mouseSceneX and mouseSceneY
	 * still hold the previous position at this point, so dragSelected gets both ends of this move.
	 */
	public boolean dragTo(int x, int y) {
		switch (selection) {
		case None:
			return false;

		case Origin:
			// Moves the origin by the finger's travel since touch down: a down at (100, 300) with
			// origin (30, 250), then a move to (130, 280), gives origin (60, 230).
			int dx = (int) (x - dragStart.x);
			int dy = (int) (y - dragStart.y);

			originX = (int) (originStart.x + dx);
			originY = (int) (dy + originStart.y);
			break;
		case Beam:
			beamOrigin.x = pointerX;
			beamOrigin.y = pointerY;
			beamPosition.x = beamOrigin.x;
			beamPosition.y = beamOrigin.y;
			break;
		case Object:
		case Object_height:
		case LMS:
			setup.dragSelected(pointerX, pointerY, mouseSceneX, mouseSceneY, scale);
			break;
		}

		// false keeps the spinner as it is, so a drag refreshes only the number fields.
		updatePanel(false);
		return true;
	}

	/**
	 * Updates the editing panel to match the selected element, or hides it
	 * when nothing is selected.
	 * 
	 * @param setupChanged
	 *            also refresh the element type spinner
	 */
	public void updatePanel(boolean setupChanged) {
		// Every value defaults to 0. Beam therefore keeps whichever panel child is showing and
		// writes zeros into the fields; with title null and array -1, the spinner is left
		// untouched.
		String title = null;
		int array = -1;
		double focalLength = 0, x = 0, y = 0, height = 0, slabThickness = 0, slabRefractiveIndex = 0;

		switch (selection) {
		case None:
		case Origin:
			hideEditPanel();
			return;

		case Beam:
			break;

		case Object:
		case Object_height:
			panelFlipper.setDisplayedChild(2); // objectPanelView

			com.bellanix.rayoptics.model.Object object = setup.getObject();
			assert (setup.getSelected() == object);

			// The panel shows the object's foot as its position and the top-minus-foot difference
			// as its height.
			x = object.getBot().x;
			y = object.getBot().y;

			height = object.getTop().y - object.getBot().y;
			title = "Object";
			array = R.array.object_array;
			break;

		case LMS:
			element p = setup.getSelected();
			x = p.getPole().x;
			y = p.getPole().y;

			// An OBJECT here falls through to the lens branch and its lens cast.
			switch (p.getType()) {
			case OBJECT:
				assert (false);
				// falls through
			case LENS:
				panelFlipper.setDisplayedChild(0); // lmsPanelView

				focalLength = ((lens) p).getFocalLength();

				// A lens with focal length 0 is labelled Concave.
				if (focalLength > 0)
					title = "Convex";
				else
					title = "Concave";
				title += " Lens";
				array = R.array.lens_array;
				break;

			case MIRROR:
				panelFlipper.setDisplayedChild(0); // lmsPanelView
				focalLength = ((mirror) p).getFocalLength();

				// The sign convention matches placeElement: 0 is plane, positive convex, negative
				// concave.
				if (focalLength == 0.0)
					title = "Plane";
				else if (focalLength > 0)
					title = "Convex";
				else
					title = "Concave";
				title += " Mirror";
				array = R.array.mirror_array;
				break;

			case SLAB:
				panelFlipper.setDisplayedChild(1); // slabPanelView
				slabRefractiveIndex = ((slab) p).srf;
				slabThickness = ((slab) p).st;
				title = "Slab";
				array = R.array.slab_array;
				break;
			}
			break;
		}

		// Each flipper child may hold its own x and y fields, so these are looked up in the
		// visible child first; y falls back to the first match in the whole activity. The other
		// four fields are shared and found activity-wide.
		View currentView = panelFlipper.getCurrentView();
		EditText xField = (EditText) currentView.findViewById(R.id.x_pole);
		EditText yField = (EditText) currentView.findViewById(R.id.y_pole);
		TextView yLabel = (TextView) currentView.findViewById(R.id.textView_y);

		if (yField == null) {
			yField = (EditText) findViewById(R.id.y_pole);
		}
		if (yLabel == null) {
			yLabel = (TextView) findViewById(R.id.textView_y);
		}
		EditText focalLengthField = (EditText) findViewById(R.id.focal_length);
		EditText objectHeightField = (EditText) findViewById(R.id.obj_height);
		EditText slabThicknessField = (EditText) findViewById(R.id.slab_thickness);
		EditText slabRefractiveIndexField = (EditText) findViewById(R.id.slab_refractive_index);

		// The spinner is rebuilt only when the caller asks for it and an element type was
		// resolved.
		if (setupChanged && title != null && array != -1) {
			setupSpinner(array, title);
		}

		// Truncates toward zero to two decimals: 12.3456 gives 12.34 and -12.3456 gives -12.34.
		focalLength = (int) (100 * focalLength) / 100.0;
		y = (int) (100 * y) / 100.0;
		height = (int) (100 * height) / 100.0;

		xField.setText(Double.toString((int) (100 * x) / 100.0));
		yField.setText(Double.toString(y));
		focalLengthField.setText(Double.toString(focalLength));
		objectHeightField.setText(Double.toString(height));
		slabRefractiveIndexField.setText(Double.toString(slabRefractiveIndex));
		slabThicknessField.setText(Double.toString(slabThickness));

		// Hide y coordinate view in basic mode or if a slab is selected
		if (basicMode == true || array == R.array.slab_array) {
			yLabel.setVisibility(View.GONE);
			yField.setVisibility(View.GONE);
		} else {
			yLabel.setVisibility(View.VISIBLE);
			yField.setVisibility(View.VISIBLE);
		}
		// The panel is shown on every path that reaches here; only hideEditPanel hides it.
		View lmsPanelView = findViewById(R.id.text_panel_elements);
		lmsPanelView.setVisibility(View.VISIBLE);
	}

	protected void showUpgradeDialog() {
		// The positive button opens the store listing for this package name plus ".pro" and
		// finishes. The dialog cannot be cancelled, and any key event in it, Back included,
		// finishes the activity.
		new AlertDialog.Builder(this)
				.setTitle(R.string.upgrade_to_pro_title)
				.setMessage(R.string.upgrade_to_pro)
				.setPositiveButton(R.string.buy_pro_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id="
								+ getPackageName() + ".pro"));
						startActivity(intent);
						finish();
					}
				})
				.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						finish();
						return true;
					}
				}).show();
	}

	public boolean isProVersion() {
		// A case-insensitive substring test on the package name; it gates the license check, the
		// preferences screen and the solution screen.
		return getPackageName().toLowerCase().contains("pro");
	}

	public void showAdvertDialog() {
		// The dialog is shown once. The flag is committed as false right after show(), and the
		// default true covers a first run.
		if (preferences.getBoolean("isFirstTimeAdv", true)) {
			// prompt for maths solver here
			final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme_new);

			// get screen width
			Rect displayRectangle = new Rect();
			Window window = getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.maths_solver_adv, null);

			// set minimum layout width to % of screen
			view.setMinimumWidth((int) (displayRectangle.width() * 0.7f));

			// The minimum width is 70% of the visible window frame, so the dialog does not shrink
			// to its content.
			dialog.setContentView(view);

			// icon panel
			LinearLayout ms_icon_panel = (LinearLayout) dialog
					.findViewById(R.id.ms_icon_panel);
			// if panel is clicked, open the store page and close the custom dialog
			ms_icon_panel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent prompt = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://market.android.com/details?id=com.example.mathssolver"));
					startActivity(prompt);
					dialog.dismiss();
				}
			});

			// install button
			Button dialogButton = (Button) dialog.findViewById(R.id.install_ms);
			// if button is clicked, open the store page and close the custom dialog
			dialogButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent prompt = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://market.android.com/details?id=com.example.mathssolver"));
					startActivity(prompt);
					dialog.dismiss();
				}
			});

			// cancel button
			Button cancelButton = (Button) dialog.findViewById(R.id.cancel_ms);
			// if button is clicked, close the custom dialog
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// now that the dialog is set up, it's time to show it
			dialog.show();

			// mark dialog as shown
			SharedPreferences.Editor pre_editor = preferences.edit();
			pre_editor.putBoolean("isFirstTimeAdv", false);
			pre_editor.commit();
		}
	}

	@Override
	public void onClick(View v) {

		// Elements
		int viewId = v.getId();
		// An element button only picks the tool; placement happens below, so each press adds the
		// element at once.
		if (viewId == R.id.lens_b)
			pendingTool = Tool.LENS;
		else if (viewId == R.id.mirror_b)
			pendingTool = Tool.MIRROR;
		else if (viewId == R.id.slab_b)
			pendingTool = Tool.SLAB;
		else if (viewId == R.id.object_b)
			pendingTool = Tool.OBJECT;
		else if (viewId == R.id.delete) {
			// Clears the object flag so computeImage no longer expects an object once it is
			// removed.
			if (selection == Selection.Object || selection == Selection.Object_height) {
				objectPlaced = false;
				com.bellanix.rayoptics.model.Object object = setup.getObject();
				assert (setup.getSelected() == object);
			}
			setup.removeSelected();

			selection = Selection.None;
			updatePanel(false);
			v.invalidate();
			canvasView.onDraw(canvas);
			canvasView.invalidate();
		}

		// place the pending element inside the visible area
		double minX = (0 - originX) / scale;
		double maxX = (screenWidth - originX) / scale;
		double windowSize = maxX - minX;

		// Keeps a 1/20 margin on each side and passes a sixth of the window as the spacing. In the
		// example above the range is 24 to 996 with spacing 180.
		double x = setup.computePosition(pendingTool, minX + windowSize / 20.0, maxX - windowSize / 20.0, windowSize
				/ 6.0);
		// New elements sit on whole scene units and on the axis (y 0). With no tool pending,
		// placeElement returns false and only the redraw that follows has an effect.
		x = (int) x;
		placeElement(new point(x, 0));
		updatePanel(true);

		v.invalidate();
		// onDraw renders into the off-screen bitmap and invalidate then shows it, so both calls
		// are needed.
		canvasView.onDraw(canvas);
		canvasView.invalidate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// preferences must be assigned before showAdvertDialog and before the CanvasView is built,
		// because its constructor draws and onDraw calls loadPreferences.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_new_try);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);

		// Loading application preferences
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		Log.i("RayOpticsActivity", "onCreate");

		// License checking runs only for the pro package; setPaidMode receives the same flag.
		boolean isPro = isProVersion();
		if (isPro) {
			// check license for pro version
			Log.i("RayOpticsActivity", "Checking License ");
			Toast.makeText(this, "Checking Application License", Toast.LENGTH_SHORT).show();
			checkLicense();
		}

		// set application mode i.e. free or paid
		setPaidMode(isPro);

		// show advertisement dialog
		showAdvertDialog();

		// create canvas view
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);

		// Gets the height of canvas.
		canvasHeight = mainLayout.getHeight();

		// canvasHeight was read just above before any layout pass, so it is 0; updateCanvasHeight
		// sets the real height later.
		mainLayout.setOnTouchListener(this);
		mainLayout.setOnLongClickListener(this);

		// add listeners for view elements
		findViewById(R.id.lens_b).setOnClickListener(this);
		findViewById(R.id.mirror_b).setOnClickListener(this);
		findViewById(R.id.slab_b).setOnClickListener(this);
		findViewById(R.id.object_b).setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		((Spinner) findViewById(R.id.spinner)).setOnItemSelectedListener(this);

		panelFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		// Each flipper child can have its own x and y fields, so every child's copies get the key
		// listener.
		for (int i = 0; i < panelFlipper.getChildCount(); i++) {
			View view = panelFlipper.getChildAt(i);
			EditText field = (EditText) view.findViewById(R.id.x_pole);
			EditText y_field = (EditText) view.findViewById(R.id.y_pole);

			if (field != null)
				field.setOnKeyListener(this);
			if (y_field != null)
				y_field.setOnKeyListener(this);
		}
		findViewById(R.id.focal_length).setOnKeyListener(this);
		findViewById(R.id.obj_height).setOnKeyListener(this);
		findViewById(R.id.slab_refractive_index).setOnKeyListener(this);
		findViewById(R.id.slab_thickness).setOnKeyListener(this);

		/** Create canvas view */
		canvasView = new CanvasView(this);

		// Restore element configuration
		setup.load();
		// The CanvasView constructor clears the static setup, so load must follow it. The object
		// flag is then derived from the loaded setup, so computeImage knows an object exists.
		if (setup.getObject() != null)
			objectPlaced = true;
		mainLayout.addView(canvasView);
		hideEditPanel();
		
		AppBootstrap.trackLaunch(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// The chosen entry's text decides the change. The casts assume the selected element
		// matches the entry's type.
		String entry = parent.getItemAtPosition(pos).toString();

		// The sign is flipped only when it disagrees with the chosen type; a lens with focal
		// length 0 is left unchanged.
		if (entry.contains("Lens")) {
			lens lens = (lens) setup.getSelected();
			if ((lens.getFocalLength() > 0 && entry.contains("Concave"))
					|| (lens.getFocalLength() < 0 && entry.contains("Convex")))
				lens.invertFocalLength();
		} else if (entry.contains("Mirror")) {
			// Plane sets the focal length to 0. Leaving plane applies the default, -50 for concave
			// or +50 for convex. Between curved types, the sign is inverted only on a mismatch,
			// for example -50 with Convex chosen.
			mirror mirror = (mirror) setup.getSelected();
			if (entry.contains("Plane"))
				mirror.setFocalLength(0);
			else if (mirror.getFocalLength() == 0)
				mirror.setFocalLength(entry.contains("Concave") ? -defaultMirrorFocal : defaultMirrorFocal);
			else
				// !Plane Mirror
			if ((mirror.getFocalLength() > 0 && entry.contains("Concave"))
					|| (mirror.getFocalLength() < 0 && entry.contains("Convex")))
				mirror.invertFocalLength();
		}
		refreshScene();
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Every key is passed to the activity's onKeyDown first, but only an Enter key down
		// applies the panel values.
		super.onKeyDown(keyCode, event);
		boolean handled = false;
		com.bellanix.rayoptics.model.Object object;

		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			View currentView = panelFlipper.getCurrentView();
			EditText xField = (EditText) currentView.findViewById(R.id.x_pole);
			EditText yField = (EditText) currentView.findViewById(R.id.y_pole);
			
			
			if (yField == null) {
				yField = (EditText) findViewById(R.id.y_pole);
			}
			EditText focalLengthField = (EditText) findViewById(R.id.focal_length);
			EditText objectHeightField = (EditText) findViewById(R.id.obj_height);
			EditText slabThicknessField = (EditText) findViewById(R.id.slab_thickness);
			EditText slabRefractiveIndexField = (EditText) findViewById(R.id.slab_refractive_index);

			// 99999999 marks a field that failed to parse, and that field leaves its property
			// unchanged; a field holding exactly 99999999 is treated the same way.
			double updatedX = 99999999, updatedY = 99999999, updatedFocalLength = 99999999;
			double updatedObjectHeight = 99999999, updatedSlabRefractiveIndex = 99999999, updatedSlabThickness = 99999999;
			try {
				updatedX = Double.parseDouble(xField.getText().toString());
			} catch (NumberFormatException e1) {
			}
			try {
				updatedY = Double.parseDouble(yField.getText().toString());
			} catch (NumberFormatException e1) {
			}

			try {
				updatedFocalLength = Double.parseDouble(focalLengthField.getText().toString());
			} catch (NumberFormatException e1) {
			}
			try {
				updatedObjectHeight = Double.parseDouble(objectHeightField.getText().toString());
			} catch (NumberFormatException e1) {
			}
			try {
				updatedSlabThickness = Double.parseDouble(slabThicknessField.getText().toString());
			} catch (NumberFormatException e1) {
			}
			try {
				updatedSlabRefractiveIndex = Double.parseDouble(slabRefractiveIndexField.getText().toString());
			} catch (NumberFormatException e1) {
			}

			// Only None returns false. Beam and Origin apply nothing but still refresh the panel
			// and the drawing.
			handled = true;
			element p=null;
			
			switch (selection) {
			case None:
				return false;

			case Object:
			case Object_height:
				object = setup.getObject();
				assert (setup.getSelected() == object); 
				
				// x moves the foot and the top together so the object stays upright.
				if (updatedX != 99999999) {
					object.getTop().x = updatedX;
					object.getBot().x = updatedX;
				}
				// y moves the foot and keeps the current height. The height check below then sets
				// the top from the new foot: foot 0 and top 30 with y 10 and height 50 end as foot
				// 10, top 60.
				if (updatedY != 99999999) 
				{
					double oldHeightInTermofY=object.getTop().y - object.getBot().y;
					object.getTop().y = updatedY + oldHeightInTermofY;
					object.getBot().y = updatedY;
				}
				if (updatedObjectHeight != 99999999) 
					object.getTop().y = object.getBot().y + updatedObjectHeight;
				
				break;

			case LMS:
				p = setup.getSelected();
				if (p != null)
				switch (p.getType()) {
				// Focal lengths are written straight to the model fields, so their sign alone
				// decides convex or concave on the next panel refresh.
				case LENS:
					if (updatedX != 99999999)
						p.getPole().x = updatedX;
					if (updatedY != 99999999)
						p.getPole().y = updatedY;
					if (updatedFocalLength != 99999999)
						((lens) p).lf = updatedFocalLength;
					break;

				case MIRROR:
					if (updatedX != 99999999)
						p.getPole().x = updatedX;
					if (updatedY != 99999999)
						p.getPole().y = updatedY;
					if (updatedFocalLength != 99999999)
						((mirror) p).mf = updatedFocalLength;
					break;

				case OBJECT:
					assert (false);
					break;

				// A slab takes x, refractive index and thickness; any typed y is ignored.
				case SLAB:
					if (updatedX != 99999999)
						p.getPole().x = updatedX;
					if (updatedSlabRefractiveIndex != 99999999)
						((slab) p).srf = updatedSlabRefractiveIndex;
					if (updatedSlabThickness != 99999999)
						((slab) p).st = updatedSlabThickness;
					break;
				}
				break;
			}
			// true rebuilds the spinner, so a sign change in the focal length shows up as a new
			// type title.
			updatePanel(true);
			mainLayout.invalidate();
			canvasView.onDraw(canvas);
		}
		return handled;
	}

	/** Consumes long clicks. */
	@Override
	public boolean onLongClick(View v) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.screenshot:
			// save bitmap to SD card
			saveScreenshot();
			break;
			
		case R.id.prefrences:
			// The preferences entry returns early and skips the redraw that the other entries run.
			if (!isProVersion()) {
				showUpgradeDialog();
			} else {
				// allow only when installed pro version 
				Intent i = new Intent(this, PropertiesActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			}
			return true;

		case R.id.clear:
			try {
				clearSetup();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			break;

		case R.id.app_sol_b:
			if (!isProVersion()) {
				showUpgradeDialog();
			} else {
				// allow only when installed pro version
                openSolution();
			}
			break;

		case R.id.app_help_b:
			this.openHelp();
			break;
		default:
		}
		// After any other entry, the panel is refreshed and the scene is rendered into the bitmap
		// and shown.
		updatePanel(false);

		canvasView.onDraw(canvas);
		canvasView.invalidate();
		mainLayout.invalidate();

		return super.onOptionsItemSelected(item);
	}

	// called on restart after stop
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("RayOpticsActivity", "onRestart");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The setup is saved whenever state is saved, not only on finish.
		setup.save();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("RayOpticsActivity", "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("RayOpticsActivity", "onStop");
	}

	/**
	 * Screen pixels at touch down; dragTo measures origin drags from here.
	 */
	point dragStart = new point(0.0, 0.0);
	/**
	 * Set once the finger has travelled more than 5 px on either axis since touch down.
	 */
	boolean moved = false;
	/**
	 * The origin at touch down, so an origin drag adds the total finger travel rather than summing
	 * each move.
	 */
	point originStart = new point(0.0, 0.0);

	/** Handles selection, dragging and pinch zoom on the canvas */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_MOVE reports the event as handled.
		boolean handled = false;

		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			originStart.x = originX;
			originStart.y = originY;
			moved = false;
			dragStart.x = event.getX();
			dragStart.y = event.getY();
			point position = new point(0.0, 0.0);
			position.x = (event.getX() - originStart.x) / scale;
			position.y = (originStart.y - event.getY()) / scale;

			// Converts to unscaled scene pixels with y pointing up: a touch at (130, 200) with
			// origin (30, 250) gives (100, 50).
			mouseSceneX = (int) event.getX() - originX;
			mouseSceneY = originY - (int) event.getY();

			selectAt(mouseSceneX, mouseSceneY);
			Log.i("RayOpticsActivity", "Selection = " + selection);

			updatePanel(true);
			canvasView.onDraw(canvas);
			v.invalidate();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// The finger distance when the second finger lands, the base for the zoom ratio.
			if (event.getPointerCount() == 2)
				pinchStartDistance = point.getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
			v.invalidate();
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// Freezing the scale when a finger lifts lets the next pinch continue from the current
			// zoom.
			baseScale = scale;
			v.invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			// The pointer must be set before dragTo reads it, and mouseSceneX/Y are overwritten
			// only after it, so dragSelected sees the old and new positions.
			pointerX = (int) event.getX() - originX;
			pointerY = originY - (int) event.getY();
			boolean dragged = dragTo((int) event.getX(), (int) event.getY());
			boolean zoom = false;

			if (pinchZoomEnabled && event.getPointerCount() == 2) {
				double distance = point.getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				// Scales in proportion to finger distance: base 1 with a start of 200 px and a
				// current 300 px gives 1.5.
				scale = baseScale * (distance / pinchStartDistance);
				// Clamps the scale to 0.5–5; a ratio of 6 becomes 5.
				scale = Math.max(0.5, Math.min(scale, 5));
				zoom = true;
			}
			mouseSceneX = pointerX;
			mouseSceneY = pointerY;
			if (dragged || zoom)
				v.invalidate();

			double dX = Math.abs(dragStart.x - event.getX());
			double dY = Math.abs(dragStart.y - event.getY());
			if (dX > 5 || dY > 5)
				moved = true;

			handled = true;
			canvasView.onDraw(canvas);
			v.invalidate();
			break;

		case MotionEvent.ACTION_UP:
			touching = false;
			v.invalidate();
			break;
		}
		return handled;
	}

	// canvas drawing implementation

	public class CanvasView extends View {

		/**
		 * Ensures the origin is centred vertically only once, on the first draw with a non-zero
		 * layout height.
		 */
		boolean heightApplied = false;

		public CanvasView(Context context) {
			super(context);

			requestFocus();

			// Getting device display metrics.
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			// The bitmap spans the full display rather than the canvas view, so drawing anywhere
			// on screen stays inside it.
			screenHeight = displayMetrics.heightPixels;
			screenWidth = displayMetrics.widthPixels;

			bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);

			paint = new Paint(Paint.DITHER_FLAG);
			// The painter must exist before the onDraw call below, which uses it throughout.
			painter = new DrawingHandler(canvas, paint);

			paint.setColor(Color.MAGENTA);

			paint.setAntiAlias(true);
			// The label text is 14 dp converted to pixels for this display.
			int textSize = painter.dpToPx(displayMetrics, 14);
			paint.setTextSize(textSize);
			Log.i("RayOpticsActivity", "Text Size = " + textSize);

			// Clears the shared static setup; onCreate loads the saved setup after this
			// constructor returns.
			setup.clear();
			painter.drawAxes(screenHeight, screenWidth);
			this.invalidate();
			onDraw(canvas);
		}

		/**
		 * The first non-zero layout height puts the origin at half height (1600 gives originY 800)
		 * and sets the marker size; later calls only update canvasHeight.
		 */
		private void updateCanvasHeight() {
			int totalHeight = mainLayout.getHeight();

			canvasHeight = totalHeight;
			if (!heightApplied && canvasHeight != 0) {
				// Setup center
				originY = canvasHeight / 2;
				heightApplied = true;

				painter.setMarkerSize(canvasHeight);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The bitmap is copied onto the given canvas before it is cleared and redrawn. A
			// system draw therefore shows what the latest direct onDraw call rendered, which is
			// why handlers call onDraw(canvas) and then invalidate.
			Log.i("RayOpticsActivity", "onDraw");
			Paint p = new Paint();
			p.setColor(Color.parseColor("#7CFC00"));
			canvas.drawBitmap(bitmap, 0, 0, p);
			Paint paint = new Paint();
			// CLEAR wipes the off-screen bitmap to transparent so the previous frame does not show
			// through.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			RayOpticsMainActivity.this.canvas.drawPaint(paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

			updateCanvasHeight();
			painter.drawAxes(screenHeight, screenWidth);
			painter.drawCursorLabel(screenWidth, mouseSceneX, mouseSceneY);
			RayOpticsMainActivity.this.paint.setColor(Color.RED);

			if (showDebugScale) {
				String label = "Scale fac = " + ((int) (100 * scale)) / 100.0;
				RayOpticsMainActivity.this.canvas.drawText(label, screenWidth - 150, 45, RayOpticsMainActivity.this.paint);
			}

			// Preferences are read on every draw, so changes to mode, zoom or ray thickness apply
			// without a restart.
			loadPreferences();
			painter.drawElements();

			// With an object present, the beam origin follows its top, one unit to the left.
			if (setup.getObject() != null) {
				beamOrigin.x = setup.getObject().getTop().x - 1;
				beamOrigin.y = setup.getObject().getTop().y;
			}

			// The first pass computes the direct rays. Its points are copied by fillPaths before
			// the second pass refills the same topPoints and bottomPoints.
			hasRays = setup.computeImage(objectPlaced);

			// arrays should be as large as largest number of rays
			int numberOfRays = setup.topPoints.length;
			// Every array is sized from the first pass; the reflected pass is assumed to produce
			// the same count.
			int[] xs = new int[numberOfRays];
			int[] ys = new int[numberOfRays];
			int[] zs = new int[numberOfRays];
			int[] ws = new int[numberOfRays];

			// fill in the rays in a path for drawing
			Path upperPath = new Path();
			Path lowerPath = new Path();
			fillPaths(xs, ys, zs, ws, upperPath, lowerPath);

			// compute the reflected rays
			previewing = true;
			// previewing is true only for this call, which yields the reflected rays.
			hasRays = setup.computeImage(objectPlaced);
			previewing = false;

			assert (numberOfRays == setup.topPoints.length);

			int[] xsRef = new int[numberOfRays];
			int[] ysRef = new int[numberOfRays];
			int[] zsRef = new int[numberOfRays];
			int[] wsRef = new int[numberOfRays];
			Path upperReflPath = new Path();
			Path lowerReflPath = new Path();
			fillPaths(xsRef, ysRef, zsRef, wsRef, upperReflPath, lowerReflPath);

			// The first segment, the rays and then the last segment are drawn in that order, the
			// outer segments with the current scaled thickness.
			painter.drawFirstSegment(xs, ys, zs, ws, scaledThickness);
			RayOpticsMainActivity.this.drawRays(xs, ys, zs, ws, upperPath, lowerPath, xsRef, ysRef, zsRef, wsRef, upperReflPath,
					lowerReflPath);

			painter.drawLastSegment(xs, ys, zs, ws, scaledThickness);

			// More than one ray point counts as a valid setup. Otherwise a hint is drawn, but only
			// when the setup holds at least one element.
			setupValid = setup.topPoints.length > 1;
			if (setupValid) {
				int totalHeight = RayOpticsMainActivity.this.mainLayout.getHeight();
				painter.drawInfoLabels(totalHeight, screenWidth);
			} else if (setup.count() != 0) {
				int totalHeight = RayOpticsMainActivity.this.mainLayout.getHeight();

				if (setup.getObject() != null) {
					// An object alone counts as 1, so no lens, mirror or slab has been added yet.
					if (setup.count() == 1) {
						String label = "You haven't added any lens, mirror or glass slab. Please add one to start";
						painter.drawLabel(label, totalHeight, screenWidth);
					} else if (setup.startsWithObject()) {
						String label = "You should put object at right hand side of lens, mirror or slab you added.";
						painter.drawLabel(label, totalHeight, screenWidth);
					}
				} else {
					String label = "You haven't added any object. Please add one to start";
					painter.drawLabel(label, totalHeight, screenWidth);
				}
			}
		}
	}

	/**
	 *  Call to this method will save screen shot of existing setup to sd card
	 */
	public void saveScreenshot() {
		// Screenshots go to a folder under external storage; if the folder cannot be made, nothing
		// is saved.
		String root = Environment.getExternalStorageDirectory() + "/RayOptics_screenshot";
		if (ensureDirectory(root)) {
			View v1 = getWindow().getDecorView().findViewById(android.R.id.content);

			// Gets bitmap of the screen shot to save in SD card
			v1.setDrawingCacheEnabled(true);
			// The drawing cache is copied before caching is turned off again.
			Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
			v1.setDrawingCacheEnabled(false);

			// Files are named by the current time in milliseconds, so each save gets a new name.
			String fileName = root + "/" + System.currentTimeMillis() + ".jpg";
			File out = new File(fileName);

			// Save bitmap
			try {
				FileOutputStream outStream = new FileOutputStream(out);
				// JPEG at quality 100. The toast appears only when compress reports success, and
				// IO errors are only logged.
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream))
					Toast.makeText(getApplicationContext(), "Screenshot " + fileName + " saved", Toast.LENGTH_SHORT).show();
				outStream.close();
			} catch (FileNotFoundException e) {
				Log.e("Panel", "FileNotFoundException", e);
			} catch (IOException e) {
				Log.e("Panel", "IOEception", e);
			} 	
		}
	}

	/** Hides the editing panel when nothing is selected */
	public void hideEditPanel() {
		// Does nothing unless nothing or only the origin is selected.
		boolean nothingSelected = selection == Selection.None || selection == Selection.Origin;
		if (nothingSelected) {
			findViewById(R.id.text_panel_elements).setVisibility(View.GONE);
			Log.i("RayOpticsActivity", "EditPanel hidden " + selection);
		}
	}

	public void loadPreferences() {
		// load values from shared preferences
		basicMode = !preferences.getBoolean("advanced_mode", false);

		// setBasicMode is called only when basic mode is on; nothing here reaches setup when the
		// mode is advanced.
		if (basicMode)
			setup.setBasicMode();

		// set pinch zoom capability
		pinchZoomEnabled = preferences.getBoolean("pinch_zoom", false);
		float maxT = 4;

		// The stroke is 4 × rayThickness / 10, so the default of 5 gives 2 px and 10 gives 4 px.
		float rayThickness = preferences.getFloat("rayThickness", 5);
		float stroke = maxT * (rayThickness / 10);
		paint.setStrokeWidth(stroke);
	}

	public void refreshScene() {
		// Runs the same redraw sequence as the menu handler: refresh the panel numbers, render
		// into the bitmap, then invalidate to show it.
		updatePanel(false);
		canvasView.onDraw(canvas);
		canvasView.invalidate();
		mainLayout.invalidate();
	}
}
