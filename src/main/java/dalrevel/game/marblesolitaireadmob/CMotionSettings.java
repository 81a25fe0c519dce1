/*
 * Draws and drives a full-screen settings panel with two boolean toggles and a round confirm
 * button, all laid out as percentages of the view and lit by a moving diagonal light band. The
 * first toggle also decides whether click sounds play. A caller drives it through start, repeated
 * motion ticks and paint calls, and feeds it touch or directional-pad input. The panel fades in
 * from black during the opening step, accepts input only during the management step, then fades
 * back to black on confirm or cancel. paint rebuilds the whole layout in computeBackground
 * whenever the view size changes, while motion advances both the fade counter and the light band
 * through computeForeground. Callers poll the one-shot flags from mustBeRepainted and
 * isEndOfMotion, then read the chosen values and getReturnState.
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

public class CMotionSettings
	implements CMotion
{
	// Motion durations in motion loop count.
	private final int[] MOTION_DURATIONS = { 5, 5 };
	// Menu items.
	private final int NB_MENU = 3;
	/**
	 * Menu indices are also the values held in _SelectedItemMenu and the order used by pad
	 * navigation; NB_MENU bounds that range for wrap-around.
	 */
	private final int MENU_SOUND = 0;
	private final int MENU_RESET = 1;
	private final int MENU_OK = 2;
	/**
	 * Set only by start, suspend, resume and stop; motion, touch and pad input act only when it is
	 * STARTED, while paint draws in STARTED or SUSPENDED and draws nothing when STOPPED.
	 */
	private int _State = STOPPED;
	private Context _Context = null;
	/**
	 * Phase within a started panel: STEP_START while fading in, STEP_MANAGEMENT while taking
	 * input, STEP_END while fading out, then STEP_NONE, which paint covers with solid black.
	 */
	private int _Step = STEP_NONE;
	/**
	 * Highlighted item, or -1 for none; a touch press sets it, leaving that item clears it, and
	 * the pad keys cycle it.
	 */
	private int _SelectedItemMenu = -1;
	/**
	 * Set true by start and false only by onCancel, so after the closing fade it tells a confirm
	 * apart from a cancel.
	 */
	private boolean _ReturnState = false;
	/**
	 * Raised by motion when the closing fade completes and cleared by the first isEndOfMotion
	 * read.
	 */
	private boolean _EndOfMotion = false;
	/**
	 * Ticks elapsed within the current fade step; reset to 0 whenever a fade step begins.
	 */
	private int _Motion = 0;
	// Display information.
	private int _ViewWidth = 0;
	private int _ViewHeight = 0;
	/**
	 * Smaller of view width and height. Every size (radius, stroke, text height) is a percentage
	 * of it, so elements keep their proportions in both orientations, while positions are
	 * percentages of width or height.
	 */
	private float _ViewSize = 0;
	/**
	 * Used as the index into the two-element per-orientation arrays below; computeBackground sets
	 * it from the view aspect.
	 */
	private int _ViewOrientation = ORIENTATION_PORTRAIT;
	/**
	 * Set whenever something visible changes; mustBeRepainted reads and clears it, and paint
	 * clears it too.
	 */
	private boolean _Repaint = false;
	// Dedicated object for background.
	private final int BACKGROUND_TOP_COLOR = Color.rgb(41, 44, 49);
	private final int BACKGROUND_BOTTOM_COLOR = Color.rgb(62, 65, 67);
	/**
	 * Each _Dsp...Computed flag records whether its layout block succeeded; paint skips, or falls
	 * back for, any element whose flag is false.
	 */
	private boolean _DspBackgroundComputed = false;
	private Paint _ViewBackgroundBrush = null;
	// Dedicated object for background (bitmap).
	private Paint _BitmapPainter = null;
	private Bitmap _BackgroundBitmap = null;
	private boolean _DspBackgroundBitmapComputed = false;
	private Rect _DspBackgroundBitmapSource = new Rect();
	private RectF _DspBackgroundBitmapDestination = new RectF();
	// Dedicated settings for component.
	private final int LIGHTING_TIMER = 80;
	private final double LIGHTING_ANGLE = (Math.PI / 4.0);
	/**
	 * Symmetric ramp, dim at both ends and brightest in the middle, so the gradient reads as a
	 * bright stripe whose edges equal the base color. CLAMP then paints everything outside the
	 * stripe in that base color.
	 */
	private final int[] LIGHTING_TEXT_COLORS =
	{
		Color.rgb(150, 150, 144),
		Color.rgb(173, 172, 164),
		Color.rgb(194, 193, 183),
		Color.rgb(239, 237, 222),
		Color.rgb(255, 255, 255),
		Color.rgb(255, 255, 255),
		Color.rgb(239, 237, 222),
		Color.rgb(194, 193, 183),
		Color.rgb(173, 172, 164),
		Color.rgb(150, 150, 144)
	};
	private final int[] LIGHTING_COMPONENT_UNSELECTED_COLORS =
	{
		Color.rgb(58, 65, 255),
		Color.rgb(101, 106, 255),
		Color.rgb(145, 149, 255),
		Color.rgb(189, 191, 255),
		Color.rgb(232, 233, 255),
		Color.rgb(232, 233, 255),
		Color.rgb(189, 191, 255),
		Color.rgb(145, 149, 255),
		Color.rgb(101, 106, 255),
		Color.rgb(58, 65, 255)
	};
	private final int[] LIGHTING_COMPONENT_SELECTED_COLORS =
	{
		Color.rgb(65, 255, 58),
		Color.rgb(103, 255, 97),
		Color.rgb(141, 255, 136),
		Color.rgb(197, 255, 195),
		Color.rgb(235, 255, 234),
		Color.rgb(235, 255, 234),
		Color.rgb(197, 255, 195),
		Color.rgb(141, 255, 136),
		Color.rgb(103, 255, 97),
		Color.rgb(65, 255, 58)
	};
	private final int[] LIGHTING_CHECKBOX_COLORS =
	{
		Color.rgb(58, 255, 65),
		Color.rgb(101, 255, 106),
		Color.rgb(145, 255, 149),
		Color.rgb(189, 255, 191),
		Color.rgb(232, 255, 233),
		Color.rgb(232, 255, 233),
		Color.rgb(189, 255, 191),
		Color.rgb(145, 255, 149),
		Color.rgb(101, 255, 106),
		Color.rgb(58, 255, 65)
	};
	/**
	 * Stop offsets shared by all four gradients. LinearGradient needs one offset per color, so
	 * every color array must keep ten entries. The 0.4 to 0.6 gap holds the two peak colors,
	 * making the brightest part the widest plateau.
	 */
	private final float[] LIGHTING_POSITIONS = { 0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f };
	// Motion information.
	private int _LightingMotion = 0;
	// Dedicated shaders for lighting animation.
	private LinearGradient _DspLightingTextShader = null;
	private LinearGradient _DspLightingComponentSelectedShader = null;
	private LinearGradient _DspLightingComponentUnselectedShader = null;
	private LinearGradient _DspLightingCheckboxShader = null;
	// Dedicated settings for button.
	private final float[] BUTTON_STROKE_WIDTH = { 2.0f, 2.0f };
	private final float[] BUTTON_OUTER_RADIUS = { 10.0f, 10.0f };
	private final float[] BUTTON_INNER_RADIUS = { 5.0f, 5.0f };
	private final float[] BUTTON_CENTER_X = { 50.0f, 50.0f };
	private final float[] BUTTON_CENTER_Y = { 85.0f, 87.0f };
	// Dedicated object for button.
	private boolean _DspButtonComputed = false;
	private float _DspButtonOuterRadius = 0;
	private float _DspButtonInnerRadius = 0;
	private float _DspButtonStrokeWidth = 0;
	private float _DspButtonCenterX = 0;
	private float _DspButtonCenterY = 0;
	private RectF _DspButtonOuterPosition = new RectF();
	private Paint _DspButtonPen = new Paint();
	/**
	 * Open two-segment path forming a right-pointing chevron inside the button ring.
	 */
	private Path _DspButtonInnerPath = null;
	// Text font.
	private Paint _DspTextFont = null;
	// Font used.
	private Typeface _TextTypeface = null;
	// Dedicated settings for title.
	private final float[] TEXT_TITLE_Y = { 10.0f, 10.0f };
	private final float[] TEXT_TITLE_X = { 50.0f, 50.0f };
	private final float[] TEXT_TITLE_HEIGHT = { 8.0f, 8.0f };
	// Dedicated object for title.
	private boolean _DspTitleComputed = false;
	private float _DspTitleX = 0;
	private String _DspTitle = "";
	private float _DspTitleY = 0;
	private float _DspTitleHeight = 0;
	// Dedicated settings for component (sound).
	private final float TEXT_SOUND_LABEL_Y = 40.0f;
	private final float TEXT_SOUND_LABEL_X = 2.0f;
	private final float TEXT_SOUND_HEIGHT = 6.0f;
	private final float CHECKBOX_SOUND_CENTER_Y = 40.0f;
	private final float CHECKBOX_SOUND_CENTER_X = 90.0f;
	private final float CHECKBOX_SOUND_INNER_RADIUS = 4.0f;
	private final float CHECKBOX_SOUND_OUTER_RADIUS = 5.0f;
	private final float CHECKBOX_SOUND_INNER_STROKE_WIDTH = 1.5f;
	private final float CHECKBOX_SOUND_OUTER_STROKE_WIDTH = 1.0f;
	// Settings.
	private boolean _SoundEffects = false;
	// Dedicated object for component (sound).
	private boolean _DspSoundComputed = false;
	private float _DspSoundLabelX = 0;
	private float _DspSoundLabelY = 0;
	private float _DspSoundHeight = 0;
	private String _SoundLabel = "";
	/**
	 * Drawing copy of _SoundEffects that decides whether the tick is painted; every path that
	 * changes the setting updates both.
	 */
	private boolean _DspSoundCheckboxChecked = false;
	private float _DspSoundCheckboxCenterX = 0;
	private float _DspSoundCheckboxCenterY = 0;
	private float _DspSoundCheckboxInnerRadius = 0;
	private float _DspSoundCheckboxOuterRadius = 0;
	private RectF _DspSoundCheckboxOuterPosition = new RectF();
	private float _DspSoundCheckboxInnerStrokeWidth = 0;
	private float _DspSoundCheckboxOuterStrokeWidth = 0;
	private Paint _DspSoundCheckboxInnerPen = new Paint();
	private Paint _DspSoundCheckboxOuterPen = new Paint();
	private Paint _DspSoundCheckboxInnerBrush = new Paint();
	private Path _DspSoundCheckboxInnerPath = null;
	// Dedicated settings for component (reset)
	private final float TEXT_RESET_LABEL_Y = 60.0f;
	private final float TEXT_RESET_LABEL_X = 2.0f;
	private final float TEXT_RESET_HEIGHT = 6.0f;
	private final float CHECKBOX_RESET_CENTER_Y = 60.0f;
	private final float CHECKBOX_RESET_CENTER_X = 90.0f;
	private final float CHECKBOX_RESET_INNER_RADIUS = 4.0f;
	private final float CHECKBOX_RESET_OUTER_RADIUS = 5.0f;
	private final float CHECKBOX_RESET_INNER_STROKE_WIDTH = 1.5f;
	private final float CHECKBOX_RESET_OUTER_STROKE_WIDTH = 1.0f;
	// Settings.
	private boolean _ResetBestScore = false;
	// Dedicated object for component (reset).
	private boolean _DspResetComputed = false;
	private float _DspResetLabelX = 0;
	private float _DspResetLabelY = 0;
	private float _DspResetHeight = 0;
	private String _ResetLabel = "";
	private boolean _DspResetCheckboxSelected = false;
	private boolean _DspResetCheckboxChecked = false;
	private float _DspResetCheckboxCenterX = 0;
	private float _DspResetCheckboxCenterY = 0;
	private float _DspResetCheckboxInnerRadius = 0;
	private float _DspResetCheckboxOuterRadius = 0;
	private RectF _DspResetCheckboxOuterPosition = new RectF();
	private float _DspResetCheckboxInnerStrokeWidth = 0;
	private float _DspResetCheckboxOuterStrokeWidth = 0;
	private Paint _DspResetCheckboxInnerPen = new Paint();
	private Paint _DspResetCheckboxOuterPen = new Paint();
	private Paint _DspResetCheckboxInnerBrush = new Paint();
	private Path _DspResetCheckboxInnerPath = null;
	/**
	 * Optional; while it is null every click sound is skipped.
	 */
	private CSoundManager _SoundManager = null;

	/**
	 * Builds every Paint once, so later layout passes only change widths and shaders; geometry is
	 * not computed here but on the first paint with a new size.
	 */
	public CMotionSettings(Context applicationContext)
	{
		this._Context = applicationContext;
		// Load of font to display texts.
		this._TextTypeface = Typeface.createFromAsset(_Context.getAssets(), "BordeauxBlack Regular.ttf");
		this._DspTextFont = new Paint();
		this._DspTextFont.setStyle(Paint.Style.FILL);
		this._DspTextFont.setAntiAlias(true);
		this._DspTextFont.setDither(true);
		this._DspTextFont.setTypeface(this._TextTypeface);
		this._DspTextFont.setTextAlign(Paint.Align.LEFT);
		// Creation of background object.
		this._ViewBackgroundBrush = new Paint();
		this._ViewBackgroundBrush.setStyle(Paint.Style.FILL);
		this._ViewBackgroundBrush.setAntiAlias(true);
		this._ViewBackgroundBrush.setDither(true);
		// The solid bottom color stays on the brush as a fallback until computeBackground adds the
		// gradient shader.
		this._ViewBackgroundBrush.setColor(BACKGROUND_BOTTOM_COLOR);
		// Loading of background image.
		try
		{
			// If decoding yields null, getWidth throws and the catch clears both fields, as the
			// zero-size test does, so paint then uses the gradient instead.
			this._BackgroundBitmap = BitmapFactory.decodeResource(applicationContext.getResources(), R.drawable.gameboard_background);
			if ((this._BackgroundBitmap.getWidth() == 0) || (this._BackgroundBitmap.getHeight() == 0))
			{
				this._BackgroundBitmap = null;
				this._BitmapPainter = null;
			}
			else
			{
				this._BitmapPainter = new Paint();
				this._BitmapPainter.setAntiAlias(true);
				this._BitmapPainter.setDither(true);
			}
		}
		catch (Exception e)
		{
			this._BackgroundBitmap = null;
			this._BitmapPainter = null;
		}
		// Creation of pens for menu button.
		this._DspButtonPen = new Paint();
		this._DspButtonPen.setStyle(Paint.Style.STROKE);
		this._DspButtonPen.setAntiAlias(true);
		this._DspButtonPen.setDither(true);
		this._DspButtonPen.setStrokeCap(Paint.Cap.ROUND);
		this._DspButtonPen.setStrokeJoin(Paint.Join.ROUND);
		// Creation of pens and brush for sound checkbox.
		this._DspSoundCheckboxInnerPen = new Paint();
		this._DspSoundCheckboxInnerPen.setStyle(Paint.Style.STROKE);
		this._DspSoundCheckboxInnerPen.setAntiAlias(true);
		this._DspSoundCheckboxInnerPen.setDither(true);
		this._DspSoundCheckboxInnerPen.setStrokeCap(Paint.Cap.ROUND);
		this._DspSoundCheckboxOuterPen = new Paint();
		this._DspSoundCheckboxOuterPen.setStyle(Paint.Style.STROKE);
		this._DspSoundCheckboxOuterPen.setAntiAlias(true);
		this._DspSoundCheckboxOuterPen.setDither(true);
		this._DspSoundCheckboxOuterPen.setStrokeCap(Paint.Cap.ROUND);
		this._DspSoundCheckboxInnerBrush = new Paint();
		this._DspSoundCheckboxInnerBrush.setStyle(Paint.Style.FILL);
		this._DspSoundCheckboxInnerBrush.setAntiAlias(true);
		this._DspSoundCheckboxInnerBrush.setDither(true);
		// Creation of pens and brush for reset checkbox.
		this._DspResetCheckboxInnerPen = new Paint();
		this._DspResetCheckboxInnerPen.setStyle(Paint.Style.STROKE);
		this._DspResetCheckboxInnerPen.setAntiAlias(true);
		this._DspResetCheckboxInnerPen.setDither(true);
		this._DspResetCheckboxInnerPen.setStrokeCap(Paint.Cap.ROUND);
		this._DspResetCheckboxOuterPen = new Paint();
		this._DspResetCheckboxOuterPen.setStyle(Paint.Style.STROKE);
		this._DspResetCheckboxOuterPen.setAntiAlias(true);
		this._DspResetCheckboxOuterPen.setDither(true);
		this._DspResetCheckboxOuterPen.setStrokeCap(Paint.Cap.ROUND);
		this._DspResetCheckboxInnerBrush = new Paint();
		this._DspResetCheckboxInnerBrush.setStyle(Paint.Style.FILL);
		this._DspResetCheckboxInnerBrush.setAntiAlias(true);
		this._DspResetCheckboxInnerBrush.setDither(true);
	}

	/**
	 * Recomputes every size-dependent object from the new view size, each in its own try block so
	 * a failure disables only that element through its computed flag. Examples below use a 600 x
	 * 1000 portrait view, giving _ViewSize 600.
	 */
	private void computeBackground(int viewWidth, int viewHeight)
	{
		this._Repaint = true;
		this._ViewWidth = viewWidth;
		this._ViewHeight = viewHeight;
		// Square views count as portrait.
		if (viewWidth <= viewHeight)
		{
			this._ViewSize = viewWidth;
			this._ViewOrientation = ORIENTATION_PORTRAIT;
		}
		else
		{
			this._ViewSize = viewHeight;
			this._ViewOrientation = ORIENTATION_LANDSCAPE;
		}
		// Computing of bitmap for background.
		try
		{
			this._DspBackgroundBitmapComputed = false;
			if (this._BackgroundBitmap != null)
			{
				if ((this._ViewWidth > 0) && (this._ViewHeight > 0))
				{
					this._DspBackgroundBitmapComputed = true;
					this._DspBackgroundBitmapDestination.left = 0;
					this._DspBackgroundBitmapDestination.top = 0;
					this._DspBackgroundBitmapDestination.right = this._ViewWidth;
					this._DspBackgroundBitmapDestination.bottom = this._ViewHeight;
					// Crops the bitmap to the view's aspect ratio from its top-left corner instead
					// of stretching it, multiplying before dividing to keep integer precision.
					// Example: a 1000 x 1500 bitmap in a 600 x 1000 view gives nWidth = 1500 * 600
					// / 1000 = 900, so source columns 0..899 and rows 0..1499.
					if (this._ViewWidth < this._ViewHeight)
					{
						this._DspBackgroundBitmapSource.left = 0;
						this._DspBackgroundBitmapSource.top = 0;
						int nWidth = this._BackgroundBitmap.getHeight() * this._ViewWidth / this._ViewHeight;
						if (nWidth > this._BackgroundBitmap.getWidth())
							nWidth = this._BackgroundBitmap.getWidth();
						this._DspBackgroundBitmapSource.right = nWidth - 1;
						this._DspBackgroundBitmapSource.bottom = this._BackgroundBitmap.getHeight() - 1;
					}
					else
					{
						// Landscape example: the same bitmap in a 1000 x 600 view gives nHeight =
						// 1000 * 600 / 1000 = 600, so source rows 0..599 over the full width; the
						// clamp keeps a short bitmap at full height.
						this._DspBackgroundBitmapSource.left = 0;
						this._DspBackgroundBitmapSource.top = 0;
						this._DspBackgroundBitmapSource.right = this._BackgroundBitmap.getWidth() - 1;
						int nHeight = this._BackgroundBitmap.getWidth() * this._ViewHeight / this._ViewWidth;
						if (nHeight > this._BackgroundBitmap.getHeight())
							nHeight = this._BackgroundBitmap.getHeight();
						this._DspBackgroundBitmapSource.bottom = nHeight - 1;
					} // End of (this._ViewWidth < this._ViewHeight).
				} // End of ((this._ViewWidth > 0) && (this._ViewHeight > 0)).
			} // End of (this._BackgroundBitmap != null).
		}
		catch (Exception e)
		{
			this._DspBackgroundBitmapComputed = false;
		}
		// Computing of background object.
		try
		{
			this._DspBackgroundComputed = true;
			// Vertical gradient over the full view height from the top color to the bottom color;
			// rebuilt here because it depends on the height.
			LinearGradient backgroundGradient = new LinearGradient(0, 0, 0, this._ViewHeight, BACKGROUND_TOP_COLOR, BACKGROUND_BOTTOM_COLOR, Shader.TileMode.CLAMP);
			this._ViewBackgroundBrush.setShader(backgroundGradient);
		}
		catch (Exception e)
		{
			this._DspBackgroundComputed = false;
		}
		// Computing of button object.
		try
		{
			this._DspButtonComputed = true;
			// For the example: stroke 12, outer radius 60, inner radius 30 and centre (300, 850),
			// so the ring rectangle, also its touch area, spans x 240..360 and y 790..910.
			this._DspButtonStrokeWidth = this._ViewSize * BUTTON_STROKE_WIDTH[this._ViewOrientation] / 100.0f;
			this._DspButtonOuterRadius = this._ViewSize * BUTTON_OUTER_RADIUS[this._ViewOrientation] / 100.0f;
			this._DspButtonInnerRadius = this._ViewSize * BUTTON_INNER_RADIUS[this._ViewOrientation] / 100.0f;
			this._DspButtonCenterX = this._ViewWidth * BUTTON_CENTER_X[this._ViewOrientation] / 100.0f;
			this._DspButtonCenterY = this._ViewHeight * BUTTON_CENTER_Y[this._ViewOrientation] / 100.0f;
			this._DspButtonOuterPosition.left = this._DspButtonCenterX - this._DspButtonOuterRadius;
			this._DspButtonOuterPosition.right = this._DspButtonCenterX + this._DspButtonOuterRadius;
			this._DspButtonOuterPosition.top = this._DspButtonCenterY - this._DspButtonOuterRadius;
			this._DspButtonOuterPosition.bottom = this._DspButtonCenterY + this._DspButtonOuterRadius;
			this._DspButtonInnerPath = new Path();
			// Points at -120 and +120 degrees on the inner circle, plus one at three quarters of
			// the radius to the right, form the chevron; in the example they are (285, 824.0),
			// (322.5, 850) and (285, 876.0).
			double dAngle1 = -(2.0 * Math.PI / 3.0);
			double dAngle2 = (2.0 * Math.PI / 3.0);
			float fPt1X = this._DspButtonCenterX + ((float)Math.cos(dAngle1) * this._DspButtonInnerRadius);
			float fPt1Y = this._DspButtonCenterY + ((float)Math.sin(dAngle1) * this._DspButtonInnerRadius);
			float fPt2X = this._DspButtonCenterX + (this._DspButtonInnerRadius * 3.0f / 4.0f);
			float fPt2Y = this._DspButtonCenterY;
			float fPt3X = this._DspButtonCenterX + ((float)Math.cos(dAngle2) * this._DspButtonInnerRadius);
			float fPt3Y = this._DspButtonCenterY + ((float)Math.sin(dAngle2) * this._DspButtonInnerRadius);
			this._DspButtonInnerPath.moveTo(fPt1X, fPt1Y);
			this._DspButtonInnerPath.lineTo(fPt2X, fPt2Y);
			this._DspButtonInnerPath.lineTo(fPt3X, fPt3Y);
		}
		catch (Exception e)
		{
			this._DspButtonComputed = false;
		}
		// Computing of title object.
		try
		{
			this._DspTitleComputed = true;
			this._DspTitleHeight = this._ViewSize * TEXT_TITLE_HEIGHT[this._ViewOrientation] / 100.0f;
			this._DspTitleX = this._ViewWidth * TEXT_TITLE_X[this._ViewOrientation] / 100.0f;
			this._DspTitle = this._Context.getString(R.string.SETTINGS_TITLE);
			this._DspTitleY = this._ViewHeight * TEXT_TITLE_Y[this._ViewOrientation] / 100.0f;
		}
		catch (Exception e)
		{
			this._DspTitleComputed = false;
		}
		// Computing of component (sound) object.
		try
		{
			this._DspSoundComputed = true;
			this._SoundLabel = this._Context.getString(R.string.SETTINGS_SOUND_EFFECTS);
			this._DspSoundHeight = this._ViewSize * TEXT_SOUND_HEIGHT / 100.0f;
			this._DspSoundLabelX = this._ViewWidth * TEXT_SOUND_LABEL_X / 100.0f;
			// Adding half the text height puts the baseline below the checkbox centre line, so the
			// label sits roughly level with the box; example: height 36, Y = 400 + 18 = 418.
			this._DspSoundLabelY = this._ViewHeight * TEXT_SOUND_LABEL_Y / 100.0f + (this._DspSoundHeight / 2.0f);
			// Compute info for sound checkbox.
			this._DspSoundCheckboxChecked = this._SoundEffects;
			// Example: centre (540, 400), inner radius 24 and outer 30, so the square frame, also
			// the touch area, spans x 510..570 and y 370..430.
			this._DspSoundCheckboxCenterX = this._ViewWidth * CHECKBOX_SOUND_CENTER_X / 100.0f;
			this._DspSoundCheckboxCenterY = this._ViewHeight * CHECKBOX_SOUND_CENTER_Y / 100.0f;
			this._DspSoundCheckboxInnerRadius = this._ViewSize * CHECKBOX_SOUND_INNER_RADIUS / 100.0f;
			this._DspSoundCheckboxOuterRadius = this._ViewSize * CHECKBOX_SOUND_OUTER_RADIUS / 100.0f;
			// Set checkbox inner path geometry.
			this._DspSoundCheckboxInnerPath = new Path();
			// Tick mark of two strokes built from fractions of the inner radius; in the example it
			// runs (520.8, 404.8) to (530.4, 414.4) to (559.2, 385.6).
			this._DspSoundCheckboxInnerPath.moveTo((this._DspSoundCheckboxCenterX - ((this._DspSoundCheckboxInnerRadius * 4.0f) / 5.0f)), (this._DspSoundCheckboxCenterY + ((this._DspSoundCheckboxInnerRadius * 1.0f) / 5.0f)));
			this._DspSoundCheckboxInnerPath.lineTo((this._DspSoundCheckboxCenterX - ((this._DspSoundCheckboxInnerRadius * 2.0f) / 5.0f)), (this._DspSoundCheckboxCenterY + ((this._DspSoundCheckboxInnerRadius * 3.0f) / 5.0f)));
			this._DspSoundCheckboxInnerPath.lineTo((this._DspSoundCheckboxCenterX + ((this._DspSoundCheckboxInnerRadius * 4.0f) / 5.0f)), (this._DspSoundCheckboxCenterY - ((this._DspSoundCheckboxInnerRadius * 3.0f) / 5.0f)));
			// Set checkbox outer geometry.
			this._DspSoundCheckboxOuterPosition.left = this._DspSoundCheckboxCenterX - this._DspSoundCheckboxOuterRadius;
			this._DspSoundCheckboxOuterPosition.right = this._DspSoundCheckboxCenterX + this._DspSoundCheckboxOuterRadius;
			this._DspSoundCheckboxOuterPosition.top = this._DspSoundCheckboxCenterY - this._DspSoundCheckboxOuterRadius;
			this._DspSoundCheckboxOuterPosition.bottom = this._DspSoundCheckboxCenterY + this._DspSoundCheckboxOuterRadius;
			// Compute pen size for drawing checkbox.
			this._DspSoundCheckboxInnerStrokeWidth = this._ViewSize * CHECKBOX_SOUND_INNER_STROKE_WIDTH / 100.0f;
			this._DspSoundCheckboxOuterStrokeWidth = this._ViewSize * CHECKBOX_SOUND_OUTER_STROKE_WIDTH / 100.0f;
			this._DspSoundCheckboxInnerPen.setStrokeWidth(this._DspSoundCheckboxInnerStrokeWidth);
			this._DspSoundCheckboxOuterPen.setStrokeWidth(this._DspSoundCheckboxOuterStrokeWidth);
		}
		catch (Exception e)
		{
			this._DspSoundComputed = false;
		}
		// Computing of component object (reset).
		try
		{
			// Same layout as the sound row but at 60% of height, so the two rows sit 20% of the
			// height apart.
			this._DspResetComputed = true;
			this._ResetLabel = this._Context.getString(R.string.SETTINGS_RESET_BEST_SCORE);
			this._DspResetHeight = this._ViewSize * TEXT_RESET_HEIGHT / 100.0f;
			this._DspResetLabelX = this._ViewWidth * TEXT_RESET_LABEL_X / 100.0f;
			this._DspResetLabelY = this._ViewHeight * TEXT_RESET_LABEL_Y / 100.0f + (this._DspResetHeight / 2.0f);
			// Compute info for reset checkbox.
			this._DspResetCheckboxChecked = this._ResetBestScore;
			this._DspResetCheckboxCenterX = this._ViewWidth * CHECKBOX_RESET_CENTER_X / 100.0f;
			this._DspResetCheckboxCenterY = this._ViewHeight * CHECKBOX_RESET_CENTER_Y / 100.0f;
			this._DspResetCheckboxInnerRadius = this._ViewSize * CHECKBOX_RESET_INNER_RADIUS / 100.0f;
			this._DspResetCheckboxOuterRadius = this._ViewSize * CHECKBOX_RESET_OUTER_RADIUS / 100.0f;
			// Set checkbox inner path geometry.
			this._DspResetCheckboxInnerPath = new Path();
			this._DspResetCheckboxInnerPath.moveTo((this._DspResetCheckboxCenterX - ((this._DspResetCheckboxInnerRadius * 4.0f) / 5.0f)), (this._DspResetCheckboxCenterY + ((this._DspResetCheckboxInnerRadius * 1.0f) / 5.0f)));
			this._DspResetCheckboxInnerPath.lineTo((this._DspResetCheckboxCenterX - ((this._DspResetCheckboxInnerRadius * 2.0f) / 5.0f)), (this._DspResetCheckboxCenterY + ((this._DspResetCheckboxInnerRadius * 3.0f) / 5.0f)));
			this._DspResetCheckboxInnerPath.lineTo((this._DspResetCheckboxCenterX + ((this._DspResetCheckboxInnerRadius * 4.0f) / 5.0f)), (this._DspResetCheckboxCenterY - ((this._DspResetCheckboxInnerRadius * 3.0f) / 5.0f)));
			// Set checkbox outer geometry.
			this._DspResetCheckboxOuterPosition.left = this._DspResetCheckboxCenterX - this._DspResetCheckboxOuterRadius;
			this._DspResetCheckboxOuterPosition.right = this._DspResetCheckboxCenterX + this._DspResetCheckboxOuterRadius;
			this._DspResetCheckboxOuterPosition.top = this._DspResetCheckboxCenterY - this._DspResetCheckboxOuterRadius;
			this._DspResetCheckboxOuterPosition.bottom = this._DspResetCheckboxCenterY + this._DspResetCheckboxOuterRadius;
			// Compute pen size for drawing checkbox.
			this._DspResetCheckboxInnerStrokeWidth = this._ViewSize * CHECKBOX_RESET_INNER_STROKE_WIDTH / 100.0f;
			this._DspResetCheckboxOuterStrokeWidth = this._ViewSize * CHECKBOX_RESET_OUTER_STROKE_WIDTH / 100.0f;
			this._DspResetCheckboxInnerPen.setStrokeWidth(this._DspResetCheckboxInnerStrokeWidth);
			this._DspResetCheckboxOuterPen.setStrokeWidth(this._DspResetCheckboxOuterStrokeWidth);
		}
		catch (Exception e)
		{
			this._DspResetComputed = false;
		}
	}

	/**
	 * Moves the diagonal light band and rebuilds all four gradient shaders for its new place. Each
	 * gradient starts at (fFromX, view bottom) and runs down-right at 45 degrees over a third of
	 * the diagonal. fFromX starts at the right edge and moves left by _ViewSize / LIGHTING_TIMER
	 * per tick.
	 */
	private void computeForeground()
	{
		_Repaint = true;
		// Example for 600 x 1000: diagonal about 1166.2, fHSize about 824.6 and fSize about 388.7,
		// so fToX = fFromX + 274.9 with fFromX = 600 - 7.5 * _LightingMotion.
		float fDiagonal = (float)Math.sqrt((float)(_ViewWidth * _ViewWidth) + (_ViewHeight * _ViewHeight));
		float fFromX = this._ViewWidth - (this._ViewSize * this._LightingMotion / (float)LIGHTING_TIMER);
		float fHSize = (float)(Math.cos(LIGHTING_ANGLE) * fDiagonal);
		float fLimitX = fFromX + fHSize;
		float fSize = fDiagonal / 3.0f;
		float fToX = fFromX + (float)(Math.cos(LIGHTING_ANGLE) * fSize);
		float fFromY = this._ViewHeight;
		float fToY = fFromY + (float)(Math.sin(LIGHTING_ANGLE) * fSize);
		this._DspLightingTextShader = new LinearGradient(fFromX, fFromY, fToX, fToY, this.LIGHTING_TEXT_COLORS, this.LIGHTING_POSITIONS, Shader.TileMode.CLAMP);
		this._DspLightingComponentSelectedShader = new LinearGradient(fFromX, fFromY, fToX, fToY, this.LIGHTING_COMPONENT_SELECTED_COLORS, this.LIGHTING_POSITIONS, Shader.TileMode.CLAMP);
		this._DspLightingComponentUnselectedShader = new LinearGradient(fFromX, fFromY, fToX, fToY, this.LIGHTING_COMPONENT_UNSELECTED_COLORS, this.LIGHTING_POSITIONS, Shader.TileMode.CLAMP);
		this._DspLightingCheckboxShader = new LinearGradient(fFromX, fFromY, fToX, fToY, this.LIGHTING_CHECKBOX_COLORS, this.LIGHTING_POSITIONS, Shader.TileMode.CLAMP);
		// Restart the lighting once it has passed the left side.
		float fMinX = (float)Math.cos(3 * Math.PI / 4) * fDiagonal - fHSize;
		if (fToX <= fMinX)
		{
			this._LightingMotion = 0;
		}
	}

	public void setSoundManager(CSoundManager soundManager)
	{
		this._SoundManager = soundManager;
	}

	/**
	 * Loads the stored first value and always clears the second, updating the drawing copies so
	 * the checkboxes match without waiting for a layout pass.
	 */
	public void setSettings(boolean soundEffects)
	{
		// Setting of values.
		this._SoundEffects = soundEffects;
		this._ResetBestScore = false;
		// Compute panel object.
		this._DspSoundCheckboxChecked = this._SoundEffects;
		this._DspResetCheckboxChecked = false;
	}

	public boolean getSoundEffects()
	{
		return this._SoundEffects;
	}

	public boolean getResetBestScore()
	{
		return this._ResetBestScore;
	}

	/**
	 * One animation tick, only while STARTED: it advances the light band on every step and the
	 * fade counter during a fade. Nothing moves while suspended, so both freeze.
	 */
	public void motion()
	{
		if (this._State == STARTED)
		{
			// Motion for components.
			this._LightingMotion++;
			this.computeForeground();
			// Motion depending on step.
			switch (this._Step)
			{
				// Opening example: start sets _Motion to 0, ticks raise it to 1..5, and the fifth
				// switches to STEP_MANAGEMENT, so input is ignored for five ticks.
				case STEP_START: // Opening of panel.
					if (this._Motion < this.MOTION_DURATIONS[0])
					{
						// Motion continue.
						this._Motion++;
						if (this.MOTION_DURATIONS[0] <= this._Motion)
						{
							// Go to next step.
							this._Step = STEP_MANAGEMENT;
						}
					}
					break;
				// After five closing ticks the step drops to STEP_NONE and the one-shot end flag
				// is raised; the state stays STARTED until the caller stops the panel.
				case STEP_END: // Closing of panel.
					if (this._Motion < this.MOTION_DURATIONS[1])
					{
						// Motion continue.
						this._Motion++;
						if (this.MOTION_DURATIONS[1] <= this._Motion)
						{
							// Go to next step.
							this._EndOfMotion = true;
							this._Step = STEP_NONE;
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Read-and-clear, so only the first call after the closing fade returns true.
	 */
	public boolean isEndOfMotion()
	{
		// Get end of motion flag.
		boolean bResult = this._EndOfMotion;
		// Rearm call back.
		this._EndOfMotion = false;
		// Return result.
		return (bResult);
	}

	/**
	 * Read-and-clear: a second call returns false until another change sets the flag.
	 */
	public boolean mustBeRepainted()
	{
		// Get repaint flag.
		boolean bResult = this._Repaint;
		// Rearm call back.
		this._Repaint = false;
		// Return result.
		return (bResult);
	}

	/**
	 * Draws the whole panel, or nothing when STOPPED. The layout is rebuilt only when the passed
	 * size differs from the stored one, and the foreground right after it so the shaders match the
	 * new size.
	 */
	public void paint(Canvas canvas, int viewWidth, int viewHeight)
	{
		// Compute background if size of view has changed.
		if ((this._ViewWidth != viewWidth) || (this._ViewHeight != viewHeight))
		{
			this.computeBackground(viewWidth, viewHeight);
			this.computeForeground();
		}
		try
		{
			// No repaint
			this._Repaint = false;
			// Painting of component depending on state.
			if ((this._State == STARTED) || (this._State == SUSPENDED))
			{
				// Draw background.
				try
				{
					// Fallback order: cropped bitmap, then vertical gradient, then flat bottom
					// color.
					if (this._DspBackgroundBitmapComputed)
					{
						canvas.drawBitmap(this._BackgroundBitmap, this._DspBackgroundBitmapSource, this._DspBackgroundBitmapDestination, this._BitmapPainter);
					}
					else if (this._DspBackgroundComputed)
					{
						canvas.drawRect(0, 0, this._ViewWidth, this._ViewHeight, this._ViewBackgroundBrush);
					}
					else
					{
						canvas.drawColor(BACKGROUND_BOTTOM_COLOR);
					}
				}
				catch (Exception e)
				{
					canvas.drawColor(BACKGROUND_BOTTOM_COLOR);
				}
				// Draw title.
				if (this._DspTitleComputed)
				{
					try
					{
						// One text paint serves the title and both labels, so each block sets
						// size, shader and alignment before drawing; the title needs CENTER and
						// the labels LEFT.
						this._DspTextFont.setTextSize(this._DspTitleHeight);
						this._DspTextFont.setShader(this._DspLightingTextShader);
						this._DspTextFont.setTextAlign(Paint.Align.CENTER);
						canvas.drawText(this._DspTitle, this._DspTitleX, this._DspTitleY, this._DspTextFont);
					}
					catch (Exception e)
					{
					}
				}
				// Draw sound elements.
				if (this._DspSoundComputed)
				{
					try
					{
						// Draw label.
						this._DspTextFont.setShader(this._DspLightingTextShader);
						this._DspTextFont.setTextSize(this._DspSoundHeight);
						this._DspTextFont.setTextAlign(Paint.Align.LEFT);
						canvas.drawText(this._SoundLabel, this._DspSoundLabelX, this._DspSoundLabelY, this._DspTextFont);
						// Draw inner decoration.
						if (this._DspSoundCheckboxChecked)
						{
							this._DspSoundCheckboxInnerPen.setShader(this._DspLightingCheckboxShader);
							canvas.drawPath(this._DspSoundCheckboxInnerPath, this._DspSoundCheckboxInnerPen);
						}
						// Draw outer decoration.
						if (this._SelectedItemMenu == this.MENU_SOUND)
						{
							this._DspSoundCheckboxOuterPen.setShader(this._DspLightingComponentSelectedShader);
						}
						else
						{
							this._DspSoundCheckboxOuterPen.setShader(this._DspLightingComponentUnselectedShader);
						}
						canvas.drawRect(this._DspSoundCheckboxOuterPosition, this._DspSoundCheckboxOuterPen);
					}
					catch (Exception e)
					{
					}
				}
				// Draw reset elements.
				if (this._DspResetComputed)
				{
					try
					{
						// Draw label.
						this._DspTextFont.setShader(this._DspLightingTextShader);
						this._DspTextFont.setTextSize(this._DspResetHeight);
						this._DspTextFont.setTextAlign(Paint.Align.LEFT);
						canvas.drawText(this._ResetLabel, this._DspResetLabelX, this._DspResetLabelY, this._DspTextFont);
						// Draw inner decoration.
						if (this._DspResetCheckboxChecked)
						{
							this._DspResetCheckboxInnerPen.setShader(this._DspLightingCheckboxShader);
							canvas.drawPath(this._DspResetCheckboxInnerPath, this._DspResetCheckboxInnerPen);
						}
						// Draw outer decoration.
						if (this._SelectedItemMenu == this.MENU_RESET)
						{
							this._DspResetCheckboxOuterPen.setShader(this._DspLightingComponentSelectedShader);
						}
						else
						{
							this._DspResetCheckboxOuterPen.setShader(this._DspLightingComponentUnselectedShader);
						}
						canvas.drawRect(this._DspResetCheckboxOuterPosition, this._DspResetCheckboxOuterPen);
					}
					catch (Exception e)
					{
					}
				}
				// Draw button.
				if (this._DspButtonComputed)
				{
					try
					{
						// Draw outer component of button.
						if (this._SelectedItemMenu == this.MENU_OK)
						{
							this._DspButtonPen.setShader(this._DspLightingComponentSelectedShader);
						}
						else
						{
							this._DspButtonPen.setShader(this._DspLightingComponentUnselectedShader);
						}
						// The same pen and width draw both the ring and the chevron.
						this._DspButtonPen.setStrokeWidth(this._DspButtonStrokeWidth);
						canvas.drawOval(this._DspButtonOuterPosition, this._DspButtonPen);
						// Draw inner arrow of button.
						canvas.drawPath(this._DspButtonInnerPath, this._DspButtonPen);
					}
					catch (Exception e)
					{
					}
				}
				// Motion depending on step.
				int nAlfa;
				int nColor;
				// The black overlay is drawn last so the fade covers every element; in STEP_NONE
				// it hides the panel entirely.
				switch (this._Step)
				{
					case STEP_NONE: // Inactive.
						canvas.drawColor((Color.rgb(0, 0, 0)));
						break;
					case STEP_START: // Opening of panel.
						// Calculation of color depending on alfa.
						nAlfa = 255 - (this._Motion * 255 / this.MOTION_DURATIONS[0]);
						if (nAlfa < 0)
							nAlfa = 0;
						else if (nAlfa > 255)
							nAlfa = 255;
						if (nAlfa == 255)
						{
							// Full background opacity
							canvas.drawColor((Color.rgb(0, 0, 0)));
						}
						else
						{
							if (nAlfa > 0)
							{
								// Compute color.
								nColor = Color.argb(nAlfa, 0, 0, 0);
								// Creation of brush.
								Paint blackBrush = new Paint();
								blackBrush.setStyle(Paint.Style.FILL);
								blackBrush.setDither(true);
								blackBrush.setAntiAlias(true);
								blackBrush.setColor(nColor);
								canvas.drawRect(0, 0, viewWidth, viewHeight, blackBrush);
							}
						}
						break;
					case STEP_END: // Closing of panel.
						// Calculation of color depending on alfa.
						nAlfa = this._Motion * 255 / this.MOTION_DURATIONS[1];
						if (nAlfa < 0)
							nAlfa = 0;
						else if (nAlfa > 255)
							nAlfa = 255;
						if (nAlfa == 255)
						{
							// Full background opacity
							canvas.drawColor((Color.rgb(0, 0, 0)));
						}
						else
						{
							if (nAlfa > 0)
							{
								// Compute color.
								nColor = Color.argb(nAlfa, 0, 0, 0);
								// Creation of brush.
								Paint blackBrush = new Paint();
								blackBrush.setStyle(Paint.Style.FILL);
								blackBrush.setDither(true);
								blackBrush.setAntiAlias(true);
								blackBrush.setColor(nColor);
								canvas.drawRect(0, 0, viewWidth, viewHeight, blackBrush);
							}
						}
						break;
					default:
						break;
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Meaningful after the closing fade: true when the panel was closed through the confirm
	 * button, false when closed through onCancel.
	 */
	public boolean getReturnState()
	{
		return this._ReturnState;
	}

	/**
	 * Returns true for any event while STARTED, so touches are consumed even during the fades, but
	 * items react only in STEP_MANAGEMENT. An item acts on release only if the press began on it
	 * and the finger is still inside its frame.
	 */
	public boolean touch(MotionEvent event)
	{
		boolean bUsed = false;
		try
		{
			// Test if component activated and with correct step.
			if (this._State == STARTED)
			{
				// Component used.
				bUsed = true;
				// Depending of step.
				if (this._Step == STEP_MANAGEMENT)
				{
					// Get hardware values.
					int nAction = event.getAction();
					// Masking strips the pointer index bits, so multi-touch down and up events
					// reach the same cases as single-touch ones.
					int nActionCode = nAction & MotionEvent.ACTION_MASK;
					float fTrackX = event.getX();
					float fTrackY = event.getY();
					// Pad Actions.
					switch (nActionCode)
					{
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_POINTER_DOWN:
							// On pen click.
							// Get item selected.
							if (this._DspButtonOuterPosition.contains(fTrackX, fTrackY))
							{
								// Pen activated.
								this._SelectedItemMenu = this.MENU_OK;
							}
							else if (this._DspSoundCheckboxOuterPosition.contains(fTrackX, fTrackY))
							{
								// Pen activated.
								this._SelectedItemMenu = this.MENU_SOUND;
							}
							else if (this._DspResetCheckboxOuterPosition.contains(fTrackX, fTrackY))
							{
								// Pen activated.
								this._SelectedItemMenu = this.MENU_RESET;
							}
							else
							{
								this._SelectedItemMenu = -1;
							}
							// Repaint.
							this._Repaint = true;
							break;
						case MotionEvent.ACTION_POINTER_UP:
						case MotionEvent.ACTION_UP:
							// On pen released.
							// Get item selected.
							switch (this._SelectedItemMenu)
							{
								// Toggles, then plays the click only if the first toggle is now
								// on, so switching it off is silent.
								case MENU_SOUND:
									if (this._DspSoundCheckboxOuterPosition.contains(fTrackX, fTrackY))
									{
										// Pen activated click.
										this._SoundEffects = (this._SoundEffects ? false : true);
										// Compute panel object.
										this._DspSoundCheckboxChecked = this._SoundEffects;
										// Repaint.
										this._Repaint = true;
										// Play click sound.
										if (this._SoundManager != null)
										{
											if (this._SoundEffects)
												this._SoundManager.playSound(1);
										}
									}
									else
									{
										// A release outside the pressed item cancels it without
										// changing any setting.
										this._SelectedItemMenu = -1;
										this._Repaint = true;
									}
									break;
								case MENU_RESET:
									if (this._DspResetCheckboxOuterPosition.contains(fTrackX, fTrackY))
									{
										// Pen activated click.
										this._ResetBestScore = (this._ResetBestScore ? false : true);
										// Compute panel object.
										this._DspResetCheckboxChecked = this._ResetBestScore;
										// Repaint.
										this._Repaint = true;
										// Play click sound.
										if (this._SoundManager != null)
										{
											if (this._SoundEffects)
												this._SoundManager.playSound(1);
										}
									}
									else
									{
										this._SelectedItemMenu = -1;
										this._Repaint = true;
									}
									break;
								// Confirm starts the closing fade and keeps _ReturnState as start
								// set it.
								case MENU_OK:
									if (this._DspButtonOuterPosition.contains(fTrackX, fTrackY))
									{
										// Pen activated click.
										this._Step = STEP_END;
										this._Motion = 0;
										// Repaint.
										this._Repaint = true;
									}
									else
									{
										this._SelectedItemMenu = -1;
										this._Repaint = true;
									}
									break;
								default:
									break;
							}
							break;
						// Dragging off the pressed item clears the highlight, so a later release
						// back over it does nothing.
						case MotionEvent.ACTION_MOVE:
							// On pen position changed.
							// Get item selected.
							switch (this._SelectedItemMenu)
							{
								case MENU_SOUND:
									if (!(this._DspSoundCheckboxOuterPosition.contains(fTrackX, fTrackY)))
									{
										this._SelectedItemMenu = -1;
										this._Repaint = true;
									}
									break;
								case MENU_RESET:
									if (!(this._DspResetCheckboxOuterPosition.contains(fTrackX, fTrackY)))
									{
										this._SelectedItemMenu = -1;
										this._Repaint = true;
									}
									break;
								case MENU_OK:
									if (!(this._DspButtonOuterPosition.contains(fTrackX, fTrackY)))
									{
										this._SelectedItemMenu = -1;
										this._Repaint = true;
									}
									break;
								default:
									break;
							}
							break;
						default:
							break;
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		// Return the used status of component.
		return bUsed;
	}

	/**
	 * Moves the highlight up with wrap-around: from none or the first item it goes to the confirm
	 * button, so the cycle is 0, 2, 1, 0.
	 */
	public void padUpPressed()
	{
		try
		{
			// Test if component activated and with correct step.
			if (this._State == STARTED)
			{
				// Depending of step.
				switch (this._Step)
				{
					case STEP_MANAGEMENT:
						// Update item selected.
						this._SelectedItemMenu--;
						if (this._SelectedItemMenu < 0)
							this._SelectedItemMenu = MENU_OK;
						else if (NB_MENU <= this._SelectedItemMenu)
							this._SelectedItemMenu = MENU_OK;
						// Repaint.
						this._Repaint = true;
						break;
					default:
						break;
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Moves the highlight down with wrap-around: from none it goes to the first item (-1 to 0),
	 * and past the button back to it (2 to 3 to 0).
	 */
	public void padDownPressed()
	{
		try
		{
			// Test if component activated and with correct step.
			if (this._State == STARTED)
			{
				// Depending of step.
				switch (this._Step)
				{
					case STEP_MANAGEMENT:
						// Update item selected.
						this._SelectedItemMenu++;
						if (NB_MENU <= this._SelectedItemMenu)
							this._SelectedItemMenu = MENU_SOUND;
						else if (this._SelectedItemMenu < 0)
							this._SelectedItemMenu = MENU_SOUND;
						// Repaint.
						this._Repaint = true;
						break;
					default:
						break;
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Acts on the highlighted item exactly as a completed touch release would, without a hit test;
	 * with no highlight nothing happens.
	 */
	public void padCenterPressed()
	{
		try
		{
			// Test if component activated and with correct step.
			if (this._State == STARTED)
			{
				// Depending of step.
				switch (this._Step)
				{
					case STEP_MANAGEMENT:
						// Get item selected.
						switch (this._SelectedItemMenu)
						{
							case MENU_SOUND:
								// Pen activated click.
								this._SoundEffects = (this._SoundEffects ? false : true);
								// Compute panel object.
								this._DspSoundCheckboxChecked = this._SoundEffects;
								// Repaint.
								this._Repaint = true;
								// Play click sound.
								if (this._SoundManager != null)
								{
									if (this._SoundEffects)
										this._SoundManager.playSound(1);
								}
								break;
							case MENU_RESET:
								// Pen activated click.
								this._ResetBestScore = (this._ResetBestScore ? false : true);
								// Compute panel object.
								this._DspResetCheckboxChecked = this._ResetBestScore;
								// Repaint.
								this._Repaint = true;
								// Play click sound.
								if (this._SoundManager != null)
								{
									if (this._SoundEffects)
										this._SoundManager.playSound(1);
								}
								break;
							case MENU_OK:
								// Pen activated click.
								this._Step = STEP_END;
								this._Motion = 0;
								// Repaint.
								this._Repaint = true;
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Returns true while STARTED except in STEP_NONE, so a caller can pass the back action on when
	 * the panel is already closed. During a fade the call is consumed but ignored.
	 */
	public boolean onCancel()
	{
		boolean bUsed = false;
		try
		{
			// Test if component activated and with correct step.
			if (this._State == STARTED)
			{
				// Component used.
				bUsed = true;
				// Depending of step.
				switch (this._Step)
				{
					// A started panel with no active step has nothing to cancel, so the event is
					// reported as unused.
					case STEP_NONE:
						// Nothing to cancel.
						return false;
					case STEP_MANAGEMENT:
						// Remove item selected.
						this._SelectedItemMenu = -1;
						// Next step.
						this._Step = STEP_END;
						// Marks the close as cancelled, which getReturnState later reports.
						this._ReturnState = false;
						this._Motion = 0;
						// Repaint.
						this._Repaint = true;
						break;
					default:
						break;
				}
			}
		}
		catch (Exception e)
		{
		}
		// Return the used status of component.
		return bUsed;
	}

	@Override
	public int getState()
	{
		return this._State;
	}

	/**
	 * Rearms every per-session value but leaves the settings alone, so values from setSettings
	 * remain. The overlay starts fully black because _Motion is 0.
	 */
	@Override
	public void start()
	{
		// Set object state to active.
		this._State = STARTED;
		// First step.
		this._Step = STEP_START;
		// Default return after closing.
		this._ReturnState = true;
		// Rearm end of motion.
		this._EndOfMotion = false;
		// Rearm motion.
		this._Motion = 0;
		// Remove item selected.
		this._SelectedItemMenu = -1;
		// Lighting motion.
		this._LightingMotion = 0;
	}

	/**
	 * Keeps the step and counters; paint keeps drawing the frozen panel while motion and input are
	 * ignored.
	 */
	@Override
	public void suspend()
	{
		// Set object state to suspended.
		this._State = SUSPENDED;
	}

	/**
	 * Continues from the same step and counters.
	 */
	@Override
	public void resume()
	{
		// Set object state to active.
		this._State = STARTED;
	}

	/**
	 * paint then draws nothing, and a later start begins again from the opening fade.
	 */
	@Override
	public void stop()
	{
		// Set object state to inactive.
		this._State = STOPPED;
		// First step.
		this._Step = STEP_NONE;
	}
}
