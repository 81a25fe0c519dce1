/*
 * Draws and drives an animated main menu: a centred column of seven rounded, bordered text buttons
 * sits over a cropped background image, a vertical gradient or a flat colour. The screen fades in
 * from black on entry and out to black on exit. motion() is meant to be ticked repeatedly: it
 * advances the fade and slides a diagonal light band across the buttons by rebuilding their
 * gradients. paint() lays everything out again whenever the canvas size changes. Touches, the
 * cancel key and the pad keys select a button and start the exit fade. The caller then polls
 * isEndOfMotion() and reads the result from getChoice(); isEndOfMotion() and mustBeRepainted()
 * both clear their flag when read.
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

public class CMotionMainMenu implements CMotion {
	/**
	 * Only BOTTOM_COLOR is read in this class, as the background brush's initial colour; the
	 * gradient shader set in computeBackground overrides it.
	 */
	private final int BOTTOM_COLOR = Color.rgb(150, 150, 144);
	private final int SELECTED_COLOR = Color.rgb(255, 65, 58);
	private final int UNSELECTED_COLOR = Color.rgb(58, 65, 255);
	private final int DISABLED_COLOR = Color.rgb(84, 86, 86);
	
	/**
	 * Choice codes equal the button indices 0..6, so one value serves as a label index, an
	 * enable-flag index and a getChoice() result.
	 */
	public static final int RESUME = 0;
	public static final int NEW_GAME = 1;
	public static final int SHOP = 2;
	public static final int BEST_SCORE = 3;
	public static final int SETTINGS = 4;
	public static final int HOW_TO_PLAY = 5;
	public static final int QUIT = 6;
	/**
	 * Tick counts for the entry fade (index 0) and the exit fade (index 1); each fade reaches full
	 * effect after this many motion() calls.
	 */
	private final int[] MOTION_DURATIONS = {
			5,
			5,
			};
	/**
	 * Lifecycle state, using the STOPPED/STARTED/SUSPENDED constants inherited from CMotion.
	 */
	private int _State = STOPPED;
	private Context _Context = null;
 
	/**
	 * Phase within a started menu: STEP_START is fading in, STEP_MANAGEMENT accepts input,
	 * STEP_END is fading out, STEP_NONE is finished or idle.
	 */
	private int _Step = STEP_NONE;
	private boolean _EndOfMotion = false;
	/**
	 * Ticks elapsed in the current fade; it is reset to 0 each time a fade phase begins.
	 */
	private int _Motion = 0;
	/**
	 * Set when something visible changed; mustBeRepainted() reads it and clears it.
	 */
	private boolean _Repaint = false;
	
	private int _ViewWidth = 0,
				_ViewHeight = 0;
	
	/**
	 * Shorter side of the view; every button measure is a percentage of it, so the layout scales
	 * with the screen's smaller dimension.
	 */
	private float _ViewSize = 0;
	private float _ViewCenterX = 0;
	private float _ViewCenterY = 0;
	
	private final int BACKGROUND_TOP_COLOR = Color.rgb(41, 44, 49);
	private final int BACKGROUND_BOTTOM_COLOR = Color.rgb(62, 65, 67);
	/**
	 * Each *Computed flag records whether its precomputation succeeded; paint() falls back to a
	 * simpler drawing when one is false.
	 */
	private boolean _DspBackgroundComputed = false;
	private Paint _ViewBackgroundBrush = null;
	private Paint _BitmapPainter= null;
	private Bitmap _BackgroundBitmap = null;
	/**
	 * True only when the bitmap loaded and the view has a positive size, so the source crop below
	 * is valid.
	 */
	private boolean _DspBackgroundBitmapComputed = false;
	private Rect _DspBackgroundBitmapSource = new Rect();
	private RectF _DspBackgroundBitmapDestination = new RectF();
	
	/**
	 * Must match the length of every per-button array below (positions, text bounds, labels,
	 * enable flags).
	 */
	private final int NB_BUTTON = 7;
	/**
	 * The four BUTTON_* sizes are percentages of _ViewSize.
	 */
	private final float BUTTON_BOUNDARY_RADIUS= 1.5F;
	private final float BUTTON_TEXT_HEIGHT = 7.0F;
	private final float BUTTON_BOUNDARY_THICKNESS = 1.0F;
	private final float BUTTON_INNER_MARGIN = 1.5F;
	
	/**
	 * Number of motion() ticks over which the light band travels one _ViewSize to the left.
	 */
	private final int BUTTON_LIGHTING_TIMER = 80;
	private final double BUTTON_LIGHTING_ANGLE = Math.PI / 4;
	/**
	 * Ten colour stops per state, paired one-to-one with BUTTON_LIGHTING_POSITIONS. LinearGradient
	 * needs equal array lengths. The bright centre lies between 0.4 and 0.6, and both ends carry
	 * the state's base colour.
	 */
	private final int[] BUTTON_LIGHTING_SELECTED_COLORS = {Color.rgb(65, 255, 58), Color.rgb(103, 255, 97), Color.rgb(141, 255, 136), Color.rgb(197, 255, 195), Color.rgb(235, 255, 234), Color.rgb(235, 255, 234), Color.rgb(197, 255, 195), Color.rgb(141, 255, 136), Color.rgb(103, 255, 97), Color.rgb(65, 255, 58)};
	private final int[] BUTTON_LIGHTING_UNSELECTED_COLORS = {Color.rgb(58, 65, 255), Color.rgb(101, 106, 255), Color.rgb(145, 149, 255), Color.rgb(189, 191, 255), Color.rgb(232, 233, 255), Color.rgb(232, 233, 255), Color.rgb(189, 191, 255), Color.rgb(145, 149, 255), Color.rgb(101, 106, 255), Color.rgb(58, 65, 255)};
	private final int[] BUTTON_LIGHTING_DISABLED_COLORS = {Color.rgb(84, 86, 86), Color.rgb(107, 108, 106), Color.rgb(150, 150, 144), Color.rgb(194, 193, 183), Color.rgb(239, 237, 222), Color.rgb(239, 237, 222), Color.rgb(194, 193, 183), Color.rgb(150, 150, 144), Color.rgb(107, 108, 106), Color.rgb(84, 86, 86)};
	private final float[] BUTTON_LIGHTING_POSITIONS = {0.0F, 0.1F, 0.2F, 0.3F, 0.4F, 0.6F, 0.7F, 0.8F, 0.9F, 1.0F};
	/**
	 * Tick counter for the light band. computeForeground() resets it to 0 once the band has passed
	 * the whole view.
	 */
	private int _ButtonLightingMotion = 0;
	/**
	 * Marks the buttons whose label was measured without error; only these are counted, placed and
	 * drawn.
	 */
	private boolean[] _DspButtonComputed = new boolean[NB_BUTTON];
	private LinearGradient _DspButtonSelectedGradient = null;
	private LinearGradient _DspButtonUnselectedGradient = null;
	private LinearGradient _DspButtonDisabledGradient = null;
	private Paint _DspButtonLightingPen = null;
	private Paint _DspButtonLightingBrush = null;
	private float _DspButtonBoundaryRadius = 0;
	private float _DspButtonBoundaryThickness= 0;
	private RectF[] _DspButtonPositions = {new RectF(), new RectF(), new RectF(), new RectF(), new RectF(), new RectF(), new RectF()};
	private float _DspButtonTextHeight = 0;
	private float[] _DspButtonTextXs = {0, 0, 0, 0, 0, 0, 0};
	private float[] _DspButtonTextYs = {0, 0, 0, 0, 0, 0, 0};
	private float _DspButtonInnerMargin = 0;
	private float _DspButtonHeight = 0;
	private float _DspButtonWidth = 0;

	private Rect[] _DspButtonTextBounds = {new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect()};
	
	private Paint _Font = null;
	private Paint _BackgroundTextBrush = null;
	private Typeface _Typeface = null;
	/**
	 * Labels are indexed by the choice codes and filled from string resources in the constructor
	 * and again in start().
	 */
	private String []_MenuItemLabels = {"", "", "", "", "", "", ""};
	/**
	 * Index of the highlighted button, or -1 for none.
	 */
	private int _SelectedItemMenu = -1;
	/**
	 * setMenuItems() changes only RESUME, BEST_SCORE and SHOP; the other entries stay enabled.
	 */
	private boolean[] _EnableMenuItems = {true, true, true, true, true, true, true};
	private UicDynamicText mBackgroundText = null;

	public CMotionMainMenu(Context context) {
		this._Context = context;
		// The bundled font is used only for Latin-alphabet languages; any other language gets the
		// system bold sans-serif.
		if(CSetting.isLatinAlphabetLanguage())
		{
			_Typeface = Typeface.createFromAsset(_Context.getAssets(), "BordeauxBlack Regular.ttf");
		}
		else
		{
			_Typeface = Typeface.create(Typeface.SANS_SERIF,  Typeface.BOLD);
		}
		
		_Font = new Paint();
		_Font.setStyle(Paint.Style.FILL);
		_Font.setAntiAlias(true);
		_Font.setDither(true);
		_Font.setTypeface(_Typeface);
		_Font.setTextAlign(Paint.Align.CENTER);
		_Font.setStrokeCap(Paint.Cap.ROUND);
		
		_BackgroundTextBrush = new Paint();
		_BackgroundTextBrush.setStyle(Paint.Style.FILL);
		_BackgroundTextBrush.setAntiAlias(true);
		_BackgroundTextBrush.setDither(true);
		this.mBackgroundText = new UicDynamicText();
		mBackgroundText.setNeonEffect(false);
		mBackgroundText.setBoundary(false);
		mBackgroundText.setFilling(true);
		mBackgroundText.setFillingColor(0xff, 0xc8, 0xc8, 0xc8);
		mBackgroundText.setHorizontalAlignment(UiTextLayout.HorizontalAlignment.CENTERED);
		mBackgroundText.setVerticalAlignment(UiTextLayout.VerticalAlignment.CENTERED);
		mBackgroundText.setText(context.getString(R.string.OPENING_CREDITS_TITLE1)+context.getString(R.string.OPENING_CREDITS_TITLE2)+context.getString(R.string.OPENING_CREDITS_TITLE3));
		mBackgroundText.setFontTypeface(_Typeface);
		mBackgroundText.setFontSize(0.45, 0.4);
		mBackgroundText.setBounds(0.0, 0.0, 1.0, 1.0);
		
		_MenuItemLabels[RESUME] = _Context.getString(R.string.MAIN_MENU_RESUME);
		_MenuItemLabels[NEW_GAME] = _Context.getString(R.string.MAIN_MENU_NEW_GAME);
		_MenuItemLabels[SHOP] = _Context.getString(R.string.shop_title);
		_MenuItemLabels[BEST_SCORE] = _Context.getString(R.string.MAIN_MENU_BEST_SCORE);
		_MenuItemLabels[SETTINGS] = _Context.getString(R.string.MAIN_MENU_SETTINGS);
		_MenuItemLabels[HOW_TO_PLAY] = _Context.getString(R.string.MAIN_MENU_HOW_TO_PLAY);
		_MenuItemLabels[QUIT] = _Context.getString(R.string.MAIN_MENU_QUIT);
	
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
		_ViewBackgroundBrush.setColor(this.BOTTOM_COLOR);
		
		// decodeResource returns null when the image cannot be decoded, so getWidth() throws and
		// the catch leaves both fields null. computeBackground then skips the bitmap, and paint()
		// uses the gradient instead.
		try{
			_BackgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gameboard_background);
			if ((_BackgroundBitmap.getWidth() != 0) && (_BackgroundBitmap.getHeight() != 0)) {
				_BitmapPainter = new Paint();
				_BitmapPainter.setAntiAlias(true);
				_BitmapPainter.setDither(true);
			}
			else {
				_BackgroundBitmap = null;
				_BitmapPainter = null;
			}
		}
		catch(Exception ex) {
			_BackgroundBitmap = null;
			_BitmapPainter = null;
		}
	}
	
	/**
	 * Recomputes all size-dependent layout for a width × height view. It also records that size,
	 * so paint() calls it again only when the size changes.
	 */
	private void computeBackground(int width, int height) {
		this._Repaint = true;
		_ViewWidth = width;
		_ViewHeight = height;
		
		_ViewSize = width;
		if(height < width) {
			_ViewSize = height;
		}

		_ViewCenterX = width / 2.0F;
		_ViewCenterY = height / 2.0F;

		// Example for 1080×1920: _ViewSize is 1080, so the text height is 75.6 px, the inner
		// margin is 16.2 px and the button height is 75.6 + 2·16.2 = 108 px.
		_DspButtonTextHeight = _ViewSize * BUTTON_TEXT_HEIGHT / 100.0F;
		int nNbButtonDisplayed = 0;
		this._Font.setTextSize(_DspButtonTextHeight);
		float fMaxWidth = 0;
		// Measures every label to find the widest one; all buttons share that width plus four
		// inner margins.
		for(int nItem = 0; nItem < NB_BUTTON; ++nItem) {
			try {
				_DspButtonComputed[nItem] = true;
				this._Font.getTextBounds(_MenuItemLabels[nItem], 0, _MenuItemLabels[nItem].length(), _DspButtonTextBounds[nItem]);
				float fWidth = _DspButtonTextBounds[nItem].right - _DspButtonTextBounds[nItem].left;
				if(fMaxWidth < fWidth) {
					fMaxWidth = fWidth;
				}
				++nNbButtonDisplayed;
			}
			catch(Exception ex) {
				_DspButtonComputed[nItem] = false;
			}
		}
		float fTextHeight = 0;
		try
		{
			Rect rctBounds = new Rect();
			// The height of a capital "A" is used to centre labels vertically. If measuring fails,
			// the font size stands in.
			this._Font.getTextBounds("A", 0, 1, rctBounds);
			fTextHeight = rctBounds.bottom - rctBounds.top;
		}
		catch(Exception ex) {
			fTextHeight = _DspButtonTextHeight;
		}
		
		_DspButtonBoundaryThickness = _ViewSize * BUTTON_BOUNDARY_THICKNESS / 100.0F;
		_DspButtonLightingPen.setStrokeWidth(_DspButtonBoundaryThickness);
		_DspButtonBoundaryRadius= _ViewSize * BUTTON_BOUNDARY_RADIUS / 100.0F;
		_DspButtonInnerMargin = _ViewSize * BUTTON_INNER_MARGIN / 100.0F;
		_DspButtonHeight = _DspButtonTextHeight + 2 * _DspButtonInnerMargin;
		_DspButtonWidth = fMaxWidth + 4 * _DspButtonInnerMargin;
		// The view height left after the buttons is split into gaps: 1920 − 7·108 = 1164, divided
		// by 8 gives 145.5 px.
		float fButtonSpacing = (_ViewHeight - (_DspButtonHeight * nNbButtonDisplayed)) / (nNbButtonDisplayed + 1);

		float fButtonLeft = _ViewCenterX - _DspButtonWidth / 2.0F;
		float fButtonRight = fButtonLeft + _DspButtonWidth;
		// The stack height is 7·108 + 6·145.5 = 1629, so the first top is (1920 − 1629)/2 = 145.5,
		// equal to one gap. Buttons are stacked from there, each below the previous one.
		float fButtonTop = (_DspButtonHeight * nNbButtonDisplayed) + fButtonSpacing * (nNbButtonDisplayed - 1);
		fButtonTop = (_ViewHeight - fButtonTop) / 2;
		for(int nItem = 0; nItem < NB_BUTTON; ++nItem) {
			try {
				if(_DspButtonComputed[nItem] == true) {
					_DspButtonPositions[nItem].left = fButtonLeft;
					_DspButtonPositions[nItem].right = fButtonRight;
					_DspButtonPositions[nItem].top = fButtonTop;
					_DspButtonPositions[nItem].bottom = _DspButtonHeight + fButtonTop;
					fButtonTop += _DspButtonHeight + fButtonSpacing;
				}
			}
			catch(Exception ex) {
			}
		}
		// The label baseline sits half the "A" height below the button's vertical centre, which
		// centres capital letters in the box.
		for(int nItem = 0; nItem < NB_BUTTON; ++nItem) {
			try {
				if(_DspButtonComputed[nItem] == true) {
					float fButtonHeight = _DspButtonPositions[nItem].bottom - _DspButtonPositions[nItem].top;
					float fTextWidth = _DspButtonTextBounds[nItem].right - _DspButtonTextBounds[nItem].left;
					_DspButtonTextXs[nItem] = _ViewCenterX - fTextWidth / 2.0F;
					_DspButtonTextYs[nItem] = _DspButtonPositions[nItem].bottom - fButtonHeight / 2.0F + fTextHeight / 2.0F;
				}
			}
			catch(Exception ex) {
			}		
		}
		try {
			_DspBackgroundBitmapComputed = false;
			if ((_BackgroundBitmap != null) && (_ViewWidth > 0) && (_ViewHeight > 0)) {
				_DspBackgroundBitmapComputed = true;
				_DspBackgroundBitmapDestination.left = 0;
				_DspBackgroundBitmapDestination.top = 0;
				_DspBackgroundBitmapDestination.right = _ViewWidth;
				_DspBackgroundBitmapDestination.bottom = _ViewHeight;
				// The crop keeps the view's aspect ratio, anchored at the image's top-left corner.
				// Portrait example: a 1000×1000 image in 1080×1920 gives width 1000·1080/1920 =
				// 562 (integer division), capped at the image width.
				if (_ViewWidth < _ViewHeight) {
					_DspBackgroundBitmapSource.left = 0;
					_DspBackgroundBitmapSource.top = 0;
					int nWidth = _BackgroundBitmap.getHeight() * _ViewWidth / _ViewHeight;
					if (nWidth > _BackgroundBitmap.getWidth()) {
						nWidth = _BackgroundBitmap.getWidth();
					}
					_DspBackgroundBitmapSource.right = nWidth - 1;
					_DspBackgroundBitmapSource.bottom = _BackgroundBitmap.getHeight() - 1;
				}
				else {
					_DspBackgroundBitmapSource.left = 0;
					_DspBackgroundBitmapSource.top = 0;
					_DspBackgroundBitmapSource.right = _BackgroundBitmap.getWidth() - 1;
					int nHeight = _BackgroundBitmap.getWidth() * _ViewHeight / _ViewWidth;
					if (nHeight > _BackgroundBitmap.getHeight()) {
						nHeight = _BackgroundBitmap.getHeight();
					}
					_DspBackgroundBitmapSource.bottom = nHeight - 1;
				}
			}
		}
		catch(Exception ex) {
			_DspBackgroundBitmapComputed = false;
		}
		
		// The background gradient runs vertically from the top colour at y = 0 to the bottom
		// colour at the view height.
		try {
			this._DspBackgroundComputed = true;
			LinearGradient backgroundGradient = new LinearGradient(0, 0, 0, _ViewHeight, BACKGROUND_TOP_COLOR, BACKGROUND_BOTTOM_COLOR, Shader.TileMode.CLAMP);
			_ViewBackgroundBrush.setShader(backgroundGradient);
		}
		catch(Exception ex) {
			this._DspBackgroundComputed = false;
		}
	}
	
	/**
	 * Rebuilds the three button gradients for the current light-band position. The band starts at
	 * the bottom edge, at fFromX, and runs down-right at 45°.
	 */
	private void computeForeground() {
		this._Repaint = true;
		float fDiagonal = (float) Math.sqrt((float)(_ViewWidth * _ViewWidth) + (float) (_ViewHeight * _ViewHeight));
		// Each tick moves the band's start left by _ViewSize/80. Example: with _ViewSize 1080 it
		// moves 13.5 px per tick, from x = 1080 at tick 0 to x = 540 at tick 40.
		float fFromX = _ViewWidth - _ViewSize * _ButtonLightingMotion / BUTTON_LIGHTING_TIMER;
		float fHSize = (float) (fDiagonal * Math.cos(BUTTON_LIGHTING_ANGLE));
		float fFromXShifted = fFromX + fHSize;
		// The band spans a fifth of the view diagonal. CLAMP paints everything outside it with the
		// end-stop colour, which is the plain base colour.
		float fSize = fDiagonal / 5;
		float fToX = fFromX + (float) (fSize * Math.cos(BUTTON_LIGHTING_ANGLE));
		float fFromY = _ViewHeight;
		float fToY = fFromY + (float) (fSize * Math.sin(BUTTON_LIGHTING_ANGLE));
		_DspButtonSelectedGradient = new LinearGradient(fFromX, fFromY, fToX, fToY, BUTTON_LIGHTING_SELECTED_COLORS, BUTTON_LIGHTING_POSITIONS, Shader.TileMode.CLAMP);
		_DspButtonUnselectedGradient = new LinearGradient(fFromX, fFromY, fToX, fToY, BUTTON_LIGHTING_UNSELECTED_COLORS, BUTTON_LIGHTING_POSITIONS, Shader.TileMode.CLAMP);
		_DspButtonDisabledGradient = new LinearGradient(fFromX, fFromY, fToX, fToY, BUTTON_LIGHTING_DISABLED_COLORS, BUTTON_LIGHTING_POSITIONS, Shader.TileMode.CLAMP);
		// fMinX equals −2·cos(π/4)·diagonal. For 1080×1920 (diagonal ≈ 2202.9) it is ≈ −3115.3.
		// fToX drops to it at about tick 334, and the band then restarts from the right edge.
		float fMinX = (float) Math.cos(Math.PI -BUTTON_LIGHTING_ANGLE) * fDiagonal - fHSize;
		if(fToX <= fMinX)
		{
			this._ButtonLightingMotion = 0;
		}
	}
			
	/**
	 * Enables or disables only the three optional entries. Disabled buttons are drawn grey, ignore
	 * touches, and are skipped by the pad keys.
	 */
	public void setMenuItems(boolean resume, boolean bestScore, boolean shop)
	{
		_EnableMenuItems[RESUME] = resume;
		_EnableMenuItems[BEST_SCORE] = bestScore;
		_EnableMenuItems[SHOP] = shop;
	}
	
	/**
	 * Advances animation only while STARTED, so a suspended menu freezes its fade and light band.
	 * Reaching the end of the exit fade sets STEP_NONE and the one-shot end flag.
	 */
	public void motion() {
		if (_State == STARTED) {
			switch(_Step)
			{
			// The entry fade ends by enabling input (STEP_MANAGEMENT). STEP_MANAGEMENT itself does
			// nothing here except keep the light band moving.
			case STEP_START:
				if(_Motion < MOTION_DURATIONS[0])
				{
					++_Motion;
					if(MOTION_DURATIONS[0] <= _Motion)
					{
						_Step = STEP_MANAGEMENT;
					}
				}
				break;
			case STEP_END:
				if(_Motion < MOTION_DURATIONS[1])
				{
					++_Motion;
					if(MOTION_DURATIONS[1] <= _Motion)
					{
						_Step = STEP_NONE;
						_EndOfMotion = true;
					}
				}
				break;
			}
			// Runs on every started tick, whatever the step, and sets _Repaint through
			// computeForeground(), so a started menu asks for a repaint on each tick.
			++this._ButtonLightingMotion;
			computeForeground();
		}
	}
	
	/**
	 * Returns the end-of-exit flag and clears it, so the caller sees true only once per exit.
	 */
	public boolean isEndOfMotion() {
		boolean bResult = _EndOfMotion;
		_EndOfMotion = false;
		return bResult;
	}
	
	/**
	 * Returns the repaint request and clears it.
	 */
	public boolean mustBeRepainted() {
		boolean bResult= _Repaint;
		_Repaint = false;
		return bResult;
	}

	/**
	 * The first call always lays things out, because the stored size starts at 0. A STOPPED menu
	 * draws nothing.
	 */
	public void paint(Canvas canvas, int width, int height) {
		if((this._ViewWidth != width) || (_ViewHeight != height)) {
			computeBackground(width, height);
			computeForeground();
		}
		try {
			// Clearing here means a repaint requested by motion() is not reported again after this
			// frame.
			this._Repaint = false;
			switch(this._State){
				case STARTED: 
				case SUSPENDED:
					try {
						// Background priority: the cropped bitmap, then the gradient rectangle,
						// then a flat fill in the bottom colour. The flat fill is also used if
						// drawing throws.
						if (_DspBackgroundBitmapComputed == true) {
							canvas.drawBitmap(_BackgroundBitmap, _DspBackgroundBitmapSource, _DspBackgroundBitmapDestination, _BitmapPainter);
						}
						else if(this._DspBackgroundComputed == true) {
							canvas.drawRect(0, 0, this._ViewWidth, this._ViewHeight, this._ViewBackgroundBrush);
						}
						else {
							canvas.drawColor(this.BACKGROUND_BOTTOM_COLOR);
						}
					}
					catch(Exception ex)
					{
						canvas.drawColor(this.BACKGROUND_BOTTOM_COLOR);
					}
					// Resets the font each frame because the shader is swapped per button below.
					this._Font.setTextSize(this._DspButtonTextHeight);
					this._Font.setShader(null);
					for(int nItem = 0; nItem < NB_BUTTON; ++nItem) {
						try {
							if(_DspButtonComputed[nItem] == true)
							{
								// The disabled style wins over the selected one, and the same
								// gradient paints both label and border.
								if(!this._EnableMenuItems[nItem])
								{
									this._Font.setShader(_DspButtonDisabledGradient);
									_DspButtonLightingPen.setShader(_DspButtonDisabledGradient);
								}
								else if(_SelectedItemMenu == nItem) {
									_Font.setShader(_DspButtonSelectedGradient);
									_DspButtonLightingPen.setShader(_DspButtonSelectedGradient);
								}
								else {
									_Font.setShader(_DspButtonUnselectedGradient);
									_DspButtonLightingPen.setShader(_DspButtonUnselectedGradient);
								}
								canvas.drawText(_MenuItemLabels[nItem], _ViewCenterX, _DspButtonTextYs[nItem], _Font);
								canvas.drawRoundRect(_DspButtonPositions[nItem], _DspButtonBoundaryRadius, _DspButtonBoundaryRadius, _DspButtonLightingPen);
							}
						}
						catch(Exception ex)
						{
						}
					}
					// The black overlay is drawn last so it covers the menu. STEP_NONE is fully
					// black, which keeps the screen dark after the exit fade.
					switch(_Step)
					{
					case STEP_NONE:	
						canvas.drawColor(Color.rgb(0, 0, 0));
					break;
					case STEP_START:
						// Entry fade with 5 ticks: ticks 0, 2 and 4 give alpha 255, 153 and 51. At
						// alpha 255 a plain black fill is drawn, and at 0 no overlay is drawn.
						int nAlfa	= 255 - (255 * this._Motion) / MOTION_DURATIONS[0];
						if(nAlfa < 0) {
							nAlfa = 0;
						}
						else if(nAlfa > 255) {
							nAlfa = 255;
						}
						if(nAlfa == 255) {
							canvas.drawColor(Color.rgb(0, 0, 0));
						}
						else if(nAlfa > 0){
							int nColor = Color.argb(nAlfa, 0, 0, 0);
							Paint blackBrush = new Paint();
							blackBrush.setStyle(Paint.Style.FILL);
							blackBrush.setDither(true);
							blackBrush.setAntiAlias(true);
							blackBrush.setColor(nColor);
							canvas.drawRect(0, 0, width, height, blackBrush);
						}
						break;
					case STEP_END:

						// The exit fade mirrors the entry: ticks 1 and 3 give alpha 51 and 153,
						// and black is complete at tick 5.
						nAlfa	=  (255 * this._Motion) / MOTION_DURATIONS[1];
						if(nAlfa < 0) {
							nAlfa = 0;
						}
						else if(nAlfa > 255) {
							nAlfa = 255;
						}
						if(nAlfa == 255) {
							canvas.drawColor(Color.rgb(0, 0, 0));
						}
						else if(nAlfa > 0) {
							int nColor = Color.argb(nAlfa, 0, 0, 0);
							Paint blackBrush = new Paint();
							blackBrush.setStyle(Paint.Style.FILL);
							blackBrush.setDither(true);
							blackBrush.setAntiAlias(true);
							blackBrush.setColor(nColor);
							canvas.drawRect(0, 0, width, height, blackBrush);
						}
						break;
					}
				break;
			}
		}
		catch(Exception ex) {
		}
			
	}
	
	/**
	 * Reports every event as consumed while STARTED, even during fades, but only acts on it in
	 * STEP_MANAGEMENT.
	 */
	public boolean touch(MotionEvent event) {
		boolean bUsed = false;
		try {
			switch(_State) {
			case STARTED: {
				bUsed = true;
				switch(_Step) {
				case STEP_MANAGEMENT:
					int nAction = event.getAction();
					int nActionCode = nAction & MotionEvent.ACTION_MASK;
					float fTrackX = event.getX();
					float fTrackY = event.getY();
					switch(nActionCode) {
					// A release picks a button only if the finger is still inside the button it
					// pressed; the exit fade then starts.
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						if((_SelectedItemMenu >= 0) && (_SelectedItemMenu < NB_BUTTON)) {
							if(_DspButtonPositions[_SelectedItemMenu].contains(fTrackX, fTrackY)) {
								_Step = STEP_END;
								_Motion = 0;
								_Repaint = true;
							}
						}
						break;

					// A press selects the first enabled button containing the point; presses on
					// disabled buttons or empty space leave nothing selected.
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_POINTER_DOWN:
						_SelectedItemMenu = -1;
						for(int nItem = 0; (nItem < NB_BUTTON) && (_SelectedItemMenu == -1); ++nItem) {
							if(_DspButtonPositions[nItem].contains(fTrackX, fTrackY) && this._EnableMenuItems[nItem]) {
								_SelectedItemMenu = nItem;
								_Repaint = true;
							}
						}
						break;
					// Dragging out of the selected button deselects it, so the release that
					// follows does nothing.
					case MotionEvent.ACTION_MOVE:
						if((_SelectedItemMenu >= 0) && (_SelectedItemMenu < NB_BUTTON)) {
							if(_DspButtonPositions[_SelectedItemMenu].contains(fTrackX, fTrackY) == false) {
								_SelectedItemMenu = -1;
								_Repaint = true;
							}
						}
						break;
					}
					break;
				}
			}
			}
		}
		catch(Exception ex) {
		}
		return bUsed;
	}
	
	/**
	 * Returns false only during STEP_NONE, letting the caller handle the cancel itself. While
	 * STARTED it otherwise consumes the cancel, but it acts only in STEP_MANAGEMENT.
	 */
	public boolean onCancel() {
		boolean bUsed = false;
		try {
			if(_State == STARTED) {
				bUsed = true;
				switch(this._Step) {
				case STEP_NONE:
					return false;
				case STEP_MANAGEMENT:
					// Index 6 is QUIT, so cancelling behaves like choosing the quit button and
					// getChoice() returns QUIT.
					_SelectedItemMenu = 6;
					_Step = STEP_END;
					_Motion = 0;
					_Repaint = true;
					break;
				}
			}
		}
		catch(Exception ex) {
		}
		return bUsed;
	}
		
	/**
	 * Moves the selection up to the previous enabled button, wrapping from the top to QUIT (index
	 * 6). With no selection (-1), the first step goes to -2, which wraps to 6.
	 */
	public void padUpPressed()
	{
		try
		{
			if(_State == STARTED)
			{
				boolean bStop = false;
				switch(this._Step)
				{
				case STEP_MANAGEMENT:
					while(!bStop)
					{
						// The loop only stops on an enabled item.
						--this._SelectedItemMenu;
						if(this._SelectedItemMenu < 0)
						{
							this._SelectedItemMenu = 6;
						}
						else if(NB_BUTTON <= this._SelectedItemMenu)
						{
							this._SelectedItemMenu = 6;
						}
						if(this._EnableMenuItems[this._SelectedItemMenu])
						{
							bStop = true;
						}
					}
					this._Repaint = true;
					break;
				}
			}
		}
		catch(Exception ex)
		{
		}
	}
	
	/**
	 * Moves the selection down to the next enabled button, wrapping from QUIT back to index 0.
	 * With no selection (-1), it starts at RESUME if that is enabled.
	 */
	public void padDownPressed() {
		try
		{
			if(_State == STARTED)
			{
				boolean bStop = false;
				switch(this._Step)
				{
				case STEP_MANAGEMENT:
					while(!bStop)
					{
						++this._SelectedItemMenu;
						if(NB_BUTTON <= this._SelectedItemMenu)
						{
							this._SelectedItemMenu = 0;
						}
						else if(this._SelectedItemMenu < 0)
						{
							this._SelectedItemMenu = 0;
						}
						if(this._EnableMenuItems[this._SelectedItemMenu])
						{
							bStop = true;
						}
					}
					this._Repaint = true;
					break;
				}
			}
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * Confirms the highlighted button by starting the exit fade; it does nothing while no button
	 * is selected.
	 */
	public void padCenterPressed()
	{
		try
		{
			if(_State == STARTED)
			{
				switch(this._Step)
				{
				case STEP_MANAGEMENT:
					if(0 <= this._SelectedItemMenu)
					{
						if(NB_BUTTON > this._SelectedItemMenu)
						{
							_Step = STEP_END;
							_Motion = 0;
							_Repaint = true;
						}
					}
					break;
				}
			}
		}
		catch(Exception ex)
		{
		}
	}
	
	/**
	 * Maps the selected index to its choice code. -1 (nothing selected) and 6 both fall through to
	 * QUIT.
	 */
	public int getChoice() {
		int nResult = QUIT;
		switch(_SelectedItemMenu) {
		case 0:
			nResult = RESUME;
			break;
		case 1:
			nResult = NEW_GAME;
			break;
		case 2:
			nResult = SHOP;
			break;
		case 3:
			nResult = BEST_SCORE;
			break;
		case 4:
			nResult = SETTINGS;
			break;
		case 5:
			nResult = HOW_TO_PLAY;
			break;
		}
		return nResult;
	}
	
	@Override
	public int getState() {
		return _State;
	}
	
	/**
	 * Restarts from a black screen with no selection and the light band at the right edge.
	 */
	@Override
	public void start() {
		_State = STARTED;
		_Step = STEP_START;	
		_EndOfMotion = false;
		_Motion = 0;
		_SelectedItemMenu = -1;
		_ButtonLightingMotion = 0;
		
		// Labels are re-read on each start. Their widths are measured only when paint() sees a new
		// canvas size.
		_MenuItemLabels[RESUME] = _Context.getString(R.string.MAIN_MENU_RESUME);
		_MenuItemLabels[NEW_GAME] = _Context.getString(R.string.MAIN_MENU_NEW_GAME);
		_MenuItemLabels[SHOP] = _Context.getString(R.string.shop_title);
		_MenuItemLabels[BEST_SCORE] = _Context.getString(R.string.MAIN_MENU_BEST_SCORE);
		_MenuItemLabels[SETTINGS] = _Context.getString(R.string.MAIN_MENU_SETTINGS);
		_MenuItemLabels[HOW_TO_PLAY] = _Context.getString(R.string.MAIN_MENU_HOW_TO_PLAY);
		_MenuItemLabels[QUIT] = _Context.getString(R.string.MAIN_MENU_QUIT);
	}
	
	/**
	 * paint() still draws a suspended menu, but motion(), touch() and the pad methods ignore it
	 * until resume().
	 */
	@Override
	public void suspend()
	{
		_State = SUSPENDED;
	}
	
	@Override
	public void resume()
	{
		_State = STARTED;
	}

	/**
	 * paint() draws nothing while STOPPED; start() must be called before the menu is shown again.
	 */
	@Override
	public void stop() {
		_State = STOPPED;
		_Step = STEP_NONE;
	}

}
