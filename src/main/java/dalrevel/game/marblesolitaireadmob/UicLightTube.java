/*
 * Draws a light bar across the middle 60% of the canvas width and its full height. It is filled
 * with a left-to-right gradient that is solid inside and fades to transparent at both ends. It
 * uses the same staged recompute scheme as UicDynamicText: setColor queues the gradient colors, a
 * canvas size change queues the bounds, and each motion tick queues new gradient stops. Fading in,
 * the lit band grows out from the center over 20 ticks; fading out, it shrinks back over 10. A
 * UicMotionListener hears when each fade finishes.
 */
package dalrevel.game.marblesolitaireadmob;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class UicLightTube extends Object
{
    private final int COMPUTING_LEVEL_HIGH = 1;
    private final int COMPUTING_LEVEL_MEDIUM = 2;
    private final int COMPUTING_LEVEL_LOW = 3;
    private final int MOTION_SCRIPT_NONE = 0;
    private final int MOTION_SCRIPT_STARTING = 1;
    private final int MOTION_SCRIPT_STARTED = 2;
    private final int MOTION_SCRIPT_WAITING = 3;
    private final int MOTION_SCRIPT_ENDING = 4;
    private final int MOTION_SCRIPT_ENDED = 5;
    private final int MOTION_DURATION_STARTING = 20;
    private final int MOTION_DURATION_ENDING = 10;
    /**
     * Tube edges as fractions of the canvas width; on a 1000 px wide canvas the tube spans x 200
     * to 800.
     */
    private final float LEFT = +0.20f;
    private final float RIGHT = +0.80f;
    private UicMotionListener mListener = null;
    /**
     * Gradient end and middle colors; setColor makes the outside color the same RGB with alpha 0.
     */
    private int mOutsideColor = 0xFF000000;
    private int mInsideColor = 0xFFFFFFFF;
    private int mMotionScript = MOTION_SCRIPT_NONE;
    private int mMotionCounter = 0;
    private int mComputingLevel = COMPUTING_LEVEL_HIGH;
    private boolean mMustBeRepainted = true;
    private boolean mDisplayed = false;
    private float mDspCenterY = 0.0f;
    private RectF mDspTubeBounds = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    private LinearGradient mDspLightShader = null;
    /**
     * Gradient stops, rewritten in place by the low stage; the matching colors are outside,
     * inside, inside, outside.
     */
    private float[] mDspLightColorPositions = new float[] { +0.00f, +0.10f, +0.90f, +1.00f };
    private int[] mDspLightColorValues = new int[] { 0xFF000000, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF000000 };
    private Paint mDspLightBrush = null;
    private int _ViewWidth = 0;
    private int _ViewHeight = 0;

    public UicLightTube()
    {
        super();
        // One brush lasts the object's whole life; only its shader is replaced.
        mDspLightBrush = new Paint();
        mDspLightBrush.setStyle(Paint.Style.FILL);
        mDspLightBrush.setAntiAlias(true);
        mDspLightBrush.setDither(true);
        setLevelComputing(COMPUTING_LEVEL_HIGH);
    }

    /**
     * Keeps the heaviest pending level and flags a repaint whenever it moves to more work.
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
        if (mComputingLevel <= COMPUTING_LEVEL_HIGH)
        {
            mComputingLevel = COMPUTING_LEVEL_MEDIUM;
            try
            {
                // The same array is handed to each new LinearGradient built in the low stage,
                // which always follows this stage through the cascade.
                mDspLightColorValues[0] = mOutsideColor;
                mDspLightColorValues[1] = mInsideColor;
                mDspLightColorValues[2] = mInsideColor;
                mDspLightColorValues[3] = mOutsideColor;
            }
            catch (Exception x)
            {
            }
        }
    }

    private void computeLevelMedium()
    {
        if (mComputingLevel <= COMPUTING_LEVEL_MEDIUM)
        {
            mComputingLevel = COMPUTING_LEVEL_LOW;
            try
            {
                // Bounds and the gradient's horizontal center line are in pixels of the last
                // painted canvas.
                mDspTubeBounds.left = LEFT * _ViewWidth;
                mDspTubeBounds.right = RIGHT * _ViewWidth;
                mDspTubeBounds.top = 0.0f;
                mDspTubeBounds.bottom = _ViewHeight;
                mDspCenterY = _ViewHeight / 2.0f;
            }
            catch (Exception x)
            {
            }
        }
    }

    private void computeLevelLow()
    {
        if (mComputingLevel <= COMPUTING_LEVEL_LOW)
        {
            mComputingLevel = 4;
            try
            {
                float fWidth = 0.0f;
                // Each visible state builds a fresh shader from the current bounds, colors and
                // stops.
                switch (mMotionScript)
                {
                    case MOTION_SCRIPT_NONE:
                        mDisplayed = false;
                        break;
                    case MOTION_SCRIPT_STARTING:
                        mDisplayed = true;
                        // The band width, as a fraction of the tube, grows with the counter, and
                        // the stops center it at 0.5 with a soft edge of 10% of the band on each
                        // side. Example: counter 10 of 20 gives width 0.5 and stops 0.25, 0.30,
                        // 0.70, 0.75. CLAMP carries the transparent end color out to both tube
                        // edges.
                        fWidth = Math.min(1.0f, Math.max(0.0f, (mMotionCounter * 1.0f) / MOTION_DURATION_STARTING));
                        mDspLightColorPositions[0] = 0.50f - (fWidth / 2.0f);
                        mDspLightColorPositions[1] = mDspLightColorPositions[0] + (fWidth * 0.10f);
                        mDspLightColorPositions[2] = (fWidth / 2.0f) + 0.50f - (fWidth * 0.10f);
                        mDspLightColorPositions[3] = (fWidth / 2.0f) + 0.50f;
                        mDspLightShader = new LinearGradient(mDspTubeBounds.left, mDspCenterY, mDspTubeBounds.right, mDspCenterY, mDspLightColorValues, mDspLightColorPositions, Shader.TileMode.CLAMP);
                        mDspLightBrush.setShader(mDspLightShader);
                        break;
                    case MOTION_SCRIPT_STARTED:
                    case MOTION_SCRIPT_WAITING:
                        mDspLightColorPositions[0] = 0.00f;
                        mDspLightColorPositions[1] = 0.10f;
                        mDspLightColorPositions[2] = 0.90f;
                        mDspLightColorPositions[3] = 1.00f;
                        mDspLightShader = new LinearGradient(mDspTubeBounds.left, mDspCenterY, mDspTubeBounds.right, mDspCenterY, mDspLightColorValues, mDspLightColorPositions, Shader.TileMode.CLAMP);
                        mDspLightBrush.setShader(mDspLightShader);
                        break;
                    case MOTION_SCRIPT_ENDING:
                        // Width shrinks from 1 to 0 over the ending ticks. Example: counter 5 of
                        // 10 gives width 0.5, the same stops as halfway through fading in; at
                        // counter 10 all four stops meet at 0.5.
                        fWidth = Math.min(1.0f, Math.max(0.0f, ((MOTION_DURATION_ENDING - mMotionCounter) * 1.0f) / MOTION_DURATION_ENDING));
                        mDspLightColorPositions[0] = 0.50f - (fWidth / 2.0f);
                        mDspLightColorPositions[1] = mDspLightColorPositions[0] + (fWidth * 0.10f);
                        mDspLightColorPositions[2] = (fWidth / 2.0f) + 0.50f - (fWidth * 0.10f);
                        mDspLightColorPositions[3] = (fWidth / 2.0f) + 0.50f;
                        mDspLightShader = new LinearGradient(mDspTubeBounds.left, mDspCenterY, mDspTubeBounds.right, mDspCenterY, mDspLightColorValues, mDspLightColorPositions, Shader.TileMode.CLAMP);
                        mDspLightBrush.setShader(mDspLightShader);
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

    public void setVisible(boolean visible)
    {
        mDisplayed = visible;
    }

    public void setColor(int alfa, int red, int green, int blue)
    {
        // Comparing the packed ints catches a change in any component, alpha included.
        int nOutsideColor = Color.argb(0, red, green, blue);
        int nInsideColor = Color.argb(alfa, red, green, blue);
        if ((mOutsideColor != nOutsideColor) || (mInsideColor != nInsideColor))
        {
            mOutsideColor = nOutsideColor;
            mInsideColor = nInsideColor;
            setLevelComputing(COMPUTING_LEVEL_HIGH);
        }
    }

    public boolean mustBeRepainted()
    {
        return mMustBeRepainted;
    }

    public void paint(Canvas canvas, int canvas_width, int canvas_height)
    {
        // A new size invalidates the bounds, the center line and the shader built from them, so
        // every stage is queued.
        if ((_ViewWidth != canvas_width) || (_ViewHeight != canvas_height))
        {
            _ViewWidth = canvas_width;
            _ViewHeight = canvas_height;
            setLevelComputing(COMPUTING_LEVEL_HIGH);
        }
        computeDisplaying();
        mMustBeRepainted = false;
        try
        {
            if (mDisplayed == true)
            {
                canvas.drawRect(mDspTubeBounds, mDspLightBrush);
            }
        }
        catch (Exception x)
        {
        }
    }

    /**
     * Also queues LOW, so the next paint rebuilds the stops for counter 0, where the band width is
     * 0.
     */
    public void startMotion()
    {
        mMotionCounter = 0;
        mMotionScript =  MOTION_SCRIPT_STARTING;
        setLevelComputing(COMPUTING_LEVEL_LOW);
    }

    public void endMotion()
    {
        mMotionCounter = 0;
        mMotionScript =  MOTION_SCRIPT_ENDING;
        setLevelComputing(COMPUTING_LEVEL_LOW);
    }

    /**
     * Steps one state per tick like UicDynamicText.motion, with a 10-tick fade-out. Reaching
     * STARTED also queues LOW after the listener call, so the steady full-width gradient is drawn.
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
                    if (MOTION_DURATION_STARTING <= mMotionCounter)
                        mMotionScript++;
                    setLevelComputing(COMPUTING_LEVEL_LOW);
                    break;
                case MOTION_SCRIPT_STARTED:
                    mMotionScript++;
                    try
                    {
                        if (mListener != null)
                            mListener.motionStarted(this);
                    }
                    catch (Exception x)
                    {
                    }
                    setLevelComputing(COMPUTING_LEVEL_LOW);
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
