/*
 * Robolectric tests for reading scripture. The viewer's zoom and verse actions are tested here,
 * along with chapter stepping between books. The static helpers (open, fromTitleMenu, bookMenu,
 * chooseChapter, title, row) are shared by the other test classes. Navigation follows the app:
 * TitleMenu starts BookMenu, a book row opens a chapter dialog, and choosing a chapter starts
 * ScriptureViewer. 次へ/前へ send a result back to BookMenu, which works out the neighbouring chapter.
 */
package jp.ralbevia.scriptureviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() runs the activity through creation, start and resume, so its views exist once
		// this returns.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Chooses an item of the launcher's options menu and returns the activity it starts. */
	static Intent fromTitleMenu(int item) {
		// A null intent stands for a plain launch of the launcher.
		TitleMenu titles = open(TitleMenu.class, null);
		titles.onOptionsItemSelected(new RoboMenuItem(item));
		return shadowOf(titles).getNextStartedActivity();
	}

	/** Opens BookMenu for the title in the launcher's row and a book's chapter dialog. */
	static BookMenu bookMenu(int titleRow, int bookRow) {
		TitleMenu titles = open(TitleMenu.class, null);
		shadowOf(titles.getListView()).performItemClick(titleRow);
		BookMenu books = open(BookMenu.class, shadowOf(titles).getNextStartedActivity());
		shadowOf(books.getListView()).performItemClick(bookRow);
		return books;
	}

	static Intent chooseChapter(BookMenu books, int row) {
		// Acts on the latest dialog, so call it straight after bookMenu or a book-row click; rows
		// are 0-based, so row 2 is 3章.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		return shadowOf(books).getNextStartedActivity();
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title)).getText().toString();
	}

	static TextView row(Activity a, int i) {
		// Rows of linearLayout2 are the chapter's lines in order.
		return (TextView) ((LinearLayout) a.findViewById(R.id.linearLayout2)).getChildAt(i);
	}

	@Test
	public void titleBookChapterOpensTheViewerWithZoomAndVerseActions() {
		BookMenu books = bookMenu(4, 0);
		// Title row 4 (旧約聖書) lists 39 books, and 創世記 offers 50 chapters.
		assertEquals(39, books.getListAdapter().getCount());
		CharSequence[] chapters = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		assertEquals(50, chapters.length);
		assertEquals("50章", chapters[49]);
		Intent request = chooseChapter(books, 2);
		ScriptureViewer viewer = open(ScriptureViewer.class, request);
		assertEquals("創世記 ～3章", title(viewer));
		TextView verse = row(viewer, 0);
		assertEquals("1. 第3章", verse.getText().toString());

		ZoomControls zoom = (ZoomControls) viewer.findViewById(R.id.zoomControls1);
		assertEquals(View.INVISIBLE, zoom.getVisibility());
		// Any touch on a verse shows the zoom controls; the listener is given a null event here.
		shadowOf(verse).getOnTouchListener().onTouch(verse, null);
		assertEquals(View.VISIBLE, zoom.getVisibility());
		float size = verse.getTextSize();
		// Seven zoom-ins only reach 1.2^5 of the default size, so zoom stops five steps above the
		// start; one zoom-out then drops to 1.2^4.
		for (int i = 0; i < 7; i++)
			zoom.getChildAt(1).performClick(); // zoom in
		assertEquals(size * Math.pow(1.2, 5), verse.getTextSize(), 0.01);
		zoom.getChildAt(0).performClick(); // zoom out
		assertEquals(size * Math.pow(1.2, 4), verse.getTextSize(), 0.01);
		// The controls stay up for at least 2900 ms after the last click and are hidden by 3100
		// ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.VISIBLE, zoom.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.INVISIBLE, zoom.getVisibility());

		// A long click opens the verse actions: item 0 copies, item 1 mails and item 2 shares
		// through a chooser, whose EXTRA_INTENT holds the send intent.
		verse.performLongClick();
		AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(actions).clickOnItem(0);
		ClipboardManager clip = (ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("1. 第3章", clip.getText().toString());
		assertEquals("「1. 第3章」をコピーしました。", ShadowToast.getTextOfLatestToast());
		shadowOf(actions).clickOnItem(1);
		Intent mail = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertEquals("創世記 ～3章", mail.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
		assertEquals("1. 第3章", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		shadowOf(actions).clickOnItem(2);
		Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("1. 第3章", share.getStringExtra(Intent.EXTRA_TEXT));

		// 次へ returns to BookMenu, which opens the next chapter.
		shadowOf(viewer).clickMenuItem(2);
		// The viewer finishes with a result, and BookMenu turns that result into a start for the
		// next chapter.
		assertTrue(viewer.isFinishing());
		shadowOf(books).receiveResult(request, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		assertEquals("創世記 ～4章", title(open(ScriptureViewer.class, shadowOf(books).getNextStartedActivity())));
	}

	@Test
	public void pagesAndPlainTextsShowWithoutVerseNumbers() {
		BookMenu books = bookMenu(0, 0);
		CharSequence[] pages = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		assertEquals("モルモン書", pages[0]);
		assertEquals("三人の証人の証", pages[2]);
		ScriptureViewer page = open(ScriptureViewer.class, chooseChapter(books, 2));
		// Page rows start with ideographic spaces and have no verse number.
		assertEquals("　 三人の証人の証", row(page, 0).getText().toString());

		books = bookMenu(2, 0);
		ScriptureViewer intro = open(ScriptureViewer.class, chooseChapter(books, 0));
		assertEquals("序文 ～序文", title(intro));
		assertEquals("　　序文の仮の本文。", row(intro, 0).getText().toString());
		// The introduction is plain text shown as two rows.
		assertEquals(2, ((LinearLayout) intro.findViewById(R.id.linearLayout2)).getChildCount());

		shadowOf(books.getListView()).performItemClick(6);
		ScriptureViewer jst = open(ScriptureViewer.class, chooseChapter(books, 0));
		assertEquals("　ジョセフ・スミス訳聖書", row(jst, 0).getText().toString());

		shadowOf(books.getListView()).performItemClick(1);
		ScriptureViewer moses = open(ScriptureViewer.class, chooseChapter(books, 1));
		assertEquals("1. 第2章", row(moses, 0).getText().toString());
		// Book row 1, chapter row 1 shows chapter 2 with a verse number, and only one row.
		assertEquals(1, ((LinearLayout) moses.findViewById(R.id.linearLayout2)).getChildCount());
	}

	static Intent result(int title, int book, int chapter) {
		// The same extras the viewer sends back when stepping.
		return new Intent().putExtra("TITLE_NUM", title).putExtra("BOOK_NUM", book).putExtra("CHAPTER", chapter);
	}

	static void assertStep(BookMenu books, Intent back, int book, int chapter) {
		// Feeds the result straight into BookMenu and reads the start it makes.
		books.onActivityResult(0, Activity.RESULT_OK, back);
		Intent next = shadowOf(books).getNextStartedActivity();
		assertEquals(book, next.getIntExtra("BOOK_NUM", -1));
		assertEquals(chapter, next.getIntExtra("CHAPTER", -1));
	}

	@Test
	public void steppingCrossesBooksAndWrapsBetweenFirstAndLast() {
		BookMenu books = bookMenu(4, 0);
		assertStep(books, result(4, 0, 0), 38, 4); // before 創世記 1章: マラキ書 4章
		assertStep(books, result(4, 38, 5), 0, 1); // past マラキ書 4章: 創世記 1章
		assertStep(books, result(4, 0, 51), 1, 1); // past 創世記 50章: 出エジプト記 1章
		assertStep(books, result(4, 1, 0), 0, 50); // before 出エジプト記 1章: 創世記 50章
		assertStep(books, result(4, 0, 7), 0, 7); // inside the book
	}
}
