/*
 * Exercises TDRWaitTime's pickers and its confirmation step. Area buttons fill the attraction
 * spinner from that area's string array, and the chosen attraction decides which time list the
 * other spinner offers. The park button swaps in TDS labels and arrays, and the tweet button shows
 * the sentence to be posted in a dialog.
 */
package j1.koba;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class TDRWaitTimeTest extends AppTestBase {

	private TDRWaitTime launch() {
		return Robolectric.buildActivity(TDRWaitTime.class).setup().get();
	}

	/**
	 * Every matching item is selected in turn, so the last match wins, and no match leaves the
	 * selection as it was; idling lets the posted selection callback run.
	 */
	private static void pick(TDRWaitTime activity, int spinnerId, String item) {
		Spinner spinner = activity.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String[] items(TDRWaitTime activity, int spinnerId) {
		Spinner spinner = activity.findViewById(spinnerId);
		String[] items = new String[spinner.getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = (String) spinner.getItemAtPosition(i);
		}
		return items;
	}

	@Test
	public void parkAreaAndAttractionChooseTheLists() throws Exception {
		TDRWaitTime activity = launch();
		// Before any area button is pressed, the attraction list has attr_WB's length, WB being
		// the first TDL area label.
		assertEquals(activity.getResources().getStringArray(R.array.attr_WB).length, items(activity, R.id.spinner2).length);
		click(activity, R.id.T5);
		assertEquals(activity.getResources().getStringArray(R.array.attr_FL)[0], items(activity, R.id.spinner2)[0]);
		pick(activity, R.id.spinner2, "ホーンテッドマンション");
		assertArrayEquals(activity.getResources().getStringArray(R.array.times2), items(activity, R.id.spinner1));
		pick(activity, R.id.spinner2, "空飛ぶダンボ");
		assertArrayEquals(activity.getResources().getStringArray(R.array.times), items(activity, R.id.spinner1));
		click(activity, R.id.parkbutton);
		assertEquals("TDS待ち時間ツイート", text(activity, R.id.parkname));
		assertEquals("MH", text(activity, R.id.T1));
		assertArrayEquals(activity.getResources().getStringArray(R.array.attr_MH), items(activity, R.id.spinner2));
		click(activity, R.id.T7);
		assertArrayEquals(activity.getResources().getStringArray(R.array.attr_AC), items(activity, R.id.spinner2));
	}

	@Test
	public void tweetButtonAsksToConfirmTheSentence() throws Exception {
		TDRWaitTime activity = launch();
		click(activity, R.id.T5);
		pick(activity, R.id.spinner2, "ホーンテッドマンション");
		pick(activity, R.id.spinner1, "30");
		click(activity, R.id.button4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is the fixed prompt, a newline, then 【park】, the attraction, the wait in
		// minutes and the park's hashtag.
		assertEquals("以下の内容でつぶやきます。\n【TDL】ホーンテッドマンションはただいま30分待ちです。 #TDLWaitTime",
				shadowOf(dialog).getMessage().toString());
		// No only closes the dialog; the spinners keep their picks for the next attempt.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// Picking 調整中 replaces the minutes clause with the fixed adjustment sentence.
		pick(activity, R.id.spinner1, "調整中");
		click(activity, R.id.button4);
		assertEquals("以下の内容でつぶやきます。\n【TDL】ホーンテッドマンションはただいまシステム調整中のため、運営を見合わせています。 #TDLWaitTime",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
