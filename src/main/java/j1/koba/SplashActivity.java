/*
 * Shows the splash layout for one second, then opens the official activity and finishes itself so
 * Back does not return to the splash.
 */
package j1.koba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class SplashActivity extends Activity {
	private Handler hdl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.splash);
		hdl = new Handler();
		// The Handler is created on the main thread, so the delayed run executes there.
		hdl.postDelayed(new splashHandler(), 1000);

	}

	@Override
	protected void onDestroy() {
		// 1秒経つ前に閉じられた場合はofficialを開かない
		hdl.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	class splashHandler implements Runnable {
		public void run() {
			Intent intent = new Intent(getApplicationContext(), official.class);
			startActivity(intent);
			SplashActivity.this.finish();
		}
	}
}
