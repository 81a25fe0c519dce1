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
import android.view.MotionEvent;

/**
 * @class	CMotionGameboardSelection
 * @brief	This class manages the motion of the gameboard selection (dialog menu).
 */
public class CMotionGameboardSelection implements CMotion
{

	/* Private constants */
	private final int BOTTOM_COLOR = Color.rgb(150,150,144);
	
	private final int SELECTED_COLOR = Color.rgb(255,65,58);
	private final int UNSELECTED_COLOR = Color.rgb(58,65,255);
	private final int DISABLED_COLOR = Color.rgb(84,86,86);
	
	// Motion durations (in tiks).
	private final int[] MOTION_DURATIONS = {5,5};

	/* Static variables used for drawing and auto-configuration - View size */
	private int _ViewWidth = 0;
	private int _ViewHeight = 0;
	private float _ViewSize = 0.0f;
	private float _ViewCenterX = 0.0f;
	private float _ViewCenterY = 0.0f;
	
	/* Data */
	private boolean mBillingLicence = false;
	private boolean mAllGameboardsAvailable = false;
	/**
	 * Indexed by gameboard number 0..14, matching the button rectangles and the TILES index.
	 */
	private boolean mAvailableGameboards[] = new boolean [15];
	
	/* State management */
	private int  _State = STOPPED;	// 0.No motion - 1.Started - 2.Suspended
	private int  _Step = STEP_NONE;		// Motion sub step: 1.Screen fade off - 2.Waiting for user input - 3.Ending process - 0.No sub step active
	private boolean _EndOfMotion = false;	// End of motion available for outside world
	private int  _Motion = 0;				// Substep motion progression
	// Message box
	private CMotionMessage mMessageDlg = null;		// Message box motion
	// User interaction and menu return code
	private int  _SelectedItemMenu = -1;
	private int  mReturnCode = -1;

	/* Background */
	private final int BACKGROUND_TOP_COLOR = Color.rgb(41,44,49);
	private final int BACKGROUND_BOTTOM_COLOR = Color.rgb(62,65,67);
	// GDI objects computed during painting (and initialization)
	private boolean    _DspBackgroundComputed = false;
	private Paint      _ViewBackgroundBrush   = null;
	// Image batground
	private Context      _Context = null;
	private Paint        _BitmapPainter = null;
	private Bitmap       _BackgroundBitmap = null;
	private boolean      _DspBackgroundBitmapComputed   = false;
	private Rect         _DspBackgroundBitmapSource   = new Rect();
	private RectF        _DspBackgroundBitmapDestination = new RectF();

	/* Button lighting (background)*/
	// Board button distribution
	private int[]        NB_BUTTON_H = {3, 5};
	private int[]        NB_BUTTON_V = {5, 3};
	/**
	 * Column (H) and row (V) of each of the 15 gameboards, per orientation index. Each inner array
	 * needs 15 entries in gameboard order.
	 */
	private int[][]      BUTTON_INDEX_H = {{0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2}, {0, 1, 2, 3, 4, 0, 1, 2, 3, 4, 0, 1, 2, 3, 4}};
	private int[][]      BUTTON_INDEX_V = {{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4}, {0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2}};
	// The theorical width and height of the button form
	private final float  BUTTON_BOUNDARY_RADIUS  = 1.5f;
	private final float  BUTTON_SIZE             = 25.0f;
	// The theorical width and height of the gap between buttons
	private final float  BUTTON_SPACING          = 7.2f;
	private final float  BUTTON_BOUNDARY_THICKNESS = 1.0f;
	// The timer of the lighting motion on the board background
	private final int BUTTON_LIGHTING_TIMER = 80;
	// The angle of the lighting motion
	private final double BUTTON_LIGHTING_ANGLE = Math.PI / 4.0;
	// The color gradients (for borders)
	private final int[]  BUTTON_LIGHTING_SELECTED_COLORS   = {Color.rgb( 65,255, 58), Color.rgb( 103,255,97), Color.rgb( 141,255,136), Color.rgb( 197,255,195), Color.rgb( 235,255,234), Color.rgb( 235,255,234), Color.rgb( 197,255,195), Color.rgb( 141,255,136), Color.rgb( 103,255,97), Color.rgb( 65,255,58)};
	private final int[]  BUTTON_LIGHTING_UNSELECTED_COLORS = {Color.rgb( 58, 65,255), Color.rgb( 101,106,255), Color.rgb( 145,149,255), Color.rgb( 189,191,255), Color.rgb( 232,233,255), Color.rgb( 232,233,255), Color.rgb( 189,191,255), Color.rgb( 145,149,255), Color.rgb( 101,106,255), Color.rgb( 58,65,255)};
	private final int[]  BUTTON_LIGHTING_DISABLED_COLORS   = {Color.rgb( 84, 86, 86), Color.rgb( 107,108,106), Color.rgb( 150,150,144), Color.rgb( 194,193,183), Color.rgb( 239,237,222), Color.rgb( 239,237,222), Color.rgb( 194,193,183), Color.rgb( 150,150,144), Color.rgb( 107,108,106), Color.rgb( 84, 86, 86)};
	private final int[]  BUTTON_LIGHTING_UNPAYED_COLORS    = {Color.rgb(255,100, 58), Color.rgb( 255,160,101), Color.rgb( 255,180,145), Color.rgb( 255,220,189), Color.rgb( 255,250,232), Color.rgb( 255,250,232), Color.rgb( 255,220,189), Color.rgb( 255,180,145), Color.rgb( 255,160,101), Color.rgb( 255,100, 58)};
	// The color gradient positions (for borders)
	private final float[] BUTTON_LIGHTING_POSITIONS = {0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f};
	private int  _ButtonLightingMotion = 0;
	private LinearGradient _DspButtonSelectedGradient = null;
	private LinearGradient _DspButtonUnselectedGradient = null;
	private LinearGradient _DspButtonDisabledGradient = null;
	private LinearGradient _DspButtonUnpayedGradient = null;

	/* GDI objects computed during painting (and initialization) */
	/* Button lightings */
	private Paint      _DspButtonLightingPen = null;
	private Paint      _DspButtonLightingBrush = null;
	private float      _DspButtonBoundaryRadius  = 0.0f;
	private float      _DspButtonBoundaryThickness = 0.0f;
	/**
	 * One rectangle per gameboard, rebuilt by computeBackground and used both for drawing and for
	 * hit testing.
	 */
	private RectF []   _DspButtonPositions  = {new RectF(), new RectF(), new RectF(), new RectF(), new RectF(), new RectF(), new RectF(), new RectF(), new RectF(), new RectF(), new RectF(), new RectF(), new RectF(), new RectF(), new RectF()};
	private float      _DspButtonSize  = 0.0f;
	
	/* Paint completed state */
	private boolean    _Repaint = false;
	

	/**
	 * CMotionGameboardSelection class constructor.
	 * 
	 * @param	Context context		Application context.
	 */
	public CMotionGameboardSelection(Context context)
	{
		// Set application context
		_Context = context;
		
		// Initalize the button lightings and hit board drawings
	    // Oustide border pen
		_DspButtonLightingPen = new Paint();
		_DspButtonLightingPen.setStyle(Paint.Style.STROKE);
		_DspButtonLightingPen.setDither(true);
		_DspButtonLightingPen.setAntiAlias(true);
	    _DspButtonLightingPen.setStrokeCap(Paint.Cap.ROUND);
	    _DspButtonLightingPen.setStrokeJoin(Paint.Join.ROUND);
	    // Interior brush
		_DspButtonLightingBrush = new Paint();
		_DspButtonLightingBrush.setStyle(Paint.Style.FILL);
		_DspButtonLightingBrush.setAntiAlias(true);
		_DspButtonLightingBrush.setDither(true);
		// View backgound brush
		_ViewBackgroundBrush = new Paint();
		_ViewBackgroundBrush.setStyle(Paint.Style.FILL);
		_ViewBackgroundBrush.setAntiAlias(true);
		_ViewBackgroundBrush.setDither(true);
		_ViewBackgroundBrush.setColor(BOTTOM_COLOR);
		// Initialize the bitmap painting variable
		try
		{
			// decodeResource returns null when the image cannot be decoded. The getWidth call then
			// throws, and the catch disables the bitmap, so paint falls back to the gradient.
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
		catch (Exception Ex)
		{
			_BackgroundBitmap = null;
			_BitmapPainter = null;
		}
	}
	
	/**
	 * Compute the background according to the size of the canvas (ViewWidth, ViewHeight)
	 * 
	 * @param ViewWidth Width of the View.
	 * @param ViewHeight Height of the View.
	 */
	private void computeBackground(int ViewWidth, int ViewHeight)
	{
		_Repaint = true;
		// Save the new window dimensions
		_ViewWidth = ViewWidth;
		_ViewHeight = ViewHeight;
		// Compute central positions
		int iOrientation = 0;
		_ViewSize = ViewWidth;
		// Square views use index 0 (3 columns, 5 rows). Only a view wider than tall switches to 5
		// columns and 3 rows.
		if (ViewHeight < ViewWidth)
		{
			iOrientation = 1;
			_ViewSize = ViewHeight;
		}
		_ViewCenterX = ViewWidth/2.0f;
		_ViewCenterY = ViewHeight/2.0f;
		// Compute the border data (thickness, center radius)
		_DspButtonBoundaryThickness = _ViewSize*BUTTON_BOUNDARY_THICKNESS/100.0f;
		_DspButtonLightingPen.setStrokeWidth(_DspButtonBoundaryThickness);
		_DspButtonBoundaryRadius = _ViewSize*BUTTON_BOUNDARY_RADIUS/100.0f;
		// Compute the button background dimensions
		_DspButtonSize = Math.min( ((float)_ViewWidth) / ((float)(NB_BUTTON_H[iOrientation]+1)), ((float)_ViewHeight) / ((float)(NB_BUTTON_V[iOrientation]+1)));
		float fMarginH = (_ViewWidth-(_DspButtonSize*((float)NB_BUTTON_H[iOrientation])))/((float)(NB_BUTTON_H[iOrientation]+1));
		float fMarginV = (_ViewHeight-(_DspButtonSize*((float)NB_BUTTON_V[iOrientation])))/((float)(NB_BUTTON_V[iOrientation]+1));
		for (int nItem=0; nItem<15; nItem++)
		{
			int iH = BUTTON_INDEX_H[iOrientation][nItem];
			int iV = BUTTON_INDEX_V[iOrientation][nItem];
			_DspButtonPositions[nItem].left = (float)((iH + 1)*fMarginH + iH*_DspButtonSize);
			_DspButtonPositions[nItem].right = _DspButtonPositions[nItem].left + _DspButtonSize;
			_DspButtonPositions[nItem].top = (float)((iV + 1)*fMarginV + iV*_DspButtonSize);
			_DspButtonPositions[nItem].bottom = _DspButtonPositions[nItem].top + _DspButtonSize;
		}
		// Compute the background bitmap destination rectangles
		try
		{
			// Init the GDI state
			_DspBackgroundBitmapComputed   = false;
			// Compute the external space rectangle
			if(  (_BackgroundBitmap != null) && (_ViewWidth > 0) && (_ViewHeight > 0) )
			{
				// A zero-sized view skips the bitmap, since the crop divides by the view size.
				_DspBackgroundBitmapComputed   = true;

				// Compute the position of the source image position
				_DspBackgroundBitmapDestination.left = 0.0f;
				_DspBackgroundBitmapDestination.top = 0.0f;
				_DspBackgroundBitmapDestination.right = (float)_ViewWidth;
				_DspBackgroundBitmapDestination.bottom = (float)_ViewHeight;
				if (_ViewWidth < _ViewHeight)
				{
					_DspBackgroundBitmapSource.left = 0;
					_DspBackgroundBitmapSource.top = 0;
					// Crops the bitmap to the view's aspect ratio from its top-left corner and
					// keeps the full height. A 1000x1000 bitmap on a 480x800 view gives width
					// 1000*480/800 = 600. The clamp stops a very wide view from reading past the
					// bitmap.
					int nWidth = _BackgroundBitmap.getHeight()*_ViewWidth/_ViewHeight;
					if (nWidth > _BackgroundBitmap.getWidth())
						nWidth = _BackgroundBitmap.getWidth();
					_DspBackgroundBitmapSource.right = nWidth-1;
					_DspBackgroundBitmapSource.bottom = _BackgroundBitmap.getHeight()-1;
				}
				else
				{
					_DspBackgroundBitmapSource.left = 0;
					_DspBackgroundBitmapSource.top = 0;
					_DspBackgroundBitmapSource.right = _BackgroundBitmap.getWidth()-1;
					// For a landscape or square view, keeps the full bitmap width and crops the
					// height. An 800x480 view takes 1000*480/800 = 600 rows.
					int nHeight = _BackgroundBitmap.getWidth()*_ViewHeight/_ViewWidth;
					if (nHeight > _BackgroundBitmap.getHeight())
						nHeight = _BackgroundBitmap.getHeight();
					_DspBackgroundBitmapSource.bottom = nHeight-1;
				}
			}
		}
		catch (Exception Ex)
		{
			_DspBackgroundBitmapComputed   = false;
		}
		// Compute the background gradient brush
		try
		{
			_DspBackgroundComputed = true;
			LinearGradient backgroundGradient = new LinearGradient(0, 0, 0, _ViewHeight, BACKGROUND_TOP_COLOR, BACKGROUND_BOTTOM_COLOR, Shader.TileMode.CLAMP);
			_ViewBackgroundBrush.setShader(backgroundGradient);
		}
		catch (Exception Ex)
		{
			_DspBackgroundComputed = false;
		}
	}
	
	/**
	 * Compute the foreground coordonates according to the size of the canvas (ViewWidth, ViewHeight)
	 */
	private void computeForeground()
	{
		_Repaint = true;
		// Compute the diagonal
		float fDiagonal = (float)Math.sqrt( (float)(_ViewWidth*_ViewWidth)+_ViewHeight*_ViewHeight );
		// Compute the first gradiant start position
		float fFromX = _ViewWidth - ((_ViewSize)*_ButtonLightingMotion/BUTTON_LIGHTING_TIMER);
		// The gradient axis starts at (fFromX, bottom edge) and runs down-right at 45 degrees for
		// a fifth of the diagonal. fFromX starts at the right edge and moves left by _ViewSize/80
		// per tick, so the lit stripes cross the buttons diagonally.
		float fHSize = (float)(Math.cos(BUTTON_LIGHTING_ANGLE)*fDiagonal);
		float fHorizonX = fFromX + fHSize;
		float fSize = fDiagonal/5.0f;
		float fToX = (float)(Math.cos(BUTTON_LIGHTING_ANGLE)*fSize) + fFromX;
		float fFromY = _ViewHeight;
		float fToY = (float)(Math.sin(BUTTON_LIGHTING_ANGLE)*fSize) + fFromY;
		// Calculer le gradient de coordonnees associe a ce nouvel etat
		_DspButtonSelectedGradient = new LinearGradient(fFromX, fFromY, fToX, fToY, BUTTON_LIGHTING_SELECTED_COLORS, BUTTON_LIGHTING_POSITIONS, Shader.TileMode.CLAMP);
		_DspButtonUnselectedGradient = new LinearGradient(fFromX, fFromY, fToX, fToY, BUTTON_LIGHTING_UNSELECTED_COLORS, BUTTON_LIGHTING_POSITIONS, Shader.TileMode.CLAMP);
		_DspButtonDisabledGradient = new LinearGradient(fFromX, fFromY, fToX, fToY, BUTTON_LIGHTING_DISABLED_COLORS, BUTTON_LIGHTING_POSITIONS, Shader.TileMode.CLAMP);
		_DspButtonUnpayedGradient = new LinearGradient(fFromX, fFromY, fToX, fToY, BUTTON_LIGHTING_UNPAYED_COLORS, BUTTON_LIGHTING_POSITIONS, Shader.TileMode.CLAMP);
		// If we have reached the end of painting return to beginning
		float fMinX = (float)Math.cos(BUTTON_LIGHTING_ANGLE+Math.PI/2.0)*fDiagonal - fHSize;
		// Restarts the sweep once the band's far end is past minus sqrt(2) times the diagonal. For
		// 480x800 (diagonal about 933) this happens at tick 322, when fFromX = 480 - 6*322 = -1452
		// and fToX is about -1320.
		if (fToX <= fMinX)
		{
			_ButtonLightingMotion = 0;
		}
	}
	
	/**
	 * Set the data needed to display the gameboard selection menu
	 * 
	 * @param availableGameboards	Availability of each gameboard
	 * @param billingLicence		Indicate if billing licence is active or not
	 */
	public void setData(boolean[] availableGameboards, boolean billingLicence)
	{
		// availableGameboards must not be null or longer than 15 entries, or the copy below
		// throws. A shorter array leaves the remaining entries as they were.
		mBillingLicence = billingLicence;
		// Initialise the available gameboard table
		System.arraycopy(availableGameboards, 0, mAvailableGameboards, 0, availableGameboards.length);
		// The flag covers all 15 entries, including any not copied.
		mAllGameboardsAvailable = true;
		for (int nItem=0; nItem<mAvailableGameboards.length; nItem++)
		{
			if (!mAvailableGameboards[nItem])
			{
				mAllGameboardsAvailable = false;
				break;
			}
		}
	}

    /* Motion life cycle management */
	
	/**
	 * Compute next movement of motion
	 */
	public void motion()
	{
		// Suspended or stopped motions do not advance. The lighting sweep runs on every started
		// tick, in every step.
		if(_State == STARTED)
		{
			// Motion of the cursor lighting on the moves
			_ButtonLightingMotion++;
			computeForeground();
			// Process the motion according to the sub step
			switch(_Step)
			{
				// Fade off motion
				case STEP_START:
					// Process the progression of fade off motion
					if (_Motion < MOTION_DURATIONS[0])
					{
						// Continue the motion
						_Motion++;
						// If the motion just ended, just complete the motion
				        if (MOTION_DURATIONS[0] <= _Motion)
				        {
				        	// Input is accepted only once the opening fade has completed.
				        	_Step = STEP_MANAGEMENT;
				        }
					}
					break;
				// Waiting for user input
				case STEP_MANAGEMENT:
					try
					{
						if (mMessageDlg != null)
						{
							mMessageDlg.motion();
							if (mMessageDlg.isEndOfMotion())
							{
								// Return code 1 from the message ends the selection, with
								// mReturnCode still holding the pressed board. Any other code just
								// closes the message, and input resumes.
								if (mMessageDlg.getReturnCode() == 1)
								{
									_Step = STEP_END;
									_Motion = 0;
								}
								_Repaint = true;
								mMessageDlg = null;
							}
						}
					}
					catch (Exception Ex)
					{
					}
					break;
				// Ending process
				case STEP_END:
					// Process the progression of fade on motion
					if (_Motion < MOTION_DURATIONS[1])
					{
						// Continue the motion
						_Motion++;
						// If the motion just ended, just complete the motion
				        if (MOTION_DURATIONS[1] <= _Motion)
				        {
				    		// _EndOfMotion is raised only here, once the closing fade is complete.
				    		_Step = STEP_NONE;
				    		_EndOfMotion = true;
				        }
					}
					break;
			}
		}
	}
	
	/**
	 * Check if a motion end has been reported. If the case is true, reset the end of motion state.
	 * 
	 * @return	True if end of motion, false otherwise.
	 */
	public boolean isEndOfMotion()
	{
		// Read-and-clear, so each end of motion is reported to one caller only.
		boolean bResult = _EndOfMotion;
		_EndOfMotion = false;
		return bResult;
	}
	
	/**
	 * Check if the rendering buffer must be repainted.
	 * 
	 * @return True if the rendering buffer must be repainted, false otherwise.
	 */
	public boolean mustBeRepainted()
	{
		// A pending message box repaint forces a repaint of the whole selection, since the
		// selection is drawn under it.
		if ((mMessageDlg != null) && mMessageDlg.mustBeRepainted())
			return true;
		return _Repaint;
	}
	
	/**
	 * Paint the current motion on the canvas.
	 * 
	 * @param	Canvas canvas	Canvas to paint on.
	 * @param	int width		Width of the canvas.
	 * @param	int height		Height of the canvas.
	 */
	public void paint(Canvas canvas, int width, int height)
	{
		// Layouts are rebuilt on the first paint and on every size change. Before that, all button
		// rectangles are empty, so touches hit nothing.
		if ((_ViewWidth != width) || (_ViewHeight != height))
		{
			computeBackground(width, height);
			computeForeground();
		}
		try
		{
			// There is nothing to paint, if no motion event have occured
			_Repaint = false;
			// Only started or suspended motions draw the board. A stopped one paints nothing but a
			// message box.
			if ((_State == STARTED) || (_State == SUSPENDED))
			{
				// Draw the background
				try
				{
					// Preference order is the cropped bitmap, then the vertical gradient, then the
					// plain bottom color.
					if( _DspBackgroundBitmapComputed) 
					{
						canvas.drawBitmap(_BackgroundBitmap, _DspBackgroundBitmapSource, _DspBackgroundBitmapDestination, _BitmapPainter);
					}
					else if( _DspBackgroundComputed )
					{
						canvas.drawRect(0, 0, _ViewWidth, _ViewHeight, _ViewBackgroundBrush);
					}
					else
						canvas.drawColor(BACKGROUND_BOTTOM_COLOR);
				}
				catch (Exception Ex)
				{
					canvas.drawColor(BACKGROUND_BOTTOM_COLOR);
				}
				// Display gameboard buttons
				for (int nItem=0; nItem<15; nItem++)
				{
					try
					{
						// The pressed item always shows the selected gradient. Otherwise
						// unavailable boards get the unpayed gradient, even when the billing
						// licence is on.
						if (_SelectedItemMenu == nItem)
						{
							_DspButtonLightingPen.setShader(_DspButtonSelectedGradient);
						}
						else if (mAvailableGameboards[nItem])
						{
							_DspButtonLightingPen.setShader(_DspButtonUnselectedGradient);
						}
						else
						{
							_DspButtonLightingPen.setShader(_DspButtonUnpayedGradient);
						}
						// Draw the button itself
						canvas.drawRoundRect(_DspButtonPositions[nItem], _DspButtonBoundaryRadius, _DspButtonBoundaryRadius, _DspButtonLightingPen);
						// Draw the internal tiles
						float fWidth = _DspButtonSize/9;
						float fHeight = _DspButtonSize/9;
						float fRadius = Math.min(fWidth/2, fHeight/2);
						// Draws gameboard nItem's 9x9 layout inside its button, with cells of
						// size/9 (13.3 px for a 120 px button) and an outlined circle for each
						// cell equal to 1.
						for (int nRow=0; nRow<9; nRow++)
						{
							for (int nCol=0; nCol<9; nCol++)
							{
								if (CGameboardModel.TILES[nItem][nRow][nCol] == 1)
								{
									canvas.drawCircle(_DspButtonPositions[nItem].left + nCol*(fWidth) + fWidth/2, _DspButtonPositions[nItem].top + nRow*(fHeight) + fHeight/2, fRadius, _DspButtonLightingPen);
								}
							}
						}
					}
					catch (Exception Ex)
					{
					}
				}
				// Process the rendering of the motion according to the sub step
				switch(_Step)
				{
					// No sub step active: full black screen
					case STEP_NONE:
						// While started or suspended, step 0 only occurs after the closing fade,
						// so the screen stays fully black until stop().
						canvas.drawColor(Color.rgb(0,0,0));
						break;
					// Fade off motion
					case STEP_START:
						// Fade from black. With MOTION_DURATIONS[0] = 5, alpha runs 255, 204, 153,
						// 102, 51, 0 as _Motion goes from 0 to 5.
						int nAlfa = 255 - (_Motion*255/MOTION_DURATIONS[0]);
						if (nAlfa < 0) nAlfa = 0;
						else if (nAlfa > 255) nAlfa = 255;
						if (nAlfa == 255)
						{
							// Full black screen - No need to paint anything in addition
							canvas.drawColor(Color.rgb(0,0,0));
						}
						else if (nAlfa > 0)
						{
							// Partial transparent black screen, paint the veil
							int nColor = Color.argb(nAlfa, 0, 0, 0);
							Paint blackBrush = new Paint();
							blackBrush.setStyle(Paint.Style.FILL);
							blackBrush.setDither(true);
							blackBrush.setAntiAlias(true);
							blackBrush.setColor(nColor);
							canvas.drawRect(0, 0, width, height, blackBrush);
						}
	    				break;
					// Ending process (fade on motion)
					case STEP_END:
						// Fade to black, the reverse: 0, 51, ... 255.
						nAlfa = _Motion*255/MOTION_DURATIONS[1];
						if (nAlfa < 0) nAlfa = 0;
						else if (nAlfa > 255) nAlfa = 255;
						if (nAlfa == 255)
						{
							// Full black screen - No need to paint anything in addition
							canvas.drawColor(Color.rgb(0,0,0));
						}
						else if (nAlfa > 0)
						{
							// Partial transparent black screen, paint the veil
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
			}
		}
		catch (Exception Ex)
		{
		}
		// Paint message box if shown
		try
		{
			if (mMessageDlg != null)
				mMessageDlg.paint(canvas, width, height);
		}
		catch (Exception Ex)
		{
		}
	}
	
    /* User events */
	
	/**
	 * User press on touch screen event
	 * 
	 * @param	MotionEvent event	Event data.
	 * 
	 * @return	Event used.
	 */
	public boolean touch(MotionEvent event)
	{
		// Touches are consumed whenever the motion is started, even during the fades, but are only
		// acted on in step 2.
		boolean bUsed = false;
		try
		{
			if (_State == STARTED)
			{
				// This event is used
				bUsed = true;
				// Process event, according to current motion step
				if(_Step == STEP_MANAGEMENT)
				{
					// Check if there is a message on screen and pass it the input
					if (mMessageDlg != null)
					{
						mMessageDlg.touch(event);
						if (mMessageDlg.isEndOfMotion())
						{
							_Step = STEP_END;
							_Motion = 0;
							_Repaint = true;
						}
					}
					else
					{
						// Get the event type and track position
						int nAction = event.getAction();
						// Masking removes the pointer index, so secondary-finger down and up
						// events match the cases below.
						int nActionCode = nAction & MotionEvent.ACTION_MASK;
						float fTrackX = event.getX();
						float fTrackY = event.getY();
						// Process event according to type
						switch(nActionCode) 
						{
							// Press on the screen (or slide)
						    case MotionEvent.ACTION_POINTER_DOWN:  // Multi-touch
						    case MotionEvent.ACTION_DOWN: { // Single touch
					    		_SelectedItemMenu = -1;
						    	// The first button containing the touch wins. mReturnCode is
						    	// already set on the press.
						    	for (int nItem=0; (nItem<15) && (_SelectedItemMenu == -1); nItem++)
						    	{
						    		if (_DspButtonPositions[nItem].contains(fTrackX, fTrackY))
						    		{
						    			_SelectedItemMenu = nItem;
						    			mReturnCode = nItem;
										_Repaint = true;
						    		}
						    	}
						    	break;
						    }
						    // Release touch
						    case MotionEvent.ACTION_POINTER_UP: // Multi-touch
						    case MotionEvent.ACTION_UP: { // Single touch 
								// A board is selected on release only if the finger is still over
								// the button that was pressed.
								if ((_SelectedItemMenu >= 0) && (_SelectedItemMenu < 15) && (_DspButtonPositions[_SelectedItemMenu].contains(fTrackX, fTrackY)))
								{
									// The board is chosen if it is available or the billing
									// licence is active. Otherwise the button is deselected and
									// the message is shown.
									if (mAvailableGameboards[_SelectedItemMenu] || mBillingLicence)
									{
										_Step = STEP_END;
										_Motion = 0;
										_Repaint = true;
									}
									else // Display admob suggestion message (if failed, button will be reset to unselected state)
									{
										_SelectedItemMenu = -1;
										try
										{
											// - Instanciate the motion
											mMessageDlg = new CMotionMessage(_Context);
											mMessageDlg.setData(_Context.getString(R.string.message_admob));
											mMessageDlg.start();
										}
										catch (Exception Ex)
										{
											mMessageDlg = null;
										}
									}
								}
								break;
							}
									    
						    // Movement on the screen
						    case MotionEvent.ACTION_MOVE: 
								// Sliding off the pressed button cancels it, so a later release
								// selects nothing.
								if ((_SelectedItemMenu >= 0) && (_SelectedItemMenu < 15) && !_DspButtonPositions[_SelectedItemMenu].contains(fTrackX, fTrackY))
								{
									_SelectedItemMenu = -1;
									_Repaint = true;
								}
						    	break;
						}
					}
				}
			}
		}
		catch (Exception Ex)
		{
		}
		return bUsed;
	}

	/**
	 * Press on the cancel key event
	 * 
	 * @return	Event used.	 
	 */
	public boolean onCancel()
	{
		boolean bResult = false;
		boolean bUsed = false;
		try
		{
			if (_State == STARTED)
			{
				// This event is used
				bUsed = true;
				// Check if there is a message on screen and pass it the input
				if (mMessageDlg != null)
				{
					mMessageDlg.onCancel();
				}
				else
				{
					// Process event, according to current motion step
					switch(_Step)
					{
						// Step 0 reports the cancel as unused. During the fades it is consumed
						// with no effect.
						case STEP_NONE:
							return bResult;
						// Cancel ends the selection with return code -1 through the closing fade.
						case STEP_MANAGEMENT:
							_SelectedItemMenu = -1;
							mReturnCode = -1;
							_Step = STEP_END;
							_Motion = 0;
							_Repaint = true;
							break;
					}
				}
			}
		}
		catch (Exception Ex)
		{
		}
		bResult = bUsed;
		// Return used state
		return bResult;
	}

	/**
	 * Press on the up arow on directional pad
	 */
	public void padUpPressed()
	{
		try
		{
			if (_State == STARTED)
			{
				// Process event, according to current motion step
				switch(_Step)
				{
					case STEP_MANAGEMENT:
						boolean bStop = false;
						while (!bStop)
						{
							// Decrement position in menu
							_SelectedItemMenu--;
							// Manage minimum limin
							if (_SelectedItemMenu < 0)
							{
								// Wraps to the last board. From no selection (-1), up also lands
								// on 14. The loop body runs once.
								_SelectedItemMenu = 14;
							}
							// Manage maximum limit
							else if (15 <= _SelectedItemMenu)
							{
								_SelectedItemMenu = 14;
							}
							bStop = true;
						}
						// Mark the display as to be refreshed
						_Repaint = true;
						break;
				}
			}
		}
		catch (Exception Ex)
		{
		}
	}
	
	/**
	 * Press on the down arow on directional pad
	 */
	public void padDownPressed()
	{
		try
		{
			if (_State == STARTED)
			{
				// Process event, according to current motion step
				switch(_Step)
				{
					case STEP_MANAGEMENT:
						boolean bStop = false;
						while (!bStop)
						{
							// Increment position in menu
							_SelectedItemMenu++;
							// Manage maximum limit
							if (15 <= _SelectedItemMenu)
							{
								// Wraps to the first board. From no selection (-1), down lands on
								// 0.
								_SelectedItemMenu = 0;
							}
							// Manage minimum limin
							else if (_SelectedItemMenu < 0)
							{
								_SelectedItemMenu = 0;
							}
							bStop = true;
						}
						// Mark the display as to be refreshed
						_Repaint = true;
						break;
				}
			}
		}
		catch (Exception Ex)
		{
		}
	}
	
	/**
	 * Press on the center button on directional pad
	 */
	public void padCenterPressed()
	{
		try
		{
			if (_State == STARTED)
			{
				// Process event, according to current motion step
				switch(_Step)
				{
					case STEP_MANAGEMENT:
						// Requires a highlighted board. With none (-1), the center press does
						// nothing.
						if ((_SelectedItemMenu >= 0) && (_SelectedItemMenu < 15))
						{
							mReturnCode = _SelectedItemMenu;
							_Step = STEP_END;
							_Motion = 0;
							_Repaint = true;
						}
						break;
				}
			}
		}
		catch (Exception Ex)
		{
		}
	}
	
	/**
	 * Get return code
	 * 
	 * @return	Return code.
	 */
	public int getReturnCode()
	{
		// -1 after a cancel, otherwise the gameboard index 0..14 last pressed or chosen.
		return mReturnCode;
	}
	
    /* Phase life cycle management */

	/**
	 * State management: Get state
	 * 
	 * @return	State of the motion.
	 * 0.No motion
	 * 1.Started
	 * 2.In pause
	 */
	@Override
	public int getState()
	{
		return _State;
	}
	
	/**
	 * State management: Start the motion
	 */
	@Override
	public void start()
	{
		// Restarts from the opening fade, with nothing highlighted and the sweep at its start.
		// mReturnCode is not reset here.
		_State = STARTED;
		_Step = STEP_START;
		_EndOfMotion = false;
		_Motion = 0;
		_SelectedItemMenu = -1;
		_ButtonLightingMotion = 0;
	}
	
	/**
	 * State management: Suspend the motion
	 */
	@Override
	public void suspend()
	{
		// While suspended, paint still draws the current frame, but motion() and input do nothing.
		_State = SUSPENDED;
	}
	
	/**
	 * State management: Resume the motion
	 */
	@Override
	public void resume()
	{
		_State = STARTED;
	}
	
	/**
	 * State management: Stop the motion
	 */
	@Override
	public void stop()
	{
		// This does not raise _EndOfMotion.
		_State = STOPPED;
		_Step = STEP_NONE;
	}
	
    /* Billing management */
	
	/**
	 * Called on the management of a click event
	 * on admob view
	 */
	public void admobClicked()
	{
	}
}
