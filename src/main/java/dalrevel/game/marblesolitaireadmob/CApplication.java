/*
 * Runs a marble solitaire game as one Android view that moves between screens: opening credits,
 * main menu, board selection, a game in progress, shop, best score, settings, how-to-play, closing
 * credits, game over and congratulations. Each screen is its own object, and _CurrentStep picks
 * which one gets timed motion, painting, touches, pad keys and back presses. A switch happens in
 * two phases: a screen's end, or a callback, writes the wanted step into _StepToStart, and the
 * next motion() call runs the matching startStep method, which resets that request to NULL. One
 * CSetting holds the chosen board, scores, sound choice, purchase flags and a saved game; it is
 * defined from the preferences at start and saved at game over, on purchase and inventory results,
 * and at exit.
 */
package dalrevel.game.marblesolitaireadmob;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Takes the gameboard's end-of-game and menu callbacks, and passes CFramework.Listener calls up to
 * the listener given to setListener, which stays null until set and is cleared again by onStop.
 */
public class CApplication extends View implements View.OnTouchListener, CGameboard.Listener, CFramework.Listener
{
  public enum Orientation { PORTRAIT, LANDSCAPE };

  // Local enumeration (Step of the construction)
  private enum Step { NULL, START, OPENING_CREDITS, MAIN_MENU, GAMEBOARD_SELECTION, NEW_GAME, PARTY, SHOP, BEST_SCORE, SETTINGS, HOW_TO_PLAY, CLOSING_CREDITS, GAME_OVER, CONGRATULATIONS, END };
  /**
   * Step names the screen now being driven; StepToStart names a screen to switch to at the end of
   * the next motion() call, NULL meaning no switch. A new game and a resumed game both run under
   * Step.PARTY.
   */
  private enum StepToStart { NULL, OPENING_CREDITS, MAIN_MENU, GAMEBOARD_SELECTION, NEW_GAME, PARTY, SUSPEND_GAME, SHOP, BEST_SCORE, SETTINGS, HOW_TO_PLAY, CLOSING_CREDITS, GAME_OVER, CONGRATULATIONS, END };

  // Listener
  private CFramework.Listener _Listener = null;

  // Data to manage the preferences of the application
  private SharedPreferences _Preferences = null;

  // Data to manage the step in the application (and reactivated after suspending)
  private Step       _CurrentStep = Step.NULL;
  /**
   * Callbacks that arrive between ticks only set this request and ask for a redraw, so no screen
   * is started from inside a gameboard or billing callback; the switch waits for the next motion()
   * call.
   */
  private StepToStart _StepToStart = StepToStart.NULL;

  // Manage of the sounds
  private CSoundManager _SoundManager = null;

  // Structures of the application
  private CGameboard     _Gameboard = null;
  /**
   * Built with the object, so every method can read it before definePreferences has been called;
   * the gameboard copies a running game into it and reads a saved game back from it.
   */
  private CSetting    _ApplicationSettings = new CSetting();

  // Different Motions
  private UidLoading _OpeningCredits           = null;
  private CMotionClosingCredits _ClosingCredits        = null;
  private CMotionHowToPlay      _HowToPlay             = null;
  private CMotionFirework       _Firework              = null;
  private CMotionGameOver       _GameOver              = null;
  private CMotionMainMenu       _Menu                  = null;
  private CMotionGameboardSelection  _GameboardSelection = null;
  private CMotionSettings       _Settings              = null;
  private CMotionBestScore      _BestScore             = null;
  private CMotionShop           _Shop                  = null;

  /**
   * Constructor of the class
   * @param context
   *         The context of the application
   */
  public CApplication(final Context context)
  {
    super(context);
    // Focus in touch mode and this object as its own touch listener let onTouch receive the view's
    // touches.
    this.setFocusable(true);
    this.setFocusableInTouchMode(true);
    this.setOnTouchListener(this);

    // Construction of the different motions
    this._OpeningCredits     = new UidLoading(context);

    this._ClosingCredits = new CMotionClosingCredits(context);
    this._HowToPlay      = new CMotionHowToPlay(context);
    this._Firework = new CMotionFirework(context);
    this._GameOver       = new CMotionGameOver(context);
    this._Menu           = new CMotionMainMenu(context);
    this._GameboardSelection = new CMotionGameboardSelection(context);
    this._Settings       = new CMotionSettings(context);
    this._BestScore      = new CMotionBestScore(context);

    this._Shop      = new CMotionShop(context);

    // Construction of the structures
    this._Gameboard = new CGameboard(context);
    // The gameboard reports the end of a game and menu requests back here, through
    // gameboardEndOfGame and gameboardMenu.
    this._Gameboard.setListener(this);
    // One sound manager is shared by the gameboard, firework, game over and settings screens, and
    // the volume keys act on it in any step.
    this._SoundManager = new CSoundManager(context);
    this._Gameboard.setSoundManager(this._SoundManager);
    this._Firework.setSoundManager(this._SoundManager);
    this._GameOver.setSoundManager(this._SoundManager);
    this._Settings.setSoundManager(this._SoundManager);

    // Runs last, once every screen object and the gameboard exist, since it may start and suspend
    // the gameboard. _Preferences is still null here, so define receives null; onStart repeats the
    // step with whatever preferences are defined by then.
    this.startStepStart();
  }

  /**
   * The guard skips the work only while the step is START, but startStepOpeningCredits moves the
   * step on before returning, so each later call from onStart reloads the settings and replays the
   * credits.
   */
  private void startStepStart()
  {
    this._StepToStart = StepToStart.NULL;
    if (this._CurrentStep != Step.START)
    {
      this._CurrentStep = Step.START;
      this._ApplicationSettings.define(this._Preferences);
      // A saved game is restored only if it was suspended and still has possible moves. Starting
      // and then suspending it leaves the gameboard SUSPENDED, which the main menu uses to offer
      // Resume.
      if (this._ApplicationSettings.suspended && (this._ApplicationSettings.nbPossibility > 0))
      {
        this._Gameboard.setGameSettings(this._ApplicationSettings);
        this._Gameboard.start();
        this._Gameboard.suspend();
      }
      else
      {
        // Without a saved game that still has possible moves, the gameboard is set to its default
        // game instead.
        this._Gameboard.setGameDefault();
      }

      this.startStepOpeningCredits();
    }
  }

  /**
   * Credits open every start; motion() reads their return state to choose between the main menu
   * and exit.
   */
  private void startStepOpeningCredits()
  {
    this._StepToStart = StepToStart.NULL;
    this._CurrentStep = Step.OPENING_CREDITS;
    this._OpeningCredits.start();
  }

  /**
   * Builds the menu items from the current settings each time the menu is shown, so items appear
   * or vanish as scores and purchases change.
   */
  private void startStepMainMenu()
  {
    this._StepToStart     = StepToStart.NULL;
    this._CurrentStep = Step.MAIN_MENU;

    // Calculation of the parameters of the menu
    this._Gameboard.suspend();
    // The resume item only appears when a game was put on hold.
    final boolean bResumeMenuItem = (this._Gameboard.getState() == CMotion.SUSPENDED);
    // The settings screen can reset the best score to zero, which hides this item again on the
    // next menu.
    final boolean bBestScoreMenu = (this._ApplicationSettings.bestScoreValue > 0);
    // Example: licence bought, boards not bought, full licence not bought gives true; any case
    // with the full licence bought gives false, and having both licence and boards also gives
    // false.
    final boolean bShopMenu = ((this._ApplicationSettings.getBillingLicence() == false) ||
            (this._ApplicationSettings.getBillingGameboard() == false)) &&
            (this._ApplicationSettings.getBillingFullLicence() == false);

    this._Menu.setMenuItems(bResumeMenuItem, bBestScoreMenu, bShopMenu);
    this._Menu.start();
  }

  private void startStepGameboardSelection()
  {
    this._StepToStart     = StepToStart.NULL;
    this._CurrentStep = Step.GAMEBOARD_SELECTION;

    this._Menu.suspend();

    // The board list and the licence flag are read fresh each time, so the screen reflects
    // purchases or ad events since it was last shown.
    this._GameboardSelection.setData(this._ApplicationSettings.availableGameboards, this._ApplicationSettings.getBillingLicence());
    this._GameboardSelection.start();
  }

  /**
   * Starts a new game on the board that gameboard selection stored in the settings; the step
   * becomes PARTY, not NEW_GAME.
   */
  private void startStepNewGame()
  {
    this._StepToStart = StepToStart.NULL;
    this._CurrentStep = Step.PARTY;

    // Clearing suspended marks the settings as holding no saved game, so startStepStart would not
    // restore an older one.
    this._ApplicationSettings.suspended = false;
    this._Gameboard.setGameRandom(this._ApplicationSettings.gameboard);
    this._Gameboard.setSoundEffects(this._ApplicationSettings.soundEffects);
    this._Gameboard.start();
  }

  /**
   * Loads the game held in the settings into the gameboard and runs it; in the motion() switch
   * only a SUSPEND_GAME request calls this.
   */
  private void startStepSuspendedGame()
  {
    this._StepToStart = StepToStart.NULL;
    this._CurrentStep = Step.PARTY;

    this._Gameboard.setGameSettings(this._ApplicationSettings);
    this._Gameboard.setSoundEffects(this._ApplicationSettings.soundEffects);
    this._Gameboard.start();
  }

  /**
   * Opens the shop with the three purchase flags as they stand now.
   */
  private void startStepShop()
  {
    this._StepToStart = StepToStart.NULL;
    this._CurrentStep = Step.SHOP;

    // This object is set again as the shop's listener on every opening.
    this._Shop.setListener(this);
    this._Shop.setData(this._ApplicationSettings.getBillingGameboard(),
                       this._ApplicationSettings.getBillingLicence(),
                       this._ApplicationSettings.getBillingFullLicence());
    this._Shop.start();
  }

  /**
   * Shows the stored best value and time; motion() sends it on to board selection when it ends.
   */
  private void startStepBestScore()
  {
    this._StepToStart = StepToStart.NULL;
    this._CurrentStep = Step.BEST_SCORE;

    this._BestScore.setData(this._ApplicationSettings.bestScoreValue, this._ApplicationSettings.bestScoreTime);
    this._BestScore.start();
  }

  /**
   * Only the sound choice is passed in; the new sound choice and the best-score reset are read
   * back in motion() when the screen ends.
   */
  private void startStepSettings()
  {
    this._StepToStart = StepToStart.NULL;
    this._CurrentStep = Step.SETTINGS;

    this._Settings.setSettings(this._ApplicationSettings.soundEffects);
    this._Settings.start();
  }

  private void startStepHowToPlay()
  {
    this._StepToStart = StepToStart.NULL;
    this._CurrentStep = Step.HOW_TO_PLAY;

    this._HowToPlay.start();
  }

  /**
   * Closing credits always lead to END and thus to saving and closing.
   */
  private void startStepClosingCredits()
  {
    this._StepToStart = StepToStart.NULL;
    this._CurrentStep = Step.CLOSING_CREDITS;
    this._ClosingCredits.start();
  }

  /**
   * The guard keeps a second game-over request, while the screen is already shown, from recording
   * and saving again.
   */
  private void startStepGameOver()
  {
    this._StepToStart = StepToStart.NULL;
    if (this._CurrentStep != Step.GAME_OVER)
    {
      this._CurrentStep = Step.GAME_OVER;
      // setGameOver runs before save, so the write that follows includes whatever it changed.
      this._ApplicationSettings.setGameOver();
      this._ApplicationSettings.save(this._Preferences);

      this._GameOver.setSoundEffects(this._ApplicationSettings.soundEffects);
      this._GameOver.start();
    }
  }

  private void startStepCongratulations()
  {
    this._StepToStart = StepToStart.NULL;
    this._CurrentStep = Step.CONGRATULATIONS;
    this._Firework.setSoundEffects(this._ApplicationSettings.soundEffects);
    this._Firework.start();
  }

  /**
   * Records the game in progress, saves every setting and asks the parent to close. It runs from
   * an END request in motion() and from onStop; an exception anywhere stops the rest of the
   * sequence without a report.
   */
  private void startStepEnd()
  {
    this._StepToStart = StepToStart.NULL;
    try
    {
      // In both a running and a suspended game, the game is copied into the settings so it can be
      // restored at the next start.
      switch (this._Gameboard.getState())
      {
        case CMotion.STARTED:
          // The game is running: suspend it and keep its state
          this._Gameboard.suspend();
          this._Gameboard.getSettings(this._ApplicationSettings);
          break;
        case CMotion.SUSPENDED:
          // The game was suspended (and we keep it this way)
          this._Gameboard.getSettings(this._ApplicationSettings);
          break;
        default:
          // No game in progress
          this._ApplicationSettings.suspended = false;
          break;
      }

      // Application exit
      this._CurrentStep = Step.END;

      // Save the choices of the players
      this._ApplicationSettings.save(this._Preferences);

      // Inform the parent application to close itself
      if (this._Listener != null)
        this._Listener.innerClose();
    }
    catch (final Exception e){}
  }

  /**
   * Define the listener for the current class
   * @param plistener
   *          Listener used by the current object
   */
  public void setListener(final CFramework.Listener plistener)
  {
    this._Listener = plistener;
  }

  /**
   * True when the ad licence or the full licence was bought; the board purchase alone gives false.
   */
  public boolean isLicencePayed()
  {
    return this._ApplicationSettings.getBillingLicence() || this._ApplicationSettings.getBillingFullLicence();
  }

  /**
   * Definition of the preferences which will be used to initialize the application settings
   * @param preferences
   *          Preferences of the application
   */
  public void definePreferences(final SharedPreferences preferences)
  {
    // The settings are only defined from these preferences by a later startStepStart, so this has
    // to be called before onStart to take effect.
    this._Preferences = preferences;
  }

  /**
   * Motion of the different aspects of the application
   * @param stick
   *          Motion counter (not used)
   */
  public void motion(final long stick)
  {
    // Set when the current screen asks to be redrawn or has ended; one postInvalidate is issued at
    // the end of the call.
    boolean bPostInvalidate = false;

    // First phase: advance the current screen and, when it has ended, choose the next step without
    // starting it yet.
    switch (this._CurrentStep)
    {
      case OPENING_CREDITS:
        try
        {
          this._OpeningCredits.motion();
          if (this._OpeningCredits.mustBeRepainted())
            bPostInvalidate = true;

          if (this._OpeningCredits.isEndOfMotion())
          {
            this._OpeningCredits.stop();
            // A false return state sends the app to END, which saves the settings and asks the
            // parent to close.
            if (this._OpeningCredits.getReturnState())
            {
              // Start the main menu
              this._StepToStart = StepToStart.MAIN_MENU;
            }
            else
              // End of the application
              this._StepToStart = StepToStart.END;

            bPostInvalidate = true;
          }
        }
        catch (final Exception e){}
        break;
      case MAIN_MENU:
        try
        {
          this._Menu.motion();
          // The menu, board selection and shop redraw on every tick; the other screens redraw only
          // when they ask to.
          bPostInvalidate = true;

          if (this._Menu.isEndOfMotion())
          {
            this._Menu.stop();
            // Choices 0 to 6 map to resume, board selection, shop, best score, settings, how to
            // play and closing credits; any other value leaves _StepToStart at NULL.
            switch (this._Menu.getChoice())
            {
              case 0:
                if (this._Gameboard.getState() == CMotion.SUSPENDED)
                {
                  // Resume the game
                  this._CurrentStep = Step.PARTY;
                  // Resuming changes the step directly rather than through _StepToStart, and
                  // reapplies the sound choice so a change made in settings while the game was on
                  // hold takes effect.
                  this._Gameboard.setSoundEffects(this._ApplicationSettings.soundEffects);
                  this._Gameboard.resume();
                }
                else
                  // Aucun jeu suspendu -> retour au menu principal
                  this._StepToStart = StepToStart.MAIN_MENU;
                break;
              case 1:
                // Choice of the gameboard
                this._StepToStart = StepToStart.GAMEBOARD_SELECTION;
                break;
              case 2:
                this._StepToStart = StepToStart.SHOP;
                break;
              case 3:
                this._StepToStart = StepToStart.BEST_SCORE;
                break;
              case 4:
                this._StepToStart = StepToStart.SETTINGS;
                break;
              case 5:
                this._StepToStart = StepToStart.HOW_TO_PLAY;
                break;
              case 6:
                this._StepToStart = StepToStart.CLOSING_CREDITS;
                break;
              default:
                break;
            }
          }
        }
        catch (final Exception e){}
        break;
      case GAMEBOARD_SELECTION:
        try
        {
          this._GameboardSelection.motion();
          bPostInvalidate = true;

          if (this._GameboardSelection.isEndOfMotion())
          {
            this._GameboardSelection.stop();
            final int iChoice = this._GameboardSelection.getReturnCode();
            // Codes below 0 or from 15 up return to the main menu: a code of -1 or 15 goes back,
            // while 3 goes on to the availability check, which opens the shop for a board not
            // marked available.
            if ((iChoice < 0) || (15 <= iChoice))
              this._StepToStart = StepToStart.MAIN_MENU;
            else
            {
              // Check if the gameboard is available
              if (this._ApplicationSettings.availableGameboards[iChoice])
              {
                // Start the gameboard
                this._ApplicationSettings.gameboard = iChoice;
                // The index is stored before the switch because startStepNewGame reads
                // settings.gameboard.
                this._StepToStart = StepToStart.NEW_GAME;
              }
              else
              {
                // Start the shop
                this._StepToStart = StepToStart.SHOP;
              }
            }
          }
        }
        catch (final Exception e){}
        break;
      case PARTY:
        try
        {
          // On fait le mouvement
          this._Gameboard.motion();
          // During a game only the gameboard decides whether to redraw; the end of a game reaches
          // this class through gameboardEndOfGame, not through this branch.
          if (this._Gameboard.mustBeRepainted())
            bPostInvalidate = true;
        }
        catch (final Exception e){}
        break;
      case SHOP:
        try
        {
          this._Shop.motion();
          bPostInvalidate = true;

          if (this._Shop.isEndOfMotion())
          {
            this._Shop.stop();
            // Choice 0 leads to board selection only once the board purchase is held, for example
            // after onPurchaseFinished set it; choice 1, and choice 0 without that purchase, leave
            // _StepToStart at NULL, and any other choice returns to the main menu.
            switch (this._Shop.getChoice())
            {
              case 0:
                if (this._ApplicationSettings.getBillingGameboard())
                  this._StepToStart = StepToStart.GAMEBOARD_SELECTION;
                break;
              case 1:
                // Nothing to do
                break;
              default:
                this._StepToStart = StepToStart.MAIN_MENU;
                break;
            }
          }
        }
        catch (final Exception e){}
        break;
      case BEST_SCORE:
        try
        {
          // This screen and the next three test for their end before moving, so an end reached
          // during one tick is acted on at the next tick.
          if (this._BestScore.isEndOfMotion())
          {
            this._BestScore.stop();
            // The best-score screen exits to board selection, not to the main menu.
            this._StepToStart = StepToStart.GAMEBOARD_SELECTION;
            bPostInvalidate = true;
          }
          else
          {
            this._BestScore.motion();
            if (this._BestScore.mustBeRepainted())
              bPostInvalidate = true;
          }
        }
        catch (final Exception e){}
        break;
      case SETTINGS:
        try
        {
          if (this._Settings.isEndOfMotion())
          {
            this._Settings.stop();
            // A false return state keeps the old sound choice and best score; in both cases the
            // app goes back to the main menu.
            if (this._Settings.getReturnState())
            {
              // Changement des parametres du jeu
              this._ApplicationSettings.soundEffects = this._Settings.getSoundEffects();

              // Remise a zero du meilleur score
              if (this._Settings.getResetBestScore())
              {
                // These values live only in memory until the next save, at game over, on a
                // purchase or inventory result, or at exit.
                this._ApplicationSettings.bestScoreValue = 0;
                this._ApplicationSettings.bestScoreTime = 0L;
              }
            }
            this._StepToStart = StepToStart.MAIN_MENU;
            bPostInvalidate = true;
          }
          else
          {
            this._Settings.motion();
            if (this._Settings.mustBeRepainted())
              bPostInvalidate = true;
          }
        }
        catch (final Exception e){}
        break;
      case HOW_TO_PLAY:
        try
        {
          if (this._HowToPlay.isEndOfMotion())
          {
            this._HowToPlay.stop();
            this._StepToStart = StepToStart.MAIN_MENU;
            bPostInvalidate = true;
          }
          else
          {
            this._HowToPlay.motion();
            if (this._HowToPlay.mustBeRepainted())
              bPostInvalidate = true;
          }
        }
        catch (final Exception e){}
        break;
      case CLOSING_CREDITS:
        try
        {
          if (this._ClosingCredits.isEndOfMotion())
          {
            this._ClosingCredits.stop();

            // Finished
            this._StepToStart = StepToStart.END;
            bPostInvalidate = true;
          }
          else
          {
            this._ClosingCredits.motion();
            if (this._ClosingCredits.mustBeRepainted())
              bPostInvalidate = true;
          }
        }
        catch (final Exception e){}
        break;
      case GAME_OVER:
        try
        {
          // Game over and congratulations move first and test for their end afterwards, so an end
          // is acted on in the same tick.
          this._GameOver.motion();
          if (this._GameOver.mustBeRepainted())
            bPostInvalidate = true;

          if (this._GameOver.isEndOfMotion())
          {
            this._GameOver.stop();
            // After game over the player chooses a board again.
            this._StepToStart = StepToStart.GAMEBOARD_SELECTION;
            bPostInvalidate = true;
          }
        }
        catch (final Exception e){}
        break;
      case CONGRATULATIONS:
        try
        {
          this._Firework.motion();
          if (this._Firework.mustBeRepainted())
            bPostInvalidate = true;

          if (this._Firework.isEndOfMotion())
          {
            this._Firework.stop();
            // Congratulations always lead on to the best-score screen.
            this._StepToStart = StepToStart.BEST_SCORE;
            bPostInvalidate = true;
          }
        }
        catch (final Exception e){}
        break;
      default:
        break;
    }

    // Start on a new step
    switch (this._StepToStart)
    {
      // Second phase: start the requested screen. Every startStep method resets _StepToStart to
      // NULL, so each request runs once; OPENING_CREDITS and NULL start nothing here.
      case OPENING_CREDITS:
        break;
      case MAIN_MENU:
        this.startStepMainMenu();
        break;
      case GAMEBOARD_SELECTION:
        this.startStepGameboardSelection();
        break;
      case NEW_GAME:
        this.startStepNewGame();
        break;
      case SUSPEND_GAME:
        this.startStepSuspendedGame();
        break;
      case SHOP:
        this.startStepShop();
        break;
      case BEST_SCORE:
        this.startStepBestScore();
        break;
      case SETTINGS:
        this.startStepSettings();
        break;
      case HOW_TO_PLAY:
        this.startStepHowToPlay();
        break;
      case CLOSING_CREDITS:
        this.startStepClosingCredits();
        break;
      case GAME_OVER:
        this.startStepGameOver();
        break;
      case CONGRATULATIONS:
        this.startStepCongratulations();
        break;
      case END:
        this.startStepEnd();
        break;
      case NULL:
      default:
        break;
    }

    // Forced the redrawing of the screen
    if (bPostInvalidate)
    {
      try
      {
        // postInvalidate queues a redraw that leads to onDraw, and Android allows it to be called
        // from outside the UI thread.
        this.postInvalidate();
      }
      catch (final Exception e){}
    }
  }

  /**
   * Reloads the settings and replays the opening credits; startStepStart explains why this repeats
   * the loading.
   */
  public void onStart()
  {
    this.startStepStart();
  }

  /**
   * Pausing and resuming do nothing here; the game in progress is kept through onStop and
   * startStepEnd.
   */
  public void onPause(){}
  public void onResume(){}

  /**
   * Stop the current application
   */
  public void onStop()
  {
    // No more events are forwarded to the listener
    this._Listener = null;
    // startStepEnd still saves the settings and the game, but with the listener cleared its
    // innerClose request goes nowhere.
    this.startStepEnd();
  }

  /**
   * Forward the options menu to the gameboard during a party
   */
  public void onOptionsMenu()
  {
    // Only a game in progress reacts to the options menu.
    switch (this._CurrentStep)
    {
      case PARTY:
        this._Gameboard.onOptionsMenu();
        break;
      case OPENING_CREDITS:
      case MAIN_MENU:
      case GAMEBOARD_SELECTION:
      case SHOP:
      case BEST_SCORE:
      case SETTINGS:
      case HOW_TO_PLAY:
      case CLOSING_CREDITS:
      case GAME_OVER:
      case CONGRATULATIONS:
      default:
        break;
    }
  }

  /**
   * Stop the current activity on click back button
   */
  public boolean onCancel()
  {
    boolean bCancelled = false;

    // Returns what the current screen's onCancel reports, and false for steps with no screen, such
    // as START, NEW_GAME, END and NULL.
    switch (this._CurrentStep)
    {
      case OPENING_CREDITS:
        bCancelled = this._OpeningCredits.onCancel();
        break;
      case MAIN_MENU:
        bCancelled = this._Menu.onCancel();
        break;
      case GAMEBOARD_SELECTION:
        bCancelled = this._GameboardSelection.onCancel();
        break;
      case PARTY:
        bCancelled = this._Gameboard.onCancel();
        break;
      case SHOP:
        bCancelled = this._Shop.onCancel();
        break;
      case BEST_SCORE:
        bCancelled = this._BestScore.onCancel();
        break;
      case SETTINGS:
        bCancelled = this._Settings.onCancel();
        break;
      case HOW_TO_PLAY:
        bCancelled = this._HowToPlay.onCancel();
        break;
      case CLOSING_CREDITS:
        bCancelled = this._ClosingCredits.onCancel();
        break;
      case GAME_OVER:
        bCancelled = this._GameOver.onCancel();
        break;
      case CONGRATULATIONS:
        bCancelled = this._Firework.onCancel();
        break;
      default:
        break;
    }

    return bCancelled;
  }

  /**
   * Paint the current application
   * @param canvas
   *          Canvas used for the painting
   */
  @Override
  public void onDraw(final Canvas canvas)
  {
    // Each screen paints into the full view size; START, NEW_GAME, END and NULL draw nothing.
    switch (this._CurrentStep)
    {
      case OPENING_CREDITS:
        this._OpeningCredits.paint(canvas, this.getWidth(), this.getHeight());
        break;
      case MAIN_MENU:
        this._Menu.paint(canvas, this.getWidth(), this.getHeight());
        break;
      case GAMEBOARD_SELECTION:
        this._GameboardSelection.paint(canvas, this.getWidth(), this.getHeight());
        break;
      case PARTY:
        this._Gameboard.paint(canvas, this.getWidth(), this.getHeight());
        break;
      case SHOP:
        this._Shop.paint(canvas, this.getWidth(), this.getHeight());
        break;
      case BEST_SCORE:
        this._BestScore.paint(canvas, this.getWidth(), this.getHeight());
        break;
      case SETTINGS:
        this._Settings.paint(canvas, this.getWidth(), this.getHeight());
        break;
      case HOW_TO_PLAY:
        this._HowToPlay.paint(canvas, this.getWidth(), this.getHeight());
        break;
      case CLOSING_CREDITS:
        this._ClosingCredits.paint(canvas, this.getWidth(), this.getHeight());
        break;
      case GAME_OVER:
        this._GameOver.paint(canvas, this.getWidth(), this.getHeight());
        break;
      case CONGRATULATIONS:
        this._Firework.paint(canvas, this.getWidth(), this.getHeight());
        break;
      case START:
      case NEW_GAME:
      case END:
      case NULL:
      default:
        break;
    }
  }

  /**
   * Management of the finger touching the screen
   * @return True if the touch was handled by the current step
   */
  @Override
  public boolean onTouch(final View vw, final MotionEvent event)
  {
    // True is returned for every screen with a touch handler, even when that screen ignored the
    // event; the opening credits and steps with no screen return false.
    boolean bTouched = true;

    switch (this._CurrentStep)
    {
      case MAIN_MENU:
        try
        {
          // A redraw is asked for only when the screen both handled the touch and asks to be
          // repainted; the other touch branches below follow the same rule.
          if (this._Menu.touch(event))
            if (this._Menu.mustBeRepainted())
              this.postInvalidate();
        }
        catch (final Exception e){}
        break;
      case GAMEBOARD_SELECTION:
        try
        {
          if (this._GameboardSelection.touch(event))
            if (this._GameboardSelection.mustBeRepainted())
              this.postInvalidate();
        }
        catch (final Exception e){}
        break;
      case PARTY:
        try
        {
          if (this._Gameboard.touch(event))
            if (this._Gameboard.mustBeRepainted())
              this.postInvalidate();
        }
        catch (final Exception e){}
        break;
      case SHOP:
        try
        {
          if (this._Shop.touch(event))
            if (this._Shop.mustBeRepainted())
              this.postInvalidate();
        }
        catch (final Exception e){}
        break;
      case BEST_SCORE:
        try
        {
          if (this._BestScore.touch(event))
            if (this._BestScore.mustBeRepainted())
              this.postInvalidate();
        }
        catch (final Exception e){}
        break;
      case SETTINGS:
        try
        {
          if (this._Settings.touch(event))
            if (this._Settings.mustBeRepainted())
              this.postInvalidate();
        }
        catch (final Exception e){}
        break;
      case HOW_TO_PLAY:
        try
        {
          if (this._HowToPlay.touch(event))
            if (this._HowToPlay.mustBeRepainted())
              this.postInvalidate();
        }
        catch (final Exception e){}
        break;
      case CLOSING_CREDITS:
        try
        {
          if (this._ClosingCredits.touch(event))
            if (this._ClosingCredits.mustBeRepainted())
              this.postInvalidate();
        }
        catch (final Exception e){}
        break;
      case GAME_OVER:
        try
        {
          if (this._GameOver.touch(event))
            if (this._GameOver.mustBeRepainted())
              this.postInvalidate();
        }
        catch (final Exception e){}
        break;
      case CONGRATULATIONS:
        try
        {
          if (this._Firework.touch(event))
            if (this._Firework.mustBeRepainted())
              this.postInvalidate();
        }
        catch (final Exception e){}
        break;
      case OPENING_CREDITS:
      case START:
      case NEW_GAME:
      case END:
      case NULL:
      default:
        bTouched = false;
        break;
    }
    return bTouched;
  }

  /**
   * Management of the end of the game
   */
  @Override
  public void gameboardEndOfGame()
  {
    // Only a game in progress is judged; in any other step the callback is ignored.
    switch (this._CurrentStep)
    {
      case PARTY:
        // Time over or a score of zero is a loss and goes to game over, without copying the score
        // into the settings here.
        if (this._Gameboard.isScoreTimeOver() || (this._Gameboard.getScoreValue() == 0))
        {
          this._ApplicationSettings.suspended = false;
          this._StepToStart = StepToStart.GAME_OVER;
          this.postInvalidate();
        }
        else
        {
          // The score and time are copied first, since the comparison below and a new best both
          // read them from the settings.
          this._ApplicationSettings.scoreValue = this._Gameboard.getScoreValue();
          this._ApplicationSettings.scoreTime = this._Gameboard.getScoreTime();

          // Reinitialisation of the game parameter
          this._ApplicationSettings.suspended = false;

          // Check if the current best score is kept
          if ((this._ApplicationSettings.bestScoreValue > this._ApplicationSettings.scoreValue) ||
              ((this._ApplicationSettings.bestScoreValue == this._ApplicationSettings.scoreValue) &&
               (this._ApplicationSettings.bestScoreTime  <= this._ApplicationSettings.scoreTime)))
          {
            // The best stays when it is higher, or equal with a time no greater than this one:
            // best 8 at 90 against score 6 at 50 is kept, while best 5 at 120 against score 5 at
            // 100 goes to the else branch and is replaced. With the best kept, a single marble
            // left still earns congratulations and any other count gives game over.
            if (this._Gameboard.getNbMarbleLeft() == 1)
            {
              this._StepToStart = StepToStart.CONGRATULATIONS;
              this.postInvalidate();
            }
            else
            {
              this._StepToStart = StepToStart.GAME_OVER;
              this.postInvalidate();
            }
          }
          else
          {
            // A new best always earns congratulations, which then lead to the best-score screen
            // showing it.
            this._ApplicationSettings.bestScoreValue = this._ApplicationSettings.scoreValue;
            this._ApplicationSettings.bestScoreTime = this._ApplicationSettings.scoreTime;
            this._StepToStart = StepToStart.CONGRATULATIONS;
            this.postInvalidate();
          }
        }
        break;
      case OPENING_CREDITS:
      case MAIN_MENU:
      case GAMEBOARD_SELECTION:
      case SHOP:
      case BEST_SCORE:
      case SETTINGS:
      case HOW_TO_PLAY:
      case CLOSING_CREDITS:
      case GAME_OVER:
      case CONGRATULATIONS:
      default:
        break;
    }    
  }

  /**
   * From a game in progress this opens board selection at the next motion() call; in other steps
   * it is ignored.
   */
  @Override
  public void gameboardMenu()
  {
    switch (this._CurrentStep)
    {
      case PARTY:
        this._StepToStart = StepToStart.GAMEBOARD_SELECTION;
        this.postInvalidate();
        break;
      case OPENING_CREDITS:
      case MAIN_MENU:
      case GAMEBOARD_SELECTION:
      case SHOP:
      case BEST_SCORE:
      case SETTINGS:
      case HOW_TO_PLAY:
      case CLOSING_CREDITS:
      case GAME_OVER:
      case CONGRATULATIONS:
      default:
        break;
    }
  }

  /**
   * Up and down reach every screen with a handler except the opening credits, while left and right
   * below reach only the gameboard.
   */
  public void padUpPressed()
  {
    switch (this._CurrentStep)
    {
      case MAIN_MENU:
        this._Menu.padUpPressed();
        break;
      case GAMEBOARD_SELECTION:
        this._GameboardSelection.padUpPressed();
        break;
      case PARTY:
        this._Gameboard.padUpPressed();
        break;
      case SHOP:
        this._Shop.padUpPressed();
        break;
      case BEST_SCORE:
        this._BestScore.padUpPressed();
        break;
      case SETTINGS:
        this._Settings.padUpPressed();
        break;
      case HOW_TO_PLAY:
        this._HowToPlay.padUpPressed();
        break;
      case CLOSING_CREDITS:
        this._ClosingCredits.padUpPressed();
        break;
      case GAME_OVER:
        this._GameOver.padUpPressed();
        break;
      case CONGRATULATIONS:
        this._Firework.padUpPressed();
        break;
      case OPENING_CREDITS:
      default:
        break;
    }
  }

  public void padDownPressed()
  {
    switch (this._CurrentStep)
    {
      case MAIN_MENU:
        this._Menu.padDownPressed();
        break;
      case GAMEBOARD_SELECTION:
        this._GameboardSelection.padDownPressed();
        break;
      case PARTY:
        this._Gameboard.padDownPressed();
        break;
      case SHOP:
        this._Shop.padDownPressed();
        break;
      case BEST_SCORE:
        this._BestScore.padDownPressed();
        break;
      case SETTINGS:
        this._Settings.padDownPressed();
        break;
      case HOW_TO_PLAY:
        this._HowToPlay.padDownPressed();
        break;
      case CLOSING_CREDITS:
        this._ClosingCredits.padDownPressed();
        break;
      case GAME_OVER:
        this._GameOver.padDownPressed();
        break;
      case CONGRATULATIONS:
        this._Firework.padDownPressed();
        break;
      case OPENING_CREDITS:
      default:
        break;
    }
  }

  /**
   * Left and right only move within a game in progress.
   */
  public void padLeftPressed()
  {
    switch (this._CurrentStep)
    {
      case PARTY:
        this._Gameboard.padLeftPressed();
        break;
      case OPENING_CREDITS:
      case MAIN_MENU:
      case GAMEBOARD_SELECTION:
      case SHOP:
      case BEST_SCORE:
      case SETTINGS:
      case HOW_TO_PLAY:
      case CLOSING_CREDITS:
      case GAME_OVER:
      case CONGRATULATIONS:
      default:
        break;
    }
  }

  public void padRightPressed()
  {
    switch (this._CurrentStep)
    {
      case PARTY:
        this._Gameboard.padRightPressed();
        break;
      case OPENING_CREDITS:
      case MAIN_MENU:
      case GAMEBOARD_SELECTION:
      case SHOP:
      case BEST_SCORE:
      case SETTINGS:
      case HOW_TO_PLAY:
      case CLOSING_CREDITS:
      case GAME_OVER:
      case CONGRATULATIONS:
      default:
        break;
    }
  }

  /**
   * Center presses follow the same routing as up and down.
   */
  public void padCenterPressed()
  {
    switch (this._CurrentStep)
    {
      case MAIN_MENU:
        this._Menu.padCenterPressed();
        break;
      case GAMEBOARD_SELECTION:
        this._GameboardSelection.padCenterPressed();
        break;
      case PARTY:
        this._Gameboard.padCenterPressed();
        break;
      case SHOP:
        this._Shop.padCenterPressed();
        break;
      case BEST_SCORE:
        this._BestScore.padCenterPressed();
        break;
      case SETTINGS:
        this._Settings.padCenterPressed();
        break;
      case HOW_TO_PLAY:
        this._HowToPlay.padCenterPressed();
        break;
      case CLOSING_CREDITS:
        this._ClosingCredits.padCenterPressed();
        break;
      case GAME_OVER:
        this._GameOver.padCenterPressed();
        break;
      case CONGRATULATIONS:
        this._Firework.padCenterPressed();
        break;
      case OPENING_CREDITS:
      default:
        break;
    }
  }

  /**
   * Only a game in progress can return to the main menu this way; startStepMainMenu then suspends
   * the gameboard before building the menu.
   */
  public void displayMainMenu()
  {
    if (this._CurrentStep == Step.PARTY)
    {
      this._StepToStart = StepToStart.MAIN_MENU;
      this.postInvalidate();
    }
  }

  /**
   * Volume keys act in every step through the shared sound manager.
   */
  public void onVolumeUp()
  {
    this._SoundManager.increaseVolume();
  }

  public void onVolumeDown()
  {
    this._SoundManager.decreaseVolume();
  }

  /**
   * Only result 1 changes the settings, and each purchase is saved at once rather than at exit;
   * sku 3 sets all three flags.
   */
  public void onPurchaseFinished(final int result, final int sku, final String errorMessage)
  {
    switch (result)
    {
      case 1:
      {
        // Purchase succeeded
        switch (sku)
        {
          case 1:
            // Remove the advertisment
            this._ApplicationSettings.setBillingLicence(true);
            this._ApplicationSettings.save(this._Preferences);
            break;
          case 2:
            // Buy all the gameboards
            this._ApplicationSettings.setBillingGameboard(true);
            this._ApplicationSettings.save(this._Preferences);
            break;
          case 3:
            // Buy the Full licence
            this._ApplicationSettings.setBillingLicence(true);
            this._ApplicationSettings.setBillingGameboard(true);
            this._ApplicationSettings.setBillingFullLicence(true);
            this._ApplicationSettings.save(this._Preferences);
            break;
          default:
            break;
        }
        break;
      }
      default:
        break;
    }

    // An open shop gets the updated flags before it is told the result, so it handles the result
    // with current data.
    switch (this._CurrentStep)
    {
      case SHOP:
        this._Shop.setData(this._ApplicationSettings.getBillingGameboard(),
                           this._ApplicationSettings.getBillingLicence(),
                           this._ApplicationSettings.getBillingFullLicence());
        this._Shop.onPurchaseFinished(result, sku, errorMessage);
        break;
      case OPENING_CREDITS:
      case MAIN_MENU:
      case GAMEBOARD_SELECTION:
      case PARTY:
      case BEST_SCORE:
      case SETTINGS:
      case HOW_TO_PLAY:
      case CLOSING_CREDITS:
      case GAME_OVER:
      case CONGRATULATIONS:
      default:
        break;
    }
  }

  /**
   * Uses the same sku mapping as onPurchaseFinished and saves at once, but no screen is refreshed
   * or told.
   */
  public void onInventoryFinished(final int result, final int sku, final String errorMessage)
  {
    switch (result)
    {
      case 1:
      {
        // Item found in the inventory
        switch (sku)
        {
          case 1:
            // Remove the advertisment
            this._ApplicationSettings.setBillingLicence(true);
            this._ApplicationSettings.save(this._Preferences);
            break;
          case 2:
            // Buy all the gameboards
            this._ApplicationSettings.setBillingGameboard(true);
            this._ApplicationSettings.save(this._Preferences);
            break;
          case 3:
            // Buy the Full licence
            this._ApplicationSettings.setBillingFullLicence(true);
            this._ApplicationSettings.setBillingLicence(true);
            this._ApplicationSettings.setBillingGameboard(true);
            this._ApplicationSettings.save(this._Preferences);
            break;
          default:
            break;
        }
        break;
      }
      default:
        break;
    }
  }

  /**
   * This and the next three methods pass the call up to the parent listener when one is set;
   * exceptions it raises are swallowed.
   */
  @Override
  public void innerClose()
  {
    try
    {
      if (this._Listener != null)
        this._Listener.innerClose();
    }
    catch (final Exception e){}
  }

  @Override
  public void requestPurchase(final int nSKU)
  {
    try
    {
      if (this._Listener != null)
        this._Listener.requestPurchase(nSKU);
    }
    catch (final Exception e){}
  }

  @Override
  public void removeAdvertismentBar()
  {
    try
    {
      if (this._Listener != null)
        this._Listener.removeAdvertismentBar();
    }
    catch (final Exception e){}
  }

  @Override
  public void requestInventory()
  {
    try
    {
      if (this._Listener != null)
        this._Listener.requestInventory();
    }
    catch (final Exception e){}
  }

  /**
   * Acts only when neither licence is held: the settings are told of the ad, and an open board
   * selection gets the board list again and its own admobClicked call.
   */
  public void onAdClosed()
  {
    try
    {
      if (!this._ApplicationSettings.getBillingFullLicence() && !this._ApplicationSettings.getBillingLicence())
      {
        this._ApplicationSettings.admobClicked();
        switch (this._CurrentStep)
        {
          case GAMEBOARD_SELECTION:
            this._GameboardSelection.setData(this._ApplicationSettings.availableGameboards, this._ApplicationSettings.getBillingLicence());
            this._GameboardSelection.admobClicked();
            break;
          default:
            break;
        }
      }
    }
    catch (final Exception e){}
  }

  public void onAdFailedToLoad(final int errorCode)
  {
    try
    {
      if (!this._ApplicationSettings.getBillingFullLicence())
        this._ApplicationSettings.getBillingLicence();
    }
    catch (final Exception e){}
  }

  public void onAdLeftApplication()
  {
    try
    {
      if (!this._ApplicationSettings.getBillingFullLicence())
        this._ApplicationSettings.getBillingLicence();
    }
    catch (final Exception e){}
  }

  public void onAdLoaded()
  {
    try
    {
      if (!this._ApplicationSettings.getBillingFullLicence())
        this._ApplicationSettings.getBillingLicence();
    }
    catch (final Exception e){}
  }

  public void onAdOpened()
  {
    try
    {
      if (!this._ApplicationSettings.getBillingFullLicence())
        this._ApplicationSettings.getBillingLicence();
    }
    catch (final Exception e){}
  }
}
