/*
 * Shows a full-screen image, read from the app's assets, over an activity's window as a transition
 * screen, and removes it again. Both methods keep the overlay layout and the activity it was last
 * shown on in static fields, and do all view work on that activity's UI thread. A show with a
 * positive delay schedules its own hide. Otherwise the overlay stays until hideTransitionDialog is
 * called. A null activity or a missing or undecodable image hides it at once.
 */
package com.garvobex.onesdk.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("StaticFieldLeak")
public class SplashUtil {

    public static final int SPLASH_PER_TIME = 2500;
    /**
     * Set only inside the show Runnable, so a hide issued before that Runnable runs acts on the
     * previously shown activity.
     */
    private static Activity mCurrentActivity;
    private static LinearLayout mTransitionLayout;

    /**
     * Removal is posted to the UI thread of the last activity a show ran on, and does nothing
     * before any show. Clearing the field makes the next show build a fresh layout.
     */
    public static void hideTransitionDialog() {
        if (mCurrentActivity != null) {
            mCurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mTransitionLayout != null) {
                        ((ViewGroup) mCurrentActivity.getWindow().getDecorView()).removeView(mTransitionLayout);
                        mTransitionLayout = null;
                    }
                }
            });
        }
    }

    /**
     * -1 is not positive, so no timed hide is scheduled and the overlay stays until hidden.
     */
    public static void showTransitionDialog(final Activity activity){
        showTransitionDialog(activity, -1);
    }
    public static void showTransitionDialog(final Activity activity,
                                            final int delayMilliSecond) {
        // Only the call to runOnUiThread is guarded; an exception thrown later inside the posted
        // Runnable is not caught here.
        try{
            if (activity == null) {
                hideTransitionDialog();
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("BtOneSDK", "showTransitionDialog for " + delayMilliSecond + "ms");
                    mCurrentActivity = activity;
                    if(mTransitionLayout == null) {
                        mTransitionLayout = new LinearLayout(activity);
                    }
                    // A show before a hide reuses the layout: its earlier image goes first.
                    mTransitionLayout.removeAllViews();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    ImageView view=new ImageView(activity);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mTransitionLayout.addView(view, params);
                    BitmapDrawable drawable=(BitmapDrawable)view.getDrawable();
                    if(drawable != null && !drawable.getBitmap().isRecycled()){
                        drawable.getBitmap().recycle();
                    }
                    Bitmap imgBitmap = null;
                    // try-with-resources closes the asset stream. decodeStream returns null for
                    // data it cannot decode, which falls through to the hide below.
                    try (InputStream in = activity.getAssets().open("garvobex/transition.jpg")) {
                        imgBitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        Log.d("BtOneSDK","获取assets目录下的过渡底图文件抛异常，" + e.getMessage());
                        e.printStackTrace();
                    }
                    if(imgBitmap != null) {
                        view.setImageBitmap(imgBitmap);
                        // A layout reused from an earlier show, for example on another activity,
                        // may still be attached there. addView throws IllegalStateException for a
                        // view that already has a parent, so it is detached first.
                        if(mTransitionLayout != null){
                            ViewGroup vg=(ViewGroup) mTransitionLayout.getParent();
                            if(vg!=null){
                                vg.removeView(mTransitionLayout);
                            }
                        }
                        ((ViewGroup) activity.getWindow().getDecorView()).addView(mTransitionLayout);

                        // For example, 2500 hides the overlay 2.5 s later. The Handler binds to
                        // the UI thread's looper because this code runs there. A later show does
                        // not cancel a pending hide, so the hide removes whatever overlay is
                        // current when it fires.
                        if(delayMilliSecond > 0) {
                            Handler delayHandler=new Handler();
                            delayHandler.postDelayed(new Runnable() {
                                public void run() {
                                    hideTransitionDialog();
                                }
                            }, delayMilliSecond);
                        }
                    } else {
                        hideTransitionDialog();
                    }
                }
            });
        }catch (Exception e){
            Log.d("BtOneSDK","showTransitionDialog exception, " + e.getMessage());
            hideTransitionDialog();
            e.printStackTrace();
        }
    }
}
