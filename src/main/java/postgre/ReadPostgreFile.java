/*
 * Loads connection settings from an XML file into a DBStatus. The constructor prepares a DOM
 * parser with external entities and external DTD loading turned off, an XPath evaluator and the
 * File. parseInitFile then parses the file and reads the type and version attributes of UECS/DB
 * and the text of its IP, PORT, NAME, TABLE, USER, PASSWORD and GREENHOUSE children. A missing
 * file or a parse or XPath error yields null.
 */
package postgre;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReadPostgreFile {
	Document doc;
	DocumentBuilder db;
	XPath xpath;
	File initfile;
	
	/**
	 * Only builds the parser and File; nothing is read until parseInitFile. A
	 * ParserConfigurationException is printed, not rethrown.
	 */
	ReadPostgreFile(String file){
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The features are set before newDocumentBuilder because the builder takes its
			// settings from the factory when it is created.
			db = factory.newDocumentBuilder();
			xpath = XPathFactory.newInstance().newXPath();
			initfile = new File(file);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
	
	DBStatus parseInitFile() {
		DBStatus dbs = null;
		// A missing file returns null without parsing.
		if(initfile.exists()){
			dbs = new DBStatus();
			XPathExpression expression;
			try {
				doc = db.parse(initfile);
				// Paths are relative to the document node, so the root element must be UECS, as in
				// <UECS><DB type="..." version="..."><IP>...</IP>...</DB></UECS>.
				expression = xpath.compile("UECS/DB");
				// item(0) takes the first match, so later duplicate elements are ignored.
				dbs.dbType = xpath.evaluate(
						"@type", 
						((NodeList) expression
								.evaluate(doc,
								XPathConstants.NODESET)).item(0));
				dbs.version = xpath.evaluate(
						"@version", 
						((NodeList) expression
								.evaluate(doc,
								XPathConstants.NODESET)).item(0));
				expression = xpath.compile("UECS/DB/IP");
				// ./text() evaluated as a string yields the element's first text node.
				dbs.ip = xpath.evaluate(
						"./text()", 
						((NodeList) expression
								.evaluate(doc,
								XPathConstants.NODESET)).item(0));
				expression = xpath.compile("UECS/DB/PORT");
				dbs.port = xpath.evaluate(
						"./text()", 
						((NodeList) expression
								.evaluate(doc,
								XPathConstants.NODESET)).item(0));
				expression = xpath.compile("UECS/DB/NAME");
				dbs.name = xpath.evaluate(
						"./text()", 
						((NodeList) expression
								.evaluate(doc,
								XPathConstants.NODESET)).item(0));
				expression = xpath.compile("UECS/DB/TABLE");
				dbs.table = xpath.evaluate(
						"./text()", 
						((NodeList) expression
								.evaluate(doc,
								XPathConstants.NODESET)).item(0));
				expression = xpath.compile("UECS/DB/USER");
				dbs.username = xpath.evaluate(
						"./text()", 
						((NodeList) expression
								.evaluate(doc,
								XPathConstants.NODESET)).item(0));
				expression = xpath.compile("UECS/DB/PASSWORD");
				dbs.password = xpath.evaluate(
						"./text()", 
						((NodeList) expression
								.evaluate(doc,
								XPathConstants.NODESET)).item(0));
				expression = xpath.compile("UECS/DB/GREENHOUSE");
				dbs.greenhouse = xpath.evaluate(
						"./text()", 
						((NodeList) expression
								.evaluate(doc,
								XPathConstants.NODESET)).item(0));
			} catch (SAXException e) {
				dbs = null;
			} catch (IOException e) {
				dbs = null;
			} catch (XPathExpressionException e) {
				dbs = null;
			}
		}else dbs = null;
		return dbs;
	}
}
