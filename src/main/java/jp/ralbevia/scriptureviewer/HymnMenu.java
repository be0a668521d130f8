/*
 * Lists the hymn titles from the hymn string array, reusing the bookmenu layout, and opens Hymn
 * for a tapped entry. The list position is passed as HYMN_NUM, which Hymn adds to the first hymn
 * resource ID, and the row text is passed as HYMN_TITLE for the heading.
 */
package jp.ralbevia.scriptureviewer;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class HymnMenu extends ListActivity
{
	private static final int SHOW_RESULT = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmenu);
		
		
		Resources resources = getResources();
		
		TextView tv;
		tv = (TextView) findViewById(R.id.title);
		tv.setText("賛美歌");
					
		 
		String[] hymn_list = resources.getStringArray(R.array.hymn);
		// このActivity に表示するListViewに対してadapterを設定します。
		ArrayAdapter<String> la = new ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1 ,hymn_list);
		setListAdapter(la);
	}
	
	
	
	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id)
	{
		super.onListItemClick(lv, v, position, id);
		String item = (String)lv.getItemAtPosition(position);
		
		Intent intent = new Intent(this, Hymn.class);
		// The position must match the order of the hymn raw resources, because Hymn uses it as an
		// ID offset.
		intent.putExtra("HYMN_NUM", position);
		intent.putExtra("HYMN_TITLE", item);
		startActivity(intent);
	}

}
