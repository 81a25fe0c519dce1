package dalrevel.game.marblesolitaireadmob;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;

// -------------------------------------------------------------------------
//
//   This class makes graphical component of the text 
//
// -------------------------------------------------------------------------

public class CComponentText {

	// ----------------------------------------------------------------------
	// Alignment type for words
	// ----------------------------------------------------------------------
	public static final int ALIGNMENT_LEFT = 0;
	public static final int ALIGNMENT_CENTERED = 1;
	public static final int ALIGNMENT_JUSTIFIED = 2;

	// ----------------------------------------------------------------------
	// View characteristics
	// ----------------------------------------------------------------------
	private Context _Context = null;
	private int _ViewWidth = 0;
	private int _ViewHeight = 0;
	private boolean _Repaint = false;

	// ----------------------------------------------------------------------
	// Graphical characteristics
	// ----------------------------------------------------------------------
	// Text specific
	private Paint _DspTextFont = null;
	private Typeface _TextTypeface = null;
	private float _DspTextFontSize = 0;
	private int _AlignmentType = ALIGNMENT_LEFT;

	private String _Text = "";
	private float _TextLeft = 0.0F;
	private float _TextTop = 0.0F;
	private float _TextWidth = 0.0F;
	private float _TextHeight = 0.0F;
	private float _TextFontSize = 0.0F;

	// Text specific
	private boolean _DspBodyComputed = false;
	private ArrayList<CWord> _DspBody = new ArrayList<CWord>();
	private int _NbLine = 0;

	// ----------------------------------------------------------------------
	// Constructor
	// ----------------------------------------------------------------------
	public CComponentText(Context context) {

		// get the context
		_Context = context;

		// text font
		if (CSetting.isLatinAlphabetLanguage()) {
			// Other alphabets use the system bold sans-serif instead of the bundled font.
			_TextTypeface = Typeface.createFromAsset(_Context.getAssets(),
					"BordeauxBlack Regular.ttf");
		} else {
			_TextTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		}

		_DspTextFont = new Paint();
		_DspTextFont.setStyle(Paint.Style.FILL);
		_DspTextFont.setAntiAlias(true);
		_DspTextFont.setDither(true);
		_DspTextFont.setTypeface(_TextTypeface);
		_DspTextFont.setTextAlign(Paint.Align.LEFT);

	}

	// ----------------------------------------------------------------------
	// Internal methods
	// ----------------------------------------------------------------------
	private String trim(String str) {

		// Only ' ' characters are stripped, not tabs or other whitespace.
		int nLeft = 0, nRight, nCount, nLength = str.length();

		if (nLength <= 0) {
			str = "";
		} else {
			// suppression du bord gauche
			for (nLeft = 0; nLeft < nLength && str.charAt(nLeft) == ' '; nLeft = nLeft + 1) {
			}

			if (nLength <= nLeft) {
				str = "";
			} else {
				// suppression du bord droit
				for (nRight = nLength - 1; nRight >= 0 && str.charAt(nRight) == ' '; nRight = nRight - 1) {
				}

				nCount = nRight - nLeft + 1;
				if (nCount < 0) {
					str = "";
				} else {
					str = str.substring(nLeft, nRight + 1);
				}
			}
		}

		return (str);
	}

	/**
	 * Lines are split on "\n" and words on single spaces. Runs of spaces never produce empty words
	 * because of the trims. Each newline, including a trailing one, adds a "\n" marker and so adds
	 * a line. Any exception, such as a null text, leaves the list empty.
	 */
	private void textToWords(String text, ArrayList<CWord> words) {

		CWord word;
		String strWords, strWord;
		int nEofIndex, nEow;
		boolean bEol;

		try {

			words.clear();

			while (text.length() > 0) {

				bEol = false;
				nEofIndex = text.indexOf("\n");

				if (nEofIndex >= 0) {
					// CR has been detected automatic base CR in text
					bEol = true;
					strWords = trim(text.substring(0, nEofIndex));
					text = trim(text.substring(nEofIndex + 1));
				} else {
					// no manual base CR detected in text
					strWords = trim(text);
					text = "";
				}

				while (strWords.length() > 0) {

					// extract one word
					nEow = strWords.indexOf(" ");
					if (nEow >= 0) {
						strWord = trim(strWords.substring(0, nEow));
						strWords = trim(strWords.substring(nEow + 1));
					} else {
						strWord = strWords;
						strWords = "";
					}

					word = new CWord(strWord);
					words.add(word);

				}

				// one CR has been in text input
				if (bEol) {

					word = new CWord("\n");
					words.add(word);

				}
			}

		} catch (Exception e) {
			words.clear();
		}

	}

	private int computeLineNumber(float viewWidth, Paint font,
			ArrayList<CWord> words) {

		CWord rw;
		float fPosX;
		int nLineNumber = 0, nNbWordInLine, rwi;
		boolean bFinished;
		float fSpaceWidth;
		int nInsertPos, nCutPos;
		String strLeftText, strRightText;
		float fLeftWidth, fRightWidth;

		try {

			nLineNumber = 0;
			nNbWordInLine = 0;
			fPosX = 0;
			fSpaceWidth = font.measureText(" ");
			rwi = 0;

			while (rwi < words.size()) {

				// retrieve the current
				rw = words.get(rwi);

				// The marker is removed and the index stepped back so that the shared increment at
				// the end of the loop lands on the following word.
				if (rw.text.equals("\n")) {
					// this is end of line character
					words.remove(rwi--);
					nLineNumber = nLineNumber + 1;
					nNbWordInLine = 0;
					fPosX = 0;
				} else {
					// compute word width
					rw.width = font.measureText(rw.text);

					if (viewWidth < rw.width) {
						// Beginning of line for a too large word
						// current line is not empty, create a new line before
						if (nNbWordInLine != 0) {
							// create a line and jump to a new line
							nLineNumber = nLineNumber + 1;
							nNbWordInLine = 0;
							fPosX = 0;
						}
						// this word must be split over a lot of lines
						if (rw.text.length() <= 1) {
							// update divided word in the line
							rw.lineNumber = nLineNumber;
							rw.posX = fPosX;
							fPosX += rw.width + fSpaceWidth;
							nNbWordInLine += 1;
						} else {
							bFinished = false;
							// The cut moves left one character at a time until the left piece fits
							// from fPosX (0 here, after the line break above), but it stops at one
							// character. That character is kept even if it alone is wider than the
							// view. The remainder is placed on the next line and skipped, so it is
							// not split again even if it is still too wide.
							nCutPos = rw.text.length() - 1;

							while (bFinished == false) {
								// cut the word in two pieces
								strLeftText = rw.text.substring(0, nCutPos);
								fLeftWidth = font.measureText(strLeftText);
								strRightText = rw.text.substring(nCutPos);
								fRightWidth = font.measureText(strRightText);

								if (nCutPos <= 1) {
									// cut position is very short
									bFinished = true;
								} else if (fPosX + fLeftWidth <= viewWidth) {
									// we have find a good cut position
									bFinished = true;
								}

								if (bFinished) {
									// update and cut the current word
									rw.text = strLeftText;
									rw.width = fLeftWidth;
									// update divided word in the line
									rw.lineNumber = nLineNumber;
									rw.posX = fPosX;
									// go to a new line
									nLineNumber = nLineNumber + 1;
									nNbWordInLine = 0;
									fPosX = 0;

									// create a new word for the rest of the
									// text
									rw = new CWord(strRightText);
									rw.width = fRightWidth;
									// update divided word in the new line
									rw.lineNumber = nLineNumber;
									rw.posX = fPosX;

									// add the new word in word list, it is
									// already placed so it is skipped
									nInsertPos = rwi + 1;
									words.add(nInsertPos, rw);
									rwi = nInsertPos;
									fPosX += rw.width + fSpaceWidth;
									nNbWordInLine = nNbWordInLine + 1;
								} else {
									nCutPos = nCutPos - 1;
								}
							}

						}

					} else if (viewWidth < (fPosX + rw.width)) {
						// create a line and jump to a new line
						nLineNumber = nLineNumber + 1;
						nNbWordInLine = 0;
						fPosX = 0;
						// update the word in the line
						rw.lineNumber = nLineNumber;
						rw.posX = fPosX;
						fPosX += rw.width + fSpaceWidth;
						nNbWordInLine += 1;
					} else {
						// update the word in the line
						rw.lineNumber = nLineNumber;
						rw.posX = fPosX;
						fPosX += rw.width + fSpaceWidth;
						nNbWordInLine += 1;
					}

				}
				rwi = rwi + 1;

			}

		} catch (Exception e) {
			words.clear();
		}

		// nLineNumber is the zero-based index of the last line, so one is added; an empty list
		// still reports one line.
		return (nLineNumber + 1);

	}

	private void computeJustifiedAlignment(float viewX, float viewY,
			float viewWidth, float viewHeight, int nbLine,
			ArrayList<CWord> words) {

		CWord rw, rw1;
		int nLineNumber;
		float fPosX;
		int nFirstWord, nLastWord;
		boolean bFinished;
		float fSpaceWidth, fTotalWidth;
		try {

			nFirstWord = 0;
			while (nFirstWord < words.size()) {

				// retrieve the start word in line
				rw = words.get(nFirstWord);

				// get the line number
				nLineNumber = rw.lineNumber;
				fTotalWidth = rw.width;
				fPosX = viewX;

				// introspect the end of word in a line
				nLastWord = nFirstWord;
				bFinished = false;
				while (bFinished == false) {
					if ((words.size() - 1) <= nLastWord) {
						// end list has been detected
						bFinished = true;
					} else {
						rw1 = words.get(nLastWord + 1);
						if (nLineNumber != rw1.lineNumber) {
							// end the current line has been detected
							bFinished = true;
						} else {
							// continue to the next word
							nLastWord = nLastWord + 1;
							fTotalWidth = fTotalWidth + rw1.width;
						}
					}
				}

				if (nFirstWord == nLastWord) {
					// only one word in line
					rw1 = words.get(nFirstWord);
					// update word position in line
					rw1.posX = fPosX;
					// This centres the block vertically on viewY. For example, with 3 lines, a
					// height of 20 and viewY of 100, the baselines are 80, 100 and 120.
					rw1.posY = viewY + (rw1.lineNumber * viewHeight)
							- ((nbLine * viewHeight) / 2.0F)
							+ (viewHeight / 2.0F);
				} else {
					// compute space width in line
					fSpaceWidth = (viewWidth - fTotalWidth) / (nLastWord - nFirstWord);

					// display word inside loop in justified alignment
					for (int i = nFirstWord; i <= nLastWord; i++) {
						rw1 = words.get(i);
						// update word position in line
						rw1.posX = fPosX;
						rw1.posY = viewY + (rw1.lineNumber * viewHeight)
								- ((nbLine * viewHeight) / 2.0F)
								+ (viewHeight / 2.0F);

						// move ahead from word width for next word
						fPosX += rw1.width + fSpaceWidth;
					}
				}

				nFirstWord = nLastWord + 1;

			}

		} catch (Exception e) {
			words.clear();
		}
	}

	private void computeLeftAlignment(float viewX, float viewY, float viewWidth,
			float viewHeight, int nbLine, ArrayList<CWord> words) {

		CWord rw, rw1;
		int nFirstWord, nLastWord, nLineNumber;
		boolean bFinished;
		try {
			nFirstWord = 0;
			while (nFirstWord < words.size()) {

				rw = words.get(nFirstWord);
				nLineNumber = rw.lineNumber;
				nLastWord = nFirstWord;

				bFinished = false;
				while (bFinished == false) {
					if ((words.size() - 1) <= nLastWord) {
						// end list has been detected
						bFinished = true;
					} else {
						rw1 = words.get(nLastWord + 1);
						if (nLineNumber != rw1.lineNumber) {
							// end the current line has been detected
							bFinished = true;
						} else {
							// continue to the next word
							nLastWord = nLastWord + 1;
						}
					}
				}

				// one whitespace width for justify between word in a line
				for (int i = nFirstWord; i <= nLastWord; i++) {
					rw1 = words.get(i);
					// update word position in line
					rw1.posX = rw1.posX + viewX;
					rw1.posY = viewY + (rw1.lineNumber * viewHeight)
							- ((nbLine * viewHeight) / 2.0F)
							+ (viewHeight / 2.0F);
				}
				nFirstWord = nLastWord + 1;

			}
		} catch (Exception e) {
			words.clear();
		}

	}

	private void computeCenteredAlignment(float viewX, float viewY,
			float viewWidth, float viewHeight, int nbLine,
			ArrayList<CWord> words) {

		CWord rw, rw1;
		int nFirstWord, nLastWord, nLineNumber;
		boolean bFinished;
		float fSpaceWidth, fTotalWidth, fPosXOffset;
		try {
			nFirstWord = 0;
			while (nFirstWord < words.size()) {

				rw = words.get(nFirstWord);

				nLineNumber = rw.lineNumber;

				nLastWord = nFirstWord;

				bFinished = false;
				while (bFinished == false) {
					if ((words.size() - 1) <= nLastWord) {
						// end list has been detected
						bFinished = true;
					} else {
						rw1 = words.get(nLastWord + 1);
						if (nLineNumber != rw1.lineNumber) {
							// end the current line has been detected
							bFinished = true;
						} else {
							// continue to the next word
							nLastWord = nLastWord + 1;
						}
					}
				}

				// compute space width in line
				fTotalWidth = words.get(nLastWord).posX + words.get(nLastWord).width
						- words.get(nFirstWord).posX;
				fSpaceWidth = (viewWidth - fTotalWidth) / 2.0F;
				fPosXOffset = viewX + fSpaceWidth;

				for (int i = nFirstWord; i <= nLastWord; i++) {
					rw1 = words.get(i);
					// update word position in line
					rw1.posX = rw1.posX + fPosXOffset;
					rw1.posY = viewY + (rw1.lineNumber * viewHeight)
							- ((nbLine * viewHeight) / 2.0F)
							+ (viewHeight / 2.0F);
				}
				nFirstWord = nLastWord + 1;

			}
		} catch (Exception e) {
			words.clear();
		}

	}

	private void computeBackground(int viewWidth, int viewHeight) {

		int viewSize;
		float fViewLeft, fViewTop;
		float fViewWidth, fViewHeight, fViewCenterY;

		// compute repaint characteristic
		_Repaint = true;
		_ViewWidth = viewWidth;
		_ViewHeight = viewHeight;

		// compute drawing size in square unit
		viewSize = Math.min(viewWidth, viewHeight);

		try {

			_DspBodyComputed = true;

			// compute the X left position
			fViewLeft = (_ViewWidth * _TextLeft) / 100.0F;
			fViewWidth = (_ViewWidth * _TextWidth) / 100.0F;

			fViewTop = (_ViewHeight * _TextTop) / 100.0F;
			fViewHeight = (_ViewHeight * _TextHeight) / 100.0F;
			fViewCenterY = fViewTop + (fViewHeight / 2.0F);

			// compute the draw elements
			_DspTextFontSize = (_TextFontSize * ((float) viewSize)) / 100.0F;

			// compute text font size rectangle
			textToWords(_Text, _DspBody);
			// The size must be set before computeLineNumber measures words. The word list is
			// rebuilt just above, so the viewX offsets added to posX by the left and centered
			// passes never stack across recomputes.
			_DspTextFont.setTextSize(_DspTextFontSize);
			_NbLine = computeLineNumber(fViewWidth, _DspTextFont, _DspBody);

			// compute block text rectangle
			switch (_AlignmentType) {
			// Any alignment other than the three constants skips positioning, so every word stays
			// at posY 0.
			case ALIGNMENT_LEFT:
				computeLeftAlignment(fViewLeft, fViewCenterY, fViewWidth,
						_DspTextFontSize, _NbLine, _DspBody);
				break;
			case ALIGNMENT_CENTERED:
				computeCenteredAlignment(fViewLeft, fViewCenterY, fViewWidth,
						_DspTextFontSize, _NbLine, _DspBody);
				break;
			case ALIGNMENT_JUSTIFIED:
				computeJustifiedAlignment(fViewLeft, fViewCenterY, fViewWidth,
						_DspTextFontSize, _NbLine, _DspBody);
				break;
			}

			// An empty list (from empty text, or cleared by an exception in any step) turns
			// painting off.
			if (_DspBody.size() == 0) {
				_DspBodyComputed = false;
			}
		} catch (Exception e) {
			_DspBodyComputed = false;
		}

	}

	// ----------------------------------------------------------------------
	// Interface for content property
	// ----------------------------------------------------------------------
	public void setText(String text) {

		_Text = text;
		_Repaint = true;

	}

	// ----------------------------------------------------------------------
	// Interface for component property
	// ----------------------------------------------------------------------
	public void setBounds(float left, float top, float width, float height) {

		// All four values are percentages of the canvas size, converted in computeBackground.
		_TextLeft = left;
		_TextTop = top;
		_TextWidth = width;
		_TextHeight = height;

		_Repaint = true;

	}

	public void setFontSize(float fontSize) {

		if (_TextFontSize != fontSize) {

			// Percentage of the smaller canvas dimension; an unchanged value does not force a
			// relayout.
			_TextFontSize = fontSize;
			_Repaint = true;

		}

	}

	public void setAlignment(int alignment) {

		if (_AlignmentType != alignment) {

			_AlignmentType = alignment;
			_Repaint = true;

		}

	}

	// ----------------------------------------------------------------------
	// Interface for painting methods
	// ----------------------------------------------------------------------
	public boolean mustBeRepainted() {
		return (_Repaint);
	}

	public void paint(Canvas canvas, int width, int height, LinearGradient shader) {

		CWord word;

		// verify the widths
		if (_ViewWidth != width || _ViewHeight != height) {
			_Repaint = true;
		}

		// verify the background and boards to draw
		if (_Repaint) {
			// Layout is redone only after a setter changed something or the canvas size differs
			// from the last layout.
			computeBackground(width, height);
		}

		try {
			_Repaint = false;

			if (_DspBodyComputed) {
				// paint text with computed values
				_DspTextFont.setTextSize(_DspTextFontSize);
				// The shader is applied on every paint, so passing null removes a previous
				// gradient.
				_DspTextFont.setShader(shader);
				_DspTextFont.setTextAlign(Paint.Align.LEFT);

				for (int i = 0; i < _DspBody.size(); i++) {
					word = _DspBody.get(i);
					canvas.drawText(word.text, word.posX, word.posY,
							_DspTextFont);
				}
			}
		} catch (Exception e) {
			// reject exceptions in drawing
		}

	}

	// ----------------------------------------------------------------------
	// Classes and structures used in this class
	// ----------------------------------------------------------------------
	private static class CWord {

		// structure for work used in rectangles
		public float width, posX, posY;
		public int lineNumber;
		public String text;

		/**
		 * After line breaking, posX is relative to the line start; after alignment, posX and posY
		 * are canvas coordinates, with posY the baseline.
		 */
		public CWord(String t) {
			width = 0;
			posX = 0;
			posY = 0;
			lineNumber = 0;
			text = t;
		}

	}

}
