/*
 * Runs both FTP panels against an in-memory MockFtpServer on a free port, with an /upload folder
 * and two small files written into ./DATA. The tests cover uploading both files, uploading only
 * the file chosen in the list, a refused store, a connection test clicked during a slow upload,
 * and the connection test's success and login-error messages. Results are read by waiting for an
 * expected piece of the log text.
 */
package ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Swing.field;
import static testutil.Swing.waitFor;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.Test;
import org.mockftpserver.core.command.Command;
import org.mockftpserver.core.command.CommandNames;
import org.mockftpserver.core.session.Session;
import org.mockftpserver.fake.command.StorCommandHandler;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

public class JPanelFTPTest {
	FakeFtpServer server = new FakeFtpServer();
	UnixFakeFileSystem fs = new UnixFakeFileSystem();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick a free port, which getServerControlPort reports after start.
		server.setServerControlPort(0);
		server.addUserAccount(new UserAccount("user", "pass", "/"));
		fs.add(new DirectoryEntry("/upload"));
		server.setFileSystem(fs);
		server.start();
		new File("./DATA").mkdirs();
		// The Japanese content checks that the uploaded bytes come back unchanged.
		Files.writeString(new File("./DATA/ftptest.html").toPath(), "<HTML>表</HTML>");
		Files.writeString(new File("./DATA/ftptest.xml").toPath(), "<UECS/>");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void fill(JPanel panel, String server, String password) throws Exception {
		((JTextField) field(panel, "jTextFieldServer")).setText(server);
		((JTextField) field(panel, "jTextFieldLogin")).setText("user");
		((JTextField) field(panel, "jPasswordField")).setText(password);
		((JTextField) field(panel, "jTextFieldPath")).setText("/upload");
	}

	/**
	 * Clears the log, runs the action, waits until the log contains done, and returns the whole
	 * log.
	 */
	private String logAfter(JPanel panel, Runnable action, String done) throws Exception {
		JTextArea log = field(panel, "jTextAreaLog");
		log.setText("");
		action.run();
		waitFor(() -> log.getText().contains(done));
		return log.getText();
	}

	private String uploaded(String name) throws Exception {
		// Reads a stored file back from the fake file system as UTF-8.
		return new String(((FileEntry) fs.getEntry("/upload/" + name)).createInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void doFTPUploadsHtmlAndXml() throws Exception {
		JPanelFTP panel = new JPanelFTP("ftptest.html", "ftptest.xml");
		// The client's default port is pointed at the fake server, while the host field stays
		// localhost.
		panel.client.setDefaultPort(server.getServerControlPort());
		fill(panel, "localhost", "pass");
		logAfter(panel, panel::doFTP, "FTPに");
		assertEquals(0, panel.ftperror);
		assertEquals("<HTML>表</HTML> <UECS/>", uploaded("ftptest.html") + " " + uploaded("ftptest.xml"));

		// An empty server name makes the upload fail, which shows as ftperror 1.
		fill(panel, "", "pass");
		logAfter(panel, panel::doFTP, "FTPに");
		assertEquals(1, panel.ftperror);
	}

	@Test
	public void doFTPUploadsOnlySelectedFilesOfData() throws Exception {
		JPanelFTP2 panel = new JPanelFTP2();
		panel.client.setDefaultPort(server.getServerControlPort());
		fill(panel, "localhost", "pass");
		((JList<?>) field(panel, "jListGraphFile")).setSelectedIndex(panel.listGraph.indexOf("ftptest.xml"));
		logAfter(panel, panel::doFTP, "FTPに");
		assertEquals(0, panel.ftperror);
		assertEquals("<UECS/>", uploaded("ftptest.xml"));
		assertFalse(fs.exists("/upload/ftptest.html"));
	}

	/** 両方のパネルを、FTP2はftptest.xmlを選んで、pathへの転送に設定する */
	private JPanel[] panels(String path) throws Exception {
		// The selection is made first, and the client and path fields are set by reflection, so
		// one loop handles both panel types.
		JPanelFTP2 panel2 = new JPanelFTP2();
		((JList<?>) field(panel2, "jListGraphFile")).setSelectedIndex(panel2.listGraph.indexOf("ftptest.xml"));
		JPanel[] panels = { new JPanelFTP("ftptest.html", "ftptest.xml"), panel2 };
		for (JPanel p : panels) {
			((FTPClient) field(p, "client")).setDefaultPort(server.getServerControlPort());
			fill(p, "localhost", "pass");
			((JTextField) field(p, "jTextFieldPath")).setText(path);
		}
		return panels;
	}

	/**
	 * Calls doFTP on whichever of the two panel types p is.
	 */
	private static void doFTP(JPanel p) {
		if (p instanceof JPanelFTP) {
			((JPanelFTP) p).doFTP();
		} else {
			((JPanelFTP2) p).doFTP();
		}
	}

	@Test
	public void refusedStoreIsAFailure() throws Exception {
		// A read-only folder makes the server refuse STOR. Both panels must then log failure with
		// code 103.
		DirectoryEntry readonly = new DirectoryEntry("/readonly");
		readonly.setPermissionsFromString("r-xr-xr-x");
		fs.add(readonly);
		for (JPanel p : panels("/readonly")) {
			assertTrue(logAfter(p, () -> doFTP(p), "FTPに").contains("FTPに失敗しました。（コード：103）"));
		}
	}

	@Test
	public void connectionTestDuringUploadWaitsForIt() throws Exception {
		// STOR is slowed by 500 ms, so a connection test clicked 300 ms after the upload starts
		// overlaps it.
		server.setCommandHandler(CommandNames.STOR, new StorCommandHandler() {
			protected void handle(Command command, Session session) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				super.handle(command, session);
			}
		});
		for (JPanel p : panels("/upload")) {
			JTextArea log = field(p, "jTextAreaLog");
			log.setText("");
			doFTP(p);
			Thread.sleep(300);
			((JButton) field(p, "jButtonTestConnect")).doClick();
			// Waits until both the upload result and the connection-test line are in the log.
			waitFor(() -> log.getText().contains("FTPに") && log.getText().contains("接続"));
			// Both the upload and the connection test must log success despite overlapping.
			assertTrue(log.getText(), log.getText().contains("FTPに成功しました。") && log.getText().contains("FTPサーバー接続成功."));
		}
		// The files stored in the loop arrived intact.
		assertEquals("<HTML>表</HTML> <UECS/>", uploaded("ftptest.html") + " " + uploaded("ftptest.xml"));
	}

	@Test
	public void connectionTestLogsSuccessOrLoginError() throws Exception {
		for (JPanel panel : new JPanel[] { new JPanelFTP("ftptest.html", "ftptest.xml"), new JPanelFTP2() }) {
			((FTPClient) field(panel, "client")).setDefaultPort(server.getServerControlPort());
			JButton test = field(panel, "jButtonTestConnect");
			fill(panel, "localhost", "pass");
			assertTrue(logAfter(panel, test::doClick, "  ").contains("FTPサーバー接続成功."));
			fill(panel, "localhost", "wrong");
			// A wrong password must log a login error instead of success.
			assertTrue(logAfter(panel, test::doClick, "  ").contains("ログイン時のエラー"));
		}
	}
}
