package com.beltatix.music.amp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows one item a row and carries the item as the row view's tag, which the browsers' click
 * handlers read.
 */
public abstract class RowAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> items;
	private int layout;

	RowAdapter(Context context, List<T> items, int layout) {
		this.context = context;
		this.items = items;
		this.layout = layout;
	}

	/**
	 * Fills the row's title and subtitle for the item.
	 */
	protected abstract void bind(View row, T item);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout,
				parent, false);
		bind(row, items.get(position));
		row.setTag(items.get(position));
		return row;
	}

	/**
	 * A row_item row with the two texts, tagged with its item; ArtistAdapter builds its rows here
	 * too.
	 */
	static View row(Context context, View convertView, ViewGroup parent, String title,
			String subtitle, Object item) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(
				R.layout.row_item, parent, false);
		setTexts(row, title, subtitle);
		row.setTag(item);
		return row;
	}

	static void setTexts(View row, String title, String subtitle) {
		((TextView) row.findViewById(R.id.row_title)).setText(title);
		((TextView) row.findViewById(R.id.row_subtitle)).setText(subtitle);
	}
}
