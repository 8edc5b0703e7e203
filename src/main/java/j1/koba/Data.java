/*
 * Parses one wait-time post into display fields. The constructor strips the park header and the
 * hashtag footer from the post text. It splits what is left into attraction name and wait, and
 * turns the feed's UTC timestamp into Japan-time month/day and hour:minute strings. The list
 * adapter reads these package-private fields directly.
 */
package j1.koba;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

// 内部データクラスを定義

public class Data {

	/**
	 * Both parks' headers and footers are removed whichever park was searched; footer3 and footer4
	 * mark an attraction whose operation is suspended.
	 */
	String header = "【TDL】";
	String header2 = "【TDS】";
	String header3 = "RT";
	String middle = "はただいま";
	String footer = "分待ちです。 #TDLWaitTime";
	String footer2 = "分待ちです。 #TDSWaitTime";
	String footer3 = "はただいまシステム調整中のため、運営を見合わせています。 #TDLWaitTime";
	String footer4 = "はただいまシステム調整中のため、運営を見合わせています。 #TDSWaitTime";

	String title = "";
	String attr_name;
	String waittime;
	String name = "";
	String date;
	String time = "";

	String title_split[];
	String date_split[];

	private static final String DATE_PATTERN2 = "MM/dd HH:mm";

	// 日時を示す文字列をdate型に　デフォルト書式
	private static final String DATE_PATTERN = "yyyy-MM-ddHH:mm:ss";

	public Data(String _title, String _name, String _time) throws ParseException {

		_title = _title.replace(header, "");
		_title = _title.replace(header2, "");
		_title = _title.replace(footer, "");
		_title = _title.replace(footer2, "");

		// The suspension footers carry no wait figure, so all the remaining text becomes the
		// attraction name and the wait is shown as 調整中.
		if (_title.indexOf(footer3) != -1) {
			_title = _title.replace(footer3, "");
			attr_name = _title;
			waittime = "調整中";
		} else if (_title.indexOf(footer4) != -1) {
			_title = _title.replace(footer4, "");
			attr_name = _title;
			waittime = "調整中";
		} else {
			// Example: "【TDL】Xはただいま30分待ちです。 #TDLWaitTime" loses its header and footer to become
			// "Xはただいま30", which splits on middle into attr_name "X" and waittime "30".
			title_split = _title.split(middle);
			attr_name = title_split[0];
			waittime = title_split[1];
		}
		_title = attr_name;

		name = _name;

		// Removing T and Z turns the ISO timestamp into the yyyy-MM-ddHH:mm:ss pattern. Parsing
		// and formatting both use the device's default zone, so the added nine hours shift the
		// wall-clock text; 15:00 UTC becomes 00:00 on the next day.
		_time = _time.replace("T", "");
		_time = _time.replace("Z", "");
		Date parsedDate = _string2date(_time);
		// UTCから日本時間(+9時間)へ変換
		Date date2 = new Date(parsedDate.getTime() + (9 * 60 * 60 * 1000));
		_time = _date2string(date2);
		// DATE_PATTERN2 puts one space between month/day and hour:minute, so the split gives
		// exactly two parts.
		date_split = _time.split(" ");
		title = _title;
		date = date_split[0]; // 月日の抽出
		time = date_split[1]; // 時間の抽出

	}

	private static String _date2string(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN2);
		return sdf.format(date);
	}

	private static Date _string2date(String str) throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);

		Date result = null;
		try {

			result = sdf.parse(str);

		} catch (ParseException e) {
		}

		return result;
	}
}
