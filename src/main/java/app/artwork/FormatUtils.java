/*
 * Turns timestamps, byte counts and millisecond durations into display strings. Date output drops
 * its year when that year equals the one captured once at class load.
 */
package app.artwork;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class FormatUtils {

	

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());

	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MMM dd yyyy | KK:mm a", Locale
			.getDefault());
	/**
	 * This is fixed when the class loads and is not refreshed if the year changes while the
	 * process runs.
	 */
	private static final String currentYear;

	static {
		currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}

	public static String formatDate(long date) {
		return formatDateWith(dateFormat, date);
	}

	public static String formatDateWith(SimpleDateFormat formatter, long date) {
		return formatDateTrimYear(formatter, date, currentYear);
	}

	// drops the trailing ", yyyy" when it matches the given year
	public static String formatDateTrimYear(SimpleDateFormat formatter,
			long date, String year) {

		// The code assumes the string ends in a four-digit year preceded by ", ". Cutting six
		// characters turns "MMM dd, yyyy" output into "MMM dd".
		String formattedDate = formatter.format(date);
		if (formattedDate
				.substring(formattedDate.length() - 4, formattedDate.length())
				.equals(year)) {

			formattedDate = formattedDate.substring(0,
					formattedDate.length() - 6);
		}

		return formattedDate;
	}

	public static String formatFileSize(long size) {
		long Kb = 1024;
		long Mb = Kb * 1024;
		long Gb = Mb * 1024;

		double fileSize = size;
		String suffix = "Bytes";

		// The comparisons are strict. For example, 1024 stays "1024 Bytes", while 1536 becomes
		// 1536/1024 = 1.5, shown as "1.5 KB".
		if (size > Gb) {
			fileSize = (double) size / Gb;
			suffix = "GB";
		} else if (size > Mb) {
			fileSize = (double) size / Mb;
			suffix = "MB";
		} else if (size > Kb) {
			fileSize = (double) size / Kb;
			suffix = "KB";
		}

		DecimalFormat format = new DecimalFormat("###.##");
		return format.format(fileSize) + " " + suffix;
	}

	private static NumberFormat numberFormat = new DecimalFormat("00");
	public static String formatDuration(int duration) {
		// duration is in milliseconds. For example, 125000 gives 125000/60000 = 2 minutes and
		// 125000%60000/1000 = 5 seconds, so the result is "2:05".
		int seconds = duration % 60000 / 1000;
		int minutes = duration / 60000;

		return minutes + ":" + numberFormat.format(seconds);
	}

	/**
	 * Returns a new instance on each call, so the caller does not share the static formatters.
	 */
	public static SimpleDateFormat createDateFormat() {
		return new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
	}
}
