/*
 * Checks that NTPSample's main, run without arguments, ends in an IllegalArgumentException.
 */
import org.junit.Test;

public class NTPSampleTest {

	@Test(expected = IllegalArgumentException.class)
	public void outOfRangeMinuteThrows() throws Exception {
		NTPSample.main(new String[0]);
	}
}
