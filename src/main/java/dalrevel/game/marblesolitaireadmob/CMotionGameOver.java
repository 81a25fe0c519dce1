package dalrevel.game.marblesolitaireadmob;

import android.content.Context;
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

/**
 * 
 * <p>Titre : Game over Motion</p>
 * 
 * <p>Description : Show a game over information</p>
 */
public class CMotionGameOver implements CMotion {

    /**
     * Computing hight level
     */
    private final int COMPUTING_LEVEL_HIGH = 1;
    
    /**
     * Computing medium level
     */
    private final int COMPUTING_LEVEL_MEDIUM = 2;
    
    /**
     * Computing low level
     */
    private final int COMPUTING_LEVEL_LOW = 3;
	
    /*
     * Les informatons de la motion
     */
    
    /**
     * Le nombre de périodes de la motion
     */
    private final int MOTION_TEXT   =  40;
    /**
     * Must hold the same value as MOTION_TEXT; it makes the size ratios float divisions.
     */
    private final float FMOTION_TEXT = 40.f;

    /**
     * Les durées (en périodes) des différentes étapes de la motion
     */
    private final int[] MOTION_DURATIONS = {5,2400,5};
    
    /*
     * Les items du menu
     */

    /**
     * La sortie du menu en cours
     */
    private final int MENU_OK = 0;
    
    
    /*
     * Variables statiques
     */
    
    /**
     * Etat de la motion: 0 = arrêté / 1 = démarré / 2 = suspendu
     */
    private int _State = STOPPED;
    
    /**
     * Le contexte de l'application 
     */
    private Context _Context = null;

    /**
     * Le numero de l'étape en cours: 
	 *   0 = arrêtée
     *   1 = alpha monte (rentre)
     *   2 = affichage menu OK
     *   3 = alpha descend (sort)
	 */
    private int _Step = STEP_NONE;

    /**
     * La sortie de menu sélectionnée
     */
    private int _SelectedItemMenu = -1;
    
    /**
     * Le niveau de calcul en cours
     */
    private int mComputingLevel = COMPUTING_LEVEL_HIGH;
    
    /**
     * S'il faudra effectuer un repaint sans attendre que l'UIEngine demande cet état
     * (par exemple : lors d'une modification d'une variable intervenant dans l'affichage, chg score, ... )
     */
    private boolean mMustBeRepainted = true;
    
    /**
     * La largeur de la vue en cours
     */
    private int _ViewWidth = 0;
    
    /**
     * La hauteur de la vue en cours
     */
    private int _ViewHeight = 0;
    
    /**
     * La referenece de la taille de la vue en cours, on se base sur le minimum entre la largeur et la hauteur
     */
    private float _ViewSize = 0.f;
    
    /**
     * L'orientation de la vue en cours
     */
    private int _ViewOrientation = ORIENTATION_PORTRAIT;

    /**
     * S'il y a une fin de motion
     */
    private boolean _EndOfMotion = false;

    /**
     * Le numero de la motion en cours
     */
    private int _Motion = 0;

    /**
     * Le motion pour le gamePoint1
     */
    private int   _Motion1 = 0;
    private int   _Alpha1  = 0;
    private float _Size1   = 0.f;

    /**
     * Le motion pour le gamePoint2
     */
    private int   _Motion2 = 0;
    private int   _Alpha2  = 0;
    private float _Size2   = 0.f;
    
    /**
     * Le background
     */
    private UicBackgroundColorVerticalGradient mBackground = null;
    
    /**
     * Le timer pour la motion de l'effet de lumière
     */
    private final int LIGHTING_TIMER = 80;
    
    /**
     * L'angle de déplacement de l'effet de lumière, soit 45 degré
     */
    private final double LIGHTING_ANGLE = Math.PI/4.0;

    /**
     * Les couleurs à utiliser pour le rendu non sectionné du composant(FF)
     */
    private final int LIGHTING_COMPONENT_UNSELECTED_COLORS[] = {
            Color.rgb( 58,  65, 255),
            Color.rgb(101, 106, 255),
            Color.rgb(145, 149, 255),
            Color.rgb(189, 191, 255),
            Color.rgb(232, 233, 255),
            Color.rgb(232, 233, 255),
            Color.rgb(189, 191, 255),
            Color.rgb(145, 149, 255),
            Color.rgb(101, 106, 255),
            Color.rgb( 58,  65, 255)};
            
    /**
     * Les couleurs à utiliser pour le rendu sectionné du composant(FF)
     */
    private final int LIGHTING_COMPONENT_SELECTED_COLORS[] = {
            Color.rgb( 65, 255,  58),
            Color.rgb(103, 255,  97),
            Color.rgb(141, 255, 136),
            Color.rgb(197, 255, 195),
            Color.rgb(235, 255, 234),
            Color.rgb(235, 255, 234),
            Color.rgb(197, 255, 195),
            Color.rgb(141, 255, 136),
            Color.rgb(103, 255,  97),
            Color.rgb( 65, 255,  58)};
            
    /**
     * Les positions à utiliser pour le rendu
     */
    private final float LIGHTING_POSITIONS[] = {0.0f,0.1f,0.2f,0.3f,0.4f,0.6f,0.7f,0.8f,0.9f,1.0f};
    
	/**
	 * La position actuelle de l'effet de lumière
	 */
    private int _LightingMotion = 0;

    /**
	 * Le LinearGradient de l'effet de lumière pour le rendu sélectionné
	 */
	private LinearGradient _DspLightingComponentSelectedShader = null;
    
    /**
	 * Le LinearGradient de l'effet de lumière pour le rendu non sélectionné
	 */
	private LinearGradient _DspLightingComponentUnselectedShader = null;
    
    /**
     * La font pour le texte
     */
    private Paint _DspTextFont = null;
    
    /**
     * Le typeface
     */
    private Typeface _TextTypeface = null;
	
    /**
     * Si la 1ere ligne a été calculée (rendu)
     */
    private boolean _DspText1Computed = false;
	
    /**
     * Position X du texte 1
     */
    private float _DspText1X = 0.0f; 

    /**
     * Position Y du texte 1
     */
    private float _DspText1Y = 0.0f; 

    /**
     * Couleur du texte 1
     */
    private int _DspText1Color = 0; 

    /**
     * Hauteur du caractère majuscule du texte 1
     */
    private float _DspText1Height = 0.0f; 

    /**
     * Si la 2eme ligne a été calculée (rendu)
     */
    private boolean _DspText2Computed = false;
	
    /**
     * Position X du texte 2
     */
    private float _DspText2X = 0.0f; 

    /**
     * Position Y du texte 2
     */
    private float _DspText2Y = 0.0f; 

    /**
     *Couleur du texte 2
     */
    private int _DspText2Color = 0; 

    /**
     * Hauteur caractère majuscule du texte 2
     */
    private float _DspText2Height = 0.0f; 

    /**
     * L'épaisseur de la plume pour un composant, en %
     */
    private final float BUTTON_STROKE_WIDTH[] = {2.0f, 2.0f};

    /**
     * Le rayon du composant, en %
     */
    private final float BUTTON_OUTER_RADIUS[] = {10.0f, 10.0f};

    /**
     * Le rayon de la fleche du composant, en %
     */
    private final float BUTTON_INNER_RADIUS[] = {5.0f, 5.0f};

    /**
     * La position X du centre du composant, en %
     */
    private final float BUTTON_CENTER_X[] = {50.0f, 50.0f};

    /**
     * La position Y du centre du composant, en %
     */
    private final float BUTTON_CENTER_Y[] = {85.0f, 87.0f};

    /**
     * La couleur Unselectionnée du composant(ARGB)
     */
    private final int BUTTON_UNSELECTED_COLOR = Color.argb(128, 58, 65, 255);

    /**
     * La couleur sélectionnée du composant(ARGB)
     */
    private final int BUTTON_SELECTED_COLOR = Color.argb(128, 255, 65, 58);

    /**
     * Si le composant a été calculé (rendu)
     */
    private boolean _DspButtonComputed = false;

    /**
     * Le rayon extérieur du composant
     */
    private float _DspButtonOuterRadius = 0.0f;

    /**
     * Le rayon additioné du composant
     */
    private float _DspButtonInnerRadius = 0.0f;

    /**
     * La taille de la plume
     */
    private float _DspButtonStrokeWidth = 0.0f;

    /**
     * La position X du centre du composant
     */
    private float _DspButtonCenterX = 0.0f;

    /**
     * La position Y du centre du composant
     */
    private float _DspButtonCenterY = 0.0f;

    /**
     * Les valeurs de position en XY du composant (offset)
     */
    private RectF _DspButtonOuterPosition = new RectF();

    /**
     * Le stylo pour le dessin du composant
     */
    private Paint _DspButtonPen = new Paint();

    /**
     * la flèche du composant
     */
    private Path _DspButtonInnerPath = null;
    
    /**
     * Pour déclencher le son du GO, par ex lors de l'exécution du start
     */
    private boolean _PlaySound = false;

    /**
     * Le gestionnaire de sons
     */
    private CSoundManager _SoundManager = null;
    
	/**
	 * Les effets sonores
	 */
	private boolean _SoundEffects = true;

    /**
     * Construit une motion
     * @param context
     */
    public CMotionGameOver(Context context) {
        super();
        
        this._Context = context;
        
        // On prépare le text        
        _TextTypeface = Typeface.createFromAsset (_Context.getAssets (), "BordeauxBlack Regular.ttf");
        
        // la font
		_DspTextFont = new Paint ();
 		_DspTextFont.setStyle (Paint.Style.FILL);
 		_DspTextFont.setAntiAlias (true);
 		_DspTextFont.setDither (true);
        _DspTextFont.setTypeface(_TextTypeface);
        _DspTextFont.setTextAlign   (Paint.Align.CENTER);

        
        // On prépare le background
        mBackground = new UicBackgroundColorVerticalGradient();
        mBackground.setColors(Color.rgb(40, 40, 40), Color.rgb(80, 85, 80));

        // Prépare à l'utilisation
        _DspButtonPen = new Paint();
        _DspButtonPen.setStyle(Paint.Style.STROKE);
        _DspButtonPen.setAntiAlias(true);
        _DspButtonPen.setDither(true);
        _DspButtonPen.setStrokeCap(Paint.Cap.ROUND);        
        _DspButtonPen.setStrokeJoin(Paint.Join.ROUND);
        
        setLevelComputing(COMPUTING_LEVEL_HIGH);
    }

    /** 
     * Permet de définir un nouveau niveau de calcul, si le niveau est supérieur alors le "mustBeRepainted" sera égal à true.
     * 
     * @param computingLevel
     */
    private void setLevelComputing(int computingLevel) {
        // Lower numbers mean more work: HIGH redoes the layout, while LOW only redoes the per-tick
        // text and light values. The level is only ever lowered here, so a later, lighter request
        // never downgrades a pending layout pass. Any lowering also asks for a repaint.
        if (computingLevel < mComputingLevel) {
            mComputingLevel = computingLevel;
            mMustBeRepainted = true;
        }
    }

    /**
     * Effectue le calcul du niveau
     */
    private void computeLevelHigh() {
        // Each pass hands on to the next level. One call to computeDisplaying() after a HIGH
        // request runs all three passes and leaves the level at LOW+1, where nothing is recomputed
        // until a setter lowers it again.
        if (mComputingLevel <= COMPUTING_LEVEL_HIGH) {
            mComputingLevel = COMPUTING_LEVEL_MEDIUM;
            
            // On se protège plus haut...
            try {

                // Effectue le calcul de la taille de base
                if (_ViewWidth <= _ViewHeight) {
                    _ViewSize = (float)_ViewWidth;
                    _ViewOrientation = ORIENTATION_PORTRAIT;
                }
                else {
                    _ViewSize = (float)_ViewHeight;
                    _ViewOrientation = ORIENTATION_LANDSCAPE;
                }

                try {

                    // Les valeurs de traçage du composant
                    _DspButtonComputed = true;
                    // Sizes are percentages of the shorter side; the centre uses the matching
                    // side. For 480x800: stroke 9.6, outer radius 48, inner radius 24, centre
                    // (240, 680), bounding box 192..288 by 632..728.
                    _DspButtonStrokeWidth = _ViewSize * BUTTON_STROKE_WIDTH[_ViewOrientation] / 100.0f;
                    _DspButtonOuterRadius = _ViewSize * BUTTON_OUTER_RADIUS[_ViewOrientation] / 100.0f;
                    _DspButtonInnerRadius = _ViewSize * BUTTON_INNER_RADIUS[_ViewOrientation] / 100.0f;
                    _DspButtonCenterX = _ViewWidth * BUTTON_CENTER_X[_ViewOrientation] / 100.0f;
                    _DspButtonCenterY = _ViewHeight * BUTTON_CENTER_Y[_ViewOrientation] / 100.0f;
                    _DspButtonOuterPosition.left = (_DspButtonCenterX - _DspButtonOuterRadius);
                    _DspButtonOuterPosition.right = (_DspButtonCenterX + _DspButtonOuterRadius);
                    _DspButtonOuterPosition.top = (_DspButtonCenterY - _DspButtonOuterRadius);
                    _DspButtonOuterPosition.bottom = (_DspButtonCenterY + _DspButtonOuterRadius);

                    // Le traçage de la flèche
                    double dAngle1 = (Math.PI / 2.0 * 4.0 / 3.0);                    
                    double dAngle2 = (Math.PI / 2.0 * 4.0 / 3.0);                    
                    // Both angles are 120 degrees. With screen Y pointing down, the three points
                    // sit up-left, right of centre and down-left, forming an open ">" chevron.
                    // With inner radius 24 around (240, 680) they are (228, 659.2), (258, 680) and
                    // (228, 700.8).
                    float fPt1X = _DspButtonCenterX + (float)Math.cos(-dAngle1) * _DspButtonInnerRadius;
                    float fPt1Y = _DspButtonCenterY + (float)Math.sin(-dAngle1) * _DspButtonInnerRadius;
                    float fPt2X = _DspButtonCenterX + _DspButtonInnerRadius * 3f / 4f;
                    float fPt2Y = _DspButtonCenterY;
                    float fPt3X = _DspButtonCenterX + (float)Math.cos( dAngle2) * _DspButtonInnerRadius;
                    float fPt3Y = _DspButtonCenterY + (float)Math.sin( dAngle2) * _DspButtonInnerRadius;
    
                    // Le path 
                    _DspButtonInnerPath = new Path();
                    _DspButtonInnerPath.moveTo(fPt1X, fPt1Y);
                    _DspButtonInnerPath.lineTo(fPt2X, fPt2Y);
                    _DspButtonInnerPath.lineTo(fPt3X, fPt3Y);
                }
                catch (Exception e) {
                    _DspButtonComputed = false;
                }
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Effectue le calcul du niveau
     */
    private void computeLevelMedium() {
        if (mComputingLevel <= COMPUTING_LEVEL_MEDIUM) {
            mComputingLevel = COMPUTING_LEVEL_LOW;
        }
    }

    /**
     * Effectue le calcul du niveau
     */
    private void computeLevelLow() {
        if (mComputingLevel <= COMPUTING_LEVEL_LOW) {
            mComputingLevel = COMPUTING_LEVEL_LOW+1;

            // On se protège plus bas...
            // GAME
            try {

                // Les valeurs de traçage du composant
                _DspText1Computed = true;

                // _Motion1 loops 0..79 because motion() wraps it at 80. Up to 40, GAME grows from
                // 1x to 2x while fading out; after that it grows again from nearly 0x to 1x while
                // fading in. At 20: alpha = 255 - 5100/40 = 128 by integer division, size 1.5.
                if (_Motion1 <= MOTION_TEXT) {
                    _Alpha1 = 255 - (_Motion1 * 255) / MOTION_TEXT;
                    if (_Alpha1 < 0) _Alpha1 = 0;
                    else if (_Alpha1 > 255) _Alpha1 = 255;
                    _Size1 = 1.f + ((float)_Motion1 / FMOTION_TEXT);
                }
                else if (_Motion1 <= (MOTION_TEXT * 2)) {
                    _Alpha1 = ((_Motion1 - MOTION_TEXT) * 255) / MOTION_TEXT;
                    if (_Alpha1 < 0) _Alpha1 = 0;
                    else if (_Alpha1 > 255) _Alpha1 = 255;
                    _Size1 = (float)(_Motion1 - MOTION_TEXT) / FMOTION_TEXT;
                }
                else {
                    _Alpha1 = 255;
                }

                _DspText1Color = Color.argb(_Alpha1, 255, 255, 255);

                _DspText1X = _ViewWidth / 2.0f;
                // The full text height is 2/11 of the shorter side, for example 87.3 px when
                // _ViewSize is 480, scaled by the animated size factor.
                float fHeight = _ViewSize * 2.0f / 11.0f;
                _DspText1Height = _Size1 * fHeight;

                Rect rctBounds = new Rect();
                _DspTextFont.setTextSize(_DspText1Height);
                _DspTextFont.getTextBounds("GAME", 0, "GAME".length(), rctBounds);
                // The bounds height is the glyph height at this text size. Putting the baseline
                // half of it below the view centre centres the word vertically. Both words use the
                // same centre, so they are drawn on top of each other.
                _DspText1Y = _ViewHeight / 2.0f + ((float)(rctBounds.bottom - rctBounds.top) / 2.0f);
            }
            catch (Exception e) {
                _DspText1Computed = false;
            }
            
            try {
                
                // Les valeurs de traçage du composant
                _DspText2Computed = true;
                // OVER runs the mirror curve on a counter that moves in step with _Motion1, so the
                // two words cross-fade. At 20 OVER has alpha 127 and size 0.5; at 40 GAME is
                // invisible at 2x while OVER is fully shown at 1x.
                if (_Motion2 <= MOTION_TEXT) {
                    _Alpha2 = (_Motion2 * 255) / MOTION_TEXT;
                    if (_Alpha2 < 0) _Alpha2 = 0;
                    else if (_Alpha2 > 255) _Alpha2 = 255;
                    _Size2 = (float)_Motion2 / FMOTION_TEXT;
                }
                else if (_Motion2 <= (MOTION_TEXT * 2)) {
                    _Alpha2 = 255 - ((_Motion2 - MOTION_TEXT) * 255) / MOTION_TEXT;
                    if (_Alpha2 < 0) _Alpha2 = 0;
                    else if (_Alpha2 > 255) _Alpha2 = 255;
                    _Size2 = 1.f + ((float)(_Motion2 - MOTION_TEXT) / FMOTION_TEXT);
                }
                else {
                    _Alpha2 = 0;
                }

                _DspText2Color = Color.argb(_Alpha2, 255, 255, 255);

                // Reuses the X computed in the GAME block, so that block has to run first.
                _DspText2X = _DspText1X;
                float fHeight = _ViewSize * 2.0f / 11.0f;
                _DspText2Height = _Size2 * fHeight;

                Rect rctBounds = new Rect();
                _DspTextFont.setTextSize(_DspText2Height);
                _DspTextFont.getTextBounds("OVER", 0, "OVER".length(), rctBounds);
                _DspText2Y = _ViewHeight / 2.0f + ((float)(rctBounds.bottom - rctBounds.top) / 2.0f);
            }
            catch (Exception e) {
                _DspText2Computed = false;
            }
            
            // La lumière qui passe !!
            try {
                
                // The light band starts at the bottom edge and slides left by _ViewSize every
                // LIGHTING_TIMER ticks. Its gradient runs down-right at 45 degrees over a third of
                // the diagonal. For 480x800 the diagonal is 932.96 and the gradient length 310.99,
                // so fToX = 480 - 6*_LightingMotion + 219.9.
                float fDiagonal = (float)Math.sqrt((float)(_ViewWidth * _ViewWidth) + (_ViewHeight * _ViewHeight));
                float fFromX = _ViewWidth - ((_ViewSize * _LightingMotion) / (float)LIGHTING_TIMER);
                float fFromY = _ViewHeight;
                float fHSize = (float)(fDiagonal * Math.cos(LIGHTING_ANGLE));
                float fMaxX = fFromX + fHSize;
                float fSize = fDiagonal / 3.f;
                float fToX = fFromX + (float)(fSize * Math.cos(LIGHTING_ANGLE));
                float fToY = fFromY + (float)(fSize * Math.sin(LIGHTING_ANGLE));
                
                // Both shaders share the same screen-space geometry, and paint() picks one by
                // selection state. With CLAMP, the ring takes the end colour outside the band.
                // Positions 0.4 and 0.6 carry the same colour, so the brightest part is a flat
                // strip in the middle fifth.
                _DspLightingComponentSelectedShader = 
                        new LinearGradient (fFromX, fFromY, fToX, fToY,
                                LIGHTING_COMPONENT_SELECTED_COLORS,LIGHTING_POSITIONS,Shader.TileMode.CLAMP);

                _DspLightingComponentUnselectedShader = 
                        new LinearGradient (fFromX, fFromY, fToX, fToY,
                                LIGHTING_COMPONENT_UNSELECTED_COLORS,LIGHTING_POSITIONS,Shader.TileMode.CLAMP);

                // cos(135 degrees) is negative, so fMinX is about -1.414 times the diagonal, well
                // past the left edge. For 480x800 it is -1319.4, reached when _LightingMotion gets
                // to 337; the counter then goes back to 0 and the sweep starts again from the
                // right.
                float fMinX = (float)(fDiagonal * Math.cos(LIGHTING_ANGLE + (Math.PI/2.0))) - fHSize;
                if (fToX <= fMinX) {
                    _LightingMotion = 0;
                }
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Effectue le calcul de tous les niveaux
     */
    private void computeDisplaying() {
        computeLevelHigh();
        computeLevelMedium ();
        computeLevelLow ();
    }    

    /**
	 * Initialiser le gestionnaire de sons pour jouer les effets sonores
	 * @param soundManager le gestionnaire de sons qui doit être initialisé
	 */
	public void setSoundManager (CSoundManager soundManager) {
        _SoundManager = soundManager;
	}
	
	/**
	 * Initialiser l'indicateur pour activer les effets sonores
	 * @param soundEffects true = activer les effets sonores / false = Désactiver les effets sonores
	 */
	public void setSoundEffects (boolean soundEffects) {
		_SoundEffects = soundEffects;
	}

	/** 
     * Exécute la motion
     */
    public void motion() {
        // Only the started state advances. Suspended keeps every counter, so resume() continues
        // where it stopped.
        if (_State != STARTED) return;
        
        _Motion1++;
        if (MOTION_TEXT*2 <= _Motion1) _Motion1 = 0;  

        _Motion2++;
        if (MOTION_TEXT*2 <= _Motion2) _Motion2 = 0;  

        // This counter is wrapped only in computeLevelLow(), so it keeps growing between paints.
        _LightingMotion++;

        setLevelComputing(COMPUTING_LEVEL_LOW);

        switch (_Step) {
        
        case STEP_START: // Fade in
        	// start() sets _PlaySound and this step clears it, so the sound plays once per start,
        	// on the first fade-in tick. Sound failures are swallowed.
        	if (_PlaySound) {
                _PlaySound = false;
                try {
        	        if (_SoundEffects && _SoundManager != null) {
        	        	// Le son du game over
        	        	_SoundManager.playSound (2);
        	        }
                }
                catch (Exception e) {
                }        		
        	}
            _Motion++;
            // Step lengths come from MOTION_DURATIONS, in ticks: 5 fading in, 2400 showing the
            // button, 5 fading out.
            if (MOTION_DURATIONS[0] <= _Motion) {
                _Step = STEP_MANAGEMENT; // Etape suivante
                _Motion = 0;
            }
            break;

        case STEP_MANAGEMENT: // Show OK Menu
            _Motion++;
            if (MOTION_DURATIONS[1] <= _Motion) {
                _Step = STEP_END; // Etape suivante
                _Motion = 0;
            }
            break;
        
        case STEP_END: // Fade out
            _Motion++;
            // _Motion is left as is; step 0 ignores it, and paint() keeps drawing black until the
            // motion is stopped or started again.
            if (MOTION_DURATIONS[2] <= _Motion) {
                _Step = STEP_NONE; // Fin de Motion
                _EndOfMotion = true;
            }
            break;
        
        }
    }

    public boolean isEndOfMotion() {
        return _EndOfMotion;
    }

    public boolean mustBeRepainted() {
        if (mBackground.mustBeRepainted()) {
            return true;
        }
        return mMustBeRepainted;
    }

    /**
     * A size change forces the full layout pass before drawing.
     */
    public void paint(Canvas canvas, int width, int height) {
        if (_ViewWidth != width || _ViewHeight != height) {
        	_ViewWidth = width;
        	_ViewHeight = height;
            setLevelComputing(COMPUTING_LEVEL_HIGH);
        }

        //On effectue les calculs qui doivent l'être
        computeDisplaying();

        // On se protège...
        try {
            
            // On n'aura pas besoin de repeindre
            mMustBeRepainted = false;
            
            // Rien à dessiner si la motion n'est ni démarrée ni suspendue
            if (_State != STARTED && _State != SUSPENDED) {
                // Returning here leaves the repaint flag cleared, so a stopped motion paints
                // nothing and stops asking for repaints.
                return;
            }

            // try background
            try  { mBackground.paint(canvas, width, height); } catch (Exception e) {}
            
            // try GAME
            try {
                if (_DspText1Computed) {
                    // GAME and OVER share one Paint, so size and colour must be set again before
                    // each drawText.
                    _DspTextFont.setTextSize(_DspText1Height);
                    _DspTextFont.setColor(_DspText1Color);
                    canvas.drawText("GAME", _DspText1X, _DspText1Y, _DspTextFont);                
                }
            }
            catch (Exception e) {
            }

            // try OVER
            try {
                if (_DspText2Computed) {
                    _DspTextFont.setTextSize(_DspText2Height);
                    _DspTextFont.setColor(_DspText2Color);
                    canvas.drawText("OVER", _DspText2X, _DspText2Y, _DspTextFont);                
                }
            }
            catch (Exception e) {
            }

            // On dessine le composant
            if (_DspButtonComputed) {
                try {

                    if (_SelectedItemMenu == MENU_OK) {
                        // icone sélectionné
                        _DspButtonPen.setShader(_DspLightingComponentSelectedShader);
                    }
                    else {
                        // icone non sélectionné
                        _DspButtonPen.setShader(_DspLightingComponentUnselectedShader);
                    }
                    _DspButtonPen.setStrokeWidth(_DspButtonStrokeWidth);                    
    
                    // Tracé du cercle extérieur
                    canvas.drawOval(_DspButtonOuterPosition, _DspButtonPen);
    
                    // Tracé de la flèche
                    canvas.drawPath(_DspButtonInnerPath, _DspButtonPen);
                    
                }
                catch (Exception e) {
                }
            }

            // The black overlay is drawn after the text and button so that it covers the whole
            // frame.
            switch (_Step) {

            case STEP_NONE: // Termine la motion sur une image tout noire
                canvas.drawColor(Color.rgb(0, 0, 0));
                break;

            case STEP_START: // FadeIN, on reçoit une image normale, il faudra la fader progressivement

                // _Motion is 0..4 here, giving overlay alphas 255, 204, 153, 102 and 51: the scene
                // comes up out of black.
                int nAlfa1 = 255 - (_Motion * 255) / MOTION_DURATIONS[0];
                if (nAlfa1 < 0) nAlfa1 = 0;
                else if (nAlfa1 > 255) nAlfa1 = 255;

                if (nAlfa1 == 255) {
                    canvas.drawColor(Color.rgb(0, 0, 0));
                    break;
                }
                
                // Si 0 alors copy directe des bitmaps

                if (nAlfa1 > 0) {
                    int nColor = Color.argb(nAlfa1, 0, 0, 0);

                    Paint blackBrush = new Paint();
                    blackBrush.setStyle(Paint.Style.FILL);
                    blackBrush.setDither(true);
                    blackBrush.setAntiAlias(true);
                    blackBrush.setColor(nColor);
                    canvas.drawRect(0, 0, width, height, blackBrush);
                }
                
                break;

            case STEP_MANAGEMENT: // OK MENU, on reçoit une image normale, on ne fait rien
                break;

            case STEP_END: // FadeOUT, on reçoit une image normale, il faudra la fader progressivement

                // Mirror of the fade-in: alphas 0, 51, 102, 153, 204, then step 0 paints solid
                // black. At 0 no overlay is drawn.
                int nAlfa2 = (_Motion * 255) / MOTION_DURATIONS[2];
                if (nAlfa2 < 0) nAlfa2 = 0;
                else if (nAlfa2 > 255) nAlfa2 = 255;

                if (nAlfa2 == 255) {
                    canvas.drawColor(Color.rgb(0, 0, 0));
                    break;
                }
                
                // Si 0 alors copy directe des bitmaps

                if (nAlfa2 > 0) {
                    int nColor = Color.argb(nAlfa2, 0, 0, 0);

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
        catch (Exception e) {
        }
    }

    public boolean touch(MotionEvent event) {
        boolean bUsed = false;
        
        //On se protège...
        try {
        
            // Touches count only while started and the button is shown. bUsed is never set, so
            // this method always returns false.
            if (_State != STARTED || _Step != STEP_MANAGEMENT) {
                return bUsed;
            }
    
            final int PRESSED_DOWN = MotionEvent.ACTION_DOWN;
            final int PRESSED_UP   = MotionEvent.ACTION_UP;
            final int PRESSED_MOVE = MotionEvent.ACTION_MOVE;
            final int PRESSED_OTHER_DOWN = MotionEvent.ACTION_POINTER_DOWN;
            final int PRESSED_OTHER_UP   = MotionEvent.ACTION_POINTER_UP;
    
            final int PRESSED_MASK = MotionEvent.ACTION_MASK;
    
            
            int nAction = event.getAction ();
            // The mask drops the pointer index so that secondary pointer down and up events match
            // too, but getX() and getY() read the first pointer.
            int nActionCode = (nAction & PRESSED_MASK); 
            float fTrackX = event.getX ();
            float fTrackY = event.getY ();
            switch (nActionCode) {
    
            case PRESSED_DOWN:        
            case PRESSED_OTHER_DOWN:
                // On a le doight dessus du composant
                if (_DspButtonOuterPosition.contains(fTrackX, fTrackY)) {
                    _SelectedItemMenu = MENU_OK;
                }
                else {
                    _SelectedItemMenu = -1;
                }
                setLevelComputing(COMPUTING_LEVEL_LOW);
                break;
    
            case PRESSED_UP:        
            case PRESSED_OTHER_UP:   
    
                switch (_SelectedItemMenu) {
                case MENU_OK:
                    // Only a release inside the box after a press on it confirms and starts the
                    // fade-out. Releasing elsewhere drops the selection.
                    if (_DspButtonOuterPosition.contains(fTrackX, fTrackY)) {
                        // On déclenche le OK sur la base du OK/SELECTED
                        _Step = STEP_END; // Etape suivante
                        _Motion = 0;
                    }
                    else {
                        _SelectedItemMenu = -1;
                    }
                    setLevelComputing(COMPUTING_LEVEL_LOW);
                    break;
                }
                break;
    
            case PRESSED_MOVE:                
                switch (_SelectedItemMenu) {
                case MENU_OK:
                    // Sliding off the button drops the selection, so a later release does nothing.
                    if (!_DspButtonOuterPosition.contains(fTrackX, fTrackY)) {
                        _SelectedItemMenu = -1;
                        setLevelComputing(COMPUTING_LEVEL_LOW);
                    }
                    break;
                }
                break;
            }
        }
        catch (Exception e) {
        }
        return bUsed;
    }

    /**
     * With a single item, up and down both just select it.
     */
    public void padUpPressed() {
        try {
        	
            if (_State != STARTED) {
                return;
            }
    
            switch (_Step) {
            // Menu OK
            case STEP_MANAGEMENT: 
                _SelectedItemMenu = MENU_OK;
                setLevelComputing(COMPUTING_LEVEL_LOW);
                break;
            }
        }
        catch (Exception e) {
        }
    }

    public void padDownPressed() {
        try {
        	
            if (_State != STARTED) {
                return;
            }
    
            switch (_Step) {
            // Menu OK
            case STEP_MANAGEMENT: 
                _SelectedItemMenu = MENU_OK;
                setLevelComputing(COMPUTING_LEVEL_LOW);
                break;
            }
        }
        catch (Exception e) {
        }
    }

    public void padCenterPressed() {
        try {
        	
            if (_State != STARTED) {
                return;
            }
    
            switch (_Step) {
            // Menu OK
            case STEP_MANAGEMENT: 
                // Selects and confirms in one press, going straight to the fade-out.
                _SelectedItemMenu = MENU_OK;
                // On déclenche l'action
                _Step = STEP_END; // Etape suivante
                _Motion = 0;
                setLevelComputing(COMPUTING_LEVEL_LOW);
                break;
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Only the started state reacts. Step 0 returns false so the caller can carry on; step 2
     * starts the fade-out with nothing selected; steps 1 and 3 consume the cancel and change
     * nothing.
     */
    public boolean onCancel() {
        
    	boolean bUsed = false;
    	
        try {
        	
            if (_State != STARTED) {
                return bUsed;
            }

            bUsed = true;
    
            // On est dans une fin de GO, faut couper si c'est pas encore fini
            switch (_Step) {
            case STEP_NONE: // On a juste à mettre fin au processus
                return false;
    
            case STEP_MANAGEMENT:
                _SelectedItemMenu = -1;
                // On déclenche l'action
                _Step = STEP_END; // Etape suivante
                _Motion = 0;
                setLevelComputing(COMPUTING_LEVEL_LOW);
                break;
            }
        }
        catch (Exception e) {
        }

        return bUsed;
    }


    /**
     * Renvoie l'état de la motion (arrêté, démarré, suspendu, ...)
     * @return l'état de la motion
     */
    public int getState() {
        return _State;
    }
    
    /**
     * Enclenche la motion
     */
    public void start() {

        _EndOfMotion = false;

        _State = STARTED; // Start
        _Step = STEP_START;  // On commence la sequence
        _PlaySound = true; // On déclenche le son

        _Motion = 0;
        _Motion1 = 0;
        _Motion2 = 0;
        _LightingMotion = 0;
        _SelectedItemMenu = -1;

        // Forces a full recompute on the next paint(), using the sizes from the most recent
        // paint() call.
        setLevelComputing(COMPUTING_LEVEL_HIGH);
    }
    
    /**
     * Suspend la motion
     */
    public void suspend() {
        // Suspended frames are still painted, but motion() and the input handlers ignore them.
        _State = SUSPENDED; // Suspend
    }
    
    /**
     * Relance la motion
     */
    public void resume() {
        _State = STARTED;
    }
    
    /**
     * Arrete la motion
     */
    public void stop() {
        _State = STOPPED;
    }
    
}
