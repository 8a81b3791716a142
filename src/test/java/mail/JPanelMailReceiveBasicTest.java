/*
 * Runs a GreenMail POP3 server with two messages for one user, only one with the subject UECSTest,
 * and fills the panel's POP fields to reach it. receive() sets the password, clicks the setting
 * toggle and then the test-receive button, capturing what is printed to System.out meanwhile. The
 * count must cover both messages, but only the matching message's sender and body may be printed;
 * a wrong password must print the failure message.
 */
package mail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Swing.field;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

public class JPanelMailReceiveBasicTest {
	GreenMail greenMail = new GreenMail(ServerSetupTest.POP3);
	/**
	 * The panel is built per test instance, before setUp fills its fields.
	 */
	JPanelMailReceiveBasic panel = new JPanelMailReceiveBasic();

	@Before
	public void setUp() throws Exception {
		greenMail.start();
		GreenMailUser user = greenMail.setUser("receiver@mail.example", "receiver", "secret");
		user.deliver(GreenMailUtil.createTextEmail("receiver@mail.example", "sender@mail.example", "UECSTest", "設定: 25度", ServerSetupTest.POP3));
		user.deliver(GreenMailUtil.createTextEmail("receiver@mail.example", "other@mail.example", "Other", "ほかのメール", ServerSetupTest.POP3));
		((JTextArea) field(panel, "jTextAreaPOP")).setText("localhost");
		((JTextArea) field(panel, "jTextAreaPort")).setText(Integer.toString(ServerSetupTest.POP3.getPort()));
		((JTextArea) field(panel, "jTextAreaUSER")).setText("receiver");
	}

	@After
	public void tearDown() {
		greenMail.stop();
	}

	private String receive(String password) throws Exception {
		((JPasswordField) field(panel, "jPasswordFieldPOP")).setText(password);
		((JToggleButton) field(panel, "jToggleButtonSetting")).doClick();
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// System.out is swapped for a UTF-8 buffer only around the click and restored in finally,
		// so a failure cannot leave the capture in place.
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			((JButton) field(panel, "jButtonTestReceive")).doClick();
		} finally {
			System.setOut(out);
		}
		return bytes.toString("UTF-8");
	}

	@Test
	public void receivesOnlyMessagesWithTheSetTitle() throws Exception {
		String printed = receive("secret");
		// Both delivered messages count, so the total is 2.
		assertTrue(printed, printed.contains("2通"));
		assertTrue(printed, printed.contains("sender@mail.example"));
		assertTrue(printed, printed.contains("設定: 25度"));
		// The message with the other subject must not have its body printed.
		assertFalse(printed, printed.contains("ほかのメール"));
	}

	@Test
	public void wrongPasswordPrintsFailure() throws Exception {
		String printed = receive("wrong");
		assertTrue(printed, printed.contains("メール受信失敗."));
	}
}
