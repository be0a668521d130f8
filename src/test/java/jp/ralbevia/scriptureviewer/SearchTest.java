/*
 * Robolectric tests of SearchScripture. They cover AND and OR words, the result cap, the title
 * check boxes, and stepping through the hits in the viewer, plus the sliding drawer. The search
 * runs on a thread and reports through the progress dialog pd, so rows polls until pd closes
 * before reading the list.
 */
package jp.ralbevia.scriptureviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.SlidingDrawer;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	static SearchScripture openSearch() {
		return ReadingTest.open(SearchScripture.class, ReadingTest.fromTitleMenu(2)); // 検索
	}

	static List<String> search(SearchScripture search, String words) throws InterruptedException {
		((EditText) search.findViewById(R.id.search_box)).setText(words);
		search.findViewById(R.id.search_btn).performClick();
		return rows(search);
	}

	/** Waits for the search thread's report, then reads the result rows. */
	static List<String> rows(SearchScripture search) throws InterruptedException {
		// Polls at most 500 times at 10 ms, about 5 s, idling the main looper each time so the
		// thread's report is handled.
		for (int i = 0; i < 500 && search.pd.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<String> rows = new ArrayList<String>();
		ListAdapter list = search.getListAdapter();
		for (int i = 0; i < list.getCount(); i++)
			rows.add(((Inflater) list.getItem(i)).getTitleText());
		return rows;
	}

	static Intent tap(SearchScripture search, int row) {
		shadowOf(search.getListView()).performItemClick(row);
		return shadowOf(search).getNextStartedActivity();
	}

	@Test
	public void typedWordsListVersesThatOpenInTheViewer() throws Exception {
		SearchScripture search = openSearch();
		// Hits are listed in title order, from モルモン書 to 旧約聖書; each row's sub text is the matching
		// line.
		assertEquals("[アルマ書[50章1節], 教義と聖約[50章1節], 創世記[50章1節], 詩篇[50章1節], イザヤ書[50章1節], エレミヤ書[50章1節]]",
				search(search, "第50章").toString());
		assertEquals("第50章", ((Inflater) search.getListAdapter().getItem(0)).getSubText());

		Intent open = tap(search, 2);
		ScriptureViewer viewer = ReadingTest.open(ScriptureViewer.class, open);
		assertEquals("創世記 ～50章1節を検索", ReadingTest.title(viewer));
		// The viewer marks the hit verse with a yellow background.
		assertEquals(Color.YELLOW, ((ColorDrawable) ReadingTest.row(viewer, 0).getBackground()).getColor());

		// 次へ and 前へ open the neighbouring results, wrapping at both ends.
		String[] expected = { "詩篇", "イザヤ書", "エレミヤ書", "アルマ書" };
		// Each 次へ (menu item 2) hands a result back to the search, which opens the next hit; after
		// エレミヤ書 it wraps to アルマ書.
		for (String book : expected) {
			shadowOf(viewer).clickMenuItem(2);
			shadowOf(search).receiveResult(open, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
			open = shadowOf(search).getNextStartedActivity();
			viewer = ReadingTest.open(ScriptureViewer.class, open);
			assertEquals(book + " ～50章1節を検索", ReadingTest.title(viewer));
		}
		// 前へ (menu item 0) from the first hit wraps back to the last one.
		shadowOf(viewer).clickMenuItem(0);
		shadowOf(search).receiveResult(open, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		assertEquals("エレミヤ書 ～50章1節を検索",
				ReadingTest.title(ReadingTest.open(ScriptureViewer.class, shadowOf(search).getNextStartedActivity())));
	}

	@Test
	public void andOrMaximumAndTitlesChooseTheRows() throws Exception {
		SearchScripture search = openSearch();
		assertTrue(search(search, "第50章 1節").isEmpty()); // AND: no line holds 1節
		search.findViewById(R.id.radiobutton_OR).performClick();
		List<String> or = search(search, "第51章 第50章");
		assertEquals(10, or.size()); // capped at the first maximum of 11 rows
		assertEquals("[アルマ書[51章1節], アルマ書[50章1節], 教義と聖約[51章1節]]", or.subList(0, 3).toString());
		((Spinner) search.findViewById(R.id.max_search)).setSelection(1); // 20
		assertEquals(11, search(search, "第51章 第50章").size());
		// A line matching both words is listed once for each word.
		assertEquals("[アルマ書[50章1節], アルマ書[50章1節]]", search(search, "第50章 50章").subList(0, 2).toString());

		((CheckBox) search.findViewById(R.id.checkBox1)).setChecked(false);
		((CheckBox) search.findViewById(R.id.checkBox5)).setChecked(false);
		// Clearing checkBox1 and checkBox5 drops the モルモン書 and 旧約聖書 hits, leaving only 教義と聖約.
		assertEquals("[教義と聖約[50章1節]]", search(search, "第50章").toString());
	}

	@Test
	public void openDrawerDisablesSearchUntilBackClosesIt() throws Exception {
		SearchScripture search = openSearch();
		SlidingDrawer drawer = (SlidingDrawer) search.findViewById(R.id.slidingDrawer1);
		// While the drawer is open, the search box is disabled and the button unclickable.
		drawer.open();
		assertFalse(search.findViewById(R.id.search_box).isEnabled());
		assertFalse(search.findViewById(R.id.search_btn).isClickable());
		// BACK is consumed: it closes the drawer and re-enables the box instead of finishing the
		// activity.
		assertTrue(search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(drawer.isOpened());
		assertTrue(search.findViewById(R.id.search_box).isEnabled());
		assertFalse(search.isFinishing());

		EditText box = (EditText) search.findViewById(R.id.search_box);
		box.setText("第138章");
		// Releasing Enter in the box starts a search as the button does.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("[教義と聖約[138章1節], 詩篇[138章1節]]", rows(search).toString());
	}
}
