/*
 * Shows an animated "how to play" screen: it fades in from black, draws a title, a word-wrapped
 * body text and a round button with an arrow under a moving diagonal highlight, then fades out
 * when the button or cancel is used. Layout is built in paint whenever the canvas size changes:
 * computeBackground turns percentage tables into pixels and lays out the body through textToWords,
 * computeLineNumber and computeLeftAlignment, and computeForeground rebuilds the lighting shaders.
 * motion() is the per-tick driver of the lighting and of the step machine (START, MANAGEMENT, END,
 * NONE), and input moves it on only during MANAGEMENT. The caller polls two read-and-clear flags,
 * mustBeRepainted and isEndOfMotion, and start() must run before motion or pad input has any
 * effect.
 */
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
 * The unqualified STARTED, SUSPENDED, STOPPED, STEP_ and ORIENTATION_ constants used below are not
 * declared here, so they come from the CMotion type hierarchy.
 */
public class CMotionHowToPlay implements CMotion {

    // Motion constants.

    private final int MENU_OK = 0;

    // Motion global variables.

    // State: 0 = stopped, 1 = playing, 2 = paused.
    private int _State = STOPPED;
    /**
     * Used during layout to read the font asset, the bitmap resource and the title and body
     * strings.
     */
    private Context _Context = null;
    /**
     * Current phase. It is STEP_NONE before start() and again after the fade-out ends, and paint
     * shows the finished state as a black screen.
     */
    private int _Step = STEP_NONE;
    /**
     * -1 means nothing is selected. MENU_OK (0) means the button is highlighted with the selected
     * shader. Touch and pad handlers set it.
     */
    private int _SelectedItemMenu = -1;
    /**
     * Set when the fade-out finishes and cleared by isEndOfMotion, so each completion is reported
     * once.
     */
    private boolean _EndOfMotion = false;
    /**
     * Tick counter within the current step. It is compared with MOTION_DURATIONS and reset to 0 on
     * each step change.
     */
    private int _Motion = 0;

    // Shape global variables.

    private int _ViewWidth = 0;
    private int _ViewHeight = 0;
    /**
     * Shorter side of the view. Sizes (text height, radii, stroke) scale with it so they fit
     * either orientation, while positions scale with the width or the height.
     */
    private float _ViewSize = 0.0f;
    /**
     * Used as the index into every two-entry layout table below. If it is not 0 or 1, each layout
     * block throws and its flag ends up false.
     */
    private int _ViewOrientation = ORIENTATION_PORTRAIT;
    /**
     * Set by any change that needs a redraw. mustBeRepainted and paint clear it.
     */
    private boolean _Repaint = false;

    // Background properties

    private final int BACKGROUND_TOP_COLOR = Color.rgb (41, 44, 49);
    /**
     * Also used as the flat fill when neither the bitmap nor the gradient can be drawn.
     */
    private final int BACKGROUND_BOTTOM_COLOR = Color.rgb (62, 65, 67);
    /**
     * Each _Dsp...Computed flag records whether that layout block succeeded, and paint draws only
     * the blocks whose flag is true.
     */
    private boolean _DspBackgroundComputed = false;
    private Paint _ViewBackgroundBrush = null;
    private Paint _BitmapPainter = null;
    /**
     * Null when the resource cannot be decoded or has a zero size. paint then falls back to the
     * gradient.
     */
    private Bitmap _BackgroundBitmap = null;
    private boolean _DspBackgroundBitmapComputed = false;
    /**
     * Top-left crop of the bitmap and the full-view destination it is stretched into. Both are
     * filled by computeBackground.
     */
    private Rect _DspBackgroundBitmapSource = new Rect ();
    private RectF _DspBackgroundBitmapDestination = new RectF ();

    // Lighting properties

    private final int LIGHTING_TIMER = 80;
    /**
     * Direction of the light band: 45 degrees, so the band runs diagonally down and to the right
     * from its start point.
     */
    private final double LIGHTING_ANGLE = (Math.PI / 4.0d);

    /**
     * Ten symmetric stops with the brightest colors in the middle, which forms a bright stripe
     * that fades out on both sides.
     */
    private final int[] LIGHTING_TEXT_COLORS = new int[] { Color.rgb (150, 150, 144), Color.rgb (173, 172, 164), Color.rgb (194, 193, 183), Color.rgb (239, 237, 222), Color.rgb (255, 255, 255), Color.rgb (255, 255, 255), Color.rgb (239, 237, 222), Color.rgb (194, 193, 183), Color.rgb (173, 172, 164), Color.rgb (150, 150, 144) };
    private final int[] LIGHTING_COMPONENT_UNSELECTED_COLORS = new int[] { Color.rgb (58, 65, 255), Color.rgb (101, 106, 255), Color.rgb (145, 149, 255), Color.rgb (189, 191, 255), Color.rgb (232, 233, 255), Color.rgb (232, 233, 255), Color.rgb (189, 191, 255), Color.rgb (145, 149, 255), Color.rgb (101, 106, 255), Color.rgb (58, 65, 255) };
    private final int[] LIGHTING_COMPONENT_SELECTED_COLORS = new int[] { Color.rgb (65, 255, 58), Color.rgb (103, 255, 97), Color.rgb (141, 255, 136), Color.rgb (197, 255, 195), Color.rgb (235, 255, 234), Color.rgb (235, 255, 234), Color.rgb (197, 255, 195), Color.rgb (141, 255, 136), Color.rgb (103, 255, 97), Color.rgb (65, 255, 58) };
    /**
     * One position per color. Each color table must keep this same length, or the LinearGradient
     * constructor rejects it.
     */
    private final float[] LIGHTING_POSITIONS = new float[] { 0.0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f };

    /**
     * Lighting tick counter. Each tick moves the band ViewSize / LIGHTING_TIMER pixels to the
     * left, and computeForeground resets it to 0 once the band has passed the view.
     */
    private int _LightingMotion = 0;

    /**
     * Rebuilt by computeForeground on every tick and on every size change. Title and body share
     * the text shader.
     */
    private LinearGradient _DspLightingTextShader = null;
    private LinearGradient _DspLightingComponentSelectedShader = null;
    private LinearGradient _DspLightingComponentUnselectedShader = null;

    // Text properties

    private Paint _DspTextFont = null;
    private Typeface _TextTypeface = null;

    // Title properties

    private final float[] TEXT_TITLE_Y = { 9.0f, 9.0f };
    /**
     * Title centre X, baseline Y and text height, in percent of the view width, the view height
     * and the shorter side, with one entry per orientation.
     */
    private final float[] TEXT_TITLE_X = { 50.0f, 50.0f };
    private final float[] TEXT_TITLE_HEIGHT = { 8.0f, 8.0f };

    private boolean _DspTitleComputed = false;
    private float _DspTitleX = 0.0f;
    private String _DspTitle = "";
    private float _DspTitleY = 0.0f;
    private float _DspTitleHeight = 0.0f;

    // Body properties

    private final float[] TEXT_BODY_FROMX = { 1.0f, 1.0f };
    /**
     * The body runs from 1% to 99% of the view width. Its first baseline sits at 14% of the
     * height, and its line height is 4.3% of the shorter side.
     */
    private final float[] TEXT_BODY_TOX = { 99.0f, 99.0f };
    private final float[] TEXT_BODY_Y = { 14.0f, 14.0f };
    private final float[] TEXT_BODY_HEIGHT = { 4.3f, 4.3f };

    private boolean _DspBodyComputed = false;
    private float _DspBodyX = 0.0f;
    private float _DspBodyY = 0.0f;
    private float _DspBodyWidth = 0.0f;
    private float _DspBodyHeight = 0.0f;
    /**
     * Laid-out body words, rebuilt on each size change. Any layout stage that fails empties the
     * list.
     */
    private ArrayList<CWord> _DspBody = new ArrayList<CWord> ();

    // Button properties

    private final float[] BUTTON_STROKE_WIDTH = { 2.0f, 2.0f };
    private final float[] BUTTON_OUTER_RADIUS = { 10.0f, 10.0f };
    private final float[] BUTTON_INNER_RADIUS = { 5.0f, 5.0f };
    private final float[] BUTTON_CENTER_X = { 50.0f, 50.0f };
    /**
     * Only the vertical centre differs by orientation: the first entry is 85% of the height and
     * the second 87%.
     */
    private final float[] BUTTON_CENTER_Y = { 85.0f, 87.0f };

    private boolean _DspButtonComputed = false;
    private float _DspButtonOuterRadius = 0.0f;
    private float _DspButtonInnerRadius = 0.0f;
    private float _DspButtonStrokeWidth = 0.0f;
    private float _DspButtonCenterX = 0.0f;
    private float _DspButtonCenterY = 0.0f;
    /**
     * Bounding square of the ring. It is also the touch hit area, so touches in its corners
     * outside the circle count too.
     */
    private RectF _DspButtonOuterPosition = new RectF ();
    private Paint _DspButtonPen = new Paint ();
    /**
     * Open three-point chevron drawn inside the ring.
     */
    private Path _DspButtonInnerPath = null;

    /**
     * One laid-out token: a word, or the "\n" marker that textToWords adds and computeLineNumber
     * removes.
     */
    private static class CWord {

        // Variables

        public String text = null;
        public float width = 0.0f;
        /**
         * Relative to the line start after computeLineNumber. computeLeftAlignment then adds the
         * body X, which makes it a canvas coordinate.
         */
        public float posX = 0.0f;
        /**
         * Baseline Y passed to drawText.
         */
        public float posY = 0.0f;
        public int lineNumber = 0;

        // Functions

        public CWord (String t) { text = t; }

    }

    /**
     * Tick counts, in order, for STEP_START (fade-in), STEP_MANAGEMENT (idle time before the
     * screen closes by itself) and STEP_END (fade-out).
     */
    private final int[] MOTION_DURATIONS = { 5, 6000, 5 };

    // Functions

    public CMotionHowToPlay (Context context) {

        // Builds the paints and loads the font and background bitmap once. Layout waits until
        // paint learns the view size.
        super ();

        // Context initialization.

        _Context = context;

        // Typeface initialization.

        if (CSetting.isLatinAlphabetLanguage () == true) _TextTypeface = Typeface.createFromAsset (_Context.getAssets (), "BordeauxBlack Regular.ttf");
        else _TextTypeface = Typeface.create (Typeface.SANS_SERIF, Typeface.BOLD);

        // Text initialization.

        _DspTextFont = new Paint ();
        _DspTextFont.setStyle (Paint.Style.FILL);
        _DspTextFont.setAntiAlias (true);
        _DspTextFont.setDither (true);
        _DspTextFont.setTypeface (_TextTypeface);
        // Size, alignment and shader on this shared paint are set again before each use, because
        // the title and the body need different values.
        _DspTextFont.setTextAlign (Paint.Align.LEFT);

        // Background initialization.

        _ViewBackgroundBrush = new Paint ();
        _ViewBackgroundBrush.setStyle (Paint.Style.FILL);
        _ViewBackgroundBrush.setAntiAlias (true);
        _ViewBackgroundBrush.setDither (true);
        _ViewBackgroundBrush.setColor (BACKGROUND_BOTTOM_COLOR);

        // Find the bitmap. It must exist!

        try {

            // decodeResource returns null when the resource cannot be decoded, so getWidth then
            // throws and the catch clears both fields.
            _BackgroundBitmap = BitmapFactory.decodeResource (context.getResources (), R.drawable.gameboard_background);

            if ((_BackgroundBitmap.getWidth () == 0) || (_BackgroundBitmap.getHeight () == 0)) {

                _BackgroundBitmap = null;
                _BitmapPainter = null;

            } else {

                // The painter exists only when the bitmap does, so the two are null together.
                _BitmapPainter = new Paint ();
                _BitmapPainter.setAntiAlias (true);
                _BitmapPainter.setDither (true);

            }

        } catch (Exception exception) {

            _BackgroundBitmap = null;
            _BitmapPainter = null;

        }

        // Pen stroke initialization.

        _DspButtonPen = new Paint ();
        _DspButtonPen.setStyle (Paint.Style.STROKE);
        _DspButtonPen.setAntiAlias (true);
        _DspButtonPen.setDither (true);
        // Round caps and joins soften the ring stroke and the chevron ends and tip.
        _DspButtonPen.setStrokeCap (Paint.Cap.ROUND);
        _DspButtonPen.setStrokeJoin (Paint.Join.ROUND);

    }

    /**
     * Removes only ' ' characters from both ends, so tabs and other whitespace stay. An empty or
     * all-space input gives "". Example: "  ab c " gives "ab c".
     */
    private String trim (String value) {

        // Variable declaration.

        String strValue;

        // Variable initialization.

        int nLength = value.length ();

        // Is there something to remove?

        if (nLength <= 0) {

            strValue = "";

        } else {

            // Find the first not 'space' character.

            int nLeft = 0;

            // nLeft stops at the first non-space character, or at nLength when every character is
            // a space.
            while (nLeft < nLength) {

                if (value.charAt (nLeft) != ' ') break;

                nLeft++;

            }

            // Find the last not 'space' character.

            if (nLength <= nLeft) {

                strValue = "";

            } else {

                // Scans back from the end. It cannot pass nLeft, because that character is known
                // not to be a space.
                int nRight = nLength - 1;

                while (nRight >= 0) {

                    if (value.charAt (nRight) != ' ') break;

                    nRight--;

                }

                // Compute the trimmed string.

                if (nRight - nLeft + 1 < 0) {

                    strValue = "";

                } else {

                    strValue = value.substring (nLeft, nRight + 1);

                }

            }

        }

        // End of function.

        return (strValue);

    }

    /**
     * Splits text into lines at each '\n', splits each line into words at spaces, and appends a
     * "\n" marker CWord after every line that ended in a newline. Example: "Jump over\nRemove"
     * gives Jump, over, marker, Remove. Trimming each remainder drops runs of spaces, so no empty
     * words arise. An empty line still yields its own marker, which later becomes a blank line.
     * Any exception empties the list.
     */
    private void textToWords (String text, ArrayList<CWord> words) {

        try {

            // Reset the ArrayList.

            words.clear ();

            // Variable declaration.

            int nEofIndex;

            // Loop to find EOL.

            while (text.length () > 0) {

                // Extract the text between 0 and the EOL. If it does not exist, the function 'indexOf' returns '-1'.

                nEofIndex = text.indexOf ('\n');

                // Retrieve the words for the first block.

                String strWords;

                // Records whether this chunk ended in a newline. text is rewritten below, and the
                // marker must still be added after this chunk's words.
                boolean bEol = false;

                if (nEofIndex >= 0) {

                    bEol = true;
                    strWords = trim (text.substring (0, nEofIndex));
                    // The remainder is trimmed so the next line starts at its first word.
                    text = trim (text.substring (nEofIndex + 1));

                } else {

                    strWords = trim (text);
                    text = "";

                }

                // Parse the words.

                while (strWords.length () > 0) {

                    // Parse the words.

                    String strWord;

                    int nEow = strWords.indexOf (' ');

                    if (nEow >= 0) {

                        strWord = trim (strWords.substring (0, nEow));
                        strWords = trim (strWords.substring (nEow + 1));

                    } else {

                        // No space is left, so the rest is one word; strWords is already trimmed.
                        strWord = strWords;
                        strWords = "";

                    }

                    // Add the word.

                    words.add (new CWord (strWord));

                }

                // Add an EOL if necessary.

                if (bEol == true)

                    words.add (new CWord ("\n"));

            }

        } catch (Exception exception) {

            words.clear ();

        }

    }

    private void computeLineNumber (float lineWidth, Paint font, ArrayList<CWord> words) {

        try {

            // Variable declaration.

            int nWord;
            CWord word;

            // Variable initialization.

            int nLineNumber = 0;
            int nNbWordInLine = 0;
            float fPos = 0.0f;
            float fSpaceSize = font.measureText (" ");

            // Find all line number.

            for (nWord = 0; nWord < words.size (); nWord++) {

                word = words.get (nWord);

                // EOL computation.

                if (word.text.equals ("\n")) {

                    // Removing the marker shifts the next word into this index, so nWord steps
                    // back to visit it.
                    words.remove (nWord);
                    nWord--;
                    // A marker always advances the line, even on an empty line, which is how blank
                    // lines appear.
                    nLineNumber++;
                    nNbWordInLine = 0;
                    fPos = 0.0f;

                } else {

                    // Compute the word size.

                    word.width = font.measureText (word.text);

                    // The word is too large and is cut.

                    if (lineWidth < word.width) {

                        // The current line is cut.

                        if (nNbWordInLine != 0) {

                            // Words already on the line stay there and the long word starts a
                            // fresh line, so fPos is 0 in the cut search below.
                            nLineNumber++;
                            nNbWordInLine = 0;
                            fPos = 0.0f;

                        }

                        // The word size is too small to be cut.

                        if (word.text.length () <= 1) {

                            // A single character cannot be split, so it is placed as is and runs
                            // past the line end.
                            word.lineNumber = nLineNumber;
                            word.posX = fPos;

                            fPos += word.width + fSpaceSize;
                            nNbWordInLine++;

                        } else {

                            // Loop to find the good word cut.

                            boolean bCut = false;
                            // Tries prefixes from the longest down to one character and keeps the
                            // first that fits. Example, lineWidth 100 and "abcdefgh" at 20 per
                            // character: prefixes of 7 and 6 characters (140, 120) fail and 5
                            // (100) fits. That leaves "abcde" on this line and "fgh" on the next.
                            int nCutPos = word.text.length () - 1;

                            while (bCut == false) {

                                // Compute the width.

                                String strLeftText = word.text.substring (0, nCutPos);
                                float fLeftWidth = font.measureText (strLeftText);

                                String strRightText = word.text.substring (nCutPos);
                                float fRightWidth = font.measureText (strRightText);

                                // Is the word cut correct?

                                if (nCutPos <= 1)
                                    bCut = true;
                                else if (fPos + fLeftWidth <= lineWidth)
                                    bCut = true;

                                // Cut the word.

                                if (bCut == true) {

                                    // Update the current word information.

                                    word.text = strLeftText;
                                    word.width = fLeftWidth;
                                    word.lineNumber = nLineNumber;
                                    word.posX = fPos;

                                    // Update the next line number.

                                    nLineNumber++;
                                    nNbWordInLine = 0;
                                    fPos = 0.0f;

                                    // Add the new word.

                                    word = new CWord (strRightText);
                                    word.width = fRightWidth;
                                    word.lineNumber = nLineNumber;
                                    word.posX = fPos;

                                    // The remainder is inserted right after the cut word and the
                                    // index skips over it. It is therefore not measured against
                                    // lineWidth again; it opens the next line at x 0, and the
                                    // next word follows it.
                                    nWord++;
                                    words.add (nWord, word);

                                    fPos += word.width + fSpaceSize;
                                    nNbWordInLine++;

                                }

                                // Check another word cut position.

                                else nCutPos--;

                            }

                        }

                    // The word is too long and must be on the next line.

                    } else if (lineWidth < word.width + fPos) {

                        // The word fits on a line by itself but not after the current words, so it
                        // wraps to x 0 on the next line.
                        nLineNumber++;
                        nNbWordInLine = 0;
                        fPos = 0.0f;

                        word.lineNumber = nLineNumber;
                        word.posX = fPos;

                        fPos += word.width + fSpaceSize;
                        nNbWordInLine++;

                    // The word can be placed in the current line.

                    } else {

                        word.lineNumber = nLineNumber;
                        word.posX = fPos;

                        fPos += word.width + fSpaceSize;
                        nNbWordInLine++;

                    }

                }

            }

        } catch (Exception exception) {

            // On any failure the whole list is emptied, which computeBackground treats as a failed
            // body layout.
            words.clear ();

        }

    }

    /**
     * Justifies each line: words that share a lineNumber are spread so the first starts at x and
     * the last ends at x + lineWidth. The gaps are equal: (lineWidth - total word width) / (word
     * count - 1). Example, lineWidth 100 and widths 20, 30 and 10: each gap is 20, so posX is x, x
     * + 40 and x + 90. A one-word line stays at x. posY is lineNumber * lineHeight + y. Words must
     * be ordered by line, as computeLineNumber leaves them.
     */
    private void computeJustifiedAlignment (float x, float y, float lineWidth, float lineHeight, ArrayList<CWord> words) {

        try {

            // Variable declaration.

            int nWord;

            int nFirstWord = 0;

            // Loop to set the words.

            while (nFirstWord < words.size ()) {

                // Find all words in the same line.

                CWord word = words.get (nFirstWord);

                int nLineNumber = word.lineNumber;
                float fTotalWidth = word.width;

                float fX = x;

                int nLastWord = nFirstWord;

                boolean bFound = false;

                // Extends nLastWord while the next word has the same lineNumber, and sums the
                // widths for the gap computation.
                while (bFound == false) {

                    if (words.size () - 1 <= nLastWord)
                        bFound = true;
                    else {

                        CWord word1 = words.get (nLastWord + 1);

                        if (nLineNumber == word1.lineNumber) {

                            nLastWord++;
                            fTotalWidth += word1.width;

                        } else bFound = true;

                    }

                }

                // Set the current line.

                if (nFirstWord == nLastWord) {

                    CWord word1 = words.get (nFirstWord);

                    word1.posX = fX;
                    word1.posY = (word1.lineNumber * lineHeight) + y;

                } else {

                    // Compute the space between words.

                    float fSpaceWidth = (lineWidth - fTotalWidth) / (nLastWord - nFirstWord);

                    // Set words in the line.

                    for (nWord = nFirstWord; nWord <= nLastWord; nWord++) {

                        CWord word1 = words.get (nWord);

                        word1.posX = fX;
                        word1.posY = (word1.lineNumber * lineHeight) + y;

                        fX += word1.width + fSpaceWidth;

                    }

                }

                // Change the current word.

                nFirstWord = nLastWord + 1;

            }

        } catch (Exception exception) {

            words.clear ();

        }

    }

    private void computeLeftAlignment (float x, float y, float lineWidth, float lineHeight, ArrayList<CWord> words) {

        try {

            // Variable declaration.

            int nFirstWord = 0;
            int nWord;

            // Loop to set the words.

            while (nFirstWord < words.size ()) {

                // Find all words in the same line.

                CWord word = words.get (nFirstWord);

                int nLineNumber = word.lineNumber;

                int nLastWord = nFirstWord;

                boolean bFound = false;

                while (bFound == false) {

                    if (words.size () - 1 <= nLastWord)
                        bFound = true;
                    else {

                        CWord word1 = words.get (nLastWord + 1);

                        if (nLineNumber == word1.lineNumber)

                            nLastWord++;

                        else bFound = true;

                    }

                }

                // Set the current line.

                for (nWord = nFirstWord; nWord <= nLastWord; nWord++) {

                    CWord word1 = words.get (nWord);

                    word1.posX += x;
                    word1.posY = (word1.lineNumber * lineHeight) + y;

                }

                // Change the current word.

                nFirstWord = nLastWord + 1;

            }

        } catch (Exception exception) {

            words.clear ();

        }

    }

    /**
     * Recomputes every size-dependent value: orientation and shorter side, bitmap crop, gradient
     * fill, title, body words and button. Each block has its own try and flag, so a failing block
     * hides only that element in paint. Example, portrait 480 x 800: shorter side 480 and title
     * 38.4 px high centred at (240, 72). The body starts at x 4.8, 470.4 wide, with first baseline
     * 112 and line height 20.64. The button has radii 48 and 24 and stroke 9.6, centred at x 240
     * and y 680 or 696, depending on its table entry.
     */
    private void computeBackground (int width, int height) {

        // Parameters initialization.

        _Repaint = true;
        _ViewWidth = width;
        _ViewHeight = height;

        // A square view counts as portrait here, while the bitmap crop below treats it as
        // landscape.
        if (_ViewWidth <= _ViewHeight) {

            _ViewSize = _ViewWidth;
            _ViewOrientation = ORIENTATION_PORTRAIT;

        } else {

            _ViewSize = _ViewHeight;
            _ViewOrientation = ORIENTATION_LANDSCAPE;

        }

        /////////////////////////////////////////////////
        // COMPUTE THE ZOOM (FREE) BITMAP INFORMATIONS //

        try {

            _DspBackgroundBitmapComputed = false;

            // Without a bitmap, or with a zero-size view, the flag stays false and paint uses the
            // gradient.
            if (_BackgroundBitmap != null && _ViewWidth > 0 && _ViewHeight > 0) {

                // The bitmap can be zoomed.

                _DspBackgroundBitmapComputed = true;

                // Computation of the destination and source rectangles.

                _DspBackgroundBitmapDestination.left = 0.0f;
                _DspBackgroundBitmapDestination.top = 0.0f;
                _DspBackgroundBitmapDestination.right = _ViewWidth;
                _DspBackgroundBitmapDestination.bottom = _ViewHeight;

                // Crops a region from the top-left corner with the view's aspect ratio: the full
                // bitmap height and a width scaled to match, capped at the bitmap width. Example,
                // a 1000 x 1600 bitmap in a 480 x 800 view: 1600 * 480 / 800 = 960 columns. The
                // integer division truncates.
                if (_ViewWidth < _ViewHeight) { // Portrait.

                    _DspBackgroundBitmapSource.left = 0;
                    _DspBackgroundBitmapSource.top = 0;

                    int nWidth = (_BackgroundBitmap.getHeight () * _ViewWidth) / _ViewHeight;

                    if (nWidth > _BackgroundBitmap.getWidth ())

                        nWidth = _BackgroundBitmap.getWidth ();

                     _DspBackgroundBitmapSource.right = (nWidth - 1);
                    _DspBackgroundBitmapSource.bottom = _BackgroundBitmap.getHeight () - 1;

                } else { // Landscape.

                    // Landscape or square: the full bitmap width and a matching height, capped at
                    // the bitmap height. Example, a 1000 x 1600 bitmap in an 800 x 480 view: 1000
                    // * 480 / 800 = 600 rows.
                    _DspBackgroundBitmapSource.left = 0;
                    _DspBackgroundBitmapSource.top = 0;
                    _DspBackgroundBitmapSource.right = _BackgroundBitmap.getWidth () - 1;

                    int nHeight = (_BackgroundBitmap.getWidth () * _ViewHeight) / _ViewWidth;

                    if (nHeight > _BackgroundBitmap.getHeight ())

                        nHeight = _BackgroundBitmap.getHeight ();

                    _DspBackgroundBitmapSource.bottom = (nHeight - 1);

                }

            }

        } catch (Exception exception) {

            _DspBackgroundBitmapComputed = false;

        }

        // Compute the gradient background.

        try {

            _DspBackgroundComputed = true;

            // Vertical gradient from the top color at y 0 to the bottom color at the view's bottom
            // edge, clamped beyond it.
            LinearGradient backgroundGradient = new LinearGradient (0.0f, 0.0f, 0.0f, _ViewHeight, BACKGROUND_TOP_COLOR, BACKGROUND_BOTTOM_COLOR, Shader.TileMode.CLAMP);
            _ViewBackgroundBrush.setShader (backgroundGradient);

        } catch (Exception exception) {

            _DspBackgroundComputed = false;

        }

        // Compute the text's informations.

        ///////////////////////////////
        // COMPUTE THE TITLE TO DRAW //

        try {

            _DspTitleComputed = true;

            _DspTitleHeight = (_ViewSize * TEXT_TITLE_HEIGHT[_ViewOrientation]) / 100.0f;

            _DspTitleX = (_ViewWidth * TEXT_TITLE_X[_ViewOrientation]) / 100.0f;
            // The title string is fetched again on each size change.
            _DspTitle = _Context.getString (R.string.HOW_TO_PLAY_TITLE);
            _DspTitleY = (_ViewHeight * TEXT_TITLE_Y[_ViewOrientation]) / 100.0f;

        } catch (Exception exception) {

            _DspTitleComputed = false;

        }

        ////////////////////////////
        // COMPUTE THE BODY TO DRAW /

        try {

            _DspBodyComputed = true;

            _DspBodyX = (_ViewWidth * TEXT_BODY_FROMX[_ViewOrientation]) / 100.0f;
            _DspBodyWidth = ((_ViewWidth * TEXT_BODY_TOX[_ViewOrientation]) / 100.0f) - _DspBodyX;
            _DspBodyY = (_ViewHeight * TEXT_BODY_Y[_ViewOrientation]) / 100.0f;
            _DspBodyHeight = (_ViewSize * TEXT_BODY_HEIGHT[_ViewOrientation]) / 100.0f;

            // Convert to string to words.

            textToWords (_Context.getString (R.string.HOW_TO_PLAY_BODY), _DspBody);

            // Compute the line number.

            _DspTextFont.setTextSize (_DspBodyHeight);
            // Words are measured at the body size set just above. The shared paint may still hold
            // the title size from the last draw.
            computeLineNumber (_DspBodyWidth, _DspTextFont, _DspBody);
            // Must follow computeLineNumber, whose relative posX values it offsets.
            computeLeftAlignment (_DspBodyX, _DspBodyY, _DspBodyWidth, _DspBodyHeight, _DspBody);

            // Check if the body is correct.

            if (_DspBody.size () == 0) _DspBodyComputed = false;

        } catch (Exception exception) {

            _DspBodyComputed = false;

        }

        // Compute button informations.

        //////////////////////////////////
        // COMPUTE THE CURRENT SCREEN 1 //

        try {

            // Variable declaration.

            double dAngle1;
            double dAngle2;

            // Menu initialization.

            _DspButtonComputed = true;

            _DspButtonStrokeWidth = (_ViewSize * BUTTON_STROKE_WIDTH[_ViewOrientation]) / 100.0f;

            _DspButtonOuterRadius = (_ViewSize * BUTTON_OUTER_RADIUS[_ViewOrientation]) / 100.0f;
            _DspButtonInnerRadius = (_ViewSize * BUTTON_INNER_RADIUS[_ViewOrientation]) / 100.0f;

            _DspButtonCenterX = (_ViewWidth * BUTTON_CENTER_X[_ViewOrientation]) / 100.0f;
            _DspButtonCenterY = (_ViewHeight * BUTTON_CENTER_Y[_ViewOrientation]) / 100.0f;

            // The ring's bounding square serves both to draw the oval and as the hit area in
            // touch.
            _DspButtonOuterPosition.left = _DspButtonCenterX - _DspButtonOuterRadius;
            _DspButtonOuterPosition.right = _DspButtonCenterX + _DspButtonOuterRadius;
            _DspButtonOuterPosition.top = _DspButtonCenterY - _DspButtonOuterRadius;
            _DspButtonOuterPosition.bottom = _DspButtonCenterY + _DspButtonOuterRadius;

            // Set the arrow.

            _DspButtonInnerPath = new Path ();

            // The chevron runs from the point at -120 degrees on the inner radius, to a tip three
            // quarters of the radius right of centre, to the point at +120 degrees, so it points
            // right. Example, inner radius 24: the points are (cx - 12, cy - 20.8), (cx + 18, cy)
            // and (cx - 12, cy + 20.8).
            dAngle1 = -(Math.PI / 1.5d);
            dAngle2 = (Math.PI / 1.5d);

            float fPt1X = _DspButtonCenterX + (((float) Math.cos (dAngle1)) * _DspButtonInnerRadius);
            float fPt1Y = _DspButtonCenterY + (((float) Math.sin (dAngle1)) * _DspButtonInnerRadius);
            float fPt2X = _DspButtonCenterX + ((_DspButtonInnerRadius * 3.0f) / 4.0f);
            float fPt2Y = _DspButtonCenterY;
            float fPt3X = _DspButtonCenterX + (((float) Math.cos (dAngle2)) * _DspButtonInnerRadius);
            float fPt3Y = _DspButtonCenterY + (((float) Math.sin (dAngle2)) * _DspButtonInnerRadius);

            _DspButtonInnerPath.moveTo (fPt1X, fPt1Y);
            _DspButtonInnerPath.lineTo (fPt2X, fPt2Y);
            _DspButtonInnerPath.lineTo (fPt3X, fPt3Y);

        } catch (Exception exception) {

            _DspButtonComputed = false;

        }

    }

    /**
     * Rebuilds the three lighting shaders for the current _LightingMotion. The band starts on the
     * bottom edge at fFromX and spans a third of the diagonal toward the lower right; fFromX
     * starts at the view width and moves left each tick. CLAMP extends the end colors beyond the
     * band. This also marks a repaint, so every started tick redraws.
     */
    private void computeForeground () {

        // Parameters initialization.

        _Repaint = true;

        // Compute lighting informations.

        float fDiagonal = (float) Math.sqrt ((float) (_ViewWidth * _ViewWidth) + (float) (_ViewHeight * _ViewHeight));

        // Example, 480 x 800: ViewSize 480 gives 6 px per tick. The diagonal is about 932.95, so
        // the band ends about 219.9 px right of fFromX.
        float fFromX = _ViewWidth - ((_ViewSize * _LightingMotion) / (float) LIGHTING_TIMER);
        float fHSize = (float) (Math.cos (LIGHTING_ANGLE) * fDiagonal);
        float fMaxX = fFromX + fHSize;

        float fSize = fDiagonal / 3.0f;
        float fToX = fFromX + (float) (Math.cos (LIGHTING_ANGLE) * fSize);

        float fFromY = _ViewHeight;
        float fToY = fFromY + (float) (Math.sin (LIGHTING_ANGLE) * fSize);

        _DspLightingTextShader = new LinearGradient (fFromX, fFromY, fToX, fToY, LIGHTING_TEXT_COLORS, LIGHTING_POSITIONS, Shader.TileMode.CLAMP);

        _DspLightingComponentSelectedShader = new LinearGradient (fFromX, fFromY, fToX, fToY, LIGHTING_COMPONENT_SELECTED_COLORS, LIGHTING_POSITIONS, Shader.TileMode.CLAMP);
        _DspLightingComponentUnselectedShader = new LinearGradient (fFromX, fFromY, fToX, fToY, LIGHTING_COMPONENT_UNSELECTED_COLORS, LIGHTING_POSITIONS, Shader.TileMode.CLAMP);

        // Check if the end of lighting is reached.

        float fMinX = (((float) Math.cos (Math.PI - (Math.PI / 4.0d))) * fDiagonal) - fHSize;

        // fMinX is cos(135 degrees) * diagonal - fHSize, about -1.414 * diagonal. Example, 480 x
        // 800: fMinX is about -1319.4 and fToX is 699.9 - 6n. The counter therefore resets at n =
        // 337, and the sweep restarts from the right.
        if (fToX <= fMinX)

            _LightingMotion = 0;

    }

    /**
     * Per-tick driver that runs only while STARTED: it advances the light sweep, then the step
     * counter. START lasts MOTION_DURATIONS[0] ticks. MANAGEMENT ends by itself after
     * MOTION_DURATIONS[1] ticks unless input ends it first. END lasts MOTION_DURATIONS[2] ticks,
     * after which _Step is STEP_NONE and the end is flagged. STEP_NONE matches no case, so the
     * screen stays black until start().
     */
    public void motion () {

        // Check if the motion is enable.

        if (_State != STARTED) return;

        // Compute the lighting.

        _LightingMotion++;
        computeForeground ();

        // A step is executed?

        switch (_Step) {

            case STEP_START: // Forward.

                _Motion++;
                // The fade level depends on _Motion, so each fade tick needs a redraw.
                _Repaint = true;

                if (MOTION_DURATIONS[0] <= _Motion) {

                    _Step = STEP_MANAGEMENT;
                    // Reset so the next step counts from zero, which paint's fade arithmetic
                    // relies on.
                    _Motion = 0;

                }

                break;

            case STEP_MANAGEMENT: // Idle.

                _Motion++;

                if (MOTION_DURATIONS[1] <= _Motion) {

                    _Step = STEP_END;
                    _Motion = 0;

                }

                break;

            case STEP_END: // Backward.

                _Motion++;
                _Repaint = true;

                if (MOTION_DURATIONS[2] <= _Motion) {

                    _Step = STEP_NONE;
                    // _Motion is not reset here; paint in STEP_NONE ignores it, and start() resets
                    // it.
                    _EndOfMotion = true;

                }

                break;
        }

     }

    /**
     * Read-and-clear: returns true only on the first call after the fade-out finishes.
     */
    public boolean isEndOfMotion () {

        // Variable declaration.

        boolean bResult = _EndOfMotion;

        // Motion initialization.

        _EndOfMotion = false;

        // End of function.

        return (bResult);

    }

    /**
     * Read-and-clear of the repaint flag; paint also clears it.
     */
    public boolean mustBeRepainted () {

        // Variable declaration.

        boolean bResult = _Repaint;

        // The view was drawn.

        _Repaint = false;

        // End of function.

        return (bResult);

    }

    /**
     * Draws the screen, but only while STARTED or SUSPENDED. Layout is recomputed only when the
     * size differs from the stored one, which starts at 0 x 0, so the first paint with a real size
     * computes it. Layers are drawn as background, title, body, button, then the fade overlay for
     * the current step. Each layer has its own try, so a failure skips only that layer.
     */
    public void paint (Canvas canvas, int width, int height) {

        // Compute the background & foreground informations.

        if (_ViewWidth != width || _ViewHeight != height) {

            computeBackground (width, height);
            computeForeground ();

        }

        // Draw the current screen.

        try {

            _Repaint = false;

            if ((_State == STARTED) || (_State == SUSPENDED)) {

                // Draw the zoom bitmap.

                try {

                    // Preference order: the scaled bitmap crop, then the gradient, then the flat
                    // bottom color.
                    if (_DspBackgroundBitmapComputed == true)

                        canvas.drawBitmap (_BackgroundBitmap, _DspBackgroundBitmapSource, _DspBackgroundBitmapDestination, _BitmapPainter);

                    else if (_DspBackgroundComputed == true)

                        canvas.drawRect (0.0f, 0.0f, _ViewWidth, _ViewHeight, _ViewBackgroundBrush);

                    else canvas.drawColor (BACKGROUND_BOTTOM_COLOR);

                } catch (Exception exception) { canvas.drawColor (BACKGROUND_BOTTOM_COLOR); }

                // Draw the text.

                ///////////////////
                // DRAW THE TITLE /

                if (_DspTitleComputed == true) {

                    try {

                        // The shared paint switches to the title size and centred alignment here,
                        // so the body block must set its own values back.
                        _DspTextFont.setTextSize (_DspTitleHeight);
                        _DspTextFont.setShader (_DspLightingTextShader);
                        _DspTextFont.setTextAlign (Paint.Align.CENTER);
                        canvas.drawText (_DspTitle, _DspTitleX, _DspTitleY, _DspTextFont);

                    } catch (Exception exception) { }

                }

                /////////////////////
                // DRAW THE CONTENT //

                if (_DspBodyComputed == true) {

                    try {

                        _DspTextFont.setTextSize (_DspBodyHeight);
                        _DspTextFont.setShader (_DspLightingTextShader);
                        _DspTextFont.setTextAlign (Paint.Align.LEFT);

                        for (int nWord = 0; nWord < _DspBody.size (); nWord++) {

                            CWord word = _DspBody.get (nWord);

                            canvas.drawText (word.text, word.posX, word.posY, _DspTextFont);

                        }

                    } catch (Exception exception) { }

                }

                ///////////////////
                // DRAW THE FOOTER //

                // Draw the return menu.

                try {

                    // The selected shader is used while MENU_OK is highlighted by touch or pad,
                    // and the unselected one otherwise.
                    if (_DspButtonComputed == true) {

                        // Set the current shader.

                        if (_SelectedItemMenu == MENU_OK)
                            _DspButtonPen.setShader (_DspLightingComponentSelectedShader);
                        else
                            _DspButtonPen.setShader (_DspLightingComponentUnselectedShader);

                        // Draw the menu.

                        _DspButtonPen.setStrokeWidth (_DspButtonStrokeWidth);

                        canvas.drawOval (_DspButtonOuterPosition, _DspButtonPen);
                        canvas.drawPath (_DspButtonInnerPath, _DspButtonPen);

                    }

                } catch (Exception exception) { }

                // Some fading is applied?

                switch (_Step) {

                    case STEP_NONE: // Void. => Black background.

                        // After the fade-out, the whole screen is covered in black.
                        canvas.drawColor (Color.rgb (0, 0, 0));

                    break;

                    case STEP_START: { // Forward.

                            // Fade-in: alpha falls linearly from 255. With 5 ticks, _Motion 0 to 4
                            // gives 255, 204, 153, 102 and 51; at 5, motion() has already moved to
                            // MANAGEMENT. Clamping keeps alpha within 0 to 255.
                            int nAlfa = (255 - ((_Motion * 255) / MOTION_DURATIONS[0]));

                            if (nAlfa < 0)
                                nAlfa = 0;
                            else if (nAlfa > 255)
                                nAlfa = 255;

                            if (nAlfa == 255) {

                                canvas.drawColor (Color.rgb (0, 0, 0));

                            } else if (nAlfa > 0) {

                                int nColor = Color.argb (nAlfa, 0, 0, 0);

                                // A new Paint is created for each faded frame.
                                Paint blackBrush = new Paint ();
                                blackBrush.setStyle (Paint.Style.FILL);
                                blackBrush.setDither (true);
                                blackBrush.setAntiAlias (true);
                                blackBrush.setColor (nColor);

                                canvas.drawRect (0.0f, 0.0f, width, height, blackBrush);

                            }

                        }

                    break;

                    case STEP_END: { // Backward.

                            // Fade-out: alpha rises as _Motion * 255 / 5, giving 0, 51, 102, 153
                            // and 204 for _Motion 0 to 4. At 0 nothing is drawn. At 5 the step
                            // becomes STEP_NONE, which draws solid black.
                            int nAlfa = ((_Motion * 255) / MOTION_DURATIONS[2]);

                            if (nAlfa < 0)
                                nAlfa = 0;
                            else if (nAlfa > 255)
                                nAlfa = 255;

                            if (nAlfa == 255) {

                                canvas.drawColor (Color.rgb (0, 0, 0));

                            } else if (nAlfa > 0) {

                                int nColor = Color.argb (nAlfa, 0, 0, 0);

                                Paint blackBrush = new Paint ();
                                blackBrush.setStyle (Paint.Style.FILL);
                                blackBrush.setDither (true);
                                blackBrush.setAntiAlias (true);
                                blackBrush.setColor (nColor);

                                canvas.drawRect (0.0f, 0.0f, width, height, blackBrush);

                            }

                        }

                    break;

                }

            }

        } catch (Exception exception) { }

    }

    /**
     * Handles touches only during STEP_MANAGEMENT. Pressing inside the button square selects it,
     * moving out deselects it, and releasing inside while selected starts the fade-out. It returns
     * false on every path, so the caller never sees the event as consumed.
     */
    public boolean touch (MotionEvent event) {

        // Variable declaration.

        boolean bUsed = false;

        // Is the current step OK?

        try {

            if (_Step != STEP_MANAGEMENT) return (bUsed);

            float fTrackX, fTrackY;

            int nAction = event.getAction ();
            // Masking drops the pointer index bits, so multi-touch actions match the plain action
            // codes.
            int nActionCode = (nAction & MotionEvent.ACTION_MASK);

            // Compute the tracking position.

            fTrackX = event.getX ();
            fTrackY = event.getY ();

            // Compute the slide for all action code.

            switch (nActionCode) {

                case MotionEvent.ACTION_DOWN: // The touch starts.

                // ACTION_DOWN falls through to share this handling; getX and getY give the first
                // pointer's position.
                case MotionEvent.ACTION_POINTER_DOWN:

                    // Select the menu item if the button is touched.

                    if (_DspButtonOuterPosition.contains (fTrackX, fTrackY)) _SelectedItemMenu = 0; else _SelectedItemMenu = -1;

                    // Must be repainted.

                    _Repaint = true;

                break;

                case MotionEvent.ACTION_UP: // The touch ends.

                case MotionEvent.ACTION_POINTER_UP:

                    // Check the menu.

                    switch (_SelectedItemMenu) {

                        case MENU_OK:

                            // A release counts only if it is still inside the square; otherwise
                            // the selection is dropped and nothing else happens.
                            if (_DspButtonOuterPosition.contains (fTrackX, fTrackY)) {

                                _Step = STEP_END;
                                _Motion = 0;
                                _Repaint = true;

                            } else { // Not on the menu.

                                _SelectedItemMenu = -1;
                                _Repaint = true;

                            }

                        break;

                    }

                break;

                case MotionEvent.ACTION_MOVE: // The finger moves.

                    // Check the menu.

                    switch (_SelectedItemMenu) {

                        case MENU_OK:

                            // Leaving the square cancels the press, so a later release inside it
                            // does nothing.
                            if (_DspButtonOuterPosition.contains (fTrackX, fTrackY) == false) {

                                _SelectedItemMenu = -1;
                                _Repaint = true;

                            }

                        break;

                    }

                break;

                case MotionEvent.ACTION_CANCEL: // The touch is not used by the application.

                break;

            }

        } catch (Exception exception) { }

        // End of method.

        return (bUsed);

    }

    /**
     * With a single button, up and down both just highlight it, and only during MANAGEMENT while
     * STARTED.
     */
    public void padUpPressed () {

        // Check the current step.

        try {

            if (_State != STARTED) return;

            switch (_Step) {

                case STEP_MANAGEMENT:

                    _SelectedItemMenu = 0;
                    _Repaint = true;

                break;

            }

        } catch (Exception exception) { }

    }

    /**
     * Same as padUpPressed: the lone button is highlighted.
     */
    public void padDownPressed () {

        // Check the current step.

        try {

            if (_State != STARTED) return;

            switch (_Step) {

                case STEP_MANAGEMENT:

                    _SelectedItemMenu = 0;
                    _Repaint = true;

                break;

            }

        } catch (Exception exception) { }

    }

    /**
     * Confirms the button at once during MANAGEMENT: it highlights the button and starts the
     * fade-out, with no prior highlight needed.
     */
    public void padCenterPressed () {

        // Check the current step.

        try {

            if (_State != STARTED) return;

            switch (_Step) {

                case STEP_MANAGEMENT:

                    _SelectedItemMenu = 0;

                    _Step = STEP_END;
                    _Motion = 0;
                    _Repaint = true;

                break;

            }

        } catch (Exception exception) { }

    }

    /**
     * Cancel handling while STARTED. During MANAGEMENT it starts the fade-out with no selection.
     * During START and END it reports the event as used without acting. In STEP_NONE, or when not
     * STARTED, it returns false so the caller can handle the event.
     */
    public boolean onCancel () {

        // Variable declaration.

        boolean bUsed = false;

        // Check the current step.

        try {

            if (_State != STARTED) return (bUsed);

            bUsed = true;

            switch (_Step) {

                case STEP_NONE: // Void.

                    bUsed = false;

                break;

                case STEP_MANAGEMENT:

                    _SelectedItemMenu = -1;

                    _Step = STEP_END;
                    _Motion = 0;
                    _Repaint = true;

                break;

            }

        } catch (Exception exception) { }

        // End of method.

        return (bUsed);

    }

    @Override
    public int getState () {

        // End of method.

        return (_State);

    }

    /**
     * Restarts from the fade-in with no selection and the light sweep at its start. Layout is
     * kept, since it depends only on the view size.
     */
    @Override
    public void start () {

        // Motion initialization.

        _State = STARTED;
        _Step = STEP_START;
        _EndOfMotion = false;
        _Motion = 0;

        // Parameters initialization.

        _LightingMotion = 0;
        _SelectedItemMenu = -1;

    }

    /**
     * While SUSPENDED, motion() does nothing, but paint still draws the frozen frame.
     */
    @Override
    public void suspend () { _State = SUSPENDED; }

    /**
     * Only the state changes, so the step and counters continue from where they stopped.
     */
    @Override
    public void resume () { _State = STARTED; }

    /**
     * Once STOPPED, motion, paint and the pad and cancel handlers do nothing until start().
     */
    @Override
    public void stop () { _State = STOPPED; }

}
