/*
 * Draws a block of text, laid out by a UiTextLayout inside a rectangle given as fractions of the
 * canvas, and fades it in and out. The text can have a fill, an outline, and a blurred glow under
 * that outline, each optional. Setters store raw settings and queue a recompute level. paint then
 * runs three cached stages in order: paint objects, then pixel sizes and the layout frame, then
 * colors for the current motion state. After that it draws. motion steps a counter-driven script
 * that the last stage turns into alpha values, and it tells a UicMotionListener when fading in and
 * fading out finish. All pixel values come from the canvas size passed to paint.
 */
package dalrevel.game.marblesolitaireadmob;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class UicDynamicText
{
    /**
     * Motion script states: startMotion jumps to STARTING, endMotion to ENDING, and motion() moves
     * forward one state per tick. In the two fading states mMotionCounter counts ticks up to the
     * matching duration.
     */
    private final int MOTION_SCRIPT_NONE = 0;
    private final int MOTION_SCRIPT_STARTING = 1;
    private final int MOTION_SCRIPT_STARTED = 2;
    private final int MOTION_SCRIPT_WAITING = 3;
    private final int MOTION_SCRIPT_ENDING = 4;
    private final int MOTION_SCRIPT_ENDED = 5;
    private final int MOTION_DURATION_STARTING = 20;
    private final int MOTION_DURATION_ENDING = 20;
    /**
     * Recompute levels, where a lower number means more stale stages. HIGH rebuilds the paints and
     * cascades into MEDIUM (pixel sizes and layout frame), which cascades into LOW (colors for the
     * motion state). The value 4 means nothing is pending.
     */
    private final int COMPUTING_LEVEL_HIGH = 1;
    private final int COMPUTING_LEVEL_MEDIUM = 2;
    private final int COMPUTING_LEVEL_LOW = 3;
    private UicMotionListener mListener = null;
    /**
     * Holds the text, alignments and margin; this class feeds it the frame, the font and the
     * paints to draw with.
     */
    private UiTextLayout mLayout = new UiTextLayout();
    private Typeface mFontTypeface = null;
    /**
     * Font size and line spacing are fractions of the smaller canvas side, turned into pixels in
     * computeLevelMedium.
     */
    private double mFontSize = 0.1d;
    private double mFontVSpacing = 0.0d;
    /**
     * Frame edges as fractions of the canvas width (left, right) and height (top, bottom); the
     * defaults cover the whole canvas.
     */
    private double mLeft = 0.0d;
    private double mRight = 1.0d;
    private double mTop = 0.0d;
    private double mBottom = 1.0d;
    private boolean mFilling = false;
    /**
     * Target color components; while fading, the low stage scales only the alpha and keeps RGB as
     * set.
     */
    private int mFillingColorAlfa = 255;
    private int mFillingColorRed = 0;
    private int mFillingColorGreen = 0;
    private int mFillingColorBlue = 0;
    private boolean mNeonEffect = false;
    private boolean mBoundary = false;
    private int mBoundaryColorAlfa = 255;
    private int mBoundaryColorRed = 0;
    private int mBoundaryColorGreen = 0;
    private int mBoundaryColorBlue = 0;
    private double mBoundaryThickness = 1.0d;
    private int mComputingLevel = COMPUTING_LEVEL_HIGH;
    private int mMotionScript = MOTION_SCRIPT_NONE;
    private int mMotionCounter = 0;
    private boolean mMustBeRepainted = true;
    private boolean mDisplayed = false;
    /**
     * Derived display values for the last painted canvas size and motion state; only the compute
     * stages write them.
     */
    private double mDspFontSize = 0.0d;
    private double mDspFontSpacing = 0.0d;
    private double mDspBoundaryThickness = 0.0d;
    private int mDspBoundaryColor = Color.WHITE;
    private Paint mDspBoundaryPenBlur = null;
    private Paint mDspBoundaryPenNormal = null;
    private int mDspFillingColor = Color.BLACK;
    private Paint mDspFillingBrush = null;
    /**
     * Canvas size from the previous paint call, zero before the first one.
     */
    private int _ViewWidth = 0;
    private int _ViewHeight = 0;

    /**
     * mComputingLevel already starts at HIGH, so this request changes nothing and the first paint
     * runs every stage anyway.
     */
    public UicDynamicText()
    {
        setLevelComputing(COMPUTING_LEVEL_HIGH);
    }

    /**
     * Only moves the pending level toward more work, so a lighter request never cancels a heavier
     * one. Example: with HIGH pending, setText asks for LOW and the level stays HIGH, so all three
     * stages run. Any request that lowers the level also flags a repaint.
     */
    private void setLevelComputing(int level)
    {
        if (level < mComputingLevel)
        {
            mComputingLevel = level;
            mMustBeRepainted = true;
        }
    }

    private void computeLevelHigh()
    {
        // The level is advanced before the work so the medium stage runs next; if an exception is
        // swallowed here, the stage still counts as done.
        if (mComputingLevel <= COMPUTING_LEVEL_HIGH)
        {
            mComputingLevel = COMPUTING_LEVEL_MEDIUM;
            try
            {
                mDspBoundaryThickness = mBoundaryThickness;

                if (mBoundary == true)
                {
                    // Pens start with the last computed display color; the low stage, which always
                    // follows through the cascade, sets the color for the current motion state.
                    mDspBoundaryPenNormal = new Paint();
                    mDspBoundaryPenNormal.setAntiAlias(true);
                    mDspBoundaryPenNormal.setDither(true);
                    mDspBoundaryPenNormal.setColor(mDspBoundaryColor);
                    mDspBoundaryPenNormal.setStyle(Paint.Style.STROKE);
                    mDspBoundaryPenNormal.setStrokeWidth((float)mDspBoundaryThickness);
                    mDspBoundaryPenNormal.setStrokeJoin(Paint.Join.ROUND);
                    mDspBoundaryPenNormal.setStrokeCap(Paint.Cap.ROUND);
                    // The glow pen copies the outline pen and adds a blur of twice the stroke
                    // width, for example a 3 px stroke gives a 6 px blur radius.
                    if (mNeonEffect == true)
                    {
                        mDspBoundaryPenBlur = new Paint();
                        mDspBoundaryPenBlur.setAntiAlias(true);
                        mDspBoundaryPenBlur.setDither(true);
                        mDspBoundaryPenBlur.setColor(mDspBoundaryColor);
                        mDspBoundaryPenBlur.setStyle(Paint.Style.STROKE);
                        mDspBoundaryPenBlur.setStrokeWidth((float)mDspBoundaryThickness);
                        mDspBoundaryPenBlur.setStrokeJoin(Paint.Join.ROUND);
                        mDspBoundaryPenBlur.setStrokeCap(Paint.Cap.ROUND);
                        BlurMaskFilter filter = new BlurMaskFilter(2.0f * (float)mDspBoundaryThickness, BlurMaskFilter.Blur.NORMAL);
                        mDspBoundaryPenBlur.setMaskFilter(filter);
                    }
                    else
                        mDspBoundaryPenBlur = null;
                }
                else
                {
                    mDspBoundaryPenNormal = null;
                    mDspBoundaryPenBlur = null;
                }

                // The fill brush gets no color here; the low stage assigns it.
                if (mFilling == true)
                {
                    mDspFillingBrush = new Paint();
                    mDspFillingBrush.setAntiAlias(true);
                    mDspFillingBrush.setDither(true);
                    mDspFillingBrush.setStyle(Paint.Style.FILL);
                }
                else
                {
                    mDspFillingBrush = null;
                }
            }
            catch (Exception x)
            {
            }
        }
    }

    private void computeLevelMedium()
    {
        // Using <= lets this stage run both when MEDIUM was requested directly and when the high
        // stage has just advanced the level to MEDIUM.
        if (mComputingLevel <= COMPUTING_LEVEL_MEDIUM)
        {
            mComputingLevel = COMPUTING_LEVEL_LOW;
            try
            {
                // Sizes follow the smaller canvas side so text keeps its proportions in portrait
                // and landscape. Example: on a 1080x1920 canvas a font size of 0.1 gives 108 px.
                // Bounds 0.1 to 0.9 across give a frame 864 px wide starting at x 108.
                double dViewSize = Math.min(_ViewWidth, _ViewHeight);
                mDspFontSize = mFontSize * dViewSize;
                mDspFontSpacing = mFontVSpacing * dViewSize;
                mLayout.setFrameSize((mRight - mLeft) * _ViewWidth, (mBottom - mTop) * _ViewHeight);
                mLayout.setFramePosition(mLeft * _ViewWidth, mTop * _ViewHeight);
                mLayout.setFont(mFontTypeface, mDspFontSize, mDspFontSpacing);
            }
            catch (Exception x)
            {
            }
        }
    }

    private void computeLevelLow()
    {
        // During fades this runs on every painted frame, because each motion tick queues LOW.
        if (mComputingLevel <= COMPUTING_LEVEL_LOW)
        {
            // 4 is past LOW, so no stage is pending until a setter, a size change or a motion step
            // lowers the level again.
            mComputingLevel = 4;
            try
            {
                // Maps the motion state to visibility and colors. For NONE, STARTING and ENDED
                // this overwrites whatever setVisible stored.
                switch (mMotionScript)
                {
                    case MOTION_SCRIPT_NONE:
                        mDisplayed = false;
                        break;
                    case MOTION_SCRIPT_STARTING:
                        mDisplayed = true;
                        if (mBoundary == true)
                        {
                            // Alpha grows linearly with the counter through integer division,
                            // clamped to 0..target. Example: target 255 at counter 10 of 20 gives
                            // 255*10/20 = 127.
                            int nAlfa = Math.max(0, Math.min(mBoundaryColorAlfa, (mBoundaryColorAlfa * mMotionCounter) / MOTION_DURATION_STARTING));
                            mDspBoundaryColor = Color.argb(nAlfa, mBoundaryColorRed, mBoundaryColorGreen, mBoundaryColorBlue);
                            mDspBoundaryPenNormal.setColor(mDspBoundaryColor);
                            if (mNeonEffect == true)
                                mDspBoundaryPenBlur.setColor(mDspBoundaryColor);
                        }
                        if (mFilling == true)
                        {
                            int nAlfa = Math.max(0, Math.min(mFillingColorAlfa, (mFillingColorAlfa * mMotionCounter) / MOTION_DURATION_STARTING));
                            mDspFillingColor = Color.argb(nAlfa, mFillingColorRed, mFillingColorGreen, mFillingColorBlue);
                            mDspFillingBrush.setColor(mDspFillingColor);
                        }
                        break;
                    case MOTION_SCRIPT_STARTED:
                    // Both steady states show the full target colors and leave mDisplayed as it
                    // was.
                    case MOTION_SCRIPT_WAITING:
                        if (mBoundary == true)
                        {
                            mDspBoundaryColor = Color.argb(mBoundaryColorAlfa, mBoundaryColorRed, mBoundaryColorGreen, mBoundaryColorBlue);
                            mDspBoundaryPenNormal.setColor(mDspBoundaryColor);
                            if (mNeonEffect == true)
                                mDspBoundaryPenBlur.setColor(mDspBoundaryColor);
                        }
                        if (mFilling == true)
                        {
                            mDspFillingColor = Color.argb(mFillingColorAlfa, mFillingColorRed, mFillingColorGreen, mFillingColorBlue);
                            mDspFillingBrush.setColor(mDspFillingColor);
                        }
                        break;
                    case MOTION_SCRIPT_ENDING:
                        if (mBoundary == true)
                        {
                            // Alpha falls from the target toward 0 over the ending duration.
                            // Example: target 255 at counter 5 of 20 gives 255 - 255*5/20 = 255 -
                            // 63 = 192.
                            int nAlfa = mBoundaryColorAlfa - Math.max(0, Math.min(mBoundaryColorAlfa, (mBoundaryColorAlfa * mMotionCounter) / MOTION_DURATION_ENDING));
                            mDspBoundaryColor = Color.argb(nAlfa, mBoundaryColorRed, mBoundaryColorGreen, mBoundaryColorBlue);
                            mDspBoundaryPenNormal.setColor(mDspBoundaryColor);
                            if (mNeonEffect == true)
                                mDspBoundaryPenBlur.setColor(mDspBoundaryColor);
                        }
                        if (mFilling == true)
                        {
                            int nAlfa = mFillingColorAlfa - Math.max(0, Math.min(mFillingColorAlfa, (mFillingColorAlfa * mMotionCounter) / MOTION_DURATION_ENDING));
                            mDspFillingColor = Color.argb(nAlfa, mFillingColorRed, mFillingColorGreen, mFillingColorBlue);
                            mDspFillingBrush.setColor(mDspFillingColor);
                        }
                        break;
                    case MOTION_SCRIPT_ENDED:
                        mDisplayed = false;
                    break;
                }
            }
            catch (Exception x)
            {
            }
        }
    }

    /**
     * Each stage runs only if its level is pending. The order matters: high builds the paints that
     * low colors, and medium sizes the layout between them.
     */
    private void computeDisplaying()
    {
        computeLevelHigh();
        computeLevelMedium();
        computeLevelLow();
    }

    public void setListener(UicMotionListener listener)
    {
        mListener = listener;
    }

    /**
     * Holds only until the low stage next runs, which sets mDisplayed itself for NONE, STARTING
     * and ENDED.
     */
    public void setVisible(boolean visible)
    {
        mDisplayed = visible;
    }

    public void setBounds(double left, double top, double right, double bottom)
    {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        // The frame is applied in the medium stage; requesting HIGH also rebuilds paints and
        // colors through the cascade.
        setLevelComputing(COMPUTING_LEVEL_HIGH);
    }

    public void setText(String text)
    {
        mLayout.setText(text);
        // The layout keeps the new text itself; LOW here flags a repaint without recomputing
        // sizes.
        setLevelComputing(COMPUTING_LEVEL_LOW);
    }

    public void setHorizontalAlignment(UiTextLayout.HorizontalAlignment alignment)
    {
        mLayout.setHorizontalAlignment(alignment);
        setLevelComputing(COMPUTING_LEVEL_LOW);
    }

    public void setVerticalAlignment(UiTextLayout.VerticalAlignment alignment)
    {
        mLayout.setVerticalAlignment(alignment);
        setLevelComputing(COMPUTING_LEVEL_LOW);
    }

    public void setHorizontalMargin(int margin)
    {
        mLayout.setHorizontalMargin(margin);
        setLevelComputing(COMPUTING_LEVEL_LOW);
    }

    public void setFontTypeface(Typeface typeface)
    {
        // Compares references, so only a different Typeface object queues a recompute.
        if (mFontTypeface != typeface)
        {
            mFontTypeface = typeface;
            setLevelComputing(COMPUTING_LEVEL_MEDIUM);
        }
    }

    public void setFontSize(double font_size, double font_vspacing)
    {
        // Exact double comparison: passing the current values again skips both the recompute and
        // the repaint flag.
        if ((mFontSize != font_size) || (mFontVSpacing != font_vspacing))
        {
            mFontSize = font_size;
            mFontVSpacing = font_vspacing;
            setLevelComputing(COMPUTING_LEVEL_MEDIUM);
        }
    }

    public void setBoundary(boolean boundary)
    {
        if (mBoundary != boundary)
        {
            mBoundary = boundary;
            setLevelComputing(COMPUTING_LEVEL_HIGH);
        }
    }

    public void setBoundaryThickness(double boundary_thickness)
    {
        if (mBoundaryThickness != boundary_thickness)
        {
            mBoundaryThickness = boundary_thickness;
            setLevelComputing(COMPUTING_LEVEL_HIGH);
        }
    }

    public void setBoundaryColor(int alfa, int red, int green, int blue)
    {
        if ((mBoundaryColorAlfa != alfa) ||
                (mBoundaryColorRed != red) || (mBoundaryColorGreen != green) || (mBoundaryColorBlue != blue))
        {
            mBoundaryColorAlfa = alfa;
            mBoundaryColorRed = red;
            mBoundaryColorGreen = green;
            mBoundaryColorBlue = blue;
            setLevelComputing(COMPUTING_LEVEL_HIGH);
        }
    }

    public void setBoundaryColor(int red, int green, int blue)
    {
        // This form always sets full opacity. Colors are applied in the low stage, which the
        // MEDIUM request reaches by cascade.
        if ((mBoundaryColorAlfa != 255) ||
                (mBoundaryColorRed != red) || (mBoundaryColorGreen != green) || (mBoundaryColorBlue != blue))
        {
            mBoundaryColorAlfa = 255;
            mBoundaryColorRed = red;
            mBoundaryColorGreen = green;
            mBoundaryColorBlue = blue;
            setLevelComputing(COMPUTING_LEVEL_MEDIUM);
        }
    }

    public void setNeonEffect(boolean neon_effect)
    {
        if (mNeonEffect != neon_effect)
        {
            mNeonEffect = neon_effect;
            // the blur pen is created at the high computing level
            setLevelComputing(COMPUTING_LEVEL_HIGH);
        }
    }

    public void setFilling(boolean filling)
    {
        if (mFilling != filling)
        {
            mFilling = filling;
            // the filling brush is created at the high computing level
            setLevelComputing(COMPUTING_LEVEL_HIGH);
        }
    }

    public void setFillingColor(int alfa, int red, int green, int blue)
    {
        if ((mFillingColorAlfa != alfa) ||
                (mFillingColorRed != red) || (mFillingColorGreen != green) || (mFillingColorBlue != blue))
        {
            mFillingColorAlfa = alfa;
            mFillingColorRed = red;
            mFillingColorGreen = green;
            mFillingColorBlue = blue;
            setLevelComputing(COMPUTING_LEVEL_MEDIUM);
        }
    }

    /**
     * True when any request has queued work since the last paint; the owner can use it to skip
     * redrawing.
     */
    public boolean mustBeRepainted()
    {
        return mMustBeRepainted;
    }

    public void paint(Canvas canvas, int canvas_width, int canvas_height)
    {
        // A new size invalidates every derived pixel value, so all stages are queued.
        if ((_ViewWidth != canvas_width) || (_ViewHeight != canvas_height))
        {
            setLevelComputing(COMPUTING_LEVEL_HIGH);
            _ViewWidth = canvas_width;
            _ViewHeight = canvas_height;
        }
        computeDisplaying();
        // Cleared even when nothing is drawn, for example while hidden.
        mMustBeRepainted = false;
        try
        {
            if (mDisplayed == true)
            {
                // Drawing order is fill, then the blurred glow, then the sharp outline on top. A
                // paint left null because its feature is off is skipped.
                if (mDspFillingBrush != null)
                    mLayout.paint(canvas, mDspFillingBrush);
                if (mDspBoundaryPenBlur != null)
                    mLayout.paint(canvas, mDspBoundaryPenBlur);
                if (mDspBoundaryPenNormal != null)
                    mLayout.paint(canvas, mDspBoundaryPenNormal);
            }
        }
        catch (Exception x)
        {
        }
    }

    /**
     * Resetting the counter makes the fade start at alpha 0. The new colors are computed once
     * something queues the low stage, such as the next motion tick.
     */
    public void startMotion()
    {
        mMotionScript =  MOTION_SCRIPT_STARTING;
        mMotionCounter = 0;
    }

    public void endMotion()
    {
        mMotionScript =  MOTION_SCRIPT_ENDING;
        mMotionCounter = 0;
    }

    /**
     * Advances the script by the given number of ticks, one step per tick. Fading in takes 20
     * ticks to reach STARTED; the next tick moves to WAITING and calls motionStarted, and WAITING
     * then holds until endMotion. Fading out reaches ENDED the same way; the next tick steps past
     * it and calls motionEnded, after which ticks change nothing.
     */
    public void motion(long timing)
    {
        while (0 < timing)
        {
            timing--;
            switch (mMotionScript)
            {
                case MOTION_SCRIPT_STARTING:
                    mMotionCounter = mMotionCounter + 1;
                    // On the tick that reaches the duration the state moves on, yet LOW is still
                    // queued so the next paint shows the full colors.
                    if (MOTION_DURATION_STARTING <= mMotionCounter)
                        mMotionScript++;
                    setLevelComputing(COMPUTING_LEVEL_LOW);
                break;
                case MOTION_SCRIPT_STARTED:
                    mMotionScript++;
                    try
                    {
                        // Listener exceptions are swallowed so a failing callback does not stop
                        // the remaining ticks.
                        if (mListener != null)
                            mListener.motionStarted(this);
                    }
                    catch (Exception x)
                    {
                    }
                    break;
                case MOTION_SCRIPT_ENDING:
                    mMotionCounter = mMotionCounter + 1;
                    if (MOTION_DURATION_ENDING <= mMotionCounter)
                        mMotionScript++;
                    setLevelComputing(COMPUTING_LEVEL_LOW);
                break;
                case MOTION_SCRIPT_ENDED:
                    mMotionScript++;
                    try
                    {
                        if (mListener != null)
                            mListener.motionEnded(this);
                    }
                    catch (Exception x)
                    {
                    }
                    break;
            }
        }
    }
}
