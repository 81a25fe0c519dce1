/*
 * Lays out a string inside a rectangular frame for drawing on an Android Canvas. The text is split
 * into words, the words are wrapped into lines no wider than the frame minus its margins, and each
 * word gets an absolute x and baseline y for the chosen alignments. Layout is lazy: setters only
 * record a change and lower mLevelComputing. The frame getters, intersect and paint first call
 * computeLevels, which reruns the font, horizontal, vertical and bounding-box steps from the
 * lowest pending one onward. Words, lines and the measuring Paint are shared state rebuilt by
 * those steps, and the last step derives the inner frame that intersect compares between layouts.
 */
package dalrevel.game.marblesolitaireadmob;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;

public class UiTextLayout extends UioText
{
	private static final int COMPUTING_LEVEL_FONT                  = 1;   // font metrics: space width, ascent, descent
	private static final int COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT  = 2;   // text, frame width, margins, horizontal alignment
	private static final int COMPUTING_LEVEL_VERTICAL_ALIGNMENT    = 3;   // frame height, vertical spacing, vertical alignment
	private static final int COMPUTING_LEVEL_FRAME_POSITION        = 4;   // frame position

	public static enum HorizontalAlignment
	{
		LEFT,
		CENTERED,
		RIGHT,
		JUSTIFIED
	}

	public static enum VerticalAlignment
	{
		TOP,
		CENTERED,
		BOTTOM
	}

	/**
	 * One token of the layout: a run of text, a space, or an end-of-line marker. Its width comes
	 * from setWidth with the measuring Paint, and its x, y and line number are filled in by the
	 * line-building and alignment steps; only NORMAL_TEXT words are drawn.
	 */
	public static class Word
	{
		public enum Type
		{
			NORMAL_TEXT,
			EOF,
			SPACE
		}



		private Type     _Type     = Type.NORMAL_TEXT;
		private String   mText  = null;
		private float    _Width    = 0;
		/**
		 * Left edge after horizontal alignment, in the same pixel space as the frame.
		 */
		private float    _X        = 0;
		/**
		 * Baseline y, set by the vertical alignment step.
		 */
		private float    _Y        = 0;
		private int      mLineNumber     = 0;



		/**
		 * Both null and a single space become an empty SPACE word, and "\n" becomes an EOF word;
		 * any other string, even one holding spaces, is kept as NORMAL_TEXT.
		 */
		public Word( String text )
		{
			if( text==null )
			{
				_Type = Type.SPACE;
				mText = "";
			}
			else if( text.equals("\n") )
			{
				_Type = Type.EOF;
				mText = "";
			}
			else if( text.equals(" ") )
			{
				_Type = Type.SPACE;
				mText = "";
			}
			else
			{
				_Type = Type.NORMAL_TEXT;
				mText = text;
			}
		}

		/**
		 * Uses the same mapping as the constructor; wordsToLines calls it to shrink a word to the
		 * left part that fits when cutting.
		 */
		public void setText( String t )
		{
			if( t==null )
			{
				_Type = Type.SPACE;
				mText = "";
			}
			else if( t.equals("\n") )
			{
				_Type = Type.EOF;
				mText = "";
			}
			else if( t.equals(" ") )
			{
				_Type = Type.SPACE;
				mText = "";
			}
			else
			{
				_Type = Type.NORMAL_TEXT;
				mText = t;
			}
		}

		public boolean isEndOfLine()
		{
			return(_Type == Type.EOF);
		}

		public Type getType()
		{
			return _Type;
		}

		public String getText()
		{
			return mText;
		}

		/**
		 * The width starts at 0, so getWidth means nothing until this runs; wordsToLines calls it
		 * for each word with the measuring Paint. A SPACE word measures a literal space because
		 * its stored text is empty, and a failed measurement leaves width 0.
		 */
		public void setWidth( Paint font )
		{
			switch( _Type )
			{
			case EOF:
				_Width = 0;
				break;
			case SPACE:
				try
				{
					_Width = font.measureText(" ");
				}
				catch( Exception e )
				{
					_Width = 0;
				}
				break;
			default:
				try
				{
					_Width = font.measureText( mText );
				}
				catch( Exception e )
				{
					_Width = 0;
				}
				break;
			}
		}

		/**
		 * An EOF word reports 0 whatever was stored, so end-of-line markers never push later words
		 * along or widen a line.
		 */
		public float getWidth()
		{
			float width = 0;
			switch( _Type )
			{
			case EOF:
				width = 0;
				break;
			default:
				width = _Width;
				break;
			}
			return width;
		}

		public void setX( float x )
		{
			_X = x;
		}

		public float getX()
		{
			return _X;
		}

		public void setY( float y )
		{
			_Y = y;
		}

		public float getY()
		{
			return _Y;
		}

		public void setLineNumber( int value ) 
		{
			mLineNumber = value;
		}

		public int getLineNumber() 
		{
			return mLineNumber;
		}

		/**
		 * x is the left edge and y the baseline, each shifted by the offset; drawing errors are
		 * ignored.
		 */
		public void paint( Canvas canvas, Paint font, float offsetX, float offsetY )
		{
			switch( _Type )
			{
			case NORMAL_TEXT:
				try
				{
					canvas.drawText(mText, (float)(_X+offsetX), (float)(_Y+offsetY), font);
				}
				catch( Exception e )
				{
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Used while cutting an over-wide word to measure a candidate prefix without building a
		 * Word; returns 0 if measuring fails.
		 */
		public static float computeTextWidth( String text, Paint font )
		{
			float width = 0;
			try
			{
				width = font.measureText(text);
			}
			catch( Exception e )
			{
			}
			return width;
		}
	}

	public static class Character
	{
		public float    width = 0;
		public float    posX  = 0;
		public float    posY  = 0;
		public char     character = ' ';

		public Character( char c )
		{
			character = c;
		}

	}

	/**
	 * Bookkeeping for one wrapped line: the inclusive range of word indexes it holds, its word
	 * count and the running x used to decide wrapping.
	 */
	public static class Line
	{
		public float x = 0;
		public float y = 0;
		public int index = 0;
		public int nbWord = 0;
		public int firstWordIndex = 0;
		/**
		 * -1 together with nbWord 0 marks a line that has received no word yet.
		 */
		public int lastWordIndex = -1;
		/**
		 * Next free x relative to the line start, including the space after the last word; only
		 * the wrap test reads it, and the alignment steps set the real x.
		 */
		public float wordPosition = 0;
	}

	/**
	 * Lower values mean more work is pending. The level starts at FONT, so the first layout builds
	 * the measuring Paint whatever the setters change. Each compute step runs only when the level
	 * is at or below its own, then raises it to the next, so lowering it to 1 reruns all four steps
	 * in order.
	 */
	private int   mLevelComputing         = COMPUTING_LEVEL_FONT;
	/**
	 * Set by setters that change something visible and cleared at the start of paint; callers poll
	 * it through mustBeRepainted.
	 */
	private boolean mMustBeRepainted        = false;

	private boolean mEnabled              = true;

	// Font information
	private Paint  mTextFont           = null;
	private Typeface mTextTypeface       = null;
	private double    mFontSize           = 20;
	/**
	 * Gap placed after each word: the width of one space in the current font, set by
	 * computeLevelFont.
	 */
	private double    mFontHSpacing       = 0;
	/**
	 * Stored as a positive distance above the baseline.
	 */
	private double    mFontAscent         = 0;
	private double    mFontDescent        = 0;
	/**
	 * Distance between the baselines of consecutive lines; it starts equal to the font size and
	 * only setFont changes it.
	 */
	private double    mFontVSpacing       = mFontSize;

	// Alignment et Marges
	private HorizontalAlignment   mHorizontalAlignment = HorizontalAlignment.LEFT;
	private VerticalAlignment     mVerticalAlignment   = VerticalAlignment.TOP;
	private double                     mHorizontalMargin    = 0;
	private double                     mVerticalMargin      = 0;

	// Text section
	private String mText = "";
	/**
	 * Set to the frame width minus both horizontal margins just before wrapping; a word wider than
	 * this is cut.
	 */
	private double textMaxWidth=0; // available width for the text
	private double textMaxHeight=0;

	// Word and line section (computing at level COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT)
	private ArrayList <Word> mWords = new ArrayList<Word>();
	/**
	 * wordsToLines always leaves at least one line, even for empty text; the failure path of the
	 * horizontal step can leave it empty.
	 */
	private ArrayList <Line> mLines = new ArrayList<Line>();

	// Frame section
	private double outerFrameLeft=0;
	private double outerFrameTop=0;
	private double outerFrameWidth=0; // virtual frame
	private double outerFrameHeight=0; // virtual frame
	/**
	 * Bounding box of all placed words, set by computeLevelFramePosition; it equals the outer
	 * frame when there are no words.
	 */
	private CRectD mInnerFrame  = new CRectD(0,0,0,0); // virtual frame, real needed size


	/**
	 * The typeface is looked up by the family name "default" in normal style; if creation throws,
	 * it stays null.
	 */
	public UiTextLayout()
	{
		try
		{
			mTextTypeface = Typeface.create("default", Typeface.NORMAL);
		}
		catch( Exception e )
		{
		}
	}



	/**
	 *	Remove the leading and trailing space characters.
	 *
	 * @return the trimmed text.
	 */
	private String trim( String text )
	{
		// Only the ' ' character counts, so tabs and other whitespace stay inside words.
		int nLength = text.length();
		if( nLength<=0 )
		{
			return "";
		}

		int nStartIndex = 0;
		while( nStartIndex<nLength )
		{
			if( text.charAt(nStartIndex)==' ' )
			{
				nStartIndex++;
			}
			else
			{
				break;
			}
		}
		if( nLength<=nStartIndex )
		{
			// only spaces
			return "";
		}

		int nEndIndex = nLength-1;
		while( nEndIndex>=0 )
		{
			if( text.charAt(nEndIndex)==' ' )
			{
				nEndIndex--;
			}
			else
			{
				break;
			}
		}

		if( nEndIndex-nStartIndex+1<0 )
		{
			return "";
		}

		return text.substring(nStartIndex,nEndIndex+1);
	}

	/**
	 * Rebuilds mWords from mText: each "\n" ends a paragraph and becomes an EOF word, and runs of
	 * spaces collapse because every remainder is trimmed. E.g. "Hello  big\nworld" gives Hello,
	 * big, EOF, world. "a\n\nb" gives a, EOF, EOF, b, because the text after a newline loses only
	 * spaces and the next "\n" then yields an empty segment. Any exception leaves the list empty.
	 */
	private void textToWords()
	{
		try
		{
			String  text  = mText;
			boolean isEOL = false;
			int     posEOL    = 0;
			String  partialText = null;
			int     posSpace = 0;
			Word    word     = null;

			// clear all words
			mWords.clear();

			// fill word list from text
			while( text.length()>0 )
			{
				// \n end of line detection
				isEOL = false;
				posEOL = text.indexOf("\n");
				if( posEOL>=0 )
				{
					partialText = trim( text.substring(0,posEOL) );
					text = trim( text.substring(posEOL+1) );
					isEOL = true;							
				}
				else
				{
					partialText = trim( text );
					text = "";
				}

				// split line in words
				while( partialText.length()>0 )
				{
					posSpace = partialText.indexOf(" ");
					if( posSpace>=0 )
					{
						word = new Word( trim(partialText.substring(0,posSpace)) );
						partialText = trim( partialText.substring(posSpace+1) );
					}
					else
					{
						word = new Word( partialText );
						partialText = "";
					}
					mWords.add( word );
				}

				// Add end of line if exist
				if( isEOL==true )
				{
					mWords.add( new Word("\n") );
				}                  
			}
		}
		catch( Exception e )
		{
			mWords.clear();
		}
	}


	/**
	 * Adds the word to the line's index range and gives it a provisional x equal to the running
	 * position, which then advances by the word width plus one space. The alignment steps
	 * overwrite x later, so here x matters only for the wrap test.
	 */
	private void addWordToLine( Line line, Word word, int wordIndex )
	{
		if( line.nbWord==0 )
		{
			// first word of the line
			line.firstWordIndex = wordIndex;
		}
		line.lastWordIndex = wordIndex;
		line.nbWord++;

		word.setLineNumber( line.index );
		word.setX( line.wordPosition );
		line.wordPosition += word.getWidth()+mFontHSpacing;
	}

	/**
	 * Its index equals its position in mLines, which becomes the line number stored on each word.
	 */
	private Line addNewLine()
	{
		Line line = new Line();
		line.index = mLines.size();
		mLines.add(line);
		return line;
	}

	/**
	 * Walks mWords in order and assigns each word to a line, opening a new line after an EOF word
	 * or when the next word would pass textMaxWidth. A word too wide for any line is split: the
	 * prefix is shortened one character at a time until it fits from the line's current position.
	 * That prefix stays in place and the rest is inserted as the next word, so the remainder wraps
	 * to a fresh line and may be split again. E.g. with width 50 and 10-pixel characters, "abcdef"
	 * becomes "abcde" and then "f" on the following line.
	 */
	private void wordsToLines()
	{
		try
		{
			mLines.clear();
			int wordIndex = 0;
			Word word = null;
			// The first line is built directly; its default index 0 matches its position.
			Line line = new Line();
			mLines.add(line);
			while( wordIndex<mWords.size() )
			{
				word = mWords.get(wordIndex);
				if( word.isEndOfLine() == true )
				{
					// The EOF word closes the current line, so the next word starts a new line; a
					// trailing EOF still leaves an empty line at the end.
					addWordToLine( line, word, wordIndex );
					line = addNewLine();                   
				}
				else
				{
					word.setWidth(mTextFont);

					// word wider than the available width
					if( textMaxWidth<word.getWidth() )
					{
						// first cut the previous line if used
						if( line.nbWord != 0 )
						{
							line = addNewLine();
						}

						// A one-character word cannot be cut, so it is placed on its own line and
						// may overflow the width.
						if( word.getText().length()<=1 )
						{
							addWordToLine( line, word, wordIndex );                   
						}
						else
						{
							// cut the word in several parts
							boolean isFindCutPos = false;
							String leftText  = null;
							float  leftWidth = 0;
							String rightText = null;
							// Starts with the longest proper prefix. cutPos never goes below 1, so
							// each cut keeps at least one character on each side and the loop ends
							// even if nothing fits. When the width is narrower than any single
							// character, every word ends up one character per line.
							int    cutPos    = word.getText().length()-1;
							while( isFindCutPos==false )
							{
								leftText  = word.getText().substring( 0, cutPos );
								leftWidth = Word.computeTextWidth(leftText,mTextFont);
								rightText = word.getText().substring( cutPos );

								if( cutPos<=1 )
								{
									isFindCutPos = true;
								}
								else if( line.wordPosition+leftWidth<=textMaxWidth )
								{
									isFindCutPos = true;
								}

								if( isFindCutPos==true )
								{
									word.setText( leftText );
									word.setWidth( mTextFont );
									addWordToLine( line, word, wordIndex );
									line = addNewLine();
									// the remaining part is handled as the next word
									word = new Word( rightText );
									word.setWidth( mTextFont );
									// The main loop rechecks the list size on every pass, so the
									// remainder inserted after the current index is handled next.
									mWords.add( wordIndex+1, word );
								}
								else
								{
									cutPos--;
								}
							}
						}
					}
					else if( textMaxWidth < line.wordPosition + word.getWidth() )
					{
						line = addNewLine();
						addWordToLine( line, word, wordIndex ); 
					}
					else
					{
						addWordToLine( line, word, wordIndex );
					}
				}
				wordIndex++;
			}
		}
		catch( Exception e )
		{
			mWords.clear();
		}
	}



	/**
	 * Spreads each full line across textMaxWidth by stretching the gaps, starting at the frame's
	 * left edge plus margin; a single-word line keeps normal spacing. Lines reaching the
	 * stretching branch never end in an EOF word, so every counted word is visible and nbWord-1 is
	 * at least 1.
	 */
	private void computeAlignmentHorizontalJustified()
	{
		try
		{
			Line line = null;
			Word word = null;
			int nbLine = mLines.size();
			int iLine  = 0;
			float totalWidth = 0;
			float space = 0;
			float nextX = 0;
			int   firstWordIndex = 0;
			int   lastWordIndex  = 0;
			int   iWord = 0;
			for( iLine=0; iLine<nbLine; iLine++ )
			{
				line = mLines.get(iLine);
				if( line.nbWord>0 )
				{
					firstWordIndex = line.firstWordIndex;
					lastWordIndex  = line.lastWordIndex;
					if( firstWordIndex==lastWordIndex )
					{
						word = mWords.get(firstWordIndex);
						word.setX( (float) (outerFrameLeft+mHorizontalMargin) );
					}
					else if( (mWords.get(lastWordIndex).isEndOfLine()==true) || (lastWordIndex==(mWords.size()-1)) )
					{
						// last line of a paragraph: left aligned
						nextX = (float) (outerFrameLeft+mHorizontalMargin);
						for( iWord=firstWordIndex; iWord<=lastWordIndex; iWord++ )
						{
							word = mWords.get(iWord);
							word.setX(nextX);								
							nextX += (word.getWidth()+mFontHSpacing);
						}
					}
					else
					{
						totalWidth = 0;
						for( iWord=line.firstWordIndex; iWord<=line.lastWordIndex; iWord++ )
						{
							totalWidth = totalWidth+mWords.get(iWord).getWidth();
						}
						// The free width is divided among the gaps. E.g. width 100 and three words
						// totalling 70 give a gap of 15, and the line ends at 100.
						space = ((float) textMaxWidth-totalWidth)/(line.nbWord-1);

						nextX = (float) (outerFrameLeft+mHorizontalMargin);
						for( iWord=firstWordIndex; iWord<=lastWordIndex; iWord++ )
						{
							word = mWords.get(iWord);
							word.setX(nextX);
							nextX += (word.getWidth()+space);
						}
					}
				}
			}
		}
		catch( Exception e )
		{
		}
	}


	/**
	 * Places each line's words one space apart, starting at the frame's left edge plus the
	 * horizontal margin; a lone word is put at that edge.
	 */
	private void computeAlignmentHorizontalLeft()
	{
		try
		{
			Line line = null;
			Word word = null;
			int nbLine = mLines.size();
			int iLine  = 0;
			float nextX = 0;
			int   iWord = 0;
			int   firstWordIndex = 0;
			int   lastWordIndex  = 0;
			for( iLine=0; iLine<nbLine; iLine++ )
			{
				line = mLines.get(iLine);
				if( line.nbWord>0 )
				{
					firstWordIndex = line.firstWordIndex;
					lastWordIndex  = line.lastWordIndex;
					if( firstWordIndex==lastWordIndex )
					{
						word = mWords.get(firstWordIndex);
						word.setX( (float)(outerFrameLeft+mHorizontalMargin) );
					}
					else
					{
						nextX = (float) (outerFrameLeft+mHorizontalMargin);
						for( iWord=firstWordIndex; iWord<=lastWordIndex; iWord++ )
						{
							word = mWords.get(iWord);
							word.setX(nextX);								
							nextX += (word.getWidth()+mFontHSpacing);
						}
					}
				}
			}
		}
		catch( Exception e )
		{
		}
	}



	/**
	 * Centres each line on the middle of the whole outer frame, so the horizontal margins do not
	 * shift it. E.g. words of 30 and 20 with a 5-pixel space and a closing EOF give 30+20+2*5-5 =
	 * 55. In a frame from 0 to 100 the first word then starts at 50-27.5 = 22.5 and the second at
	 * 57.5, ending at 77.5.
	 */
	private void computeAlignmentHorizontalCentered()
	{
		try
		{
			Line line = null;
			Word word = null;
			int nbLine = mLines.size();
			int iLine  = 0;
			float totalWidth = 0;
			float nextX = 0;
			int   iWord = 0;
			int   firstWordIndex = 0;
			int   lastWordIndex  = 0;
			for( iLine=0; iLine<nbLine; iLine++ )
			{
				line = mLines.get(iLine);
				if( line.nbWord>0 )
				{
					firstWordIndex = line.firstWordIndex;
					lastWordIndex  = line.lastWordIndex;
					totalWidth= 0;

					for( iWord=line.firstWordIndex; iWord<=line.lastWordIndex; iWord++ )
					{
						totalWidth = totalWidth+mWords.get(iWord).getWidth();
					}
					// nbWord includes an end-of-line word, which takes no spacing before it.
					totalWidth += mFontHSpacing*(line.nbWord-1);
					if( line.nbWord>1 && mWords.get(lastWordIndex).isEndOfLine() ) totalWidth -= mFontHSpacing;

					nextX = (float) outerFrameLeft + (float)outerFrameWidth/2 - totalWidth/2;
					for( iWord=firstWordIndex; iWord<=lastWordIndex; iWord++ )
					{
						word = mWords.get(iWord);
						word.setX(nextX);								
						nextX += (word.getWidth()+mFontHSpacing);
					}
				}
			}
		}
		catch( Exception e )
		{
		}
	}

	/**
	 * The first baseline sits one ascent below the top edge plus margin. Every line, empty or not,
	 * moves the next baseline down by the line spacing, so blank lines from consecutive newlines
	 * keep their height.
	 */
	private void computeAlignmentVerticalTop()
	{
		try
		{
			float posY = (float) (outerFrameTop+mFontAscent+mVerticalMargin);
			int iLine = 0;
			int nbLine = mLines.size();
			int firstWordIndex = 0;
			int lastWordIndex  = 0;
			int iWord = 0;
			Line line = null;
			Word word = null;
			for( iLine=0; iLine<nbLine; iLine++ )
			{
				line = mLines.get(iLine);
				if( line.nbWord>0 )
				{
					firstWordIndex = line.firstWordIndex;
					lastWordIndex  = line.lastWordIndex;
					for( iWord=firstWordIndex; iWord<=lastWordIndex; iWord++ )
					{
						word = mWords.get(iWord);
						word.setY(posY);
					}
				}
				posY += mFontVSpacing;
			}
		}
		catch( Exception e )
		{
		}
	}


	/**
	 * Puts the last line's descent on the bottom margin and counts the earlier lines back up from
	 * it.
	 */
	private void computeAlignmentVerticalBottom()
	{
		try
		{
			// E.g. top 0, height 100, no margin, descent 5 and two lines of 20 give baselines at
			// 75 and 95.
			float posY = (float) (outerFrameTop+outerFrameHeight-mVerticalMargin-mFontDescent-(mLines.size()-1)*mFontVSpacing);
			int iLine = 0;
			int nbLine = mLines.size();
			int firstWordIndex = 0;
			int lastWordIndex  = 0;
			int iWord = 0;
			Line line = null;
			Word word = null;
			for( iLine=0; iLine<nbLine; iLine++ )
			{
				line = mLines.get(iLine);
				if( line.nbWord>0 )
				{
					firstWordIndex = line.firstWordIndex;
					lastWordIndex  = line.lastWordIndex;
					for( iWord=firstWordIndex; iWord<=lastWordIndex; iWord++ )
					{
						word = mWords.get(iWord);
						word.setY(posY);
					}
				}
				posY += mFontVSpacing;
			}
		}
		catch( Exception e )
		{
		}
	}

	private void computeAlignmentVerticalCentered()
	{
		try
		{
			//in Pixel
			float posY = (float) (outerFrameTop+(outerFrameHeight)/2.0-((mLines.size()-1)*mFontVSpacing)/2.0-(mFontAscent+mFontDescent)/2.0+mFontAscent);
			int iLine = 0;
			int nbLine = mLines.size();
			int firstWordIndex = 0;
			int lastWordIndex = 0;
			int iWord = 0;
			Line line = null;
			Word word = null;
			for (iLine = 0; iLine < nbLine; iLine++)
			{
				line = mLines.get(iLine);
				if (line.nbWord > 0)
				{
					firstWordIndex = line.firstWordIndex;
					lastWordIndex = line.lastWordIndex;
					for (iWord = firstWordIndex; iWord <= lastWordIndex; iWord++)
					{
						word = mWords.get(iWord);
						word.setY(posY);
					}
				}
				posY += mFontVSpacing;
			}
		}
		catch (Exception e)
		{
		}
	}


	/**
	 * Only ever lowers the level, so a cheaper change cannot hide a deeper pending one. E.g. a new
	 * frame height after a new text keeps level 2, so wrapping still reruns. Lowering also flags a
	 * repaint.
	 */
	private void setComputingLevel( int level )
	{
		if( level<mLevelComputing )
		{
			mLevelComputing = level;
			mMustBeRepainted = true;
		}
	}


	/**
	 * Builds a fresh measuring Paint from the stored typeface and size and derives the space
	 * width, ascent and descent that all later steps read. Paint.ascent() is negative above the
	 * baseline, hence the sign change. The level is raised first, so the step runs again only
	 * after a new change; if the Paint work throws, the metrics fall back to 0.
	 */
	private void computeLevelFont()
	{
		if( mLevelComputing<=COMPUTING_LEVEL_FONT )
		{
			mLevelComputing = COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT;

			try
			{
				mTextFont = new Paint();
				mTextFont.setTypeface( mTextTypeface );
				mTextFont.setTextAlign(Paint.Align.LEFT);
				mTextFont.setTextSize( (float) mFontSize );

				// Compute a space width in pixel
				mFontHSpacing = mTextFont.measureText(" ");

				// compute ascent pixels 
				mFontAscent = - mTextFont.ascent();
				// compute descent pixels 
				mFontDescent = mTextFont.descent();
			}
			catch( Exception e )
			{
				mFontHSpacing = 0;
				mFontAscent   = 0;
				mFontDescent  = 0;
			}
		}
	}


	/**
	 * Words are rebuilt from the text before wrapping because wordsToLines rewrites words when it
	 * cuts them. textMaxWidth is set before wrapping because the wrap test reads it. The chosen
	 * alignment then overwrites every word's x with its final absolute position. A failure leaves
	 * both lists empty, which later steps and paint treat as no text.
	 */
	private void computeLevelHorizontalAlignment()
	{
		if( mLevelComputing<=COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT )
		{
			mLevelComputing = COMPUTING_LEVEL_VERTICAL_ALIGNMENT;

			try
			{
				textToWords();

				textMaxWidth = outerFrameWidth-(mHorizontalMargin*2.0);

				wordsToLines();

				switch( mHorizontalAlignment )
				{
				case CENTERED :
					computeAlignmentHorizontalCentered();
					break;
				case JUSTIFIED :
					computeAlignmentHorizontalJustified();
					break;
				default :
					computeAlignmentHorizontalLeft();
					break;
				}
			}
			catch( Exception e )
			{
				mWords.clear();
				mLines.clear();
			}
		}
	}


	/**
	 * Assigns every word's baseline y from the lines built by the horizontal step and the metrics
	 * from the font step; computeLevels runs both first when they are pending.
	 */
	private void computeLevelVerticalAlignment()
	{
		if( mLevelComputing<=COMPUTING_LEVEL_VERTICAL_ALIGNMENT )
		{
			mLevelComputing = COMPUTING_LEVEL_FRAME_POSITION; // character position changed

			try
			{
				textMaxHeight = outerFrameHeight-(mVerticalMargin*2.0);
				switch( mVerticalAlignment )
				{
				case CENTERED :
					computeAlignmentVerticalCentered();
					break;
				case BOTTOM :
					computeAlignmentVerticalBottom();
					break;
				default :
					computeAlignmentVerticalTop();
					break;
				}
			}
			catch( Exception e )
			{
			}
		}
	}



	/**
	 * Takes the union of every word's box, from x to x plus width and from y minus ascent to y
	 * plus descent; EOF words count as zero-width boxes. E.g. words at x 10 width 40 and x 55
	 * width 20 on baseline 30, with ascent 15 and descent 5, give x 10, y 15, width 65, height 20.
	 */
	private void computeLevelFramePosition()
	{
		if( mLevelComputing<=COMPUTING_LEVEL_FRAME_POSITION )
		{
			// Any value above COMPUTING_LEVEL_FRAME_POSITION stops all steps: 5 marks a finished
			// layout.
			mLevelComputing = 5; // all is valid

			try
			{
				boolean firstComputed = false;
				Word word = null;
				float  minX   = 0;
				float  maxX   = 0;
				float  minY   = 0;
				float  maxY   = 0;
				float  wL     = 0;
				float  wR     = 0;
				float  wT     = 0;
				float  wB     = 0;
				for( int nI=0, nbWord=mWords.size(); nI<nbWord; nI++ )
				{
					word = mWords.get(nI);
					if( firstComputed==true )
					{
						wL = word.getX();
						wR = wL + word.getWidth();
						wT = word.getY()-(float)mFontAscent;
						wB = word.getY()+(float)mFontDescent;
						if( minX>wL ) minX = wL;
						if( maxX<wR ) maxX = wR;
						if( minY>wT ) minY = wT;
						if( maxY<wB ) maxY = wB;
					}
					else
					{
						firstComputed = true;
						minX = word.getX();
						maxX = minX + word.getWidth();
						minY = word.getY()-(float)mFontAscent;
						maxY = word.getY()+(float)mFontDescent;
					}
				}

				if( firstComputed==true )
				{
					mInnerFrame = new CRectD( minX,
											  minY, 
											  (double)(maxX-minX),
											  (double)(maxY-minY) );
				}
				else
				{
					mInnerFrame = new CRectD( outerFrameLeft,
											  outerFrameTop,
											  outerFrameWidth,
											  outerFrameHeight );                  
				}
			}
			catch( Exception e )
			{
			}
		}
	}


	/**
	 * Each step checks the level itself, so a call with nothing changed does no work. The fixed
	 * order puts metrics before wrapping, wrapping before baselines, and baselines before the
	 * bounding box.
	 */
	private void computeLevels()
	{
		computeLevelFont();
		computeLevelHorizontalAlignment();
		computeLevelVerticalAlignment();
		computeLevelFramePosition();
	}



	/**
	 *	Set the enable status of the component.
	 *
	 * @param enabled If the new enable status
	 * of the component is different of the
	 * actual status, the repaint()
	 * flag is setted.
	 */
	@Override
	public void setEnabled( boolean enabled )
	{
		if( mEnabled != enabled )
		{
			mEnabled = enabled;
			mMustBeRepainted = true;
		}
	}

	/**
	 *	Test if the component is enabled.
	 *
	 * @return The enable status of the
	 * component.
	 */
	@Override
	public boolean isEnabled()
	{
		return mEnabled;
	}

	public void setFramePosition(double pLeft, double pTop)
	{
		if(outerFrameLeft != pLeft || outerFrameTop != pTop)
		{
			outerFrameLeft = pLeft;
			outerFrameTop = pTop;
			// Word positions include the frame origin, so both alignments are redone.
			setComputingLevel(COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT);
		}
	}

	public void setFrameSize(double pWidth, double pHeight)
	{
		if(outerFrameWidth != pWidth)
		{
			outerFrameWidth = pWidth;
			setComputingLevel(COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT);
		}
		// Height does not affect wrapping, so only the baselines and the bounding box are redone.
		if(outerFrameHeight != pHeight)
		{
			outerFrameHeight = pHeight;
			setComputingLevel(COMPUTING_LEVEL_VERTICAL_ALIGNMENT);
		}
	}

	/**
	 * Brings this layout up to date, and getInnerFrame does the same for the other one, so both
	 * boxes reflect their latest settings; any exception, such as one from a null argument, yields
	 * false.
	 */
	public boolean intersect(UiTextLayout otherTextLayout)
	{
		boolean bRet = false;
		
		try
		{		
			computeLevels();
			bRet = otherTextLayout.getInnerFrame().intersects(mInnerFrame);
		}
		catch (Exception e)
		{
		}
		
		return bRet;
	}

	@Override
	public CRectD getInnerFrame()
	{
		computeLevels();
		return mInnerFrame;
	}

	@Override
	public double getInnerFrameWidth()
	{
		computeLevels();
		return mInnerFrame.getWidth();
	}

	@Override
	public double getInnerFrameHeight()
	{
		computeLevels();
		return mInnerFrame.getHeight();
	}

	@Override
	public double getOuterFrameWidth()
	{
		computeLevels();
		return outerFrameWidth;
	}

	@Override
	public double getOuterFrameHeight()
	{
		computeLevels();
		return outerFrameHeight;
	}


	/**
	 * Counts line slots rather than the measured box: e.g. three lines at spacing 20 with margin 4
	 * give 3*20+2*4 = 68. A trailing newline adds an empty line that is counted.
	 */
	@Override
	public double getOuterHeight()
	{
		computeLevels();
		int size = mLines.size();
		double realSize = size*mFontVSpacing;
		realSize += (2.0*mVerticalMargin);
		return realSize;
	}

	/**
	 * null is treated as empty text, and an unchanged string does nothing, so repeated calls with
	 * the same text keep the current layout.
	 */
	@Override
	public void setText(String aText)
	{
		String newText = "";
		if(aText != null) newText = aText;
		if(!mText.equals(newText))
		{
			mText = newText;
			setComputingLevel(COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT);
			mMustBeRepainted = true;
		}
	}

	public void setHorizontalAlignment(HorizontalAlignment aAlignment)
	{
		if (mHorizontalAlignment != aAlignment)
		{
			mHorizontalAlignment = aAlignment;
			setComputingLevel(COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT);
			mMustBeRepainted = true;
		}
	}

	public void setVerticalAlignment(VerticalAlignment aAlignment)
	{
		if (mVerticalAlignment != aAlignment)
		{
			mVerticalAlignment = aAlignment;
			setComputingLevel(COMPUTING_LEVEL_VERTICAL_ALIGNMENT);
			mMustBeRepainted = true;
		}
	}

	public void setHorizontalMargin(double aHorizontalMargin)
	{
		if (mHorizontalMargin != aHorizontalMargin)
		{
			mHorizontalMargin = aHorizontalMargin;
			setComputingLevel(COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT);
			mMustBeRepainted = true;
		}
	}

	/**
	 * The typeface is compared by reference, so a different Typeface object with the same look
	 * still triggers a full relayout. A change of line spacing alone redoes only the vertical
	 * step.
	 */
	public void setFont(Typeface typeface, double aSize, double aVSpacing)
	{
		if(mTextTypeface != typeface)
		{
			mTextTypeface = typeface;
			setComputingLevel(COMPUTING_LEVEL_FONT);
			mMustBeRepainted = true;
		}
		if(mFontSize != aSize)
		{
			mFontSize = aSize;
			// The measuring Paint and the metrics depend on the size.
			setComputingLevel(COMPUTING_LEVEL_FONT);
			mMustBeRepainted = true;
		}
		if(mFontVSpacing != aVSpacing)
		{
			mFontVSpacing = aVSpacing;
			setComputingLevel(COMPUTING_LEVEL_VERTICAL_ALIGNMENT);
			mMustBeRepainted = true;
		}
	}

	@Override
	public boolean mustBeRepainted()
	{
		return mMustBeRepainted;
	}


	/**
	 * Draws with the caller's Paint, setting its typeface and size to match the layout, while
	 * positions were measured with the internal Paint; the caller's other settings, such as
	 * colour, apply as given. The repaint flag is cleared before the layout is brought up to date,
	 * and a size of zero or less draws nothing.
	 */
	public void paint( Canvas canvas, Paint painter )
	{
		mMustBeRepainted = false;
		computeLevels();
		
		try
		{
			if( 0.0<mFontSize )
			{
				painter.setTypeface(mTextTypeface);
				painter.setTextSize( (float) mFontSize );
				for( int indexWord=0; indexWord<mWords.size(); indexWord++ )
				{
					mWords.get(indexWord).paint(canvas, painter, 0,0);
				}
			}
		}
		catch( Exception e )
		{
		}
	}

}
