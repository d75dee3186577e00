/*
 * Checks that MainActivity starts covered by a transition overlay holding a decoded image, that
 * the bridge's hideTransition removes it and that showTransition adds it back. overlayImage finds
 * the overlay by its shape in the view tree, and the looper is idled after each bridge call before
 * the tree is read again.
 */
package com.garvobex.onesdk.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsania.launcher.AppRunner;
import com.jalsania.pjxx.zw.bt.MainActivity;
import com.jalsania.wrap.OneSDKWrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashTransitionTest {

    /** The overlay's image view on the decor view, or null. */
    private static ImageView overlayImage(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Only a direct child of the decor view counts, and only a LinearLayout whose first child
        // is an ImageView; the first such child wins.
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof LinearLayout && ((LinearLayout) child).getChildAt(0) instanceof ImageView) {
                return (ImageView) ((LinearLayout) child).getChildAt(0);
            }
        }
        return null;
    }

    /** Job 6: the transition image covers MainActivity from its start until the game hides it. */
    @Test
    public void transitionOverlayShowsAssetAndHides() throws Exception {
        Activity main = AppRunner.startApp();
        assertTrue(main instanceof MainActivity);
        ImageView image = overlayImage(main);
        assertNotNull(image);
        // A width above zero shows a real bitmap was decoded from the asset; the cast fails if the
        // drawable is not a BitmapDrawable.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);

        OneSDKWrap.hideTransition("{}");
        AppRunner.idle();
        assertNull(overlayImage(main));

        OneSDKWrap.showTransition("{}");
        AppRunner.idle();
        assertNotNull(overlayImage(main));
    }
}
