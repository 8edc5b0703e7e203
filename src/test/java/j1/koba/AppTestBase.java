/*
 * Shared setup for the Robolectric tests: before each test the two park feeds are written into a
 * temporary folder and StandIn is started over that folder, and afterwards both the server and the
 * worker thread are stopped. AsyncTask work goes to one background thread so settle can wait for
 * it, and the helpers read text, fetch the next started intent, click and wait, and flatten list
 * rows into strings.
 */
package j1.koba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import j1.koba.stubs.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// 各テストは自分で書いたフィードでスタンドインを起動する
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * TDL holds two rows in area 1 and one in area 3, and TDS holds one row each in areas 8 and
	 * 10, so each area button's list is known in advance.
	 */
	static final String TDL = "[{\"area_id\":1,\"attr_name\":\"オムニバス\",\"wait\":\"5\",\"update\":\"10:15\",\"status\":\"11\",\"fp\":\"\",\"fp_time_fr\":\"\",\"fp_time_to\":\"\"},"
			+ "{\"area_id\":3,\"attr_name\":\"ビッグサンダー・マウンテン\",\"wait\":\"90\",\"update\":\"10:10\",\"status\":\"11\",\"fp\":\"41\",\"fp_time_fr\":\"\",\"fp_time_to\":\"\"},"
			+ "{\"area_id\":1,\"attr_name\":\"ペニーアーケード\",\"wait\":\"-1\",\"update\":\"  :  \",\"status\":\"25\",\"fp\":\"\",\"fp_time_fr\":\"\",\"fp_time_to\":\"\"}]";
	static final String TDS = "[{\"area_id\":8,\"attr_name\":\"ヴェネツィアン・ゴンドラ\",\"wait\":\"40\",\"update\":\"10:15\",\"status\":\"11\",\"fp\":\"\",\"fp_time_fr\":\"\",\"fp_time_to\":\"\"},"
			+ "{\"area_id\":10,\"attr_name\":\"海底2万マイル\",\"wait\":\"999\",\"update\":\"10:15\",\"status\":\"21\",\"fp\":\"31\",\"fp_time_fr\":\"13:00\",\"fp_time_to\":\"14:00\"}]";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	StandIn standIn;
	static ExecutorService background;

	@Before
	public void startStandIn() throws Exception {
		// AsyncTask は一本のスレッドで順に動かし、settle で終わりを待つ
		background = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(background);
		feed("tdl.json", TDL);
		feed("tds.json", TDS);
		// StandIn reads the feed file on every request, so a test may rewrite it with feed after
		// launch and the next fetch sees the change.
		standIn = new StandIn(folder.getRoot(),
				RuntimeEnvironment.getApplication().getString(R.string.twitter_consumer_key));
	}

	@After
	public void stopStandIn() {
		standIn.stop();
		background.shutdownNow();
	}

	void feed(String name, String json) throws Exception {
		Files.writeString(new File(folder.getRoot(), name).toPath(), json);
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// メインルーパーの処理（ダイアログのボタンなど）が渡した AsyncTask が終わるのを待ち、結果を受け取る
	static void settle() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// An empty task on the single thread runs only after every AsyncTask queued before it, so
		// get returns when they are done; the second idle then delivers their results on the main
		// looper. A fetch that hangs fails after 10 seconds with a TimeoutException.
		background.submit(() -> { }).get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		settle();
	}

	// 一覧の各行を「attrname | waittime | ...」の形で返す
	static List<String> rows(Activity activity, int listId, int... ids) {
		ListView list = activity.findViewById(listId);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			StringBuilder b = new StringBuilder();
			for (int id : ids) {
				// The separator goes only between cells, so an empty last cell leaves a trailing "
				// | ", which is why expected rows end in "運営中 | ".
				b.append(b.length() > 0 ? " | " : "").append(((TextView) row.findViewById(id)).getText());
			}
			rows.add(b.toString());
		}
		return rows;
	}
}
