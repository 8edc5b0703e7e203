/*
 * Makes Twitter4J clients that carry only the app's consumer key and secret from string resources,
 * and saves an access token's token and secret into a private SharedPreferences file;
 * getTwitterInstance never reads what storeAccessToken saves.
 */
package j1.koba;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

// Twitter4Jのインスタンス生成とアクセストークンの保存
public class TwitterUtils {

	/**
	 * TwitterTest reads this file and the token key by their literal names, so renaming them
	 * breaks its login assertions.
	 */
	private static final String PREF_NAME = "twitter_access_token";
	private static final String TOKEN = "token";
	private static final String TOKEN_SECRET = "token_secret";

	// コンシューマキーだけを設定した新しいインスタンス（アクセストークンは持たない）
	public static Twitter getTwitterInstance(Context context) {
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(context.getString(R.string.twitter_consumer_key),
				context.getString(R.string.twitter_consumer_secret));
		return twitter;
	}

	// アクセストークンをプリファレンスに保存
	public static void storeAccessToken(Context context, AccessToken accessToken) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, accessToken.getToken());
		editor.putString(TOKEN_SECRET, accessToken.getTokenSecret());
		editor.commit();
	}
}
