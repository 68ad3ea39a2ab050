/*
 * Draws a sliding on/off switch to the right of a compound button's text, with the on or off label
 * on the thumb, and lets the user tap or drag the thumb. onMeasure sizes the track and thumb from
 * the wider of the two label layouts, and onLayout places the track inside the padding by vertical
 * gravity and sets the thumb from the checked state. onDraw then paints the track, the thumb and
 * the label centred on it. thumbPosition is shared by drawing, touch handling and setChecked: a
 * drag moves it, and the release turns it into a checked state by fling speed or by which half of
 * the track the thumb sits in. Attributes, text appearance and typeface are read once in the
 * constructor.
 */
package com.obrorio.view.switchbutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.obrorio.R;
import com.obrorio.DialogStyleAttrs;

public class Switch extends CompoundButton {

    /**
     * Extra drawable state merged in onCreateDrawableState while checked, so the thumb and track
     * can show a checked look.
     */
    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };
    private Drawable thumbDrawable;
    private Drawable trackDrawable;
    /**
     * Thumb width and track size in pixels are set in onMeasure; the track edges below are set in
     * onLayout and used for drawing and hit testing.
     */
    private int thumbWidth;
    private int switchWidth;
    private int switchHeight;
    private int switchLeft;
    private int switchTop;
    private int switchRight;
    private int switchBottom;
    private CharSequence textOn;
    private CharSequence textOff;

    private final int switchPadding;
    private final int thumbTextPadding;
    private final int minWidth;

    private final TextPaint textPaint;
    /**
     * StaticLayouts of textOn and textOff; null means the layout must be rebuilt, which onMeasure
     * does.
     */
    private Layout onLayout;
    private Layout offLayout;
    /**
     * Scratch rect reused to read drawable padding, so each read overwrites the previous one.
     */
    private final Rect paddingRect;

    /**
     * Thumb offset in pixels from the track's inner left edge, kept between 0 and
     * getThumbScrollRange(); 0 is the off end and the full range is the on end.
     */
    private float thumbPosition;
    /**
     * 0 idle, 1 finger down on the thumb, 2 dragging.
     */
    private int touchState;
    private float downX, downY;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final VelocityTracker velocityTracker = VelocityTracker.obtain();

    private ColorStateList textColors;

    private Drawable onTrackDrawable; // switch button drawables
    private Drawable offTrackDrawable;

    public Switch(final Context context) {
        this(context, null);
    }

    public Switch(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.switchStyle);
    }

    @SuppressWarnings("deprecation")
    public Switch(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        paddingRect = new Rect();
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = getResources().getDisplayMetrics().density;

        // The indices into DialogStyleAttrs.Switch follow the fields they fill; index 5 names a
        // text appearance resource that is read below.
        final TypedArray a = context.obtainStyledAttributes(attrs,
                DialogStyleAttrs.Switch, defStyle, 0);
        thumbDrawable = a.getDrawable(0);
        trackDrawable = a.getDrawable(1);
        textOn = a.getText(2);
        textOff = a.getText(3);
        switchPadding = a.getDimensionPixelSize(4, 0);
        minWidth = a.getDimensionPixelSize(6, 0);
        thumbTextPadding = a.getDimensionPixelSize(7, 0);
        final int appearance = a.getResourceId(5, 0);
        if (appearance != 0) {
            final TypedArray appearanceAttrs = context.obtainStyledAttributes(
                    appearance, DialogStyleAttrs.Android);
            final ColorStateList colors = appearanceAttrs.getColorStateList(3);
            if (colors != null) {
                textColors = colors;
            } else {
                // Without a colour in the appearance, the button's own text colours are used.
                textColors = getTextColors();
            }
            final int textSize = appearanceAttrs.getDimensionPixelSize(0, 0);
            if (textSize != 0 && textSize != textPaint.getTextSize()) {
                textPaint.setTextSize(textSize);
                requestLayout();
            }
            final int typefaceIndex = appearanceAttrs.getInt(1, -1);
            final int styleIndex = appearanceAttrs.getInt(2, -1);
            Typeface tf = null;
            // Any other index, including the -1 default, leaves tf null so the default typeface is
            // used.
            switch (typefaceIndex) {
                case 1:
                    tf = Typeface.SANS_SERIF;
                    break;
                case 2:
                    tf = Typeface.SERIF;
                    break;
                case 3:
                    tf = Typeface.MONOSPACE;
                    break;
            }
            if (styleIndex > 0) {
                if (tf == null) {
                    tf = Typeface.defaultFromStyle(styleIndex);
                } else {
                    tf = Typeface.create(tf, styleIndex);
                }
                setSwitchTypeface(tf);
                final int typefaceStyle = tf != null ? tf.getStyle() : 0;
                // Style bits the chosen typeface cannot supply are faked: with styleIndex
                // BOLD|ITALIC (3) and a typeface whose style is BOLD (1), need is 2, so the text
                // is skewed but not fake-bolded.
                final int need = styleIndex & ~typefaceStyle;
                textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
                textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f
                        : 0);
            } else {
                textPaint.setFakeBoldText(false);
                textPaint.setTextSkewX(0);
                setSwitchTypeface(tf);
            }
            appearanceAttrs.recycle();
        }
        a.recycle();

        final ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        // setChecked runs here before any measure, while switchWidth and thumbWidth are still 0;
        // onLayout sets thumbPosition again once the sizes are known.
        refreshDrawableState();
        setChecked(isChecked());

        // These two replace the track drawable when painting; trackDrawable still supplies the
        // padding and the height.
        onTrackDrawable = getResources().getDrawable(
                R.drawable.switch_bg_holo_light_green);
        offTrackDrawable = getResources().getDrawable(
                R.drawable.switch_bg_holo_light_grey);
    }

    /**
     * The layout width is the text's desired width rounded up, so each label fits on one line and
     * getWidth reports the label width that onMeasure uses.
     */
    private Layout makeLayout(final CharSequence text) {
        return new StaticLayout(text, textPaint,
                (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)),
                Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
    }

    /**
     * True when the thumb is at or past the middle of its travel; with a range of 52 the threshold
     * is 26, so a thumbPosition of 26 reads as on.
     */
    private boolean getTargetCheckedState() {
        return thumbPosition >= getThumbScrollRange() / 2;
    }

    /**
     * The thumb's travel is the track width minus the thumb width minus the track's inner padding,
     * e.g. 112 - 52 - 4 - 4 = 52; without a track drawable it is 0.
     */
    private int getThumbScrollRange() {
        if (trackDrawable == null) {
            return 0;
        }
        trackDrawable.getPadding(paddingRect);
        return switchWidth - thumbWidth - paddingRect.left - paddingRect.right;
    }

    /**
     * Pushes the view's current state (pressed, checked, enabled) into the thumb and track, then
     * redraws.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        final int[] myDrawableState = getDrawableState();
        if (thumbDrawable != null) {
            thumbDrawable.setState(myDrawableState);
        }
        if (trackDrawable != null) {
            trackDrawable.setState(myDrawableState);
        }
        invalidate();
    }

    /**
     * Widens the right padding by the switch width, plus thumbTextPadding when there is text, so
     * the button's text ends before the switch.
     */
    @Override
    public int getCompoundPaddingRight() {
        int padding = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += thumbTextPadding;
        }
        return padding;
    }

    /**
     * Returns the text displayed when the button is in the unchecked state.
     */
    public CharSequence getTextOff() {
        return textOff;
    }

    /**
     * Returns the text displayed when the button is in the checked state.
     */
    public CharSequence getTextOn() {
        return textOn;
    }

    /**
     * One extra slot is reserved so the checked state can be merged into the array.
     */
    @Override
    protected int[] onCreateDrawableState(final int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final int switchLeft = Switch.this.switchLeft;
        final int switchTop = Switch.this.switchTop;
        final int switchRight = Switch.this.switchRight;
        final int switchBottom = Switch.this.switchBottom;
        trackDrawable.setBounds(switchLeft, switchTop, switchRight,
                switchBottom);
        // The green track is drawn only when enabled and the thumb sits in the on half, so it
        // follows the thumb during a drag before the checked state changes.
        if (getTargetCheckedState() && isEnabled()) {
            onTrackDrawable.setBounds(switchLeft, switchTop, switchRight,
                    switchBottom);
            onTrackDrawable.draw(canvas);
        } else {
            offTrackDrawable.setBounds(switchLeft, switchTop, switchRight,
                    switchBottom);
            offTrackDrawable.draw(canvas);
        }
        // Saved so that the clip and translate below are undone by restore.
        canvas.save();

        trackDrawable.getPadding(paddingRect);
        final int switchInnerLeft = switchLeft + paddingRect.left;
        final int switchInnerTop = switchTop + paddingRect.top;
        final int switchInnerRight = switchRight - paddingRect.right;
        final int switchInnerBottom = switchBottom - paddingRect.bottom;
        // The clip is horizontal only, to the track's inner edges, so the thumb and its label
        // cannot paint past the track ends.
        canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight,
                switchBottom);

        thumbDrawable.getPadding(paddingRect);
        // Rounded to whole pixels; the thumb's own padding extends its bounds outward on both
        // sides, and the bounds are then inset by 1 pixel on each side.
        final int thumbPos = (int) (thumbPosition + 0.5f);
        final int thumbLeft = switchInnerLeft - paddingRect.left + thumbPos;
        final int thumbRight = switchInnerLeft + thumbPos + thumbWidth
                + paddingRect.right;

        thumbDrawable.setBounds(thumbLeft + 1, switchTop, thumbRight - 1, switchBottom);
        thumbDrawable.draw(canvas);

        if (textColors != null) {
            textPaint.setColor(textColors.getColorForState(getDrawableState(),
                    textColors.getDefaultColor()));
        }
        textPaint.drawableState = getDrawableState();

        // The label is chosen from the thumb's half, not from isChecked(), and is centred on the
        // thumb horizontally and in the inner track vertically.
        final Layout switchText = getTargetCheckedState() ? onLayout
                : offLayout;
        canvas.translate((thumbLeft + thumbRight) / 2 - switchText.getWidth()
                / 2, (switchInnerTop + switchInnerBottom) / 2
                - switchText.getHeight() / 2);
        switchText.draw(canvas);

        canvas.restore();
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top,
            final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The thumb is resynced to the checked state on each layout, now that onMeasure has set
        // the sizes the scroll range depends on.
        thumbPosition = isChecked() ? getThumbScrollRange() : 0;

        // The switch is right-aligned inside the right padding.
        final int switchRight = getWidth() - getPaddingRight();
        final int switchLeft = switchRight - switchWidth;

        int switchTop = 0;
        int switchBottom = 0;
        // Placement follows the gravity's vertical bits, and any other value acts as TOP; with
        // CENTER_VERTICAL, paddings of 10 and 10, a height of 100 and a switchHeight of 30, the
        // top is (10 + 90) / 2 - 15 = 35.
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2
                        - switchHeight / 2;
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - switchHeight;
                break;
        }

        this.switchLeft = switchLeft;
        this.switchTop = switchTop;
        this.switchBottom = switchBottom;
        this.switchRight = switchRight;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public void onMeasure(final int widthMeasureSpec,
            final int heightMeasureSpec) {
        // Built only while null: the first measure creates them, and setTextOn, setTextOff and
        // setSwitchTypeface clear them so the next measure rebuilds them.
        if (onLayout == null) {
            onLayout = makeLayout(textOn);
        }
        if (offLayout == null) {
            offLayout = makeLayout(textOff);
        }

        trackDrawable.getPadding(paddingRect);
        // Track and thumb are sized from the wider label: with labels 40 wide, switchPadding 6 and
        // track padding 4 on each side, the width is max(minWidth, 80 + 24 + 8) = 112 and the
        // thumb is 40 + 12 = 52.
        final int maxTextWidth = Math.max(onLayout.getWidth(),
                offLayout.getWidth());
        final int switchWidth = Math.max(minWidth, maxTextWidth * 2
                + switchPadding * 4 + paddingRect.left + paddingRect.right);
        final int switchHeight = 4 + trackDrawable.getIntrinsicHeight();

        thumbWidth = maxTextWidth + switchPadding * 2;
        this.switchWidth = switchWidth;
        this.switchHeight = switchHeight;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        /*
         * Make the measured height at least the switch height.
         */
        if (getMeasuredHeight() < switchHeight) {
            // getMeasuredWidthAndState exists from Honeycomb on; older releases get the plain
            // width.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                setMeasuredDimension(getMeasuredWidth(), switchHeight);
            } else {
                setMeasuredDimension(getMeasuredWidthAndState(), switchHeight);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // Every event, including those away from the thumb, goes to the tracker, so the release
        // velocity covers the whole gesture.
        velocityTracker.addMovement(ev);

        final int action;
        // getActionMasked exists from Froyo on and strips the pointer index bits.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            action = ev.getAction();
        } else {
            action = ev.getActionMasked();
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                final float x = ev.getX();
                final float y = ev.getY();
                // A press counts only inside the thumb's bounds widened by touchSlop; otherwise
                // touchState stays 0 and the base class handles it as a plain press.
                if (isEnabled()) {
                    thumbDrawable.getPadding(paddingRect);
                    final int top = switchTop - touchSlop;
                    final int left = switchLeft + (int) (thumbPosition + 0.5f)
                            - touchSlop;
                    final int right = left + thumbWidth + paddingRect.left
                            + paddingRect.right + touchSlop;
                    final int bottom = switchBottom + touchSlop;
                    if (x > left && x < right && y > top && y < bottom) {
                        touchState = 1;
                        downX = x;
                        downY = y;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                switch (touchState) {
                    case 1:
                        final float x2 = ev.getX();
                        final float y2 = ev.getY();
                        // Movement past touchSlop on either axis starts a drag; the parent is told
                        // not to intercept, so a scrolling container does not take the gesture,
                        // and the anchor moves to the current point.
                        if (Math.abs(x2 - downX) > touchSlop
                                || Math.abs(y2 - downY) > touchSlop) {
                            touchState = 2;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            downX = x2;
                            downY = y2;
                            return true;
                        }
                        break;
                    case 2:
                        final float x3 = ev.getX();
                        // The thumb follows the finger, clamped to 0..range. The anchor advances
                        // only when the position changes, so once the thumb hits an end, the
                        // finger must come back to where it hit before the thumb moves again.
                        float newPos = Math.max(0, Math.min(thumbPosition + x3
                                - downX, getThumbScrollRange()));
                        if (newPos != thumbPosition) {
                            thumbPosition = newPos;
                            downX = x3;
                            invalidate();
                        }
                        return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == 2) {
                    touchState = 0;

                    // Only an UP on an enabled switch commits; a CANCEL or a disabled switch snaps
                    // the thumb back through setChecked(isChecked()).
                    final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP
                            && isEnabled();
                    // Cancel the click handling of the base class
                    final MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (commitChange) {
                        // Velocity is in pixels per second; a fling faster than the system minimum
                        // decides by direction (rightward is on), otherwise the thumb's half
                        // decides.
                        velocityTracker.computeCurrentVelocity(1000);
                        final float xvel = velocityTracker.getXVelocity();
                        final boolean newState;
                        if (Math.abs(xvel) > minFlingVelocity) {
                            newState = xvel > 0;
                        } else {
                            newState = getTargetCheckedState();
                        }
                        setChecked(newState);
                    } else {
                        setChecked(isChecked());
                    }
                    return true;
                }
                // A press that never became a drag resets the state here and falls through to the
                // base class, which handles the click.
                touchState = 0;
                velocityTracker.clear();
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Every checked change snaps the thumb to the matching end and redraws.
     */
    @Override
    public void setChecked(final boolean checked) {
        super.setChecked(checked);
        thumbPosition = checked ? getThumbScrollRange() : 0;
        invalidate();
    }

    /**
     * Compared by identity; a new typeface drops both label layouts and requests layout so they
     * are rebuilt with it.
     */
    public void setSwitchTypeface(final Typeface tf) {
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);
            onLayout = null;
            offLayout = null;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Sets the text displayed when the button is in the unchecked state.
     *
     * @param textOff The text to display in the unchecked state
     */
    public void setTextOff(final CharSequence textOff) {
        // Only the off layout is dropped; onMeasure rebuilds it on the next layout pass.
        this.textOff = textOff;
        offLayout = null;
        requestLayout();
    }

    /**
     * Sets the text displayed when the button is in the checked state.
     *
     * @param textOn The text to display in the checked state
     */
    public void setTextOn(final CharSequence textOn) {
        this.textOn = textOn;
        onLayout = null;
        requestLayout();
    }

    /**
     * Lets the thumb and track drawables schedule redraws of this view.
     */
    @Override
    protected boolean verifyDrawable(final Drawable who) {
        return super.verifyDrawable(who) || who == thumbDrawable
                || who == trackDrawable;
    }

}
