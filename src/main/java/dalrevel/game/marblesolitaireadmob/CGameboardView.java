/*
 * Draws one frame of the game from the model and keeps the little state only the screen needs: the
 * two jump animations, the clock text last shown and the cell rectangles. Callers start and end
 * animations, motion() advances them one tick at a time and reports a finished one to the model,
 * and paint() reads the model and these counters to place, fade and number the marbles. Every
 * visible change raises a repaint flag that mustBeRepainted() reads and clears. The hit tests use
 * the rectangles of the last layout, so they answer false until paint() has run once.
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

/**
 * Game screen: the board, its marbles with their points, the two animations of a jump, the score,
 * the clock and the number of marbles left. The board is centred in the view, one cell being an
 * eighth of the shorter side; the texts stand above it in portrait and beside it in landscape.
 */
public class CGameboardView
{
	/**
	 * paint divides the counters by these values, so they must stay above zero.
	 */
	private final int[] MOTION_DURATIONS			= {5, 5}; // Moving and removing, in number of calls to motion()
	private final int BACKGROUND_TOP_COLOR			= Color.rgb(41, 44, 49);
	private final int BACKGROUND_BOTTOM_COLOR		= Color.rgb(62, 65, 67);
	private final int TILE_NOT_SELECTED_COLOR		= Color.rgb(90, 90, 90);
	private final int TILE_SOURCE_COLOR				= Color.rgb(230, 200, 40);
	private final int TILE_DESTINATION_COLOR		= Color.rgb(60, 220, 90);
	private final int MARBLE_NORMAL_COLOR			= Color.rgb(40, 60, 200);
	private final int MARBLE_SELECTED_COLOR			= Color.rgb(20, 140, 40);
	private final int MARBLE_UNPLAYABLE_COLOR		= Color.rgb(190, 30, 30);
	private final int TEXT_COLOR					= Color.rgb(255, 255, 255);
	/**
	 * Tile circles are 0.46 of a cell in radius, so 0.92 across, which leaves a gap between
	 * neighbours; the marble and font sizes below are in cell size too.
	 */
	private final float TILE_RADIUS					= 0.46f; // In cell size
	private final float MARBLE_RADIUS				= 0.38f;
	private final float MARBLE_FONT_SIZE			= 0.40f;
	private final float TEXT_FONT_SIZE				= 0.60f;
	private Context _Context						= null;
	private CGameboardModel _Model					= null;
	private CGameboardControler _Controler			= null;
	private CSoundManager _SoundManager				= null;
	private boolean _SoundEffects					= true;
	/**
	 * Starts true so that the first frame is drawn.
	 */
	private boolean _Repaint						= true;
	private boolean _MovingMotion					= false;
	/**
	 * Source and destination of the jump being animated; the marble is drawn in the destination
	 * cell, shifted back toward the source.
	 */
	private int _MovingFromCol						= -1;
	private int _MovingFromRow						= -1;
	private int _MovingToCol						= -1;
	private int _MovingToRow						= -1;
	private int _MovingCounter						= 0;
	private boolean _RemovingMotion					= false;
	private int _RemovingCol						= -1;
	private int _RemovingRow						= -1;
	private int _RemovingCounter					= 0;
	/**
	 * Last clock text drawn; motion() compares against it so that the clock forces a repaint only
	 * when the shown text changes.
	 */
	private String _ShownTimeText					= "";
	private int _ViewWidth							= 0;
	private int _ViewHeight							= 0;
	private int _ViewOrientation					= CMotion.ORIENTATION_PORTRAIT;
	private float _DspCellSize						= 0;
	/**
	 * False until the first paint lays out the cells, and the hit tests answer false until then.
	 */
	private boolean _DspComputed					= false;
	/**
	 * Indexed [row][col], the opposite of the (col, row) order of the model's arguments.
	 */
	private RectF[][] _DspCells						= new RectF[CGameboardModel.NB_ROW][CGameboardModel.NB_COL];
	private float[] _DspTextXs						= new float[] {0, 0, 0}; // Score, marbles left, clock
	private float[] _DspTextYs						= new float[] {0, 0, 0};
	private Paint _ViewBackgroundBrush				= null;
	private Paint _BitmapPainter					= null;
	private Bitmap _BackgroundBitmap				= null;
	private Rect _DspBackgroundBitmapSource			= new Rect();
	private RectF _DspBackgroundBitmapDestination	= new RectF();
	private Paint _DspBrush							= null;
	private Paint _DspCursorPen						= null;
	private Paint _Font								= null;
	private Typeface _Typeface						= null;

	/**
	 * The paints are built once; later only their sizes, colors, alpha and the gradient shader
	 * change. The font draws centred on its x, which paint relies on to centre marble points and
	 * texts.
	 */
	public CGameboardView(Context context)
	{
		_Context = context;
		// Latin-alphabet languages get the bundled font asset; others get the system bold sans
		// serif.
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
		_DspBrush = new Paint();
		_DspBrush.setStyle(Paint.Style.FILL);
		_DspBrush.setAntiAlias(true);
		_DspBrush.setDither(true);
		_DspCursorPen = new Paint();
		_DspCursorPen.setStyle(Paint.Style.STROKE);
		_DspCursorPen.setAntiAlias(true);
		_DspCursorPen.setColor(TEXT_COLOR);
		_ViewBackgroundBrush = new Paint();
		_ViewBackgroundBrush.setStyle(Paint.Style.FILL);
		_ViewBackgroundBrush.setDither(true);
		// Rectangles are allocated once here, and computeLayout only rewrites their edges.
		for (int nRow = 0; nRow < CGameboardModel.NB_ROW; nRow++)
			for (int nCol = 0; nCol < CGameboardModel.NB_COL; nCol++)
				_DspCells[nRow][nCol] = new RectF();
		try
		{
			// decodeResource returns null when it cannot decode; the size check then throws, and
			// the catch drops the bitmap the same way.
			_BackgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gameboard_background);
			// An empty or unreadable bitmap is dropped, and paint falls back to the gradient.
			if ((_BackgroundBitmap.getWidth() == 0) || (_BackgroundBitmap.getHeight() == 0))
				_BackgroundBitmap = null;
			else
			{
				_BitmapPainter = new Paint();
				_BitmapPainter.setDither(true);
			}
		}
		catch (Exception e)
		{
			_BackgroundBitmap = null;
			_BitmapPainter = null;
		}
	}

	public void setModel(CGameboardModel model)
	{
		_Model = model;
	}

	public void setControler(CGameboardControler controler)
	{
		_Controler = controler;
	}

	public void setSoundManager(CSoundManager soundManager)
	{
		_SoundManager = soundManager;
	}

	public void setSoundEffects(boolean soundEffects)
	{
		_SoundEffects = soundEffects;
	}

	private void playSound(int sound)
	{
		try
		{
			// Sound failures are swallowed, so a failing sound manager never stops a move.
			if (_SoundEffects && (_SoundManager != null))
				_SoundManager.playSound(sound);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Drops the animations. A restored game may hold marbles saved in the middle of a jump: they
	 * are settled here, since no animation will ever report them.
	 */
	public void start()
	{
		// Clearing the animations first keeps a leftover one from reporting old coordinates to the
		// model on the next tick.
		stop();
		// Only the inner cells 1 to NB-2 are scanned, the same range that paint draws.
		for (int nRow = 1; nRow < CGameboardModel.NB_ROW - 1; nRow++)
		{
			for (int nCol = 1; nCol < CGameboardModel.NB_COL - 1; nCol++)
			{
				switch (_Model.getMarbleState(nCol, nRow))
				{
				case CGameboardModel.MARBLE_MOVING:
					// A moving marble is settled as arrived in the cell where it is found, since
					// the model already keeps it in its destination cell.
					_Model.setMarbleMotioned(true, nCol, nRow, false, -1, -1);
					break;
				case CGameboardModel.MARBLE_REMOVING:
					_Model.setMarbleMotioned(false, -1, -1, true, nCol, nRow);
					break;
				}
			}
		}
	}

	public void stop()
	{
		_MovingMotion = false;
		_RemovingMotion = false;
		_Repaint = true;
	}

	public void modelChanged()
	{
		_Repaint = true;
		// The model test shows this flag is read-and-clear, so one touch of a stuck marble plays
		// the sound once; the two calls after it drop their results.
		if (_Model.isUnplayableMarbleTouched())
			playSound(CSoundManager.MARBLE_UNPLAYABLE_SELECTED);
		_Model.isPlayableMarbleTouched();
		_Model.isDestinationTileTouched();
	}

	public void startMovingMarbleMotion(int fromCol, int fromRow, int toCol, int toRow, int score)
	{
		_MovingFromCol = fromCol;
		_MovingFromRow = fromRow;
		_MovingToCol = toCol;
		_MovingToRow = toRow;
		// Starting at 0 means a paint before the first tick draws the marble still on its source
		// cell.
		_MovingCounter = 0;
		_MovingMotion = true;
		_Repaint = true;
	}

	public void startRemovingMarbleMotion(int col, int row, int score)
	{
		_RemovingCol = col;
		_RemovingRow = row;
		_RemovingCounter = 0;
		_RemovingMotion = true;
		_Repaint = true;
		// The destroy sound plays when the fade starts, not when it ends.
		playSound(CSoundManager.MARBLE_DESTROYED);
	}

	public void endMovingMarbleMotion()
	{
		_MovingMotion = false;
		_Repaint = true;
	}

	public void endRemovingMarbleMotion()
	{
		_RemovingMotion = false;
		_Repaint = true;
	}

	/**
	 * One tick. A finished animation is reported to the model, which may end the game at once.
	 */
	public void motion()
	{
		boolean bMoved = false;
		boolean bRemoved = false;
		if (_MovingMotion)
		{
			// Example: from 0 the counter reaches 5 on the fifth tick, which ends the motion;
			// paints after ticks 1 to 4 show the marble 20%, 40%, 60% and 80% of the way.
			_MovingCounter++;
			_Repaint = true;
			if (MOTION_DURATIONS[0] <= _MovingCounter)
			{
				_MovingMotion = false;
				bMoved = true;
			}
		}
		if (_RemovingMotion)
		{
			_RemovingCounter++;
			_Repaint = true;
			if (MOTION_DURATIONS[1] <= _RemovingCounter)
			{
				_RemovingMotion = false;
				bRemoved = true;
			}
		}
		// Two animations finishing in the same tick are reported in one call; a side that has not
		// finished passes its last coordinates with a false flag.
		if (bMoved || bRemoved)
			_Model.setMarbleMotioned(bMoved, _MovingToCol, _MovingToRow, bRemoved, _RemovingCol, _RemovingRow);
		// Score time runs at 20 units a second (1250 gives 01:02), so this text, and the repaint
		// it forces, changes about once a second.
		String strTime = CSetting.getTimeText(_Model.getScoreTime());
		if (!strTime.equals(_ShownTimeText))
		{
			_ShownTimeText = strTime;
			_Repaint = true;
		}
	}

	/**
	 * Read and clear.
	 */
	public boolean mustBeRepainted()
	{
		boolean bResult = _Repaint;
		_Repaint = false;
		return(bResult);
	}

	private void computeLayout(int width, int height)
	{
		_ViewWidth = width;
		_ViewHeight = height;
		_ViewOrientation = (width <= height) ? CMotion.ORIENTATION_PORTRAIT : CMotion.ORIENTATION_LANDSCAPE;
		// A cell is an eighth of the shorter side while the drawn board is seven cells, which
		// leaves half a cell of margin on each side along that axis.
		_DspCellSize = Math.min(width, height) / 8.0f;
		float fCenterX = width / 2.0f;
		float fCenterY = height / 2.0f;
		for (int nRow = 0; nRow < CGameboardModel.NB_ROW; nRow++)
		{
			for (int nCol = 0; nCol < CGameboardModel.NB_COL; nCol++)
			{
				// The 4.5-cell offset centres the inner cells 1 to 7. Example: 480 wide with
				// 60-pixel cells, column 1 starts at 240 − 3.5 × 60 = 30 and column 7 ends at 450.
				_DspCells[nRow][nCol].left = fCenterX + (nCol - 4.5f) * _DspCellSize;
				_DspCells[nRow][nCol].top = fCenterY + (nRow - 4.5f) * _DspCellSize;
				_DspCells[nRow][nCol].right = _DspCells[nRow][nCol].left + _DspCellSize;
				_DspCells[nRow][nCol].bottom = _DspCells[nRow][nCol].top + _DspCellSize;
			}
		}
		// Portrait: score, marbles left and clock in a row above the board. Landscape: score and
		// marbles left on the left of the board, the clock on its right.
		float fFontSize = _DspCellSize * TEXT_FONT_SIZE;
		if (_ViewOrientation == CMotion.ORIENTATION_PORTRAIT)
		{
			// The baseline sits half-way into the gap above the board, lowered by half the font
			// height so the text is centred in it. Example: in 480 × 800, cell 60, font 36: the
			// gap is 400 − 210 = 190 and the baseline 95 + 18 = 113.
			float fY = (fCenterY - 3.5f * _DspCellSize) / 2.0f + fFontSize / 2.0f;
			_DspTextXs[0] = width / 6.0f;
			_DspTextXs[1] = width / 2.0f;
			_DspTextXs[2] = width * 5.0f / 6.0f;
			_DspTextYs[0] = _DspTextYs[1] = _DspTextYs[2] = fY;
		}
		else
		{
			// The middle of the margin left of the board. Example: in 800 × 480, cell 60: (400 −
			// 210) / 2 = 95, and the clock sits at 800 − 95 = 705.
			float fSide = (fCenterX - 3.5f * _DspCellSize) / 2.0f;
			_DspTextXs[0] = _DspTextXs[1] = fSide;
			_DspTextXs[2] = width - fSide;
			_DspTextYs[0] = height * 0.35f;
			_DspTextYs[1] = height * 0.65f;
			_DspTextYs[2] = height / 2.0f + fFontSize / 2.0f;
		}
		// The gradient spans the height, so it is rebuilt on each layout; it is drawn only when
		// there is no bitmap.
		_ViewBackgroundBrush.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, (float)height, BACKGROUND_TOP_COLOR, BACKGROUND_BOTTOM_COLOR, Shader.TileMode.CLAMP));
		if (_BackgroundBitmap != null)
		{
			// Cropped from the top-left corner to the view's aspect ratio, as the other screens do.
			_DspBackgroundBitmapDestination.set(0.0f, 0.0f, width, height);
			// This integer crop keeps the view's aspect. Example: a 1000 × 1000 bitmap in a 480 ×
			// 800 view gives 600 × 1000; the max with 1 below keeps the source rectangle
			// non-empty.
			int nWidth = Math.min(_BackgroundBitmap.getWidth(), _BackgroundBitmap.getHeight() * width / height);
			int nHeight = Math.min(_BackgroundBitmap.getHeight(), _BackgroundBitmap.getWidth() * height / width);
			_DspBackgroundBitmapSource.set(0, 0, Math.max(1, nWidth), Math.max(1, nHeight));
		}
		_DspComputed = true;
	}

	/**
	 * Paints the game as the model holds it; nothing of the game changes here.
	 */
	public void paint(Canvas canvas, int width, int height)
	{
		// Any exception ends the frame where it happened and is swallowed.
		try
		{
			// The layout is redone only before the first frame or when the size changes.
			if ((_ViewWidth != width) || (_ViewHeight != height) || !_DspComputed)
				computeLayout(width, height);
			if (_BackgroundBitmap != null)
				canvas.drawBitmap(_BackgroundBitmap, _DspBackgroundBitmapSource, _DspBackgroundBitmapDestination, _BitmapPainter);
			else
				canvas.drawRect(0, 0, width, height, _ViewBackgroundBrush);
			for (int nRow = 1; nRow < CGameboardModel.NB_ROW - 1; nRow++)
			{
				for (int nCol = 1; nCol < CGameboardModel.NB_COL - 1; nCol++)
				{
					int nColor;
					switch (_Model.getTileState(nCol, nRow))
					{
					case CGameboardModel.TILE_NOT_SELECTED:
						nColor = TILE_NOT_SELECTED_COLOR;
						break;
					case CGameboardModel.TILE_SOURCE:
						nColor = TILE_SOURCE_COLOR;
						break;
					case CGameboardModel.TILE_DESTINATION:
						nColor = TILE_DESTINATION_COLOR;
						break;
					// A cell whose tile state is none of the three is skipped, which leaves the
					// squares off the board empty.
					default:
						continue;
					}
					_DspBrush.setColor(nColor);
					canvas.drawCircle(_DspCells[nRow][nCol].centerX(), _DspCells[nRow][nCol].centerY(), _DspCellSize * TILE_RADIUS, _DspBrush);
				}
			}
			_Font.setTextSize(_DspCellSize * MARBLE_FONT_SIZE);
			for (int nRow = 1; nRow < CGameboardModel.NB_ROW - 1; nRow++)
			{
				for (int nCol = 1; nCol < CGameboardModel.NB_COL - 1; nCol++)
				{
					float fX = _DspCells[nRow][nCol].centerX();
					float fY = _DspCells[nRow][nCol].centerY();
					int nColor = MARBLE_NORMAL_COLOR;
					int nAlpha = 255;
					switch (_Model.getMarbleState(nCol, nRow))
					{
					case CGameboardModel.MARBLE_REMOVED:
						continue;
					case CGameboardModel.MARBLE_SELECTED:
						nColor = MARBLE_SELECTED_COLOR;
						break;
					case CGameboardModel.MARBLE_UNPLAYABLE:
						nColor = MARBLE_UNPLAYABLE_COLOR;
						break;
					case CGameboardModel.MARBLE_MOVING:
						// The check uses the destination cell because the model already holds the
						// marble there; it is drawn at source + (destination − source) × counter /
						// 5.
						if (_MovingMotion && (nCol == _MovingToCol) && (nRow == _MovingToRow))
						{
							float fRatio = (float)_MovingCounter / MOTION_DURATIONS[0];
							fX = _DspCells[_MovingFromRow][_MovingFromCol].centerX() + (fX - _DspCells[_MovingFromRow][_MovingFromCol].centerX()) * fRatio;
							fY = _DspCells[_MovingFromRow][_MovingFromCol].centerY() + (fY - _DspCells[_MovingFromRow][_MovingFromCol].centerY()) * fRatio;
						}
						break;
					case CGameboardModel.MARBLE_REMOVING:
						if (_RemovingMotion && (nCol == _RemovingCol) && (nRow == _RemovingRow))
							nAlpha = 255 - 255 * _RemovingCounter / MOTION_DURATIONS[1];
						break;
					}
					_DspBrush.setColor(nColor);
					// setColor resets alpha from the opaque color, so setAlpha must come after it.
					_DspBrush.setAlpha(nAlpha);
					canvas.drawCircle(fX, fY, _DspCellSize * MARBLE_RADIUS, _DspBrush);
					_Font.setColor(TEXT_COLOR);
					_Font.setAlpha(nAlpha);
					// Lowering the baseline by 0.4 of the text size puts the digits about
					// mid-marble; the centred alignment does the horizontal part.
					canvas.drawText(String.valueOf(_Model.getMarbleScore(nCol, nRow)), fX, fY + _Font.getTextSize() / 2.5f, _Font);
				}
			}
			int nCursorCol = _Model.getSelectionTileCol();
			int nCursorRow = _Model.getSelectionTileRow();
			// Only the inner cells 1 to 7 get an outline; any other value draws nothing.
			if ((1 <= nCursorCol) && (nCursorCol <= 7) && (1 <= nCursorRow) && (nCursorRow <= 7))
			{
				// A stroke of a sixteenth of a cell scales with the board.
				_DspCursorPen.setStrokeWidth(_DspCellSize / 16.0f);
				canvas.drawRect(_DspCells[nCursorRow][nCursorCol], _DspCursorPen);
			}
			_Font.setColor(TEXT_COLOR);
			_Font.setTextSize(_DspCellSize * TEXT_FONT_SIZE);
			canvas.drawText(CSetting.getScoreText(_Model.getScoreValue()), _DspTextXs[0], _DspTextYs[0], _Font);
			canvas.drawText(String.valueOf(_Model.getNbMarbleLeft()), _DspTextXs[1], _DspTextYs[1], _Font);
			canvas.drawText(CSetting.getTimeText(_Model.getScoreTime()), _DspTextXs[2], _DspTextYs[2], _Font);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The point lies on the marble at rest in that cell, as last painted.
	 */
	public boolean isOnStaticMarble(int col, int row, float x, float y)
	{
		if (!_DspComputed || !isOnTile(col, row, x, y))
			return(false);
		// Example: with 60-pixel cells the marble radius is 22.8, so a tap 20 right of and 10
		// below the centre hits (500 ≤ 519.84); comparing squares avoids a square root.
		float fDX = x - _DspCells[row][col].centerX();
		float fDY = y - _DspCells[row][col].centerY();
		float fRadius = _DspCellSize * MARBLE_RADIUS;
		return((fDX * fDX + fDY * fDY) <= (fRadius * fRadius));
	}

	public boolean isOnTile(int col, int row, float x, float y)
	{
		// Bounds are checked before indexing, so any col and row are legal, including border cells
		// that are never drawn.
		return(_DspComputed && (0 <= col) && (col < CGameboardModel.NB_COL) && (0 <= row) && (row < CGameboardModel.NB_ROW) && _DspCells[row][col].contains(x, y));
	}
}
