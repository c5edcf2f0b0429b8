/*
 * Exercises three utility helpers under Robolectric against a freshly built plain Activity: the
 * borderless dialog, the device height class taken from the configured screen qualifiers, and the
 * background setter that keeps padding. setUp resets shared test state before each test, so the
 * order of the tests does not matter.
 */
package cl.fendetia.pokemongo.server.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.widget.TextView;

import cl.fendetia.pokemongo.server.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The helpers that the screens don't call, each by its own rule.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void borderlessDialogShowsOneAtATimeUntilCancelled() {
        DialogHelper.showDialogWithoutBorder(activity, new TextView(activity));
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());

        // A second call while the first dialog is showing creates no new dialog, so the latest
        // dialog is still the first one.
        DialogHelper.showDialogWithoutBorder(activity, new TextView(activity));
        assertSame(first, ShadowDialog.getLatestDialog());

        first.cancel();
        // Lets the work queued by the cancel run before the next call, which then shows a new
        // dialog.
        TestSupport.idleFor(0);
        DialogHelper.showDialogWithoutBorder(activity, new TextView(activity));
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void heightClassIsNormalFromARatioOf16To10() {
        // 512 / 320 = 1.6, a 16:10 screen, is the smallest ratio that counts as normal; at 511 /
        // 320 ≈ 1.597 the class drops to small. The helper takes no context, so it reads the
        // qualifiers set here.
        RuntimeEnvironment.setQualifiers("w320dp-h512dp");
        assertEquals(AspectRatioHelper.DEVICE_HEIGHT_CLASS_NORMAL, AspectRatioHelper.getDeviceHeightClass());
        RuntimeEnvironment.setQualifiers("w320dp-h511dp");
        assertEquals(AspectRatioHelper.DEVICE_HEIGHT_CLASS_SMALL, AspectRatioHelper.getDeviceHeightClass());
    }

    @Test
    public void paddingIsKeptAcrossABackgroundChange() {
        // An InsetDrawable of 10 on every side reports padding of 10, and a plain setBackground
        // puts that padding in place of the padding already set, as the assertion below shows.
        // ViewPaddingCompat keeps the 1, 2, 3, 4 that was set first.
        Drawable padded = new InsetDrawable(new ColorDrawable(Color.GRAY), 10);
        View plain = new View(activity);
        plain.setPadding(1, 2, 3, 4);
        plain.setBackground(padded);
        assertEquals(10, plain.getPaddingLeft());

        View view = new View(activity);
        view.setPadding(1, 2, 3, 4);
        ViewPaddingCompat.setBackground(view, padded);
        assertEquals(1, view.getPaddingLeft());
        assertEquals(2, view.getPaddingTop());
        assertEquals(3, view.getPaddingRight());
        assertEquals(4, view.getPaddingBottom());
    }
}
