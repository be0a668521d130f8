/*
 * Robolectric tests for the hymn viewer and the scripture guide. The hymn test goes from the
 * launcher to HymnMenu and into one hymn, then checks the spans that mark the refrain and the
 * verse number. The guide tests go from LookUp through its expandable letter groups to ItemList
 * and ScriptureGuide. itemList and words are helpers that the guide tests share.
 */
package jp.ralbevia.scriptureviewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HymnGuideTest {

	@Test
	public void hymnMenuOpensThatHymnWithItsRefrainMarked() {
		// Launcher menu item 0 starts HymnMenu.
		HymnMenu menu = ReadingTest.open(HymnMenu.class, ReadingTest.fromTitleMenu(0));
		assertEquals("賛美歌", ReadingTest.title(menu));
		assertEquals(200, menu.getListAdapter().getCount());
		// List rows are 0-based, so row 149 opens hymn 150.
		shadowOf(menu.getListView()).performItemClick(149);
		Hymn hymn = ReadingTest.open(Hymn.class, shadowOf(menu).getNextStartedActivity());
		assertEquals("賛美歌 150", ReadingTest.title(hymn));

		Spanned text = (Spanned) ((TextView) hymn.findViewById(R.id.TextView01)).getText();
		assertEquals("第150番一番\n第150番の歌詞\n折り返し\n第150番の折り返し\n", text.toString());
		String s = text.toString();
		int refrain = s.indexOf("折り返し");
		// The 折り返し heading is bold, and its span starts exactly at the heading.
		StyleSpan bold = text.getSpans(refrain, refrain + 4, StyleSpan.class)[0];
		assertEquals(Typeface.BOLD, bold.getStyle());
		assertEquals(refrain, text.getSpanStart(bold));
		// Only the 一番 of the first line is superscript; the other lines carry no superscript.
		SuperscriptSpan[] sup = text.getSpans(0, s.length(), SuperscriptSpan.class);
		assertEquals(1, sup.length);
		assertEquals(s.indexOf("一番"), text.getSpanStart(sup[0]));
	}

	/**
	 * Opens LookUp (launcher item 1) and expands one group. Because only that group is open, its
	 * children sit at flat positions row+1 onward. For example, itemList(8, 1) clicks flat
	 * position 10, which is り under ら行. The child counts assert that row 7 has 3 letters, row 9
	 * has 1, and the others have 5.
	 */
	static ItemList itemList(int row, int letter) {
		LookUp lookUp = ReadingTest.open(LookUp.class, ReadingTest.fromTitleMenu(1));
		ExpandableListView list = lookUp.getExpandableListView();
		list.expandGroup(row);
		assertEquals(row == 7 ? 3 : row == 9 ? 1 : 5, list.getExpandableListAdapter().getChildrenCount(row));
		list.performItemClick(null, row + 1 + letter, 0);
		return ReadingTest.open(ItemList.class, shadowOf(lookUp).getNextStartedActivity());
	}

	/**
	 * Joins the items with a trailing space after each one, so an empty list gives an empty
	 * string.
	 */
	static String words(ItemList items) {
		ListAdapter list = items.getListAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			out.append(list.getItem(i)).append(' ');
		return out.toString();
	}

	@Test
	public void lookUpLetterWordOpensItsGuidePage() {
		ItemList items = itemList(8, 1);
		assertEquals("聖句ガイド ら行 - り", ((TextView) items.findViewById(R.id.itemtitile)).getText().toString());
		assertEquals("りの語一 ", words(items));

		shadowOf(items.getListView()).performItemClick(0);
		ScriptureGuide guide = ReadingTest.open(ScriptureGuide.class, shadowOf(items).getNextStartedActivity());
		assertEquals("りの語一", ((TextView) guide.findViewById(R.id.itemtitle)).getText().toString());
		assertEquals("「創世記1:1」「ヨハネ3:16」参照", ((TextView) guide.findViewById(R.id.ref)).getText().toString());
		LinearLayout body = (LinearLayout) guide.findViewById(R.id.linearLayout1);
		// The description row starts with a space, and each row's colour marks its kind: black for
		// the heading, light grey for the first passage, white for the rest.
		String[] rows = { "りの語一の見出し", "りの語一の聖句一", "りの語一の聖句二", " りの語一の説明" };
		int[] backgrounds = { Color.BLACK, Color.LTGRAY, Color.WHITE, Color.WHITE };
		assertEquals(rows.length, body.getChildCount());
		for (int i = 0; i < rows.length; i++) {
			TextView row = (TextView) body.getChildAt(i);
			assertEquals(rows[i], row.getText().toString());
			assertEquals(backgrounds[i], ((ColorDrawable) row.getBackground()).getColor());
		}
	}

	@Test
	public void aLettersWordsStopAtTheNextLetterOrTheFilesEnd() {
		// A letter's words run until the next letter's entry. お is the last letter of row 0 and わ
		// is the last in the file, so their lists end at the next group or at the data's end.
		assertEquals("あの語一 あの語二 ", words(itemList(0, 0)));
		assertEquals("おの語一 ", words(itemList(0, 4)));
		assertEquals("よの語一 ", words(itemList(7, 2)));
		assertEquals("わの語一 わの語二 ", words(itemList(9, 0)));
	}
}
