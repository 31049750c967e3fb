/*
 * Checks the app's dialogs and FaceView2 on a bare Activity that JUnit builds anew for each test.
 * It covers the loading dialog's text and endless spin, and the tip dialog's trimming,
 * placeholder, width and cancel button. It also covers the frame animation dialog, and FaceView2's
 * arcs from their XML angles and their motion over frames.
 */
package com.selbevia.baobei.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbevia.baobei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void loadingDialogShowsMessageAndTurns() {
        MyDialog dialog = new MyDialog(activity);
        dialog.show("加载中");
        assertEquals("加载中", ((TextView) dialog.findViewById(R.id.tvText)).getText().toString());
        // The test gives the window focus itself before reading the spin animation that MyDialog
        // sets on ivProgress.
        dialog.onWindowFocusChanged(true);
        Animation turn = dialog.findViewById(R.id.ivProgress).getAnimation();
        assertEquals(Animation.INFINITE, turn.getRepeatCount());
        dialog.cancel();
        assertFalse(dialog.isShowing());
        // A cancelled dialog can be shown again with a new message.
        dialog.show("保存中");
        assertEquals("保存中", ((TextView) dialog.findViewById(R.id.tvText)).getText().toString());
    }

    @Test
    public void tipDialogTrimsTextAndTogglesCancel() {
        TextProgressDialog dialog = new TextProgressDialog(activity, "  提示  ", " ");
        dialog.show();
        assertEquals("提示", dialog.getTitle_view().getText().toString());
        // Both texts are trimmed, and a blank content becomes the 无内容 placeholder.
        assertEquals("无内容", dialog.getContent_view().getText().toString());
        // The window is 80 percent of the screen width, cast down to an int, e.g. 288 on a
        // 360-pixel screen.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8),
                dialog.getWindow().getAttributes().width);
        dialog.hideCancel_btn();
        assertEquals(View.GONE, dialog.getCancel_button().getVisibility());
        // Hiding cancel hides btn_line with it.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_line).getVisibility());
        dialog.showCancel_btn();
        // The cancel button dismisses the dialog.
        dialog.getCancel_button().performClick();
        assertFalse(dialog.isShowing());

        TextProgressDialog untitled = new TextProgressDialog(activity, "", " 内容 ");
        untitled.show();
        // An empty title hides the title view.
        assertEquals(View.GONE, untitled.getTitle_view().getVisibility());
        assertEquals("内容", untitled.getContent_view().getText().toString());
    }

    @Test
    public void frameDialogRunsItsAnimation() {
        CustomProgressDialog dialog = new CustomProgressDialog(activity);
        dialog.show();
        // Idling the main looper runs any posted work before isRunning is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView frames = dialog.findViewById(R.id.loadingIv);
        assertTrue(((AnimationDrawable) frames.getBackground()).isRunning());
    }

    @Test
    public void faceDrawsAtItsAnglesThenAnimates() {
        // A paused Choreographer leaves animation frames to the looper clock, so idleFor moves the
        // animation in known 50 ms steps.
        ShadowChoreographer.setPaused(true);
        FaceView2 face = new FaceView2(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.startAngle, "30")
                .addAttribute(R.attr.swipeAngle, "120")
                .addAttribute(R.attr.splitAngle, "200")
                .build());
        List<float[]> arcs = new ArrayList<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawArc(float left, float top, float right, float bottom, float startAngle,
                                float sweepAngle, boolean useCenter, Paint paint) {
                // Records only the start and sweep of each arc drawn through this overload.
                arcs.add(new float[]{startAngle, sweepAngle});
            }
        };
        face.draw(canvas);
        // The first arc drawn takes startAngle 30 and swipeAngle 120 straight from the attributes.
        assertEquals(30, arcs.get(0)[0], 0);
        assertEquals(120, arcs.get(0)[1], 0);

        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            face.draw(canvas);
        }
        // After 500 ms of frames, the last arc recorded must start past 30.
        assertTrue(arcs.get(arcs.size() - 1)[0] > 30);
    }
}
