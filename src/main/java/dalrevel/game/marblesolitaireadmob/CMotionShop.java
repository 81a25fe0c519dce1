/*
 * Runs a shop screen with three purchase offers, each drawn as a bordered panel with a description
 * text and a buy button, laid out in percentages of the view. A host calls start() and then
 * repeated motion() calls. These fade in from black, move a diagonal light sweep across the
 * buttons and, after an exit request, fade out again until isEndOfMotion() reports true. paint()
 * rebuilds layout and shaders whenever the canvas size changes, then draws background, panels,
 * texts, buttons and the fade overlay in that order. Touch, pad and cancel input select items; a
 * confirmed buy item calls the listener's requestPurchase and freezes motion and input until
 * onPurchaseFinished() arrives, while setData() supplies the paid flags that decide which items
 * stay enabled.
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

public class CMotionShop implements CMotion 
{
	public static final int BUY_GAMEBOARD	= 0; // The user selects to buy a gameboard painting
	public static final int BUY_LICENCE		= 1; // The user selects to buy the licence
	public static final int BUY_FULL_LICENCE= 2; // The user selects to buy the full licence
	public static final int QUIT			= 3; // The user selects Quit
	private final int BOTTOM_COLOR			= Color.rgb(150, 150, 144);
	private final int SELECTED_COLOR		= Color.rgb(255, 65, 58);
	private final int UNSELECTED_COLOR		= Color.rgb(58, 65, 255);
	private final int DISABLED_COLOR		= Color.rgb(84, 86, 86);
	private final int[] MOTION_DURATIONS	= {5, 5}; // In number of calls to the motion() method
	/**
	 * Holds STOPPED, STARTED or SUSPENDED from CMotion; motion, touch, pad and cancel input act
	 * only when STARTED, while paint() also draws when SUSPENDED.
	 */
	private int _State						= STOPPED; // Current state
	private Context _Context				= null; // Handle of the context for font and string loading
	/**
	 * Runs STEP_START (fade in), STEP_MANAGEMENT (input accepted), STEP_END (fade out), then
	 * STEP_NONE, where paint() covers the screen in solid black.
	 */
	private int _Step						= STEP_NONE; // Current step in the motion of the current state
	private CFramework.Listener mListener	= null;
	/**
	 * Set when the fade-out finishes and cleared by the first isEndOfMotion() call that reads it.
	 */
	private boolean _EndOfMotion			= false;
	private int _Motion						= 0; // Motion counter between 0 and the duration of a step in the motion
	private int _ViewWidth					= 0;
	private int _ViewHeight					= 0;
	private float _ViewSize					= 0;
	private float _ViewCenterX				= 0;
	private float _ViewCenterY				= 0;
	private final int BACKGROUND_TOP_COLOR		= Color.rgb(41, 44, 49);
	private final int BACKGROUND_BOTTOM_COLOR	= Color.rgb(62, 65, 67);
	/**
	 * These two flags tell paint() which background is ready: the bitmap wins, then the gradient,
	 * then a flat color.
	 */
	private boolean _DspBackgroundComputed	= false;
	private Paint _ViewBackgroundBrush		= null;
	private Paint _BitmapPainter			= null;
	private Bitmap _BackgroundBitmap		= null;
	private boolean _DspBackgroundBitmapComputed= false;
	private Rect _DspBackgroundBitmapSource	= new Rect();
	private RectF _DspBackgroundBitmapDestination = new RectF();
	/**
	 * Text panel bounds go to CComponentText unscaled, unlike the boundary and button values,
	 * which computeBackground() turns into pixels as percentages of the view width and height.
	 */
	private final float[] TEXT_LEFT				= {4.0f, 4.0f, 4.0f};
	private final float[] TEXT_TOP				= {4.0f, 36.0f, 69.0f};
	private final float[] TEXT_WIDTH			= {82.0f, 82.0f, 82.0f};
	private final float[] TEXT_HEIGHT			= {22.0f, 22.0f, 22.0f};
	private final float TEXT_FONT_SIZE			= 6.5f;
	private CComponentText[] _TextComponent		= new CComponentText[3];
	private final float[] BOUNDARY_LEFT			= {2.0f, 2.0f, 2.0f};
	private final float[] BOUNDARY_RIGHT		= {98.0f, 98.0f, 98.0f};
	private final float[] BOUNDARY_TOP			= {2.0f, 34.0f, 67.0f};
	private final float[] BOUNDARY_BOTTOM		= {32.0f, 65.0f, 98.0f};
	private RectF[] _Boundaries					= new RectF[] {new RectF(), new RectF(), new RectF()};
	private Paint _DspBoundaryPen				= null;
	private final int NB_BUTTON					=  3;
	private final float[] BUTTON_CENTER_X		= {50.0f, 50.0f, 50.0f};
	private final float[] BUTTON_CENTER_Y		= {25.0f, 58.0f, 91.0f};
	private final float BUTTON_FONT_SIZE		= 5.0f;
	private final float BUTTON_BOUNDARY_RADIUS	= 1.5f;
	private final float BUTTON_BOUNDARY_THICKNESS=1.0f;
	/**
	 * Divisor of the sweep speed: the light band moves left by one eightieth of the smaller view
	 * side per motion() call.
	 */
	private final int BUTTON_LIGHTING_TIMER		=80; // In number of calls to the motion() method
	private final double BUTTON_LIGHTING_ANGLE = Math.PI / 4.0;
	/**
	 * Each lighting palette has ten colors matching the ten BUTTON_LIGHTING_POSITIONS stops, with
	 * the base color at both ends and the brightest pair at 0.4 and 0.6, so the gradient shows as
	 * a light band.
	 */
	private final int[] BUTTON_LIGHTING_SELECTED_COLORS = {Color.rgb(65, 255, 58), Color.rgb(103, 255, 97), Color.rgb(141, 255, 136), Color.rgb(197, 255, 195), Color.rgb(235, 255, 234), Color.rgb(235, 255, 234), Color.rgb(197, 255, 195), Color.rgb(141, 255, 136), Color.rgb(103, 255, 97), Color.rgb(65, 255, 58)};
	private final int[] BUTTON_LIGHTING_UNSELECTED_COLORS= {Color.rgb(58, 65, 255), Color.rgb(101, 106, 255), Color.rgb(145, 149, 255), Color.rgb(189, 191, 255), Color.rgb(232, 233, 255), Color.rgb(232, 233, 255), Color.rgb(189, 191, 255), Color.rgb(145, 149, 255), Color.rgb(101, 106, 255), Color.rgb(58, 65, 255)};
	private final int[] BUTTON_LIGHTING_DISABLED_COLORS	= {Color.rgb(84, 86, 86), Color.rgb(107, 108, 106), Color.rgb(150, 150, 144), Color.rgb(194, 193, 183), Color.rgb(239, 237, 222), Color.rgb(239, 237, 222), Color.rgb(194, 193, 183), Color.rgb(150, 150, 144), Color.rgb(107, 108, 106), Color.rgb(84, 86, 86)};
	private final int[] BOUNDARY_LIGHTING_COLORS	= {Color.rgb(107, 108, 106), Color.rgb(150, 150, 144), Color.rgb(194, 193, 183), Color.rgb(239, 237, 222), Color.rgb(255, 255, 255), Color.rgb(255, 255, 255), Color.rgb(239, 237, 222), Color.rgb(194, 193, 183), Color.rgb(150, 150, 144), Color.rgb(107, 108, 106)};
	private final int[] TEXT_LIGHTING_COLORS	= {Color.rgb(130, 130, 120), Color.rgb(150, 150, 144), Color.rgb(194, 193, 183), Color.rgb(239, 237, 222), Color.rgb(255, 255, 255), Color.rgb(255, 255, 255), Color.rgb(239, 237, 222), Color.rgb(194, 193, 183), Color.rgb(150, 150, 144), Color.rgb(130, 130, 120)};
	private final float[] BUTTON_LIGHTING_POSITIONS = {0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f};
	private int _ButtonLightingMotion		= 0; // Counter of the button lighting animation
	private LinearGradient _DspButtonSelectedGradient	= null;
	private LinearGradient _DspButtonUnselectedGradient	= null;
	private LinearGradient _DspButtonDisabledGradient	= null;
	private LinearGradient _DspBoundaryGradient			= null;
	private LinearGradient _DspTextGradient				= null;
	private Paint _DspButtonLightingPen		= null;
	private Paint _DspButtonLightingBrush	= null;
	private float _DspButtonBoundaryRadius	= 0;
	private float _DspButtonBoundaryThickness=0;
	private RectF[] _DspButtonPositions		= new RectF[] {new RectF(), new RectF(), new RectF()};
	private float _DspButtonFontSize		= 0;
	private float[] _DspButtonTextXs		= new float[] {0, 0, 0};
	private float[] _DspButtonTextYs		= new float[] {0, 0, 0};
	/**
	 * Raised by any visual change and consumed by mustBeRepainted(); paint() also clears it.
	 */
	private boolean _Repaint				= false;
	private Paint _Font						= null;
	private Typeface _Typeface				= null;
	private String[] _MenuItemLabels		= new String[] {"", "", ""};
	private int _SelectedItemMenu			= -1; // No item in the menu is selected
	/**
	 * Which buy items accept selection; recomputed from the paid flags on every
	 * computeForeground() call.
	 */
	private boolean[] _EnableMenuItems		= new boolean[] {true, true, true};
	private boolean _GameboardPayed			= false;
	private boolean _LicencePayed			= false;
	private boolean _FullLicencePayed		= false;
	/**
	 * True between a requestPurchase() call and onPurchaseFinished(); while set, motion(), touch()
	 * and the pad handlers return at once.
	 */
	private boolean mPurchaseRequested		= false;
	
	public CMotionShop(Context context)
	{
		_Context = context;
		// Latin-alphabet languages use the bundled font asset; others use a bold system
		// sans-serif.
		if (CSetting.isLatinAlphabetLanguage())
			_Typeface = Typeface.createFromAsset(_Context.getAssets(), "BordeauxBlack Regular.ttf");
		else
			_Typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		_Font = new Paint();
		_Font.setStyle(Paint.Style.FILL);
		_Font.setAntiAlias(true);
		_Font.setDither(true);
		_Font.setTypeface(_Typeface);
		_Font.setTextAlign(Paint.Align.CENTER);
		_Font.setStrokeCap(Paint.Cap.ROUND);
		for (int nItem = 0; nItem < 3; nItem++)
		{
			// Each slot is built in its own try block, so a failure leaves only that slot null;
			// the later loops over _TextComponent catch the resulting exception item by item.
			try
			{
				_TextComponent[nItem] = new CComponentText(context);
				_TextComponent[nItem].setAlignment(1);
				switch (nItem)
				{
				case 0:
					_TextComponent[nItem].setText(_Context.getString(R.string.billing_gameboard));
					break;
				case 1:
					_TextComponent[nItem].setText(_Context.getString(R.string.billing_licence));
					break;
				case 2:
					_TextComponent[nItem].setText(_Context.getString(R.string.billing_full_licence));
					break;
				}
			}
			catch (Exception e)
			{
			}
		}
		// All three buttons share the same buy label; start() reloads these and the panel texts.
		_MenuItemLabels[0] = _Context.getString(R.string.button_buy);
		_MenuItemLabels[1] = _Context.getString(R.string.button_buy);
		_MenuItemLabels[2] = _Context.getString(R.string.button_buy);
		_DspBoundaryPen = new Paint();
		_DspBoundaryPen.setStyle(Paint.Style.STROKE);
		_DspBoundaryPen.setDither(true);
		_DspBoundaryPen.setAntiAlias(true);
		_DspBoundaryPen.setStrokeCap(Paint.Cap.ROUND);
		_DspBoundaryPen.setStrokeJoin(Paint.Join.ROUND);
		_DspButtonLightingPen = new Paint();
		_DspButtonLightingPen.setStyle(Paint.Style.STROKE);
		_DspButtonLightingPen.setDither(true);
		_DspButtonLightingPen.setAntiAlias(true);
		_DspButtonLightingPen.setStrokeCap(Paint.Cap.ROUND);
		_DspButtonLightingPen.setStrokeJoin(Paint.Join.ROUND);
		_DspButtonLightingBrush = new Paint();
		_DspButtonLightingBrush.setStyle(Paint.Style.FILL);
		_DspButtonLightingBrush.setAntiAlias(true);
		_DspButtonLightingBrush.setDither(true);
		_ViewBackgroundBrush = new Paint();
		_ViewBackgroundBrush.setStyle(Paint.Style.FILL);
		_ViewBackgroundBrush.setAntiAlias(true);
		_ViewBackgroundBrush.setDither(true);
		_ViewBackgroundBrush.setColor(BOTTOM_COLOR);
		// decodeResource returns null when the image cannot be decoded, so the size check then
		// throws and the catch clears both fields; paint() then falls back to the gradient
		// background.
		try
		{
			_BackgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gameboard_background);
			if ((_BackgroundBitmap.getWidth() == 0) || (_BackgroundBitmap.getHeight() == 0))
			{
				_BackgroundBitmap = null;
				_BitmapPainter = null;
			}
			else
			{
				_BitmapPainter = new Paint();
				_BitmapPainter.setAntiAlias(true);
				_BitmapPainter.setDither(true);
			}
		}
		catch (Exception e)
		{
			_BackgroundBitmap = null;
			_BitmapPainter = null;
		}
	}
	
	/**
	 * Derives all size-dependent geometry from the canvas size; paint() calls it whenever width or
	 * height differ from the stored ones, which includes the first paint because both start at 0.
	 */
	private void computeBackground(int width, int height)
	{
		_Repaint = true;
		_ViewWidth = width;
		_ViewHeight = height;
		_ViewSize = (float)Math.min(width, height);
		_ViewCenterX = (float)width / 2.0f;
		_ViewCenterY = (float)height / 2.0f;
		// Button metrics scale with the smaller view side so buttons keep their shape in either
		// orientation: for 1080 by 1920, _ViewSize is 1080, the font is 54 px, pen and radius are
		// 10.8 and 16.2 px, and each button is 432 by 108 px.
		_DspButtonFontSize = _ViewSize * BUTTON_FONT_SIZE / 100.0f;
		_DspButtonBoundaryThickness = _ViewSize * BUTTON_BOUNDARY_THICKNESS / 100.0f;
		_DspButtonLightingPen.setStrokeWidth(_DspButtonBoundaryThickness);
		_DspButtonBoundaryRadius = _ViewSize * BUTTON_BOUNDARY_RADIUS / 100.0f;
		float fButtonHeight = _DspButtonFontSize * 2.0f;
		float fButtonWidth = _DspButtonFontSize * 8.0f;
		for (int nItem = 0; nItem < NB_BUTTON; nItem++)
		{
			try
			{
				// Centers are percentages of the full width and height: button 0 at 1080 by 1920
				// gets left 540 - 216 = 324 and top 480 - 54 = 426.
				_DspButtonPositions[nItem].left = BUTTON_CENTER_X[nItem] * (float)_ViewWidth / 100.0f - fButtonWidth / 2.0f;
				_DspButtonPositions[nItem].right = _DspButtonPositions[nItem].left + fButtonWidth;
				_DspButtonPositions[nItem].top = BUTTON_CENTER_Y[nItem] * (float)_ViewHeight / 100.0f - fButtonHeight / 2.0f;
				_DspButtonPositions[nItem].bottom = _DspButtonPositions[nItem].top + fButtonHeight;
			}
			catch (Exception e)
			{
			}
		}
		for (int nItem = 0; nItem < NB_BUTTON; nItem++)
		{
			try
			{
				_TextComponent[nItem].setBounds(TEXT_LEFT[nItem], TEXT_TOP[nItem], TEXT_WIDTH[nItem], TEXT_HEIGHT[nItem]);
				_TextComponent[nItem].setFontSize(TEXT_FONT_SIZE);
			}
			catch (Exception e)
			{
			}
		}
		for (int nItem = 0; nItem < NB_BUTTON; nItem++)
		{
			try
			{
				_DspButtonTextXs[nItem] = _DspButtonPositions[nItem].left + fButtonWidth / 2.0f;
				// With center alignment the label x is the button center; the baseline sits half a
				// font size below the vertical center, 426 + 54 + 27 = 507 in the example.
				_DspButtonTextYs[nItem] = _DspButtonPositions[nItem].top + fButtonHeight / 2.0f + _DspButtonFontSize / 2.0f;
			}
			catch (Exception e)
			{
			}
		}
		for (int nItem = 0; nItem < NB_BUTTON; nItem++)
		{
			// Panel boundaries stretch with both view dimensions, so unlike the buttons they
			// change shape with the aspect ratio.
			_Boundaries[nItem].left = BOUNDARY_LEFT[nItem] * (float)_ViewWidth / 100.0f;
			_Boundaries[nItem].right = BOUNDARY_RIGHT[nItem] * (float)_ViewWidth / 100.0f;
			_Boundaries[nItem].top = BOUNDARY_TOP[nItem] * (float)_ViewHeight / 100.0f;
			_Boundaries[nItem].bottom = BOUNDARY_BOTTOM[nItem] * (float)_ViewHeight / 100.0f;
		}
		_DspBoundaryPen.setStrokeWidth(_DspButtonBoundaryThickness);
		try
		{
        	_DspBackgroundBitmapComputed = false;
        	if ((_BackgroundBitmap != null) && (_ViewWidth > 0) && (_ViewHeight > 0))
        	{
            	_DspBackgroundBitmapComputed = true;
            	_DspBackgroundBitmapDestination.left = 0.0f;
            	_DspBackgroundBitmapDestination.top = 0.0f;
            	_DspBackgroundBitmapDestination.right = _ViewWidth;
            	_DspBackgroundBitmapDestination.bottom = _ViewHeight;
            	// The bitmap is cropped from its top-left corner to the view's aspect ratio, then
            	// stretched over the whole view: a 1024 by 1024 image on a 1080 by 1920 view keeps
            	// width 1024 * 1080 / 1920 = 576, giving source 0..575 by 0..1023. The clamp keeps
            	// the crop inside the image when the image is narrower than the view's ratio.
            	if (_ViewWidth < _ViewHeight)
            	{
            		_DspBackgroundBitmapSource.left = 0;
            		_DspBackgroundBitmapSource.top = 0;
            		int nWidth = _BackgroundBitmap.getHeight() * _ViewWidth / _ViewHeight;
            		if (nWidth > _BackgroundBitmap.getWidth())
            			nWidth = _BackgroundBitmap.getWidth();
            		_DspBackgroundBitmapSource.right = nWidth - 1;
            		_DspBackgroundBitmapSource.bottom = _BackgroundBitmap.getHeight() - 1;
            	}
            	else
            	{
            		_DspBackgroundBitmapSource.left = 0;
            		_DspBackgroundBitmapSource.top = 0;
            		_DspBackgroundBitmapSource.right = _BackgroundBitmap.getWidth() - 1;
            		int nHeight = _BackgroundBitmap.getWidth() * _ViewHeight / _ViewWidth;
            		if (nHeight > _BackgroundBitmap.getHeight())
            			nHeight = _BackgroundBitmap.getHeight();
            		_DspBackgroundBitmapSource.bottom = nHeight - 1;
            	}
        	}
		}
		catch (Exception e)
		{
			_DspBackgroundBitmapComputed = false;
		}
		try
		{
	        _DspBackgroundComputed = true;
	        // Vertical gradient from the top color at y 0 to the bottom color at the view height,
	        // used when no bitmap is available.
	        Shader backgroundGradient = new LinearGradient(0.0f, 0.0f, 0.0f, (float)_ViewHeight, BACKGROUND_TOP_COLOR, BACKGROUND_BOTTOM_COLOR, Shader.TileMode.CLAMP);
	        _ViewBackgroundBrush.setShader(backgroundGradient);
		}
		catch (Exception e)
		{
			_DspBackgroundComputed = false;
		}
	}
	
	/**
	 * Rebuilds the five sweep gradients for the current _ButtonLightingMotion and refreshes the
	 * enabled flags; motion() calls it every step and paint() after a resize.
	 */
	private void computeForeground()
	{
		_Repaint = true;
		float fDiagonal = (float)Math.sqrt((float)(_ViewWidth * _ViewWidth) + (float)(_ViewHeight * _ViewHeight));
		// The sweep starts at the right edge and moves left by _ViewSize / 80 per call, 13.5 px at
		// 1080 by 1920.
		float fFromX = (float)_ViewWidth - _ViewSize * (float)_ButtonLightingMotion / (float)BUTTON_LIGHTING_TIMER;
		float fHSize = (float)(Math.cos(BUTTON_LIGHTING_ANGLE) * fDiagonal);
		float fEndX = fFromX + fHSize;
		// The light band spans a fifth of the view diagonal along a 45 degree line from the bottom
		// edge; CLAMP paints everything beyond it in the end colors, which are each palette's base
		// color.
		float fSize = fDiagonal / 5.0f;
		float fToX = (float)(Math.cos(BUTTON_LIGHTING_ANGLE) * fSize) + fFromX;
		float fFromY = (float)_ViewHeight;
		float fToY = (float)(Math.sin(BUTTON_LIGHTING_ANGLE) * fSize) + fFromY;
		_DspButtonSelectedGradient = new LinearGradient(fFromX, fFromY, fToX, fToY, BUTTON_LIGHTING_SELECTED_COLORS, BUTTON_LIGHTING_POSITIONS, Shader.TileMode.CLAMP);
		_DspButtonUnselectedGradient = new LinearGradient(fFromX, fFromY, fToX, fToY, BUTTON_LIGHTING_UNSELECTED_COLORS, BUTTON_LIGHTING_POSITIONS, Shader.TileMode.CLAMP);
		_DspButtonDisabledGradient = new LinearGradient(fFromX, fFromY, fToX, fToY, BUTTON_LIGHTING_DISABLED_COLORS, BUTTON_LIGHTING_POSITIONS, Shader.TileMode.CLAMP);
		_DspBoundaryGradient = new LinearGradient(fFromX, fFromY, fToX, fToY, BOUNDARY_LIGHTING_COLORS, BUTTON_LIGHTING_POSITIONS, Shader.TileMode.CLAMP);
		_DspTextGradient = new LinearGradient(fFromX, fFromY, fToX, fToY, TEXT_LIGHTING_COLORS, BUTTON_LIGHTING_POSITIONS, Shader.TileMode.CLAMP);
        // fMinX equals minus sqrt(2) times the diagonal, and the counter restarts once the band
        // end passes it. At 1080 by 1920 the diagonal is about 2203, so fMinX is about -3115 and
        // fToX is fFromX + 311.5, which resets the counter after 334 calls.
        float fMinX = (float)Math.cos(Math.PI * 3.0f / 4.0f) * fDiagonal - fHSize;
        if (fToX <= fMinX)
        	_ButtonLightingMotion = 0;
        // Item 0 stays enabled until the gameboard is paid and item 1 until the licence is; item 2
        // is disabled once the full licence is paid or both other items are. setData() changes
        // therefore show on the next motion() call or resize.
        _EnableMenuItems[0] = !_GameboardPayed;
        _EnableMenuItems[1] = !_LicencePayed;
        _EnableMenuItems[2] = !(_FullLicencePayed) && (!(_GameboardPayed) || !(_LicencePayed));
	}
	
	/**
	 * The listener receives requestPurchase codes and removeAdvertismentBar() calls; with none
	 * set, buy selections do nothing.
	 */
	public void setListener(CFramework.Listener listener)
	{
		mListener = listener;
	}
	
	/**
	 * Stores the paid flags only; they take effect on the next computeForeground() and in
	 * onPurchaseFinished().
	 */
	public void setData(boolean gameboardPayed, boolean licencePayed, boolean fullLicencePayed)
	{
		_GameboardPayed = gameboardPayed;
		_LicencePayed = licencePayed;
		_FullLicencePayed = fullLicencePayed;
	}
	
	/**
	 * Advances one animation frame, ignored unless started with no purchase pending, so the sweep
	 * freezes during a purchase.
	 */
	public void motion()
	{
		if ((_State != STARTED) || mPurchaseRequested)
			return;
		_ButtonLightingMotion++;
		computeForeground();
		switch (_Step)
		{
		case STEP_START:
			// With a duration of 5, the fade-in reaches STEP_MANAGEMENT on the fifth call after
			// start(); STEP_MANAGEMENT itself changes nothing here.
			if (_Motion < MOTION_DURATIONS[0])
			{
				_Motion++;
				if (MOTION_DURATIONS[0] <= _Motion)
					_Step = STEP_MANAGEMENT;
			}
			break;
		case STEP_END:
			// The fade-out likewise lasts five calls and then raises _EndOfMotion for the host to
			// read.
			if (_Motion < MOTION_DURATIONS[1])
			{
				_Motion++;
				if (MOTION_DURATIONS[1] <= _Motion)
				{
					_Step = STEP_NONE; // Sub state before the end of the motion
					_EndOfMotion = true;
				}
			}
			break;
		}
	}

	/**
	 * Reports the end flag once and clears it, so a second call returns false until another
	 * fade-out ends.
	 */
	public boolean isEndOfMotion()
	{
		boolean bResult = _EndOfMotion;
		_EndOfMotion = false;
		return(bResult);
	}

	/**
	 * Returns and clears the repaint flag, so each change is reported once.
	 */
	public boolean mustBeRepainted()
	{
		boolean bResult = _Repaint;
		_Repaint = false;
		return(bResult);
	}

	public void paint(Canvas canvas, int width, int height)
	{
		// Layout depends on the canvas size, so a new size rebuilds geometry and gradients before
		// drawing.
		if ((_ViewWidth != width) || (_ViewHeight != height))
		{
			computeBackground(width, height);
			computeForeground();
		}
		try
		{
			_Repaint = false;
			// STOPPED draws nothing; SUSPENDED still draws the last frame, frozen because motion()
			// does not run.
			if ((_State == STARTED) || (_State == SUSPENDED))
			{
        		try
        		{
            		if (_DspBackgroundBitmapComputed)
            			canvas.drawBitmap(_BackgroundBitmap, _DspBackgroundBitmapSource, _DspBackgroundBitmapDestination, _BitmapPainter);
            		else if (_DspBackgroundComputed)
            			canvas.drawRect(0.0f, 0.0f, (float)_ViewWidth, (float)_ViewHeight, _ViewBackgroundBrush);
            		else
            			canvas.drawColor(BACKGROUND_BOTTOM_COLOR);
        		}
        		catch (Exception e)
        		{
        			canvas.drawColor(BACKGROUND_BOTTOM_COLOR);
        		}
        		// Background comes first, then panel borders, texts and buttons, and the black
        		// fade overlay last so it covers everything.
        		_DspBoundaryPen.setShader(_DspBoundaryGradient);
        		for (int nItem = 0; nItem < NB_BUTTON; nItem++)
        		{
        			try
        			{
            			canvas.drawRoundRect(_Boundaries[nItem], _DspButtonBoundaryRadius, _DspButtonBoundaryRadius, _DspBoundaryPen);
        			}
        			catch (Exception e)
        			{
        			}
        		}
        		for (int nItem = 0; nItem < NB_BUTTON; nItem++)
        		{
        			try
        			{
            			_TextComponent[nItem].paint(canvas, width, height, _DspTextGradient);
        			}
        			catch (Exception e)
        			{
        			}
        		}
        		_Font.setTextSize(_DspButtonFontSize);
        		_Font.setShader(null);
        		_Font.setTextAlign(Paint.Align.CENTER);
        		for (int nItem = 0; nItem < NB_BUTTON; nItem++)
        		{
        			try
        			{
        				// A disabled item keeps the gray palette even when it is the selected one,
        				// because the enabled check comes first.
        				if (!_EnableMenuItems[nItem])
        				{
                			_Font.setShader(_DspButtonDisabledGradient);
                			_DspButtonLightingPen.setShader(_DspButtonDisabledGradient);
        				}
        				else if (_SelectedItemMenu == nItem)
        				{
                			_Font.setShader(_DspButtonSelectedGradient);
                			_DspButtonLightingPen.setShader(_DspButtonSelectedGradient);
        				}
        				else
        				{
                			_Font.setShader(_DspButtonUnselectedGradient);
                			_DspButtonLightingPen.setShader(_DspButtonUnselectedGradient);
        				}
            			canvas.drawText(_MenuItemLabels[nItem], _DspButtonTextXs[nItem], _DspButtonTextYs[nItem], _Font);
                		canvas.drawRoundRect(_DspButtonPositions[nItem], _DspButtonBoundaryRadius, _DspButtonBoundaryRadius, _DspButtonLightingPen);
        			}
        			catch (Exception e)
        			{
        			}
        		}
				switch (_Step)
				{
				case STEP_NONE:
					canvas.drawColor(Color.rgb(0, 0, 0));
					break;
				case STEP_START:
				{
					// Fade-in alpha falls from 255 to 0 as _Motion goes 0..5: at _Motion 2 it is
					// 255 - 102 = 153; at 255 the screen is filled solid black and at 0 nothing is
					// drawn.
					int nAlfa = 255 - (_Motion * 255 / MOTION_DURATIONS[0]);
					if (nAlfa < 0)
						nAlfa = 0;
					else if (nAlfa > 255)
						nAlfa = 255;
					if (nAlfa == 255)
						canvas.drawColor(Color.rgb(0, 0, 0));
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
					// Fade-out mirrors it: alpha 0 at _Motion 0, 153 at 3 and solid black at 5.
					int nAlfa = _Motion * 255 / MOTION_DURATIONS[1];
					if (nAlfa < 0)
						nAlfa = 0;
					else if (nAlfa > 255)
						nAlfa = 255;
					if (nAlfa == 255)
						canvas.drawColor(Color.rgb(0, 0, 0));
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
		catch (Exception e)
		{
		}
	}

	/**
	 * Returns true whenever the screen is started and no purchase is pending, even during the
	 * fades when the event is ignored, so the host sees the touch as consumed.
	 */
	public boolean touch(MotionEvent event)
	{
		boolean bUsed = false;
		try
		{
			if ((_State != STARTED) || mPurchaseRequested)
				return(bUsed);
			bUsed = true;
			if (_Step == STEP_MANAGEMENT)
			{
				int nAction = event.getAction();
				int nActionCode = nAction & MotionEvent.ACTION_MASK;
				float fTrackX = event.getX();
				float fTrackY = event.getY();
				switch (nActionCode)
				{
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_DOWN:
					// A press picks the first enabled button whose rectangle holds the point; a
					// press elsewhere clears the selection.
					_SelectedItemMenu = -1;
					for (int nItem = 0; ((nItem < NB_BUTTON) && (_SelectedItemMenu == -1)); nItem++)
					{
						if (_DspButtonPositions[nItem].contains(fTrackX, fTrackY) && _EnableMenuItems[nItem])
						{
							_SelectedItemMenu = nItem;
							_Repaint = true;
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP:
					// A release counts only inside the button selected by the press; the selection
					// is kept afterwards.
					if ((_SelectedItemMenu >= 0) && (_SelectedItemMenu < NB_BUTTON) &&
						_DspButtonPositions[_SelectedItemMenu].contains(fTrackX, fTrackY))
					{
						// Item 0 asks for code 2, item 1 for code 1 and item 2 for code 3; the
						// pending flag is set before the call so input is blocked at once, and
						// reset if the call throws.
						switch (_SelectedItemMenu)
						{
						case 0: // Buy the currently selected gameboard painting
							try
							{
								if (mListener != null)
								{
									mPurchaseRequested = true;
									mListener.requestPurchase(2);
								}
							}
							catch (Exception e)
							{
								mPurchaseRequested = false;
							}
							break;
						case 1: // Buy the licence
							try
							{
								if (mListener != null)
								{
									mPurchaseRequested = true;
									mListener.requestPurchase(1);
								}
							}
							catch (Exception e)
							{
								mPurchaseRequested = false;
							}
							break;
						case 2: // Buy the full licence
							try
							{
								if (mListener != null)
								{
									mPurchaseRequested = true;
									mListener.requestPurchase(3);
								}
							}
							catch (Exception e)
							{
								mPurchaseRequested = false;
							}
							break;
						default: // Quit
							_Step = STEP_END;
							_Motion = 0;
							_Repaint = true;
							break;
						}
					}
					break;
				case MotionEvent.ACTION_MOVE: // Deselect the item when the finger leaves its button
					if ((_SelectedItemMenu >= 0) && (_SelectedItemMenu < NB_BUTTON) &&
						!_DspButtonPositions[_SelectedItemMenu].contains(fTrackX, fTrackY))
					{
						_SelectedItemMenu = -1;
						_Repaint = true;
					}
					break;
				}
			}
		}
		catch (Exception e)
		{
		}
		return(bUsed);
	}
	
	/**
	 * Handles a back request: returns false when not started or in STEP_NONE, so the host can act
	 * on it; in STEP_MANAGEMENT it selects QUIT and starts the fade-out, and during either fade it
	 * returns true without change.
	 */
	public boolean onCancel()
	{
		boolean bResult = false;
		boolean bUsed = false;
		try
		{
			if (_State != STARTED)
				return(bResult);
			bUsed = true;
			switch (_Step)
			{
			case STEP_NONE: // Step before being inactive
				return(bResult);
			case STEP_MANAGEMENT: // Step of interaction
				_SelectedItemMenu = QUIT;
				_Step = STEP_END;
				_Motion = 0;
				_Repaint = true;
				break;
			}
		}
		catch (Exception e)
		{
		}
		bResult = bUsed;
		return(bResult);
	}

	public void padUpPressed()
	{
		try
		{
			if ((_State != STARTED) || mPurchaseRequested)
				return;
			switch (_Step)
			{
				case STEP_MANAGEMENT: // Step of interaction
					boolean bStop = false;
					while (!bStop)
					{
						// Steps backwards with wrap-around, skipping disabled items: from no
						// selection (-1) it lands on item 2, and from item 1 with item 0 disabled
						// it passes 0 and wraps to 2.
						_SelectedItemMenu--;
						if (_SelectedItemMenu < 0)
							_SelectedItemMenu = 2;
						else if (QUIT <= _SelectedItemMenu)
							_SelectedItemMenu = 2;
						if (_EnableMenuItems[_SelectedItemMenu])
							bStop = true;
					}
					_Repaint = true;
					break;
			}
		}
		catch (Exception e)
		{
		}
	}
	
	public void padDownPressed()
	{
		try
		{
			if ((_State != STARTED) || mPurchaseRequested)
				return;
			switch (_Step)
			{
				case STEP_MANAGEMENT: // Step of interaction
					boolean bStop = false;
					while (!bStop)
					{
						// Steps forwards the same way: from no selection it starts at item 0, and
						// past item 2 it wraps to 0.
						_SelectedItemMenu++;
						if (QUIT <= _SelectedItemMenu)
							_SelectedItemMenu = 0;
						else if (_SelectedItemMenu < 0)
							_SelectedItemMenu = 0;
						if (_EnableMenuItems[_SelectedItemMenu])
							bStop = true;
					}
					_Repaint = true;
					break;
			}
		}
		catch (Exception e)
		{
		}
	}
	
	public void padCenterPressed()
	{
		try
		{
			if ((_State != STARTED) || mPurchaseRequested)
				return;
			switch (_Step)
			{
				case STEP_MANAGEMENT: // Step of interaction
					// Confirms the highlighted item with the same purchase codes as touch(); with
					// no selection nothing happens.
					if ((_SelectedItemMenu >= 0) && (_SelectedItemMenu < NB_BUTTON))
					{
						switch (_SelectedItemMenu)
						{
						case 0: // Buy the currently selected gameboard painting
							try
							{
								if (mListener != null)
								{
									mPurchaseRequested = true;
									mListener.requestPurchase(2);
								}
							}
							catch (Exception e)
							{
								mPurchaseRequested = false;
							}
							break;
						case 1: // Buy the licence
							try
							{
								if (mListener != null)
								{
									mPurchaseRequested = true;
									mListener.requestPurchase(1);
								}
							}
							catch (Exception e)
							{
								mPurchaseRequested = false;
							}
							break;
						case 2:
							try
							{
								if (mListener != null)
								{
									mPurchaseRequested = true;
									mListener.requestPurchase(3);
								}
							}
							catch (Exception e)
							{
								mPurchaseRequested = false;
							}
							break;
						default: // Quit
							_Step = STEP_END;
							_Motion = 0;
							_Repaint = true;
							break;
						}
					}
					break;
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Maps the selection to a choice constant: 0 gives BUY_GAMEBOARD, 1 gives BUY_LICENCE and any
	 * other value, including -1 and 2, gives QUIT.
	 */
	public int getChoice()
	{
		int nChoice;
		switch (_SelectedItemMenu)
		{
		case 0:
			nChoice = BUY_GAMEBOARD;
			break;
		case 1:
			nChoice = BUY_LICENCE;
			break;
		default:
			nChoice = QUIT;
			break;
		}
		return(nChoice);
	}

	@Override
	public int getState()
	{
		return(_State);
	}

	@Override
	public void start()
	{
		// Resets to the black start of the fade-in with no selection and the sweep at the right
		// edge; labels and texts are reloaded from resources each time.
		_State = STARTED;
		_Step = STEP_START;
		_EndOfMotion = false;
		_Motion = 0;
		_SelectedItemMenu = -1;
		_ButtonLightingMotion = 0;
		try
		{
			_MenuItemLabels[0] = _Context.getString(R.string.button_buy);
			_MenuItemLabels[1] = _Context.getString(R.string.button_buy);
			_MenuItemLabels[2] = _Context.getString(R.string.button_buy);
			_TextComponent[0].setText(_Context.getString(R.string.billing_gameboard));
			_TextComponent[1].setText(_Context.getString(R.string.billing_licence));
			_TextComponent[2].setText(_Context.getString(R.string.billing_full_licence));
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public void suspend()
	{
		// Only the state changes; step, counters and selection are kept, so resume() continues
		// where suspend() stopped.
		_State = SUSPENDED;
	}

	@Override
	public void resume()
	{
		_State = STARTED;
	}

	@Override
	public void stop()
	{
		// Also returns the step to STEP_NONE, so a later start() must run the fade-in again.
		_State = STOPPED;
		_Step = STEP_NONE;
	}
	
	public void onPurchaseFinished(int result, int sku, String errorMessage)
	{
		// Clears the pending flag for any result so input and motion resume; only result 1 has
		// further effects.
		mPurchaseRequested = false;
		switch (result)
		{
		case 1:
		{
			 try
			 {
				// Purchase codes 1 (the licence) and 3 (the full licence) both remove the ads.
				if (((sku == 1) || (sku == 3)) && (mListener != null))
					mListener.removeAdvertismentBar();
			 }
			catch (Exception e)
			{
			}
			// Reads the paid flags as last set by setData(); when everything is owned, the shop
			// selects QUIT and starts the fade-out by itself.
			if (_FullLicencePayed || 
				(_GameboardPayed && _LicencePayed))
			{
				_SelectedItemMenu = CMotionShop.QUIT;
				_Step = STEP_END;
				_Motion = 0;
			}
		}	
			break;
		}
		_Repaint = true;
	}
}
