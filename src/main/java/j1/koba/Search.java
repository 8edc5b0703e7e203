/*
 * Shows the latest wait-time posts for one park, whose code arrives in the "park" intent extra.
 * Each load builds a fresh adapter and runs a background task that reads a Twitter search Atom
 * feed. The task keeps only posts in that park's wait-time format and turns them into Data rows.
 * When the task ends, its result string is shown: empty on success, otherwise an error message.
 * Only then is the adapter attached. One button opens TDRWaitTime and the other reloads.
 */
package j1.koba;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class Search extends Activity {

	ListView listViewData;
	DataAdapter adapter;
	private String parkKind;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.search);

		// Get the message from the intent
		Intent intent = getIntent();

		parkKind = intent
				.getStringExtra("park");
		TextView textTitle = (TextView) this.findViewById(R.id.title);
		textTitle.setText(parkKind + "待ち時間状況");

		load(parkKind);
		Button btn = (Button) findViewById(R.id.button1);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Search.this, TDRWaitTime.class);
				startActivity(intent);
			}
		});

		Button btn2 = (Button) findViewById(R.id.button2);
		btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				load(parkKind);
			}
		});

	}

	private void load(String parkKind) {
		// ListViewを検索
		listViewData = (ListView) findViewById(R.id.listView1);

		// A new adapter for each load means a reload starts from an empty list instead of adding
		// to the old rows.
		adapter = new DataAdapter(this, R.layout.list);

		// 通信はUIスレッドの外で行い、一覧と状態はonPostExecuteで表示する
		// 再読み込みでフィールドが差し替えられても、この読み込みは自分のアダプタに追加する
		final DataAdapter adapter = this.adapter;
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String rssURL = "";

				// 状態表示用テキスト
				String rssData = "";

				// 取得したタイトル
				String title = "";
				// 取得した名前
				String name = "";
				// 取得した日時
				String time = "";

				// tweetのフィルタリング用
				String header;
				boolean isItem = false;

				// 正常にフィルタリングできたかの判定
				boolean rtcheck = false;

				// フィルタリング関連
				String header3 = "RT";
				String footer;
				String footer2;

				// The query asks for the park's hashtag from three sources, drops retweets with
				// -RT and asks for 50 results; parkKind goes into the URL as is.
				rssURL = "http://search.twitter.com/search.atom?q=%23" + parkKind
						+ "WaitTime" + "+source%3ATDR_Wait_Times+OR+source%3"
						+ "ATDR_Wait_Times_for_Android+OR+source%3"
						+ "ATDR_Wait_Times_for_Windows_Phone+-RT"
						+ "&rpp=50";
				XmlPullParser xmlPullParser = Xml.newPullParser();
				// The header and footers are built for the chosen park only, so posts for the
				// other park fail the check below.
				header = "【" + parkKind + "】";
				footer = "分待ちです。 #" + parkKind + "WaitTime";
				footer2 = "はただいまシステム調整中のため、運営を見合わせています。 #" + parkKind
						+ "WaitTime";

				InputStream stream = null;
				try {

					URL url = new URL(rssURL);
					stream = url.openStream();
					xmlPullParser.setInput(stream, "UTF-8");

					int event;

					while (true) {
						event = xmlPullParser.next();

						if (event == XmlPullParser.END_DOCUMENT) {
							break;
						}

						if (event == XmlPullParser.START_TAG) {

							if (xmlPullParser.getName().equals("entry")) {
								isItem = true;
							}

							// isItem stays true once the first entry starts, so feed-level title
							// or name elements before it are never read as a post.
							if (isItem) {
								if (xmlPullParser.getName().equals("published")) {
									// 時刻・時間の取得
									time = xmlPullParser.nextText();
								} else if (xmlPullParser.getName().equals("title")) {
									title = xmlPullParser.nextText();
									// = = -1のときの処理
									int i = title.indexOf(header3);
									int j = title.indexOf(header);
									int k = title.indexOf(footer);
									int l = title.indexOf(footer2);

									if (i == -1) {
										if (j == 0) {
											if (k == -1 && l == -1) {

											} else {
												rtcheck = true;
											}
										}
									}

								} else if (xmlPullParser.getName().equals(
										"twitter:source")) {
									// 特に取得なし
								} else if (xmlPullParser.getName().equals("name")) {
									// 名前の取得
									name = xmlPullParser.nextText();
									// The row is built when the author name is read, from the
									// latest title and published values, so in each entry those
									// must come before name. rtcheck is cleared afterwards, so one
									// accepted title adds at most one row.
									if (rtcheck) {
										adapter.add(new Data(title, name, time));
									}
									// フラグを戻す
									rtcheck = false;
								}
							}
						} else if (event == XmlPullParser.END_TAG) {
							if (xmlPullParser.getName().equals("entry")) {
							}
						}
					}
				} catch (Exception e) {
					// Any failure, including a ParseException thrown by Data, stops reading; rows
					// already added stay in the adapter and this message appears on the status
					// line.
					rssData += "open error:" + e.toString();
				} finally {
					// 接続を閉じる
					try {
						if (stream != null) {
							stream.close();
						}
					} catch (IOException e) {
					}
				}
				return rssData;
			}

			@Override
			protected void onPostExecute(String rssData) {
				// onPostExecute runs on the UI thread, so views are updated here rather than in
				// doInBackground.
				TextView textViewData;
				textViewData = (TextView) findViewById(R.id.TextViewData);
				textViewData.setText(rssData);

				// ListViewにセット（同時に表示実行）
				listViewData.setAdapter(adapter);
			}
		};
		task.execute();

	}
}
