/*
 * A TextSwitcher whose text changes slide vertically. Each text is shown in a single-line TextView
 * built by makeView, and the incoming and outgoing views share an 800 ms accelerating slide. Both
 * animations are VerticalScrollAnimation instances created once in the constructor. Each moves its
 * view by a camera translation scaled by the owner's height: the incoming one goes from one full
 * height away to zero, and the outgoing one from zero to a full height.
 */
package com.obrorio.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Context context;
    private VerticalScrollAnimation inAnimation;
    private VerticalScrollAnimation outAnimation;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The factory has to be set before any text is set, because the switcher asks makeView for
        // its child views.
        setFactory(this);

        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);

        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }

    private VerticalScrollAnimation createAnimation(boolean isIn, boolean isAutoLoop) {
        VerticalScrollAnimation animation = new VerticalScrollAnimation(isIn, true);
        // Both animations get the same duration and interpolator, and neither keeps its end state
        // after finishing.
        animation.setDuration(800);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());

        return animation;
    }

    final class VerticalScrollAnimation extends Animation {

        private AutoVerticalScrollTextView owner;
        private Camera camera;
        private float pivotY;
        private float pivotX;
        private final boolean isReverse;

        private final boolean isDown;

        public VerticalScrollAnimation(boolean isIn, boolean isAutoLoop) {
            owner = AutoVerticalScrollTextView.this;
            this.isReverse = isIn;
            this.isDown = isAutoLoop;
        }

        @Override
        public final void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            this.camera = new Camera();
            // Distances come from the owner's size at initialize time, not from the width and
            // height passed in for the animated child.
            this.pivotY = owner.getHeight();
            this.pivotX = owner.getWidth();
        }

        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation t) {
            float px = pivotX;
            float py = pivotY;
            Camera camera = this.camera;
            // Example: with owner height 40, direction 1 and isReverse true, the offset is -40 at
            // time 0 and 0 at time 1. With isReverse false it runs from 0 to 40.
            int direction = isDown ? 1 : -1;
            Matrix matrix = t.getMatrix();
            camera.save();
            if (isReverse) {
                camera.translate(0f, direction * pivotY * (interpolatedTime - 1f), 0f);
            } else {
                camera.translate(0f, direction * pivotY * interpolatedTime, 0f);
            }
            camera.getMatrix(matrix);
            camera.restore();
            // Shifting by the pivot before and after applying the camera matrix makes the
            // transform act around (pivotX, pivotY). For a pure translation the offset itself is
            // unchanged.
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
        }
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.LEFT);
        textView.setTextSize(14f);
        textView.setSingleLine(true);
        // Replaces the LEFT gravity set above. With no horizontal flag, text keeps the default
        // left placement and is centred vertically.
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#906000"));
        return textView;
    }
}
