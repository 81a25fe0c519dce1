package dalrevel.game.marblesolitaireadmob;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Arrays;

public class UioText 
	{
    // ======================================================================================
    // Internal constants
    // ======================================================================================
    
    // Computing levels
    private static final int COMPUTING_LEVEL_FONT                = 1;
    /**
     * Steps run in ascending order and each one feeds the next. Lowering mLevelComputing to a step
     * makes computeLevels rerun that step and every later one; COMPUTING_LEVEL_NONE means
     * everything is up to date.
     */
    private static final int COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT= 2;
    private static final int COMPUTING_LEVEL_VERTICAL_ALIGNMENT  = 3;
    private static final int COMPUTING_LEVEL_FRAME_POSITION      = 4;
    private static final int COMPUTING_LEVEL_COLOR               = 5;
    private static final int COMPUTING_LEVEL_NONE                = 6;
    
    
    // ===================================================================================================================================
    //  Enumeration declaration
    // ===================================================================================================================================
    
    /**
     * Alignment mode
     **/
    public  static enum HorizontalAlignment {LEFT, CENTERED, RIGHT, JUSTIFIED};
    public  static enum VerticalAlignment   {TOP, CENTERED, BOTTOM};
    
    /**
     * Gradient mode
     **/
    public static enum GradientMode {HORIZONTAL, VERTICAL};
    
    /**
     * Drawing order of the filling and the boundary
     **/
    public static enum DrawingOrder
        {
        FILLING_COVER_BOUNDARY,
        BOUNDARY_COVER_FILLING
        };
   
    // ======================================================================================
    // Variables
    // ======================================================================================
    private int      mLevelComputing = COMPUTING_LEVEL_FONT;
    /**
     * This is set by every change that affects the output and cleared at the start of paint, so
     * changes made after painting mark the text again.
     */
    private boolean  mMustBeRepainted= false;
    private boolean  mEnabled        = true;
    
    // Font
    private Paint     mTextFont        = null;        // Font used to draw the text and the shadow
    private Typeface  mTextTypeface    = null;        // Font used to draw the text and the shadow
    private float     mFontSize        = 20;          // Height of the font. Expressed in pixels. This size does not include the boundary
    private float     mFontHSpacing    = 0;           // Horizontal spacing between words. Expressed in pixels.
    private float     mFontAscent      = 0;           // Expressed in pixels
    private float     mFontDescent     = 0;           // Expressed in pixels
    private float     mFontVSpacing    = 20;          // Vertical spacing between lines. Expressed in pixels
    
    // Frame (X, Y and Width and Height
    private double    mOuterFrameLeft  = 0;           // X position. Expressed in pixels
    private double    mOuterFrameTop   = 0;           // Y position. Expressed in pixels
    private double    mOuterFrameWidth = 0;           // Width of the frame. Expressed in pixels
    private double    mOuterFrameHeight= 0;           // Height of the frame. Expressed in pixels
    private CRectD    mInnerFrame      = new CRectD(0, 0, 0, 0);   // Rectangle which matchesTextBoundary. Expressed pixels

    // Text
    private String             mText               = "";
    private HorizontalAlignment mHorizontalAlignment= HorizontalAlignment.LEFT;
    private VerticalAlignment   mVerticalAlignment  = VerticalAlignment.TOP;
    
    /**
     * Each Line refers to words by index in this list, so both lists are rebuilt together in the
     * horizontal alignment step.
     */
    private ArrayList<Word>    mWords              = new ArrayList<Word>();
    private ArrayList<Line>    mLines              = new ArrayList<Line>();
    private double             mHorizontalMargin   = 0;        // Margin on the left and on the right to determine the maximum width
    private double             mVerticalMargin     = 0;        // Margin on the top and on the bottom to determine the maximum height
    private double             mTextMaxWidth        = 0;        // Maximum width the text can have (= FrameW - 2*Hmargin)
    private double             mTextMaxHeight      = 0;        // Maximum height the text can have (= FrameH - 2*Vmargin)
    
    // Colors
    private DrawingOrder        mDrawingOrder       = DrawingOrder.FILLING_COVER_BOUNDARY;
    
    private boolean             mBoundary               = false;
    private float               mBoundaryThickness      = 0;
    private GradientMode        mBoundaryGradientMode   = GradientMode.VERTICAL;
    private int                 mBoundaryNbColor        = 1;
    /**
     * There are three slots for up to three gradient colors; mBoundaryNbColor says how many of
     * them are in use, from 1 to 3.
     */
    private int[]               mBoundaryColors         = new int[3];
    /**
     * These are gray copies used when the text is disabled, kept in step with mBoundaryColors by
     * the setters.
     */
    private int[]               mBoundaryGrayColors     = new int[3];
    
    private boolean             mFilling                = false;
    private GradientMode        mFillingGradientMode    = GradientMode.VERTICAL;
    private int                 mFillingNbColor         = 1;
    private int[]               mFillingColors          = new int[3];
    /**
     * These are gray copies used when the text is disabled, kept in step with mFillingColors by
     * the setters.
     */
    private int[]               mFillingGrayColors      = new int[3];
  
    private boolean             mShadow                 = false;
    private int                 mShadowOffsetX          = 0;
    private int                 mShadowOffsetY          = 0;
    private int                 mShadowColor            = Color.argb(128, 0, 0, 0);
    

    // ===================================================================================================================================
    //  Constructor
    // ===================================================================================================================================

    public UioText()
        {
        // Standard constructor
        try
            {
            // If creation fails, the typeface stays null. Nothing else is built here: the level
            // starts at COMPUTING_LEVEL_FONT, so the first layout builds the Paint.
            mTextTypeface = Typeface.create("default", Typeface.NORMAL);
            }
        catch (Exception e)
            {
            // Nothing to do
            }
        }


    // ===================================================================================================================================
    //  Miscealaneous private procedures
    // ===================================================================================================================================
    
    /**
     * Converts color in gray scale
     * @param: _Color: Color value to convert
     * @return: the gray scale value of _Color
     **/
    private int convertColorInGray(int _Color)
        {
        int ThisValue;
        int Red   = Color.red(_Color);
        int Green = Color.green(_Color);
        int Blue  = Color.blue(_Color);
        int Alfa  = Color.alpha(_Color);
        
        // Weighted sum of the channels, truncated to an int; alpha is kept as it is. Example: pure
        // red (255, 0, 0) gives 53.55, so the gray is (53, 53, 53).
        double Value = (double)Red* 0.21 + (double)Green* 0.71 + (double)Blue* 0.07;
     
        if (Value <= 0.0)
            ThisValue = Color.argb(Alfa, 0, 0, 0);
        else if (255.0 <= Value)
            ThisValue = Color.argb(Alfa, 255, 255, 255);
        else
            ThisValue = Color.argb(Alfa, (int)Value, (int)Value, (int)Value);
        
        return ThisValue;
        }

    //----------------------------------------------------------------------------------------------
    // Trims spaces of a string
    //----------------------------------------------------------------------------------------------
    private String trim(String Input)
        {
        // Only the ' ' character is stripped; tabs and other whitespace stay, unlike String.trim.
        // Empty or all-space input gives "". Example: "  ab " gives "ab".
        int     SizeIn = Input.length();
        int    Start  = 0;
        int    End    = SizeIn - 1;
        String S;
        
        if (SizeIn <= 0)
            S = "";
        else
            {
            // Search for the first character which is not a space
            while ((Start < SizeIn) && (Input.charAt(Start) == ' '))
                Start++;
                
            if (SizeIn <= Start)
                S = "";
            else
                {
                // Search for the last character which is not a space
                while ((End >= 0) && (Input.charAt(End) == ' '))
                    End--;
                    
                if (End - Start + 1 < 0)
                    S = "";
                else
                    S = Input.substring(Start, End + 1);
                }
            }
        
        return S;
        }

    //----------------------------------------------------------------------------------------------
    // Transforms the text to an arrayList of Words
    //----------------------------------------------------------------------------------------------
    private void textToWords()
        {
        // Lines are split on "\n" only and words on single spaces. Trimming after each split
        // collapses runs of spaces, and each "\n" becomes its own end-of-line word. Example: "a
        // b\n\nc" gives a, b, \n, \n, c, so a blank line yields just an end-of-line word. A "\r"
        // is not a separator and stays in the word.
        try
            {
            String  Text = mText;
            String  Temp;
            boolean EndOfLine;
            int  Pos;
            
            
            mWords.clear();
            
            while (Text.length() > 0)
                {
                EndOfLine = false;
                
                // Extract words until the next end of line
                Pos = Text.indexOf("\n");
                if (Pos >= 0)
                    {
                    EndOfLine = true;
                    
                    Temp = Text.substring(0, Pos);
                    Temp = trim(Temp);
                    
                    Text = Text.substring(Pos + 1);
                    Text = trim(Text);
                    }
                else
                    {
                    Temp = Text;
                    Temp = trim(Temp);

                    Text = "";
                    }
                    
                // Extract words
                while (Temp.length() > 0)
                    {
                    Pos = Temp.indexOf(" ");
                    if (Pos >= 0)
                        {
                        mWords.add(new Word(trim(Temp.substring(0, Pos))));
                        Temp = trim(Temp.substring(Pos + 1));
                        }
                    else
                        {
                        mWords.add(new Word(Temp));
                        Temp = "";
                        }
                    }
                    
                // Create the word 'end of line' if necessary
                if (EndOfLine)
                    mWords.add(new Word("\n"));
                }
            }
        catch (Exception e)
            {
            // On any failure the word list is left empty, so nothing is laid out or drawn.
            mWords.clear();
            }
        }


    //----------------------------------------------------------------------------------------------
    // Adds a word to a line
    //----------------------------------------------------------------------------------------------
    private void addWordToLine(Line line, Word word, int wordIndex)
        {
        // The first visible word index
        if (line.nbWord == 0)
            line.firstWordIndex = wordIndex;
                  
        // The last visible word index
        line.lastWordIndex  = wordIndex;
        line.nbWord++;
        
        // The line number lets the drawing passes notice a new line and rebuild the gradient for
        // it.
        word.setLineNumber(line.index);
        // The word's X is the line's running position, which then advances by the word width plus
        // one spacing. Example: widths 30 and 40 with spacing 5 put X at 0 and 35 and leave
        // wordPosition at 80.
        word.setX(line.wordPosition);

        line.wordPosition  += word.getWidth() + mFontHSpacing;
        }
        
        
    //----------------------------------------------------------------------------------------------
    // Adds a new line
    //----------------------------------------------------------------------------------------------
    private Line addNewLine()
        {
        Line lLine = new Line();
        // index equals the line's position in mLines and becomes the line number of the words
        // placed on it.
        lLine.index = mLines.size();
        mLines.add(lLine);
        
        return lLine;
        }


    //----------------------------------------------------------------------------------------------
    // Creates a list of lines made with the previous list of words.
    // In the same time, the positions of the words are determined.
    //----------------------------------------------------------------------------------------------
    private void wordsToLines()
        {
        try
            {
            mLines.clear();
            
            // Create the first line
            Line line       = new Line();
            mLines.add(line);
            
            
            // Each word of the text will be associated to a line whith a driven position
            for (int nbWord=0; nbWord<mWords.size(); nbWord++)
                {
                Word word   = mWords.get(nbWord);
                
                // If end of line is reached, a new line is created and words are associated with this new line
                if (word.isEndOfLine())
                    {
                    // The end-of-line word is put on the line it closes, before the next line is
                    // opened. The alignment passes rely on it being that line's last word, and it
                    // counts in that line's nbWord.
                    addWordToLine(line, word, nbWord);
                    
                    // Create a new line
                    line = addNewLine();
                    }
                    
                // Handling of normal word
                else
                    {
                    word.setWidth(mTextFont);
                    
                    // If the word is too wide, the word has to be cut
                    if (mTextMaxWidth < word.getWidth())
                        {
                        // If the line is not empty, create a new line
                        if (line.nbWord != 0)
                            {
                            line = addNewLine();
                            }
                            
                        // If the word has one character or less, do not cut it.
                        if (word.getText().length() <= 1)
                            {
                            addWordToLine(line, word, nbWord);
                            }
                            
                        // The word has to be cut in parts until the width of a part is small enough to be displayed
                        else
                            {
                            boolean wordIsCut       = false;
                            // Shorten the left part one character at a time from the end until it
                            // fits in the room left on the line, or until only one character would
                            // remain. The right part becomes a new word inserted just after this
                            // one in mWords, so the for loop meets it next and may cut it again.
                            // Example: with mTextMaxWidth 100 and "ABCDEFGH" at 20 pixels per
                            // character, the left part is tried at 140, then 120, and stops at
                            // "ABCDE" (100); "FGH" is left for the next pass.
                            int cutPosition = word.getText().length() - 1;
                            
                            while (!wordIsCut)
                                {
                                String leftText     = word.getText().substring(0, cutPosition);
                                float  leftTextWidth= Word.computeTextWidth(leftText, mTextFont);

                                String rightText    = word.getText().substring(cutPosition);
                                
                                if (cutPosition <= 1)
                                    {
                                    wordIsCut   = true;
                                    }
                                else if (line.wordPosition + leftTextWidth <= mTextMaxWidth)
                                    {
                                    wordIsCut   = true;
                                    }
                                    
                                // The word has just to be cut
                                if (wordIsCut)
                                    {
                                    word.setText(leftText);
                                    word.setWidth(mTextFont);
                                    addWordToLine(line, word, nbWord);
                                    // After a cut, the remainder always starts on a new line,
                                    // whatever its width.
                                    line = addNewLine();
                                    word = new Word(rightText);
                                    word.setWidth(mTextFont);
                                    // Inserting at nbWord + 1 shifts every later word by one
                                    // index. This is consistent because words after nbWord have
                                    // not yet been given a line or an index in any Line.
                                    mWords.add(nbWord + 1, word);
                                    }
                                    
                                // The word will be cuted later
                                else
                                    {
                                    cutPosition--;
                                    }
                                } // End: while
                            }     // End: Else:
                        } // End: If (FTextMaxWidth < Word.Width) then
                        
                        
                    // If the word can not be added to this current line, create a new line
                    else if (mTextMaxWidth < line.wordPosition + word.getWidth())
                        {
                        // Create a new line
                        line = addNewLine();
                        
                        // add the word to this new line
                        addWordToLine(line, word, nbWord);
                        }
                        
                    // The word is added to the current line
                    else
                        {
                        addWordToLine(line, word, nbWord);
                        }
                    }
                } // for (IndexWord:=0; IndexWord<FWords.count;IndexWord++) do
            }
            
            
        // ** In case of exception, the words list is cleaned up
        catch (Exception e)
            {
            mWords.clear();
            }
        }


    //----------------------------------------------------------------------------------------------
    // Horizontal alignment: Justified
    //----------------------------------------------------------------------------------------------
    private void computeAlignmentHorizontalJustified()
        {
        try
            {
            int lineCount               = mLines.size();
            int beginWordIndex;
            int endWordIndex;
            
            
            // Repeation for each line
            for (int nbLine=0; nbLine<lineCount; nbLine++)
                {
                // Get the first and the last words of the line
                Line line       = mLines.get(nbLine);
                
                if (line.nbWord > 0)
                    {
                    beginWordIndex      = line.firstWordIndex;
                    endWordIndex        = line.lastWordIndex;
                    
                    
                    // There is only one word in the list: this word is at the left
                    if (beginWordIndex == endWordIndex)
                        {
                        Word word   = mWords.get(beginWordIndex);
                        word.setX(mHorizontalMargin) ;
                        }
                        
                        
                    // If the end of line has been reached (empty line), the normal text is used for alignment
                    // Special care for the last line which is also left aligned
                    else if ((mWords.get(endWordIndex).isEndOfLine()) || (endWordIndex == mWords.size() - 1))
                        {
                        float wordPos   = (float)mHorizontalMargin;
                        
                        for (int nbWord=beginWordIndex; nbWord<=endWordIndex; nbWord++)
                            {
                            Word word = mWords.get(nbWord);
                            mWords.get(nbWord).setX(wordPos) ;
                            wordPos += word.getWidth() + mFontHSpacing;
                            }
                        }
                        
                    // The words have to be justified
                    else
                        {
                        // Compute the width of the line if this one has to be justified
                        double  TotalDeltaX = 0;
                        
                        for (int nbWord=line.firstWordIndex; nbWord<=line.lastWordIndex; nbWord++)
                            {
                            TotalDeltaX += mWords.get(nbWord).getWidth();
                            }
                            
                        // The free width is divided among the gaps between words. Example:
                        // mTextMaxWidth 200, no margin and widths 40, 50 and 60 give DeltaX 25,
                        // and X at 0, 65 and 140; the last word ends at 200.
                        double  DeltaX      = (mTextMaxWidth - TotalDeltaX) / (line.nbWord - 1);
                   
                        double  X           = mHorizontalMargin;
                        for (int nbWord=beginWordIndex; nbWord<=endWordIndex; nbWord++)
                            {
                            Word    ThisWord = mWords.get(nbWord);
                            ThisWord.setX(X);
                            
                            X += ThisWord.getWidth() + DeltaX;
                            }
                        } // If (EndOfLine) .. Else..
                    } // If (ThisLine.Count <> 0) then
                } // For (Index:=0; Index<Lines.Count;Index++) do
            }
        catch (Exception e)
            {
            // Nothing to do
            }
        }
    

    //----------------------------------------------------------------------------------------------
    // Horizontal alignment: Left
    //----------------------------------------------------------------------------------------------
    private void computeAlignmentHorizontalLeft()
        {
        try
            {
            // Repeation for each line
            int lineCount = mLines.size();
            for (int nbLine=0; nbLine<lineCount; nbLine++)
                {
                // Get the first and the last words of the line
                Line line       = mLines.get(nbLine);
                
                if (line.nbWord > 0)
                    {
                    int beginWordIndex  = line.firstWordIndex;
                    int EndWordIndex    = line.lastWordIndex;
                    
                    
                    if (beginWordIndex == EndWordIndex)
                        {
                        // There is only one word in the list: this word is at the left
                        mWords.get(beginWordIndex).setX(mHorizontalMargin) ;
                        }
                    else
                        {
                        float wordPos   = (float)mHorizontalMargin;
                            
                        for (int NbWord=beginWordIndex; NbWord<=EndWordIndex; NbWord++)
                            {
                            Word word = mWords.get(NbWord);
                            mWords.get(NbWord).setX(wordPos) ;
                            
                            wordPos += word.getWidth() + mFontHSpacing;
                            }
                        } // If (EndOfLine) .. Else..
                    } // If (ThisLine.Count <> 0) then
                } // For (Index:=0; Index<Lines.Count;Index++) do
            }
        catch (Exception e)
            {
            // Nothing to do
            }
        }
    

    //----------------------------------------------------------------------------------------------
    // Horizontal alignment: Centered
    //----------------------------------------------------------------------------------------------
    private void computeAlignmentHorizontalCentered()
        {
        try
            {
            int beginWordIndex;
            int EndWordIndex;
            double    TotalDeltaX;
            
            
            // Repeation for each line
            int lineCount = mLines.size();
            for (int nbLine=0; nbLine<lineCount;nbLine++)
                {
                // Get the first and the last words of the line
                Line line       = mLines.get(nbLine);
                
                // The line is not empty
                if (line.nbWord > 0)
                    {
                    beginWordIndex      = line.firstWordIndex;
                    EndWordIndex        = line.lastWordIndex;
                    
                    // Calculates the total X range of the line
                    TotalDeltaX         = 0;
                    
                    for (int NbWord=line.firstWordIndex; NbWord <= line.lastWordIndex; NbWord++)
                        {
                        TotalDeltaX += mWords.get(NbWord).getWidth();
                        }
                        
                    // Spacing is added between words only, nbWord - 1 gaps. An end-of-line word
                    // counts in nbWord with width 0 and takes no spacing before it. Example:
                    // widths 30 and 50, spacing 5, frame width 200: total 85, words at X 57.5 and
                    // 92.5.
                    TotalDeltaX += ((double)mFontHSpacing) * ((double)line.nbWord - 1);
                    if ((line.nbWord > 1) && (mWords.get(EndWordIndex).isEndOfLine()))
                        TotalDeltaX -= mFontHSpacing;
                    
                    // Centering on half the outer frame width gives the same result as centering
                    // inside the margins, since the margin is equal on both sides.
                    double X = mOuterFrameWidth/2 - TotalDeltaX/2;
                    
                    for (int NbWord=beginWordIndex; NbWord<=EndWordIndex; NbWord++)
                        {
                        Word ThisWord = mWords.get(NbWord);
                        ThisWord.setX((float)X) ;
                        X += (double)(ThisWord.getWidth() + mFontHSpacing);
                        }
                    }
                } // For (Index=0; Index<Lines.Count; Index++)
            }
        catch (Exception e)
            {
            // Nothing to do
            }
        }
    

    //----------------------------------------------------------------------------------------------
    // Vertical alignment: Top
    //----------------------------------------------------------------------------------------------
    private void computeAlignmentVerticalTop()
        {
        try
            {
            // Y is the baseline: the first line sits one ascent below the top margin. Every line,
            // including an empty one, moves the next line down by mFontVSpacing. Example: ascent
            // 15, margin 4 and spacing 20 give baselines 19, 39 and 59.
            double YPos  = mFontAscent + mVerticalMargin;
            
            // Repeation for each line
            int lineCount = mLines.size();
            for (int nbLine=0; nbLine<lineCount;nbLine++)
                {
                // Get the first and the last words of the line
                Line line       = mLines.get(nbLine);
                
                // The line is not empty
                if (line.nbWord > 0)
                    {
                    int beginWordIndex   = line.firstWordIndex;
                    int EndWordIndex     = line.lastWordIndex;
                    
                    for (int NbWord=beginWordIndex; NbWord<=EndWordIndex; NbWord++)
                        {
                        mWords.get(NbWord).setY(YPos);
                        }
                    }
                    
                YPos += mFontVSpacing;
                } // For (Index=0; Index<Lines.Count; Index++)
            }
        catch (Exception e)
            {
            // Nothing to do
            }
        }
    

    //----------------------------------------------------------------------------------------------
    // Vertical alignment: Bottom
    //----------------------------------------------------------------------------------------------
    private void computeAlignmentVerticalBottom()
        {
        try
            {
            // Start one row fewer than there are lines above the bottom edge, less margin and
            // descent, then step down one row per line, so the last baseline is at the bottom.
            // Example: height 100, margin 4, descent 5 and three lines at 20 give baselines 51, 71
            // and 91. mLines includes the empty line opened after a final "\n".
            double YPos = mOuterFrameHeight - mVerticalMargin - mFontDescent - ((double)(mLines.size() - 1) * mFontVSpacing);
            
            // Repeation for each line
            int lineCount = mLines.size();
            for (int nbLine=0; nbLine<lineCount;nbLine++)
                {
                // Get the first and the last words of the line
                Line line       = mLines.get(nbLine);
                
                // The line is not empty
                if (line.nbWord > 0)
                    {
                    int beginWordIndex   = line.firstWordIndex;
                    int EndWordIndex     = line.lastWordIndex;
                    
                    for (int NbWord=beginWordIndex; NbWord<=EndWordIndex; NbWord++)
                        {
                        mWords.get(NbWord).setY((float)YPos);
                        }
                    }
                    
                YPos += (double)mFontVSpacing;
                } // For (Index=0; Index<Lines.Count; Index++)
            }
        catch (Exception e)
            {
            // Nothing to do
            }
        }
    

    //----------------------------------------------------------------------------------------------
    // Vertical alignment: Centered
    //----------------------------------------------------------------------------------------------
    private void computeAlignmentVerticalCentered()
        {
        try
            {
            // Half the stacked rows above the middle of the frame, then one ascent down to reach
            // the first baseline. Example: height 100, two lines at 20 and ascent 15 give
            // baselines 45 and 65.
            double YPos  = mOuterFrameHeight / 2.0 - ((double)mLines.size() * mFontVSpacing) / 2.0 + mFontAscent;
            
            // Repeation for each line
            int lineCount = mLines.size();
            for (int nbLine=0; nbLine<lineCount;nbLine++)
                {
                // Get the first and the last words of the line
                Line line       = mLines.get(nbLine);
                
                // The line is not empty
                if (line.nbWord > 0)
                    {
                    int beginWordIndex   = line.firstWordIndex;
                    int EndWordIndex     = line.lastWordIndex;
                    
                    for (int NbWord=beginWordIndex; NbWord<=EndWordIndex; NbWord++)
                        {
                        Word ThisWord = mWords.get(NbWord);
                        mWords.get(NbWord).setY(YPos);
                        }
                    }
                    
                YPos += (double)mFontVSpacing;
                } // For (Index=0; Index<Lines.Count; Index++)
            }
        catch (Exception e)
            {
            // Nothing to do
            }
        }

    
    // ===================================================================================================================================
    //  Computing functions
    // ===================================================================================================================================

    //----------------------------------------------------------------------------------------------
    // Levels management
    //----------------------------------------------------------------------------------------------
    private void setComputingLevel(int Level)
        {
        // Levels only move down. A lower level means more steps to redo, so a later change with a
        // higher level must not hide pending work from an earlier one. mLevelComputing holds the
        // first step still to run.
        if (Level < mLevelComputing)
            {
            mLevelComputing    = Level;
            mMustBeRepainted   = true;
            }
        }

        
    //----------------------------------------------------------------------------------------------
    // Compute the font
    //----------------------------------------------------------------------------------------------
    private void computeLevelFont()
        {
        if (mLevelComputing <= COMPUTING_LEVEL_FONT)
            {
            // The level advances before the work, so a failure is not retried on each call; it
            // stays until a setter lowers the level again. The same holds for every later step.
            mLevelComputing = COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT;
            
            try
                {     
                mTextFont = new Paint();
                mTextFont.setStyle(Paint.Style.FILL);
                mTextFont.setAntiAlias(true); 
                mTextFont.setDither(true);
                
                mTextFont.setTypeface(mTextTypeface);
                
                mTextFont.setTextAlign(Paint.Align.LEFT);
                mTextFont.setTextSize(mFontSize);
                // The space between words is the measured width of one space at this size.
                mFontHSpacing   = mTextFont.measureText(" ");

                // ascent() is negative in Android, so it is negated to keep mFontAscent as a
                // positive distance above the baseline.
                mFontAscent     = -mTextFont.ascent();
                mFontDescent    = mTextFont.descent();
                }
            catch (Exception e)
                {
                mTextFont       = null;
                mFontHSpacing   = 0;
                mFontAscent     = 0;
                mFontDescent    = 0;
                }
            }
        }
    

    //----------------------------------------------------------------------------------------------
    // Compute the horizontal alignment
    //----------------------------------------------------------------------------------------------
    private void computeLevelHorizontalAlignment()
        {
        if (mLevelComputing <= COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT)
            {
            mLevelComputing    = COMPUTING_LEVEL_VERTICAL_ALIGNMENT;
            
            try
                {
                // Create a list of the words
                textToWords();
               
                // The actual width of the text is determined thanks to the frame's width and to the horizontal margin
                mTextMaxWidth     = mOuterFrameWidth - (mHorizontalMargin * 2);
                
                // Create a list of the lines
                wordsToLines();
                   
                // Compute the horizontal alignment
                switch (mHorizontalAlignment)
                    {
                    case CENTERED:  
                        computeAlignmentHorizontalCentered();
                        break;
                        
                    case JUSTIFIED: 
                        computeAlignmentHorizontalJustified();
                        break;
                        
                    // LEFT falls here. A null alignment makes the switch throw, which ends in the
                    // catch and empties both the words and the lines.
                    default:
                        computeAlignmentHorizontalLeft();
                        break;
                    }
                }
            catch (Exception e)
                {
                mWords.clear();
                mLines.clear();
                }
            }
        }
    

    //----------------------------------------------------------------------------------------------
    // Compute the vertical alignment
    //----------------------------------------------------------------------------------------------
    private void computeLevelVerticalAlignment()
        {
        if (mLevelComputing <= COMPUTING_LEVEL_VERTICAL_ALIGNMENT)
            {
            mLevelComputing    = COMPUTING_LEVEL_FRAME_POSITION;
        
            try
                {
                // The actual height of the text is determined thanks to the frame's height and to the vertical Margin
                mTextMaxHeight = mOuterFrameHeight - (mVerticalMargin * 2);
                
                // Compute the vertical alignment
                switch (mVerticalAlignment)
                    {
                    case CENTERED:   
                        computeAlignmentVerticalCentered();
                        break;
                        
                    case BOTTOM:
                        computeAlignmentVerticalBottom();
                        break;
                        
                    // TOP falls here. A null alignment throws in the switch and leaves the Y
                    // positions as they were.
                    default:
                        computeAlignmentVerticalTop();
                        break;
                    }
                }
            catch (Exception e)
                {
                // Nothing to do
                }
            }
        }
    
    
    //----------------------------------------------------------------------------------------------
    // Frame position
    //----------------------------------------------------------------------------------------------
    private void computeLevelFramePosition()
        {
        if (mLevelComputing <= COMPUTING_LEVEL_FRAME_POSITION)
            {
            mLevelComputing = COMPUTING_LEVEL_COLOR;
            
            boolean Computed    = false; 
            float   textLeft    = 0;
            float   textRight   = 0;
            float   textTop     = 0;
            float   textBottom  = 0;
            float   cLeft, cRight;
            float   cTop, cBottom;
            
            
            try
                {
                int NbWord  = mWords.size();
                
                // Union of the boxes of all words: from X to X plus width across, and from
                // baseline minus ascent to baseline plus descent down. End-of-line words count
                // too, as zero-width boxes at their own position.
                for (int nb=0; nb< NbWord; nb++)
                    {
                    Word w = mWords.get(nb);
                    
                    if (Computed)
                        {
                        cLeft    = w.getX();
                        cRight   = cLeft + w.getWidth();
                        cTop     = w.getY() - mFontAscent;
                        cBottom  = w.getY() + mFontDescent;
                      
                        if (textLeft > cLeft)
                            textLeft  = cLeft;
                          
                        if (textRight < cRight)
                            textRight = cRight;

                        if (textTop > cTop)
                            {
                            textTop = cTop;
                            }
                            
                        if (textBottom < cBottom)
                            {
                            textBottom = cBottom;
                            }
                        }
                    else
                        {
                        Computed     = true;
                        textLeft     = w.getX();
                        textRight     = textLeft + w.getWidth();
                        textTop      = w.getY() - mFontAscent;
                        textBottom   = w.getY() + mFontDescent;
                        }
                    } // for (NbWord)
                    
                // Frame computation;
                if (Computed)
                    {
                    // Word positions are relative to the outer frame, so its origin is added here.
                    // Example: words spanning X 0 to 60 on baselines 19 and 39, with ascent 15,
                    // descent 5 and the frame at (100, 200), give CRectD(100, 204, 60, 40).
                    double Left     = (double)textLeft + mOuterFrameLeft;
                    double Right    = (double)textRight + mOuterFrameLeft;
                    double Width    = Right - Left;
                    double Top      = (double)textTop + mOuterFrameTop;
                    double Bottom   = (double)textBottom + mOuterFrameTop;
                    double Height   = Bottom - Top;
                    
                    mInnerFrame = new CRectD(Left, Top, Width, Height);
                    }

                // If nothing has been computed (for example, if the text is empty), 
                //the innerframe is the same as the outer frame
                else
                    {
                    mInnerFrame = new CRectD(mOuterFrameLeft, mOuterFrameTop, mOuterFrameWidth, mOuterFrameHeight);
                    }
                }
            catch (Exception e)
                {
                // Nothing to do
                }
            }
        }
    

    //----------------------------------------------------------------------------------------------
    // Level: Colors
    //----------------------------------------------------------------------------------------------
    private void computeLevelColor()
        {
        // No color state is cached. Colors are applied while drawing, so this step only marks the
        // chain as done.
        if (mLevelComputing <= COMPUTING_LEVEL_COLOR)
            {
            mLevelComputing    = COMPUTING_LEVEL_NONE;
            }
        }

        
    //----------------------------------------------------------------------------------------------
    // Compute all levels
    //----------------------------------------------------------------------------------------------
    private void computeLevels()
        {
        // Compute each level of parameters in order to compute things as fast as possible
        computeLevelFont();
        // The order is fixed. Alignment needs the font metrics, vertical alignment needs the
        // lines, and the frame position needs the final word positions. A lowered level reruns its
        // step and all later ones within this one call.
        computeLevelHorizontalAlignment();
        computeLevelVerticalAlignment();
        computeLevelFramePosition();
        computeLevelColor();
        }

        
    //----------------------------------------------------------------------------------------------
    // Draw the boundary of the text
    //----------------------------------------------------------------------------------------------
    private void drawBoundary(Canvas canvas)
        {
        try
            {
            if ((mBoundary) && (0 < mBoundaryThickness))
                {
                // mTextFont is shared by the shadow, boundary and filling passes, so each pass
                // sets the style, stroke and color it needs before drawing.
                mTextFont.setStyle(Paint.Style.STROKE);
                mTextFont.setStrokeWidth(mBoundaryThickness);
                
                Shader              TextShader;
                
                int NewLineNumber, LineNumber = -1;
                Word  ThisWord;
                
                for (int nb=0; nb< mWords.size(); nb++) 
                    {
                    ThisWord       = mWords.get(nb);
                    NewLineNumber  = ThisWord.getLineNumber();
                    
                    // Color and shader are set once per line, when the line number changes,
                    // because the vertical gradient spans a single line's ascent.
                    if (LineNumber != NewLineNumber)
                        {
                        LineNumber  = NewLineNumber;
                        
                        if (mBoundaryGradientMode == GradientMode.VERTICAL)
                            {
                            switch (mBoundaryNbColor)
                                {
                                // Boundary with only one color
                                case 1:
                                    // Disabled text uses the gray copies prepared by the setters.
                                    if (mEnabled)
                                        mTextFont.setColor(mBoundaryColors[0]); 
                                    else
                                        mTextFont.setColor(mBoundaryGrayColors[0]); 

                                    // Destroy the shader: use the simple method to set the color instead
                                    mTextFont.setShader(null);
                                    break;
                                    
                                    
                                case 2:
                                    // With a shader set, the paint's alpha still applies, so
                                    // opaque black keeps the gradient at full strength.
                                    mTextFont.setColor(Color.BLACK); 

                                    if (mEnabled)
                                        {
                                        // The gradient runs from the top of the ascent to the
                                        // baseline in canvas coordinates. CLAMP gives anything
                                        // below the baseline, such as descenders, the last color.
                                        TextShader = new LinearGradient(0, (float)(mOuterFrameTop + ThisWord.getY() - mFontAscent) ,
                                                                        0, (float)(mOuterFrameTop + ThisWord.getY()),
                                                                        mBoundaryColors[0], mBoundaryColors[1], Shader.TileMode.CLAMP);
                                        mTextFont.setShader(TextShader);
                                        }                                          
                                    else
                                        {
                                        TextShader = new LinearGradient(0, (float)(mOuterFrameTop + ThisWord.getY() - mFontAscent) , 
                                                                        0, (float)(mOuterFrameTop + ThisWord.getY()),
                                                                        mBoundaryGrayColors[0], mBoundaryGrayColors[1], Shader.TileMode.CLAMP);
                                        mTextFont.setShader(TextShader);
                                        }
                                    break;
                                    
                                    
                                case 3:
                                    mTextFont.setColor(Color.BLACK); 

                                    if (mEnabled)
                                        {
                                        // Stops at 0, 0.5 and 1 put the middle color halfway down
                                        // the ascent.
                                        TextShader = new LinearGradient(0, (float)(mOuterFrameTop + ThisWord.getY() - mFontAscent) , 
                                                                        0, (float)(mOuterFrameTop + ThisWord.getY()),
                                                                        new int[] {mBoundaryColors[0], mBoundaryColors[1], mBoundaryColors[2]}, new float[] {0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP);
                                        mTextFont.setShader(TextShader);
                                        }
                                    else
                                        {
                                        TextShader = new LinearGradient(0, (float)(mOuterFrameTop + ThisWord.getY() - mFontAscent) , 
                                                                        0, (float)(mOuterFrameTop + ThisWord.getY()),
                                                                        new int[] {mBoundaryGrayColors[0], mBoundaryGrayColors[1], mBoundaryGrayColors[2]}, new float[] {0.0f, 0.5f, 1.0f} , Shader.TileMode.CLAMP);
                                        mTextFont.setShader(TextShader);
                                        }
                                    break;
                                    
                                    
                                default:
                                    break;
                                } // case  FBoundaryNbColors of         
                            } //  if FBoundaryGradientMode = FillingGradient_Vertical then 
                        else
                            {
                            // Horizontal: one gradient across the frame, evenly spaced stops.
                            mTextFont.setColor(Color.BLACK);
                            mTextFont.setShader(new LinearGradient((float)mOuterFrameLeft, 0, (float)(mOuterFrameLeft + mOuterFrameWidth), 0,
                                                Arrays.copyOf(mEnabled ? mBoundaryColors : mBoundaryGrayColors, mBoundaryNbColor), null, Shader.TileMode.CLAMP));
                            }
                        } //  if LineNumber <> NewLineNumber then
                        
                    // Write the word
                    ThisWord.paint(canvas, mTextFont, (float)mOuterFrameLeft, (float)mOuterFrameTop);
                    }
                }
            }
        catch (Exception e)
            {
            // Nothing to do
            }
        }
    

    //----------------------------------------------------------------------------------------------
    // Draw the filling of the text
    //----------------------------------------------------------------------------------------------
    private void drawFilling(Canvas canvas)
        {
        try
            {
            if (mFilling)
                {
                // Only FILL is set here; a stroke width left by drawBoundary has no effect on
                // filled text.
                mTextFont.setStyle(Paint.Style.FILL);
                
                Shader              TextShader;
                
                int NewLineNumber, LineNumber = -1;
                Word                          ThisWord;
                
                for (int nb=0; nb< mWords.size(); nb++) 
                    {
                    ThisWord    = mWords.get(nb);
                    NewLineNumber   = ThisWord.getLineNumber();

                    // As in drawBoundary, the color or shader is rebuilt only when a word starts a
                    // new line.
                    if (LineNumber != NewLineNumber)
                        {
                        LineNumber  = NewLineNumber;
                        
                        if (mFillingGradientMode == GradientMode.VERTICAL)
                            {
                            switch (mFillingNbColor)
                                {
                                // Filling with only one color
                                case 1:
                                    if (mEnabled)
                                        mTextFont.setColor(mFillingColors[0]); 
                                    else
                                        mTextFont.setColor(mFillingGrayColors[0]); 
                                        
                                    // Destroy the shader: use the simple method to set the color instead
                                    mTextFont.setShader(null);
                                    break;
                                    
                                    
                                case 2:
                                    mTextFont.setColor(Color.BLACK); 
                        
                                    if (mEnabled)
                                        {
                                        TextShader = new LinearGradient(0, (float)(mOuterFrameTop + ThisWord.getY() - mFontAscent) , 
                                                                        0, (float)(mOuterFrameTop + ThisWord.getY()),
                                                                        mFillingColors[0], mFillingColors[1], Shader.TileMode.CLAMP);
                                        mTextFont.setShader(TextShader);
                                        }
                                    else
                                        {
                                        TextShader = new LinearGradient(0, (float)(mOuterFrameTop + ThisWord.getY() - mFontAscent) , 
                                                                        0, (float)(mOuterFrameTop + ThisWord.getY()),
                                                                        mFillingGrayColors[0], mFillingGrayColors[1], Shader.TileMode.CLAMP);
                                        mTextFont.setShader(TextShader);
                                        }
                                    break;
                                    
                                    
                                case 3:
                                    mTextFont.setColor(Color.BLACK); 
                                    
                                    if (mEnabled)
                                        {
                                        TextShader = new LinearGradient(0, (float)(mOuterFrameTop + ThisWord.getY() - mFontAscent) , 
                                                                        0, (float)(mOuterFrameTop + ThisWord.getY()),
                                                                        new int[] {mFillingColors[0], mFillingColors[1], mFillingColors[2]}, new float[] {0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP);
                                        mTextFont.setShader(TextShader);
                                        }
                                    else
                                        {
                                        TextShader = new LinearGradient(0, (float)(mOuterFrameTop + ThisWord.getY() - mFontAscent) , 
                                                                        0, (float)(mOuterFrameTop + ThisWord.getY()),
                                                                        new int[] {mFillingGrayColors[0],mFillingGrayColors[1], mFillingGrayColors[2]}, new float[] {0.0f, 0.5f, 1.0f} , Shader.TileMode.CLAMP);
                                        mTextFont.setShader(TextShader);
                                        }
                                    break;
                                    
                                    
                                default:
                                    break;
                                } // case  FillingNbColors of  
                            } //  if FFillingGradientMode = FillingGradient_Vertical then 
                        else
                            {
                            mTextFont.setColor(Color.BLACK);
                            mTextFont.setShader(new LinearGradient((float)mOuterFrameLeft, 0, (float)(mOuterFrameLeft + mOuterFrameWidth), 0,
                                                Arrays.copyOf(mEnabled ? mFillingColors : mFillingGrayColors, mFillingNbColor), null, Shader.TileMode.CLAMP));
                            }
                        } //  if LineNumber <> NewLineNumber then 
                        
                    // Write the word
                    ThisWord.paint(canvas, mTextFont, (float)mOuterFrameLeft, (float)mOuterFrameTop);
                     }
                } //  if Filling then 
            }
        catch (Exception e)
            {
            // Nothing to do
            }
        } 


// ===================================================================================================================================
//  Get/set procedures and functions
// ===================================================================================================================================

    //----------------------------------------------------------------------------------------------
    // Enabled/disabled
    //----------------------------------------------------------------------------------------------
    public void setEnabled(boolean enabled)
        {
        if (mEnabled != enabled)
            {
            mEnabled            = enabled;
            mMustBeRepainted    = true;
            }
        }    

    public boolean isEnabled()
        {
        return mEnabled;
        }


    //----------------------------------------------------------------------------------------------
    // Bounding rectangle position and size
    //----------------------------------------------------------------------------------------------
    public void setBounds(int left, int top, int width, int height)
        {
        // A move keeps the layout; only the frame position step reruns, because word positions are
        // relative to the frame.
        if ((mOuterFrameLeft != left) || (mOuterFrameTop != top))
            {
            mOuterFrameLeft    = left;
            mOuterFrameTop     = top;
            setComputingLevel(COMPUTING_LEVEL_FRAME_POSITION);
            }
            
        // A width change rewraps the whole text.
        if (mOuterFrameWidth != width)
            {
            mOuterFrameWidth   = width;
            setComputingLevel(COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT);
            }

        // A height change only places the lines vertically again.
        if (mOuterFrameHeight != height)
            {
            mOuterFrameHeight  = height;
            setComputingLevel(COMPUTING_LEVEL_VERTICAL_ALIGNMENT);
            }
        }
    
    
    //----------------------------------------------------------------------------------------------
    // Bounding rectangle size
    //----------------------------------------------------------------------------------------------
    public void setSize(int width, int height)
        {
        if (mOuterFrameWidth != width)
            {
            mOuterFrameWidth   = width;
            setComputingLevel(COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT);
            }
            
        if (mOuterFrameHeight != height)
            {
            mOuterFrameHeight  = height;
            setComputingLevel(COMPUTING_LEVEL_VERTICAL_ALIGNMENT);
            }
        }
    
    
    //----------------------------------------------------------------------------------------------
    // Test if the current text intersects an other text component
    //----------------------------------------------------------------------------------------------
    public boolean intersect(UioText component)
        {
        // Both frames are brought up to date: this one here, the other one inside its
        // getInnerFrame. A null component throws and the result stays false.
        boolean result = false;
        
        try
            {
            // Important: Froce the computations so as to ensure that its fields have an actual value
            // To speed up, computations are made only when this procedure is called
            computeLevels();
            
            result = (component.getInnerFrame().intersects(mInnerFrame));
            }
             
        catch (Exception e)
            {
            // Nothing to do
            }
        
        return result;
        }

    
    //----------------------------------------------------------------------------------------------
    // InnerFrame: Rectangle which matchesTextBoundary. Expressed pixels
    //----------------------------------------------------------------------------------------------
    public CRectD getInnerFrame()
        {
        // Important: Froce the computations so as to ensure that its fields have an actual value
        // To speed up, computations are made only when this procedure is called
        computeLevels();
           
        // Each frame position pass assigns a new CRectD rather than changing the old one.
        return mInnerFrame;
        }

    
    //----------------------------------------------------------------------------------------------
    // Inner frame width
    //----------------------------------------------------------------------------------------------
    public double getInnerFrameWidth()
        {
        // Important: Froce the computations so as to ensure that its fields have an actual value
        // To speed up, computations are made only when this procedure is called
        computeLevels();
           
        return mInnerFrame.getWidth();
        }
    
    
    //----------------------------------------------------------------------------------------------
    // Inner frame height
    //----------------------------------------------------------------------------------------------
    public double getInnerFrameHeight()
        {
        // Important: Froce the computations so as to ensure that its fields have an actual value
        // To speed up, computations are made only when this procedure is called
        computeLevels();

        return mInnerFrame.getHeight();
        }


    //----------------------------------------------------------------------------------------------
    // Bounding rectangle width
    //----------------------------------------------------------------------------------------------
    public double getOuterFrameWidth()
        {
        // Important: Froce the computations so as to ensure that its fields have an actual value
        // To speed up, computations are made only when this procedure is called
        computeLevels();
           
        return mOuterFrameWidth;
        }
    
    
    //----------------------------------------------------------------------------------------------
    // Bounding rectangle height
    //----------------------------------------------------------------------------------------------
    public double getOuterFrameHeight()
        {
        // Important: Froce the computations so as to ensure that its fields have an actual value
        // To speed up, computations are made only when this procedure is called
        computeLevels();
           
        return mOuterFrameHeight;
        }
    
    
    //----------------------------------------------------------------------------------------------
    // Returns the actual height of the text including the vertical margins
    //----------------------------------------------------------------------------------------------
    public double getOuterHeight()
        {
        // Important: Froce the computations so as to ensure that its fields have an actual value
        // To speed up, computations are made only when this procedure is called
        computeLevels();
           
        // Every line counts, including an empty last line after a final "\n". Example: three lines
        // at spacing 20 with margin 4 give 68.
        int NbLine      = mLines.size();
        double  Height  = (double)NbLine * mFontVSpacing;
        
        return Height + (2 * mVerticalMargin);
        }
    
    
    //----------------------------------------------------------------------------------------------
    // Set the text
    //----------------------------------------------------------------------------------------------
    public void setText(String text)
        {
        String Temp = "";
        
        // null is stored as empty text.
        if (text != null)
            Temp = text;
             
        // Unchanged text keeps the cached layout.
        if (!mText.equals(Temp))
            {
            mText               = Temp;
            setComputingLevel(COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT);
            mMustBeRepainted    = true;
            }
        }
    
    
    //----------------------------------------------------------------------------------------------
    // Horizontal alignment
    //----------------------------------------------------------------------------------------------
    public void setHorizontalAlignment(HorizontalAlignment alignment)
        {
        if (mHorizontalAlignment != alignment)
            {
            mHorizontalAlignment   = alignment;
            setComputingLevel(COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT);
            mMustBeRepainted       = true;
            }
        }
    
    public void setVerticalAlignment(VerticalAlignment alignment)
        {
        if (mVerticalAlignment != alignment)
            {
            mVerticalAlignment = alignment;
            setComputingLevel(COMPUTING_LEVEL_VERTICAL_ALIGNMENT);
            mMustBeRepainted    = true;
            }
        }
    
       
    //----------------------------------------------------------------------------------------------
    // Horizontal margin
    //----------------------------------------------------------------------------------------------
    public void setHorizontalMargin(int margin)
        {
        if (mHorizontalMargin != margin)
            {
            mHorizontalMargin  = margin;
            // The margin narrows the wrap width on both sides, and LEFT and JUSTIFIED lines start
            // after it.
            setComputingLevel(COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT);
            mMustBeRepainted    = true;
            }
        }
    
    
    //----------------------------------------------------------------------------------------------
    // Set selected font parameters
    //----------------------------------------------------------------------------------------------
    public void setFontTypeface(Typeface typeface)
        {
        // This is a reference comparison. This setter lowers the level to COMPUTING_LEVEL_FONT,
        // which rebuilds the Paint and the font metrics.
        if (mTextTypeface != typeface)
            {
            mTextTypeface   = typeface;
            setComputingLevel(COMPUTING_LEVEL_FONT);
            mMustBeRepainted= true;
            }
        }
    
    public void setFontSize(float fontSize, float vSpacing)
        {
        // A new size rebuilds the Paint and the font metrics, then rewraps the text.
        if (mFontSize != fontSize)
            {
            mFontSize          = fontSize;
            setComputingLevel(COMPUTING_LEVEL_FONT);
            mMustBeRepainted    = true;
            }
            
        // Line spacing only moves lines vertically.
        if (mFontVSpacing != vSpacing)
            {
            mFontVSpacing      = vSpacing;
            setComputingLevel(COMPUTING_LEVEL_VERTICAL_ALIGNMENT);
            mMustBeRepainted    = true;
            }
        }
    
    
    
    //----------------------------------------------------------------------------------------------
    // Drawing order of filling and boundary
    //----------------------------------------------------------------------------------------------
    public void setDrawingOrder(DrawingOrder drawingOrder)
        {
        if (mDrawingOrder != drawingOrder)
            {
            mDrawingOrder      = drawingOrder;
            mMustBeRepainted   = true;
            }
        }
    
    
    
    //----------------------------------------------------------------------------------------------
    // Boundary set/unset
    //----------------------------------------------------------------------------------------------
    public void setBoundary(boolean boundary, float thickness, int color)
        {
        // The one-color form also resets the gradient mode to VERTICAL and the color count to 1.
        if ((mBoundary != boundary) ||  (mBoundaryThickness != thickness) || (mBoundaryColors[0] != color))
            {
            mBoundary                  = boundary;
            mBoundaryThickness         = thickness;
            mBoundaryGradientMode      = GradientMode.VERTICAL;
            mBoundaryNbColor           = 1;
            mBoundaryColors[0]         = color;
            
            // The gray copy is made now, so drawing in the disabled state needs no conversion.
            mBoundaryGrayColors[0]     = convertColorInGray(mBoundaryColors   [0]);  
            // Colors do not affect the layout; the level call here mainly flags a repaint.
            setComputingLevel(COMPUTING_LEVEL_COLOR);
            mMustBeRepainted           = true;
            }
        }
    
    public void setBoundary(boolean boundary, float thickness, GradientMode gradientMode, int fromColor, int toColor)
        {
        if ((mBoundary != boundary) || (mBoundaryThickness != thickness) || (mBoundaryGradientMode != gradientMode) || (mBoundaryColors[0] != fromColor) || (mBoundaryColors[1] != toColor))
            {
            mBoundary                  = boundary;
            mBoundaryThickness         = thickness;
            mBoundaryGradientMode      = gradientMode;
            mBoundaryNbColor           = 2;
            mBoundaryColors   [0]      = fromColor;
            mBoundaryColors   [1]      = toColor;
            
            mBoundaryGrayColors   [0]  = convertColorInGray(mBoundaryColors   [0]);  
            mBoundaryGrayColors   [1]  = convertColorInGray(mBoundaryColors   [1]);  
            
            setComputingLevel(COMPUTING_LEVEL_COLOR);
            mMustBeRepainted           = true;
            }
        }

    public void setBoundary(boolean boundary, float thickness, GradientMode gradientMode, int fromColor, int mediumColor, int toColor)
        {
        if ((mBoundary != boundary) || (mBoundaryThickness != thickness) || (mBoundaryGradientMode != gradientMode) || (mBoundaryColors[0] != fromColor) || (mBoundaryColors[1] != mediumColor) || (mBoundaryColors[2] != toColor))
            {
            mBoundary                  = boundary;
            mBoundaryThickness         = thickness;
            mBoundaryGradientMode      = gradientMode;
            mBoundaryNbColor           = 3;
            mBoundaryColors   [0]      = fromColor;
            mBoundaryColors   [1]      = mediumColor;
            mBoundaryColors   [2]      = toColor;
            
            mBoundaryGrayColors   [0]  = convertColorInGray(mBoundaryColors   [0]);  
            mBoundaryGrayColors   [1]  = convertColorInGray(mBoundaryColors   [1]);  
            mBoundaryGrayColors   [2]  = convertColorInGray(mBoundaryColors   [2]);  
            
            setComputingLevel(COMPUTING_LEVEL_COLOR);
            mMustBeRepainted           = true;
            }
        }
    
    
   //----------------------------------------------------------------------------------------------
    // Filling set/unset
    //----------------------------------------------------------------------------------------------
    public void setFilling(boolean filling, int color)
        {
        if ((mFilling != filling) || (mFillingColors[0] != color))
            {
            mFilling                   = filling;
            mFillingGradientMode       = GradientMode.VERTICAL;
            mFillingNbColor            = 1;
            mFillingColors   [0]       = color;
            
            mFillingGrayColors[0]      = convertColorInGray(mFillingColors   [0]);  
           
            setComputingLevel(COMPUTING_LEVEL_COLOR);
            mMustBeRepainted           = true;
            }
        }
    
    public void setFilling(boolean filling, GradientMode gradientMode, int fromColor, int toColor)
        {
        if ((mFilling != filling) || (mFillingGradientMode != gradientMode) || (mFillingColors[0] != fromColor) || (mFillingColors[1] != toColor))
            {
            mFilling                = filling;
            mFillingGradientMode    = gradientMode;
            mFillingNbColor         = 2;
            mFillingColors[0]       = fromColor;
            mFillingColors[1]       = toColor;
            
            mFillingGrayColors[0]   = convertColorInGray(mFillingColors        [0]);  
            mFillingGrayColors[1]   = convertColorInGray(mFillingColors        [1]);  
                     
            setComputingLevel(COMPUTING_LEVEL_COLOR);
            mMustBeRepainted           = true;
            }
        }

    public void setFilling(boolean filling, GradientMode gradientMode, int fromColor, int mediumColor, int toColor)
        {
        if ((mFilling != filling) || (mFillingGradientMode != gradientMode) || (mFillingColors[0] != fromColor) || (mFillingColors[1] != mediumColor) || (mFillingColors[2] != toColor))
            {
            mFilling                = filling;
            mFillingGradientMode    = gradientMode;
            mFillingNbColor         = 3;
            mFillingColors   [0]    = fromColor;
            mFillingColors   [1]    = mediumColor;
            mFillingColors   [2]    = toColor;
            
            mFillingGrayColors[0]   = convertColorInGray(mFillingColors        [0]);  
            mFillingGrayColors[1]   = convertColorInGray(mFillingColors        [1]);  
            mFillingGrayColors[2]   = convertColorInGray(mFillingColors        [2]);  
       
            setComputingLevel(COMPUTING_LEVEL_COLOR);
            mMustBeRepainted           = true;
            }
        }
    
    
    //----------------------------------------------------------------------------------------------
    // Shadows parameters
    //----------------------------------------------------------------------------------------------
    public void setShadow(boolean shadow, int offsetX, int offsetY, int color)
        {
        if ((mShadow != shadow) || (mShadowOffsetX != offsetX) || (mShadowOffsetY != offsetY) || (mShadowColor != color))
            {
            mShadow            = shadow;
            mShadowOffsetX     = offsetX;
            mShadowOffsetY     = offsetY;
            mShadowColor       = color;
            
            setComputingLevel(COMPUTING_LEVEL_COLOR);
            mMustBeRepainted   = true;
            }
        }


    // ===================================================================================================================================
    //  Painting functions
    // ===================================================================================================================================

    //----------------------------------------------------------------------------------------------
    // Does the text have to be repainted ?
    //----------------------------------------------------------------------------------------------
    public boolean mustBeRepainted()
        {
        return mMustBeRepainted;
        }
    

    //----------------------------------------------------------------------------------------------
    // Paint the text
    //----------------------------------------------------------------------------------------------
    public void paint(Canvas canvas)
        {
        // The text is being repainted
        mMustBeRepainted = false;
        
       
        // Important: Froce the computations so as to ensure that its fields have an actual value
        // To speed up, computations are made only when this procedure is called
        computeLevels();
            
        // If mTextFont was never built, the first call on it throws and this catch skips all
        // drawing.
        try
            {
            // If the text is invisible, there is no need to continue
            if (0 < mFontSize)
                {
                // The size is set again on every paint, since setFontSize lowers the level only to
                // horizontal alignment and does not rebuild the Paint.
                mTextFont.setTextSize(mFontSize);

                // Shadow
                try
                    {
                    // If the shadow has to be displaye, draw the text 
                    if ((mShadow) && (mFilling))
                        {
                        // The shadow is drawn first, offset by mShadowOffsetX and mShadowOffsetY,
                        // so the text covers it. It takes the filled shape when filling is on, and
                        // the stroked outline otherwise.
                        mTextFont.setStyle(Paint.Style.FILL);
                        mTextFont.setColor(mShadowColor); 
                        
                        // Destroy the shader: use the simple method to set the color instead
                        mTextFont.setShader(null);
                       
                        // Write the text
                        for (int nb=0; nb< mWords.size(); nb++) 
                            {
                            // Write the word
                            mWords.get(nb).paint(canvas, mTextFont, (float)(mOuterFrameLeft + mShadowOffsetX), (float)(mOuterFrameTop + mShadowOffsetY));
                            }
                        }
                        
                    // Shadow boundary
                    else if ((mShadow) && (mBoundary) && (0 < mBoundaryThickness))
                        {
                        // The stroked shadow is used only when there is no filling, and with the
                        // same thickness as the boundary.
                        mTextFont.setStyle(Paint.Style.STROKE);
                        mTextFont.setStrokeWidth(mBoundaryThickness);
                        mTextFont.setColor(mShadowColor); 
                        
                        // Destroy the shader: use the simple method to set the color instead
                        mTextFont.setShader(null);
                       
                        // Write the text
                        for (int nb=0; nb< mWords.size(); nb++) 
                            {
                            // Write the word
                            mWords.get(nb).paint(canvas, mTextFont, (float)(mOuterFrameLeft + mShadowOffsetX), (float)(mOuterFrameTop + mShadowOffsetY));
                            }
                        }
                    }
                    
                catch (Exception e)
                    {
                    // Nothing to do
                    }
                   
                // Write the text
                switch (mDrawingOrder)
                    {
                    // Here the boundary is drawn first so the filling lands on top. A stroke is
                    // centered on the glyph edge, so this order hides the inner half of the
                    // outline, while the other order keeps the whole outline visible over the
                    // filling.
                    case FILLING_COVER_BOUNDARY:
                        drawBoundary(canvas);
                        drawFilling(canvas);
                        break;
                       
                    case BOUNDARY_COVER_FILLING:
                        drawFilling(canvas);
                        drawBoundary(canvas);
                        break;
                    
                    default:
                        break;
                    } // end case case DrawingOrder of
                } // if RealFontSize > 0 then
            }
       
        catch (Exception e)   
            {
            // Nothing to do
            }
        }
    

    // ===================================================================================================================================
    //  Subclasses: Character
    // ===================================================================================================================================
    public static class Character
        {
        /**
         * Inside UioText, an unqualified Character names this class, not java.lang.Character.
         */
        public float width = 0, posX = 0, posY = 0;
        public char character = ' ';
        
        public Character(char c)
            {
            character = c;
            }
        }
    
    // ===================================================================================================================================
    //  Subclasses: Word
    // ===================================================================================================================================
    public static class Word
        {
        public  static enum Type {NORMAL_TEXT, EOF, SPACE};
        private Word.Type _Type     = Word.Type.NORMAL_TEXT;
        private String    mText;

        private float _Width    = 0;
        private float _X        = 0;
        private float _Y        = 0;
        
        private int   mLineNumber = 0;

        
        /**
         * null and " " become an empty SPACE word, and "\n" becomes an empty EOF word that marks a
         * line end; any other string is kept as text.
         */
        public Word(String t)
            {
            if (t == null)
                {
                _Type   = Word.Type.SPACE;
                mText     = "";
                }
            else if (t.equals("\n"))
                {
                _Type   = Word.Type.EOF;
                mText     = "";
                }
            else if (t.equals(" "))
                {
                _Type   = Word.Type.SPACE;
                mText     = "";
                }
            else
                {
                _Type   = Word.Type.NORMAL_TEXT;
                mText     = t;
                }
            }

            
        /**
         * This follows the same rules as the constructor. The width is not updated, so setWidth
         * must be called afterwards, as the cut loop does.
         */
        public void setText(String t)
            {
            if (t == null)
                {
                _Type   = Word.Type.SPACE;
                mText     = "";
                }
            else if (t.equals("\n"))
                {
                _Type   = Word.Type.EOF;
                mText     = "";
                }
            else if (t.equals(" "))
                {
                _Type   = Word.Type.SPACE;
                mText     = "";
                }
            else
                {
                _Type   = Word.Type.NORMAL_TEXT;
                mText     = t;
                }
            }


        public boolean isEndOfLine()
            {
            return (_Type == Word.Type.EOF);
            }

        public Word.Type getType()
            {
            return _Type;
            }
        
            
        public String getText()
            {
            return mText;
            }
            
            
        /**
         * This must be called with the current Paint before getWidth gives a useful value; a
         * failure leaves the width at 0.
         */
        public void setWidth(Paint mTextFont)
            {
            switch (_Type)                                    
                {
                case EOF:
                    _Width = 0;
                    break;
                    
                case SPACE:
                    try
                        {
                        _Width = mTextFont.measureText(" ");
                        }
                    catch (Exception e)
                        {
                        _Width = 0;
                        }
                    break;
                    
                default:
                    try
                        {
                        _Width = mTextFont.measureText(mText);   
                        }
                    catch (Exception e)
                        {
                        _Width = 0;
                        }
                                        break;
                }
            }


        public float getWidth()
            {
            float Result;
            
            switch (_Type)                                    
                {
                case EOF:
                    Result = 0;
                    break;
                    
                default:
                    Result = _Width;
                    break;
                }
                
            return Result;
            }

            
        public void setX(double x)
            {
            _X = (float)x;
            }
            
            
        public void setX(float x)
            {
            _X = x;
            }
            
            
        public float getX()
            {
            return _X;
            }
            
            
        public void setY(double y)
            {
            _Y = (float)y;
            }
            
            
        public void setY(float y)
            {
            _Y = y;
            }
            
            
        public float getY()
            {
            return _Y;
            }
            
            
        public void setLineNumber(int value)
            {
            mLineNumber = value;
            }
            
            
        public int getLineNumber()
            {
            return mLineNumber;
            }
            
            
        public void paint(Canvas canvas, Paint mTextFont, float offsetX, float offsetY)
            {
            // Only NORMAL_TEXT is drawn. _Y is the baseline, as Canvas.drawText expects.
            switch (_Type)                                    
                {
                case NORMAL_TEXT:
                    try
                        {
                        canvas.drawText(mText, _X + offsetX, _Y + offsetY, mTextFont);                           
                        } 
                    catch (Exception e)
                        {
                        // Nothing to do
                        }
                    break;
                    
                default:
                    break;
                }
            }
            
            
        /**
         * This measures without changing any word and returns 0 when the paint is null or
         * measuring fails.
         */
        public static float computeTextWidth(String text, Paint mTextFont)
            {
            float   Result;
            
            try         
                {
                Result = mTextFont.measureText(text);                           
                } 
            catch (Exception e)
                {
                Result = 0;
                }
                
            return Result;
            }
        }
    

    // ===================================================================================================================================
    //  Subclasses: Line
    // ===================================================================================================================================
    public static class Line
        {
        public float  x = 0;          // Position de départ de la ligne
        public float  y = 0;
        public int  index           = 0;
        /**
         * When a line ends with an end-of-line word, that word is included in this count.
         */
        public int  nbWord          = 0;
        public int  firstWordIndex  = 0;
        /**
         * A value of -1 together with nbWord 0 marks an empty line, and the alignment passes skip
         * such lines.
         */
        public int  lastWordIndex   = -1;
        public float wordPosition = 0;    // Position des mots pour la ligne

        }
    }
