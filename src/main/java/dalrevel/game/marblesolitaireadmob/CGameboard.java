/*
 * Runs one game screen as a small step machine around a model, view and controller that its
 * constructor creates and links to one another. After start() or resume(), each motion() tick
 * first fades the board in from black. It then hands ticks to the controller until the game ends,
 * the time limit is reached or the player asks for the menu, and finally fades to black and tells
 * the Listener. paint() draws whatever the current step needs, so motion() and paint() must run
 * together for the fades to show, and touch and pad input reach the controller only during the
 * play step.
 */
package dalrevel.game.marblesolitaireadmob;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

public class CGameboard implements CMotion {

	/**
	 * Receives the outcome of a finished fade-out from motion(): gameboardEndOfGame() after the
	 * game ended, gameboardMenu() after a menu or cancel request.
	 */
	public interface Listener {
		void gameboardEndOfGame();
		void gameboardMenu();
	}
	
	//Internal properties
	private final int STEP_NONE = 0;
	/**
	 * These step constants hide CMotion's same-named ones and keep their values; STEP_NONE means
	 * no screen is running and paint() shows plain black.
	 */
	private final int STEP_START = 1;
	private final int STEP_MANAGEMENT = 2;
	private final int STEP_END = 3;
	/**
	 * _EndStatus picks which Listener call motion() makes once the fade-out ends.
	 */
	private final int STATUS_NONE = 0;
	private final int STATUS_END_OF_GAME = 1;
	private final int STATUS_MENU = 2;
	/**
	 * Length in motion() ticks of the fade-in (index 0) and the fade-out (index 1); paint()
	 * divides by these, so neither may be zero.
	 */
	private final int[] MOTION_DURATIONS = new int[] {
		10,
		10
	};
	private int _State = STOPPED;
	private Listener _Listener = null;
	private CGameboardModel _Model = null;
	private int _Step = STEP_NONE;
	private int _EndStatus = STATUS_NONE;
	private boolean _EndOfMotion = false;
	/**
	 * Ticks counted in the current fade; reset to 0 each time a fade step begins.
	 */
	private int _Motion = 0;
	private CGameboardView _View = null;
	private CGameboardControler _Controler = null;
	
	//Methods
	public CGameboard(Context pContext) {
		super();
		_Model = new CGameboardModel();
		_View = new CGameboardView(pContext);
		_Controler = new CGameboardControler(this);
		// The model reports moves and the end of the game to the controller, and the view reads
		// both; every link is set here before any other call.
		_Model.setControler(_Controler);
		_View.setModel(_Model);
		_View.setControler(_Controler);
		_Controler.setModel(_Model);
		_Controler.setView(_View);
	}
	public void setListener(Listener pListener) {
		_Listener = pListener;
	}
	public void setSoundManager(CSoundManager pSoundManager) {
		_View.setSoundManager(pSoundManager);
	}
	/**
	 * Called by the controller when the model ends the game; the fade-out starts only while
	 * started and only with a Listener set, since motion() calls it at the end.
	 */
	public void controlerEndOfGame() {
		if (_State==STARTED) {
			if (_Listener!=null) {
				_Step = STEP_END;
				_EndStatus = STATUS_END_OF_GAME;
				_Motion = 0;
			}
		}
	}
	public void setGameDefault() {
		_Controler.setGameDefault();
	}
	public void setGameRandom(int pGameboard) {
		_Controler.setGameRandom(pGameboard);
	}
	public void setGameSettings(CSetting pSettings) {
		_Controler.setGameSettings(pSettings);
	}
	public void setSoundEffects(boolean pActived) {
		_Controler.setSoundEffects(pActived);
	}
	public void getSettings(CSetting pSettings) {
		// Only the suspended flag is written here; the rest of the settings come from the model
		// through the controller.
		pSettings.suspended = _State == SUSPENDED;
		_Controler.getSettings(pSettings);
	}
	public int getScoreValue() {
		return _Controler.getScoreValue();
	}
	public boolean isScoreTimeOver() {
		// Same limit that motion() uses to end the game.
		return _Controler.getScoreTime() >= CGameboardModel.SCORE_TIME_OVER;
	}
	public long getScoreTime() {
		return _Controler.getScoreTime();
	}
	public int getNbMarbleLeft() {
		return _Controler.getNbMarbleLeft();
	}
	public boolean mustBeRepainted() {
		// A fade changes the picture on every tick, so a fade step asks for a repaint even when
		// the view has nothing new.
		return _Step == STEP_START || _Step == STEP_END || _View.mustBeRepainted();
	}
	public boolean touch(MotionEvent pEvent) {
		// Every event is reported as consumed, whatever the step. ACTION_MASK drops the pointer
		// index, so a second finger going down also counts as a press; moves and releases are
		// ignored.
		boolean consumed = true;
		switch(_Step) {
			case STEP_MANAGEMENT:
			{
				int nAction = pEvent.getAction();
				int nActionCode = nAction & MotionEvent.ACTION_MASK;
				float fTrackX = pEvent.getX();
				float fTrackY = pEvent.getY();
				switch(nActionCode) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					_Controler.eventPointerDown(fTrackX,fTrackY);
					consumed = true;
					break;
				}
				break;
			}
		}
		return consumed;
	}
	public void padUpPressed() {
		// Pad keys count only during play while started; any exception thrown by the controller is
		// caught and ignored.
		try {
			if (_State==STARTED) {
				switch(_Step) {
				case STEP_MANAGEMENT:
					_Controler.padUpPressed();
					break;
				}
			}
		} catch(Exception e) {
		}
	}
	public void padDownPressed() {
		try {
			if (_State==STARTED) {
				switch(_Step) {
				case STEP_MANAGEMENT:
					_Controler.padDownPressed();
					break;
				}
			}
		} catch(Exception e) {
		}
	}
	public void padLeftPressed() {
		try {
			if (_State==STARTED) {
				switch(_Step) {
				case STEP_MANAGEMENT:
					_Controler.padLeftPressed();
					break;
				}
			}
		} catch(Exception e) {
		}
	}
	public void padRightPressed() {
		try {
			if (_State==STARTED) {
				switch(_Step) {
				case STEP_MANAGEMENT:
					_Controler.padRightPressed();
					break;
				}
			}
		} catch(Exception e) {
		}
	}
	public void padCenterPressed() {
		try {
			if (_State==STARTED) {
				switch(_Step) {
				case STEP_MANAGEMENT:
					_Controler.padCenterPressed();
					break;
				}
			}
		} catch(Exception e) {
		}
	}
	public void onOptionsMenu() {
		if (_State==STARTED&&_Step==STEP_MANAGEMENT) {
			_Step = STEP_END;
			_EndStatus = STATUS_MENU;
			_Motion = 0;
		}
	}
	public boolean onCancel() {
		// Returns true while started, except in STEP_NONE where it returns false so the caller
		// handles cancel itself; during a fade the press is consumed but changes nothing.
		boolean consumed = false;
		try {
			if (_State==STARTED) {
				consumed = true;
				switch(_Step) {
				case STEP_MANAGEMENT:
					_Step = STEP_END;
					_EndStatus = STATUS_MENU;
					_Motion = 0;
					break;
				case STEP_NONE:
					return false;
				}
			}
		} catch(Exception e) {
		}
		return consumed;
	}
	public void motion() {
		if (_State==STARTED) {
			switch(_Step) {
			case STEP_START:
				// Fade-in: with a duration of 10, the step moves to play on the 11th tick.
				_Motion++;
				if (MOTION_DURATIONS[0]<_Motion) {
					_Step = STEP_MANAGEMENT;
				}
				break;
			case STEP_MANAGEMENT:
				// The controller advances the model only if its own state is started, but always
				// lets the view animate.
				_Controler.timer();
				// Stops play once the score time reaches ten minutes of ticks.
				if (_Controler.getScoreTime() >= CGameboardModel.SCORE_TIME_OVER) {
					_Step = STEP_END;
					_EndStatus = STATUS_END_OF_GAME;
					_Motion = 0;
				}
				break;
			case STEP_END:
				// After the 11th fade-out tick the step drops to STEP_NONE before the Listener is
				// called, so further ticks do nothing.
				_Motion++;
				if (MOTION_DURATIONS[1]<_Motion) {
					_Step = STEP_NONE;
					switch(_EndStatus) {
					case STATUS_END_OF_GAME:
						// Only the end of the game stops the board and the controller; the menu
						// path leaves the state started.
						_State = STOPPED;
						_Controler.stop();
						_Listener.gameboardEndOfGame();
						break;
					case STATUS_MENU:
						_Listener.gameboardMenu();
						break;
					}
				}
				break;
			}
		}
	}
	public void paint(Canvas pCanvas,int pWidth,int pHeight) {
		switch(_Step) {
		case STEP_START:
		{
			try {
				// Alpha falls from 255 to 0; with _Motion 4 it is 255 - 1020/10 = 153. At 255 the
				// board is not drawn at all, at 0 it is drawn with no overlay.
				int nAlfa = (255 - _Motion * 255 / MOTION_DURATIONS[0]);
				if (nAlfa<0) {
					nAlfa = 0;
				}else if (nAlfa > 255) {
					nAlfa = 255;
				}
				if (nAlfa==255) {
					pCanvas.drawColor(Color.rgb(0,0,0));
				}else if (nAlfa>0) {
					_Controler.paint(pCanvas,pWidth,pHeight);
					int nColor = Color.argb(nAlfa,0,0,0);
					Paint blackBrush = new Paint();
					blackBrush.setStyle(Paint.Style.FILL);
					blackBrush.setDither(true);
					blackBrush.setAntiAlias(true);
					blackBrush.setColor(nColor);
					pCanvas.drawRect(0, 0, pWidth, pHeight, blackBrush);
				}else {
					_Controler.paint(pCanvas,pWidth,pHeight);
				}
				
			}catch(Exception e) {
			}
			break;
		}
		case STEP_MANAGEMENT:
		{
			_Controler.paint(pCanvas,pWidth,pHeight);
			break;
		}
		case STEP_END:
		{
			try {
				// Alpha rises over the fade-out; with _Motion 5 it is 1275/10 = 127, and at
				// _Motion 10 the screen is plain black.
				int nAlfa = (_Motion*255/MOTION_DURATIONS[1]);
				if (nAlfa<0) {
					nAlfa = 0;
				}else if (nAlfa>255) {
					nAlfa = 255;
				}
				if (nAlfa==255) {
					pCanvas.drawColor(Color.rgb(0,0,0));
				}else if (nAlfa>0) {
					_Controler.paint(pCanvas,pWidth,pHeight);
					int nColor = Color.argb(nAlfa,0,0,0);
					Paint blackBrush = new Paint();
					blackBrush.setStyle(Paint.Style.FILL);
					blackBrush.setDither(true);
					blackBrush.setAntiAlias(true);
					blackBrush.setColor(nColor);
					pCanvas.drawRect(0, 0, pWidth, pHeight, blackBrush);
				}else {
					_Controler.paint(pCanvas,pWidth,pHeight);
				}
			}catch(Exception e) {
			}
			break;
		}
		default:
		{
			pCanvas.drawColor(Color.rgb(0,0,0));
			break;
		}
		}
	}
	@Override
	public int getState() {
		return _State;
	}
	@Override
	public void start() {
		// Each start replays the fade-in from black and starts the controller, which also starts
		// the view.
		_State = STARTED;
		_Step = STEP_START;
		_EndStatus = STATUS_NONE;
		_Motion = 0;
		if (_State != SUSPENDED) {
			_Controler.start();
		}
	}
	@Override
	public void suspend() {
		// The step and fade counter are kept, but motion() and the pad methods do nothing until
		// resume().
		if (_State == STARTED) {
			_State = SUSPENDED;
			_Controler.suspend();
		}
	}
	@Override
	public void resume() {
		// Resuming replays the fade-in but, unlike start(), does not restart the view.
		_State = STARTED;
		_Step = STEP_START;
		_EndStatus = STATUS_NONE;
		_Motion = 0;
		_Controler.resume();
	}
	@Override
	public void stop() {
		_State = STOPPED;
		_Controler.stop();
	}
}
