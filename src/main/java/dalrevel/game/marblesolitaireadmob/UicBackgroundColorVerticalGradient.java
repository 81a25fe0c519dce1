/*
 * Fills a view with a vertical gradient and rebuilds its shader only when needed. setColors, or a
 * size change seen in paint, lowers the computing level to 1. paint then rebuilds the shader over
 * the current height and raises the level to 2. Every lowering also raises the repaint flag, which
 * only a successful draw clears.
 */
package dalrevel.game.marblesolitaireadmob;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * An opaque background filling the whole view with a vertical gradient, from the top color to the
 * bottom color. It uses the same lazy recompute levels as its siblings: 1 shader, 2 up to date.
 */
public class UicBackgroundColorVerticalGradient extends Object
{
    private final int COMPUTING_LEVEL_HIGH = 1;
    private int mTopColor = 0xFF000000;
    private int mBottomColor = 0xFF000000;
    private int mComputingLevel = COMPUTING_LEVEL_HIGH;
    private boolean mMustBeRepainted = true;
    private Paint mDspBackgroundBrush = null;
    private int _ViewWidth = 0;
    private int _ViewHeight = 0;

    public UicBackgroundColorVerticalGradient()
    {
        super();
        mDspBackgroundBrush = new Paint();
        mDspBackgroundBrush.setStyle(Paint.Style.FILL);
        mDspBackgroundBrush.setDither(true);
        setLevelComputing(COMPUTING_LEVEL_HIGH);
    }

    private void setLevelComputing(int level)
    {
        // The level is only ever lowered here, so a pending rebuild is never lost; the repaint
        // flag is raised either way.
        if (level < mComputingLevel)
        {
            mComputingLevel = level;
        }
        mMustBeRepainted = true;
    }

    private void computeLevelHigh()
    {
        if (mComputingLevel <= COMPUTING_LEVEL_HIGH)
        {
            mComputingLevel = COMPUTING_LEVEL_HIGH + 1;
            try
            {
                // Built with the height that paint stored just before, so the gradient always
                // spans the canvas being drawn.
                mDspBackgroundBrush.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, _ViewHeight, mTopColor, mBottomColor, Shader.TileMode.CLAMP));
            }
            catch (Exception x)
            {
            }
        }
    }

    public void setColors(int topColor, int bottomColor)
    {
        // Setting the same colors again does nothing and asks for no repaint.
        if ((mTopColor != topColor) || (mBottomColor != bottomColor))
        {
            mTopColor = topColor;
            mBottomColor = bottomColor;
            setLevelComputing(COMPUTING_LEVEL_HIGH);
        }
    }

    public boolean mustBeRepainted()
    {
        return mMustBeRepainted;
    }

    public void paint(Canvas canvas, int canvas_width, int canvas_height)
    {
        if ((_ViewWidth != canvas_width) || (_ViewHeight != canvas_height))
        {
            _ViewWidth = canvas_width;
            _ViewHeight = canvas_height;
            setLevelComputing(COMPUTING_LEVEL_HIGH);
        }
        computeLevelHigh();
        try
        {
            canvas.drawRect(0.0f, 0.0f, _ViewWidth, _ViewHeight, mDspBackgroundBrush);
            mMustBeRepainted = false;
        }
        catch (Exception x)
        {
        }
    }
}
