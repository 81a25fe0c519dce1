/*
 * Runs a timed fireworks animation on an Android canvas: repeated motion() calls advance the
 * state, and paint() draws it. start() clears the rockets and counters and enters a short fade-in
 * step. A long step follows that launches one rocket every 20 ticks from a fixed ten-entry table
 * of positions and colours. A short fade-out step then sets the end flag read by isEndOfMotion().
 * Touch and pad handlers let the user jump to the fade-out through one round OK button, whose
 * layout paint() recomputes whenever the view size changes.
 */
package dalrevel.game.marblesolitaireadmob;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CMotionFirework implements CMotion {
	/**
	 * Tick counts for the fade-in, fireworks and fade-out steps, in that order, with one tick per
	 * motion() call; 2400 fireworks ticks at one launch per 20 ticks give 120 rockets if the user
	 * does not end early.
	 */
	private final int[] MOTION_DURATIONS = { 5, 2400, 5 };
	/**
	 * The single menu item; _SelectedItemMenu holds it while the button is highlighted and -1
	 * otherwise, and paint() picks the button colour from it.
	 */
	private final int MENU_OK = 0;

	/**
	 * motion() advances only when STARTED, while paint() draws in both STARTED and SUSPENDED, so a
	 * suspended firework stays frozen on screen.
	 */
	private int _State = STOPPED; // State of the manager: 0 = none, 1 = run, 2 = suspended
	/**
	 * The touch and pad handlers act only in STEP_MANAGEMENT, and the fade-out finishing in
	 * STEP_NONE is what sets _EndOfMotion.
	 */
	private int _Step = STEP_NONE; // in NONE state: 0, in RUN state: 1 = wait before
							// starting firework 2 = firework, 3 = wait before quitting
	private int _SelectedItemMenu = -1;
	/**
	 * Top-level rockets only; each one owns its sub-rockets, so removing a rocket here drops its
	 * whole burst tree.
	 */
	private ArrayList<CRocket> _Rockets = new ArrayList<CRocket>();
	/**
	 * Index shared by the position and colour tables for the next launch; it wraps from 9 to 0, so
	 * the pattern repeats every ten rockets (200 ticks).
	 */
	private int _RocketNumber = 0;
	/**
	 * Launch points as fractions of the side of the square drawing area; a Y above 1.0 starts
	 * below that square, e.g. rocket 0 rises 0.6 from (0.5, 1.0) and bursts near (0.5, 0.4).
	 */
	private float[] _RocketXs = { 0.5f, 0.3f, 0.7f, 0.4f, 0.8f, 0.3f, 0.7f,
			0.5f, 0.35f, 0.6f };
	private float[] _RocketYs = { 1.0f, 1.2f, 0.8f, 1.2f, 0.7f, 1.3f, 1.0f,
			0.8f, 1.15f, 0.75f };
	/**
	 * Core colour of each rocket's filled dot; sub-rockets inherit both colours from their parent.
	 */
	private int[] _InnerColors = { Color.rgb(255, 255, 255), Color.rgb(255, 255, 255),
			Color.rgb(255, 255, 255), Color.rgb(255, 255, 255), Color.rgb(255, 255, 255),
			Color.rgb(255, 255, 255), Color.rgb(255, 255, 255), Color.rgb(255, 255, 255),
			Color.rgb(255, 255, 255), Color.rgb(255, 255, 255), Color.rgb(255, 255, 255), };
	private int[] _OuterColors = { Color.rgb(255, 60, 60), Color.rgb(60, 255, 60),
			Color.rgb(60, 60, 255), Color.rgb(255, 255, 60), Color.rgb(60, 255, 255),
			Color.rgb(255, 60, 60), Color.rgb(60, 255, 60), Color.rgb(60, 60, 255),
			Color.rgb(255, 255, 60), Color.rgb(60, 255, 255), Color.rgb(60, 255, 128), };
	/**
	 * Set once the fade-out finishes and cleared only by start().
	 */
	private boolean _EndOfMotion = false;
	/**
	 * Reset to 0 on every step change, so the fade alphas in paint() come from ticks within the
	 * current step.
	 */
	private int _Motion = 0; // time motion in current step
	/**
	 * Counts 0 to 19 during the fireworks step; a rocket launches whenever it is 0, i.e. on the
	 * first fireworks tick and every 20th tick after.
	 */
	private int _MotionRockets = 0;
	private Context _Context = null;
	private CSoundManager _SoundManager = null;
	private boolean _SoundEffects = true;
	/**
	 * Set by motion() and the input handlers, cleared when paint() begins, and reported by
	 * mustBeRepainted().
	 */
	private boolean _Repaint = false; // true = repaint, false = repaint
										// useless

	private UicBackgroundColorVerticalGradient mBackground = null;
	/**
	 * Last size passed to paint(); a mismatch there triggers computeBackground(), so the first
	 * paint with a non-zero size lays out the button.
	 */
	private int _ViewWidth = 0;
	private int _ViewHeight = 0;
	private float _ViewSize = 0;
	/**
	 * Used as the index into the two-entry BUTTON_* tables.
	 */
	private int _ViewOrientation = ORIENTATION_PORTRAIT; // 0 = portrait, 1 = paysage

	/**
	 * Button geometry in percent: stroke and radii of the shorter side, centre X of the width,
	 * centre Y of the height; a 480x800 portrait view gives stroke 9.6, outer radius 48 and centre
	 * (240, 680).
	 */
	private final float[] BUTTON_STROKE_WIDTH = { 2.0f, 2.0f };
	private final float[] BUTTON_OUTER_RADIUS = { 10.0f, 10.0f };
	private final float[] BUTTON_INNER_RADIUS = { 5.0f, 5.0f };
	private final float[] BUTTON_CENTER_X = { 50.0f, 50.0f };
	private final float[] BUTTON_CENTER_Y = { 85.0f, 87.0f };
	private final int BUTTON_SELECTED_COLOR = Color.argb(128, 58, 255, 65);
	private final int BUTTON_UNSELECTED_COLOR = Color.argb(128, 58, 65, 255);
	/**
	 * True only if computeBackground() finished without an exception; paint() skips the button
	 * otherwise.
	 */
	private boolean _DspButtonComputed = false;
	private float _DspButtonOuterRadius = 0;
	private float _DspButtonInnerRadius = 0;
	private float _DspButtonStrokeWidth = 0;
	private float _DspButtonCenterX = 0;
	private float _DspButtonCenterY = 0;
	private RectF _DspButtonOuterPosition = new RectF();
	private Paint _DspButtonPen = new Paint();
	private Path _DspButtonInnerPath = null;

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private static class CRocket {
		/**
		 * A rocket moves in a straight line from its origin along _Angle, covering _Distance over
		 * 21 position updates (_Motion 0 to 20). On the next motion() call its flight ends and, if
		 * levels remain, it spawns children at its last position. Positions are relative to the
		 * square drawing area and are scaled only in paint().
		 */
		private final int MOTION_ROCKET = 20;
		private final float FMOTION_ROCKET = 20.0f;
		private float _OriginX = 0.0f; // relative start position of the rocket
		private float _OriginY = 0.0f; // relative start position of the rocket

		private boolean _TrajectoryComputed = false; // true = _TrajectoryX and
														// _TrajectoryY
														// computed, false = not
														// computed
		private float _TrajectoryX = 0.0f; // current relative trajectory
											// position of the rocket
		private float _TrajectoryY = 0.0f; // current relative trajectory
											// position of the rocket

		private boolean _FlightEnded = false; // true =
											// the flight
											// of the
											// rocket is
											// ended,
											// false =
											// the
											// flight
											// of the
											// rocket is
											// not
											// ended
		private int _Motion = 0; // current motion step of the rocket

		/**
		 * Radians; -PI/2 points up on screen because canvas Y grows downward.
		 */
		private float _Angle = 0;
		private float _Distance = 0;
		private float _CurrentDistance = 0;
		/**
		 * Remaining burst generations. A top rocket with 2 levels and 16 children spawns 16
		 * children at distance 0.3; each of those spawns 8 at 0.15 with level 0, which burst into
		 * nothing: 1 + 16 + 128 = 145 rockets per launch.
		 */
		private int _NbLevel = 0;
		private int _NbSubRocket = 0;
		private ArrayList<CRocket> _SubRockets = new ArrayList<CRocket>();
		private int _InnerColor = 0;
		private int _OuterColor = 0;
		private CSoundManager _SoundManager = null;
		private boolean _PlaySound = false;
		private int _SoundMotion = 0;

		/**
		 * Children are built with a null sound manager and playSound false, so only top-level
		 * rockets can play sounds.
		 */
		public CRocket(Context context, CSoundManager soundManager, float originX, float originY,
				float angle, float distance, int nbLevel, int nbSubRocket, int innerColor,
				int outerColor, boolean playSound) {
			_SoundManager = soundManager;
			_OriginX = originX;
			_OriginY = originY;
			_Angle = angle;
			_Distance = distance;
			_NbLevel = nbLevel;
			_NbSubRocket = nbSubRocket;
			_InnerColor = innerColor;
			_OuterColor = outerColor;
			if (playSound == true) {
				_PlaySound = true;
			}
		}

		public void motion() {
			if (_FlightEnded == false) {
				// Ticks 0 to 20 compute positions; the first call after that ends the flight and
				// performs the burst, at most once since _FlightEnded then stays true.
				if (_Motion > MOTION_ROCKET) {
					_FlightEnded = true;
					if (_NbLevel > 0) {
						_NbLevel--;
						for (int n = 0; n < _NbSubRocket; n++) {
							// The sub-rockets are spread evenly around the circle: 16 sub-rockets
							// are 22.5 degrees apart and 8 are 45 degrees apart.
							float fAngle = (float) (2.0 * Math.PI) * n / _NbSubRocket;
							// Children start at the burst point with half the distance and half
							// the child count by integer division (16, then 8, then 4).
							_SubRockets.add(new CRocket(null, null,
									_TrajectoryX, _TrajectoryY,
									fAngle, _Distance / 2.0f, _NbLevel, _NbSubRocket / 2,
									_InnerColor, _OuterColor,
									false));
						}
					}
				}
				else {
					_TrajectoryComputed = true;
					// Linear interpolation; at _Motion 10 with distance 0.6 the rocket is 0.3 from
					// its origin.
					_CurrentDistance = _Distance * (float) _Motion / FMOTION_ROCKET;
					_TrajectoryX = _OriginX + _CurrentDistance * (float) Math.cos(_Angle);
					_TrajectoryY = _OriginY + _CurrentDistance * (float) Math.sin(_Angle);
					// Incremented after the position is computed, so the first drawn position is
					// the origin itself.
					_Motion++;
				}
			}

			// Checked after the flight block, so children created in this same call get their
			// first tick immediately.
			if (_FlightEnded == true) {
				for (int nSubRocket = 0, nNbItem = _SubRockets.size(); nSubRocket < nNbItem; nSubRocket++) {
					_SubRockets.get(nSubRocket).motion();
				}
			}
			// Counts calls from launch: the burst happens on call 22, so the first sound plays 2
			// ticks later; the children, ticked from that same call, burst on call 43, and the
			// second sound follows on call 44.
			if (_PlaySound == true) {
				_SoundMotion++;
				switch (_SoundMotion) {
					case 24:
						if (_SoundManager != null) {
							_SoundManager.playSound(3);
						}
						break;
					case 44:
						_PlaySound = false;
						if (_SoundManager != null) {
							_SoundManager.playSound(3);
						}
						break;
				}
			}
		}

		/**
		 * Recursive: true only once this rocket and every descendant have ended their flight;
		 * childless rockets count as ended as soon as their own flight ends.
		 */
		public boolean isFlightEnded() {
			if (_FlightEnded == true) {
				for (int nSubRocket = 0, nNbItem = _SubRockets.size(); nSubRocket < nNbItem; nSubRocket++) {
					if (_SubRockets.get(nSubRocket).isFlightEnded() == false) {
						return false;
					}
				}
				return true;
			}
			return false;
		}

		/**
		 * Draws this rocket only while it is in flight and after its first position is computed,
		 * then draws the children whether or not this rocket is still flying.
		 */
		public void paint(final Canvas canvas, float originX, float originY, float size) {
			float fCenterX, fCenterY, fRadius = 0.0f;

			if (_FlightEnded == false) {
				if (_TrajectoryComputed == true) {
					fCenterX = originX + _TrajectoryX * size;
					fCenterY = originY + _TrajectoryY * size;
					fRadius = 0.015f * size;
					// The dot shrinks as the flight goes on; for size 480 the base radius is 7.2,
					// which becomes 7.02 at _Motion 1 and 3.42 at _Motion 21.
					fRadius *= (FMOTION_ROCKET - (float) _Motion / 2.0f) / FMOTION_ROCKET;
					// The halo is a stroked circle blurred by its own width; an exception here
					// skips only the halo, and the core dot below is still drawn.
					try {
						// Blur en software
						final Paint mDspPenBlur = new Paint();
						mDspPenBlur.setAntiAlias(true);
						mDspPenBlur.setDither(true);
						mDspPenBlur.setStyle(Paint.Style.STROKE);
						mDspPenBlur.setStrokeWidth(fRadius);
						mDspPenBlur.setStrokeJoin(Paint.Join.ROUND);
						mDspPenBlur.setStrokeCap(Paint.Cap.ROUND);
						mDspPenBlur.setMaskFilter(new BlurMaskFilter(fRadius, BlurMaskFilter.Blur.NORMAL));
						mDspPenBlur.setColor(_OuterColor);

						canvas.drawOval(new RectF(fCenterX - fRadius, fCenterY - fRadius,
								fCenterX + fRadius, fCenterY + fRadius),
								mDspPenBlur);
					}
					catch (Exception e) {
						// Traitement de l'erreur sans notification
					}
					final Paint brush = new Paint();
					brush.setAntiAlias(true);
					brush.setStyle(Paint.Style.FILL);
					brush.setColor(_OuterColor);
					brush.setColor(_InnerColor);
					// The core dot is three quarters of the halo radius and takes the inner
					// colour, because the later setColor call wins.
					fRadius *= 3.0f / 4.0f;
					canvas.drawOval(new RectF(fCenterX - fRadius, fCenterY - fRadius,
							fCenterX + fRadius, fCenterY + fRadius),
							(brush));
				}
			}

			// Children use the same origin and size, so the whole burst tree shares one coordinate
			// frame.
			for (int nSubRocket = 0, nNbItem = _SubRockets.size(); nSubRocket < nNbItem; nSubRocket++) {
				_SubRockets.get(nSubRocket).paint(canvas, originX, originY, size);
			}
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public CMotionFirework(Context context) {
		// Only the background gradient and the button pen are prepared here; the geometry waits
		// for paint(), which supplies the view size.
		super();
		_Context = context;
		// Background
		mBackground = new UicBackgroundColorVerticalGradient();
		mBackground.setColors(Color.rgb(40, 40, 40), Color.rgb(80, 85, 80));
		// Create the paints
		_DspButtonPen = new Paint();
		_DspButtonPen.setStyle(Paint.Style.STROKE);
		_DspButtonPen.setAntiAlias(true);
		_DspButtonPen.setDither(true);
		_DspButtonPen.setStrokeCap(Paint.Cap.ROUND);
		_DspButtonPen.setStrokeJoin(Paint.Join.ROUND);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void computeBackground(int width, int height) {
		// The shorter side sets _ViewSize and the orientation, e.g. 800x480 gives size 480 and
		// landscape.
		_ViewWidth = width;
		_ViewHeight = height;
		_ViewSize = width;
		if (width <= height) {
			_ViewSize = width;
			_ViewOrientation = ORIENTATION_PORTRAIT;
		}
		else {
			_ViewSize = height;
			_ViewOrientation = ORIENTATION_LANDSCAPE;
		}
		try {
			// Set before the computations so that an exception partway through turns it back to
			// false, which keeps paint() from drawing half-built geometry.
			_DspButtonComputed = true;
			_DspButtonStrokeWidth = _ViewSize * this.BUTTON_STROKE_WIDTH[_ViewOrientation] / 100.0f;
			_DspButtonOuterRadius = _ViewSize * this.BUTTON_OUTER_RADIUS[_ViewOrientation] / 100.0f;
			_DspButtonInnerRadius = _ViewSize * this.BUTTON_INNER_RADIUS[_ViewOrientation] / 100.0f;
			_DspButtonCenterX = _ViewWidth * this.BUTTON_CENTER_X[_ViewOrientation] / 100.0f;
			_DspButtonCenterY = _ViewHeight * this.BUTTON_CENTER_Y[_ViewOrientation] / 100.0f;
			_DspButtonOuterPosition.left = _DspButtonCenterX - _DspButtonOuterRadius;
			_DspButtonOuterPosition.right = _DspButtonCenterX + _DspButtonOuterRadius;
			_DspButtonOuterPosition.top = _DspButtonCenterY - _DspButtonOuterRadius;
			_DspButtonOuterPosition.bottom = _DspButtonCenterY + _DspButtonOuterRadius;
			_DspButtonInnerPath = new Path();
			// The inner path joins points at -120 and +120 degrees on the inner radius through a
			// tip 3/4 of that radius right of centre; stroked, its two segments form a
			// right-pointing chevron.
			double dAngle1 = -2.0 * (Math.PI) / 3.0;
			double dAngle2 = 2.0 * (Math.PI) / 3.0;
			float fPt1X = _DspButtonCenterX + (float) Math.cos(dAngle1) * _DspButtonInnerRadius;
			float fPt1Y = _DspButtonCenterY + (float) Math.sin(dAngle1) * _DspButtonInnerRadius;
			float fPt2X = _DspButtonCenterX + (_DspButtonInnerRadius * 3.0f / 4.0f);
			float fPt2Y = _DspButtonCenterY;
			float fPt3X = _DspButtonCenterX + (float) Math.cos(dAngle2) * _DspButtonInnerRadius;
			float fPt3Y = _DspButtonCenterY + (float) Math.sin(dAngle2) * _DspButtonInnerRadius;
			_DspButtonInnerPath.moveTo(fPt1X, fPt1Y);
			_DspButtonInnerPath.lineTo(fPt2X, fPt2Y);
			_DspButtonInnerPath.lineTo(fPt3X, fPt3Y);
		}
		catch (Exception e) {
			_DspButtonComputed = false;
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void setSoundManager(CSoundManager soundManager) {
		_SoundManager = soundManager;
	}

	public void setSoundEffects(boolean active) {
		// Read only when a rocket launches, so a change affects only later rockets.
		_SoundEffects = active;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void motion() {
		if (_State == STARTED) {
			// Every running tick requests a repaint, even during the fade steps.
			_Repaint = true;

			switch (_Step) {
				case STEP_START: // wait before starting firework
					_Motion++;
					// The fade-in lasts 5 ticks before the fireworks begin.
					if (MOTION_DURATIONS[0] <= _Motion) {
						_Step = STEP_MANAGEMENT;
						_Motion = 0;
					}
					break;
				case STEP_MANAGEMENT: // firework
				{
					for (int nRocket = 0, nNbItem = _Rockets.size(); nRocket < nNbItem; nRocket++) {
						_Rockets.get(nRocket).motion();
					}
					// Size is re-read and the index stepped back after each removal, so the
					// element shifted into the freed slot is not skipped.
					for (int nRocket = 0; nRocket < _Rockets.size(); nRocket++) {
						if (_Rockets.get(nRocket).isFlightEnded() == true) {
							_Rockets.remove(nRocket);
							nRocket--;
						}
					}

					// Launches straight up (-PI/2) with distance 0.6, 2 levels and 16 children,
					// using the current table entry.
					if (_MotionRockets == 0) {
						_Rockets.add(new CRocket(_Context, _SoundManager,
										_RocketXs[_RocketNumber], _RocketYs[_RocketNumber],
										(float) (-Math.PI / 2.0), 0.6f,
										2, 16,
										_InnerColors[_RocketNumber], _OuterColors[_RocketNumber],
										_SoundEffects));
						_RocketNumber++;
						if (_RocketNumber >= 10) {
							_RocketNumber = 0;
						}
					}
					_MotionRockets++;
					if (_MotionRockets >= 20) {
						_MotionRockets = 0;
					}

					// After 2400 ticks the fade-out starts by itself, as if the button had been
					// pressed.
					_Motion++;
					if (MOTION_DURATIONS[1] <= _Motion) {
						_Step = STEP_END;
						_Motion = 0;
					}
				}
					break;
				case STEP_END: // wait before quitting
				{
					// Existing rockets keep moving during the fade-out, but no new ones launch.
					for (int nRocket = 0, nNbItem = _Rockets.size(); nRocket < nNbItem; nRocket++) {
						_Rockets.get(nRocket).motion();
					}
					for (int nRocket = 0; nRocket < _Rockets.size(); nRocket++) {
						if (_Rockets.get(nRocket).isFlightEnded() == true) {
							_Rockets.remove(nRocket);
							nRocket--;
						}
					}

					_Motion++;
					// In STEP_NONE no case matches, so further motion() calls change nothing and
					// _Motion stays at its last value.
					if (MOTION_DURATIONS[2] <= _Motion) {
						_Step = STEP_NONE;
						_EndOfMotion = true;
					}
				}
					break;
			}
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean isEndOfMotion() {
		return _EndOfMotion;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean mustBeRepainted() {
		// The background can ask for a repaint on its own, independently of _Repaint.
		if (mBackground.mustBeRepainted() == true) {
			return true;
		}
		return _Repaint;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void paint(final Canvas canvas, int width, int height) {
	
		// Cheap check so the layout runs only when the view size actually changes.
		if (_ViewWidth != width || _ViewHeight != height) {
			computeBackground(width, height);
		}

		try {
			// Cleared before drawing, so a flag raised by motion() or input after this point still
			// requests the next frame.
			_Repaint = false;
			if (_State == STARTED || _State == SUSPENDED) {
				// Rockets are drawn in a square whose side is the shorter view side, centred on
				// the longer one; 480x800 gives size 480 and origin (0, 160).
				float fSize = width;
				float fOriginX = 0.0f;
				float fOriginY = (float) (height - width) / 2.0f;
				if (height < width) {
					fSize = height;
					fOriginX = (float) (width - height) / 2.0f;
					fOriginY = 0.0f;
				}
				// Draw background
				try {
					mBackground.paint(canvas, width, height);
				}
				catch (Exception e) {
				}

				{
					for (int nRocket = 0, nNbItem = _Rockets.size(); nRocket < nNbItem; nRocket++) {
						_Rockets.get(nRocket).paint(canvas, fOriginX, fOriginY, fSize);
					}
				}

				if (_DspButtonComputed == true) {
					try {
						if (_SelectedItemMenu == MENU_OK) {
							_DspButtonPen.setColor(BUTTON_SELECTED_COLOR);
						}
						else {
							_DspButtonPen.setColor(BUTTON_UNSELECTED_COLOR);
						}
						_DspButtonPen.setStrokeWidth(_DspButtonStrokeWidth);
						canvas.drawOval(_DspButtonOuterPosition, _DspButtonPen);
						canvas.drawPath(_DspButtonInnerPath, _DspButtonPen);
					}
					catch (Exception e) {
					}
				}

				// Overlays are drawn last and cover the background, rockets and button.
				switch (_Step) {
					case STEP_NONE: // Nothing to do
						canvas.drawColor(Color.rgb(0, 0, 0));
						break;
					case STEP_START: // wait before starting firework
					{
						// The fade-in sees _Motion 0 to 4, giving alpha 255, 204, 153, 102 and 51,
						// so the screen starts fully black and lightens.
						int nAlfa = 255 - (_Motion * 255 / MOTION_DURATIONS[0]);
						if (nAlfa < 0) {
							nAlfa = 0;
						}
						else if (nAlfa > 255) {
							nAlfa = 255;
						}
						if (nAlfa == 255) {
							// Paint everything black
							canvas.drawColor(Color.rgb(0, 0, 0));
						}
						else if (nAlfa > 0) {
							// Paint black and computed alpha
							final int nColor = Color.argb(nAlfa, 0, 0, 0);
							final Paint blackBrush = new Paint();
							blackBrush.setStyle(Paint.Style.FILL);
							blackBrush.setDither(true);
							blackBrush.setAntiAlias(true);
							blackBrush.setColor(nColor);
							canvas.drawRect(0.0f, 0.0f, width, height, blackBrush);
						}
					}
						break;
					case STEP_MANAGEMENT: // firework
					{
						// nothing to do
					}
						break;
					case STEP_END: // wait before quitting
					{
						// The fade-out sees _Motion 0 to 4, giving alpha 0 (nothing drawn) up to
						// 204; STEP_NONE then paints fully black.
						int nAlfa = _Motion * 255 / MOTION_DURATIONS[2];
						if (nAlfa < 0) {
							nAlfa = 0;
						}
						else if (nAlfa > 255) {
							nAlfa = 255;
						}
						if (nAlfa == 255) {
							// Paint everything black
							canvas.drawColor(Color.rgb(0, 0, 0));
						}
						else if (nAlfa > 0) {
							// Paint black and computed alpha
							final int nColor = Color.argb(nAlfa, 0, 0, 0);
							final Paint blackBrush = new Paint();
							blackBrush.setStyle(Paint.Style.FILL);
							blackBrush.setDither(true);
							blackBrush.setAntiAlias(true);
							blackBrush.setColor(nColor);
							canvas.drawRect(0.0f, 0.0f, width, height, blackBrush);
						}
					}
						break;
				}
			}
		}
		catch (Exception e) {
			// Traitement de l'erreur sans notification
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Handles a touch event on the OK button while the firework is running.
	 * 
	 * @param event
	 *            The motion event.
	 * @return Always false.
	 */
	public boolean touch(MotionEvent event) {
		boolean bUsed = false;
		try {
			// Input is handled only in the fireworks step: a press on the button highlights it,
			// moving off clears it, and releasing on it starts the fade-out.
			if (_Step == STEP_MANAGEMENT) // START NOW
			{
				int nAction = event.getAction();
				// The mask strips the pointer index bits, so presses and releases of additional
				// fingers match these cases too.
				int nActionCode = nAction & MotionEvent.ACTION_MASK;
				float fTrackX = event.getX();
				float fTrackY = event.getY();
				
				switch (nActionCode) {
					case MotionEvent.ACTION_DOWN: // 0
					case MotionEvent.ACTION_POINTER_DOWN: // 5
						// The hit test uses the button's bounding square, so presses just outside
						// the circle near its corners also count.
						if (_DspButtonOuterPosition.contains(fTrackX, fTrackY) == true) {
							_SelectedItemMenu = MENU_OK;
						}
						else {
							_SelectedItemMenu = -1;
						}
						_Repaint = true;
						break;
					case MotionEvent.ACTION_MOVE: // 2
						switch (_SelectedItemMenu) {
							case MENU_OK:
								if (_DspButtonOuterPosition.contains(fTrackX, fTrackY) == false) {
									_SelectedItemMenu = -1;
									_Repaint = true;
								}
								break;
						}
						break;
					case MotionEvent.ACTION_UP: // 1
					case MotionEvent.ACTION_POINTER_UP: // 6
						switch (_SelectedItemMenu) {
							case MENU_OK:
								// The release must also fall inside the button; otherwise the
								// selection is dropped and nothing else happens.
								if (_DspButtonOuterPosition.contains(fTrackX, fTrackY) == true) {
									_Step = STEP_END;
									_Motion = 0;
									_Repaint = true;
								}
								else {
									_SelectedItemMenu = -1;
									_Repaint = true;
								}
								break;
						}
						break;
				}
			}
		}
		catch (Exception e) {
			// Traitement de l'erreur sans notification
		}

		return bUsed;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void padUpPressed() {
		// Up and down only highlight the single OK item; only the centre pad or a touch release
		// ends the fireworks.
		try {
			if (_State == STARTED) {
				switch (_Step) {
					case STEP_MANAGEMENT: // START NOW
						_SelectedItemMenu = MENU_OK;
						_Repaint = true;
						break;
				}
			}
		}
		catch (Exception e) {
			// Traitement de l'erreur sans notification
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void padDownPressed() {
		try {
			if (_State == STARTED) {
				switch (_Step) {
					case STEP_MANAGEMENT: // START NOW
						_SelectedItemMenu = MENU_OK;
						_Repaint = true;
						break;
				}
			}
		}
		catch (Exception e) {
			// Traitement de l'erreur sans notification
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void padCenterPressed() {
		try {
			if (_State == STARTED) {
				switch (_Step) {
					// Selects and activates in one press, going straight to the fade-out.
					case STEP_MANAGEMENT: // START NOW
						_SelectedItemMenu = MENU_OK;
						_Step = STEP_END;
						_Motion = 0;
						_Repaint = true;
						break;
				}
			}
		}
		catch (Exception e) {
			// Traitement de l'erreur sans notification
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean onCancel() {
		// Reports the cancel as handled whenever the animation is STARTED, except in STEP_NONE;
		// during the fade steps nothing changes, but it still returns true.
		boolean bUsed = false;
		try {
			if (_State == STARTED) {
				bUsed = true;

				switch (_Step) {
					case STEP_NONE: // Nothing to do
						return false;
					case STEP_MANAGEMENT: // START NOW
						// Clears the highlight so the button is drawn unselected during the
						// fade-out.
						_SelectedItemMenu = -1;
						_Step = STEP_END;
						_Motion = 0;
						_Repaint = true;
						break;
				}
			}
		}
		catch (Exception e) {
			// Traitement de l'erreur sans notification
		}
		return bUsed;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public int getState() {
		return _State;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void start() {
		// Discards all rockets and resets the counters, so every run begins with table entry 0;
		// until it is called, _State is STOPPED and motion() does nothing.
		_EndOfMotion = false;
		_State = STARTED;
		_Step = STEP_START;
		_Rockets.clear();
		_RocketNumber = 0;
		_Motion = 0;
		_MotionRockets = 0;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void suspend() {
		// Keeps the step, counters and rockets, so resume() continues from the same tick.
		_State = SUSPENDED;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void resume() {
		_State = STARTED;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void stop() {
		// motion() and paint() then do nothing, and isEndOfMotion() keeps its last value.
		_State = STOPPED;
	}
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
}
