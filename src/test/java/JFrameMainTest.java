/*
 * An end-to-end test that starts the real application and sends one CCM over loopback to port
 * 16520. It then runs one minute job and checks the HTML table, the XML, the graph images and a
 * PostgreSQL row. It needs a local PostgreSQL database uecs with a uecsdata table, a free port
 * 16520, and write access to ./DATA.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.Swing.field;
import static testutil.Swing.waitFor;

import java.awt.Frame;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Calendar;

import org.junit.Test;

import postgre.JPanelPostgre;

public class JFrameMainTest {

	@Test
	public void receivesPacketAndWritesTableGraphAndDatabase() throws Exception {
		Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/uecs", "uecs", "uecs");
		// Rows from earlier runs are removed, so the final query sees only this run's row.
		con.createStatement().execute("DELETE FROM uecsdata WHERE type = 'MainTemp'");
		new File("./DATA/uecstable.html").delete();
		JFrameMain.main(new String[0]);
		JFrameMain frame = null;
		// main does not return the frame, so it is found among all open frames.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof JFrameMain) {
				frame = (JFrameMain) f;
			}
		}
		CCMDATASendTime ccm = new CCMDATASendTime(1, 2, 3, 4, "MainTemp", "test");
		ccm.value = 21.25;
		byte[] data = ccm.getStirngCCM().getBytes("UTF-8");
		DatagramSocket socket = new DatagramSocket();
		final JFrameMain main = frame;
		// The packet is resent every 100 ms until it shows up, because the receiver thread may not
		// have bound its socket yet. The CCM is unknown to the user map, so it lands in
		// unKnownCCM.
		waitFor(() -> {
			try {
				socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 16520));
				Thread.sleep(100);
			} catch (Exception e) {
			}
			return main.userMap.unKnownCCM.size() == 1;
		});
		socket.close();

		// 12:10 is a tenth minute, so with the PostgreSQL radio button selected, the database
		// upload runs in this call.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 12);
		cal.set(Calendar.MINUTE, 10);
		// The panel field is private and is read through the reflection helper.
		JPanelPostgre postgre = field(frame, "jPanelPostgre");
		postgre.jRadioButtonUpDate.setSelected(true);
		frame.doMinute(cal);

		File html = new File("./DATA/uecstable.html");
		File xml = new File("./DATA/receivedata.xml");
		waitFor(() -> html.exists() && xml.exists());
		// Extra wait, because the files can exist before their writer has finished.
		Thread.sleep(500);
		assertTrue(Files.readString(html.toPath()).contains("<TD>21.25</TD><TD>MainTemp</TD><TD>1/2/3/4</TD>"));
		assertTrue(Files.readString(xml.toPath()).contains("priority=\"4\">21.25</DATA>"));
		// Image names use the unknown-CCM key type_room_region_order, so priority 4 is not part of
		// the name.
		assertTrue(new File("./DATA/MainTemp_1_2_3_min.jpg").exists());
		assertTrue(new File("./DATA/MainTemp_1_2_3_daily.jpg").exists());

		// The insert runs in the background, so the test polls until the row appears.
		waitFor(() -> {
			try {
				return con.createStatement().executeQuery("SELECT 1 FROM uecsdata WHERE type = 'MainTemp'").next();
			} catch (Exception e) {
				return false;
			}
		});
		ResultSet rs = con.createStatement().executeQuery("SELECT greenhouse, room, region, \"order\", priority, value FROM uecsdata WHERE type = 'MainTemp'");
		rs.next();
		// The greenhouse name comes from the PostgreSQL panel's settings. The other columns match
		// the CCM that was sent.
		assertEquals("温室1 1 2 3 4 21.25", rs.getString(1) + " " + rs.getInt(2) + " " + rs.getInt(3) + " " + rs.getInt(4) + " " + rs.getInt(5) + " " + rs.getDouble(6));
		con.close();
		frame.dispose();
	}
}
