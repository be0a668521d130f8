/*
 * Splits raw chapter text or plain text into VerseData entries appended to verses, one entry per
 * newline-terminated line. setChapterData reads lines tagged with a two-digit chapter number, a
 * colon and a verse field, and classifies each line by that field. setTextData treats every line
 * as an untagged verse. Neither method clears verses, so entries from earlier calls remain.
 */
package jp.ralbevia.scriptureviewer;

import java.util.ArrayList;

public class ScriptureManager {

	int chap;
	public ArrayList<VerseData> verses = new ArrayList<VerseData>();

	enum LineType { TITLE_LINE, SUBTITLE_LINE, OUTLINE_LINE, COMMENT_LINE, VERSE_LINE };

	public class VerseData {
		String line;
		LineType type;
		/**
		 * Verse number; it is 0 for titles, subtitles, outlines, comments and every setTextData
		 * line.
		 */
		int verse;
	}

	public void setChapterData(int chap, String chap_data, boolean multi_line) {
		int len = chap_data.length();
		this.chap = chap;

		int search_start;

		// Chapter 3 searches for "03:", and chapter 12 searches for "12:".
		int chapter_head = chap_data.indexOf(String.format("%02d", chap)+":");

		// In multi-line mode, parsing starts just after the last "-\n" before the chapter head, so
		// the untagged lines before that head become COMMENT_LINE entries.
		if(multi_line)
			search_start = chap_data.lastIndexOf("-\n", chapter_head) + 2;
		else
			search_start = chapter_head;

		VerseData verse_data;
		int line_start;
		int line_end;

		while(true){
			verse_data = new VerseData();

			if(chap_data.indexOf(String.format("%02d", chap), search_start) == search_start){
				search_start = chap_data.indexOf(":", search_start) + 1;
				line_start = chap_data.indexOf(" ", search_start);
				// For "03:12 text\n", verse_str is "12"; because line_start points at the space,
				// the stored line is " text" with its leading space.
				String verse_str = chap_data.substring(search_start, line_start);

				if(verse_str.equals("--")){
					verse_data.type = LineType.TITLE_LINE;
					verse_data.verse = 0;
				} else if(verse_str.equals("0-")){
					verse_data.type = LineType.SUBTITLE_LINE;
					verse_data.verse = 0;
				} else {
					verse_data.verse = Integer.parseInt(verse_str);

					if(verse_data.verse == 0)
						verse_data.type = LineType.OUTLINE_LINE;
					else
						verse_data.type = LineType.VERSE_LINE;
				}
			} else {
				// An untagged line beginning with "---" ends the chapter and is not stored.
				if(chap_data.indexOf("---", search_start) == search_start)
					break;
				else {
					verse_data.type = LineType.COMMENT_LINE;
					line_start = search_start;
					verse_data.verse = 0;
				}
			}

			line_end = chap_data.indexOf("\n", line_start);
			// The '／' character is removed from the stored text.
			verse_data.line = chap_data.substring(line_start, line_end).replace("／", "");
			verses.add(verse_data);
			search_start = line_end + 1;

			// Parsing stops when the next line carries the following chapter's prefix or the text
			// ends.
			if(chap_data.indexOf(String.format("%02d", chap+1), search_start) == search_start ||
					search_start == len)
				break;
		}

		return;
	}

	public void setTextData(String text) {
		chap = 0;
		int len = text.length();
		int chap_head = 0;
		VerseData verse_data;
		int line_end;

		while(true){
			verse_data = new VerseData();
			verse_data.type = LineType.VERSE_LINE;
			verse_data.verse = 0;
			line_end = text.indexOf("\n", chap_head);

			verse_data.line = text.substring(chap_head, line_end);
			verses.add(verse_data);
			chap_head = line_end + 1;

			// The loop stops only when the next start equals the length, so the text is expected
			// to end with a newline.
			if(chap_head == len)
				break;
		}

		return;
	}
}
