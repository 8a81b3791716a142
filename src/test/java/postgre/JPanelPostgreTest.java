/*
 * Tests JPanelPostgre against a local PostgreSQL database uecs with a uecsdata table, and
 * PostgreUECS.xml in the working directory. The connection test is run by clicking the panel's
 * button and waiting for its log line. The tests cover success and a missing table, a panel built
 * while the settings file is moved away and then filled by hand, and a batch upload where one bad
 * row fails while the rest are saved.
 */
package postgre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.Swing.field;
import static testutil.Swing.waitFor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

public class JPanelPostgreTest {
	JPanelPostgre panel = new JPanelPostgre();

	/**
	 * Clears the log, clicks the test button, and waits for the asynchronous line that starts with
	 * DB接続.
	 */
	private String connectionTest() throws Exception {
		JTextAreaLog log = field(panel, "jTextAreaLog");
		log.setText("");
		((JButton) field(panel, "jButtonTestConnect")).doClick();
		waitFor(() -> log.getText().contains("DB接続"));
		return log.getText();
	}

	@Test
	public void connectionTestLogsSuccessOrFailure() throws Exception {
		assertTrue(connectionTest().contains("DB接続成功."));
		((JTextField) field(panel, "jTextFieldTable")).setText("no_such_table");
		assertTrue(connectionTest().contains("DB接続失敗.SQLExceptionが発生しました."));
	}

	@Test
	public void withoutSettingsFileTheTypedFieldsAreUsed() throws Exception {
		Path settings = Paths.get("PostgreUECS.xml");
		Path moved = Paths.get("target", "PostgreUECS.xml.moved");
		// Moving the file away makes the constructor run without it. It is moved back in finally,
		// so other tests still find it.
		Files.move(settings, moved);
		try {
			panel = new JPanelPostgre();
		} finally {
			Files.move(moved, settings);
		}
		String[] names = { "jTextFieldServer", "jTextFieldPort", "jTextFieldDBName", "jTextFieldUser", "jPasswordField", "jTextFieldTable" };
		String[] values = { "localhost", "5432", "uecs", "uecs", "uecs", "uecsdata" };
		for (int i = 0; i < names.length; i++) {
			((JTextField) field(panel, names[i])).setText(values[i]);
		}
		assertTrue(connectionTest().contains("DB接続成功."));
	}

	@Test
	public void uploadBindsValuesAndCountsFailedRow() throws Exception {
		Connection con = DriverManager.getConnection("jdbc:postgresql://localhost:5432/uecs", "uecs", "uecs");
		con.createStatement().execute("DELETE FROM uecsdata WHERE type LIKE 'PanelTest%'");
		((JTextField) field(panel, "jTextFieldGreenHouse")).setText("温室'テスト");
		connectionTest();
		String sql = "INSERT INTO " + panel.dbs.table + " (greenhouse, type, room, value) VALUES (?, ?, ?, ?)";
		// The middle row passes text for the integer room column, so only it fails and the other
		// two still save. The log then reads 2 saved, 1 failed.
		panel.doUpdateDB(new String[] { sql, sql, sql }, new Object[][] {
				{ panel.dbs.greenhouse, "PanelTest1", 1, 20.5 },
				{ panel.dbs.greenhouse, "PanelTest2", "not a number", 1.0 },
				{ panel.dbs.greenhouse, "PanelTest3", 3, 60.25 } });
		JTextAreaLog log = field(panel, "jTextAreaLog");
		// doUpdateDB logs its summary later, and the line ending in 個保存. ends the wait.
		waitFor(() -> log.getText().contains("個保存."));
		assertTrue(log.getText(), log.getText().contains("2個保存.1個失敗."));
		ResultSet rs = con.createStatement().executeQuery(
				"SELECT greenhouse, type, room, value FROM uecsdata WHERE type LIKE 'PanelTest%' ORDER BY type");
		StringBuilder rows = new StringBuilder();
		while (rs.next()) {
			rows.append(rs.getString(1) + " " + rs.getString(2) + " " + rs.getInt(3) + " " + rs.getDouble(4) + ";");
		}
		// Only rows 1 and 3 exist, ordered by type, with the quote kept in the name.
		assertEquals("温室'テスト PanelTest1 1 20.5;温室'テスト PanelTest3 3 60.25;", rows.toString());
		con.close();
	}
}
