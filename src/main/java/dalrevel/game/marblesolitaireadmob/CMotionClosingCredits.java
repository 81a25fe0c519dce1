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

import java.util.ArrayList;

/**
*   FILE    : CMotionClosingCredits.java
*   PURPOSE : Class that is responsible for displaying the closing credits view
*/
public class CMotionClosingCredits implements  CMotion
{
    /**
     * MENU_OK is the only menu item, and _SelectedItemMenu holds it or -1.
     */
    private final int                   MENU_OK                               = 0;

    // CONTEXT
    private int                         _State                                = STOPPED;              // 0: inactive, 1: active, 2: suspended
    private Context                     _Context                              = null;

    // FOR ANIMATING
    private final int[]                 MOTION_DURATIONS                      = { 5, 6000, 5 };
    /**
     * Step 1 fades in over MOTION_DURATIONS[0] ticks. Step 2 shows the credits for
     * MOTION_DURATIONS[1] ticks unless the user leaves earlier. Step 3 fades out over
     * MOTION_DURATIONS[2] ticks. Step 0 means over and is painted black.
     */
    private int                         _Step                                 = STEP_NONE;              // 1: black, 2: closing credits, 3: black                   
    private int                         _SelectedItemMenu                     = -1;             // CONST -1: None, 0: MENU_OK
    private boolean                     _EndOfMotion                          = false;
    private int                         _Motion                               = 0;

    // DISPLAY CONSTANTS
    private int                         _ViewWidth                            = 0;
    private int                         _ViewHeight                           = 0;
    private float                       _ViewSize                             = 0;
    private int                         _ViewOrientation                      = ORIENTATION_PORTRAIT;              // CONST 0: Portrait, 1: Landscape
    private boolean                     _Repaint                              = false;

    private final int                   BACKGROUND_TOP_COLOR                  = Color.rgb( 41, 44, 49 );
    private final int                   BACKGROUND_BOTTOM_COLOR               = Color.rgb( 62, 65, 67 );
    private boolean                     _DspBackgroundComputed                = false;
    private Paint                       _ViewBackgroundBrush                  = null;

    // DISPLAY BACKGROUND BITMAP
    private Paint                       _BitmapPainter                        = null;
    private Bitmap                      _BackgroundBitmap                     = null;
    private boolean                     _DspBackgroundBitmapComputed          = false;
    private Rect                        _DspBackgroundBitmapSource            = new Rect();   // PX
    private RectF                       _DspBackgroundBitmapDestination       = new RectF();  // PX

    // FOREGROUND COMPONENTS
    // For lighting
    private final int                   LIGHTING_TIMER                        = 80;
    /**
     * The angle is in radians, and its cosine and sine are both about 0.707.
     */
    private final double                LIGHTING_ANGLE                        = Math.PI / 4.0;
    /**
     * The table is symmetric so the band fades the same way on both sides. The first and last
     * entries are what CLAMP spreads over the text when the band is elsewhere.
     */
    private final int                   LIGHTING_TEXT_COLORS[]                = { Color.rgb(150, 150, 144),
                                                                                  Color.rgb(173, 172, 164),
                                                                                  Color.rgb(194, 193, 183),
                                                                                  Color.rgb(239, 237, 222),
                                                                                  Color.rgb(255, 255, 255),
                                                                                  Color.rgb(255, 255, 255),
                                                                                  Color.rgb(239, 237, 222),
                                                                                  Color.rgb(194, 193, 183),
                                                                                  Color.rgb(173, 172, 164),
                                                                                  Color.rgb(150, 150, 144) };
    private final int                   LIGHTING_COMPONENT_UNSELECTED_COLORS[]= { Color.rgb( 58, 65, 255),
                                                                                  Color.rgb(101,106,255),
                                                                                  Color.rgb(145,149,255),
                                                                                  Color.rgb(189,191,255),
                                                                                  Color.rgb(232,233,255),
                                                                                  Color.rgb(232,233,255),
                                                                                  Color.rgb(189,191,255),
                                                                                  Color.rgb(145,149,255),
                                                                                  Color.rgb(101,106,255),
                                                                                  Color.rgb( 58, 65, 255) };
    private final int                   LIGHTING_COMPONENT_SELECTED_COLORS[]  = { Color.rgb(65,255, 58),
                                                                                  Color.rgb(103,255,97),
                                                                                  Color.rgb(141,255,136),
                                                                                  Color.rgb(197,255,195),
                                                                                  Color.rgb(235,255,234),
                                                                                  Color.rgb(235,255,234),
                                                                                  Color.rgb(197,255,195),
                                                                                  Color.rgb(141,255,136),
                                                                                  Color.rgb(103,255,97),
                                                                                  Color.rgb(65,255, 58) };
    /**
     * These stops must rise from 0 to 1 and stay as many as the entries of each colour table. The
     * two brightest colours sit at 0.4 and 0.6, so the middle fifth of the band is flat.
     */
    private final float                 LIGHTING_POSITIONS[]                  = { 0.0f,
                                                                                  0.1f,
                                                                                  0.2f,
                                                                                  0.3f,
                                                                                  0.4f,
                                                                                  0.6f,
                                                                                  0.7f,
                                                                                  0.8f,
                                                                                  0.9f,
                                                                                  1.0f };
    private int                         _LightingMotion                       = 0;
    private LinearGradient              _DspLightingTextShader                = null;
    private LinearGradient              _DspLightingComponentSelectedShader   = null;
    private LinearGradient              _DspLightingComponentUnselectedShader = null;
    
    // For the text
    private Paint                       _DspTextFont                          = null;
    private Typeface                    _TextTypeface                         = null;

    // For the Title
    private final float                 TEXT_TITLE_Y[]                        = { 10, 10 };                         // %
    /**
     * Each layout array holds the portrait value, then the landscape value, indexed by
     * _ViewOrientation.
     */
    private final float                 TEXT_TITLE_X[]                        = { 50, 50 };                         // %
    private final float                 TEXT_TITLE_HEIGHT[]                   = { 8, 8 };                           // %
    private boolean                     _DspTitleComputed                     = false;
    private float                       _DspTitleX                            = 0;                                  // PX
    private String                      _DspTitle                             = "";
    private float                       _DspTitleY                            = 0;                                  // PX
    private float                       _DspTitleHeight                       = 0;                                  // PX

    // For the Body
    private final float                 TEXT_BODY_FROMX[]                     = {  2, 2 };                          // % from left
    private final float                 TEXT_BODY_TOX[]                       = { 98, 98 };                         // % from left
    private final float                 TEXT_BODY_Y[]                         = { 20, 15 };                         // %
    private final float                 TEXT_BODY_HEIGHT[]                    = { 4.3f, 4.3f };                     // %
    private boolean                     _DspBodyComputed                      = false;
    private float                       _DspBodyX                             = 0;                                  // PX
    private float                       _DspBodyY                             = 0;                                  // PX
    private float                       _DspBodyWidth                         = 0;                                  // PX
    private float                       _DspBodyHeight                        = 0;                                  // PX
    private ArrayList<CWord>            _DspBody                              = new ArrayList<CWord>();

    // For the Ok button
    private final float                 BUTTON_STROKE_WIDTH[]                 = { 2, 2 };                           // %
    private final float                 BUTTON_OUTER_RADIUS[]                 = { 10, 10 };                         // %
    private final float                 BUTTON_INNER_RADIUS[]                 = { 5, 5 };                           // %
    private final float                 BUTTON_CENTER_X[]                     = { 50, 50 };                         // %
    private final float                 BUTTON_CENTER_Y[]                     = { 85, 87 };                         // %
    private boolean                     _DspButtonComputed                    = false;
    private float                       _DspButtonOuterRadius                 = 0;                                  // PX
    private float                       _DspButtonInnerRadius                 = 0;                                  // PX
    private float                       _DspButtonStrokeWidth                 = 0;                                  // PX
    private float                       _DspButtonCenterX                     = 0;                                  // PX
    private float                       _DspButtonCenterY                     = 0;                                  // PX
    private RectF                       _DspButtonOuterPosition               = new RectF();
    private Paint                       _DspButtonPen                         = new Paint();
    private Path                        _DspButtonInnerPath                   = null;

    /**
    *   Constructor
    */
    public  CMotionClosingCredits( Context context )
    {
        // Save the context to laod string and texture
        _Context = context;

    // LOAD THE FONT
        // Load the text font, in Latin or another alphabet
        if ( CSetting.isLatinAlphabetLanguage() ) {
            // Only Latin-alphabet languages use the asset font; others fall back to a bold
            // sans-serif face.
            _TextTypeface = Typeface.createFromAsset( _Context.getAssets(), "BordeauxBlack Regular.ttf" );
            }
        else {
            _TextTypeface = Typeface.create( Typeface.SANS_SERIF, Typeface.BOLD );
            }
    
        // Create the text font
        _DspTextFont = new Paint();
        _DspTextFont.setStyle( Paint.Style.FILL );
        _DspTextFont.setAntiAlias( true );
        _DspTextFont.setDither( true );
        _DspTextFont.setTypeface( _TextTypeface );
        _DspTextFont.setTextAlign( Paint.Align.LEFT );

    // CREATE BACKGROUND
        // Create the view background brush
        _ViewBackgroundBrush = new Paint();
        _ViewBackgroundBrush.setStyle( Paint.Style.FILL );
        _ViewBackgroundBrush.setAntiAlias( true );
        _ViewBackgroundBrush.setDither( true );
        _ViewBackgroundBrush.setColor( BACKGROUND_BOTTOM_COLOR );

    // CREATE THE BACKGROUND BITMAP (IN CASE OF ERROR DRAWS RECTANGLE)
        try { 
            // Load the background bitmap from the resources
            _BackgroundBitmap = BitmapFactory.decodeResource( context.getResources(), R.drawable.gameboard_background );
            // decodeResource returns null when decoding fails. The getWidth call then throws, and
            // the catch sets the same nulls as for a zero-size bitmap.
            if ( ( _BackgroundBitmap.getWidth() != 0 ) && ( _BackgroundBitmap.getHeight() != 0 ) ) {
                // Create the bitmap painter
                _BitmapPainter = new Paint();
                _BitmapPainter.setAntiAlias( true );
                _BitmapPainter.setDither( true );
                }
            else {
                _BackgroundBitmap = null;
                _BitmapPainter    = null;
                }
            }
        catch( Exception e ) {
            _BackgroundBitmap = null;
            _BitmapPainter    = null;
            }

    // CREATE THE BUTTON PEN
        _DspButtonPen = new Paint();
        _DspButtonPen.setStyle( Paint.Style.STROKE );
        _DspButtonPen.setAntiAlias( true );
        _DspButtonPen.setDither( true );
        _DspButtonPen.setStrokeCap( Paint.Cap.ROUND );
        _DspButtonPen.setStrokeJoin( Paint.Join.ROUND );
        }
    /**
     * Only ' ' characters are removed, not tabs or other whitespace. An empty or all-space value
     * gives "". value must not be null.
     */
    private String trim( String value )
    {
        int    nLength = value.length();

        if ( nLength <= 0 ) {
            return "";
            }

        // Checks for first not space character from left side of value
        int    nFrom = 0;
        for ( ; nFrom < nLength; nFrom++ ) {
            if ( value.charAt( nFrom ) != ' ' ) {
                break;
                }
            }
        if ( nLength <= nFrom ) {
            return "";
            }

        // Checks for first not space character from right side of value now
        int    nTo   = nLength - 1;
        for ( ; nTo >= 0; nTo-- ) {
            if ( value.charAt( nTo ) != ' ' ) {
                break;
                }
            }
        if ( (nTo - nFrom + 1) < 0 ) {
            return "";
             }

        return value.substring( nFrom, nTo + 1 );
        }

    /**
    *   Inner class CWord
    */
    private static class CWord {
        /**
         * posX is relative to the line start after computeLineNumber and absolute after
         * computeLeftAlignment. posY is the text baseline given to drawText.
         */
        public  String   text       = null;
        public  float    width      = 0;
        public  float    posX       = 0;
        public  float    posY       = 0;
        public  int      lineNumber = 0;

        public CWord( String t ) {
            text = t;
            }
        }

    /**
    *   Transforms a text into words
    */
    private void textToWords( String text, ArrayList< CWord > words )
    {
        // The text is split on "\n", then on single spaces. Runs of spaces collapse because each
        // remainder is trimmed. Every newline becomes a "\n" entry, including a trailing one,
        // while a last line without a newline gets no marker. On any exception the list is left
        // empty.
        try {
            // Remove all words in order to calculate them again
            words.clear();

            while ( text.length() > 0 ) {
                boolean   bEol = false;

                // Get the next line
                String    strLine;
                int       nEofIndex = text.indexOf( "\n" );
                if ( nEofIndex >= 0 ) {
                    bEol    = true;
                    strLine = text.substring( 0, nEofIndex );
                    // trim() removes only spaces, so a newline right after another one is kept. It
                    // yields an empty line and another marker.
                    text    = trim( text.substring( nEofIndex + 1 ) );
                    }
                else {
                    strLine = text;
                    text    = "";
                    }
                    
                // Trim spaces at the beginning and end
                strLine = trim( strLine );

                // Extract the words on this line
                while ( strLine.length() > 0 ) {
                    String    strWord;
                    int       nEow = strLine.indexOf( " " );
                    if ( nEow >= 0 ) {
                        strWord = strLine.substring( 0, nEow );
                        strLine = trim( strLine.substring( nEow + 1 ) );

                        // Trim spaces at the beginning and end
                        strWord = trim( strWord );
                        }
                    else {
                        strWord = strLine;
                        strLine = "";
                        }
                    words.add( new CWord( strWord ) );
                    }

                if ( bEol ) {
                    words.add( new CWord( "\n" ) );
                    }
                }
            }
        catch( Exception e ){
            words.clear();
            }
        }

    /**
    *   Computes the number of line of the words
    */
    private void  computeLineNumber( float lineWidth, Paint font, ArrayList< CWord > words )
    {
        // This is a greedy wrap that gives each word a lineNumber and a posX relative to the line
        // start. fPos is where the next word starts, including one measured space. A newline after
        // words ends that line, and a newline on an empty line leaves a blank line. On any
        // exception the list is emptied, which turns the body off.
        try {
            int    nNbWordInLine = 0;
            float  fPos          = 0;

            // Initialize the line number
            int    nLineNumber = 0;

            // Size of the space
            float  fSpaceSize = font.measureText( " " );

            // Loop on each word, but change the loop index for the line number
            for ( int nWord = 0; nWord < words.size(); nWord++ ) {
                CWord   word = words.get( nWord );

                // Newline markers from textToWords only advance the line. They are removed here so
                // the alignment and the painter only see drawable words.
                if ( word.text.equals( "\n" ) ) {
                    // The EOL is now useless ...
                    words.remove( nWord );
                    // Step back so the word shifted into this slot by remove() is not skipped.
                    nWord--;

                    // For EOL, just moves to the next line
                    nLineNumber++;
                    nNbWordInLine = 0;
                    fPos          = 0;
                    continue;
                    }

                // Saves the width of this word
                word.width = font.measureText( word.text );

                // The word is bigger than the line
                if ( lineWidth < word.width ) {
                    // Goes to the next line if some words on current
                    if ( nNbWordInLine != 0 ) {
                        // Goes to the next line
                        nLineNumber++;
                        nNbWordInLine = 0;
                        fPos          = 0;
                        }

                    // Look for the bigger part of the word that fits the line,
                    // cut the end of the word and move the new part to where the space begins
                    if ( word.text.length() <= 1 ) {
                        // No cut possible, the word just goes to the other line
                        word.lineNumber = nLineNumber;
                        // A one-character word cannot be cut, so it is placed even though it
                        // overflows the line.
                        word.posX       = fPos;
                        fPos            += ( word.width + fSpaceSize );
                        nNbWordInLine++;
                        continue;
                        }

                    // The search goes from the longest prefix down, one character at a time. fPos
                    // is 0 here because a new line was just started or the line was already empty.
                    boolean   bCut      = false;
                    int       nCutPos   = word.text.length() - 1;
                    while ( !bCut ) {
                        String   strLeftText   = word.text.substring( 0, nCutPos );
                        float    fLeftWidth    = font.measureText( strLeftText );
                        String   strRightText  = word.text.substring( nCutPos );
                        float    fRightWidth   = font.measureText( strRightText );
                        // Reaching one character ends the search, even when that character alone
                        // is wider than the line.
                        if ( nCutPos <= 1 ) {
                            // No shorter cut possible
                            bCut = true;
                            }
                        else if ( ( fPos + fLeftWidth ) <= lineWidth ) {
                            // The left part fits the line
                            bCut = true;
                            }
                            
                        if ( bCut ) {
                            // Modifies the current word
                            word.text       = strLeftText;
                            word.width      = fLeftWidth;
                            word.lineNumber = nLineNumber;
                            word.posX       = fPos;

                            // Insert a new word just after this one
                            nLineNumber++;
                            nNbWordInLine = 0;
                            fPos          = 0;
                            // The rest of the word becomes a new entry on the next line at posX 0.
                            // It is inserted after the current index and stepped over by the loop,
                            // so it is neither measured nor cut again.
                            word          = new CWord( strRightText );
                            word.width    = fRightWidth;
                            word.lineNumber = nLineNumber;
                            word.posX     = fPos;

                            // Inserts the new word just after the cut one. Forces the current index
                            // to the cut word (+1 as the for loop will increment the index)
                            nWord ++;
                            // nWord now points to the inserted remainder, and the loop increment
                            // moves past it.
                            words.add( nWord, word );

                            fPos += ( word.width + fSpaceSize );
                            nNbWordInLine++;
                            }
                        else {
                            nCutPos--;
                            }
                        }
                    continue;
                    }

                // The word doesn't fit the remaining of the line,
                // a new line will receive it
                if ( lineWidth < ( word.width + fPos ) ) {
                    // Goes to the next line
                    nLineNumber++;
                    // The check only needs the word itself to end inside lineWidth, since the
                    // trailing space is added to fPos afterwards. For example, with lineWidth 460
                    // and fPos 400, a 61-pixel word moves down and a 60-pixel one stays.
                    nNbWordInLine = 0;
                    fPos          = 0;
                    }

                word.lineNumber = nLineNumber;
                word.posX       = fPos;
                fPos            += ( word.width + fSpaceSize );
                nNbWordInLine++;
                }
            }
        catch ( Exception e ) {
            words.clear();
            }
        }

    /**
    *   Computes the justified alignment of the words
    */
    private void computeJustifiedAlignment( float x, float y, float lineWidth, float lineHeight, ArrayList< CWord > words )
    {
        try {
            // The next word to compute
            int nFirstWord = 0;

            while ( nFirstWord < words.size() ) {
                // The first word of the line and the width of the line
                CWord  firstWord    = words.get( nFirstWord );

                // Compute the words on the same line
                int    nLineNumber  = firstWord.lineNumber;

                // The words are on left to right, top to bottom
                // Start the X to the left
                float  fX           = x;
                float  fTotalWidth  = firstWord.width;

                // Get the line total width
                int    nLastWord    = nFirstWord;
                boolean bFound       = false;
                while ( !bFound ) {
                    if ( ( words.size() - 1 ) <= nLastWord ) {
                        // No more word, so the loop must be stopped
                        bFound = true;
                        continue;
                        }

                    CWord  lastWord  = words.get( nLastWord + 1 );
                    if ( nLineNumber != lastWord.lineNumber ) {
                        // This word is on another line, loop must be stopped
                        bFound = true;
                        continue;
                        }

                    // Next word if OK
                    nLastWord++;
                    fTotalWidth += lastWord.width;
                    }

                // The first word is the last word, there's no justification
                if ( nFirstWord == nLastWord ) {
                    firstWord      = words.get( nFirstWord );
                    firstWord.posX = fX;
                    firstWord.posY = firstWord.lineNumber * lineHeight + y;
                    }
                else {
                    // There are two words or more to justify, last word of line is on the right
                    // Justifies the alignment
                    float  fSpaceWidth = ( lineWidth - fTotalWidth ) / ( nLastWord - nFirstWord );

                    // Align the words
                    for ( int nWord = nFirstWord; nWord <= nLastWord; nWord++ ) {
                        CWord  word = words.get( nWord );

                        word.posX = fX;
                        word.posY = word.lineNumber * lineHeight + y;
                        fX        += ( word.width + fSpaceWidth );
                        }
                    }

                // Moves to the next word
                nFirstWord = nLastWord + 1;
                }
            }
        catch( Exception e ) {
            words.clear();
            }
        }

    /**
    *   Computes the left alignment of the words
    */
    private void computeLeftAlignment( float x, float y, float lineWidth, float lineHeight, ArrayList< CWord > words )
    {
        try {
            // The next word to compute
            int nFirstWord = 0;

            // Lines are found as runs of equal lineNumber, which relies on the words being in line
            // order.
            while ( nFirstWord < words.size() ) {
                // The first word of the line
                CWord  firstWord    = words.get( nFirstWord );

                // Compute the words on the same line
                int    nLineNumber  = firstWord.lineNumber;

                // Get the last word of the line
                int    nLastWord    = nFirstWord;
                boolean bFound       = false;
                while ( !bFound ) {
                    if ( ( words.size() - 1 ) <= nLastWord ) {
                        // No more word, so the loop must be stopped
                        bFound = true;
                        continue;
                        }

                    CWord  lastWord  = words.get( nLastWord + 1 );
                    if ( nLineNumber != lastWord.lineNumber ) {
                        // This word is on another line, loop must be stopped
                        bFound = true;
                        continue;
                        }

                    // Next word if OK
                    nLastWord++;
                    }

                // Align all the words alone on each line
                for ( int nWord = nFirstWord; nWord <= nLastWord; nWord++ ) {
                    CWord  word = words.get( nWord );

                    word.posX = x + word.posX;
                    word.posY = word.lineNumber * lineHeight + y;
                    }

                // Moves to the next word
                nFirstWord = nLastWord + 1;
                }
            }
        catch( Exception e ) {
            words.clear();
            }
        }

    /**
    *   Compute the display constants
    */
    private void  computeBackground( int width, int height )
    {
        // Saves the view size even in case of error
        _ViewWidth  = width;
        // _ViewSize is the smaller side and drives every size. _ViewOrientation picks entry 0 or 1
        // of each layout array, and a square view counts as portrait.
        _ViewHeight = height;
        _Repaint    = true;
        if ( width <= height ) {
            _ViewSize        = width;
            _ViewOrientation = ORIENTATION_PORTRAIT;       // Portrait
            }
        else {
            _ViewSize        = height;
            _ViewOrientation = ORIENTATION_LANDSCAPE;       // Landscape
            }

        // Computes the background bitmap destination and source
        try {
            _DspBackgroundBitmapComputed = false;
            // With no bitmap or an empty view, paint falls back to the gradient or the flat
            // colour.
            if ( ( _BackgroundBitmap != null ) && ( _ViewWidth > 0 ) && ( _ViewHeight > 0 ) ) {
                _DspBackgroundBitmapComputed = true;
    
                // The entire view is used as destination
                _DspBackgroundBitmapDestination.left   = 0;
                _DspBackgroundBitmapDestination.top    = 0;
                _DspBackgroundBitmapDestination.right  = _ViewWidth;
                _DspBackgroundBitmapDestination.bottom = _ViewHeight;
    
                // A square view falls to the landscape branch here, although the layout uses the
                // portrait entries.
                if ( _ViewWidth < _ViewHeight ) {
                    // Portrait, keep full height
                    _DspBackgroundBitmapSource.left   = 0;
                    _DspBackgroundBitmapSource.top    = 0;
    
                    // Compute the right position on the source bitmap
                    int     nWidth  = ( _BackgroundBitmap.getHeight() * _ViewWidth ) / _ViewHeight;
                    // The bitmap is cropped from the top-left to the view's aspect ratio rather
                    // than stretched. For example, a 1024x1024 bitmap in a 480x800 view uses
                    // 1024*480/800 = 614 columns. The cap keeps the source inside the bitmap when
                    // the view is relatively wider.
                    if ( nWidth > _BackgroundBitmap.getWidth() ) {
                        nWidth = _BackgroundBitmap.getWidth();
                        }
                    _DspBackgroundBitmapSource.right  = nWidth - 1;
    
                    // Full height
                    _DspBackgroundBitmapSource.bottom = _BackgroundBitmap.getHeight() - 1;
                    }
                else {
                    // Landscape, keep full width
                    _DspBackgroundBitmapSource.left   = 0;
                    _DspBackgroundBitmapSource.top    = 0;
                    _DspBackgroundBitmapSource.right  = _BackgroundBitmap.getWidth() - 1;
    
                    // Compute the bottom position on the source bitmap
                    int     nHeight = ( _BackgroundBitmap.getWidth() * _ViewHeight ) / _ViewWidth;
                    // Same crop in the other direction: 1024 wide in an 800x480 view gives
                    // 1024*480/800 = 614 rows.
                    if ( nHeight > _BackgroundBitmap.getHeight() ) {
                        nHeight = _BackgroundBitmap.getHeight();
                        }
                    _DspBackgroundBitmapSource.bottom = nHeight - 1;
                    }
                }
            }
        catch ( Exception e ) {
            _DspBackgroundBitmapComputed = false;
            }

        // Create the background scale
        try {
            _DspBackgroundComputed = true;
            LinearGradient   backgroundGradient = new LinearGradient( 0, 0, 0, _ViewHeight, 
                                                                      BACKGROUND_TOP_COLOR,
                                                                      BACKGROUND_BOTTOM_COLOR,
                                                                      Shader.TileMode.CLAMP );
            _ViewBackgroundBrush.setShader( backgroundGradient );
            }
        catch( Exception e ) {
            _DspBackgroundComputed = false;
            }

        // Create the title constants
        try {
            _DspTitleComputed = true;

            // Height of the text
            _DspTitleHeight = ( _ViewSize * TEXT_TITLE_HEIGHT[ _ViewOrientation ] ) / 100;

            // X values scale with width, Y values with height, and sizes with _ViewSize. The title
            // X is its centre because paint draws it with CENTER alignment.
            _DspTitleX = ( _ViewWidth * TEXT_TITLE_X[ _ViewOrientation ] ) / 100;
            _DspTitle  = _Context.getString( R.string.CLOSING_CREDITS_TITLE );

            // The position of the text
            _DspTitleY = ( _ViewHeight * TEXT_TITLE_Y[ _ViewOrientation ] ) / 100;
            }
        catch( Exception e ) {
            _DspTitleComputed = false;
            }

        // Create the body constants
        try {
            _DspBodyComputed = true;

            // Coordinates
            _DspBodyX      = ( _ViewWidth * TEXT_BODY_FROMX[ _ViewOrientation ] ) / 100;
            // The body spans 2% to 98% of the width; 480 wide gives x 9.6 and width 460.8.
            _DspBodyWidth  = ( ( _ViewWidth * TEXT_BODY_TOX[ _ViewOrientation ] ) / 100 ) - _DspBodyX;
            _DspBodyY      = ( _ViewHeight * TEXT_BODY_Y[ _ViewOrientation ] ) / 100;

            // Height of the text
            _DspBodyHeight = ( _ViewSize * TEXT_BODY_HEIGHT[ _ViewOrientation ] ) / 100;

            // Sets the text to display
            textToWords( _Context.getString( R.string.CLOSING_CREDITS_BODY ), _DspBody );

            // Compute the lines split
            _DspTextFont.setTextSize( _DspBodyHeight );
            // The text size must be set before measuring, because computeLineNumber measures with
            // this paint. textToWords, computeLineNumber and computeLeftAlignment must keep this
            // order, since each works on the previous one's output.
            computeLineNumber( _DspBodyWidth, _DspTextFont, _DspBody );

            // Compute the text alignment
            if ( _DspBody.size() == 0 ) {
                // An empty list, from an empty string or from an exception in the helpers, turns
                // the body off.
                _DspBodyComputed = false;
            }
            else {
                computeLeftAlignment( _DspBodyX, _DspBodyY, _DspBodyWidth, _DspBodyHeight, _DspBody );
            }
            }
        catch( Exception e ) {
            _DspBodyComputed = false;
            }

        // Create the button constants
        try {
            _DspButtonComputed = true;
            // For a 480x800 portrait view: stroke 9.6, outer radius 48, inner radius 24 and centre
            // (240, 680). The hit rectangle is therefore 192..288 by 632..728.
            _DspButtonStrokeWidth = ( _ViewSize * BUTTON_STROKE_WIDTH[ _ViewOrientation ] ) / 100;
            _DspButtonOuterRadius  = ( _ViewSize * BUTTON_OUTER_RADIUS[ _ViewOrientation ] ) / 100;
            _DspButtonInnerRadius  = ( _ViewSize * BUTTON_INNER_RADIUS[ _ViewOrientation ] ) / 100;

            _DspButtonCenterX  = ( _ViewWidth * BUTTON_CENTER_X[ _ViewOrientation ] ) / 100;
            _DspButtonCenterY  = ( _ViewHeight * BUTTON_CENTER_Y[ _ViewOrientation ] ) / 100;

            _DspButtonOuterPosition.left   = _DspButtonCenterX - _DspButtonOuterRadius;
            _DspButtonOuterPosition.right  = _DspButtonCenterX + _DspButtonOuterRadius;
            _DspButtonOuterPosition.top    = _DspButtonCenterY - _DspButtonOuterRadius;
            _DspButtonOuterPosition.bottom = _DspButtonCenterY + _DspButtonOuterRadius;

            // Init the inner path which is a triangle
            _DspButtonInnerPath = new Path();

            // Corners at -120 and 120 degrees
            double  dAngle1 = - ( ( 2 * Math.PI ) / 3 );
            double  dAngle2 = ( 2 * Math.PI ) / 3;
        
            // The points lie at -120 and +120 degrees on the inner radius, with a tip 3/4 of the
            // radius to the right. For inner radius 24 at (240, 680) they are (228, 659.2), (258,
            // 680) and (228, 700.8).
            float  fPt1X = _DspButtonCenterX + _DspButtonInnerRadius * (float) Math.cos( dAngle1 );
            float  fPt1Y = _DspButtonCenterY + _DspButtonInnerRadius * (float) Math.sin( dAngle1 );
    
            float  fPt2X = _DspButtonCenterX + ( _DspButtonInnerRadius * 3.0f / 4.0f );
            float  fPt2Y = _DspButtonCenterY;
    
            float  fPt3X = _DspButtonCenterX + _DspButtonInnerRadius * (float) Math.cos( dAngle2 );
            float  fPt3Y = _DspButtonCenterY + _DspButtonInnerRadius * (float) Math.sin( dAngle2 );
    
            // The path is not closed, so the stroke pen draws two sides meeting at the tip.
            _DspButtonInnerPath.moveTo( fPt1X, fPt1Y );
            _DspButtonInnerPath.lineTo( fPt2X, fPt2Y );
            _DspButtonInnerPath.lineTo( fPt3X, fPt3Y );
            }
        catch( Exception e ) {
            _DspButtonComputed = false;
            }
        }

    /**
    *   Compute the foreground
    */
    private void  computeForeground()
    {
        // This is set on every call, and motion() calls this on every active tick. So a repaint is
        // requested each tick, even during step 2.
        _Repaint = true;

        // Computes the diagonal of the display rect
        float   fDiagonal = (float) Math.sqrt( (float) ( _ViewWidth * _ViewWidth ) + _ViewHeight * _ViewHeight );

        // The light moves from the right to the left
        float   fFromX = _ViewWidth - ( ( _ViewSize * _LightingMotion ) / LIGHTING_TIMER );
        // The gradient starts on the bottom edge at the right side and moves left by _ViewSize /
        // LIGHTING_TIMER pixels per tick. With _ViewSize 480 that is 6 pixels a tick.
        float   fFromY = _ViewHeight;

        // The band is a third of the diagonal long. The light restarts once the band's end has
        // passed fMinX, which lies well left of the view. For a 480x800 view the diagonal is about
        // 933, and fHSize and the cosine term are each about 660, so fMinX is about -1319. fToX is
        // fFromX plus about 220, and fFromX is 480 minus 6 per tick, so _LightingMotion falls back
        // to 0 at the 337th tick.
        float   fHSize = (float) ( fDiagonal * Math.cos( LIGHTING_ANGLE ) );
        float   fToX   = fFromX + fHSize;
        float   fSize  = ( fDiagonal / 3 );
        float   fToY   = fFromY + (float) ( fSize * Math.sin( LIGHTING_ANGLE ) );
        // This replaces the fToX computed from fHSize, so the gradient runs a third of the
        // diagonal down and to the right at LIGHTING_ANGLE. fHSize is used after this only for the
        // restart limit.
        fToX   = fFromX + (float) ( fSize * Math.cos( LIGHTING_ANGLE ) );

        // LinearGradient needs as many colours as positions, so each colour table has ten entries
        // to match LIGHTING_POSITIONS. With CLAMP, the end colours fill everything outside the
        // band.
        _DspLightingTextShader                = new LinearGradient( fFromX, fFromY, fToX, fToY, LIGHTING_TEXT_COLORS, LIGHTING_POSITIONS, Shader.TileMode.CLAMP );
        _DspLightingComponentSelectedShader   = new LinearGradient( fFromX, fFromY, fToX, fToY, LIGHTING_COMPONENT_SELECTED_COLORS, LIGHTING_POSITIONS, Shader.TileMode.CLAMP );
        _DspLightingComponentUnselectedShader = new LinearGradient( fFromX, fFromY, fToX, fToY, LIGHTING_COMPONENT_UNSELECTED_COLORS, LIGHTING_POSITIONS, Shader.TileMode.CLAMP );

        // Computes the left limit of the light
        float   fMinX = ( (float) Math.cos( 3.0 * Math.PI / 4.0 ) * fDiagonal ) - fHSize;
        
        // If the light is fully out of the view,
        if (  fToX <= fMinX ) {
            // Re-initialize for a loop
            _LightingMotion = 0;
            }
        }

    /**
    *   Game animation
    */
    public  void    motion()
    {
        // Nothing advances while suspended or stopped, including the light.
        if ( _State != STARTED ) {
            return;
            }

        // Always changes the lighting
        _LightingMotion++;
        computeForeground();

        // Motion for each state
        switch ( _Step ) {
        case    STEP_START:     // Black to image
            _Motion++;
            _Repaint = true;
            if ( MOTION_DURATIONS[0] <= _Motion ) {
                _Step   = STEP_MANAGEMENT;
                _Motion = 0;
                }
            break;

        case STEP_MANAGEMENT:         // The image is displayed and must wait for an event to go out
            _Motion ++;
            // The time-out leads to the same fade-out as the button.
            if ( MOTION_DURATIONS[1] <= _Motion ) {
                // Time-out, make the image disaapearing
                _Step   = STEP_END;
                _Motion = 0;
                }
            break;

        case STEP_END:         // Image to black            
            _Motion++;
            _Repaint = true;
            if ( MOTION_DURATIONS[2] <= _Motion ) {
                // End of the display of the image
                _Step        = STEP_NONE;
                // This is reported once through isEndOfMotion(). _Step stays 0 until start() is
                // called again.
                _EndOfMotion = true;
                }
            break;
            }
        }
    
    /**
    *   Returns true when the end of the motion is reached
    */
    public  boolean isEndOfMotion()
    {
        // Read-and-clear: only the first call after the end returns true.
        boolean  bResult = _EndOfMotion;
        _EndOfMotion = false;
        return bResult;
        }

    /**
    *   Returns true when the animation motion must be repainted
    */
    public  boolean mustBeRepainted()
    {
        // Read-and-clear in the same way as isEndOfMotion().
        boolean  bResult = _Repaint;
        _Repaint = false;
        return bResult;
        }
    /**
    *   Paint the motion
    */
    public  void    paint( Canvas canvas, int width, int height )
    {
        // If the window has resized, must recompute the display properties
        if ( ( _ViewWidth != width ) || ( _ViewHeight != height ) ) {
            // This runs before the state check, so the layout follows size changes even while
            // inactive. The first paint with a nonzero size always triggers it, because the sizes
            // start at 0. It also rebuilds the light shaders, which may reset _LightingMotion.
            computeBackground( width, height );
            computeForeground();
            }

        try {
            // The flag is cleared on every call, including the early return when stopped.
            _Repaint = false;
            // A suspended motion still paints, frozen at its current step.
            if ( ( _State != STARTED ) && ( _State != SUSPENDED ) ) {
                return;
                }

            // Draw the background (either bitmap or gradient rectangle)
            // If an exception occurs, draws just a simple rectangle
            try {
                // Fallback order: bitmap, then gradient rectangle, then flat colour.
                if ( _DspBackgroundBitmapComputed ) {
                    canvas.drawBitmap( _BackgroundBitmap, _DspBackgroundBitmapSource, _DspBackgroundBitmapDestination, _BitmapPainter );
                    }
                else if ( _DspBackgroundComputed ) {
                    canvas.drawRect( 0, 0, _ViewWidth, _ViewHeight, _ViewBackgroundBrush );
                    }
                else {
                    // Just draws a grey rectangle
                    canvas.drawColor( BACKGROUND_BOTTOM_COLOR );
                    }
                }
            catch ( Exception e ) {
                // Just draws a grey rectangle
                canvas.drawColor( BACKGROUND_BOTTOM_COLOR );
                }

            // Draw the title if valid (text)
            if ( _DspTitleComputed ) {
                try {
                    _DspTextFont.setTextSize( _DspTitleHeight );
                    _DspTextFont.setShader( _DspLightingTextShader );
                    // The paint is shared by the title and the body, so each block sets its own
                    // size, shader and alignment.
                    _DspTextFont.setTextAlign( Paint.Align.CENTER );
                    canvas.drawText( _DspTitle, _DspTitleX, _DspTitleY, _DspTextFont );
                    }
                catch ( Exception e ) {
                    // Just don't display any title
                    }
                }

            // Draw the body of the closing credits
            if ( _DspBodyComputed ) {
                try {
                    _DspTextFont.setTextSize( _DspBodyHeight );
                    _DspTextFont.setStyle( Paint.Style.FILL );
                    _DspTextFont.setShader( _DspLightingTextShader );
    
                    _DspTextFont.setTextAlign( Paint.Align.LEFT );
                    for ( int nWord = 0; nWord < _DspBody.size(); nWord++ ) {
                        CWord   word = _DspBody.get( nWord );
                        canvas.drawText( word.text, word.posX, word.posY, _DspTextFont );
                        }
                    }
                catch ( Exception e ) {
                    // Just don't display any text
                    }
                }

            // Draw the "Ok" button
            if ( _DspButtonComputed ) {
                try {
                    // The colour table shows the selection, while the same light band moves across
                    // the button as across the text.
                    if ( _SelectedItemMenu == MENU_OK ) {
                        _DspButtonPen.setShader( _DspLightingComponentSelectedShader );
                        }
                    else {
                        _DspButtonPen.setShader( _DspLightingComponentUnselectedShader );
                        }
    
                    // Draws the circle
                    _DspButtonPen.setStrokeWidth( _DspButtonStrokeWidth );
                    canvas.drawOval( _DspButtonOuterPosition, _DspButtonPen );
    
                    // Draws the triangle inside
                    canvas.drawPath( _DspButtonInnerPath, _DspButtonPen );
                    }
                catch ( Exception e ) {
                    // Just don't display any button
                    }
                }

            // Display the fading effect for motions 1 and 3
            switch ( _Step ) {
            // The fade overlay is drawn last so it darkens everything drawn before it.
            case STEP_NONE:
                // Full black is displayed
                canvas.drawColor( Color.rgb( 0, 0, 0 ) );
                break;

            case STEP_START:
                {
                // Computes the alfa of the black cover, fading out
                int     nAlfa = 255 - ( ( _Motion * 255 ) / MOTION_DURATIONS[0] );

                // Make sure the alfa makes sense
                if ( nAlfa < 0 ) {
                    nAlfa = 0;
                    }
                else if ( nAlfa > 255 ) {
                    nAlfa = 255;
                    }

                // With MOTION_DURATIONS[0] = 5, the integer alpha goes 255, 204, 153, 102, 51 for
                // _Motion 0 to 4. Step 2 starts at 5, so alpha 0 never occurs here.
                if ( nAlfa == 255 ) {
                    // Full black is displayed
                    canvas.drawColor( Color.rgb( 0, 0, 0 ) );
                    }
                else if ( nAlfa > 0 ) {
                    int     nColor = Color.argb( nAlfa, 0, 0, 0 );

                    // Create the brush to cover the whole rectangle with a transparent black
                    Paint   blackBrush = new Paint();
                    blackBrush.setStyle( Paint.Style.FILL );
                    blackBrush.setDither( true );
                    blackBrush.setAntiAlias( true );
                    blackBrush.setColor( nColor );
                    canvas.drawRect( 0, 0, width, height, blackBrush );
                    }
                }
                break;

            case STEP_END:
                {
                // Computes the alfa of the black cover, fading in
                int     nAlfa = ( _Motion * 255 ) / MOTION_DURATIONS[2];

                // Make sure the alfa makes sense
                if ( nAlfa < 0 ) {
                    nAlfa = 0;
                    }
                else if ( nAlfa > 255 ) {
                    nAlfa = 255;
                    }

                // Alpha goes 0, 51, 102, 153, 204 for _Motion 0 to 4, and nothing is drawn at 0.
                // At 5, motion() sets step 0, which paints full black.
                if ( nAlfa == 255 ) {
                    // Full black is displayed
                    canvas.drawColor( Color.rgb( 0, 0, 0 ) );
                    }
                else if ( nAlfa > 0 ) {
                    int     nColor = Color.argb( nAlfa, 0, 0, 0 );

                    // Create the brush to cover the whole rectangle with a transparent black
                    Paint   blackBrush = new Paint();
                    blackBrush.setStyle( Paint.Style.FILL );
                    blackBrush.setDither( true );
                    blackBrush.setAntiAlias( true );
                    blackBrush.setColor( nColor );
                    canvas.drawRect( 0, 0, width, height, blackBrush );
                    }
                }
                break;
                }
            }

        // If an exception occurs, catches it, the application doesn't show any closing credits
        catch( Exception e ) {
            // Just don't display any closing credits
            }
        }

    /**
    *   Touch in the motion view
    */
    public  boolean   touch( MotionEvent event )
    {
        boolean bUsed = false;

        try {
            // Touches are handled only in step 2, whatever _State is.
            if ( _Step == STEP_MANAGEMENT ) {
                // Checks the action
                int     nAction     = event.getAction();
                // ACTION_MASK strips the pointer index, so extra fingers map to the same cases.
                int     nActionCode = ( nAction & MotionEvent.ACTION_MASK );
    
                // Checks for an action if
                // Just pressed,
                // or moving when a direction is not in motion
                float   fTrackX    = event.getX();
                float   fTrackY    = event.getY();
                switch( nActionCode ) {
                case    MotionEvent.ACTION_POINTER_DOWN:
                case    MotionEvent.ACTION_DOWN:
                    // The hit test uses the square around the circle, so its corners count too.
                    if ( _DspButtonOuterPosition.contains( fTrackX, fTrackY ) ) {
                        _SelectedItemMenu = MENU_OK;
                        }
                    else {
                        _SelectedItemMenu = -1;
                        }
                    _Repaint = true;
                    break;
    
                case    MotionEvent.ACTION_POINTER_UP:
                case    MotionEvent.ACTION_UP:
                    switch ( _SelectedItemMenu ) {
                    case    MENU_OK:
                        // A press counts only if it both starts and ends on the button.
                        if ( _DspButtonOuterPosition.contains( fTrackX, fTrackY ) ) {
                            // User has pressed on the "Ok" button
                            _Step     = STEP_END;
                            _Motion   = 0;
                            _Repaint  = true;
                            }
                        else {
                            _SelectedItemMenu = -1;
                            _Repaint          = true;
                            }
                        break;
                        }
                    break;
    
                case    MotionEvent.ACTION_MOVE:
                    switch ( _SelectedItemMenu ) {
                    case    MENU_OK:
                        // Leaving the button while pressed drops the selection, so a later release
                        // on it does nothing.
                        if ( !_DspButtonOuterPosition.contains( fTrackX, fTrackY ) ) {
                            _SelectedItemMenu = -1;
                            _Repaint          = true;
                            }
                        break;
                        }
                    break;
                    }
                }
            }
        catch( Exception e ) {
            // If an exception occurs, just don't use the event
            }

        return bUsed;
        }
    /**
    *   Pad key up pressed
    */
    public  void    padUpPressed()
    {
        try {
            if ( _State == STARTED ) {
                switch( _Step ) {
                case    STEP_MANAGEMENT:   // Select the Ok option in the menu
                    // Up and down both select the only item, 0 being MENU_OK.
                    _SelectedItemMenu = 0;
                    _Repaint          = true;
                    break;
                        
                default:
                    // Do nothing
                    break;
                    }
                }
            }
        catch( Exception e ) {
            // Just do nothing if an exception occurs
            }
        }

    /**
    *   Pad key down pressed
    */
    public  void    padDownPressed()
    {
        try {
            if ( _State == STARTED ) {
                switch( _Step ) {
                case    STEP_MANAGEMENT:   // Select the Ok option in the menu
                    _SelectedItemMenu = 0;
                    _Repaint          = true;
                    break;
                        
                default:
                    // Do nothing
                    break;
                    }
                }
            }
        catch( Exception e ) {
            // Just do nothing if an exception occurs
            }
        }

    /**
    *   Pad key center pressed
    */
    public  void    padCenterPressed()
    {
        try {
            if ( _State == STARTED ) {
                switch( _Step ) {
                case    STEP_MANAGEMENT:   // Validate the Ok option and fade to black
                    // Centre leaves even when nothing was selected.
                    _SelectedItemMenu = 0;
                    _Step             = STEP_END;
                    _Motion           = 0;
                    _Repaint          = true;
                    break;
                        
                default:
                    // Do nothing
                    break;
                    }
                }
            }
        catch( Exception e ) {
            // Just do nothing if an exception occurs
            }
        }

    /**
    *   Cancel key pressed on the phone
    *   Returns false to go back to the previous motion
    */
    public  boolean onCancel()
    {
        boolean bUsed = false;

        try {
            if ( _State == STARTED ) {
    
                // In steps 1 and 3 the key is consumed without effect. Outside state 1 it returns
                // false.
                bUsed = true;
                switch ( _Step ) {
                case    STEP_NONE:      // The motion is over, the key is not used
                    // Returning false lets the caller leave this screen.
                    return false;
                    
                case    STEP_MANAGEMENT:      // Goes to step three to fade to black
                    // Cancel fades out without showing the button as selected.
                    _SelectedItemMenu = -1;
                    _Step             = STEP_END;
                    _Motion           = 0;
                    _Repaint          = true;
                    break;

                default:
                    break;
                    }
                }
            }
        catch( Exception e ) {
            // Just do nothing if an exception occurs
            }
        return bUsed;
        }

    /**
    *   Returns the state of the motion
    */
    @Override
    public  int     getState()
    {
        return _State;
        }

    /**
    *   Start the motion
    */
    @Override
    public  void    start()
    {
        _State = STARTED;

        // Go back to the beginning of the motion
        _Step             = STEP_START;
        // This restarts from the fade-in; the layout and view sizes are kept.
        _EndOfMotion      = false;
        _Motion           = 0;
        _LightingMotion   = 0;
        _SelectedItemMenu = -1;
        }

    /**
    *   Suspend the game loop
    */
    @Override
    public  void    suspend()
    {
        // Only _State changes, so resume() continues from the same step and counters.
        _State            = SUSPENDED;
        }

    /**
    *   Resume the game loop
    */
    @Override
    public  void    resume()
    {
        _State            = STARTED;
        }

    /**
    *   Stop the game loop
    */
    @Override
    public  void    stop()
    {
        _State            = STOPPED;
        }
}
