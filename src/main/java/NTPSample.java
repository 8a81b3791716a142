/*
 * Sets a non-lenient calendar to an out-of-range minute and then forces the time computation, so
 * getTimeInMillis throws IllegalArgumentException and main ends with it.
 */
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.commons.net.ftp.FTPClient;

public class NTPSample {
	static FTPClient ftp = new FTPClient();
	static FileOutputStream ostream = null;

	public static void main(String[] args) throws Exception {
		Calendar cal = GregorianCalendar.getInstance();
		cal.setLenient(false);
		// A minute of 99 is out of range.
		cal.set(2010, Calendar.SEPTEMBER, 7, 4, 99);
		cal.getTimeInMillis();
	}

}
