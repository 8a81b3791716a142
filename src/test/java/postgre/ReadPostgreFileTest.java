/*
 * Checks that ReadPostgreFile.parseInitFile fills every DBStatus field from the settings XML and
 * returns null for a missing path or malformed XML; the TemporaryFolder rule gives each test its
 * own directory, removed afterward.
 */
package postgre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReadPostgreFileTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void settingsFileGivesEveryField() {
		// The relative path resolves against the working directory, so PostgreUECS.xml must exist
		// where the tests run.
		DBStatus dbs = new ReadPostgreFile("./PostgreUECS.xml").parseInitFile();
		assertEquals("PostgreSQL 15 localhost 5432 uecs uecsdata uecs uecs 温室1",
				String.join(" ", dbs.dbType, dbs.version, dbs.ip, dbs.port, dbs.name, dbs.table, dbs.username,
						dbs.password, dbs.greenhouse));
	}

	@Test
	public void missingOrMalformedFileGivesNull() throws Exception {
		assertNull(new ReadPostgreFile(new File(dir.getRoot(), "none.xml").getPath()).parseInitFile());
		File bad = dir.newFile("bad.xml");
		// The DB and UECS elements are left unclosed, so this is not well-formed XML.
		Files.writeString(bad.toPath(), "<UECS><DB type=\"PostgreSQL\"><IP>localhost</IP>");
		assertNull(new ReadPostgreFile(bad.getPath()).parseInitFile());
	}
}
