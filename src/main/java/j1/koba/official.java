/*
 * Shows a list of wait times for one area of one of two parks, "TDL" or "TDS", and lets the user
 * switch park and area with buttons. Two fields hold the selection: parkKind2 picks the park, and
 * landKind2 holds the area id. Setting relabels and recolors the area buttons for a park and
 * resets the area to that park's first one. GetWaitTime runs getTweets on a background task, which
 * downloads the park's JSON, keeps the entries whose area_id matches landKind2, and wraps each one
 * as a Tweet. The result is then shown through UserItemAdapter in the ListView, and errors are
 * reported with toasts on the UI thread.
 */
package j1.koba;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class official extends Activity{

	/**
	 * Looked up again each time results arrive in onPostExecute.
	 */
	ListView listView; 
	
	/**
	 * Either "TDL" or "TDS". It chooses which JSON URL getTweets fetches and which labels and
	 * colors Setting applies.
	 */
	private String parkKind2 = "TDL";
	/**
	 * Area id kept as a string and compared with each entry's area_id. The handlers use "1" to "7"
	 * for TDL and "8" to "14" for TDS. getTweets reads this field on the worker thread while it
	 * filters, so the value used is the one current at that moment.
	 */
	private String landKind2 = "1";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.official);
		
		// Must come after setContentView because Setting looks up views. It also sets landKind2 to
		// "1", so the first fetch shows TDL's first area.
		Setting(parkKind2);
		GetWaitTime();
		
        // TDRWaitTime画面へ移動
        ImageButton btn = (ImageButton) findViewById(R.id.button1);
        // Opens TDRWaitTime with no transition animation. This activity is not finished, so it
        // stays underneath.
        btn.setOnClickListener(new View.OnClickListener(){
 			public void onClick(View v) {
 				Intent intent = new Intent();
 				intent.setClass(official.this, TDRWaitTime.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);    	
 			}
        });
 		
        // リフレッシュボタンが押された場合
        ImageButton btn2 = (ImageButton) findViewById(R.id.button2);
        // Fetches again for the current park and area. Each press starts a separate task, and each
        // task replaces the adapter when it finishes, so the last one to finish is what stays on
        // screen.
        btn2.setOnClickListener(new View.OnClickListener(){
 			public void onClick(View v) {
 				GetWaitTime();
 			}
        });
 		
        // TDL/TDSの変更
		Button parkselect = (Button)findViewById(R.id.parkbutton);
		parkselect.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Swaps parks. The area ids set here (8 for TDS, 1 for TDL) match what Setting
				// assigns, so either one alone would leave the same state.
				if(parkKind2.equals("TDL")){
					//TDS
					parkKind2 = "TDS";
					landKind2 = "8";
					Setting(parkKind2);
				}else if(parkKind2.equals("TDS")){
					//TDL
					parkKind2 = "TDL";
					landKind2 = "1";
					Setting(parkKind2);
				}
				
				// Runs even when parkKind2 is neither value, in which case it just refetches the
				// unchanged selection.
				GetWaitTime();
			}
		});

		/* ----- 色の変更 ----- */
		Resources res = getResources();
		// Read once here and captured by the area listeners below. Each T button pairs one TDL
		// color with one TDS color.
		int WBcolor = res.getColor(R.color.WBcolor);
		int ALcolor = res.getColor(R.color.ALcolor);	
		int WLcolor = res.getColor(R.color.WLcolor);	
		int CCcolor = res.getColor(R.color.CCcolor);	
		int FLcolor = res.getColor(R.color.FLcolor);	
		int TTcolor = res.getColor(R.color.TTcolor);	
		int TLcolor = res.getColor(R.color.TLcolor);
		int MHcolor = res.getColor(R.color.MHcolor);
		int AWcolor = res.getColor(R.color.AWcolor);
		int MIcolor = res.getColor(R.color.MIcolor);
		int PDcolor = res.getColor(R.color.PDcolor);
		int LDcolor = res.getColor(R.color.LDcolor);
		int MLcolor = res.getColor(R.color.MLcolor);
		int ACcolor = res.getColor(R.color.ACcolor);
		
		// Row whose background shows the selected area's color. It is final so the listeners can
		// capture it.
		final TableRow TR = (TableRow) findViewById(R.id.tableRow2);

		// エリアの変更
		Button T1select = (Button)findViewById(R.id.T1);
		// Button n selects area n for TDL and area n+7 otherwise; for example, T3 gives "3" or
		// "10". The else branch covers any parkKind2 other than "TDL".
		T1select.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(parkKind2.equals("TDL")){
					landKind2 = "1";
					TR.setBackgroundColor(WBcolor);
				
				}else{
					landKind2 = "8";
					TR.setBackgroundColor(MHcolor);
				}
				GetWaitTime();
			}
		});
		
		Button T2select = (Button)findViewById(R.id.T2);
		T2select.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(parkKind2.equals("TDL")){
					landKind2 = "2";
					TR.setBackgroundColor(ALcolor);
				}else{
					landKind2 = "9";
					TR.setBackgroundColor(AWcolor);
				}
				
				GetWaitTime();
			}
		});

		Button T3select = (Button)findViewById(R.id.T3);
		T3select.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(parkKind2.equals("TDL")){
					landKind2 = "3";
					TR.setBackgroundColor(WLcolor);
				}else{
					landKind2 = "10";
					TR.setBackgroundColor(MIcolor);
				}
				
				GetWaitTime();
			}
		});

		// Same pattern as the other area buttons: T4 gives "4" for TDL or "11" for TDS.
		Button T4select = (Button)findViewById(R.id.T4);
		T4select.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(parkKind2.equals("TDL")){
					landKind2 = "4";
					TR.setBackgroundColor(CCcolor);
				}else{
					landKind2 = "11";
					TR.setBackgroundColor(PDcolor);
				}
				
				GetWaitTime();
			}
		});

		Button T5select = (Button)findViewById(R.id.T5);
		T5select.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(parkKind2.equals("TDL")){
					landKind2 = "5";
					TR.setBackgroundColor(FLcolor);
				}else{
					landKind2 = "12";
					TR.setBackgroundColor(LDcolor);
				}
				
				GetWaitTime();
			}
		});

		Button T6select = (Button)findViewById(R.id.T6);
		T6select.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(parkKind2.equals("TDL")){
					landKind2 = "6";
					TR.setBackgroundColor(TTcolor);
				}else{
					landKind2 = "13";
					TR.setBackgroundColor(MLcolor);
				}
				
				GetWaitTime();
			}
		});

		// The last area button, giving "7" for TDL or "14" for TDS.
		Button T7select = (Button)findViewById(R.id.T7);
		T7select.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(parkKind2.equals("TDL")){
					landKind2 = "7";
					TR.setBackgroundColor(TLcolor);
				}else{
					landKind2 = "14";
					TR.setBackgroundColor(ACcolor);
				}

				GetWaitTime();
			}
		});		

	}
	
	
	// 最新の待ち時間を取得
	public void GetWaitTime(){
		// 通信はUIスレッドの外で行い、結果はonPostExecuteで表示する
		AsyncTask<String, Void, ArrayList<Tweet>> task = new AsyncTask<String, Void, ArrayList<Tweet>>() {
			// Runs on a worker thread, so the network call in getTweets does not block the UI.
			@Override
			protected ArrayList<Tweet> doInBackground(String... parks) {
				// 読み込みtweet
				return getTweets(parks[0]);
			}
			// Runs on the UI thread. getTweets returns an empty list on failure, so the list is
			// cleared rather than given null.
			@Override
			protected void onPostExecute(ArrayList<Tweet> tweets) {
				// 表示
				listView = (ListView) findViewById(R.id.ListViewId); //R.layout.officialで指定したID
				listView.setAdapter(new UserItemAdapter(official.this, R.layout.listitem, tweets)); //自作Adapterをはめ込み
			}
		};
		// The park is passed in as a parameter, but the area is read from landKind2 later, during
		// filtering.
		task.execute(parkKind2);
	}
	
	
	/**
	 * Opens the URL and decodes the stream on the calling thread. Any exception leaves the result
	 * null, and BitmapFactory also returns null for data it cannot decode.
	 */
	public Bitmap getBitmap(String bitmapUrl) {  
		Bitmap bitmap = null;  
		try {  
			URL url = new URL(bitmapUrl);  
			bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());  
		} catch (Exception e1) {  
		}  

		return bitmap;  
	}

	
	/**
	 * Display strings for one row, converted from the raw JSON strings in the constructor. As an
	 * inner class, it needs an enclosing official instance.
	 */
	public class Tweet {
		public String attrname;
		public String waittime;
		public String time;
		public String status;
		public String fp;

		
		public Tweet(String attrname_, String waittime_, String time_, String status_, String fp_, String fpfr_, String fpto_){
			// Any null argument throws a NullPointerException at the first equals or replaceAll
			// call on it.
			attrname = attrname_.replaceAll("&amp;", "＆");

			// waittime
			if(waittime_.equals("-1") || waittime_.equals("999")){
				// Both "-1" and "999" show as "-"; any other value is shown as it is.
				waittime = "-";
			}else{
				waittime = waittime_;
			}
			
			// time
			if(time_.equals("  :  ")){
				// Five spaces, the same length as the empty "  :  " placeholder it replaces.
				time = "     ";
			}else{
				time = time_;
			}
			
			// status
			if(status_.equals("11")){
				// Codes "11" and "21" to "25" get fixed Japanese labels. Any other code falls
				// through and is shown raw.
				status = "運営中";
			}else if(status_.equals("21")){
				status = "一時運営中止";
			}else if(status_.equals("22")){
				status = "終日運営休止";
			}else if(status_.equals("23")){
				status = "ファストパスエントランスのみ案内中";
			}else if(status_.equals("24")){
				status = "運営状況は入り口にてご確認ください";
			}else if(status_.equals("25")){
				status = "現在運営しておりません";
			}else{
				status = status_;
			}
			
			// fp
			if(fp_.equals("31")){
				// Example: fp_ "31" with "10:00" and "11:00" gives "FP（発券中10:00-11:00）". "41"
				// gives a fixed text, and any other value gives an empty string.
				fp = "FP（発券中" + fpfr_ + "-" + fpto_ + "）";
			}else if(fp_.equals("41")){
				fp = "FP（発券終了）";
			}else{
				fp = "";
			}
			
		}

	}
	
	
	// 自作Adapterクラス
	public class UserItemAdapter extends ArrayAdapter<Tweet>{
		
		/**
		 * The same list that is passed to super; getView reads rows from it by position.
		 */
		private ArrayList<Tweet> tweets;
		
		public UserItemAdapter(Context context, int textViewResorceId, ArrayList<Tweet> tweets) {
			super(context,textViewResorceId, tweets);
			this.tweets = tweets;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			// Reuses the recycled row when one is given, and inflates listitem only when there is
			// none.
			View v = convertView;
			if(v == null){
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.listitem, null);
			}
			Tweet tweet = tweets.get(position);
			// Each TextView is null-checked, so a layout without one of these ids just skips that
			// field.
			if(tweet != null){
				TextView attrname = (TextView)v.findViewById(R.id.attrname);
				TextView waittime = (TextView)v.findViewById(R.id.waittime);
				TextView time = (TextView)v.findViewById(R.id.time);
				TextView status = (TextView)v.findViewById(R.id.status);
				TextView fp = (TextView)v.findViewById(R.id.fp);
				
				if(attrname != null){
					attrname.setText(tweet.attrname);
				}

				if(waittime != null){
					waittime.setText(tweet.waittime);
				}
				
				if(time != null){
					time.setText(tweet.time);
				}
				
				if(status != null){
					status.setText(tweet.status);
				}
				
				if(fp != null){
					fp.setText(tweet.fp);
				}
				
			}
			return v;
		}
	}	
	
    
    // 結果を取得
    public ArrayList<Tweet> getTweets(String parkKind) {
        
        // URLを指定
    	String searchUrl;
    	// Any value other than "TDL" gets the second URL.
    	if(parkKind.equals("TDL")){
            searchUrl = "http://waittimes.example/TDRWaitTimes/tdl.json";
    	}else{
            searchUrl = "http://waittimes.example/TDRWaitTimes/tds.json";
    	}
        
        // tweets定義
        ArrayList<Tweet> tweets = new ArrayList<Tweet>();
        
        // タイムアウト
        HttpClient httpClient = new DefaultHttpClient();
    	// Connect and read timeouts of 1000 ms. A slow server ends in an IOException, which gives
    	// a toast and an empty list.
    	final HttpParams httpParams = httpClient.getParams();
    	HttpConnectionParams.setConnectionTimeout(httpParams, 1000); 
    	HttpConnectionParams.setSoTimeout(httpParams, 1000);
            
        // レスポンス取得
        HttpUriRequest httpRequest = new HttpGet(searchUrl);
        // Stays null after an IOException; then neither branch below runs, and the empty list is
        // returned.
        HttpResponse httpResponse = null;
        try {
            httpResponse = httpClient.execute(httpRequest);
        } catch (IOException e) {
            showToast("通信エラーが発生しました。");
        }
    
        String retSrc = null;
        if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            HttpEntity httpEntity = httpResponse.getEntity();
            try {
            	// EntityUtils uses the charset declared in the response, and falls back to
            	// Shift-JIS only when none is declared.
            	retSrc = EntityUtils.toString(httpEntity, "Shift-JIS");
            } catch (ParseException e) {
                showToast("データが読み込めません。");
            } catch (IOException e) {
                showToast("エラーが発生しました。２");
            } finally {
                try {
                	// Runs whether or not reading succeeded, so the response content is consumed
                	// in either case.
                	httpEntity.consumeContent();
                } catch (IOException e) {
                    showToast("エラーが発生しました。３");
                }
            }
            
            // jsonパース
            JSONParser parser = new JSONParser();
            JSONArray obj = null;
            try {
              // If retSrc is null or the body is not a JSON array, the exception is caught and
              // logged. obj stays null, and the result list stays empty.
              obj = (JSONArray)parser.parse(retSrc);
            }catch(Exception e) {
              Log.v("TEST","Exception: "+e.getMessage());
            }
            
            
            // 各アトラクションの情報を取り出す
            if(obj != null) {
            // Each element must be a JSON object with all seven keys. A missing key makes get
            // return null, and toString then throws; this loop does not catch it.
            for(JSONObject aObj : (List<JSONObject>)obj) {
            	// エリアIDが条件と同じ場合
            	String area_id = aObj.get("area_id").toString();
            	// Keeps only entries from the selected area. For example, with landKind2 "10",
            	// only entries whose area_id prints as "10" are added.
            	if(area_id.equals(landKind2)){
            		String attr_name = aObj.get("attr_name").toString();
            		String wait = aObj.get("wait").toString();
            		String update = aObj.get("update").toString();
            		String status = aObj.get("status").toString();
            		String fp = aObj.get("fp").toString();
            		String fp_time_fr = aObj.get("fp_time_fr").toString();
            		String fp_time_to = aObj.get("fp_time_to").toString();
            		 
            		// インスタンス生成
                	final Tweet tweetob = new Tweet(attr_name, wait, update, status, fp, fp_time_fr, fp_time_to);
                        
                	// リストへ追加
                	tweets.add(tweetob);
            	}
            }
            }
            
        }else if (httpResponse != null) {
            // Reached when the status is not 200 OK.
            showToast("データが読み込めません。");
        }
        // 接続を解放する
        httpClient.getConnectionManager().shutdown();
        
        // Never null; it is empty on any failure or when no entry matches.
        return tweets;
        
    }
    
    /**
     * Can be called from any thread, because the toast is always shown through runOnUiThread.
     */
    private void showToast(final String text){
        // getTweetsはバックグラウンドで動くので、トーストはUIスレッドで出す
        runOnUiThread(new Runnable(){
            public void run(){
                Toast toast = Toast.makeText(official.this, text, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }    

    
	/**
	 * The parameter shadows the field of the same name. Any value other than "TDL" or "TDS" leaves
	 * every view, and landKind2, unchanged.
	 */
	private void Setting(String parkKind2) {

		/* ----- 色の変更 ----- */
		Resources res = getResources();
		int WBcolor = res.getColor(R.color.WBcolor);
		int ALcolor = res.getColor(R.color.ALcolor);	
		int WLcolor = res.getColor(R.color.WLcolor);	
		int CCcolor = res.getColor(R.color.CCcolor);	
		int FLcolor = res.getColor(R.color.FLcolor);	
		int TTcolor = res.getColor(R.color.TTcolor);	
		int TLcolor = res.getColor(R.color.TLcolor);
		int MHcolor = res.getColor(R.color.MHcolor);
		int AWcolor = res.getColor(R.color.AWcolor);
		int MIcolor = res.getColor(R.color.MIcolor);
		int PDcolor = res.getColor(R.color.PDcolor);
		int LDcolor = res.getColor(R.color.LDcolor);
		int MLcolor = res.getColor(R.color.MLcolor);
		int ACcolor = res.getColor(R.color.ACcolor);
		int unfocuscolor = res.getColor(R.color.unfocus);
		
		// カスタマイズ部分
		Button parkbutton = (Button)findViewById(R.id.parkbutton);

		TextView title = (TextView)findViewById(R.id.title);
		
		Button T1 = (Button)findViewById(R.id.T1);
		Button T2 = (Button)findViewById(R.id.T2);
		Button T3 = (Button)findViewById(R.id.T3);
		Button T4 = (Button)findViewById(R.id.T4);
		Button T5 = (Button)findViewById(R.id.T5);
		Button T6 = (Button)findViewById(R.id.T6);
		Button T7 = (Button)findViewById(R.id.T7);
		final TableRow TR = (TableRow) findViewById(R.id.tableRow2);

		// Resets the area to the park's first one. It also sets the park map, the title, the seven
		// button labels and colors, and the row color to match that first area.
		if(parkKind2.equals("TDL")){
			landKind2 = "1";
			
			// マップ画像の変更
			Drawable image = res.getDrawable(R.drawable.tdlmap);
			parkbutton.setBackgroundDrawable(image);
			
			// タイトル
			title.setText("TDL公式待ち時間");
			
			// エリア選択の変更
			T1.setText("WB");
			T1.setBackgroundColor(WBcolor);
			TR.setBackgroundColor(WBcolor);
			T2.setText("AL");
			T2.setBackgroundColor(ALcolor);
			T3.setText("WL");
			T3.setBackgroundColor(WLcolor);
			T4.setText("CC");
			T4.setBackgroundColor(CCcolor);
			T5.setText("FL");
			T5.setBackgroundColor(FLcolor);
			T6.setText("TT");
			T6.setBackgroundColor(TTcolor);
			T7.setText("TL");
			T7.setBackgroundColor(TLcolor);
			
		
		}else if(parkKind2.equals("TDS")){
			// TDS areas start at 8, matching the ids its area buttons use.
			landKind2 = "8";

			// マップ画像の変更
			Drawable image = res.getDrawable(R.drawable.tdsmap);
			parkbutton.setBackgroundDrawable(image);
			
			// タイトル
			title.setText("TDS公式待ち時間");
			
			// エリア選択の変更
			T1.setText("MH");
			T1.setBackgroundColor(MHcolor);
			TR.setBackgroundColor(MHcolor);
			
			T2.setText("AW");
			T2.setBackgroundColor(AWcolor);
			
			T3.setText("MI");
			T3.setBackgroundColor(MIcolor);
			
			T4.setText("PD");
			T4.setBackgroundColor(PDcolor);
			
			T5.setText("LD");
			T5.setBackgroundColor(LDcolor);
			
			T6.setText("ML");
			T6.setBackgroundColor(MLcolor);
			
			T7.setText("AC");
			T7.setBackgroundColor(ACcolor);

		}
		
	}

}
