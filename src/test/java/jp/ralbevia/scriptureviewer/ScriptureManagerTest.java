/*
 * Plain JUnit tests of ScriptureManager's parsing; read flattens each parsed row into type, space,
 * verse, line and bar.
 */
package jp.ralbevia.scriptureviewer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScriptureManagerTest {

	static String read(ScriptureManager sm) {
		StringBuilder out = new StringBuilder();
		for (ScriptureManager.VerseData v : sm.verses)
			out.append(v.type).append(' ').append(v.verse).append(v.line).append('|');
		return out.toString();
	}

	static String chapter(int chap, String data, boolean multiLine) {
		ScriptureManager sm = new ScriptureManager();
		sm.setChapterData(chap, data, multiLine);
		return read(sm);
	}

	@Test
	public void lineKindsAndWhereAChapterStops() {
		// Lines are NN:verse; "--" marks a title, "0-" a subtitle and "0" an outline. A line with
		// no prefix is a comment, and ／ is dropped. Chapter 2 stops at the first 03 line, while
		// chapter 3 runs to the data's end.
		String data = "01:1 前\n02:-- 題\n02:0- 副題\n02:0 概要\n注\n02:1 一／節\n02:12 次\n03:1 後\n";
		assertEquals("TITLE_LINE 0 題|SUBTITLE_LINE 0 副題|OUTLINE_LINE 0 概要|COMMENT_LINE 0注|"
				+ "VERSE_LINE 1 一節|VERSE_LINE 12 次|", chapter(2, data, false));
		assertEquals("VERSE_LINE 1 後|", chapter(3, data, false)); // the data's end
		// A --- line ends the chapter, so the note after it is left out.
		assertEquals("VERSE_LINE 1 一|", chapter(1, "01:1 一\n---\n注\n", false));
	}

	@Test
	public void multiLineChaptersStartAfterTheLastDashLine() {
		// With multiLine, chapter 2 starts after the last --- line and keeps the 序 comment;
		// without it, the chapter starts at its first 02 line.
		String data = "---\n01:1 一\n---\n序\n02:1 二\n";
		assertEquals("COMMENT_LINE 0序|VERSE_LINE 1 二|", chapter(2, data, true));
		assertEquals("VERSE_LINE 1 二|", chapter(2, data, false));
		assertEquals("VERSE_LINE 1 一|", chapter(1, data, true));
	}

	@Test
	public void plainTextBecomesOneRowALine() {
		ScriptureManager sm = new ScriptureManager();
		// Each text line becomes one row with verse 0.
		sm.setTextData("　一行目\n二行目\n");
		assertEquals("VERSE_LINE 0　一行目|VERSE_LINE 0二行目|", read(sm));
	}
}
