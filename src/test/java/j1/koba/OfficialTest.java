/*
 * Checks the official screen against the feeds StandIn serves: the splash delay, which rows each
 * park and area button lists, how feed codes become display text, refresh, moving between screens,
 * and the toasts shown when a feed is unusable or the server is down. launch builds the activity
 * and then waits for its first fetch before any assertion.
 */
package j1.koba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class OfficialTest extends AppTestBase {

	/**
	 * Cell ids in display order, so each expected row reads name | wait | update time | status |
	 * FP.
	 */
	static final int[] ROW = { R.id.attrname, R.id.waittime, R.id.time, R.id.status, R.id.fp };

	private official launch() throws Exception {
		official activity = Robolectric.buildActivity(official.class).setup().get();
		settle();
		return activity;
	}

	private static int rowColor(official activity) {
		return ((ColorDrawable) activity.findViewById(R.id.tableRow2).getBackground()).getColor();
	}

	@Test
	public void splashOpensOfficialAfterOneSecond() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(null, nextStarted());
		// Nothing is started before the looper advances; idling one second runs the delayed step
		// that opens official and finishes the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent intent = nextStarted();
		assertEquals(official.class.getName(), intent.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void listsFirstTdlAreaFromFeed() throws Exception {
		official activity = launch();
		assertEquals("TDL公式待ち時間", text(activity, R.id.title));
		// Only area 1 rows are listed. In the second row, wait -1 shows as "-", the blank update "
		// :  " shows as five spaces, and status 25 shows as its text.
		assertEquals(Arrays.asList("オムニバス | 5 | 10:15 | 運営中 | ",
				"ペニーアーケード | - |       | 現在運営しておりません | "), rows(activity, R.id.ListViewId, ROW));
	}

	@Test
	public void parkButtonSwitchesParkAndResetsArea() throws Exception {
		official activity = launch();
		// Area 3 is picked before the park switch to show that the switch goes back to the first
		// area, MH, whose only row is area 8's.
		click(activity, R.id.T3);
		click(activity, R.id.parkbutton);
		assertEquals("TDS公式待ち時間", text(activity, R.id.title));
		assertEquals("MH", text(activity, R.id.T1));
		assertEquals("AC", text(activity, R.id.T7));
		assertEquals(R.drawable.tdsmap,
				shadowOf(activity.findViewById(R.id.parkbutton).getBackground()).getCreatedFromResId());
		assertEquals(activity.getResources().getColor(R.color.MHcolor), rowColor(activity));
		assertEquals(Arrays.asList("ヴェネツィアン・ゴンドラ | 40 | 10:15 | 運営中 | "), rows(activity, R.id.ListViewId, ROW));
		click(activity, R.id.parkbutton);
		assertEquals("WB", text(activity, R.id.T1));
		assertEquals(2, rows(activity, R.id.ListViewId, ROW).size());
	}

	@Test
	public void areaButtonsPickTdlAndTdsAreas() throws Exception {
		official activity = launch();
		click(activity, R.id.T3);
		assertEquals(activity.getResources().getColor(R.color.WLcolor), rowColor(activity));
		// fp 41 gives the closed label, while wait 90 and update 10:10 pass through as they are.
		assertEquals(Arrays.asList("ビッグサンダー・マウンテン | 90 | 10:10 | 運営中 | FP（発券終了）"),
				rows(activity, R.id.ListViewId, ROW));
		click(activity, R.id.parkbutton);
		click(activity, R.id.T3);
		assertEquals(activity.getResources().getColor(R.color.MIcolor), rowColor(activity));
		// Wait 999 shows as "-", status 21 shows as suspended, and fp 31 shows as the ticket
		// window built from fp_time_fr and fp_time_to.
		assertEquals(Arrays.asList("海底2万マイル | - | 10:15 | 一時運営中止 | FP（発券中13:00-14:00）"),
				rows(activity, R.id.ListViewId, ROW));
	}

	@Test
	public void refreshFetchesFeedAgain() throws Exception {
		official activity = launch();
		// The feed is rewritten after launch, so the new wait can only come from the fetch that
		// button2 starts.
		feed("tdl.json", "[{\"area_id\":1,\"attr_name\":\"オムニバス\",\"wait\":\"15\",\"update\":\"10:30\",\"status\":\"11\",\"fp\":\"\",\"fp_time_fr\":\"\",\"fp_time_to\":\"\"}]");
		click(activity, R.id.button2);
		assertEquals(Arrays.asList("オムニバス | 15 | 10:30 | 運営中 | "), rows(activity, R.id.ListViewId, ROW));
	}

	@Test
	public void buttonsMoveBetweenScreens() throws Exception {
		click(launch(), R.id.button1);
		Intent toTweet = nextStarted();
		assertEquals(TDRWaitTime.class.getName(), toTweet.getComponent().getClassName());
		// Robolectric only records started intents, so each next screen is built by hand from the
		// captured intent. Search receives park "TDL" because no park was switched.
		TDRWaitTime tweet = Robolectric.buildActivity(TDRWaitTime.class, toTweet).setup().get();
		click(tweet, R.id.button3);
		assertEquals(official.class.getName(), nextStarted().getComponent().getClassName());
		click(tweet, R.id.button2);
		Intent toSearch = nextStarted();
		assertEquals(Search.class.getName(), toSearch.getComponent().getClassName());
		assertEquals("TDL", toSearch.getStringExtra("park"));
		Search search = Robolectric.buildActivity(Search.class, toSearch).setup().get();
		click(search, R.id.button1);
		assertEquals(TDRWaitTime.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void tweetMapsFeedCodesToText() throws Exception {
		official activity = launch();
		// Tweet is an inner class and needs a live activity. The escaped "&amp;" in a name becomes
		// a full-width ampersand.
		official.Tweet open = activity.new Tweet("A&amp;B", "30", "10:15", "11", "31", "10:00", "11:00");
		assertEquals("A＆B", open.attrname);
		assertEquals("30", open.waittime);
		assertEquals("10:15", open.time);
		assertEquals("FP（発券中10:00-11:00）", open.fp);
		// An unknown status code, 99, passes through unchanged, and fp 41 gives the closed label
		// even when the times are empty.
		official.Tweet closed = activity.new Tweet("C", "999", "  :  ", "99", "41", "", "");
		assertEquals("-", closed.waittime);
		assertEquals("     ", closed.time);
		assertEquals("99", closed.status);
		assertEquals("FP（発券終了）", closed.fp);
		assertEquals("", activity.new Tweet("D", "-1", "", "11", "", "", "").fp);
		List<String> codes = Arrays.asList("11", "21", "22", "23", "24", "25");
		List<String> texts = Arrays.asList("運営中", "一時運営中止", "終日運営休止", "ファストパスエントランスのみ案内中",
				"運営状況は入り口にてご確認ください", "現在運営しておりません");
		for (int i = 0; i < codes.size(); i++) {
			assertEquals(texts.get(i), activity.new Tweet("E", "5", "", codes.get(i), "", "", "").status);
		}
	}

	@Test
	public void feedThatIsNotAnArrayGivesNoRows() throws Exception {
		feed("tdl.json", "{\"area_id\":1}");
		official activity = launch();
		// A JSON object instead of an array leaves the list empty; no toast is checked here.
		assertEquals(0, rows(activity, R.id.ListViewId, ROW).size());
	}

	@Test
	public void failedFetchShowsAnErrorAndNoRows() throws Exception {
		// Without the file StandIn answers 404, which is shown as a data error. Once StandIn is
		// stopped, the refresh fails to connect, which gives the separate communication error.
		new File(folder.getRoot(), "tdl.json").delete();
		official activity = launch();
		assertEquals("データが読み込めません。", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(activity, R.id.ListViewId, ROW).size());
		standIn.stop();
		click(activity, R.id.button2);
		assertEquals("通信エラーが発生しました。", ShadowToast.getTextOfLatestToast());
	}
}
