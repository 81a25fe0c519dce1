/*
 * Runs the best-score screen as a timed motion: a short fade in from black, a long waiting step
 * that shows the best score, the time and one round OK button, then a fade out to black. The
 * caller calls start, then motion once per tick, and paint whenever mustBeRepainted or a size
 * change calls for it. It polls isEndOfMotion to learn when the fade out has finished. paint
 * recomputes the layout from percentage tables whenever the view size changes, and motion rebuilds
 * the moving light-band shaders on every tick. Touch and pad input act only during the waiting
 * step, and both confirming and cancelling go straight to the fade out.
 */
package dalrevel.game.marblesolitaireadmob;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.MotionEvent;

public class CMotionBestScore implements CMotion
{

/******************************************************************************************************/
//**************************************** CONSTANTS *******************************************

// Motions
private final int[] MOTION_DURATIONS = {5, 6000, 5};

// Menu items
private final int NB_MENU = 1;
/**
 * The only menu item; _SelectedItemMenu holds this value while the button is highlighted and -1
 * otherwise.
 */
private final int MENU_OK = 0;

// Button positions
private final float[] BUTTON_STROKE_WIDTH = {2.0f, 2.0f};
/**
 * Each position table has two entries indexed by _ViewOrientation, given in percent; radii and
 * stroke widths are percent of _ViewSize, so 10 on a 480-pixel short side gives a 48-pixel radius.
 */
private final float[] BUTTON_OUTER_RADIUS = {10.0f, 10.0f};
private final float[] BUTTON_INNER_RADIUS = {5.0f, 5.0f};
private final float[] BUTTON_CENTER_X = {50.0f, 50.0f};
/**
 * Center Y is percent of the view height; 85 percent of 800 pixels puts the center at 680.
 */
private final float[] BUTTON_CENTER_Y = {85.0f, 87.0f};

// Button renderer
private boolean _DspButtonComputed = false;
/**
 * Button geometry in pixels, filled by computeBackground; paint skips the button while
 * _DspButtonComputed is false.
 */
private float _DspButtonOuterRadius = 0f;
private float _DspButtonInnerRadius = 0f;
private float _DspButtonStrokeWidth = 0f;
private float _DspButtonCenterX = 0f;
private float _DspButtonCenterY = 0f;
/**
 * Square bounding box of the outer circle; touch also uses it as the hit area, so the corners just
 * outside the circle still count as hits.
 */
private RectF _DspButtonOuterPosition = new RectF();
/**
 * Replaced by a stroked pen in the constructor; paint swaps its shader between the selected and
 * unselected light band on every frame.
 */
private Paint _DspButtonPen = new Paint();
/**
 * Open two-segment arrowhead drawn inside the circle, built by computeBackground.
 */
private Path _DspButtonInnerPath = null;
/**
 * One Paint shared by the title, score and time text, so each draw must set its own size,
 * alignment and shader.
 */
private Paint _DspTextFont = null;
private Typeface _TextTypeface = null;

// Texts positions
private final float[] TEXT_TITLE_Y = {10.0f, 10.0f};
/**
 * Title X is the center point, because the title is drawn center-aligned.
 */
private final float[] TEXT_TITLE_X = {50.0f, 50.0f};
private final float[] TEXT_TITLE_HEIGHT = {8.0f, 8.0f};

// Texts renderer
private boolean _DspTitleComputed = false;
private float _DspTitleX = 0f;
private String _DspTitle = "";
private float _DspTitleY = 0f;
private float _DspTitleHeight = 0f;

// Score positions
private final float[] TEXT_SCORE_Y = {40.0f, 40.0f};
/**
 * Label X is the left edge of left-aligned text and value X the right edge of right-aligned text,
 * so label and value sit at opposite margins; landscape uses wider 5 percent margins.
 */
private final float[] TEXT_SCORE_LABEL_X = {2.0f, 5.0f};
private final float[] TEXT_SCORE_VALUE_X = {98.0f, 95.0f};
private final float[] TEXT_SCORE_HEIGHT = {8.0f, 8.0f};

// Score renderer
private float _DspScoreY = 0f;
/**
 * Score Y is a text baseline: percent of height plus half the text height; with an 800-pixel
 * height and a 480-pixel short side that is 320 + 19.2 = 339.2.
 */
private float _DspScoreHeight = 0f;
private float _DspScoreLabelX = 0f;
private float _DspScoreValueX = 0f;

// Time positions
private final float[] TEXT_TIME_Y = {60.0f, 60.0f};
private final float[] TEXT_TIME_LABEL_X = {2.0f, 5.0f};
private final float[] TEXT_TIME_VALUE_X = {98.0f, 95.0f};
private final float[] TEXT_TIME_HEIGHT = {8.0f, 8.0f};

// Time renderer
private float _DspTimeY = 0f;
/**
 * Same baseline rule as the score, at 60 percent of the height.
 */
private float _DspTimeHeight = 0f;
private float _DspTimeLabelX = 0f;
private float _DspTimeValueX = 0f;

/******************************************************************************************************/
//**************************************** VARIABLES *******************************************

// Motion state
private int _State = STOPPED;

// Context
private Context _Context = null;

// Current step
private int _Step = STEP_NONE;

// Current menu selection
private int _SelectedItemMenu = -1;

// End of motion
private boolean _EndOfMotion = false;

// Motion control
private int _Motion = 0;

// Area size
private int _ViewWidth = 0;
/**
 * Last size seen by paint; starting at 0 makes the first paint with a real size run the layout.
 */
private int _ViewHeight = 0;
/**
 * Shorter side of the view, used to scale text and button so their size stays the same after
 * rotation.
 */
private float _ViewSize = 0f;
/**
 * Also serves as the index into every two-entry position table.
 */
private int _ViewOrientation = ORIENTATION_PORTRAIT;

// Motion data to paint
private String _ScoreLabel = "";
/**
 * Display strings set by setData; they stay empty until it is called.
 */
private String _ScoreValue = "";
private String _TimeLabel = "";
private String _TimeValue = "";

// Status to repaint
private boolean _Repaint = false;

// Background paint parameters
private final int BACKGROUND_TOP_COLOR = Color.rgb(41, 44, 49);
/**
 * The gradient runs from the top color at y 0 to this color at the bottom; this color alone is
 * also the flat fallback fill.
 */
private final int BACKGROUND_BOTTOM_COLOR = Color.rgb(62, 65, 67);
private boolean _DspBackgroundComputed = false;
/**
 * Holds only the flat bottom color until computeBackground installs the gradient shader.
 */
private Paint _ViewBackgroundBrush = null;

// Bitmap background
private Paint _BitmapPainter = null;
/**
 * Null when the resource could not be decoded or has zero size; the gradient is drawn instead.
 */
private Bitmap _BackgroundBitmap = null;
private boolean _DspBackgroundBitmapComputed = false;
/**
 * Source crop in bitmap pixels, and a destination that covers the whole view.
 */
private Rect _DspBackgroundBitmapSource = new Rect();
private RectF _DspBackgroundBitmapDestination = new RectF();

// Lighting renderer
private final int LIGHTING_TIMER = 80;
/**
 * The light band moves along a 45-degree diagonal.
 */
private final double LIGHTING_ANGLE = Math.PI / 4.0d;
/**
 * Ten stops, symmetric around a bright center, paired one-to-one with LIGHTING_POSITIONS, so both
 * arrays must keep the same length.
 */
private final int[] LIGHTING_TEXT_COLORS = {
    Color.rgb(150, 150, 144), Color.rgb(173, 172, 164), Color.rgb(194, 193, 183), Color.rgb(239, 237, 222), Color.rgb(255, 255, 255),
    Color.rgb(255, 255, 255), Color.rgb(239, 237, 222), Color.rgb(194, 193, 183), Color.rgb(173, 172, 164), Color.rgb(150, 150, 144)  
};
/**
 * Blue band used for the button while it is not selected.
 */
private final int[] LIGHTING_COMPONENT_UNSELECTED_COLORS = {
    Color.rgb(58, 65, 255), Color.rgb(101, 106, 255), Color.rgb(145, 149, 255), Color.rgb(189, 191, 255), Color.rgb(232, 233, 255),
    Color.rgb(232, 233, 255), Color.rgb(189, 191, 255), Color.rgb(145, 149, 255), Color.rgb(101, 106, 255), Color.rgb(58, 65, 255)  
};
/**
 * Green band used for the button while it is selected.
 */
private final int[] LIGHTING_COMPONENT_SELECTED_COLORS = {
    Color.rgb(65, 255, 58), Color.rgb(103, 255, 97), Color.rgb(141, 255, 136), Color.rgb(197, 255, 195), Color.rgb(235, 255, 234),
    Color.rgb(235, 255, 234), Color.rgb(197, 255, 195), Color.rgb(141, 255, 136), Color.rgb(103, 255, 97), Color.rgb(65, 255, 58)  
};
/**
 * Positions 0.4 and 0.6 both carry the peak color, giving the band a flat bright core.
 */
private final float[] LIGHTING_POSITIONS = {
    0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f
};
/**
 * Counts ticks of the light sweep; each tick moves the band origin left by _ViewSize /
 * LIGHTING_TIMER, one eightieth of the short side.
 */
private int _LightingMotion = 0;
/**
 * Rebuilt by computeForeground on every tick and size change; while null, the shared Paint gets no
 * shader and draws in its plain color.
 */
private LinearGradient _DspLightingTextShader = null;
private LinearGradient _DspLightingComponentUnselectedShader = null;
private LinearGradient _DspLightingComponentSelectedShader = null;

/****************************************************************************************************/
//************************************* Constructor ****************************************

public CMotionBestScore(Context context)
{
    // Latin-alphabet languages get the bundled font asset; other languages use the system bold
    // sans-serif.
    _Context = context;
    if (CSetting.isLatinAlphabetLanguage())
    {
        // Alphabet languages
        _TextTypeface = Typeface.createFromAsset(_Context.getAssets(), "BordeauxBlack Regular.ttf");
    }
    else
    {
        // Non-alphabet languages
        _TextTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);              
    }
    // Text starts left-aligned, but each paint block sets its own alignment.
    _DspTextFont = new Paint();
    _DspTextFont.setStyle(Paint.Style.FILL);
    _DspTextFont.setAntiAlias(true);
    _DspTextFont.setDither(true);
    _DspTextFont.setTypeface(_TextTypeface);
    _DspTextFont.setTextAlign(Paint.Align.LEFT);
    
    // Background brushes
    _ViewBackgroundBrush = new Paint(); 
    _ViewBackgroundBrush.setStyle(Paint.Style.FILL);
    _ViewBackgroundBrush.setAntiAlias(true);
    _ViewBackgroundBrush.setDither(true);
    // Flat color used until computeBackground installs a gradient shader.
    _ViewBackgroundBrush.setColor(BACKGROUND_BOTTOM_COLOR);
    
    // Background bitmap
    try
    {
        // decodeResource returns null when it fails, which makes the size check throw; the catch
        // then leaves both fields null, as the zero-size branch does.
        _BackgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gameboard_background);
        if (_BackgroundBitmap.getWidth() != 0 && _BackgroundBitmap.getHeight() != 0)
        {        
            _BitmapPainter = new Paint();
            _BitmapPainter.setAntiAlias(true);
            _BitmapPainter.setDither(true);
        }
        else
        {
            _BackgroundBitmap = null;
            _BitmapPainter = null;        
        }
    }
    catch (Exception ex)
    {
        _BackgroundBitmap = null;
        _BitmapPainter = null;
    }

    // Button pen
    _DspButtonPen = new Paint(); 
    // Stroke style draws the circle and arrowhead as outlines; round caps and joins soften the
    // arrowhead's tip and ends.
    _DspButtonPen.setStyle(Paint.Style.STROKE);
    _DspButtonPen.setAntiAlias(true);
    _DspButtonPen.setDither(true);
    _DspButtonPen.setStrokeCap(Paint.Cap.ROUND);
    _DspButtonPen.setStrokeJoin(Paint.Join.ROUND);
}

/****************************************************************************************************/
//*********************************** Renderer computing *************************************

private void computeBackground(int width, int height)
{
    // Recomputes every size-dependent value for the new view size and asks for a repaint; paint
    // calls it only when the width or height has changed.
    _Repaint = true;

    // Size of view
    _ViewWidth = width;
    _ViewHeight = height;
    _ViewSize = width;
    // The short side becomes _ViewSize: 480x800 gives 480 and portrait, 800x480 gives 480 and
    // landscape, and a square view counts as portrait.
    if (width <= height)
    {
        _ViewSize = width;
        _ViewOrientation = ORIENTATION_PORTRAIT;
    }
    else
    {
        _ViewSize = height;
        _ViewOrientation = ORIENTATION_LANDSCAPE;
    }
    
    // Score positions
    _DspScoreHeight = (_ViewSize * TEXT_SCORE_HEIGHT[_ViewOrientation] / 100.0f);
    _DspScoreY = ((float)_ViewHeight * TEXT_SCORE_Y[_ViewOrientation] / 100.0f) + (_DspScoreHeight / 2.0f);
    _DspScoreLabelX = (float)_ViewWidth * TEXT_SCORE_LABEL_X[_ViewOrientation] / 100.0f;
    _DspScoreValueX = (float)_ViewWidth * TEXT_SCORE_VALUE_X[_ViewOrientation] / 100.0f;
    
    // Time positions
    _DspTimeHeight = (_ViewSize * TEXT_TIME_HEIGHT[_ViewOrientation] / 100.0f);
    _DspTimeY = ((float)_ViewHeight * TEXT_TIME_Y[_ViewOrientation] / 100.0f) + (_DspTimeHeight / 2.0f);
    _DspTimeLabelX = (float)_ViewWidth * TEXT_TIME_LABEL_X[_ViewOrientation] / 100.0f;
    _DspTimeValueX = (float)_ViewWidth * TEXT_TIME_VALUE_X[_ViewOrientation] / 100.0f;
    
    // Cut the background image and display all the view
    try
    {
        _DspBackgroundBitmapComputed = false;
        // Zero sizes skip the crop, so the divisions below never divide by zero; the flag then
        // stays false and paint draws the gradient.
        if (_BackgroundBitmap != null && _ViewWidth > 0 && _ViewHeight > 0)
        {
            _DspBackgroundBitmapComputed = true;   
            
            // Set the destination in the view
            _DspBackgroundBitmapDestination.left = 0.0f;
            _DspBackgroundBitmapDestination.top = 0.0f;
            _DspBackgroundBitmapDestination.right = (float)_ViewWidth;
            _DspBackgroundBitmapDestination.bottom = (float)_ViewHeight;
            
            // Cut an image conform of WxH proportions of the screen
            if (_ViewWidth < _ViewHeight)
            {
                // Portrait mode
                _DspBackgroundBitmapSource.left = 0;
                _DspBackgroundBitmapSource.top = 0;
                // Bitmap width that matches the view's aspect ratio at full bitmap height, capped
                // at the bitmap width; a 1000x1500 bitmap on a 480x800 view gives 1500*480/800 =
                // 900, so the left 900 columns are stretched over the view. Multiplying before
                // dividing keeps integer precision.
                int nWidth = (_BackgroundBitmap.getHeight() * _ViewWidth) / _ViewHeight;
                if (nWidth > _BackgroundBitmap.getWidth()) nWidth = _BackgroundBitmap.getWidth();
                _DspBackgroundBitmapSource.right = nWidth - 1;
                _DspBackgroundBitmapSource.bottom = _BackgroundBitmap.getHeight() - 1;
            }
            else
            {
                // Landscape mode
                _DspBackgroundBitmapSource.left = 0;
                _DspBackgroundBitmapSource.top = 0;
                _DspBackgroundBitmapSource.right = _BackgroundBitmap.getWidth() - 1;
                // Landscape and square views keep the full bitmap width instead; a 1500x1000
                // bitmap on an 800x480 view gives 1500*480/800 = 900 rows taken from the top.
                int nHeight = (_BackgroundBitmap.getWidth() * _ViewHeight) / _ViewWidth;
                if (nHeight > _BackgroundBitmap.getHeight()) nHeight = _BackgroundBitmap.getHeight();
                _DspBackgroundBitmapSource.bottom = nHeight - 1;
            }
        }
    }
    catch (Exception ex)
    {
        _DspBackgroundBitmapComputed = false;
    }
    
    // Background
    try
    {
        // The flag is set before the work, so an exception clears it and paint falls back to a
        // flat color; the title and button blocks below follow the same pattern.
        _DspBackgroundComputed = true;
        // Vertical gradient spanning the view height, clamped beyond it.
        LinearGradient backgroundGradient = new LinearGradient(0, 0, 0, (float)_ViewHeight, BACKGROUND_TOP_COLOR, BACKGROUND_BOTTOM_COLOR, Shader.TileMode.CLAMP);
        _ViewBackgroundBrush.setShader(backgroundGradient);
    }
    catch (Exception ex)
    {
        _DspBackgroundComputed = false;
    }
    
    // Title
    try
    {
        _DspTitleComputed = true;
        _DspTitleHeight = _ViewSize * TEXT_TITLE_HEIGHT[_ViewOrientation] / 100.0f;
        _DspTitleX = (float)_ViewWidth * TEXT_TITLE_X[_ViewOrientation] / 100.0f;
        // The localized title is read once per layout, not on every frame.
        _DspTitle = _Context.getString(R.string.BEST_SCORE_TITLE);
        _DspTitleY = ((float)_ViewHeight * TEXT_TITLE_Y[_ViewOrientation] / 100.0f);
    }
    catch (Exception ex)
    {
        _DspTitleComputed = false;
    }
    
    // Button
    try
    {
        _DspButtonComputed = true;
        // On a 480-pixel short side this gives a 9.6-pixel stroke, a 48-pixel outer radius and a
        // 24-pixel inner radius.
        _DspButtonStrokeWidth = _ViewSize * BUTTON_STROKE_WIDTH[_ViewOrientation] / 100.0f;
        _DspButtonOuterRadius = _ViewSize * BUTTON_OUTER_RADIUS[_ViewOrientation] / 100.0f;
        _DspButtonInnerRadius = _ViewSize * BUTTON_INNER_RADIUS[_ViewOrientation] / 100.0f;
        _DspButtonCenterX = ((float)_ViewWidth *  BUTTON_CENTER_X[_ViewOrientation] / 100.0f);
        _DspButtonCenterY = ((float)_ViewHeight *  BUTTON_CENTER_Y[_ViewOrientation] / 100.0f);
        _DspButtonOuterPosition.left = _DspButtonCenterX - _DspButtonOuterRadius;
        _DspButtonOuterPosition.right = _DspButtonCenterX + _DspButtonOuterRadius;
        _DspButtonOuterPosition.top = _DspButtonCenterY - _DspButtonOuterRadius;
        _DspButtonOuterPosition.bottom = _DspButtonCenterY + _DspButtonOuterRadius;
        
        // Inner button path
        _DspButtonInnerPath = new Path();
        // Both outer points lie on the inner radius at 120 degrees above and below the horizontal,
        // and the tip sits three quarters of the radius right of center, forming a right-pointing
        // arrowhead; with radius 24 and center (240, 680) the points are about (228, 659.2), (258,
        // 680) and (228, 700.8).
        double dAngle1 = (2.0d * Math.PI) / 3.0d;
        double dAngle2 = (2.0d * Math.PI) / 3.0d;
        float fPt1X = _DspButtonCenterX + ((float)Math.cos(-dAngle1) * _DspButtonInnerRadius);
        float fPt1Y = _DspButtonCenterY + ((float)Math.sin(-dAngle1) * _DspButtonInnerRadius);
        float fPt2X = _DspButtonCenterX + (_DspButtonInnerRadius * 3.0f / 4.0f);
        float fPt2Y = _DspButtonCenterY;
        float fPt3X = _DspButtonCenterX + ((float)Math.cos(dAngle2) * _DspButtonInnerRadius);
        float fPt3Y = _DspButtonCenterY + ((float)Math.sin(dAngle2) * _DspButtonInnerRadius);
        _DspButtonInnerPath.moveTo(fPt1X, fPt1Y);
        _DspButtonInnerPath.lineTo(fPt2X, fPt2Y);
        _DspButtonInnerPath.lineTo(fPt3X, fPt3Y);
    }
    catch (Exception ex)
    {
        _DspButtonComputed = false;
    }    
}

/**
 * Rebuilds the three light-band shaders for the current _LightingMotion and restarts the sweep
 * once the band has left the view.
 */
private void computeForeground()
{
    // This runs on every started tick, so the screen repaints each tick and the sweep animates
    // even during the waiting step.
    _Repaint = true;
    
    // Lighting renderer
    float fDiagonal = (float)Math.sqrt((float)(_ViewWidth * _ViewWidth) + (_ViewHeight * _ViewHeight));
    // The band starts at the bottom-right corner and moves left; the gradient runs diagonally
    // down-right over a third of the diagonal, and clamping fills each side with the dim end
    // color.
    float fFromX = (float)_ViewWidth - ((_ViewSize * (float)_LightingMotion) / (float)LIGHTING_TIMER);
    float fFromY = (float)_ViewHeight;
    float fHSize = (float)(Math.cos(LIGHTING_ANGLE) * fDiagonal);
    float fToX = fFromX + fHSize;
    float fSize = fDiagonal / 3.0f;
    fToX = fFromX + (float)(Math.cos(LIGHTING_ANGLE) * fSize);
    float fToY = fFromY + (float)(Math.sin(LIGHTING_ANGLE) * fSize);
    _DspLightingTextShader = new LinearGradient(fFromX, fFromY, fToX, fToY, LIGHTING_TEXT_COLORS, LIGHTING_POSITIONS, Shader.TileMode.CLAMP);
    _DspLightingComponentUnselectedShader = new LinearGradient(fFromX, fFromY, fToX, fToY, LIGHTING_COMPONENT_UNSELECTED_COLORS, LIGHTING_POSITIONS, Shader.TileMode.CLAMP);
    _DspLightingComponentSelectedShader = new LinearGradient(fFromX, fFromY, fToX, fToY, LIGHTING_COMPONENT_SELECTED_COLORS, LIGHTING_POSITIONS, Shader.TileMode.CLAMP);

    // Bounds to the end of the lighting
    float fMinX = (float)Math.cos((3.0d * Math.PI) / 4.0d) * fDiagonal - fHSize;
    if (fToX <= fMinX)
    {
        _LightingMotion = 0;
    }
}

/****************************************************************************************************/
//******************************** Setting motion datas **********************************

public void setData(int value, long time)
{
    // If a resource lookup or the time formatting throws, all four strings are replaced with
    // English placeholders.
    try
    {
        _ScoreLabel = _Context.getString(R.string.BEST_SCORE_LABEL_VALUE);
        _ScoreValue = String.valueOf(value);
        // Pads the score with zeros to at least three characters: 7 becomes 007, while 1234 stays
        // as it is.
        while (_ScoreValue.length() < 3)
        {
            _ScoreValue = "0" + _ScoreValue;
        }
        
        _TimeLabel = _Context.getString(R.string.BEST_SCORE_LABEL_TIME);
        _TimeValue = CSetting.getTimeText(time);
    }
    catch (Exception ex)
    {
        // Default datas
        _ScoreLabel = "SCORE:";
        _ScoreValue = "---";
        _TimeLabel = "TIME:";
        _TimeValue = "--:--";
    }
}

/****************************************************************************************************/
//********************************** Motion processing *****************************************

public void motion()
{
    // Nothing advances while suspended or stopped, so the light band and the step counters freeze.
    if (_State == STARTED)
    {
        // The light band advances on every tick of every step, separately from _Motion.
        _LightingMotion++;
        computeForeground();
        
        switch (_Step)
        {
            case STEP_START:
                // Each step counts _Motion up to its entry in MOTION_DURATIONS, then hands over
                // with _Motion reset: 5 ticks of fade in, 6000 ticks of waiting unless input ends
                // it sooner, then 5 ticks of fade out.
                if (_Motion < MOTION_DURATIONS[0])
                {
                    _Motion++;
                    _Repaint = true;
                    if (MOTION_DURATIONS[0] <= _Motion)
                    {
                        _Step = STEP_MANAGEMENT;
                        _Motion = 0;
                    }
                }
                break;
            case STEP_MANAGEMENT:
                // No repaint request is needed here, because computeForeground already asks for
                // one on each tick.
                if (_Motion < MOTION_DURATIONS[1])
                {
                    _Motion++;
                    if (MOTION_DURATIONS[1] <= _Motion)
                    {
                        _Step = STEP_END;
                        _Motion = 0;
                    }
                }
                break;
            case STEP_END:
                if (_Motion < MOTION_DURATIONS[2])
                {
                    _Motion++;
                    _Repaint = true;
                    if (MOTION_DURATIONS[2] <= _Motion)
                    {
                        // From here on STEP_NONE makes paint cover the frame with black.
                        _Step = STEP_NONE;
                        _EndOfMotion = true;
                    }
                }
                break;
        }
    }
}

// End of motion
public boolean isEndOfMotion()
{
    // Read-once flag: true a single time after the fade out ends, then false until the next end.
    boolean bResult = _EndOfMotion;
    _EndOfMotion = false;
    return bResult;
}

// Repaint
public boolean mustBeRepainted()
{
    // Read-once flag, cleared as it is reported.
    boolean bResult = _Repaint;
    _Repaint = false;
    return bResult;
}

// Graphic rendering
public void paint(Canvas canvas, int width, int height)
{
    // Check area size for change
    {
        // Layout is recomputed here only when needed, so the first paint with a real size, and any
        // rotation, builds positions before drawing.
        if (_ViewWidth != width || _ViewHeight != height)
        {
            computeBackground(width, height);
            computeForeground();
        }
    }

    // Rendering
    try
    {
        // This paint meets the pending request, including the one the recompute above just set.
        _Repaint = false;
        
        // Graphic motion definition
        if (_State == STARTED || _State == SUSPENDED)
        {
            // ******************* Render background ******************/
            try
            {
                // Bitmap first; the gradient if the bitmap is unavailable; a flat color if neither
                // was computed or drawing throws.
                if (_DspBackgroundBitmapComputed)
                {
                    canvas.drawBitmap(_BackgroundBitmap, _DspBackgroundBitmapSource, _DspBackgroundBitmapDestination, _BitmapPainter);
                }
                else if (_DspBackgroundComputed)
                {
                    canvas.drawRect(0, 0, _ViewWidth, _ViewHeight, _ViewBackgroundBrush);
                }
                else
                {
                    canvas.drawColor(BACKGROUND_BOTTOM_COLOR);
                }
            }
            catch (Exception ex)
            {
                canvas.drawColor(BACKGROUND_BOTTOM_COLOR);
            }
            
            // ******************* Render title ************************/
            if (_DspTitleComputed) 
            {
                try
                {
                    // Center alignment is set here and must be reset by later blocks, because the
                    // Paint is shared.
                    _DspTextFont.setTextSize(_DspTitleHeight);
                    _DspTextFont.setShader(_DspLightingTextShader);
                    _DspTextFont.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(_DspTitle, _DspTitleX, _DspTitleY, _DspTextFont);                    
                }
                catch (Exception ex)
                {                
                }
            }
            
            // ******************* Render score ************************/
            try
            {
                // Each draw has its own try, so one failure does not stop the rest of the frame.
                _DspTextFont.setTextSize(_DspScoreHeight);
                _DspTextFont.setTextAlign(Paint.Align.LEFT);
                _DspTextFont.setShader(_DspLightingTextShader);
                canvas.drawText(_ScoreLabel, _DspScoreLabelX, _DspScoreY, _DspTextFont);
            }
            catch (Exception ex)
            {                
            }
            try
            {
                _DspTextFont.setTextSize(_DspScoreHeight);
                _DspTextFont.setTextAlign(Paint.Align.RIGHT);
                _DspTextFont.setShader(_DspLightingTextShader);
                canvas.drawText(_ScoreValue, _DspScoreValueX, _DspScoreY, _DspTextFont);
            }
            catch (Exception ex)
            {                
            }
            
            // ******************* Render time ************************/
            try
            {
                _DspTextFont.setTextSize(_DspTimeHeight);
                _DspTextFont.setTextAlign(Paint.Align.LEFT);
                _DspTextFont.setShader(_DspLightingTextShader);
                canvas.drawText(_TimeLabel, _DspTimeLabelX, _DspTimeY, _DspTextFont);
            }
            catch (Exception ex)
            {                
            }
            try
            {
                _DspTextFont.setTextSize(_DspTimeHeight);
                _DspTextFont.setTextAlign(Paint.Align.RIGHT);
                _DspTextFont.setShader(_DspLightingTextShader);
                canvas.drawText(_TimeValue, _DspTimeValueX, _DspTimeY, _DspTextFont);
            }
            catch (Exception ex)
            {                
            }
            
            // ******************* Render button **************************/
            if (_DspButtonComputed)
            {
                try
                {
                    // Green band while the button is selected by touch or pad, blue otherwise.
                    if (_SelectedItemMenu == MENU_OK)
                    {
                        _DspButtonPen.setShader(_DspLightingComponentSelectedShader);
                    }
                    else
                    {
                        _DspButtonPen.setShader(_DspLightingComponentUnselectedShader);                        
                    }
                    _DspButtonPen.setStrokeWidth(_DspButtonStrokeWidth);
                    // The circle and arrowhead share one pen, so both get the same stroke width
                    // and band.
                    canvas.drawOval(_DspButtonOuterPosition, _DspButtonPen);
                    canvas.drawPath(_DspButtonInnerPath, _DspButtonPen);
                }
                catch (Exception ex)
                {                
                }
            }

            // ******************* Filters **************************/
            switch (_Step)
            {
                // After the fade out the step is STEP_NONE, so the screen stays solid black.
                case STEP_NONE:
                    canvas.drawColor(Color.rgb(0, 0, 0));
                    break;
                    
                case STEP_START:
                    {
                        // Fade in: alpha drops by 255/5 per tick; _Motion 2 gives 255 - 102 = 153.
                        // Opaque black uses drawColor, and zero alpha draws nothing.
                        int nAlfa = 255 - ((_Motion * 255) / MOTION_DURATIONS[0]);
                        if (nAlfa < 0) nAlfa = 0;
                        else if (nAlfa > 255) nAlfa = 255;
                        if (nAlfa == 255)
                        {
                            canvas.drawColor(Color.rgb(0, 0, 0));                    
                        }
                        else if (nAlfa > 0)
                        {
                            int nColor = Color.argb(nAlfa, 0, 0, 0);
                            Paint blackBrush = new Paint(); 
                            blackBrush.setStyle(Paint.Style.FILL);
                            blackBrush.setDither(true);
                            blackBrush.setAntiAlias(true);
                            blackBrush.setColor(nColor);
                            canvas.drawRect(0, 0, width, height, blackBrush);
                        }
                    }
                    break;

                case STEP_END:
                    {
                        // Fade out mirrors it: _Motion 2 gives 102, and 5 gives opaque black.
                        int nAlfa = (_Motion * 255) / MOTION_DURATIONS[2];
                        if (nAlfa < 0) nAlfa = 0;
                        else if (nAlfa > 255) nAlfa = 255;
                        if (nAlfa == 255)
                        {
                            canvas.drawColor(Color.rgb(0, 0, 0));                    
                        }
                        else if (nAlfa > 0)
                        {
                            int nColor = Color.argb(nAlfa, 0, 0, 0);
                            Paint blackBrush = new Paint(); 
                            blackBrush.setStyle(Paint.Style.FILL);
                            blackBrush.setDither(true);
                            blackBrush.setAntiAlias(true);
                            blackBrush.setColor(nColor);
                            canvas.drawRect(0, 0, width, height, blackBrush);
                        }
                    }
                    break;
            }            
        }
        
    }
    catch (Exception exGlobal)
    {
    }
}

/****************************************************************************************************/
//******************************** User interface **********************************

// Touch screen
public boolean touch(MotionEvent event)
{
    boolean bUsed = false;
    try
    {
        // Touches outside the waiting step are ignored.
        if (_Step == STEP_MANAGEMENT)
        {
            int nAction = event.getAction();
            int nActionCode = nAction & MotionEvent.ACTION_MASK;
            float fTrackX = event.getX();
            float fTrackY = event.getY();
            switch (nActionCode)
            {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_1_DOWN:
                    // A press inside the button's bounding box selects it; a press anywhere else
                    // clears the selection.
                    if (_DspButtonOuterPosition.contains(fTrackX, fTrackY))
                    {
                        _SelectedItemMenu = MENU_OK;
                    }
                    else
                    {
                        _SelectedItemMenu = -1;
                    }
                    _Repaint = true;
                    break;
                    
                case MotionEvent.ACTION_MOVE:
                    switch (_SelectedItemMenu)
                    {
                        case MENU_OK:
                            // Dragging out of the box drops the selection, so a later release does
                            // nothing.
                            if (!_DspButtonOuterPosition.contains(fTrackX, fTrackY))
                            {
                                _SelectedItemMenu = -1;
                                _Repaint = true;
                            }
                            break;
                    } 
                    break;
                    
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_1_UP:
                    switch (_SelectedItemMenu)
                    {
                        case MENU_OK:
                            // OK fires only when both press and release land inside the box; the
                            // selection is kept, so the button stays green during the fade out.
                            if (_DspButtonOuterPosition.contains(fTrackX, fTrackY))
                            {
                                // Button OK
                                _Step = STEP_END;
                                _Motion = 0;
                                _Repaint = true;                                
                            }
                            else
                            {
                                // No button
                                _SelectedItemMenu = -1;
                                _Repaint = true;                                
                            }
                            break;
                    } 
                    break;
            }
        }
    }
    catch (Exception ex)
    {
    }

    return bUsed;
}

// Enter keyboard or joypad center
public void padCenterPressed()
{
    try
    {
        // Pad center confirms at once in the waiting step, just like releasing on the button.
        if (_State == STARTED)
        {
            switch (_Step)
            {
                case STEP_MANAGEMENT:
                    _SelectedItemMenu = MENU_OK;
                    _Step = STEP_END;
                    _Motion = 0;
                    _Repaint = true;                                
                    break;
            }            
        }
    }
    catch (Exception ex)
    {
    }
}

// Up keyboard or joypad up
public void padUpPressed()
{
    try
    {
        if (_State == STARTED)
        {
            switch (_Step)
            {
                case STEP_MANAGEMENT:
                    // With a single menu item, up and down both just select it.
                    _SelectedItemMenu = MENU_OK;
                    _Repaint = true;                                
                    break;
            }            
        }
    }
    catch (Exception ex)
    {
    }
}

// Down keyboard or joypad down
public void padDownPressed()
{
    try
    {
        if (_State == STARTED)
        {
            switch (_Step)
            {
                case STEP_MANAGEMENT:
                    _SelectedItemMenu = MENU_OK;
                    _Repaint = true;                                
                    break;
            }            
        }
    }
    catch (Exception ex)
    {
    }
}

// Cancel keyboard or joypad
public boolean onCancel()
{
    boolean bUsed = false;
    try
    {
        if (_State == STARTED)
        {
            // Cancel counts as handled in every started step except STEP_NONE, even where it
            // changes nothing.
            bUsed = true;
            switch (_Step)
            {
                case STEP_NONE:
                    // Motion already finished: not handled
                    return false;
                    
                case STEP_MANAGEMENT:
                    // Cancel clears the selection and starts the same fade out as OK.
                    _SelectedItemMenu = -1;
                    _Step = STEP_END;
                    _Motion = 0;
                    _Repaint = true;                                
                    break;
                    
                case STEP_END:
                    break;
                    
                case STEP_START:
                    break;

                default:
                    break;
                    
            }
        }
    }
    catch (Exception ex)
    {
    }
    return bUsed;
}

/****************************************************************************************************/
//********************************* Motion control **********************************

// Motion state
public int getState()
{
    return _State;
}

// Motion starts
public void start()
{
    // Restarts from the fade in with all counters and the selection cleared; the layout is kept
    // and is recomputed only if the size changes.
    _State = STARTED;
    _Step = STEP_START;
    _EndOfMotion = false;
    _Motion = 0;
    _LightingMotion = 0;
    _SelectedItemMenu = -1;
}

// Motion suspends
public void suspend()
{
    // paint keeps drawing the frozen frame while suspended, but motion stops advancing.
    _State = SUSPENDED;
}

// Motion resumes
public void resume()
{
    // Carries on from the same step and counters.
    _State = STARTED;
}

// Motion stops
public void stop()
{
    // Once stopped, paint draws nothing and motion does nothing until start is called.
    _State = STOPPED;
}

/****************************************************************************************************/
}
