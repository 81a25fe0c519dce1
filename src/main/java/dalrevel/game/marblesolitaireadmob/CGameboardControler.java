/*
 * Sits between the game screen, the board model and the view. It relays model events into view
 * animations, turns touches and pad keys into model selections, and passes settings and score
 * queries through to the model, calling modelChanged() on the view after each change. Its own
 * started state gates only the model timer; the view keeps animating on every timer() call.
 * setModel() and setView() must be called before any other method.
 */
package dalrevel.game.marblesolitaireadmob;

import android.graphics.Canvas;

public class CGameboardControler implements CMotion {
	public interface Listener {
		void controlerEndOfGame();
	}

	//Attributes
	private CGameboard _Parent = null;
	private CGameboardModel _Model = null;
	private CGameboardView _View = null;
	private int _State = STOPPED;

	//Methods
	public CGameboardControler(CGameboard pParent) {
		super();
		_Parent = pParent;
	}
	public void setModel(CGameboardModel pModel) {
		_Model = pModel;
	}
	public void setView(CGameboardView pView) {
		_View = pView;
	}
	/**
	 * Called by the model; these four methods start or end the view's move and removal animations
	 * and pass the score on to the view.
	 */
	public void modelMoveMarble(int pFromCol,int pFromRow,int pToCol,int pToRow,int pScore) {
		_View.startMovingMarbleMotion(pFromCol,pFromRow,pToCol,pToRow,pScore);
	}
	public void modelRemoveMarble(int pCol,int pRow,int pScore) {
		_View.startRemovingMarbleMotion(pCol,pRow,pScore);
	}
	public void modelStopMarbleMoving() {
		_View.endMovingMarbleMotion();
	}
	public void modelStopMarbleRemoving() {
		_View.endRemovingMarbleMotion();
	}
	/**
	 * Stops the model timer before telling the game screen, which then fades out.
	 */
	public void modelEndOfGame() {
		if (_Parent!=null) {
			_State = STOPPED;
			_Parent.controlerEndOfGame();
		}
	}
	public void setGameDefault() {
		_Model.setGameDefault();
		_View.modelChanged();
	}
	public void setGameRandom(int pGameboard) {
		_Model.setGameRandom(pGameboard);
		_View.modelChanged();
	}
	public void setGameSettings(CSetting pSettings) {
		_Model.setGameSettings(pSettings);
		_View.modelChanged();
	}
	public void setSoundEffects(boolean pActived) {
		_View.setSoundEffects(pActived);
	}
	public void getSettings(CSetting pSettings) {
		_Model.getSettings(pSettings);
	}
	public int getScoreValue() {
		return _Model.getScoreValue();
	}
	public long getScoreTime() {
		return _Model.getScoreTime();
	}
	public int getNbMarbleLeft() {
		return _Model.getNbMarbleLeft();
	}
	/**
	 * The model clock advances only while started, so a suspended or ended game keeps its time,
	 * but view animations still run on each tick.
	 */
	public void timer() {
		if (_State==STARTED) {
			_Model.timer();
		}
		_View.motion();
	}
	public void paint(Canvas pCanvas,int pWidth,int pHeight) {
		_View.paint(pCanvas,pWidth,pHeight);
	}
	public void eventPointerDown(float pPosX,float pPosY) {
		//If a marble is finded
		for(int nRow = 0;nRow < CGameboardModel.NB_ROW;nRow++) {
			for(int nCol = 0;nCol<CGameboardModel.NB_COL;nCol++) {
				switch(_Model.getMarbleState(nCol,nRow)) {
				case CGameboardModel.MARBLE_REMOVED:break;
				default:
					if (_View.isOnStaticMarble(nCol,nRow,pPosX,pPosY)) {
						if (_Model.selectBall(nCol,nRow)) {
							_View.modelChanged();
						}
						return;
					}
					break;
				}
			}
		}
		//If the event click on the tile
		for(int nRow = 0;nRow < CGameboardModel.NB_ROW;nRow++) {
			for(int nCol = 0;nCol<CGameboardModel.NB_COL;nCol++) {
				switch(_Model.getTileState(nCol,nRow)) {
				case CGameboardModel.TILE_REMOVED:break;
				default:
					if (_View.isOnTile(nCol,nRow,pPosX,pPosY)) {
						if (_Model.selectTile(nCol,nRow)) {
							_View.modelChanged();
						}
						return;
					}
					break;
				}
			}
		}
	}
	public void padUpPressed() {
		int nCol = _Model.getSelectionTileCol();
		int nRow = _Model.getSelectionTileRow();
		// Cursor positions run from 1 to 7; an out-of-range column is reset to 4, and an
		// out-of-range row is reset to 4 in place of a move. For example, from row 1 with no tile
		// at row 7, the loop wraps to 7, skips it and stops at 6 if that tile exists.
		if (nCol<1||7<nCol) {
			nCol = 4;
		}
		if (nRow<1||7<nRow) {
			nRow = 4;
		}else {
			boolean bSelect = false;
			// Moves up, wrapping from row 1 to row 7. It skips rows without a tile and stops
			// only on an existing one.
			while(bSelect==false) {
				nRow--;
				if (nRow<1) {
					nRow = 7;
				}
				if (_Model.getTileState(nCol,nRow)!=CGameboardModel.TILE_REMOVED) {
					bSelect = true;
				}
			}
		}
		_Model.moveSelectionTile(nCol,nRow);
		_View.modelChanged();
	}
	public void padDownPressed() {
		int nCol = _Model.getSelectionTileCol();
		int nRow = _Model.getSelectionTileRow();
		if (nCol<1||7<nCol) {
			nCol = 4;
		}
		// Mirror of padUpPressed(): moving down from row 7 wraps to row 1.
		if (nRow<1||7<nRow) {
			nRow = 4;
		}else {
			boolean bSelect = false;
			while(bSelect==false) {
				nRow++;
				if (7<nRow) {
					nRow = 1;
				}
				if (_Model.getTileState(nCol,nRow)!=CGameboardModel.TILE_REMOVED) {
					bSelect = true;
				}
			}
		}
		_Model.moveSelectionTile(nCol,nRow);
		_View.modelChanged();
	}
	public void padLeftPressed() {
		int nCol = _Model.getSelectionTileCol();
		int nRow = _Model.getSelectionTileRow();
		// Here the row is only reset to 4 when out of range, and the column is what moves,
		// wrapping from 1 to 7.
		if (nRow<1||7<nRow) {
			nRow = 4;
		}
		if (nCol<1||7<nCol) {
			nCol = 4;
		}else {
			boolean bSelect = false;
			while(bSelect==false) {
				nCol--;
				if (nCol<1) {
					nCol = 7;
				}
				if (_Model.getTileState(nCol,nRow)!=CGameboardModel.TILE_REMOVED) {
					bSelect = true;
				}
			}
		}
		_Model.moveSelectionTile(nCol,nRow);
		_View.modelChanged();
	}
	public void padRightPressed() {
		int nCol = _Model.getSelectionTileCol();
		int nRow = _Model.getSelectionTileRow();
		// Moving right wraps from column 7 back to 1, skipping removed tiles.
		if (nRow<1||7<nRow) {
			nRow = 4;
		}
		if (nCol<1||7<nCol) {
			nCol = 4;
		}else {
			boolean bSelect = false;
			while(bSelect==false) {
				nCol++;
				if (7<nCol) {
					nCol = 1;
				}
				if (_Model.getTileState(nCol,nRow)!=CGameboardModel.TILE_REMOVED) {
					bSelect = true;
				}
			}
		}
		_Model.moveSelectionTile(nCol,nRow);
		_View.modelChanged();
	}
	/**
	 * Same order as eventPointerDown(), but the test is the cursor cell rather than a screen
	 * position: a marble under the cursor is selected first, otherwise its tile.
	 */
	public void padCenterPressed() {
		for(int nRow=0;nRow<CGameboardModel.NB_ROW;nRow++) {
			for(int nCol=0;nCol<CGameboardModel.NB_COL;nCol++) {
				switch(_Model.getMarbleState(nCol,nRow)) {
				case CGameboardModel.MARBLE_REMOVED:break;
				default:
					if (nCol==_Model.getSelectionTileCol()&&nRow==_Model.getSelectionTileRow()) {
						if (_Model.selectBall(nCol,nRow)) {
							_View.modelChanged();
						}
						return;
					}
					break;
				}
			}
		}
		for(int nRow=0;nRow<CGameboardModel.NB_ROW;nRow++) {
			for(int nCol=0;nCol<CGameboardModel.NB_COL;nCol++) {
				switch(_Model.getTileState(nCol,nRow)) {
				case CGameboardModel.TILE_REMOVED:break;
				default:
					if (nCol==_Model.getSelectionTileCol()&&nRow==_Model.getSelectionTileRow()) {
						if (_Model.selectTile(nCol,nRow)) {
							_View.modelChanged();
						}
						return;
					}
					break;
				}
			}
		}
	}
	@Override
	public int getState() {
		return _State;
	}
	@Override
	public void start() {
		// Starting also starts the view; suspend() and resume() only change the state that gates
		// timer().
		_State = STARTED;
		_View.start();
	}
	@Override
	public void suspend() {
		_State = SUSPENDED;
	}
	@Override
	public void resume() {
		_State = STARTED;
	}
	@Override
	public void stop() {
		// Stopping the controller stops the view as well.
		_State = STOPPED;
		_View.stop();
	}
}
