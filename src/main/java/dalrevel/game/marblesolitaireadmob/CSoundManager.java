/*
 * Loads four sound effects into a SoundPool keyed by game constants, plays them on request, and
 * steps the media stream volume up or down. Only indexes registered by the constructor can play.
 * Every method catches exceptions, so sound errors are not passed to callers.
 */
package dalrevel.game.marblesolitaireadmob;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Vector;

public class CSoundManager
{
	public static final int  	 MARBLE_UNPLAYABLE_SELECTED = 0;
	public static final int  	 MARBLE_DESTROYED           = 1;
	public static final int  	 GAME_OVER                  = 2;
	/**
	 * Shares the value 1 with MARBLE_DESTROYED, so playing it plays the same loaded sound.
	 */
	public static final int  	 CHECKBOX_CHECKED           = 1;
	public static final int  	 FIREWORK                   = 3;
	
	private	    Context 		 _Context;
	private	    SoundPool 	     _SoundPool;
	private	    HashMap<Integer, Integer> 
								 _SoundPoolMap;
	private	    Vector<Integer>  _AvailableSounds;
	private	    AudioManager 	 _AudioManager;
	private     int         	 _SoundVolume;
	
	public      CSoundManager(Context tContext)
	{
		_SoundVolume     = 0;
		_AvailableSounds = new Vector<Integer>();
		_Context         = tContext;
		// Allows up to 20 simultaneous streams on the music stream; the last argument is the
		// sample-rate quality setting.
		_SoundPool       = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
	    _SoundPoolMap    = new HashMap<Integer, Integer>();
	    
	    try
	    {
	    	_AudioManager = (AudioManager)tContext.getSystemService(Context.AUDIO_SERVICE);
	    }
	    catch (Exception e)
	    {
	    	    _AudioManager = null;
	    }
	    
	    try
	    {        
	    	addSound(MARBLE_UNPLAYABLE_SELECTED, R.raw.multimedia_rollover_081);
	    	addSound(MARBLE_DESTROYED,           R.raw.short_pop_sound);
	    	addSound(GAME_OVER,                  R.raw.musical_cathedral_organ_chord_stabs_descend_dark);
	    	addSound(FIREWORK,                   R.raw.firework_explode_and_crackle);
	    }
	    catch (Exception e)
	    { 
	    	
	    }
	}
	/**
	 * The index is recorded before loading. If load throws, the index is listed without a map
	 * entry, and playSound's catch absorbs the failed lookup.
	 */
	private     void    	 addSound(int tIndex, int tSoundID)
	{
		try
		{
			_AvailableSounds.add(tIndex);
			_SoundPoolMap.put(tIndex, _SoundPool.load(_Context, tSoundID, 1));
		}
		catch (Exception e)
		{
			
		}
	}
	@SuppressWarnings("boxing")
	public      void     playSound(int tIndex)
	{
		try
		{
			if (_AudioManager != null && _AvailableSounds.contains(tIndex))
			{
				// Plays at full left and right volume, priority 1, with no looping and at normal
				// rate.
				_SoundPool.play(_SoundPoolMap.get(tIndex).intValue(), 1.0F, 1.0F, 1, 0, 1.0F);
			}
		}
		catch (Exception e)
		{
			
		}
	}
	public      void     increaseVolume()
	{
		try
		{
			if (_AudioManager != null)
			{
				// Shows the system volume panel, then caches the resulting stream level.
				_AudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				_SoundVolume = _AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			}
		}
		catch (Exception e)
		{ 

		}
	}
	public      void     decreaseVolume()
	{
		try
		{
			if (_AudioManager != null)
			{
				_AudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				_SoundVolume = _AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			}
		}
		catch (Exception e)
		{
			
		}
	}
}
