/*
 * Lets a user pick a park, an area, an attraction and a wait time from spinners, build a tweet
 * from them, confirm it in a dialog and post it through twitter4j. The field parkKind is the
 * shared state: Setting relabels the seven area buttons and reloads the attraction spinner for it,
 * area clicks swap the attraction list and row color, and the tweet text and the Search and
 * official intents all read it. Posting needs a logged-in Twitter instance: button1 runs doOauth
 * and startAuthorize, which open the browser; onNewIntent takes the callback, trades the verifier
 * for an access token and passes it to TwitterUtils; update then posts mainTEXT on a background
 * thread.
 */
package j1.koba;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TDRWaitTime extends Activity{
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * selectSpinner holds the attraction list (view spinner2) and selectSpinner2 the wait times
	 * (view spinner1); the setSpinnerResource methods look the same views up again and reassign
	 * these fields.
	 */
	private Spinner selectSpinner,selectSpinner2;
	private Twitter mTwitter;
	/**
	 * Set by startAuthorize and read by onNewIntent, so the callback must reach this same activity
	 * instance that requested the token.
	 */
	private RequestToken mRequestToken;
	/**
	 * Assigned only in doOauth; onNewIntent uses it as the prefix that a callback URI must start
	 * with.
	 */
	private String mCallbackURL;
	/**
	 * Built by the button4 click just before the confirm dialog and posted by update when Yes is
	 * pressed; null until the first build.
	 */
	private String mainTEXT=null;
	/**
	 * Holds only the literals "TDL" or "TDS"; Setting and the park toggle compare it with ==,
	 * which matches only while it keeps holding these interned literals.
	 */
	private String parkKind="TDL";

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.main);
	    // Must follow setContentView because Setting finds its views by id; it also fills the
	    // attraction spinner, which is then set up again below.
	    Setting(parkKind);
		Resources res = getResources();
		final int WBcolor = res.getColor(R.color.WBcolor);
		final int ALcolor = res.getColor(R.color.ALcolor);
		final int WLcolor = res.getColor(R.color.WLcolor);
		final int CCcolor = res.getColor(R.color.CCcolor);
		final int FLcolor = res.getColor(R.color.FLcolor);
		final int TTcolor = res.getColor(R.color.TTcolor);
		final int TLcolor = res.getColor(R.color.TLcolor);
		final int MHcolor = res.getColor(R.color.MHcolor);
		final int AWcolor = res.getColor(R.color.AWcolor);
		final int MIcolor = res.getColor(R.color.MIcolor);
		final int PDcolor = res.getColor(R.color.PDcolor);
		final int LDcolor = res.getColor(R.color.LDcolor);
		final int MLcolor = res.getColor(R.color.MLcolor);
		final int ACcolor = res.getColor(R.color.ACcolor);
		// TR is the row recolored to match the chosen area, so each area button sets it to that
		// area's color.
		final TableRow TR = (TableRow)findViewById(R.id.tableRow2);
		
		//**************エリア切替ボタン**************
		final Button T1select = (Button)findViewById(R.id.T1);
		// Each area button checks parkKind at click time, so after a park toggle the same button
		// maps to the other park's area; for example T1 loads attr_WB with WBcolor under TDL and
		// attr_MH with MHcolor under TDS.
		T1select.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            if(parkKind.equals("TDL")){
                setSpinnerResource(R.array.attr_WB);
                TR.setBackgroundColor(WBcolor);
            }else{
                setSpinnerResource(R.array.attr_MH);
                TR.setBackgroundColor(MHcolor);
            }
        }
		});
		final Button T2select = (Button)findViewById(R.id.T2);
		T2select.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            if(parkKind.equals("TDL")){
                setSpinnerResource(R.array.attr_AL);
                TR.setBackgroundColor(ALcolor);
            }else{
                setSpinnerResource(R.array.attr_AW);
                TR.setBackgroundColor(AWcolor);
            }
        }
		});
		final Button T3select = (Button)findViewById(R.id.T3);
		T3select.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            if(parkKind.equals("TDL")){
                setSpinnerResource(R.array.attr_WL);
                TR.setBackgroundColor(WLcolor);
            }else{
                setSpinnerResource(R.array.attr_MI);
                TR.setBackgroundColor(MIcolor);
            }
        }
		});
		final Button T4select = (Button)findViewById(R.id.T4);
		T4select.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            if(parkKind.equals("TDL")){
                setSpinnerResource(R.array.attr_CC);
                TR.setBackgroundColor(CCcolor);
            }else{
                setSpinnerResource(R.array.attr_PD);
                TR.setBackgroundColor(PDcolor);
            }
        }
		});
		final Button T5select = (Button)findViewById(R.id.T5);
		T5select.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            if(parkKind.equals("TDL")){
                setSpinnerResource(R.array.attr_FL);
                TR.setBackgroundColor(FLcolor);
            }else{
                setSpinnerResource(R.array.attr_LD);
                TR.setBackgroundColor(LDcolor);
            }
        }
		});
		final Button T6select = (Button)findViewById(R.id.T6);
		T6select.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            if(parkKind.equals("TDL")){
                setSpinnerResource(R.array.attr_TT);
                TR.setBackgroundColor(TTcolor);
            }else{
                setSpinnerResource(R.array.attr_ML);
                TR.setBackgroundColor(MLcolor);
            }
        }
		});
		final Button T7select = (Button)findViewById(R.id.T7);
		T7select.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            if(parkKind.equals("TDL")){
            	setSpinnerResource(R.array.attr_TL);
            	TR.setBackgroundColor(TLcolor);
            }else{
            	setSpinnerResource(R.array.attr_AC);
				TR.setBackgroundColor(ACcolor);
            }
        }
		});
		//**************エリア切替ボタン**************
		
		//**************アトラクションのスピナー設定**************
		ArrayAdapter<CharSequence> adapter=null;
		// parkKind starts as "TDL", so this loads attr_WB, the same list Setting has just loaded.
		if(parkKind=="TDL"){
			adapter = ArrayAdapter.createFromResource(
	        this, R.array.attr_WB, R.layout.simple_spinner_item);
		}else if(parkKind=="TDS"){
			adapter = ArrayAdapter.createFromResource(
		        this, R.array.attr_MH, R.layout.simple_spinner_item);
		}
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        selectSpinner = (Spinner)findViewById(R.id.spinner2);
        selectSpinner .setAdapter(adapter); 
  
        // The listener stays on the spinner2 view when setSpinnerResource later swaps its adapter,
        // because that method reuses the same view.
        selectSpinner .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {   
            public void onItemSelected(AdapterView<?> parent,   
                                       View view, int position, long id) {   
                // If the chosen attraction equals this hard-coded name, the time spinner gets the
                // times2 list; any other choice loads times, so each attraction change rebuilds
                // the time list and its previous choice is lost.
                String targetName = "ホーンテッドマンション";  
                String selectedItem = (String)selectSpinner.getSelectedItem();
                if (targetName.equals(selectedItem)){  
                setSpinnerResource2(R.array.times2);  
                }else{
				setSpinnerResource2(R.array.times);  
                
                }   
            }   
            public void onNothingSelected(AdapterView<?> parent) {   
            }   
        });   
		//**************アトラクションのスピナー設定**************
         
		//**************時間のスピナー設定**************        
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
                this, R.array.times, R.layout.time_spinner_item);
         // The time list starts as times; its listener below does nothing, and the chosen time is
         // read only when the tweet text is built.
         adapter2.setDropDownViewResource(R.layout.time_spinner_dropdown_item);
         selectSpinner2 = (Spinner)findViewById(R.id.spinner1);
         selectSpinner2 .setAdapter(adapter2); 
   
         selectSpinner2 .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {   
           public void onItemSelected(AdapterView<?> parent,   
                                      View view, int position, long id) {   
           }   
           public void onNothingSelected(AdapterView<?> parent) {   
           }   
        });   
 		//**************時間のスピナー設定**************
		
 		//**************パーク切り替え**************  
        final Button parkselect = (Button)findViewById(R.id.parkbutton);
        parkselect.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	// Toggles between the two literals and lets Setting relabel buttons, recolor the row
        	// and reload the first area's attractions.
        	if(parkKind=="TDL"){
				parkKind="TDS";
				Setting(parkKind);
        	}else if(parkKind=="TDS"){
				parkKind="TDL";
				Setting(parkKind);
        	}
        }});
 		//**************パーク切り替え**************

 		//**************テキスト編集**************           
        ImageButton btn=(ImageButton)findViewById(R.id.button4);
        btn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
    		// A time entry equal to adjustingText yields a fixed suspension message instead of a
    		// wait time.
    		String adjustingText="調整中";                
    		String selectedTime = (String)selectSpinner2.getSelectedItem(); 
        	if(adjustingText.equals(selectedTime)){
				mainTEXT="【"+parkKind+"】"+ selectSpinner.getSelectedItem()+"はただいまシステム調整中のため、運営を見合わせています。 #"+parkKind+"WaitTime";				
	        	}else{
	        	// For example, park TDL and time "30" give "【TDL】<attraction>はただいま30分待ちです。
	        	// #TDLWaitTime", so the hashtag follows the park.
	        	mainTEXT="【"+parkKind+"】"+ selectSpinner.getSelectedItem()+"はただいま"+selectSpinner2.getSelectedItem()+"分待ちです。 #"+parkKind+"WaitTime";
	        	}
 		//**************テキスト編集**************
			AlertDialog.Builder dlg=new AlertDialog.Builder(TDRWaitTime.this);
			// The dialog shows the exact text; Yes posts it through update, and No only closes the
			// dialog.
			dlg.setMessage("以下の内容でつぶやきます。\n"+mainTEXT);
        	dlg.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
        		// update posts whatever mainTEXT holds now, which this click set just before
        		// showing the dialog.
        		update();
        	}});
        	dlg.setNegativeButton("No", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
        		dialog.cancel();
        	}});
        	dlg.show();
        }});
        
	     //**************ボタン**************
      
        Button btn1 = (Button) findViewById(R.id.button1);
        btn1.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            // Login must go through doOauth, because only there mCallbackURL is set and mTwitter
            // gets its access token.
            doOauth();
        }});
        
        Button btn2 = (Button) findViewById(R.id.button2);
        btn2.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            switch(v.getId()) {
            case R.id.button2:
              Intent intent1 = new Intent();
              intent1.setClass(TDRWaitTime.this, Search.class);
  			  // The "park" extra tells Search which park is current.
  			  intent1.putExtra("park", parkKind);
              startActivity(intent1);
              break;
              
            default:
              break;
            }
        }});
        
        
        ImageButton btn3 = (ImageButton) findViewById(R.id.button3);
        btn3.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            switch(v.getId()) {
            case R.id.button3:
              Intent intent2 = new Intent();
              intent2.setClass(TDRWaitTime.this, official.class);
              // Opens the official screen without a transition animation, also passing the current
              // park.
              intent2.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
  			  intent2.putExtra("park", parkKind);
              startActivity(intent2);
              break;
              
            default:
              break;
            }
        }});	         
	   }
	
		//**************パーク毎の表示設定**************
	   @SuppressWarnings("deprecation")
	   private void Setting(String parkKind) {
			Button parkbutton = (Button) findViewById(R.id.parkbutton);
			TextView parkname = (TextView) findViewById(R.id.parkname);
			Button T1 = (Button)findViewById(R.id.T1);    
			Button T2 = (Button)findViewById(R.id.T2);
			Button T3 = (Button)findViewById(R.id.T3);
			Button T4 = (Button)findViewById(R.id.T4);    
			Button T5 = (Button)findViewById(R.id.T5);
			Button T6 = (Button)findViewById(R.id.T6);
			Button T7 = (Button)findViewById(R.id.T7); 
			final TableRow TR = (TableRow)findViewById(R.id.tableRow2);
			Resources res = getResources();        
			final int WBcolor = res.getColor(R.color.WBcolor);
			final int ALcolor = res.getColor(R.color.ALcolor);
			final int WLcolor = res.getColor(R.color.WLcolor);
			final int CCcolor = res.getColor(R.color.CCcolor);
			final int FLcolor = res.getColor(R.color.FLcolor);
			final int TTcolor = res.getColor(R.color.TTcolor);
			final int TLcolor = res.getColor(R.color.TLcolor);
			final int MHcolor = res.getColor(R.color.MHcolor);
			final int AWcolor = res.getColor(R.color.AWcolor);
			final int MIcolor = res.getColor(R.color.MIcolor);
			final int PDcolor = res.getColor(R.color.PDcolor);
			final int LDcolor = res.getColor(R.color.LDcolor);
			final int MLcolor = res.getColor(R.color.MLcolor);
			final int ACcolor = res.getColor(R.color.ACcolor);
			
			if(parkKind=="TDL"){            
				Drawable image = res.getDrawable(R.drawable.tdlmap);
				parkbutton.setBackgroundDrawable(image);	
				parkname.setText("TDL待ち時間ツイート");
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
			    setSpinnerResource(R.array.attr_WB);
	            }else if(parkKind=="TDS"){
	            Drawable image = res.getDrawable(R.drawable.tdsmap);	
	            parkbutton.setBackgroundDrawable(image);	            
				parkname.setText("TDS待ち時間ツイート");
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
				setSpinnerResource(R.array.attr_MH);
	        }
	}
	/**
	 * Shows short feedback; it is called from onPostExecute, which runs on the UI thread.
	 */
	private void showToast(String text){
	    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
			  
	/**
	 * Builds a new adapter from the array resource id i and puts it on spinner2, replacing the
	 * list and resetting the choice.
	 */
	private void setSpinnerResource(int i) {
	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
	this, i, R.layout.simple_spinner_item);
	adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
	selectSpinner = (Spinner)findViewById(R.id.spinner2);
	selectSpinner .setAdapter(adapter);
	}
	  
	/**
	 * Same as setSpinnerResource but for the time list on spinner1, using the time layouts.
	 */
	private void setSpinnerResource2(int i) {
	ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
	this,i, R.layout.time_spinner_item);
	adapter2.setDropDownViewResource(R.layout.time_spinner_dropdown_item);
	selectSpinner2 = (Spinner)findViewById(R.id.spinner1);
	selectSpinner2 .setAdapter(adapter2);
	}
	
	  /**
	   * The order matters: mCallbackURL is set before startAuthorize, because the request token is
	   * made with it and onNewIntent filters callbacks by it. Each call gets a fresh instance from
	   * TwitterUtils.
	   */
	  private void doOauth() {
	    mCallbackURL = getString(R.string.twitter_callback_url);
	    mTwitter = TwitterUtils.getTwitterInstance(this);
	    startAuthorize();
	  }
	  
	  private void update() {
	    // The post runs off the UI thread. TwitterException, and IllegalStateException when no login
	    // has finished in this session, are turned into the failure toast, shown from onPostExecute
	    // on the UI thread.
	    if (mTwitter == null) {
	      // Without a login in this activity instance, the instance comes from TwitterUtils; the
	      // shared catch below turns a failing post into the failure toast.
	      mTwitter = TwitterUtils.getTwitterInstance(this);
	    }
	    AsyncTask<String, Void, Boolean> task = new AsyncTask<String, Void, Boolean>() {
	      @Override
	      protected Boolean doInBackground(String... statuses) {
	        // ツイート
	        boolean result = true;
	        try {
	          mTwitter.updateStatus(statuses[0]);
	        } catch (TwitterException | IllegalStateException e) {
	          result = false;
	          e.printStackTrace();
	        }        
       
	        return result;
	      }
	      @Override
	      protected void onPostExecute(Boolean result) {
	        if (result) {
	          showToast("ツイートが完了しました！");
	        } else {
	          showToast("ツイートに失敗しました。。。");
	        }
	      }
	    };
	    // mainTEXT is the single argument, read as statuses[0] in doInBackground.
	    task.execute(mainTEXT);    
 	  }
	  
	  /**
	   * Gets a request token for mCallbackURL on a background thread and, on success, opens its
	   * authorization URL with ACTION_VIEW.
	   */
	  private void startAuthorize() {
	    AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
	      @Override
	      protected String doInBackground(Void... params) {
	        String url = null;
	        try {
	          mRequestToken = mTwitter.getOAuthRequestToken(mCallbackURL);
	          url = mRequestToken.getAuthorizationURL();
	        } catch (TwitterException e) {
	          e.printStackTrace();
	        }
	        return url;
	      }
	      @Override
	      protected void onPostExecute(String url) {
	        if (url != null) {
	          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	          startActivity(intent);
	        }
	      }
	    };
	    task.execute();
	  }
	  
	  @Override
	  public void onNewIntent(Intent intent) {
	    // Drops intents with no data or whose URI does not begin with the callback URL, so only
	    // the OAuth redirect goes on.
	    if (intent == null || intent.getData() == null
	        || !intent.getData().toString().startsWith(mCallbackURL)) {
	      return;
	    }
	    // The verifier from the redirect query, with the saved mRequestToken, is exchanged for an
	    // access token off the UI thread.
	    String verifier = intent.getData().getQueryParameter("oauth_verifier");
	    AsyncTask<String, Void, AccessToken> task = 
	        new AsyncTask<String, Void, AccessToken>() {
	      @Override
	      protected AccessToken doInBackground(String... params) {
	        AccessToken accessToken = null;
	        try {
	          accessToken = mTwitter.getOAuthAccessToken(mRequestToken, params[0]);        
	        } catch (TwitterException e) {
	          e.printStackTrace();
	        }
	        return accessToken;
	      }
	      @Override
	      protected void onPostExecute(AccessToken accessToken) {
	        // A null token means the exchange threw, so only the failure toast is shown and
	        // nothing is stored.
	        if (accessToken != null) {
	          showToast("認証成功！");	   
	          successOAuth(accessToken);
	        } else {
	          showToast("認証失敗。。。");
	        }
	      }
	    };
	    task.execute(verifier);  
	  }
	  
	  /**
	   * Called only with a non-null token; hands it and this context to
	   * TwitterUtils.storeAccessToken.
	   */
	  private void successOAuth(AccessToken accessToken) {
	    TwitterUtils.storeAccessToken(this, accessToken);
	  }
}
