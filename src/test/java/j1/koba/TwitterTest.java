/*
 * Drives the Twitter paths through StandIn: login by OAuth with the browser step simulated,
 * posting after the confirmation dialog, the search screen built from StandIn's Atom feed, and
 * Data's split of a tweet into name, wait, user, and Japan-time date and time. Success and failure
 * are judged by toast text, the saved preferences and StandIn's stored statuses.
 */
package j1.koba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Instant;
import java.util.Arrays;

import j1.koba.stubs.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TwitterTest extends AppTestBase {

	static final int[] ROW = { R.id.attrname, R.id.waittime, R.id.name, R.id.date, R.id.time };

	// ログインボタンからブラウザでの認可を経て、リダイレクト先を新しいインテントとして渡す
	private TDRWaitTime login(String verifier) throws Exception {
		ActivityController<TDRWaitTime> controller = Robolectric.buildActivity(TDRWaitTime.class).setup();
		click(controller.get(), R.id.button1);
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		HttpURLConnection c = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		// Redirects are not followed, so the Location of StandIn's 302 can be read; it holds the
		// callback URL with oauth_token and oauth_verifier.
		c.setInstanceFollowRedirects(false);
		String location = c.getHeaderField("Location");
		assertTrue(location, location.startsWith(controller.get().getString(R.string.twitter_callback_url)));
		if (verifier != null) {
			// Any other verifier does not match the one StandIn issued, so the token exchange is
			// refused.
			location = location.replaceAll("oauth_verifier=\\w+", "oauth_verifier=" + verifier);
		}
		// settle then waits for the token exchange that this callback intent starts, and for its
		// toast.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(location)));
		settle();
		return controller.get();
	}

	@Test
	public void loginStoresAccessToken() throws Exception {
		TDRWaitTime activity = login(null);
		assertEquals("認証成功！", ShadowToast.getTextOfLatestToast());
		// StandIn's access tokens start with its user id 42 followed by "-AT".
		assertTrue(activity.getSharedPreferences("twitter_access_token", 0).getString("token", "").startsWith("42-AT"));
	}

	@Test
	public void refusedVerifierFailsLogin() throws Exception {
		TDRWaitTime activity = login("wrong");
		assertEquals("認証失敗。。。", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getSharedPreferences("twitter_access_token", 0).getAll().isEmpty());
	}

	// 投稿ボタンから確認ダイアログで Yes を押す
	private static void tweet(TDRWaitTime activity) throws Exception {
		click(activity, R.id.button4);
		// The positive button starts the post; settle waits for it and for the resulting toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void postingBeforeLoginFails() throws Exception {
		tweet(Robolectric.buildActivity(TDRWaitTime.class).setup().get());
		assertEquals("ツイートに失敗しました。。。", ShadowToast.getTextOfLatestToast());
		assertTrue(standIn.statuses().isEmpty());
	}

	@Test
	public void yesPostsTheTweet() throws Exception {
		TDRWaitTime activity = login(null);
		tweet(activity);
		assertEquals("ツイートが完了しました！", ShadowToast.getTextOfLatestToast());
		StandIn.Status status = standIn.statuses().get(0);
		assertEquals("【TDL】オムニバスはただいま5分待ちです。 #TDLWaitTime", status.text());
		assertEquals(StandIn.SCREEN_NAME, status.user());
		// the stand-in no longer knows the token once it restarts
		standIn.stop();
		// The new StandIn starts with empty token maps, so the token the app saved is unknown to
		// it and the same post now fails.
		standIn = new StandIn(folder.getRoot(), activity.getString(R.string.twitter_consumer_key));
		tweet(activity);
		assertEquals("ツイートに失敗しました。。。", ShadowToast.getTextOfLatestToast());
	}

	private Search search(String park) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Search.class).putExtra("park", park);
		Search activity = Robolectric.buildActivity(Search.class, intent).setup().get();
		settle();
		return activity;
	}

	private void post(String text, String time) {
		// Puts a status straight into StandIn's list with a chosen UTC time, as if that user had
		// posted it.
		standIn.post(text, "koba", Instant.parse(time).toEpochMilli());
	}

	@Test
	public void searchListsThisParksWaitTimeTweetsInJapanTime() throws Exception {
		post("【TDL】スペース・マウンテンはただいま70分待ちです。 #TDLWaitTime", "2013-05-01T20:15:30Z");
		post("RT 【TDL】カリブの海賊はただいま20分待ちです。 #TDLWaitTime", "2013-05-01T20:16:00Z");
		post("【TDS】タワー・オブ・テラーはただいま80分待ちです。 #TDSWaitTime", "2013-05-01T20:17:00Z");
		post("【TDL】ビッグサンダー・マウンテンはただいまシステム調整中のため、運営を見合わせています。 #TDLWaitTime",
				"2013-05-01T10:18:00Z");
		// Only texts carrying #TDLWaitTime are listed, and the RT copy is dropped. StandIn returns
		// the most recently added status first, so the last post, at 10:18 UTC, comes first as
		// 19:18 on the same day. The 20:15:30 UTC post shows as 05:15 on the next day.
		Search activity = search("TDL");
		assertEquals("TDL待ち時間状況", text(activity, R.id.title));
		assertEquals(Arrays.asList("ビッグサンダー・マウンテン | 調整中 | koba | 05/01 | 19:18",
				"スペース・マウンテン | 70 | koba | 05/02 | 05:15"), rows(activity, R.id.listView1, ROW));
		assertEquals("", text(activity, R.id.TextViewData));
	}

	@Test
	public void reloadBuildsTheListAgain() throws Exception {
		Search activity = search("TDS");
		assertEquals(0, rows(activity, R.id.listView1, ROW).size());
		post("【TDS】タワー・オブ・テラーはただいま80分待ちです。 #TDSWaitTime", "2013-05-01T20:17:00Z");
		// Nothing matched at first; button2 searches again and picks up the status posted since.
		click(activity, R.id.button2);
		assertEquals(Arrays.asList("タワー・オブ・テラー | 80 | koba | 05/02 | 05:17"), rows(activity, R.id.listView1, ROW));
	}

	@Test
	public void searchShowsOpenErrorWhenTwitterCannotBeReached() throws Exception {
		standIn.stop();
		// With StandIn stopped the connection is refused, and the exception text follows "open
		// error:".
		assertTrue(text(search("TDL"), R.id.TextViewData).startsWith("open error:java.net.ConnectException"));
	}

	@Test
	public void dataSplitsTheTweetAndMovesUtcToJapanTime() throws Exception {
		// 15:30 UTC plus nine hours crosses midnight, so the time becomes 00:30 and the date moves
		// to 01/01.
		Data d = new Data("【TDS】タワー・オブ・テラーはただいま80分待ちです。 #TDSWaitTime", "koba", "2013-12-31T15:30:00Z");
		assertEquals(Arrays.asList("タワー・オブ・テラー", "80", "koba", "01/01", "00:30"),
				Arrays.asList(d.title, d.waittime, d.name, d.date, d.time));
		Data adjusting = new Data("【TDS】アクアトピアはただいまシステム調整中のため、運営を見合わせています。 #TDSWaitTime", "koba",
				"2013-05-01T00:00:00Z");
		assertEquals(Arrays.asList("アクアトピア", "調整中", "05/01", "09:00"),
				Arrays.asList(adjusting.title, adjusting.waittime, adjusting.date, adjusting.time));
	}
}
