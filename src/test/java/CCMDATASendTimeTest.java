/*
 * Checks CCMDATASendTime in two ways. Its CCM text must parse as XML carrying the version, the
 * DATA attributes, a value rounded to three decimals, and the IP. setAttribute must reject a
 * non-numeric field without changing any stored attribute.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class CCMDATASendTimeTest {

	@Test
	public void ccmIsXmlWithAttributesValueAndIp() throws Exception {
		CCMDATASendTime ccm = new CCMDATASendTime(1, 2, 3, 4, "InAirTemp", "test");
		ccm.ip = "127.0.0.1";
		ccm.value = 23.45678;
		Element uecs = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(ccm.getStirngCCM()))).getDocumentElement();
		Element data = (Element) uecs.getElementsByTagName("DATA").item(0);
		assertEquals("1.00-E10", uecs.getAttribute("ver"));
		// The value 23.45678 appears as 23.457 in the DATA text.
		assertEquals("InAirTemp 1 2 3 4 23.457", String.join(" ", data.getAttribute("type"), data.getAttribute("room"),
				data.getAttribute("region"), data.getAttribute("order"), data.getAttribute("priority"), data.getTextContent()));
		assertEquals("127.0.0.1", uecs.getElementsByTagName("IP").item(0).getTextContent());
	}

	@Test
	public void nonNumericAttributeKeepsPreviousNumbers() {
		CCMDATASendTime ccm = new CCMDATASendTime(1, 2, 3, 4, "InAirTemp", "test");
		// 12a fails to parse, so setAttribute returns false. Even the fields passed before it (5
		// and 6) and the type keep their old values.
		assertFalse(ccm.setAttribute("5", "6", "12a", "8", "Other"));
		assertEquals("1 2 3 4 InAirTemp", ccm.getRoom() + " " + ccm.getRegion() + " " + ccm.getOrder() + " "
				+ ccm.getPriority() + " " + ccm.getType());
	}
}
