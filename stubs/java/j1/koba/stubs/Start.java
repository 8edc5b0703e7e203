// Stand-in for the phone: brings up StandIn on the sample feed (stubs/sample), launches SplashActivity
// under Robolectric as the launcher would, routes each started intent to its activity (and the
// browser's OAuth redirect to TDRWaitTime), and prints what the screen shows. It then reads commands
// from standard input: click ID, pick ID N (spinner item), yes, no (dialog), browser (open the last
// URL and follow its redirect), back, quit.
package j1.koba.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import j1.koba.R;
import j1.koba.SplashActivity;
import j1.koba.TDRWaitTime;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private String browserUrl;
	private int toasts;

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Start.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		StandIn standIn = new StandIn(new File("stubs/sample"),
				RuntimeEnvironment.getApplication().getString(R.string.twitter_consumer_key));
		try {
			stack.add(Robolectric.buildActivity(SplashActivity.class).setup());
			print();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			route();
			print();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			for (String line; !stack.isEmpty() && (line = in.readLine()) != null && !line.trim().equals("quit");) {
				try {
					command(line.trim().split("\\s+"));
				} catch (RuntimeException e) {
					System.out.println("? " + e);
				}
				settle();
				route();
				print();
			}
		} finally {
			standIn.stop();
		}
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	private void command(String[] words) throws Exception {
		Activity activity = top();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		switch (words[0]) {
		case "click":
			find(activity, words[1]).performClick();
			break;
		case "pick":
			((Spinner) find(activity, words[1])).setSelection(Integer.parseInt(words[2]));
			break;
		case "yes":
		case "no":
			if (dialog != null && dialog.isShowing()) {
				dialog.getButton(words[0].equals("yes") ? DialogInterface.BUTTON_POSITIVE
						: DialogInterface.BUTTON_NEGATIVE).performClick();
			}
			break;
		case "browser":
			if (browserUrl == null) {
				break;
			}
			// Makes one request and prints its redirect; a real browser would render the page and
			// follow the redirect itself.
			HttpURLConnection c = (HttpURLConnection) new URL(browserUrl).openConnection();
			c.setInstanceFollowRedirects(false);
			String location = c.getHeaderField("Location");
			System.out.println("ブラウザ: " + c.getResponseCode() + " " + location);
			if (location != null) {
				// the callback URL's scheme is TDRWaitTime's intent-filter (singleTask)
				open(new Intent(Intent.ACTION_VIEW, Uri.parse(location)), TDRWaitTime.class);
			}
			break;
		case "back":
			// Calls finish directly and skips onBackPressed, which Android's Back key goes
			// through.
			activity.finish();
			break;
		default:
			System.out.println("commands: click ID, pick ID N, yes, no, browser, back, quit");
		}
	}

	private static View find(Activity activity, String id) {
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", "j1.koba"));
	}

	// AsyncTask work runs on the pool's threads; its results wait in the main looper
	private void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 200 && (i == 0 || pool.getActiveCount() > 0); i++) {
			TimeUnit.MILLISECONDS.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void route() throws Exception {
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			// Every implicit VIEW intent goes to the browser slot; Android resolves implicit
			// intents against the intent filters of installed apps.
			if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getComponent() == null) {
				browserUrl = intent.getDataString();
				System.out.println("ブラウザで開く: " + browserUrl + "  (browser)");
			} else {
				open(intent, Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class));
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				stack.remove(i).pause().stop().destroy();
			}
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).resume();
		}
		// a screen just opened may have started its fetch
		settle();
	}

	private void open(Intent intent, Class<? extends Activity> cls) {
		// Only TDRWaitTime gets singleTask handling, chosen by its class; Android reads each
		// activity's launch mode from the manifest.
		if (cls == TDRWaitTime.class) {
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).get() instanceof TDRWaitTime) {
					// singleTask: the running instance takes the intent; those above it finish, and route closes them
					for (int j = i + 1; j < stack.size(); j++) {
						stack.get(j).get().finish();
					}
					stack.get(i).newIntent(intent);
					return;
				}
			}
		}
		// The screen beneath stays resumed; Android pauses and stops the previous activity when a
		// new one comes to the front.
		stack.add(Robolectric.buildActivity(cls, intent).setup());
	}

	private void print() {
		if (stack.isEmpty()) {
			System.out.println("(アプリは閉じました)");
			return;
		}
		Activity activity = top();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), activity);
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("トースト: " + ShadowToast.getTextOfLatestToast());
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("ダイアログ: " + shadowOf(dialog).getMessage() + "  (yes / no)");
		}
	}

	private void print(View view, Activity activity) {
		String id = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) + ": " : "";
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			System.out.println(id + list.getCount() + " 行");
			for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
				System.out.println("  " + texts(list.getAdapter().getView(i, null, list)));
			}
		} else if (view instanceof Spinner) {
			Spinner spinner = (Spinner) view;
			System.out.println(id + spinner.getSelectedItem() + " (" + spinner.getSelectedItemPosition() + " / "
					+ spinner.getCount() + ")");
		} else if (view instanceof TextView) {
			System.out.println(id + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), activity);
			}
		}
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder b = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String t = texts(((ViewGroup) view).getChildAt(i));
			b.append(b.length() > 0 && !t.isEmpty() ? " | " : "").append(t);
		}
		return b.toString();
	}
}
