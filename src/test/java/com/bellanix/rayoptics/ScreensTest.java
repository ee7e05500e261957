/*
 * Checks the secondary screens under Robolectric: help, solution, properties and the two intro
 * screens. It asserts the slide transitions each one starts and closes with, the solution text
 * written to external storage by Save and Share, and the preferences saved by the properties
 * screen and read on the main screen's next refreshScene. Shared static state, OpticsEngine.status
 * and the main activity's painter and mode flags, carries values between screens.
 */
package com.bellanix.rayoptics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The right-slide pair is what BaseAnimationActivity.finish sets, so this also shows the
     * screen inherits from it.
     */
    private static void assertClosedWithRightSlide(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_in_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void helpOpensFromMenuAndClosesWithUpOrBack() {
        RayOpticsMainActivity main = Robolectric.buildActivity(RayOpticsMainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.app_help_b);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        // Help opens from the menu with a slide in from the right, shows the Up arrow, and closes
        // with the right slide on Up; Back also finishes it.
        assertEquals(R.anim.slide_in_from_right, shadowOf(main).getPendingTransitionEnterAnimationResourceId());

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        assertSame(help.toolbar, help.findViewById(R.id.toolbar));
        assertTrue((help.getSupportActionBar().getDisplayOptions()
                & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(help).clickMenuItem(android.R.id.home);
        assertClosedWithRightSlide(help);

        help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }

    @Test
    public void solutionShowsSavesAndSharesTheWorkedSolution() throws Exception {
        // The solution screen shows OpticsEngine.status verbatim, so it is set before the activity
        // is built.
        OpticsEngine.status = "For Convex Lens at x position = 40.0";
        SolutionActivity solution = Robolectric.buildActivity(SolutionActivity.class).setup().get();
        assertEquals(OpticsEngine.status, ((TextView) solution.findViewById(R.id.Solution)).getText().toString());

        shadowOf(solution).clickMenuItem(R.id.menu_save);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.file_name_text)).setText("lens1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog button clicks reach their listener through a posted message, so the looper
        // is idled before reading the file.
        ShadowLooper.idleMainLooper();
        File saved = new File(Environment.getExternalStorageDirectory(), "RayOptics_solution/lens1.txt");
        assertEquals(OpticsEngine.status, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals("Solution " + saved.getPath() + " saved", ShadowToast.getTextOfLatestToast());

        shadowOf(solution).clickMenuItem(R.id.menu_share);
        Intent send = shadowOf(solution).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // Sharing writes a copy under a name made only of digits and sends it as EXTRA_STREAM.
        assertTrue(shared.getName().matches("\\d+\\.txt"));
        assertEquals(OpticsEngine.status, new String(Files.readAllBytes(shared.toPath()), StandardCharsets.UTF_8));

        // A file where the folder should be: nothing is written, so nothing is sent.
        File folder = new File(Environment.getExternalStorageDirectory(), "RayOptics_solution");
        for (File f : folder.listFiles()) f.delete();
        // With a plain file sitting where the folder should be, no copy can be written, and no
        // SEND intent is started.
        assertTrue(folder.delete() && folder.createNewFile());
        shadowOf(solution).clickMenuItem(R.id.menu_share);
        assertNull(shadowOf(solution).getNextStartedActivity());
    }

    @Test
    public void preferencesAreSavedForTheMainScreensNextDraw() {
        // The main activity is created first so that the static painter exists when refreshScene
        // reads the saved values.
        RayOpticsMainActivity main = Robolectric.buildActivity(RayOpticsMainActivity.class).setup().get();
        PropertiesActivity properties = Robolectric.buildActivity(PropertiesActivity.class).setup().get();
        assertNotNull(properties.getSupportActionBar());
        SeekBar thickness = (SeekBar) properties.findViewById(R.id.thickness_scale);
        assertEquals(5, thickness.getProgress());
        thickness.setProgress(10);
        // setProgress does not call onStopTrackingTouch, and the screen saves on that call, so it
        // is invoked by hand.
        shadowOf(thickness).getOnSeekBarChangeListener().onStopTrackingTouch(thickness);
        ((CheckBox) properties.findViewById(R.id.zoom_enabled)).performClick();
        ((CheckBox) properties.findViewById(R.id.adv_mode_enabled)).performClick();

        main.refreshScene();
        // Progress 10 is expected to give a stroke width of 4, with pinch zoom on and advanced
        // mode replacing basic mode.
        assertEquals(4f, RayOpticsMainActivity.painter.paint.getStrokeWidth(), 1e-6);
        assertTrue(main.pinchZoomEnabled);
        assertFalse(RayOpticsMainActivity.basicMode);
    }

    @Test
    public void nextFadesOutThenOpensSecondWithLeftSlide() {
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).setup();
        FirstActivity first = controller.get();
        View next = first.findViewById(R.id.NextButton);
        next.performClick();
        // Next starts a fade and opens nothing until the looper has run one second; then the
        // button is invisible and SecondActivity opens with the left-slide pair.
        assertNull(shadowOf(first).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(SecondActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.slide_in_left, shadowOf(first).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_left, shadowOf(first).getPendingTransitionExitAnimationResourceId());

        // A full stop and restart cycle must make the button visible again.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    @Test
    public void secondClosesWithRightSlideOnBackButtonOrKey() {
        SecondActivity second = Robolectric.buildActivity(SecondActivity.class).setup().get();
        // The on-screen Back button closes with the right slide.
        second.findViewById(R.id.BackButton).performClick();
        assertClosedWithRightSlide(second);

        second = Robolectric.buildActivity(SecondActivity.class).setup().get();
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The Back key does nothing on key-down and finishes, with the right slide, on key-up.
        assertFalse(second.isFinishing());
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertClosedWithRightSlide(second);
    }
}
