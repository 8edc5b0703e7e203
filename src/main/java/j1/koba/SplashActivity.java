package j1.koba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.splash);
		Handler hdl = new Handler();
		// After one second, official is started and this activity finishes, so Back does not
		// return to the splash.
		hdl.postDelayed(new splashHandler(), 1000);

	}

	class splashHandler implements Runnable {
		public void run() {
			Intent intent = new Intent(getApplicationContext(), official.class);
			startActivity(intent);
			SplashActivity.this.finish();
		}
	}
}
