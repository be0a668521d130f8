/*
 * Robolectric tests for the launcher and its menu items: the title list, the settings screen's
 * effect on the viewer, the about dialog and the help page.
 */
package jp.ralbevia.scriptureviewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TitleMenuTest {

	/** Taps a row of the settings screen, then an item of the list dialog it opens. */
	static void choose(Preference settings, int row, int item) {
		// The looper is idled after each click so the list dialog appears and the choice is stored
		// before the next step.
		shadowOf(settings.getListView()).performItemClick(row);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherListsTheFiveTitles() {
		// The launcher opens with a null intent and lists the five titles in a fixed order.
		ListAdapter rows = ReadingTest.open(TitleMenu.class, null).getListView().getAdapter();
		String[] expected = { "モルモン書", "教義と聖約", "高価な真珠", "新約聖書", "旧約聖書" };
		assertEquals(expected.length, rows.getCount());
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], rows.getItem(i));
	}

	@Test
	public void settingChosenOnThePreferenceScreenChangesTheViewer() {
		Preference settings = ReadingTest.open(Preference.class, ReadingTest.fromTitleMenu(3));
		// The settings screen shows three rows: fullscreen, fontsize and linespace.
		assertEquals(3, settings.getListView().getAdapter().getCount());
		choose(settings, 1, 5); // 文字の大きさ: 大きい, 2 steps
		choose(settings, 2, 3); // 行間: 広い, 3 steps

		BookMenu books = ReadingTest.bookMenu(4, 0);
		ScriptureViewer viewer = ReadingTest.open(ScriptureViewer.class, ReadingTest.chooseChapter(books, 0));
		TextView verse = ReadingTest.row(viewer, 0);
		// 15 px base size times 1.2 per step over two steps gives 21.6 px.
		assertEquals(15 * 1.2 * 1.2, verse.getTextSize(), 0.01);
		assertEquals(15f, verse.getLineSpacingExtra(), 0.01);
	}

	@Test
	public void aboutDialogNamesTheManifestVersion() {
		// Launcher menu item 5 opens the about dialog, whose message carries the manifest's
		// version.
		ReadingTest.open(TitleMenu.class, null).onOptionsItemSelected(new RoboMenuItem(5));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("バージョン情報", shadowOf(about).getTitle());
		assertEquals("聖典ビューア\nバージョン：ver.1.0\nリリース：2012/2/13", shadowOf(about).getMessage());
	}

	@Test
	public void helpWarnsThenLoadsTheHelpAddress() {
		// Launcher menu item 4 warns with a toast before Help loads its page.
		Help help = ReadingTest.open(Help.class, ReadingTest.fromTitleMenu(4));
		assertEquals("ネットワークに接続します。", ShadowToast.getTextOfLatestToast());
		// The WebView is the only child of the content view.
		WebView web = (WebView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(help.getString(R.string.help_url), shadowOf(web).getLastLoadedUrl());
	}
}
