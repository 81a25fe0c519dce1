/*
 * Animates an opening-credits screen: a vertical gradient background with an optional bitmap in
 * its lower half, three numbered marbles with soft shadows, and three title lines whose fill and
 * outline gradients sweep diagonally across the view. Each motion() call is one tick: it advances
 * a lighting counter, rebuilds the title shaders and moves _Step through start fade, display and
 * end fade. paint() recomputes every size-dependent layout value when the canvas size changes,
 * then draws back to front and ends with a black overlay whose alpha follows the current step.
 * start() sets the step and counters that motion() acts on; isEndOfMotion() and mustBeRepainted()
 * return and clear one-shot flags.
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
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

public class CMotionOpeningCredits implements CMotion
{
	// Motion duration
	private final int[] MOTION_DURATIONS =
		{
			5, // 1 - Start fade-out movie
			80, // 2 - Display
			5 // 3 - End fade-out movie
			};
	
	// MOTION LOGIC
	private int _State = STOPPED;
	private Context _Context = null;
	/**
	 * STEP_NONE holds before start() and after the end fade; paint() covers the whole screen black
	 * in that step.
	 */
	private int _Step = STEP_NONE;
	/**
	 * Set true by start() and cleared only when onCancel() cuts the display step short.
	 */
	private boolean _ReturnState = false;
	private boolean _EndOfMotion = false;
	/**
	 * Tick counter inside the current step, reset to 0 on each step change.
	 */
	private int _Motion = 0;

	// COMPUTING PARAMETERS
	private int _ViewWidth = 0;
	private int _ViewHeight = 0;
	/**
	 * Side of the centered square that all percentage positions use: the smaller view dimension,
	 * e.g. 1080 on a 1080x1920 view, whose square spans y 420 to 1500.
	 */
	private float _ViewSize = 0;
	private float _ViewCenterX = 0;
	private float _ViewCenterY = 0;
	
	// FONTS
	private boolean _Repaint = false;
	private Paint _Font = null;
	private Typeface _Typeface = null;
	
	// BACKGROUND
	private final int[] BACKGROUND_COLORS =
	{
		Color.rgb( 41, 44, 49 ),
		Color.rgb( 41, 44, 49 ),
		Color.rgb( 62, 65, 67 ),
		Color.rgb( 84, 86, 86 ),
		Color.rgb( 107, 108, 106 )
	};
	/**
	 * Same dark tone, but alpha falls from opaque at mid-height to 0 at the bottom, so the bitmap
	 * drawn under it in the lower half shows through.
	 */
	private final int[] BACKGROUND_BITMAP_COLORS =
	{
		Color.argb( 0xFF, 41, 44, 49 ),
		Color.argb( 0xFF, 41, 44, 49 ),
		Color.argb( 0xC0, 41, 44, 49 ),
		Color.argb( 0x80, 41, 44, 49 ),
		Color.argb( 0x00, 107, 108, 106 )
	};
	/**
	 * The repeated 0.5 stop makes the second color band start sharply at mid-height instead of
	 * blending.
	 */
	private final float[] BACKGROUND_POSITIONS =
	{
		0.0f,
		0.5f,
		0.5f,
		0.6f,
		1.0f
	};
	private boolean _DspBackgroundComputed = false;
	private Paint _DspBackgroundBrush = null;
	private LinearGradient _DspBackgroundShader = null;
	
	//BITMAP BACKGROUND
	private Paint _BitmapPainter = null;
	private Bitmap _BackgroundBitmap = null;
	private boolean _DspBackgroundBitmapComputed = false;
	private Rect _DspBackgroundBitmapSource = new Rect();
	private RectF _DspBackgroundBitmapDestination = new RectF();
	
	// LIGHTING COMPUTING
	private final int LIGHTING_TIMER = 40;
	private final double LIGHTING_ANGLE = Math.PI / 4.0d;
	/**
	 * Symmetric ramp peaking between stops 0.4 and 0.6, giving a bright band across the title
	 * fill; CLAMP repeats the end colors outside the gradient span.
	 */
	private final int[] LIGHTING_COLORS =
		{
			Color.rgb( 107, 108, 106 ),
			Color.rgb( 128, 129, 125 ),
			Color.rgb( 150, 150, 144 ),
			Color.rgb( 194, 193, 183 ),
			Color.rgb( 239, 237, 222 ),
			Color.rgb( 239, 237, 222 ),
			Color.rgb( 194, 193, 183 ),
			Color.rgb( 150, 150, 144 ),
			Color.rgb( 128, 129, 125 ),
			Color.rgb( 107, 108, 106 )
		};
	private final int[] LIGHTING_BOUNDARY_COLORS =
		{
			Color.rgb( 58, 65, 255 ),
			Color.rgb( 101, 106, 255 ),
			Color.rgb( 145, 149, 255 ),
			Color.rgb( 189, 191, 255 ),
			Color.rgb( 232, 233, 255 ),
			Color.rgb( 232, 233, 255 ),
			Color.rgb( 189, 191, 255 ),
			Color.rgb( 145, 149, 255 ),
			Color.rgb( 101, 106, 255 ),
			Color.rgb( 58, 65, 255 )
		};
	private final float[] LIGHTING_POSITIONS =
		{
			0.0f,
			0.1f,
			0.2f,
			0.3f,
			0.4f,
			0.6f,
			0.7f,
			0.8f,
			0.9f,
			1.0f
		};
	/**
	 * Incremented per started tick, reset by start() and whenever computeForeground() finds the
	 * band past its left limit.
	 */
	private int _LightingMotion = 0;
	private boolean _DspLightingComputed = false;
	private LinearGradient _DspLightingShader = null;
	private LinearGradient _DspLightingBoundaryShader = null;
	
	// TEXTS
	private final float TEXT_TITLE1_Y = 12.0f;
	private final float TEXT_TITLE2_Y = 24.0f;
	private final float TEXT_TITLE3_Y = 36.0f;
	private final float TEXT_TITLE_HEIGHT = 12.0f;
	private final float TEXT_TITLE_STROKE_WIDTH = 0.05f;
	private boolean _DspTitleComputed = false;
	private String _DspTitle1 = "";
	private float _DspTitle1X = 0.0f;
	private float _DspTitle1Y = 0.0f;
	private String _DspTitle2 = "";
	private float _DspTitle2X = 0.0f;
	private float _DspTitle2Y = 0.0f;
	private String _DspTitle3 = "";
	private float _DspTitle3X = 0.0f;
	private float _DspTitle3Y = 0.0f;
	private float _DspTitleHeight = 0.0f;
	private float _DspTitleStroke = 0.0f;
	
	// MARBLES
	private final int[] MARBLE_BACKGROUND_NORMAL_COLORS =
		{
			Color.rgb( 194,193,183 ),
			Color.rgb( 128,129,125 ),
			Color.rgb( 58,65,255 ),
			Color.rgb( 58,65,255 ),
			Color.rgb( 107,108,106 ),
			Color.rgb( 62,65,67 )
		};
	/**
	 * Stops are fractions of the gradient radius (2.4 times the marble radius), so the blue band
	 * from 0.42 to 0.48 lies about 1.0 to 1.15 marble radii from the gradient center.
	 */
	private final float[] MARBLE_BACKGROUND_POSITIONS =
		{
			-0.10f,
			0.4f,
			0.42f,
			0.48f,
			0.5f,
			1.0f
		};
	/**
	 * Ratios of the marble radius r: digit size 1.2 r, digit center 0.5 r above the marble center
	 * and squeezed to 0.55 height, gradient centered 0.5 r above with radius 2.4 r, shadow ellipse
	 * r by 0.6 r centered 0.9 r below.
	 */
	private final float MARBLE_NUMBER_COEFF_SIZE = 1.2f;
	private final int MARBLE_NUMBER_NORMAL_COLOR = Color.rgb( 58,65,255 );
	private final float MARBLE_NUMBER_CENTER_COEFF_V = -0.5f;
	private final float MARBLE_NUMBER_SCALING_V = 0.55f;
	private final float MARBLE_RING_CENTER_COEFF_V = 0.5f;
	private final float MARBLE_RING_COEFF_RADIUS = 2.4f;
	private final float MARBLE_SHADE_SIZE_COEFF_H = 1.0f;
	private final float MARBLE_SHADE_SIZE_COEFF_V = 0.6f;
	private final float MARBLE_SHADE_CENTER_COEFF_V = -0.1f;
	private Paint _DspMarbleFont = null;

	/**
	 * Cached per-marble geometry and paints filled by computeMarbleDisplaying();
	 * displayingComputed gates both paintMarble() and drawMarbleShade().
	 */
	private static class CMarbleDisplaying
	{
		boolean displayingComputed = false;
		Path boundaryPath = null;
		Paint backgroundBrush = null;
		float numberCenterX = 0;
		float numberCenterY = 0;
		float numberTop = 0;
		float numberVerticalScaling = 0;
		String numberText = "";
		float numberFontSize = 0;
		RectF shadePosition = new RectF();
		Paint shadeBrush = null;
	}
	private CMarbleDisplaying _Marble1 = new CMarbleDisplaying();
	private CMarbleDisplaying _Marble2 = new CMarbleDisplaying();
	private CMarbleDisplaying _Marble3 = new CMarbleDisplaying();

	// CONSTRUCTOR / DESTRUCTOR
	public CMotionOpeningCredits( Context context )
	{
		_Context = context;
		
		// Latin-alphabet languages get the bundled display font for titles; other languages use
		// bold sans-serif.
		if( CSetting.isLatinAlphabetLanguage() )
		{
			_Typeface = Typeface.createFromAsset( _Context.getAssets(), "BordeauxBlack Regular.ttf" );
		}
		else
		{
			_Typeface = Typeface.create( Typeface.SANS_SERIF, Typeface.BOLD );
		}
		
		_Font = new Paint();
		_Font.setStyle( Paint.Style.FILL );
		_Font.setAntiAlias( true );
		_Font.setDither( true );
		_Font.setTypeface( _Typeface );
		_Font.setTextAlign( Paint.Align.LEFT );
		
		_DspMarbleFont = new Paint();
		_DspMarbleFont.setStyle( Paint.Style.FILL );
		_DspMarbleFont.setAntiAlias( true );
		_DspMarbleFont.setDither( true );
		_DspMarbleFont.setTextAlign( Paint.Align.CENTER );
		// Marble digits use a second font asset and blue color, centered horizontally on the
		// marble.
		_DspMarbleFont.setTypeface( Typeface.createFromAsset( _Context.getAssets(), "Sci Fied Bold.ttf" ) );
		_DspMarbleFont.setColor( MARBLE_NUMBER_NORMAL_COLOR );
		_DspMarbleFont.setTextAlign( Paint.Align.CENTER );

		_DspBackgroundBrush = new Paint();
		_DspBackgroundBrush.setStyle( Paint.Style.FILL );
		_DspBackgroundBrush.setAntiAlias( true );
		_DspBackgroundBrush.setDither( true );
		
		//BITMAP BACKGROUND
		try
		{
			// A null decode result throws on getWidth() and lands in the catch; an empty or failed
			// bitmap leaves both fields null, which makes computeBackground() use the opaque
			// gradient.
			_BackgroundBitmap = BitmapFactory.decodeResource( context.getResources(), R.drawable.gameboard_background );
			if( ( _BackgroundBitmap.getWidth() == 0 ) || ( _BackgroundBitmap.getHeight() == 0 ) )
			{
				_BackgroundBitmap = null;
				_BitmapPainter = null;
			}
			else
			{
				_BitmapPainter = new Paint();
				_BitmapPainter.setAntiAlias( true );
				_BitmapPainter.setDither( true );
			}
		}
		catch( Exception e )
		{
			_BackgroundBitmap = null;
			_BitmapPainter = null;
		}
	}
	
	//MARBLE RELATED METHODS
	private void computeMarbleDisplaying( float x, float y, float radius, int number, CMarbleDisplaying marble )
	{
		// Converts a percentage position and radius inside the view square into pixels and caches
		// the oval, gradient brush, digit layout and shadow in marble. On 1080x1920 with x 50, y
		// 68, radius 13, the center is (540, 420 + 734.4 = 1154.4) and the radius 140.4.
		try
		{
			/*local*/ float fMarbleCenterX;
			/*local*/ float fMarbleCenterY;
			/*local*/ float fMarbleRadius;
			/*local*/ float fMarbleLeft;
			/*local*/ float fMarbleRight;
			/*local*/ float fMarbleTop;
			/*local*/ float fMarbleBottom;
			/*local*/ RectF marbleDimension;
			/*local*/ float fMarbleRingOffsetY;
			/*local*/ float fMarbleRingRadius;
			/*local*/ float fMarbleRingCenterY;
			/*local*/ Path boundaryPath;
			/*local*/ RadialGradient gradient;
			/*local*/ Paint marbleBackgroundBrush;
			/*local*/ String strMarbleNumberText;
			/*local*/ float fNumberFontSize;
			/*local*/ Rect rctMarbleNumberBounds;
			/*local*/ float fMarbleNumberOffsetY;
			/*local*/ float fMarbleNumberCenterY;
			/*local*/ float fMarbleNumberTop;
			/*local*/ float fShadeRadiusH;
			/*local*/ float fShadeRadiusV;
			/*local*/ float fShadeCenterY;
			
			// Set before the work so the catch can clear it; a marble whose computation throws is
			// then skipped when drawing.
			marble.displayingComputed = true;
			fMarbleCenterX = _ViewCenterX - _ViewSize / 2.0f + _ViewSize * x / 100.0f;
			fMarbleCenterY = _ViewCenterY - _ViewSize / 2.0f + _ViewSize * y / 100.0f;
			fMarbleRadius = _ViewSize * radius / 100.0f;
			fMarbleLeft = fMarbleCenterX - fMarbleRadius;
			fMarbleRight = fMarbleCenterX + fMarbleRadius;
			fMarbleTop = fMarbleCenterY - fMarbleRadius;
			fMarbleBottom = fMarbleCenterY + fMarbleRadius;
			
			marbleDimension = new RectF( fMarbleLeft, fMarbleTop, fMarbleRight, fMarbleBottom );
			
			fMarbleRingOffsetY = fMarbleRadius * MARBLE_RING_CENTER_COEFF_V;
			fMarbleRingRadius = fMarbleRadius * MARBLE_RING_COEFF_RADIUS;
			fMarbleRingCenterY = fMarbleCenterY - fMarbleRingOffsetY;
			
			boundaryPath = new Path();
			boundaryPath.addOval( marbleDimension, Path.Direction.CW );
			
			gradient = new RadialGradient( fMarbleCenterX, fMarbleRingCenterY, fMarbleRingRadius, MARBLE_BACKGROUND_NORMAL_COLORS, MARBLE_BACKGROUND_POSITIONS, Shader.TileMode.CLAMP );
			
			marbleBackgroundBrush = new Paint();
			marbleBackgroundBrush.setStyle( Paint.Style.FILL );
			marbleBackgroundBrush.setAntiAlias( true );
			marbleBackgroundBrush.setDither( true );
			marbleBackgroundBrush.setShader( gradient );
			
			strMarbleNumberText = String.valueOf( number );
			fNumberFontSize = fMarbleRadius * MARBLE_NUMBER_COEFF_SIZE;
			// The size is set here only to measure the glyph; paintMarble() sets it again because
			// all three marbles share this Paint.
			_DspMarbleFont.setTextSize( fNumberFontSize );
			rctMarbleNumberBounds = new Rect();
			// Bounds cover only the first character, which is the whole text for the single-digit
			// numbers passed here.
			_DspMarbleFont.getTextBounds( strMarbleNumberText, 0, 1, rctMarbleNumberBounds );
			fMarbleNumberOffsetY = fMarbleRadius * MARBLE_NUMBER_CENTER_COEFF_V;
			fMarbleNumberCenterY = fMarbleCenterY + fMarbleNumberOffsetY;
			// The baseline sits half the glyph height below the digit center so the glyph is
			// vertically centered on it; with radius 140.4 that center is 70.2 px above the marble
			// center.
			fMarbleNumberTop = fMarbleNumberCenterY + ( rctMarbleNumberBounds.bottom - rctMarbleNumberBounds.top ) / 2.0f;
			
			// === UPDATING ===
			marble.boundaryPath = boundaryPath;
			marble.backgroundBrush = marbleBackgroundBrush;
			marble.numberCenterX = fMarbleCenterX;
			marble.numberCenterY = fMarbleNumberCenterY;
			marble.numberTop = fMarbleNumberTop;
			marble.numberVerticalScaling = MARBLE_NUMBER_SCALING_V;
			marble.numberText = strMarbleNumberText;
			marble.numberFontSize = fNumberFontSize;

			fShadeRadiusH = fMarbleRadius * MARBLE_SHADE_SIZE_COEFF_H;
			fShadeRadiusV = fMarbleRadius * MARBLE_SHADE_SIZE_COEFF_V;
			// Center at r - 0.1 r = 0.9 r below the marble center, so the ellipse spans 0.3 r to
			// 1.5 r below it and only its lower part shows beneath the marble.
			fShadeCenterY = fMarbleCenterY + fMarbleRadius + ( fMarbleRadius * MARBLE_SHADE_CENTER_COEFF_V );
			marble.shadePosition.left = fMarbleCenterX - fShadeRadiusH;
			marble.shadePosition.right = fMarbleCenterX + fShadeRadiusH;
			marble.shadePosition.top = fShadeCenterY - fShadeRadiusV;
			marble.shadePosition.bottom = fShadeCenterY + fShadeRadiusV;
			marble.shadeBrush = new Paint();
			marble.shadeBrush.setStyle( Paint.Style.FILL );
			marble.shadeBrush.setColor( Color.argb( 32, 0, 0, 0 ) );
			marble.shadeBrush.setAntiAlias( true );
		}
		catch( Exception e )
		{
			marble.displayingComputed = false;
		}
	}
	
	/**
	 * Fills the marble oval, then squeezes the canvas vertically about the digit center and clips
	 * to the marble path under that same transform before drawing the digit; the digit center
	 * stays fixed while the glyph is compressed to 0.55 height.
	 */
	private void paintMarble( Canvas canvas, CMarbleDisplaying marble )
	{
		try
		{
			if( marble.displayingComputed )
			{
				// save/restore keeps the scale and clip from affecting the next marble or the
				// titles.
				canvas.save();
				canvas.drawPath( marble.boundaryPath, marble.backgroundBrush );
				canvas.scale( 1f, marble.numberVerticalScaling, marble.numberCenterX, marble.numberCenterY );
				canvas.clipPath( marble.boundaryPath );
				_DspMarbleFont.setTextSize( marble.numberFontSize );
				canvas.drawText( marble.numberText, marble.numberCenterX, marble.numberTop, _DspMarbleFont );
				canvas.restore();
			}
		}
		catch( Exception e )
		{
		}
	}
	
	/**
	 * Draws the translucent black ellipse (alpha 32) computed for this marble.
	 */
	private void drawMarbleShade( Canvas canvas, CMarbleDisplaying marble )
	{
		try
		{
			if( marble.displayingComputed )
			{
				canvas.drawOval( marble.shadePosition, marble.shadeBrush );
			}
		}
		catch( Exception e )
		{
		}
	}
	
	/**
	 * Recomputes everything that depends on the view size: square metrics, bitmap crop, background
	 * shader, the three marbles and title positions; paint() calls it only when the size differs
	 * from the cached one.
	 */
	private void computeBackground( int width, int height )
	{
		_Repaint = true;
		_ViewWidth = width;
		_ViewHeight = height;
		_ViewSize = width;
		if( height < width )
		{
			_ViewSize = height;
		}
		_ViewCenterX = width / 2.0f;
		_ViewCenterY = height / 2.0f;
		
		try
		{
			int nWidth;
			int nHeight;
			
			_DspBackgroundBitmapComputed = false;
			if( ( _BackgroundBitmap != null ) && ( _ViewWidth > 0 ) && ( _ViewHeight > 0 ) )
			{
				_DspBackgroundBitmapComputed = true;
				
				// The bitmap only ever fills the lower half of the view.
				_DspBackgroundBitmapDestination.left = 0.0f;
				_DspBackgroundBitmapDestination.top = ( float )( _ViewHeight / 2.0f );
				_DspBackgroundBitmapDestination.right = ( float )_ViewWidth;
				_DspBackgroundBitmapDestination.bottom = ( float )_ViewHeight;
				
				// Portrait: the crop keeps the full bitmap height and takes width in the view's
				// aspect; a 1000x1000 bitmap on 1080x1920 gives 1000 * 1080 / 1920 = 562 (integer
				// division), capped at the bitmap width.
				if( _ViewWidth < _ViewHeight )
				{
					_DspBackgroundBitmapSource.left = 0; 
					_DspBackgroundBitmapSource.top = 0;
					nWidth = _BackgroundBitmap.getHeight() * _ViewWidth / _ViewHeight;
					if( nWidth > _BackgroundBitmap.getWidth() )
					{
						nWidth = _BackgroundBitmap.getWidth();
					}
					_DspBackgroundBitmapSource.right = nWidth - 1;
					_DspBackgroundBitmapSource.bottom = _BackgroundBitmap.getHeight() - 1;
				}
				else
				{
					_DspBackgroundBitmapSource.left = 0; 
					_DspBackgroundBitmapSource.top = 0;
					_DspBackgroundBitmapSource.right = _BackgroundBitmap.getWidth() - 1;
					// Landscape: the crop keeps the full bitmap width and takes height in the
					// view's aspect, capped at the bitmap height.
					nHeight = _BackgroundBitmap.getWidth() * _ViewHeight / _ViewWidth;
					if( nHeight > _BackgroundBitmap.getHeight() )
					{
						nHeight = _BackgroundBitmap.getHeight();
					}
					_DspBackgroundBitmapSource.bottom = nHeight - 1;
				}
			}
		}
		catch( Exception e )
		{
			_DspBackgroundBitmapComputed = false;
		}
		
		try
		{
			_DspBackgroundComputed = true;
			// With a bitmap, the semi-transparent gradient is chosen so the image below mid-height
			// stays visible through the overlay.
			if( _DspBackgroundBitmapComputed )
			{
				_DspBackgroundShader = new LinearGradient( 0, 0, 0, _ViewHeight, BACKGROUND_BITMAP_COLORS, BACKGROUND_POSITIONS, Shader.TileMode.CLAMP );
			}
			else
			{
				_DspBackgroundShader = new LinearGradient( 0, 0, 0, _ViewHeight, BACKGROUND_COLORS, BACKGROUND_POSITIONS, Shader.TileMode.CLAMP );
			}
			_DspBackgroundBrush.setShader(_DspBackgroundShader);
		}
		catch( Exception e )
		{
			_DspBackgroundComputed = false;
		}

		//COMPUTING MARBLES
		try
		{
			computeMarbleDisplaying(50.0f, 68.0f, 13.0f, 1, _Marble1); //the 1st is in the middle of the screen
			computeMarbleDisplaying(30.0f, 80.0f, 15.0f, 2, _Marble2); //the 2nd is on the left near the 1st
			computeMarbleDisplaying(70.0f, 80.0f, 15.0f, 3, _Marble3); //the 3rd is on the right
		}
		catch( Exception e )
		{
		}
		
		//COMPUTING TEXTS
		try
		{
			_DspTitleComputed = true;
			_DspTitleHeight = _ViewSize * TEXT_TITLE_HEIGHT / 100.0f;
			_DspTitleStroke = _DspTitleHeight * TEXT_TITLE_STROKE_WIDTH;
			// Strings are read again on every size change; title 1 baseline on 1080x1920 is 420 +
			// 129.6 = 549.6.
			_DspTitle1 = _Context.getString( R.string.OPENING_CREDITS_TITLE1 );
			_DspTitle1X = _ViewCenterX;
			_DspTitle1Y = _ViewCenterY  - ( _ViewSize / 2.0f ) + ( _ViewSize * TEXT_TITLE1_Y / 100.0f );
			_DspTitle2 = _Context.getString( R.string.OPENING_CREDITS_TITLE2 );
			_DspTitle2X = _ViewCenterX;
			_DspTitle2Y = _ViewCenterY  - ( _ViewSize / 2.0f ) + ( _ViewSize * TEXT_TITLE2_Y / 100.0f );
			_DspTitle3 = _Context.getString( R.string.OPENING_CREDITS_TITLE3 );
			_DspTitle3X = _ViewCenterX;
			_DspTitle3Y = _ViewCenterY  - ( _ViewSize / 2.0f ) + ( _ViewSize * TEXT_TITLE3_Y / 100.0f );
		}
		catch( Exception e )
		{
			_DspTitleComputed = false;
		}
	}
	
	private void computeForeground()
	{
		/*local*/ float fDiagonal;
		/*local*/ float fFromX;
		/*local*/ float fHSize;
		/*local*/ float fEndX;
		/*local*/ float fSize;
		/*local*/ float fToX;
		/*local*/ float fToY;
		/*local*/ float fFromY;
		/*local*/ float fMinX;
		
		// Builds the two title shaders from _LightingMotion: they start at the view's bottom edge,
		// moved left by _ViewSize * _LightingMotion / 40, and run 45 degrees down-right for a
		// third of the diagonal. On 1080x1920 at tick 10: diagonal 2202.9, start (810, 1920), end
		// about (1329.2, 2439.2).
		_Repaint = true;
		try
		{
			_DspLightingComputed = true;
			
			fDiagonal = ( float )( Math.sqrt( ( float )( _ViewWidth * _ViewWidth ) + ( float )( _ViewHeight * _ViewHeight ) ) );

			fFromX = ( float )( _ViewWidth - ( _ViewSize * _LightingMotion / LIGHTING_TIMER ) );
			fHSize = ( float )( Math.cos( LIGHTING_ANGLE ) * fDiagonal );
			fEndX = fFromX + fHSize;
			fSize = fDiagonal / 3.0f;
			fToX = fFromX + ( float )( Math.cos( LIGHTING_ANGLE ) * fSize );
			fFromY = _ViewHeight;
			fToY = fFromY + ( float )( Math.sin( LIGHTING_ANGLE ) * fSize );
			_DspLightingShader = new LinearGradient( fFromX, fFromY, fToX, fToY, LIGHTING_COLORS, LIGHTING_POSITIONS, Shader.TileMode.CLAMP );
			_DspLightingBoundaryShader = new LinearGradient( fFromX, fFromY, fToX, fToY, LIGHTING_BOUNDARY_COLORS, LIGHTING_POSITIONS, Shader.TileMode.CLAMP );
			
			// Left limit is -2 * cos(45) * diagonal, about -3115 on 1080x1920; fToX = 1599.2 - 27
			// * ticks reaches it at tick 175, and the reset sends the band back to the right edge.
			fMinX = ( float )Math.cos( 3.0f * Math.PI / 4.0f ) * fDiagonal - fHSize;
			if( fToX <= fMinX )
			{
				_LightingMotion = 0;
			}
		}
		catch( Exception e )
		{
			_DspLightingComputed = false;
		}
	}

	// ITERATION METHODS
	public void motion()
	{
		// One tick: each step counts _Motion up to its duration, then moves on and resets it; only
		// the fade steps request a repaint on their own, and the end fade finishes in STEP_NONE
		// with _EndOfMotion raised.
		if( _State == STARTED )
		{
			_LightingMotion++;
			computeForeground();
			switch( _Step )
			{
				case STEP_START:
					if( _Motion < MOTION_DURATIONS[0] )
					{
						_Motion++;
						_Repaint = true;
						if( MOTION_DURATIONS[0] <= _Motion )
						{
							_Step = STEP_MANAGEMENT;
							_Motion = 0;
						}
					}
					break;
				case STEP_MANAGEMENT:
					if( _Motion < MOTION_DURATIONS[1] )
					{
						_Motion++;
						if( MOTION_DURATIONS[1] <= _Motion )
						{
							_Step = STEP_END;
							_Motion = 0;
						}
					}
					break;
				case STEP_END:
					if( _Motion < MOTION_DURATIONS[2] )
					{
						_Motion++;
						_Repaint = true;
						if( MOTION_DURATIONS[2] <= _Motion )
						{
							// _Motion is not reset here; with STEP_NONE matched by no case,
							// nothing advances until start().
							_Step = STEP_NONE;
							_EndOfMotion = true;
						}
					}
					break;
			}
		}
	}
	
	public boolean isEndOfMotion()
	{
		// Read-and-clear, so each completed run is reported once.
		final boolean bResult = _EndOfMotion;
		_EndOfMotion = false;
		return( bResult );
	}
	
	public boolean mustBeRepainted()
	{
		// Read-and-clear, like isEndOfMotion().
		final boolean bResult = _Repaint;
		_Repaint = false;
		return( bResult );
	}
	
	public void paint( Canvas canvas, int width, int height )
	{
		// The cached size starts at 0, so the first paint with a nonzero size always computes
		// layout; the foreground is rebuilt too because the lighting gradient depends on size.
		if( ( _ViewWidth != width ) || ( _ViewHeight != height ) )
		{
			computeBackground( width, height );
			computeForeground();
		}
		
		try
		{
			_Repaint = false;
			
			// STOPPED draws nothing; SUSPENDED still draws the frozen frame.
			if( ( _State == STARTED ) || ( _State == SUSPENDED ) )
			{
				//BACKGROUND
				try
				{
					if( _DspBackgroundComputed )
					{
						if( _DspBackgroundBitmapComputed )
						{
							// The bitmap goes first, then the gradient rectangle over the whole
							// view, opaque above mid-height and fading out toward the bottom.
							canvas.drawBitmap( _BackgroundBitmap, _DspBackgroundBitmapSource, _DspBackgroundBitmapDestination, _BitmapPainter );
						}
						canvas.drawRect( 0.0f, 0.0f, ( float )_ViewWidth, ( float )_ViewHeight, _DspBackgroundBrush );
					}
					else
					{
						canvas.drawColor( Color.rgb( 41,44,49 ) );
					}
				}
				catch( Exception e )
				{
					canvas.drawColor( Color.rgb( 41,44,49 ) );
				}
				
				//PAINT SHADES
				drawMarbleShade( canvas, _Marble1 );
				drawMarbleShade( canvas, _Marble2 );
				drawMarbleShade( canvas, _Marble3 );
				
				//FOREGROUND
				paintMarble( canvas, _Marble1 );
				paintMarble( canvas, _Marble2 );
				paintMarble( canvas, _Marble3 );
				
				//TEXTS
				if( _DspTitleComputed )
				{
					try
					{
						// _Font is shared across both passes and frames, so align, size, style and
						// shader are set again each paint; the outline pass leaves it in STROKE
						// mode.
						_Font.setTextAlign( Paint.Align.CENTER );
						_Font.setTextSize( _DspTitleHeight );
						_Font.setStyle( Paint.Style.FILL );
						if( ( _DspLightingComputed ) )
						{
							_Font.setShader( _DspLightingShader );
						}
						else
						{
							_Font.setShader( null );
							_Font.setColor( Color.rgb( 128, 128, 125 ) );
						}
						canvas.drawText( _DspTitle1, _DspTitle1X, _DspTitle1Y, _Font );
						canvas.drawText( _DspTitle2, _DspTitle2X, _DspTitle2Y, _Font );
						canvas.drawText( _DspTitle3, _DspTitle3X, _DspTitle3Y, _Font );
						// Second pass draws the same three titles as outlines with the blue
						// gradient, or plain blue if the lighting failed.
						_Font.setStyle( Paint.Style.STROKE );
						_Font.setStrokeCap( Paint.Cap.ROUND );
						_Font.setStrokeJoin( Paint.Join.ROUND );
						_Font.setStrokeWidth( _DspTitleStroke );
						_Font.setShader( _DspLightingBoundaryShader );
						if( ( _DspLightingComputed ) )
						{
							_Font.setShader( _DspLightingBoundaryShader );
						}
						else
						{
							_Font.setShader( null );
							_Font.setColor( Color.rgb( 58, 65, 255 ) );
						}
						canvas.drawText( _DspTitle1, _DspTitle1X, _DspTitle1Y, _Font );
						canvas.drawText( _DspTitle2, _DspTitle2X, _DspTitle2Y, _Font );
						canvas.drawText( _DspTitle3, _DspTitle3X, _DspTitle3Y, _Font );
					}
					catch( Exception e )
					{
					}
				}
				
				//SCREEN EFFECT
				/*local*/ final int nColor;
				/*local*/ Paint blackBrush;
				/*local*/ int nAlfa;
				// Fade overlay. Start fade alpha is 255 - _Motion * 51: 255 at tick 0, 204 at 1,
				// down to 0. End fade alpha is _Motion * 51: 0 at tick 0 draws nothing, 51 at 1.
				// The display step draws no overlay.
				switch( _Step )
				{
					case STEP_NONE:
						canvas.drawColor( Color.rgb( 0,0,0 ) );
						break;
					case STEP_START:
						nAlfa = 255 - ( _Motion * 255 / MOTION_DURATIONS[0] );
						if( nAlfa < 0 )
						{
							nAlfa = 0;
						}
						else if( nAlfa > 255 )
						{
							nAlfa = 255;
						}
						// Full opacity uses drawColor instead of building a Paint.
						if( nAlfa == 255 )
						{
							canvas.drawColor( Color.rgb( 0,0,0 ) );
						}
						else if( nAlfa > 0 )
						{
							nColor = Color.argb( nAlfa, 0, 0, 0 );
							blackBrush = new Paint();
							blackBrush.setStyle( Paint.Style.FILL );
							blackBrush.setDither( true );
							blackBrush.setAntiAlias( true );
							blackBrush.setColor( nColor );
							canvas.drawRect( 0, 0, width, height, blackBrush );
						}
						break;
					case STEP_END:
						nAlfa = ( _Motion * 255 / MOTION_DURATIONS[2] );
						if( nAlfa < 0 )
						{
							nAlfa = 0;
						}
						else if( nAlfa > 255 )
						{
							nAlfa = 255;
						}
						if( nAlfa == 255 )
						{
							canvas.drawColor( Color.rgb( 0,0,0 ) );
						}
						else if( nAlfa > 0 )
						{
							nColor = Color.argb( nAlfa, 0, 0, 0 );
							blackBrush = new Paint();
							blackBrush.setStyle( Paint.Style.FILL );
							blackBrush.setDither( true );
							blackBrush.setAntiAlias( true );
							blackBrush.setColor( nColor );
							canvas.drawRect( 0, 0, width, height, blackBrush );
						}
						break;
				}
			}
		}
		catch( Exception e )
		{
		}
	}
	
	public boolean getReturnState()
	{
		// True after start(), false if onCancel() ended the display step early.
		return( _ReturnState );
	}
	
	public boolean onCancel()
	{
		// Returns false when not STARTED or in STEP_NONE. During the display step it jumps to the
		// end fade and clears the return state; during either fade it returns true and changes
		// nothing.
		final boolean bResult;
		/*conditional*/ boolean bUsed;
		bUsed = false;
		
		try
		{
			if( _State == STARTED )
			{
				bUsed = true;
				switch( _Step )
				{
					case STEP_NONE:
						return( false );
					case STEP_MANAGEMENT:
						_ReturnState = false;
						_Step = STEP_END;
						_Motion = 0;
						_Repaint = true;
						break;
				}
			}
		}
		catch( Exception e )
		{
		}
		
		bResult = bUsed;
		return( bResult );
	}
	
	// GETTER/SETTER
	@Override
	public int getState()
	{
		return( _State );
	}
	
	@Override
	public void start()
	{
		// Resets the step and every counter; layout is not computed here but on the next paint()
		// whose size differs from the cached one.
		_State = STARTED;
		_Step = STEP_START;
		_EndOfMotion = false;
		_Motion = 0;
		_LightingMotion = 0; 
		_ReturnState = true;
	}
	
	@Override
	public void suspend()
	{
		// Freezes motion() while paint() keeps drawing the current frame.
		_State = SUSPENDED;
	}
	
	@Override
	public void resume()
	{
		// Only the state changes, so the step and counters continue where they stopped.
		_State = STARTED;
	}
	
	@Override
	public void stop()
	{
		_State = STOPPED;
	}
}
