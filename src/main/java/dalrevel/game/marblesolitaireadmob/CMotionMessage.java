/*
 * Shows a modal message screen with a text block, a single OK button and a framed area, revealed
 * by a lifting black veil and lit by a bright diagonal band that sweeps across the button, frame
 * and text. Call setData and start first, then motion on each tick to advance the fade counters
 * and the lighting, and paint to draw. Paint lays everything out again whenever the width or
 * height it receives differs from the cached size. While the message waits in STEP_MESSAGE, touch,
 * onCancel and padCenterPressed start the closing fade to black, with a button release setting OK
 * and onCancel setting CANCEL. When that fade ends, isEndOfMotion reports true once and
 * getReturnCode tells which way the message closed.
 */
package dalrevel.game.marblesolitaireadmob;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.MotionEvent;

//###################
//# CMotionMessage:
//###################
public class CMotionMessage implements CMotion
{
  /**
   * Values handed back by getReturnCode: start resets to CANCEL, a release on the button sets OK,
   * and onCancel sets CANCEL again.
   */
  public final static int                CANCEL = 0;
  public final static int                OK     = 1;
  
  //***********
  //* MEMBERS *
  //***********
  // Listener to communicate with the activity
  private CFramework.Listener            mListener                        =  null;
	// Selected button flag
  private boolean                        mSelected                        =  false;
  // Return code
  private int                            mReturnCode                      = CANCEL;
  // Message
  private String                         mMessage                         =  "";
  // States
  private final static int               NOT_INITIALIZED                  =  0;
  /**
   * _State only takes these values plus NOT_INITIALIZED; motion, touch, onCancel and
   * padCenterPressed act only while RUNNING, and paint draws the screen content while RUNNING or
   * STOPPED.
   */
  private final static int               RUNNING                          =  1;
  private final static int               STOPPED                          =  2;
  private       int                      _State                           =  NOT_INITIALIZED;
  // Steps
  private final static int               STEP_NONE                        =  0;
  private final static int               STEP_FADE_OUT                    =  1;
  private final static int               STEP_MESSAGE                     =  2;
  private final static int               STEP_FADE_IN                     =  3;
  /**
   * Start sets STEP_FADE_OUT and motion moves it to STEP_MESSAGE; the button, cancel or pad center
   * then set STEP_FADE_IN, which motion ends at STEP_NONE with the end flag raised.
   */
  private               int              _Step                            =  STEP_NONE;
  // Motion data
  private       Context                  _Context                         =  null;
  /**
   * Raised once when the closing fade finishes, and cleared by the first isEndOfMotion call that
   * reads it.
   */
  private       boolean                  _EndOfMotion                     =  false;
  /**
   * Tick counter inside the current fade step; it is reset to 0 whenever a fade step begins and
   * compared against MOTION_DURATIONS, index 0 for the opening fade and 1 for the closing one.
   */
  private       int                      _Motion                          =  0;
  // Motion duration per step
  private final int                      MOTION_DURATIONS[]               =
  {
    5, 5        // Fade out/in
  };

  // Size of the GUI
  private int                            _ViewWidth                       =  0;
  /**
   * Cached view size; paint compares it with the size it is given, so the zero start values force
   * a full layout on the first paint.
   */
  private int                            _ViewHeight                      =  0;
  // Size of the GUI in relative values
  private float                          _ViewSize                        =  0.0f;
  private float                          _ViewCenterX                     =  0.0f;
  private float                          _ViewCenterY                     =  0.0f;
  // Background painting data
  private final int                      BACKGROUND_TOP_COLOR             =  Color.rgb(41, 44, 49);
  private final int                      BACKGROUND_BOTTOM_COLOR          =  Color.rgb(62, 65, 67);
  /**
   * True once the gradient shader was built; paint uses it only when the bitmap crop is not
   * available.
   */
  private       boolean                  _DspBackgroundComputed           =  false;
  private       Paint                    _ViewBackgroundBrush             =  null;
  // Bitmap background data
  private       Paint                    _BitmapPainter                   =  null;
  private       Bitmap                   _BackgroundBitmap                =  null;
  /**
   * Set by computeBackground only when a bitmap loaded and the view has a positive size; paint
   * prefers it over the gradient.
   */
  private       boolean                  _DspBackgroundBitmapComputed     =  false;
  /**
   * Source crop inside the bitmap and the full-view destination it is stretched onto.
   */
  private       Rect                     _DspBackgroundBitmapSource       =  new Rect();
  private       RectF                    _DspBackgroundBitmapDestination  =  new RectF();
  // Initial color of the background brush
  private final int                      BOTTOM_COLOR                     =  Color.rgb(150, 150, 144);
  // Colors for the button when selected, unselected and disabled
  private final int                      SELECTED_COLOR                   =  Color.rgb(255,  65, 58); 
  private final int                      UNSELECTED_COLOR                 =  Color.rgb( 58,  65, 255); 
  private final int                      DISABLED_COLOR                   =  Color.rgb( 84,  86, 86); 
  // Text component in relative values
  private final float                    TEXT_LEFT                        = 17.0f;
  private final float                    TEXT_TOP                         = 22.0f;
  private final float                    TEXT_WIDTH                       = 66.0f;
  private final float                    TEXT_HEIGHT                      = 40.0f;
  private final float                    TEXT_FONT_SIZE                   =  6.0f;
  // The text component with the message
  private CComponentText                 _TextComponent                   =  null;
  // Boudaries of the game in relative values (percentage of the view)
  private final float                    BOUNDARY_LEFT                    = 15.0f;
  private final float                    BOUNDARY_RIGHT                   = 85.0f;
  private final float                    BOUNDARY_TOP                     = 20.0f;
  private final float                    BOUNDARY_BOTTOM                  = 80.0f;
  /**
   * Frame rectangle in pixels derived from the BOUNDARY_ percentages; paint clips all content to
   * it and strokes its outline afterwards.
   */
  private       RectF                    _Boundaries                      =  new RectF();
  // Painting pen for the boundaries
  private       Paint                    _DspBoundaryPen                  =  null;
  // Boudaries of the button in relative values (percentage of the view)
  private final float                    BUTTON_CENTER_X                  =  50.0f;
  private final float                    BUTTON_CENTER_Y                  =  70.0f;
  private final float                    BUTTON_FONT_SIZE                 =   5.0f;
  private final float                    BUTTON_BOUNDARY_RADIUS           =   1.5f;
  private final float                    BUTTON_BOUNDARY_THICKNESS        =   1.0f;
  // Button lighting data
  private final int                      BUTTON_LIGHTING_TIMER            = 80;
  private final double                   BUTTON_LIGHTING_ANGLE            = Math.PI / 4.0f;
  /**
   * Each lighting table has ten colors to match the ten stops of BUTTON_LIGHTING_POSITIONS; they
   * rise to the lightest color at stops 0.4 and 0.6 and fall back, which forms a bright band in
   * the middle of the gradient.
   */
  private final int[]                    BUTTON_LIGHTING_SELECTED_COLORS  =
  {
    Color.rgb( 65, 255,  58),
    Color.rgb(103, 255,  97),
    Color.rgb(141, 255, 136),
    Color.rgb(197, 255, 195),
    Color.rgb(235, 255, 234),
    Color.rgb(235, 255, 234),
    Color.rgb(197, 255, 195),
    Color.rgb(141, 255, 136),
    Color.rgb(103, 255,  97),
    Color.rgb( 65, 255,  58),
  };
  private final int[]                    BUTTON_LIGHTING_UNSELECTED_COLORS  =
  {
    Color.rgb( 58,  65, 255),
    Color.rgb(101, 106, 255),
    Color.rgb(145, 149, 255),
    Color.rgb(189, 191, 255),
    Color.rgb(232, 233, 255),
    Color.rgb(232, 233, 255),
    Color.rgb(189, 191, 255),
    Color.rgb(145, 149, 255),
    Color.rgb(101, 106, 255),
    Color.rgb( 58,  65, 255),
  };
  private final int[]                    BUTTON_LIGHTING_DISABLED_COLORS  =
  {
    Color.rgb( 84,  86,  86),
    Color.rgb(107, 108, 106),
    Color.rgb(150, 150, 144),
    Color.rgb(194, 193, 183),
    Color.rgb(239, 237, 222),
    Color.rgb(239, 237, 222),
    Color.rgb(194, 193, 183),
    Color.rgb(150, 150, 144),
    Color.rgb(107, 108, 106),
    Color.rgb( 84,  86,  86),
  };

  // Boundaries lighting data
  private final int[]                    BOUNDARY_LIGHTING_COLORS =
  {
    // Colors for the lateral boundaries
    Color.rgb(107, 108, 106),
    Color.rgb(150, 150, 144),
    Color.rgb(194, 193, 183),
    Color.rgb(239, 237, 222),
    Color.rgb(255, 255, 255),
    Color.rgb(255, 255, 255),
    Color.rgb(239, 237, 222),
    Color.rgb(194, 193, 183),
    Color.rgb(150, 150, 144),
    Color.rgb(107, 108, 106),
  };
  // Text lighting data
  private final int[]                    TEXT_LIGHTING_COLORS   =
  {
    Color.rgb(130, 130, 120),
    Color.rgb(150, 150, 144),
    Color.rgb(194, 193, 183),
    Color.rgb(239, 237, 222),
    Color.rgb(255, 255, 255),
    Color.rgb(255, 255, 255),
    Color.rgb(239, 237, 222),
    Color.rgb(194, 193, 183),
    Color.rgb(150, 150, 144),
    Color.rgb(130, 130, 120),
  };
  // Button lighting positions
  private final float[]                  BUTTON_LIGHTING_POSITIONS  =
  { 0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f };
  // Button lighting data
  private       int                      _ButtonLightingMotion      = 0;
  // Lightings
  private       LinearGradient           _DspButtonSelectedGradient     =  null;
  private       LinearGradient           _DspButtonUnselectedGradient   =  null;
  private       LinearGradient           _DspButtonDisabledGradient     =  null;
  private       LinearGradient           _DspBoundaryGradient           =  null;
  private       LinearGradient           _DspTextGradient               =  null;
  private       Paint                    _DspButtonLightingPen          =  null;
  private       Paint                    _DspButtonLightingBrush        =  null;
  private       float                    _DspButtonBoundaryRadius       =  0.0f;
  private       float                    _DspButtonBoundaryThickness    =  0.0f;
  /**
   * Button rectangle in pixels, used both for drawing and for the touch hit tests.
   */
  private       RectF                    _DspButtonPosition             =  new RectF();
  private       float                    _DspButtonFontSize             =  0.0f;
  private       float                    _DspButtonTextX                =  0.0f;
  private       float                    _DspButtonTextY                =  0.0f;
  // Repaint flag
  private       boolean                  _Repaint                   = false;
  // Typeface
  private       Paint                    _Font                      = null;
  private       Typeface                 _Typeface                  = null;
  // Texts
  private       String                   _ButtonText                = "";

  
  
  //*****************
  //* CONSTRUCTORS  *
  //*****************
  //---
  //--- CMotionMessage
  //---
  public CMotionMessage (Context context)
  {
    // Get the activity context
    _Context = context;
    
    if (CSetting.isLatinAlphabetLanguage() == true)
    {
      // Latin-alphabet languages get the font from the assets; the others use a bold system sans
      // serif.
      _Typeface = Typeface.createFromAsset (_Context.getAssets(), "BordeauxBlack Regular.ttf");
    }
    else
    {
      _Typeface = Typeface.create (Typeface.SANS_SERIF, Typeface.BOLD);
    }
    _Font = new Paint();
    _Font.setStyle (Paint.Style.FILL);
    _Font.setAntiAlias (true);
    _Font.setDither (true);
    _Font.setTypeface (_Typeface);
    // Centered alignment makes _DspButtonTextX the horizontal middle of the button label.
    _Font.setTextAlign (Paint.Align.CENTER);
    _Font.setStrokeCap (Paint.Cap.ROUND);
    
    // Put the texts
    try
    {
      // The component
      _TextComponent = new CComponentText (context);
      _TextComponent.setAlignment (1);
    }
    catch (Exception e) { }
    // Button label from resources; start loads it again each time the message is shown.
    _ButtonText = _Context.getString (R.string.button_ok);
    
    
    // Create the painters
    _DspBoundaryPen = new Paint();
    // Stroke pens for the frame and button outlines; computeBackground sets their widths from the
    // view size.
    _DspBoundaryPen.setStyle (Paint.Style.STROKE);
    _DspBoundaryPen.setDither (true);
    _DspBoundaryPen.setAntiAlias (true);
    _DspBoundaryPen.setStrokeCap (Paint.Cap.ROUND);
    _DspBoundaryPen.setStrokeJoin (Paint.Join.ROUND);
    
    _DspButtonLightingPen = new Paint ();
    _DspButtonLightingPen.setStyle (Paint.Style.STROKE);
    _DspButtonLightingPen.setDither (true);
    _DspButtonLightingPen.setAntiAlias (true);
    _DspButtonLightingPen.setStrokeCap (Paint.Cap.ROUND);
    _DspButtonLightingPen.setStrokeJoin (Paint.Join.ROUND);
    
    _DspButtonLightingBrush = new Paint ();
    _DspButtonLightingBrush.setStyle (Paint.Style.FILL);
    _DspButtonLightingBrush.setAntiAlias (true);
    _DspButtonLightingBrush.setDither (true);
    
    // Create background brush
    _ViewBackgroundBrush = new Paint();
    _ViewBackgroundBrush.setStyle (Paint.Style.FILL);
    _ViewBackgroundBrush.setAntiAlias (true);
    _ViewBackgroundBrush.setDither (true);
    _ViewBackgroundBrush.setColor (BOTTOM_COLOR);
      
    // Background bitmap 
    try
    {
      // Load bitmap
      _BackgroundBitmap = BitmapFactory.decodeResource (
                            context.getResources(),
                            R.drawable.gameboard_background);
      // Is bitmap correct?
      if (
            (_BackgroundBitmap.getWidth() == 0) ||
            (_BackgroundBitmap.getHeight() == 0)
         )
      {
        // A zero-sized bitmap is dropped, so computeBackground never computes a crop from it.
        _BackgroundBitmap = null;
        _BitmapPainter = null;
      }
      else
      {
        _BitmapPainter = new Paint ();
        _BitmapPainter.setAntiAlias (true);
        _BitmapPainter.setDither (true);
      }
    }
    
    // Exception?
    catch (Exception e)
    {
      // Any failure here, including getWidth on the null that decodeResource returns when it
      // cannot decode, leaves the gradient background as the fallback.
      _BackgroundBitmap = null;
      _BitmapPainter = null;
    }
  }
  
  //********************
  //* SPECIFIC METHODS *
  //********************
  private void computeBackground (int width, int height)
  {
    // The layout has changed, so the next mustBeRepainted call reports true.
    _Repaint = true;
    
    _ViewWidth   = width;
    _ViewHeight  = height;
    // The shorter side is used so that sizes scaled from it fit both orientations; for a 1080x1920
    // view _ViewSize is 1080, which gives a font of 54, a thickness of 10.8 and a corner radius of
    // 16.2 pixels.
    _ViewSize    = Math.min (width, height);
    _ViewCenterX = width  / 2.0f;
    _ViewCenterY = height / 2.0f;
    
    // Size of the button depending on the size of the view
    _DspButtonFontSize = (_ViewSize * BUTTON_FONT_SIZE / 100.0f);
    // Thickness depending on the size of the view
    _DspButtonBoundaryThickness = (_ViewSize * BUTTON_BOUNDARY_THICKNESS / 100.0f);
    _DspButtonLightingPen.setStrokeWidth (_DspButtonBoundaryThickness);
    // Radius depending on the size of the view
    _DspButtonBoundaryRadius = (_ViewSize * BUTTON_BOUNDARY_RADIUS / 100.0f);
    
    // Compute button bounding rectangle
    float buttonHeight = _DspButtonFontSize * 2.0f;
    // The button is two font sizes high and eight wide, 108 by 432 in the example.
    float buttonWidth  = _DspButtonFontSize * 8.0f;
    try
    {
      // Centered at 50% of the width and 70% of the height: for 1080x1920 that is left
      // 540-216=324, right 756, top 1344-54=1290 and bottom 1398.
      _DspButtonPosition.left   =  (BUTTON_CENTER_X * _ViewWidth  / 100.0f) - (buttonWidth  / 2.0f);
      _DspButtonPosition.right  =  _DspButtonPosition.left +  buttonWidth;
      _DspButtonPosition.top    =  (BUTTON_CENTER_Y * _ViewHeight / 100.0f) - (buttonHeight / 2.0f);
      _DspButtonPosition.bottom =  _DspButtonPosition.top + buttonHeight;
    }
    catch (Exception e) { }
    
    // Put the texts
    try
    {
      // The component
      _TextComponent.setBounds (TEXT_LEFT, TEXT_TOP, TEXT_WIDTH, TEXT_HEIGHT);
      _TextComponent.setFontSize (TEXT_FONT_SIZE);
    }
    catch (Exception e) { }
    
    // Compute text position
    try
    {
      // drawText takes y as the baseline, so the label is lowered half a font size below the
      // button center: x 540 and y 1290+54+27=1371 in the example.
      _DspButtonTextX = _DspButtonPosition.left + buttonWidth / 2.0f;
      _DspButtonTextY = _DspButtonPosition.top + buttonHeight / 2.0f + (_DspButtonFontSize / 2.0f);
    }
    catch (Exception e) { }
    // Compute boundaries in pixels
    _Boundaries.left   = (BOUNDARY_LEFT   * _ViewWidth  / 100.0f);
    // Frame at 15-85% of the width and 20-80% of the height: 162 to 918 across and 384 to 1536
    // down for 1080x1920.
    _Boundaries.right  = (BOUNDARY_RIGHT  * _ViewWidth  / 100.0f);
    _Boundaries.top    = (BOUNDARY_TOP    * _ViewHeight / 100.0f);
    _Boundaries.bottom = (BOUNDARY_BOTTOM * _ViewHeight / 100.0f);
    // Thickness depending on the size of the view
    _DspBoundaryPen.setStrokeWidth (_DspButtonBoundaryThickness);
    
    try
    {
      // Assume that the bitmap cannot be displayed
      _DspBackgroundBitmapComputed  =  false;

      // Is bitmap correct?
      if (
            (_BackgroundBitmap != null) &&
            (_ViewWidth  > 0) &&
            (_ViewHeight > 0)
         )
      {
        // Compute bitmap position
        _DspBackgroundBitmapComputed   =  true;
        _DspBackgroundBitmapDestination.left   =  0.0f;
        _DspBackgroundBitmapDestination.top    =  0.0f;
        _DspBackgroundBitmapDestination.right  =  _ViewWidth;
        _DspBackgroundBitmapDestination.bottom =  _ViewHeight;
        
        // Crops the bitmap from its top-left corner to the view's aspect ratio instead of
        // distorting it: portrait keeps the full height and cuts the width, landscape keeps the
        // full width and cuts the height.
        if (_ViewWidth < _ViewHeight)
        {
          _DspBackgroundBitmapSource.left   =  0;
          _DspBackgroundBitmapSource.top    =  0;
          // Example: a 1000x1000 bitmap on a 1080x1920 view gives 1000*1080/1920 = 562 with
          // integer division, capped at the bitmap width when the bitmap is narrower than the
          // ratio needs.
          int realWidth                     =  (_BackgroundBitmap.getHeight() * _ViewWidth) / _ViewHeight;
          if (realWidth > _BackgroundBitmap.getWidth ()) realWidth = _BackgroundBitmap.getWidth ();
          _DspBackgroundBitmapSource.right  =  realWidth - 1;
          _DspBackgroundBitmapSource.bottom =  _BackgroundBitmap.getHeight() - 1;
        }
        else
        {
          _DspBackgroundBitmapSource.left   =  0;
          _DspBackgroundBitmapSource.top    =  0;
          _DspBackgroundBitmapSource.right  =  _BackgroundBitmap.getWidth () - 1;
          // Same scaling with the axes swapped, capped at the bitmap height.
          int realHeight                    =  (_BackgroundBitmap.getWidth() * _ViewHeight) / _ViewWidth;
          if (realHeight > _BackgroundBitmap.getHeight ()) realHeight = _BackgroundBitmap.getHeight ();
          _DspBackgroundBitmapSource.bottom =  realHeight - 1;
        }
      }
    }
    catch (Exception e)
    {
      _DspBackgroundBitmapComputed  =  false;
    }

    // Compute the gradient background, used when the bitmap is not available
    try
    {
      // We can compute gradients
      _DspBackgroundComputed        =  true;
      // The shader depends on the gradient
      LinearGradient backgroundGradient =  new LinearGradient (
          0, 0, 0, _ViewHeight, BACKGROUND_TOP_COLOR, BACKGROUND_BOTTOM_COLOR,
          android.graphics.Shader.TileMode.CLAMP);
      // Set the shader
      _ViewBackgroundBrush.setShader (backgroundGradient);
    }
    catch (Exception e)
    {
      // When the gradient cannot be built, paint falls back to a flat BACKGROUND_BOTTOM_COLOR
      // fill.
      _DspBackgroundComputed        =  false;
    }
  }
  
  /**
   * Rebuilds every lighting shader from _ButtonLightingMotion so the bright band sweeps across the
   * button, frame and text; it reads the view sizes, so after a resize it must run after
   * computeBackground.
   */
  private void computeForeground ()
  {
    _Repaint = true;
    
    // View diagonal, about 2203 pixels for 1080x1920.
    float diagonal = (float) Math.sqrt ((float) (_ViewWidth * _ViewWidth) + (_ViewHeight * _ViewHeight));
    
    // The band starts at the bottom-right corner and moves left by _ViewSize/80 pixels per tick,
    // 13.5 pixels in the example.
    float button_src_x = _ViewWidth  - (_ViewSize * _ButtonLightingMotion / 80.0f);
    float button_src_y = _ViewHeight;
    
    float button_half_diagonal = (float)
      (Math.cos (BUTTON_LIGHTING_ANGLE) * diagonal);
    
    float button_dest_x = button_src_x + button_half_diagonal;
    
    // The gradient spans diagonal/5 along the 45 degree angle, so the band is narrow compared with
    // the view; CLAMP extends the end colors beyond it, giving each element its base color outside
    // the band.
    float button_light_d = diagonal / 5.0f;
    float button_src_model_x   = button_src_x;
    float button_src_model_y   = button_src_y;
    float button_dest_model_x  = button_src_x +
      (float) (Math.cos (BUTTON_LIGHTING_ANGLE) * button_light_d);
    float button_dest_model_y  = button_src_y +
      (float) (Math.sin (BUTTON_LIGHTING_ANGLE) * button_light_d);
    // The shader of the button depend on the gradient
    _DspButtonSelectedGradient = new LinearGradient (
        button_src_model_x, button_src_model_y,
        button_dest_model_x, button_dest_model_y,
        BUTTON_LIGHTING_SELECTED_COLORS,
        BUTTON_LIGHTING_POSITIONS,
        android.graphics.Shader.TileMode.CLAMP);
    // The shader of the button depend on the gradient
    _DspButtonUnselectedGradient = new LinearGradient (
        button_src_model_x, button_src_model_y,
        button_dest_model_x, button_dest_model_y,
        BUTTON_LIGHTING_UNSELECTED_COLORS,
        BUTTON_LIGHTING_POSITIONS,
        android.graphics.Shader.TileMode.CLAMP);
    // The shader of the button depend on the gradient
    _DspButtonDisabledGradient = new LinearGradient (
        button_src_model_x, button_src_model_y,
        button_dest_model_x, button_dest_model_y,
        BUTTON_LIGHTING_DISABLED_COLORS,
        BUTTON_LIGHTING_POSITIONS,
        android.graphics.Shader.TileMode.CLAMP);
    // The shader of the boundaries depend on the gradient
    _DspBoundaryGradient = new LinearGradient (
        button_src_model_x, button_src_model_y,
        button_dest_model_x, button_dest_model_y,
        BOUNDARY_LIGHTING_COLORS,
        BUTTON_LIGHTING_POSITIONS,
        android.graphics.Shader.TileMode.CLAMP);
    // The shader of the texts depend on the gradient
    _DspTextGradient = new LinearGradient (
        button_src_model_x, button_src_model_y,
        button_dest_model_x, button_dest_model_y,
        TEXT_LIGHTING_COLORS,
        BUTTON_LIGHTING_POSITIONS,
        android.graphics.Shader.TileMode.CLAMP);
    
    // Restart the lighting once it has left the view
    float button_min_x = (float)
      Math.cos (BUTTON_LIGHTING_ANGLE + (Math.PI / 2.0f)) * diagonal -
      button_half_diagonal;
    // Resets once the band end passes sqrt(2)*diagonal left of the origin (cos 135deg*d minus cos
    // 45deg*d), about -3115 in the example; 1080+311.5-13.5*tick drops below that near tick 334.
    if (button_dest_model_x <= button_min_x)
    {
      _ButtonLightingMotion = 0;
    }
  }
  
  //******************
  //* PUBLIC METHODS *
  //******************
	// Set Listener
	public void setListener (CFramework.Listener listener)
	{
	      mListener = listener;
	}
	
	// Set Message
	public void setData (String message)
	{
	  // Stores the message and pushes it into the text component that paint draws; start does not
	  // touch the text, so this must be called before showing the message.
	  mMessage = message;
	  // Update text component
	  try
	  {
	    _TextComponent.setText (mMessage);
    }
	  catch (Exception e) { }
	}
 
 
  // Motion (slow slow) of the message (fade out, fade in)
  public void motion ()
  {
    // Is it running?
    if (_State == RUNNING)
    {
      // Update motion
      _ButtonLightingMotion++;
      // This runs in every step, so the lighting keeps sweeping while the message waits, and
      // _Repaint is set on every tick.
      computeForeground();
      
      // Next screens?
      switch (_Step)
      {
      case  STEP_NONE      :
        break;
      case  STEP_FADE_OUT  :  // Fade out
        // Five ticks of opening fade (MOTION_DURATIONS[0]); the fifth switches to STEP_MESSAGE,
        // after which touches and keys are accepted.
        if (_Motion < MOTION_DURATIONS [0])
        {
          _Motion++;
          if (_Motion >= MOTION_DURATIONS [0]) _Step = STEP_MESSAGE;
        }
        break;

      case  STEP_MESSAGE    :
        break;
        
      case  STEP_FADE_IN  : // Fade in
        // Five ticks of closing fade; on the fifth the step returns to STEP_NONE and the one-shot
        // end flag is raised for the caller.
        if (_Motion < MOTION_DURATIONS [1])
        {
          _Motion++;
          if (_Motion >= MOTION_DURATIONS [1])
          {
            _Step = STEP_NONE;
            _EndOfMotion = true;
          }
        }
        break;
      }
    }
  }
  // Command that it is the end of motion
  public boolean isEndOfMotion ()
  {
    // Read and clear: only the first call after the closing fade ends returns true.
    boolean result = _EndOfMotion;
    _EndOfMotion = false;
    return result;
  }
  // Command that it must be repainted
  public boolean mustBeRepainted ()
  {
    // Read and clear like isEndOfMotion; paint also clears this flag itself.
    boolean result = _Repaint;
    _Repaint = false;
    return result;
  }
  
  // Paints the message
  public void paint (Canvas canvas, int width, int height)
  {
    // Has it been resized
    if (
         (_ViewWidth  != width) ||
         (_ViewHeight != height)
       )
    {
      // Recalcule background
      computeBackground (width, height);
      // Recalcule foreground
      computeForeground ();
    }
    
    // Save context of the chart
    try
    {
      // The clip set next is undone by restore, so the frame outline drawn afterwards is not
      // clipped.
      canvas.save();
    }
    catch (Exception e) { }

    // Restrict the size of the drawing to the view
    try
    {
      canvas.clipRect (_Boundaries);
    }
    catch (Exception e) { }
    
    try
    {
      // Nothing to do
      _Repaint = false;
      
      // Screen
      if (
            (_State == RUNNING) ||
            (_State == STOPPED)
         )
      {
        // Paint background
        try
        {
          // Activated bitmap background?
          if (_DspBackgroundBitmapComputed)
          {
            // The cropped bitmap is stretched over the whole view, and the clip limits what shows
            // to the frame area.
            canvas.drawBitmap (
                                _BackgroundBitmap,
                               _DspBackgroundBitmapSource,
                                  _DspBackgroundBitmapDestination,
                                  _BitmapPainter);
          }
          else if (_DspBackgroundComputed)
          {
            // Paint the background
            canvas.drawRect (0, 0, _ViewWidth, _ViewHeight, _ViewBackgroundBrush); 
          }
          // Default color background
          else
          {
            canvas.drawColor (BACKGROUND_BOTTOM_COLOR);
          }
        } catch (Exception e)
        { // Default color clear display
          // Any background drawing failure falls back to the flat color.
          canvas.drawColor (BACKGROUND_BOTTOM_COLOR);
        }

        // Paint texts of the component
        try
        {
          // Paint the text of the component
          _TextComponent.paint (canvas, width, height, _DspTextGradient); 
        }
        catch (Exception e) { }
        
        // Color depends on the button
        _Font.setTextSize (_DspButtonFontSize);
        _Font.setShader (null);
        _Font.setTextAlign (Paint.Align.CENTER);
        // mSelected, set by touch while the finger is on the button, switches the label and the
        // outline between the two gradients.
        try
        {
          // The text color changes form selected to unselected
          if (mSelected)
          {
            _Font.setShader (_DspButtonSelectedGradient);
            _DspButtonLightingPen.setShader(_DspButtonSelectedGradient);
          }
          else
          {
            _Font.setShader (_DspButtonUnselectedGradient);
            _DspButtonLightingPen.setShader(_DspButtonUnselectedGradient);
          }
          
          // Draw the text
          canvas.drawText (_ButtonText, _DspButtonTextX, _DspButtonTextY, _Font);
          // Draw the boundary of the button
          canvas.drawRoundRect (_DspButtonPosition,
            _DspButtonBoundaryRadius, _DspButtonBoundaryRadius,
            _DspButtonLightingPen);
        }
        catch (Exception e) { }
        
        int alfa;
        int color;
        Paint brush;
        
        // Black veil by step: solid black in STEP_NONE, which in these states only happens once
        // the closing fade has ended, and a partial veil during the two fades.
        switch (_Step)
        {
        // No step
        case  STEP_NONE    :
          canvas.drawColor (Color.rgb (0, 0, 0));
          break;
        // Fade out to retract menu
        case  STEP_FADE_OUT   : // Fade out
          // Alfa component
          alfa = 255 - (_Motion * 255 / MOTION_DURATIONS [0]);
          // Opening fade with 5 ticks: alfa is 255, 204, 153, 102 and 51 for _Motion 0 to 4, so
          // the veil lifts off the message; at tick 5 the step is already STEP_MESSAGE.
          if (alfa < 0) alfa = 0;
          else if (alfa > 255) alfa = 255;
          // Full opacity uses drawColor over the whole canvas, zero draws nothing, and any value
          // in between draws a translucent rectangle over the view size.
          if (alfa == 255)
          {
            canvas.drawColor (Color.rgb(0,0,0));
          }
          else if (alfa > 0)
          {  // Color of the fade
            color = Color.argb (alfa, 0, 0, 0);     
            // Paint the brush
            brush = new Paint ();
            brush.setStyle (Paint.Style.FILL);
            brush.setDither (true);
            brush.setAntiAlias (true);
            brush.setColor (color);
            canvas.drawRect (0, 0, width, height, brush);
          }
          break;
        // Paint message
        case   STEP_MESSAGE :
          break;
        // Fade in out to retract menu
        case   STEP_FADE_IN :
          // Alfa component
          alfa = _Motion * 255 / MOTION_DURATIONS [1];
          // The closing fade rises the other way, with alfa 0, 51, 102, 153 and 204 for ticks 0 to
          // 4; after that STEP_NONE paints solid black.
          if (alfa < 0) alfa = 0;
          else if (alfa > 255) alfa = 255;
          if (alfa == 255)
          {
            canvas.drawColor (Color.rgb(0,0,0));
          }
          else if (alfa > 0)
          { // Color of the fade
            color = Color.argb (alfa, 0, 0, 0);     
            // Paint the brush
            brush = new Paint ();
            brush.setStyle (Paint.Style.FILL);
            brush.setDither (true);
            brush.setAntiAlias (true);
            brush.setColor (color);
            canvas.drawRect (0, 0, width, height, brush);
          }
          break;
        }
      }
    }
    catch (Exception e) { }
    
    // Restore previous context
    try
    {
      canvas.restore();
    }
    catch (Exception e) { }
    
    // Paint the boundaries
    try
    {
      // Color of the boundary
      _DspBoundaryPen.setShader (_DspBoundaryGradient);
      // Paint the boundaries of the board
      canvas.drawRoundRect (_Boundaries,
          _DspButtonBoundaryRadius, _DspButtonBoundaryRadius,
          _DspBoundaryPen);
    }
    catch (Exception e) { }
  }
 
  // Touch event
  public boolean touch (MotionEvent event)
  {
    // Returns true for every event while RUNNING, even during the fades, so the message swallows
    // input; the button reacts only in STEP_MESSAGE.
    boolean result = false;
    
    try
    {
      // Is it running?
      if (_State == RUNNING)
      {
        result = true;
        if (_Step == STEP_MESSAGE)
        {
          // Get the action
     		  int action     = event.getAction();
     		  // Filter the action
     		  int actionCode = action & MotionEvent.ACTION_MASK;
     		  // Get the cordinates of the event
     		  float trackX   = event.getX();
     		  float trackY   = event.getY();
     		  // What is the action?
          switch (actionCode)
          {
          // A press selects the button only when it lands inside the rectangle; a press elsewhere
          // clears any earlier selection.
          case MotionEvent.ACTION_DOWN          :
          case MotionEvent.ACTION_POINTER_DOWN  :
            mSelected = false;
            // Selected button
            if (_DspButtonPosition.contains (trackX, trackY))
            {
              mSelected = true;
              _Repaint  = true;
            }
            break;
            
          case MotionEvent.ACTION_UP            :
          case MotionEvent.ACTION_POINTER_UP    :
            // A release counts only if the press started on the button and the finger is still
            // inside; the return code then becomes OK and the closing fade starts from tick 0.
            if (mSelected)
            {
              // Still in the button
              if (_DspButtonPosition.contains (trackX, trackY))
              {
                // Select code
                mReturnCode = OK;
                // Launch fade out
                _Step        = STEP_FADE_IN;
                _Motion      = 0;
                _Repaint     = true;
              }
            }
            break;
                
          // Sliding off the button drops the selection, so a later release does not confirm.
          case MotionEvent.ACTION_MOVE          :
            if (mSelected)
            {
              // Still in the button
              if (_DspButtonPosition.contains (trackX, trackY) == false)
              {
                mSelected    = false;
                _Repaint     = true;
              }
            }
            break;            
          }
        }
      }
    }
    catch (Exception e) { }
    
    return result;
  }
  
	// On cancel
	public boolean onCancel ()
	{
    // Returns true while RUNNING, except in STEP_NONE, where the early return inside the switch
    // gives false; only STEP_MESSAGE acts, closing with CANCEL.
    boolean result = false;
	  
	  try
	  {
	    // Is it running?
	    if (_State == RUNNING)
	    {
        result = true;
        // What is the action?
        switch (_Step)
        {
        case STEP_NONE      :
          // Not used when no step is running
          return false;
        case STEP_FADE_OUT  :
          break;
        case STEP_MESSAGE   :
          // Select code
          mReturnCode  = CANCEL;
          // Launch fade out
          _Step        = STEP_FADE_IN;
          _Motion      = 0;
          _Repaint     = true;
          break;
        case STEP_FADE_IN   :
          break;
        }
	    }
	  }
    catch (Exception e) { }
    
  return result;
	}
  // Pad UP pressed
	public void   padUpPressed ()
	{
	}
  // Pad DOWN pressed
	public void   padDownPressed ()
	{
	}
  // Pad CENTER pressed
	public void   padCenterPressed ()
	{
    // Confirms from the keypad by starting the closing fade from STEP_MESSAGE; mReturnCode is not
    // changed here.
    try
    {
      // Is it running?
      if (_State == RUNNING)
      {
        // What is the action?
        switch (_Step)
        {
        case STEP_MESSAGE    :
          // Launch fade out
          _Step        = STEP_FADE_IN;
          _Motion      = 0;
          _Repaint     = true;
          break;
        default :
          break;
        }
      }
    }
    catch (Exception e) { }
	}
  // Get back the return code
  public int getReturnCode ()
  {
		// Holds the CANCEL set by start until a release on the button sets OK; read it after
		// isEndOfMotion has reported true.
		return mReturnCode;
  }
	
  // Get state
	@Override
	public int getState ()
	{
		return _State;
	}
 
  // Start
	@Override
	public void   start ()
	{
    // Set it running
    _State = RUNNING;
    // Each start replays the whole sequence from black: opening fade from tick 0, lighting sweep
    // from its start, return code CANCEL and the end flag cleared.
    _Step = STEP_FADE_OUT;
    _EndOfMotion = false;
    _Motion = 0;
    mReturnCode = CANCEL;
    _ButtonLightingMotion = 0;
	    
    try
    {
      // The label is reloaded from resources on each start.
      _ButtonText  =  _Context.getString (R.string.button_ok);
    }
    catch (Exception e) { }

	}
  
  // Suspend
	@Override
	public void suspend ()
	{
	  // Paint still draws a stopped message, but motion, touch and keys are ignored until resume.
	  _State = STOPPED;
	}
  
	// Resume
	@Override
	public void resume ()
	{
	  // Continues at the same step and tick, since suspend changes nothing else.
	  _State = RUNNING;	    
	}
  
	// Stop
	@Override
	public void stop ()
	{
    // Once stopped, paint draws only the frame outline, and a later start restarts the sequence.
    _State = NOT_INITIALIZED;
    _Step = STEP_NONE;	    

	}

}
