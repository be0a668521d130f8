/*
 * Shows the guide's index as an expandable list in which each group is a row name from the lookup
 * array and its children are letters from the letters array. mark walks the letters array as one
 * flat sequence across all groups, so each group takes the next letters in order. A tapped letter
 * opens ItemList with the group and child positions, which ItemList turns back into the flat
 * letter index.
 */
package jp.ralbevia.scriptureviewer;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookUp extends ExpandableListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lookup);

		Resources resource = this.getResources();

		// グループの項目
		String[] rows = resource.getStringArray(R.array.lookup);
		String[] letters = resource.getStringArray(R.array.letters);

		// とりあえずは決め打ちで表現してみる。

		List<Map<String, Object>> parentList = new ArrayList<Map<String, Object>>();
		List<List<Map<String, Object>>> allChildList = new ArrayList<List<Map<String, Object>>>();

		// Running position in letters, carried over from one group to the next.
		int mark = 0;

		for (int i = 0; i < rows.length; i++) {
			Map<String, Object> parentData = new HashMap<String, Object>();

			parentData.put("TITLE", rows[i]);
			parentList.add(parentData);

			List<Map<String, Object>> childList = new ArrayList<Map<String, Object>>();

			// A group holds at most five letters, and fewer when it reaches "よ" or "わ".
			for (int k = 0; k < 5; k++) {
				// 子項目の文字
				Map<String, Object> childData = new HashMap<String, Object>();

				childData.put("TITLE", letters[mark]);
				childList.add(childData);

				// 「よ」「わ」で行が終わる
				if ((letters[mark].equals("よ")) || (letters[mark].equals("わ"))) {
					// mark still advances past the ending letter so the next group starts after
					// it.
					mark++;
					break;
				}

				mark++;
			}
			allChildList.add(childList);
		}

		SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(//
				this, parentList, //
				android.R.layout.simple_expandable_list_item_1, //
				new String[] { "TITLE" }, //
				new int[] { android.R.id.text1 }, //
				allChildList, //
				android.R.layout.simple_expandable_list_item_1, //
				new String[] { "TITLE" }, //
				new int[] { android.R.id.text1, android.R.id.text2 });
		
		setListAdapter(adapter);

		ExpandableListView listView = getExpandableListView();
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView list, View v, int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(LookUp.this, ItemList.class);
				intent.putExtra("ROW_NUM", groupPosition);
				intent.putExtra("LETTER_NUM", childPosition);
				startActivity(intent);

				// Returning false reports the click as not consumed.
				return false;
			}
		});
	}

}
