/*
 * Checks that creating the standard-output panel redirects System.out. A printed line, Japanese
 * text and newline included, must then show up in the panel's text area.
 */
import static org.junit.Assert.assertTrue;
import static testutil.Swing.field;

import javax.swing.JTextArea;

import org.junit.Test;

public class JPanelStdOutTest {

	@Test
	public void printedLineAppearsInTextArea() throws Exception {
		JPanelStdOut panel = new JPanelStdOut();
		System.out.println("温度 23.5℃");
		JTextArea area = field(panel, "jTextAreaStdOut");
		assertTrue(area.getText().contains("温度 23.5℃\n"));
	}
}
