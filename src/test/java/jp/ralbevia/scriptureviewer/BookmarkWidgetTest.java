/*
 * Robolectric tests for bookmarks. The first test saves a bookmark from the viewer's menu and
 * checks that BookMenu offers to jump back to it. The second checks the home-screen Widget, which
 * steps through the titles' bookmarks on a repeating alarm. Each assertion reads
 * ShadowAlertDialog's latest dialog, so it must come right after the action that opened that
 * dialog.
 */
package jp.ralbevia.scriptureviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class BookmarkWidgetTest {

	@Test
	public void savedBookmarkIsOfferedByBookMenu() {
		// Title row 1 is 教義と聖約 and book row 1 opens its chapter dialog; dialog rows are 0-based,
		// so row 75 is 76章, the chapter the later message names.
		BookMenu books = ReadingTest.bookMenu(1, 1);
		ScriptureViewer viewer = ReadingTest.open(ScriptureViewer.class, ReadingTest.chooseChapter(books, 75));
		// Viewer menu item 1 saves the bookmark and confirms it in a dialog.
		shadowOf(viewer).clickMenuItem(1);
		assertEquals("しおりを挟みました", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// BookMenu menu item 0 looks up the bookmark of the title it is showing and asks whether
		// to jump there.
		shadowOf(books).clickMenuItem(0);
		assertEquals("「教義と聖約」のしおりは「教義と聖約」の「76章」に挟まれています。ジャンプしますか？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the positive button posted, so the next started
		// activity can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("教義と聖約 ～76章",
				ReadingTest.title(ReadingTest.open(ScriptureViewer.class, shadowOf(books).getNextStartedActivity())));

		// No bookmark was saved for title row 3 in this test, so the dialog's title reports that
		// there is none.
		shadowOf(ReadingTest.bookMenu(3, 0)).clickMenuItem(0);
		assertEquals("しおりがありません", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void widgetStepsThroughTheTitlesBookmarks() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		new BookMark(app).SaveBookmark(4, 0, 3); // 旧約聖書: 創世記 3章
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		// Creating the widget runs its first update, which shows モルモン書; that title has no
		// bookmark, hence the "none" text.
		int id = host.createWidget(Widget.class, R.layout.main);
		TextView text = (TextView) host.getViewFor(id).findViewById(R.id.textView);
		String none = "モルモン書にはしおりは挟まれていません！！しおりをはさむとしおりをはさんだ場所を表示します";
		assertEquals(none, text.getText().toString());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The widget's alarm repeats every 60000 ms, one step a minute.
		assertEquals(60000, alarm.getIntervalMs());
		// Firing the alarm's PendingIntent four times brings the text to 旧約聖書, the title
		// bookmarked above; 0日 because the bookmark was saved just now.
		for (int i = 1; i <= 4; i++)
			alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text.getText().toString(), text.getText().toString().startsWith(
				"旧約聖書のしおりは、創世記の3章にはさまれています。0日経過しました。\n（"));
		// Each widget keeps its own preference under widget_<id>.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("widget_" + id, -1));

		// A second widget starts at its own first title and leaves the first widget's text alone.
		int other = host.createWidget(Widget.class, R.layout.main);
		// The new widget starts from the none text while the first keeps its 旧約聖書 text, so state
		// is kept per widget id.
		assertEquals(none, ((TextView) host.getViewFor(other).findViewById(R.id.textView)).getText().toString());
		assertTrue(text.getText().toString(), text.getText().toString().startsWith("旧約聖書のしおりは"));

		// Tapping the widget's frame starts TitleMenu.
		host.getViewFor(id).findViewById(R.id.frameLayout1).performClick();
		assertEquals(TitleMenu.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Deleting both ids cancels the alarm and removes the widget's preference key.
		host.getAppWidgetProviderFor(id).onDeleted(app, new int[] { id, other });
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("widget_" + id));
	}
}
