/*
 * Home-screen widget that rotates through the scripture titles and shows, for each one, where its
 * bookmark sits and how many days have passed since it was set. onUpdate schedules a repeating
 * one-minute RTC alarm for each widget id, and the alarm's broadcast carries that id in its data
 * URI. onReceive reads the id back and calls SetData. SetData renders the title index stored under
 * "widget_<id>" in the default preferences, then stores the next index. onDeleted cancels the same
 * alarm and removes the stored index.
 */
package jp.ralbevia.scriptureviewer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Widget extends AppWidgetProvider {
	BookMark bm = null;
	/**
	 * SetData reloads this from preferences on every call, so the stored value, not this field,
	 * carries the rotation from one alarm to the next.
	 */
	int titlenum = 0;

	@Override
	public void onUpdate(Context c, AppWidgetManager awm, int[] awi) {
		// タイトルを順番に表示するためのアラーム
		for (int i = 0; i < awi.length; i++) {
			final int id = awi[i];
			// intentを登録
			Intent intent = new Intent(c, Widget.class);
			intent.setAction("jp.ralbevia.scriptureviewer.UPDATE");
			// Putting the id in the data makes each widget's intent distinct, so each widget gets
			// its own PendingIntent and alarm; for example, id 7 gives path segments "id" and "7".
			final Uri uri = Uri.withAppendedPath(
					Uri.parse("scripture_widget://jp.ralbevia.scriptureviewer.widget/id"),
					String.valueOf(id));
			intent.setData(uri);
			final PendingIntent operation = PendingIntent.getBroadcast(c, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// The first alarm is due at once, and later ones follow every 60000 ms.
			final long firsttime = System.currentTimeMillis();
			final AlarmManager am = (AlarmManager) c
					.getSystemService(Context.ALARM_SERVICE);
			// 一定間隔で更新する
			am.setRepeating(AlarmManager.RTC, firsttime, 1 * 60 * 1000,
					operation);

			// 表示部分を更新
			SetData(c, id);
		}
	}

	void SetData(Context c, int id) {
		Resources resources = c.getResources();

		AppWidgetManager awm = AppWidgetManager.getInstance(c);

		// 本棚の情報をコピーしておく
		ResourceManager.BookData bd = new ResourceManager.BookData();
		ResourceManager.ChapData cd = new ResourceManager.ChapData();

		BookMark bm = new BookMark(c);

		// プリファレンスから、表示しているタイトルを読み込む
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		// A widget with no stored value starts at index 0.
		titlenum = pref.getInt("widget_" + id, 0);
		BookMark.scripturedata s = bm.LoadBookMark(titlenum);

		bd.setBookData(titlenum, resources);
		cd.setChapNames(bd.chap_list, titlenum, s.book);

		// タイトル
		String itext = "";
		switch (titlenum) {
		case ResourceManager.BOM:
			itext = "モルモン書";
			break;
		case ResourceManager.D_C:
			itext = "教義と聖約";
			break;
		case ResourceManager.POG:
			itext = "高価な真珠";
			break;
		case ResourceManager.NEW:
			itext = "新約聖書";
			break;
		case ResourceManager.OLD:
			itext = "旧約聖書";
			break;
		default:
			break;
		}

		// 日付表示用文字列
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd (E) a h:mm");
		// 現在の時間を得る
		final Date date = new Date();
		Date lastdate;
		try {
			// If the saved time does not match the pattern, lastdate falls back to now, so days
			// comes out as 0.
			lastdate = sdf.parse(bm.LoadLastTime(titlenum));
		} catch (ParseException e) {
			lastdate = new Date();
		}
		// Integer division truncates, so 36 hours elapsed gives 1 day.
		int days = (int) ((date.getTime() - lastdate.getTime()) / 1000 / 60 / 60 / 24);

		// RemoteViewsを取得
		RemoteViews rview = new RemoteViews(c.getPackageName(), R.layout.main);
		// Book 0 with chapter 0 means no bookmark, as in BookMark and BookMenu.
		if ((s.book != 0) || (s.chap != 0)) {
			// Chapter names are indexed with chap - 1, so the chapter is treated as 1-based here,
			// while the book index is used directly.
			rview.setTextViewText(R.id.textView, itext + "のしおりは、"
					+ bd.bookname[s.book] + "の"
					+ cd.chap_names[s.chap - 1] + "にはさまれています。" + days
					+ "日経過しました。\n（" + bm.LoadLastTime(titlenum) + "）");
		} else {
			rview.setTextViewText(R.id.textView, itext
					+ "にはしおりは挟まれていません！！しおりをはさむとしおりをはさんだ場所を表示します");
		}

		// 次に表示するタイトル情報を保存しておく。
		SharedPreferences.Editor editor = pref.edit();
		// For example, when titlenum equals OLD it becomes OLD + 1, which is stored as BOM and
		// wraps the rotation.
		titlenum++;
		editor.putInt("widget_" + id,
				titlenum > ResourceManager.OLD ? ResourceManager.BOM : titlenum);
		editor.commit();

		// この領域をクリックした時にTitleMenuアクティビティに飛ぶインテントを作成
		final Intent pIntent = new Intent(c, TitleMenu.class);
		final PendingIntent pendingIntent = PendingIntent.getActivity(c, 0,
				pIntent, 0);
		rview.setOnClickPendingIntent(R.id.frameLayout1, pendingIntent);

		awm.updateAppWidget(id, rview);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		final String action = intent.getAction();
		// 更新処理
		if ((action != null) && action.equals("jp.ralbevia.scriptureviewer.UPDATE")) {
			// idを取得
			final Uri uri = intent.getData();
			// Index 1 is the id segment appended in onUpdate; index 0 is "id".
			final int id = Integer.parseInt(uri.getPathSegments().get(1));

			// 表示部分を更新
			SetData(context, id);
		}
	}

	/*
	 * ウィジェットが削除された時に呼ばれる
	 */
	@Override
	public void onDeleted(Context c, int[] awi) {
		super.onDeleted(c, awi);
		for (int i = 0; i < awi.length; i++) {
			final int id = awi[i];

			final Intent intent = new Intent(c, Widget.class);
			intent.setAction("jp.ralbevia.scriptureviewer.UPDATE");
			final Uri uri = Uri.withAppendedPath(
					Uri.parse("scripture_widget://jp.ralbevia.scriptureviewer.widget/id"),
					String.valueOf(id));
			intent.setData(uri);
			// Action, component and data match those built in onUpdate, so this PendingIntent
			// matches the scheduled one and cancel stops that alarm.
			final PendingIntent operation = PendingIntent.getBroadcast(c, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			final AlarmManager am = (AlarmManager) c
					.getSystemService(Context.ALARM_SERVICE);
			// アラーム解除
			am.cancel(operation);

			// 保存しておいたタイトル番号をクリア
			final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
			final SharedPreferences.Editor editor = sp.edit();
			// Removing the key lets a later widget that reuses this id start again from the
			// default index 0.
			editor.remove("widget_" + id);
			editor.commit();

		}

	}
}
