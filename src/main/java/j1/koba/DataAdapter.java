/*
 * Binds each parsed wait-time entry to a row view, filling five TextViews with attraction name,
 * poster name, date, time and wait. Rows are inflated from the layout id given at construction,
 * and a view the list passes back is reused.
 */
package j1.koba;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

// 表示に用いるアダプタを定義
public class DataAdapter extends ArrayAdapter<Data> {
	// 項目のレイアウトを管理するためのクラス
	LayoutInflater inflater;

	// コンストラクタ
	public DataAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);

		// インフレータの作成
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The id is kept because getView inflates rows itself. That layout must contain the five
		// ids looked up below, or findViewById returns null.
		layoutId = textViewResourceId;
	}

	int layoutId;

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// 特に再利用するViewがない場合は、レイアウトからViewを作成
		if (view == null) {

			// A recycled view already holds the five TextViews, so the lookups below work on both
			// paths.
			view = inflater.inflate(layoutId, null);
		}
		TextView textViewTitle = (TextView) view.findViewById(R.id.attrname);
		TextView textViewName = (TextView) view.findViewById(R.id.name);
		TextView textViewTime = (TextView) view.findViewById(R.id.time);
		TextView textViewWaitTime = (TextView) view.findViewById(R.id.waittime);
		TextView textViewdate = (TextView) view.findViewById(R.id.date);

		Data data = getItem(position);
		textViewTitle.setText(data.title);
		textViewName.setText(data.name);
		textViewTime.setText(data.time);
		textViewWaitTime.setText(data.waittime);
		textViewdate.setText(data.date);

		return (view);
	}

}
