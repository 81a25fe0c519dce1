/*
 * Holds the saved game state, best score, purchase flags, unlocked gameboards and the sound
 * switch, and moves them to and from Android SharedPreferences. define reads each value back under
 * the same keys that save writes, falling back to defaults group by group. Between loads and
 * saves, setGameOver, the billing setters and admobClicked change the in-memory state. Every loop
 * hard-codes the board grids at 9 by 9 and the gameboard flags at 15 entries, so those sizes must
 * change together everywhere.
 */
package dalrevel.game.marblesolitaireadmob;

import android.content.SharedPreferences;

import java.util.Locale;

public class CSetting
{	
	/**
	 * True only after define has run with non-null preferences. A null source resets values to
	 * defaults and leaves this false.
	 */
	private boolean _Defined = false;

								 public int       gameboard = 0;
								 public boolean   suspended = false;
	/**
	 * A 9 by 9 grid indexed [row][col]. setGameOver refills it from CGameboardModel.TILES for the
	 * current gameboard index.
	 */
	@SuppressWarnings("nls") 	 public int[][]   tiles;
	@SuppressWarnings({"boxing", "nls"}) 
								 public int[][]   marbleStates;
	@SuppressWarnings({"boxing", "nls"}) 
								 public int[][]   marbleScores;
			 					 /**
			 					  * -1 is the stored value for no selection, which is why define
			 					  * reads these two with -2 as its missing-key sentinel.
			 					  */
			 					 public int       selectedBallCol;
			 					 public int       selectedBallRow;
			 					 public int   	  nbPossibility;
			 					 public int       scoreValue;
			 					 public long      scoreTime;
			 					 public boolean   bestScoreDefined;
	 			 				 public int      	  bestScoreValue;
	 			 				 public long      bestScoreTime;
								 private boolean  mBillingBuyLicence;
								 private boolean  mBillingBuyFullLicence;
								 private boolean  mBillingBuyGameboard;
	/**
	 * Fixed at 15 entries. On load, index 0 is always unlocked, and either the full-licence or the
	 * gameboard purchase unlocks every entry.
	 */
	@SuppressWarnings("nls") 	 public boolean[] availableGameboards;
	 			 				 public boolean   soundEffects;
	
	/**
	 * Builds fresh arrays rather than clearing the current ones, so any other reference to the old
	 * arrays keeps the old contents. The default grid has 1s in an octagonal block inside a ring
	 * of 0s, and all marble states and scores start at 0.
	 */
	private void setDefaultSettings_LastParty()
	{
		tiles = new int[][]
		{
	                                                {0, 0, 0, 0, 0, 0, 0, 0, 0},
	                                                {0, 0, 0, 1, 1, 1, 0, 0, 0},
	                                                {0, 0, 1, 1, 1, 1, 1, 0, 0},
	                                                {0, 1, 1, 1, 1, 1, 1, 1, 0},
	                                                {0, 1, 1, 1, 1, 1, 1, 1, 0},
	                                                {0, 1, 1, 1, 1, 1, 1, 1, 0},
	                                                {0, 0, 1, 1, 1, 1, 1, 0, 0},
	                                                {0, 0, 0, 1, 1, 1, 0, 0, 0},
	                                                {0, 0, 0, 0, 0, 0, 0, 0, 0}
		};
		marbleStates = new int[][]
		{
	                                                new int[]{0,0,0,0,0,0,0,0,0},
	                                                new int[]{0,0,0,0,0,0,0,0,0},
	                                                new int[]{0,0,0,0,0,0,0,0,0},
	                                                new int[]{0,0,0,0,0,0,0,0,0},
	                                                new int[]{0,0,0,0,0,0,0,0,0},
	                                                new int[]{0,0,0,0,0,0,0,0,0},
	                                                new int[]{0,0,0,0,0,0,0,0,0},
	                                                new int[]{0,0,0,0,0,0,0,0,0},
	                                                new int[]{0,0,0,0,0,0,0,0,0}
		};
		marbleScores = new int[][]
		{                              
	                                                new int[]{0,0,0,0,0,0,0,0,0},         
	                                                new int[]{0,0,0,0,0,0,0,0,0},          
	                                                new int[]{0,0,0,0,0,0,0,0,0},         
	                                                new int[]{0,0,0,0,0,0,0,0,0},          
	                                                new int[]{0,0,0,0,0,0,0,0,0},          
	                                                new int[]{0,0,0,0,0,0,0,0,0},          
	                                                new int[]{0,0,0,0,0,0,0,0,0},          
	                                                new int[]{0,0,0,0,0,0,0,0,0},          
	                                                new int[]{0,0,0,0,0,0,0,0,0}           
		};
		nbPossibility	= 0;
		scoreValue    	= 0;
		scoreTime       = 0;
	}
	@SuppressWarnings("boxing")
	public static boolean isLatinAlphabetLanguage()
	{
		boolean bReturn = false;
	
		// Keeps at most two letters, so a three-letter code such as "fil" is compared as "fi";
		// that is not in the list, so the result is true.
		String strLanguage = Locale.getDefault().getLanguage().trim().toLowerCase();
	
		if (2 < strLanguage.length())
		{
			strLanguage = strLanguage.substring(0, 2);
		}
	
		bReturn =	   !strLanguage.equals("ru")
					&& !strLanguage.equals("uk")
					&& !strLanguage.equals("be")
					&& !strLanguage.equals("bg")
					&& !strLanguage.equals("sr")
					&& !strLanguage.equals("zh")
					&& !strLanguage.equals("ko")
					&& !strLanguage.equals("ja")
					&& !strLanguage.equals("jp")
					&& !strLanguage.equals("el")
					&& !strLanguage.equals("gr")
					&& !strLanguage.equals("hi")
					&& !strLanguage.equals("vi")
					&& !strLanguage.equals("th")
					&& !strLanguage.equals("sl")
					&& !strLanguage.equals("sk")
					&& !strLanguage.equals("sr")
					&& !strLanguage.equals("lt")
					&& !strLanguage.equals("lv")
					&& !strLanguage.equals("et")
					&& !strLanguage.equals("dk");
	
		return (bReturn);
	}
	/**
	 * Allocates every array at its fixed size so define, save and setGameOver can index them
	 * without null checks. The selection starts as none, counters at zero, every gameboard locked
	 * and sound on.
	 */
	public           CSetting()
	{
		tiles            = new int[9][9];
		marbleStates     = new int[9][9];
		marbleScores     = new int[9][9];		
				
		selectedBallCol	 = -1;
		selectedBallRow	 = -1;
		nbPossibility	 = 0;
		scoreValue    	 = 0;
		scoreTime        = 0;
		bestScoreDefined = false;
		bestScoreValue   = 0;
		bestScoreTime    = 0;
		mBillingBuyLicence     = false;
		mBillingBuyFullLicence = false;
		mBillingBuyGameboard   = false;
		availableGameboards  = new boolean[15];
		soundEffects      = true;
	}
	private void     setDefaultSettings_BestScore()
	{
		bestScoreDefined = false;
		bestScoreValue   = 0;
		bestScoreTime    = 0;
	}
	private void     setDefaultSettings_Others()
	{
		soundEffects = true;
	}
	/**
	 * Each group is read in its own try block, so a failure in one group resets only that group.
	 * For example, a key stored with another type makes its getter throw ClassCastException.
	 */
	public	void     define(SharedPreferences tPreferences)
	{
		if (tPreferences != null)
		{
			try
			{
				boolean bError = false;
				
				suspended = tPreferences.getBoolean("suspended", false); //$NON-NLS-1$

				if (!bError)
				{
					// The loop conditions check bError, so the first missing key stops reading.
					// The later groups are then skipped by their own if (!bError) guards.
					for(int nRow = 0 ; nRow < 9 && !bError; ++nRow)
					{
						for(int nCol = 0 ; nCol < 9 && !bError; ++nCol)
						{
							int nValue = tPreferences.getInt("tiles[" + String.valueOf(nRow) + "][" + String.valueOf(nCol) + "]", -1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

							// -1 is the missing-key sentinel, so a stored -1 is treated as missing
							// too.
							if (nValue == -1)
							{
								bError = true;
							}
							else
							{
								tiles[nRow][nCol] = nValue; 
							}
						}
					}
				}
				if (!bError)
				{
					for(int nRow = 0; nRow < 9 && !bError; ++nRow)
					{
						for(int nCol = 0 ; nCol < 9 && !bError; ++nCol)
						{
							int nValue = tPreferences.getInt("marbleStates[" + String.valueOf(nRow) + "][" + String.valueOf(nCol) + "]", -1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
							if (nValue == -1)
							{
								bError = true;
							}
							else
							{
								marbleStates[nRow][nCol] = nValue; 
							}
						}
					}
				}
				if (!bError)
				{
					for(int nRow = 0; nRow < 9 && !bError; ++nRow)
					{
						for(int nCol = 0 ; nCol < 9 && !bError; ++nCol)
						{
							int nValue = tPreferences.getInt("marbleScores[" + String.valueOf(nRow) + "][" + String.valueOf(nCol) + "]", -1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

							if (nValue == -1)
							{
								bError = true;
							}
							else
							{
								marbleScores[nRow][nCol] = nValue; 
							}
						}
					}
				}
				if (!bError)
				{
					// Uses -2 here because -1 is a valid stored selection.
					int nValue = tPreferences.getInt("selectedBallCol", -2); //$NON-NLS-1$

					if (nValue == -2)
					{
						bError = true;
					}
					else
					{
						selectedBallCol = nValue; 
					}
				}
				if (!bError)
				{
					int nValue = tPreferences.getInt("selectedBallRow", -2); //$NON-NLS-1$

					if (nValue == -2)
					{
						bError = true;
					}
					else
					{
						selectedBallRow = nValue; 
					}
				}
				if (!bError)
				{
					int nValue = tPreferences.getInt("nbPossibility", -1); //$NON-NLS-1$

					if (nValue == -1)
					{
						bError = true;
					}
					else
					{
						nbPossibility = nValue; 
					}
				}
				if (!bError)
				{
					int nValue = tPreferences.getInt("scoreValue", -1); //$NON-NLS-1$

					if (nValue == -1)
					{
						bError = true;
					}
					else
					{
						scoreValue = nValue; 
					}
				}
				if (!bError)
				{
					long nValue = tPreferences.getLong("scoreTime", -1); //$NON-NLS-1$

					if (nValue == -1)
					{
						bError = true;
					}
					else
					{
						scoreTime = nValue; 
					}
				}
				// An incomplete save, or nbPossibility of 0, discards the last party: the three
				// grids and the three counters return to defaults. suspended and the selection
				// fields are not reset here.
				if ( bError || nbPossibility == 0 )
				{
					setDefaultSettings_LastParty();
				}
			}
			catch (Exception e)
			{
				setDefaultSettings_LastParty();
			}
			
			try
			{
				// Missing keys fall back to false or 0, the same values
				// setDefaultSettings_BestScore uses.
				bestScoreDefined = tPreferences.getBoolean("bestScoreDefined", false); //$NON-NLS-1$
				bestScoreValue   = tPreferences.getInt("bestScoreValue", 0); //$NON-NLS-1$
				bestScoreTime    = tPreferences.getLong("bestScoreTime", 0); //$NON-NLS-1$
			}
			catch (Exception e)
			{ 
				setDefaultSettings_BestScore(); 
			}
			
			try
			{
				mBillingBuyLicence = tPreferences.getBoolean("billingBuyLicence", false); //$NON-NLS-1$
			}
			catch (Exception e)
			{ 
				mBillingBuyLicence = false; 
			}

			try
			{
				mBillingBuyFullLicence = tPreferences.getBoolean("billingBuyFullLicence", false); //$NON-NLS-1$
			}
			catch (Exception e)
			{ 
				mBillingBuyFullLicence = false; 
			}
			
			try
			{
				mBillingBuyGameboard = tPreferences.getBoolean("billingBuyGameboard", false); //$NON-NLS-1$
			}
			catch (Exception e)
			{ 
				mBillingBuyGameboard = false; 
			}
			
			// This loop depends on both purchase flags, which are read above it. With either flag
			// set, the stored per-board flags are ignored and all 15 entries become true.
			for (int iGameboard = 0 ; iGameboard < 15; ++iGameboard)
			{
				try
				{
					if (				 iGameboard == 0 
						|| mBillingBuyFullLicence 
						|| 				 mBillingBuyGameboard)
					{
						availableGameboards[iGameboard] = true;
					}
					else
					{
						availableGameboards[iGameboard] = tPreferences.getBoolean("availableGameboards[" + String.valueOf(iGameboard) + "]", false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				}
				catch (Exception e)
				{ 
					availableGameboards[iGameboard] = false; 
				}
			}
			try
			{
				soundEffects = tPreferences.getBoolean("soundEffects", true); //$NON-NLS-1$
			}
			catch (Exception e)
			{
				setDefaultSettings_Others();
			}
			
			_Defined = true;
		}
		else
		{
			setDefaultSettings_LastParty();
			setDefaultSettings_BestScore();
			setDefaultSettings_Others();
			_Defined = false;
		}
	}
	@SuppressWarnings("boxing")
	public	boolean  save(SharedPreferences tPreferences)
	{
		// Becomes true only once the editor has been filled and commit has been called. A null
		// source, a null editor or any exception leaves it false.
		boolean bReturn = false;
		
		if (tPreferences != null)
		{
			try
			{		
				SharedPreferences.Editor tEditor = tPreferences.edit();
				
				if (tEditor != null)
				{
					tEditor.putBoolean("suspended", suspended); //$NON-NLS-1$

					for(int nRow = 0; nRow < 9; ++nRow)
					{
						for(int nCol = 0; nCol < 9; ++nCol)
						{
							tEditor.putInt("tiles[" + String.valueOf(nRow) + "][" + String.valueOf(nCol) + "]", tiles[nRow][nCol]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
						}
					}
					for(int nRow = 0; nRow < 9; ++nRow)
					{
						for(int nCol = 0; nCol < 9; ++nCol)
						{
							tEditor.putInt("marbleStates[" + String.valueOf(nRow) + "][" + String.valueOf(nCol) + "]", marbleStates[nRow][nCol]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
						}
					}
					for(int nRow = 0; nRow < 9; ++nRow)
					{
						for(int nCol = 0; nCol < 9; ++nCol)
						{
							tEditor.putInt("marbleScores[" + String.valueOf(nRow) + "][" + String.valueOf(nCol) + "]", marbleScores[nRow][nCol]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
						}
					}
					tEditor.putInt("selectedBallCol", selectedBallCol); //$NON-NLS-1$
					tEditor.putInt("selectedBallRow", selectedBallRow); //$NON-NLS-1$
					tEditor.putInt("nbPossibility", nbPossibility); //$NON-NLS-1$
					tEditor.putInt("scoreValue", scoreValue); //$NON-NLS-1$
					tEditor.putLong("scoreTime", scoreTime); //$NON-NLS-1$
					tEditor.putBoolean("bestScoreDefined", bestScoreDefined); //$NON-NLS-1$
					tEditor.putInt("bestScoreValue", bestScoreValue); //$NON-NLS-1$
					tEditor.putLong("bestScoreTime", bestScoreTime); //$NON-NLS-1$
					tEditor.putBoolean("billingBuyLicence", mBillingBuyLicence); //$NON-NLS-1$
					tEditor.putBoolean("billingBuyFullLicence", mBillingBuyFullLicence); //$NON-NLS-1$
					tEditor.putBoolean("billingBuyGameboard", mBillingBuyGameboard); //$NON-NLS-1$
					for (int iGameboard = 0 ; iGameboard < 15; ++iGameboard)
					{
						try
						{
							// Also updates the in-memory flags, so they match what is written and
							// what define would derive on the next load.
							if (mBillingBuyFullLicence || mBillingBuyGameboard)
							{
								availableGameboards[iGameboard] = true;
							}
							tEditor.putBoolean("availableGameboards[" + String.valueOf(iGameboard) + "]", availableGameboards[iGameboard]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						}
						catch (Exception e) { }
					}
					tEditor.putBoolean("soundEffects", soundEffects); //$NON-NLS-1$
					
					// commit writes synchronously on the calling thread.
					tEditor.commit();
					
					bReturn = true;
				}
			}
			catch (Exception e)
			{
				
			}
		}
		return (bReturn);
	}
	public  boolean  isDefined()
	{
		return (_Defined);
	}
	/**
	 * Restores the layout of the current gameboard and clears marble states, scores, the selection
	 * and the counters. gameboard must be a valid index into CGameboardModel.TILES.
	 */
	public  void     setGameOver()
	{
		suspended = false;
		
		for(int nRow = 0; nRow < 9; ++nRow)
		{
			for(int nCol = 0; nCol < 9; ++nCol)
			{
				tiles[nRow][nCol] = CGameboardModel.TILES[gameboard][nRow][nCol];
				marbleStates[nRow][nCol] = 0;
				marbleScores[nRow][nCol] = 0;
			}
		}
		selectedBallCol	 = -1;
		selectedBallRow	 = -1;
		nbPossibility	 = 0;
		scoreValue    	 = 0;
		scoreTime        = 0;		
	}
	/**
	 * Turning a flag off never relocks anything: the loop only sets entries to true, and only when
	 * the full or gameboard flag is set after the assignment.
	 */
	public  void     setBillingFullLicence(boolean tSetted)
	{
		mBillingBuyFullLicence = tSetted;
		
		for (int iGameboard = 0 ; iGameboard < 15; ++iGameboard)
		{
			if (mBillingBuyFullLicence || mBillingBuyGameboard)
			{
				availableGameboards[iGameboard] = true;
			}
		}
	}
	public  boolean  getBillingFullLicence()
	{
		return (mBillingBuyFullLicence);
	}
	public  void     setBillingGameboard(boolean tSetted)
	{
		mBillingBuyGameboard = tSetted;
		
		for (int iGameboard = 0 ; iGameboard < 15; ++iGameboard)
		{
			if (mBillingBuyFullLicence || mBillingBuyGameboard)
			{
				availableGameboards[iGameboard] = true;
			}
		}
	}
	public  boolean  getBillingGameboard()
	{
		return (mBillingBuyGameboard);
	}
	/**
	 * The licence flag alone unlocks nothing, because the loop still tests only the full and
	 * gameboard flags.
	 */
	public  void     setBillingLicence(boolean tSetted)
	{
		mBillingBuyLicence = tSetted;
		
		for (int iGameboard = 0 ; iGameboard < 15; ++iGameboard)
		{
			if (mBillingBuyFullLicence || mBillingBuyGameboard)
			{
				availableGameboards[iGameboard] = true;
			}
		}
	}
	public  boolean  getBillingLicence()
	{
		return (mBillingBuyLicence);
	}
	/**
	 * Unlocks at most one gameboard per call, the lowest-indexed locked one. When all 15 are
	 * already unlocked, nothing changes.
	 */
	public  void     admobClicked()
	{
		for (int iGameboard = 0 ; iGameboard < 15; ++iGameboard)
		{
			if (!availableGameboards[iGameboard])
			{
				availableGameboards[iGameboard] = true;
				break;
			}
		}
	}
	/**
	 * Left-pads with zeros to two characters and passes longer values unchanged: 5 gives "05", and
	 * 123 stays "123".
	 */
	@SuppressWarnings("boxing")
	private static String longToString_2Digits(long tValue)
	{
		String strValue = String.valueOf(tValue);

		while (strValue.length() < 2)
		{
			strValue = '0' + strValue;
		}
		return (strValue);
	}
	@SuppressWarnings("boxing")
	private static String longToString_3Digits(long tValue)
	{
		String strValue = String.valueOf(tValue);

		while (strValue.length() < 3)
		{
			strValue = '0' + strValue;
		}
		return (strValue);
	}
	/**
	 * Splits ticks into whole seconds using CMotion.MOTION_NB_FRAME_PER_SECOND and drops the
	 * leftover ticks so the division is exact. It then splits the seconds into minutes and
	 * seconds, formatted as MM:SS.
	 */
	@SuppressWarnings("boxing")
	public  static String getTimeText(long tNbTick)
	{
		// Worked example: 1250 ticks leave remainder 10, giving 62 whole seconds, which is 2
		// seconds and 1 minute, so "01:02".
		long
			lNbTick        = tNbTick % CMotion.MOTION_NB_FRAME_PER_SECOND,
			lNbTotalSecond = (tNbTick - lNbTick) / CMotion.MOTION_NB_FRAME_PER_SECOND,
			lNbSecond      = lNbTotalSecond % 60,
			lNbMinute      = (lNbTotalSecond - lNbSecond) / 60;

		// Caps the display once minutes exceed 99: 100 minutes and 30 seconds shows "99:59" rather
		// than "100:30".
		if (lNbMinute > 99)
		{
			lNbSecond = 59;
			lNbMinute = 99;
		}
		return (longToString_2Digits(lNbMinute) + ':' + longToString_2Digits(lNbSecond));
	}
	/**
	 * Pads to three digits, so 7 gives "007"; values above 999 are shown in full.
	 */
	@SuppressWarnings("boxing")
	public  static String getScoreText(int tNbPossibility)
	{
		return (longToString_3Digits(tNbPossibility));
	}
}
