/*
 * Checks MakeWebTable against a user map holding one valid and one invalid unknown CCM, whose type
 * contains every HTML special character. Running twice checks that each run rewrites the files
 * instead of adding to them. The table must hold escaped rows, and the XML exactly two DATA
 * elements whose attributes read back unescaped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uecs1_00_E10_03.CCMDATARecE10;
import uecs1_00_E10_03.UserMap;

public class MakeWebTableTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private CCMDATARecE10 ccm(boolean validity, double value) {
		CCMDATARecE10 cdr = new CCMDATARecE10();
		// Contains &, <, >, " and ', so each escape can be checked.
		cdr.type = "a&b<c>\"d'";
		cdr.room = 1;
		cdr.value = value;
		cdr.validity = validity;
		cdr.address = InetAddress.getLoopbackAddress();
		cdr.ip = "127.0.0.1";
		cdr.ver = "1.00-E10";
		return cdr;
	}

	@Test
	public void validAndInvalidCcmGetRowsAndEscapedDataElementsEveryRun() throws Exception {
		UserMap um = new UserMap();
		um.unKnownCCM.add(ccm(true, 12.34567));
		um.unKnownCCM.add(ccm(false, 0));
		File html = dir.newFile("t.html");
		File xml = dir.newFile("t.xml");
		MakeWebTable webTable = new MakeWebTable(um, html.getPath(), xml.getPath());
		webTable.run();
		webTable.run();

		String table = Files.readString(html.toPath());
		// 12.34567 is shown as 12.346, and the unset region, order and priority print as 0 in
		// 1/0/0/0.
		assertTrue(table, table.contains("<TR><TD></TD><TD>12.346</TD><TD>a&amp;b&lt;c&gt;&quot;d&#39;</TD><TD>1/0/0/0</TD>"));
		// The invalid CCM shows none instead of a value.
		assertTrue(table, table.contains("<TR><TD></TD><TD>none</TD><TD>a&amp;b&lt;c&gt;&quot;d&#39;</TD>"));
		NodeList data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getElementsByTagName("DATA");
		// Exactly two elements after two runs shows the XML was replaced, not appended to.
		assertEquals(2, data.getLength());
		assertEquals("a&b<c>\"d'", ((Element) data.item(0)).getAttribute("type"));
		assertEquals("12.346 none", data.item(0).getTextContent() + " " + data.item(1).getTextContent());
	}
}
