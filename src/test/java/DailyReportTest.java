/*
 * Checks that DailyReport tracks min, max and average: 4, 2, 9 give 2.0, 9.0 and 15/3 = 5.0. clear
 * resets the count, and averaging an empty report throws.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DailyReportTest {

	@Test
	public void minMaxAverageAndClear() throws Exception {
		DailyReport report = new DailyReport();
		report.addValue(4);
		report.addValue(2);
		report.addValue(9);
		assertEquals("2.0 9.0 5.0", report.getMin() + " " + report.getMax() + " " + report.getAverage());
		report.clear();
		assertEquals(0, report.getCount());
	}

	@Test(expected = Exception.class)
	public void emptyReportThrows() throws Exception {
		new DailyReport().getAverage();
	}
}
