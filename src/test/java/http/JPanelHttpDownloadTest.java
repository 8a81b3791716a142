/*
 * Runs a local HttpServer that answers any path with the request URI wrapped in Schedule tags, so
 * the saved file shows which URL was fetched. One test drives the panel's setting toggle and
 * test-read button; the other runs HttpFileDownload.main with the JVM proxy properties pointing at
 * the server. Both read SendSchedule2.xml in the working directory, which is deleted before and
 * after each test.
 */
package http;

import static org.junit.Assert.assertEquals;
import static testutil.Swing.field;
import static testutil.Swing.waitFor;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class JPanelHttpDownloadTest {
	HttpServer server;
	File saved = new File("SendSchedule2.xml");

	@Before
	public void setUp() throws Exception {
		saved.delete();
		// Port 0 picks a free port on the loopback address.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Through a proxy, the request line carries the absolute URL, so the body holds the
			// full URL. Without a proxy, it holds just the path.
			byte[] body = ("<Schedule>" + exchange.getRequestURI() + "</Schedule>").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
		// The proxy properties apply to the whole JVM, so they are cleared to keep later tests
		// connecting directly.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		saved.delete();
	}

	private String savedText() {
		try {
			return Files.readString(saved.toPath());
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	public void downloadButtonSavesTheFieldsUrl() throws Exception {
		JPanelHttpDownload panel = new JPanelHttpDownload();
		((JTextArea) field(panel, "jTextAreaURL")).setText("http://localhost:" + server.getAddress().getPort() + "/conf/SendSchedule.xml");
		((JToggleButton) field(panel, "jToggleButtonSetting")).doClick();
		((JButton) field(panel, "jButtonTestRead")).doClick();
		// The file can exist before it is fully written, so the wait checks for the closing tag.
		waitFor(() -> savedText().endsWith("</Schedule>"));
		assertEquals("<Schedule>/conf/SendSchedule.xml</Schedule>", savedText());
	}

	@Test
	public void withoutArgumentTheFixedUrlGoesThroughTheProxy() throws Exception {
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
		// Without arguments, main fetches its fixed URL, which the local server answers here in
		// the proxy's place.
		HttpFileDownload.main(new String[0]);
		assertEquals("<Schedule>http://downloads.example/test2/SendSchedule.xml</Schedule>", savedText());
	}
}
