/*
 * Draws a face made of an arc and two eye points, animated in a loop through four states. Smile
 * starts the face animator. Loading turns the arc and spreads the eyes until two thirds of the way
 * through, then a circle animator spins the arc one full turn while the face animator is paused.
 * Split resumes the face animator, and the eyes orbit once the angle passes splitAngle. When the
 * face animator ends, the view goes back to smile, and the next draw starts the loop again. State
 * changes pass through mHandler messages 1, 2 and 3, while both animators write their fractions
 * into fields that onDraw reads.
 */
package com.selbevia.baobei.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.selbevia.baobei.R;

public class FaceView2 extends View {
    /**
     * Radius and stroke width are raw pixels, not dp.
     */
    private int radius = 40;
    private float paintWidth = 8;
    private float startAngle;
    private float swipeAngle;
    private float splitAngle;
    private final int smileStatus = 0;
    private final int loadingStatus = 1;
    private final int circleStatus = 2;
    private final int splitStatus = 3;
    private int currentStatus = smileStatus;

    private float leftEyeX = 0;
    private float leftEyeY = 0;
    private float rightEyeX;
    private float rightEyeY;
    private Paint facePaint;
    private Paint eyePaint;
    private float faceValue;
    private float circleValue;
    private ValueAnimator faceLoadingAnimator;
    private ValueAnimator circleAnimator;
    private float initStartAngle;
    private float circleStartAngle;
    private float eyeStartAngle = 60;

    public FaceView2(Context context) {
        this(context, null);
    }

    public FaceView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FaceView2, defStyleAttr, 0);
        initStartAngle = typedArray.getFloat(R.styleable.FaceView2_startAngle, 0);
        // Attribute defaults: a 180° arc from 0° runs clockwise from 3 o'clock through the bottom
        // to 9 o'clock, which makes the smile.
        swipeAngle = typedArray.getFloat(R.styleable.FaceView2_swipeAngle, 180);
        splitAngle = typedArray.getFloat(R.styleable.FaceView2_splitAngle, 260);
        typedArray.recycle();
        startAngle = initStartAngle;

        // Eyes sit 60° from the horizontal, shifted by the start angle; with startAngle 0 they sit
        // at 60°.
        eyeStartAngle += startAngle;

        initEyes();
        initPaint();
        initAnimator();
    }

    private void initPaint() {
        facePaint = new Paint();
        facePaint.setStrokeWidth(paintWidth);
        facePaint.setColor(Color.WHITE);
        facePaint.setAntiAlias(true);
        facePaint.setStyle(Paint.Style.STROKE);
        facePaint.setStrokeCap(Paint.Cap.ROUND);

        eyePaint = new Paint();
        eyePaint.setStrokeWidth(paintWidth);
        eyePaint.setColor(Color.WHITE);
        eyePaint.setAntiAlias(true);
        eyePaint.setStyle(Paint.Style.STROKE);
        eyePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void initEyes() {

        // Canvas y grows downward, so the negated sine puts both eyes above the centre, mirrored
        // left and right: at 60° they sit at (-20, -34.6) and (20, -34.6) for radius 40.
        leftEyeX = (float) (-radius * Math.cos(eyeStartAngle * Math.PI / 180));
        leftEyeY = (float) (-radius * Math.sin(eyeStartAngle * Math.PI / 180));
        rightEyeX = (float) (radius * Math.cos(eyeStartAngle * Math.PI / 180));
        rightEyeY = (float) (-radius * Math.sin(eyeStartAngle * Math.PI / 180));
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            // 1 starts loading, 2 pauses the face animator and spins the circle, and 3 resumes the
            // face animator for the split. Case 3 invalidates so the split state is drawn at once.
            switch (what) {
                case 1:
                    currentStatus = loadingStatus;
                    faceLoadingAnimator.start();
                    break;
                case 2:
                    currentStatus = circleStatus;
                    faceLoadingAnimator.pause();
                    circleAnimator.start();
                    break;
                case 3:
                    currentStatus = splitStatus;
                    circleAnimator.cancel();
                    faceLoadingAnimator.resume();
                    invalidate();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the view centre so all arcs and eyes are drawn relative to (0,0).
        canvas.translate(getWidth() / 2, getHeight() / 2);
        switch (currentStatus) {
            case smileStatus:
                startAngle = initStartAngle;
                canvas.drawArc(-radius, -radius, radius, radius, startAngle, swipeAngle, false, facePaint);
                initEyes();

                canvas.drawPoint(leftEyeX, leftEyeY, eyePaint);
                canvas.drawPoint(rightEyeX, rightEyeY, eyePaint);
                // Every smile frame sends message 1. The handler switches the state to loading
                // before the next draw, which starts the face animator after its 200 ms delay.
                mHandler.sendEmptyMessage(1);
                break;
            case loadingStatus:
                startAngle = faceValue * 360;
                //扫过的角度达到阈值后切换到转圈状态
                if (startAngle >= 120 + startAngle / 2) {
                    canvas.drawArc(-radius, -radius, radius, radius, startAngle, swipeAngle, false, facePaint);
                    mHandler.sendEmptyMessage(2);
                    circleStartAngle = 120 + startAngle / 2;
                } else {
                    canvas.drawArc(-radius, -radius, radius, radius, startAngle, swipeAngle, false, facePaint);
                }

                // During loading the eyes use a fixed 60° base instead of eyeStartAngle, and they
                // move apart by half the arc's angle: at 120° the left eye is at 120° and the
                // right at 0°.
                leftEyeX = (float) (-radius * Math.cos((60 + startAngle / 2) * Math.PI / 180));
                leftEyeY = (float) (-radius * Math.sin((60 + startAngle / 2) * Math.PI / 180));
                canvas.drawPoint(leftEyeX, leftEyeY, eyePaint);

                rightEyeX = (float) (radius * Math.cos((60 - startAngle / 2) * Math.PI / 180));
                rightEyeY = (float) (-radius * Math.sin((60 - startAngle / 2) * Math.PI / 180));
                canvas.drawPoint(rightEyeX, rightEyeY, eyePaint);

                break;
            case circleStatus:
                // Adds one full linear turn to where loading stopped, keeping the same swipe
                // length.
                canvas.drawArc(-radius, -radius, radius, radius, circleStartAngle + circleValue * 360, swipeAngle, false, facePaint);
                break;
            case splitStatus:
                startAngle = faceValue * 360;
                // Eyes are drawn only once the arc passes splitAngle (260 by default). They then
                // orbit at twice the arc's angle, in opposite directions.
                if (startAngle >= splitAngle) {

                    leftEyeX = (float) (-radius * Math.cos((eyeStartAngle + startAngle * 2) * Math.PI / 180));
                    leftEyeY = (float) (-radius * Math.sin((eyeStartAngle + startAngle * 2) * Math.PI / 180));
                    canvas.drawPoint(leftEyeX, leftEyeY, eyePaint);

                    rightEyeX = (float) (radius * Math.cos((eyeStartAngle - startAngle * 2) * Math.PI / 180));
                    rightEyeY = (float) (-radius * Math.sin((eyeStartAngle - startAngle * 2) * Math.PI / 180));
                    canvas.drawPoint(rightEyeX, rightEyeY, eyePaint);
                }
                canvas.drawArc(-radius, -radius, radius, radius, startAngle, swipeAngle, false, facePaint);
                break;
        }
    }

    private void initAnimator() {
        // One-second 0→1 fraction with easing. Each update stores faceValue and redraws, and its
        // end sends the view back to smile.
        faceLoadingAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        faceLoadingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        faceLoadingAnimator.addUpdateListener(animation -> {
            faceValue = (float) animation.getAnimatedValue();
            invalidate();
        });
        faceLoadingAnimator.setStartDelay(200);
        faceLoadingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                currentStatus = smileStatus;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // One-second linear spin. Its end sends message 3, which moves the view into split.
        circleAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        circleAnimator.setInterpolator(new LinearInterpolator());
        circleAnimator.addUpdateListener(animation -> {
            circleValue = (float) animation.getAnimatedValue();
            invalidate();
        });
        circleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mHandler.sendEmptyMessage(3);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
