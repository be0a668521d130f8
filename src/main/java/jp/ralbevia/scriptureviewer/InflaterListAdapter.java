/*
 * Adapts a list of Inflater entries to a list view, with one two-text row per entry. getView
 * inflates the inflater layout and fills titletext and subtext from the entry at that position.
 * The count and the items come straight from the supplied list, which the adapter holds by
 * reference.
 */
package jp.ralbevia.scriptureviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class InflaterListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater = null;
	private ArrayList<Inflater> listInflater = null;

	public InflaterListAdapter(Context context, ArrayList<Inflater> _listInflater) {
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listInflater = _listInflater;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call, with no parent attached.
		View view = layoutInflater.inflate(R.layout.inflater, null);

		TextView inflaterLeft = (TextView) view.findViewById(R.id.titletext);
		TextView inflaterTop = (TextView) view.findViewById(R.id.subtext);
		inflaterLeft.setText(listInflater.get(position).getTitleText());
		inflaterTop.setText(listInflater.get(position).getSubText());

		return view;
	}

	@Override
	public int getCount() {
		return listInflater.size();
	}

	@Override
	public Object getItem(int position) {
		return listInflater.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Each row's ID is simply its position.
		return position;
	}
}
