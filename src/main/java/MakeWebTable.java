/*
 * A thread that, on each run, rewrites an HTML status page and an XML document listing every CCM
 * record held by a UserMap, then saves both files in UTF-8, replacing their contents. Records come
 * from two sources: named entries from keyset_recCCM and unnamed ones in unKnownCCM. The two
 * buffers keep fixed headers built at field initialization; the constructor notes their lengths,
 * and each run cuts back to them before appending a timestamp, one row or element per record, and
 * the closing tags. Because the buffers, date, calendar and cdr are instance fields, each run
 * reuses and overwrites them.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import uecs1_00_E10_03.CCMDATARecE10;
import uecs1_00_E10_03.UserMap;

public class MakeWebTable extends Thread{

	StringBuffer xmlBuf = new StringBuffer("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + System.getProperty("line.separator"));

	StringBuffer htmlBuf = new StringBuffer("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"><HTML><HEAD><META http-equiv=\"Content-Type\" content=\"text/html\"; charset=\"utf-8\"><META http-equiv=\"Content-Style-Type\" content=\"text/css\"><TITLE>CCM受信状況</TITLE></HEAD><BODY bgcolor=\"#cccc99\"><H1 align=\"center\">CCM受信状況</H1>");
	String html2nd = "<CENTER><TABLE border=\"1\" cellpadding=\"1\" cellspacing=\"3\"><TBODY><TR><TD bgcolor=\"#999999\">CCM名</TD><TD bgcolor=\"#999999\">値</TD><TD bgcolor=\"#999999\">type属性</TD><TD bgcolor=\"#999999\">room/region/order/priority属性</TD><TD bgcolor=\"#999999\">アドレス（カッコ内はCCMからの情報）</TD><TD bgcolor=\"#999999\">UECSバージョン</TD></TR>";
	UserMap um;
	/**
	 * Prints up to three decimals with no trailing zeros: 12.34567 becomes 12.346 and 20.0 becomes
	 * 20.
	 */
	DecimalFormat df = new DecimalFormat("#.###");
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	Date date = new Date();
	Calendar cal = GregorianCalendar.getInstance();
	int bufbaselength = 0;
	int xmlbaselength = 0;
	CCMDATARecE10 cdr = new  CCMDATARecE10();
	File htmlfile;
	File xmlfile;

	
	public MakeWebTable(UserMap userMap, String htmlfilename, String xmlfilename) {
		um = userMap;
		// Records where the fixed HTML and XML headers end, so run() can cut the buffers back to them.
		bufbaselength = htmlBuf.length();
		xmlbaselength = xmlBuf.length();
		htmlfile = new File(htmlfilename);
		xmlfile = new File(xmlfilename);
	}

	public void run() {
		
			// The one Date object is reused, so the heading and the XML attributes both carry the
			// time of this run.
			date.setTime(System.currentTimeMillis());
			// Removes the previous run's heading and rows, leaving only the headers.
			htmlBuf.delete(bufbaselength, htmlBuf.length());
			xmlBuf.delete(xmlbaselength, xmlBuf.length());
			htmlBuf.append("<h2 align=\"center\">受信日時: "
					+ sdf.format(date) + "</h2>");
			htmlBuf.append(html2nd);
			// Calendar months start at 0, hence the +1 below: September, stored as 8, is written
			// as month 9.
			cal.setTime(date);
			xmlBuf.append("<UECS>" + System.getProperty("line.separator") +
					"<DATASERIES year=\""+ Integer.toString(cal.get(Calendar.YEAR)) + "\" month=\""
					+ Integer.toString(cal.get(Calendar.MONTH)+1) + "\" day=\""
					+ Integer.toString(cal.get(Calendar.DAY_OF_MONTH))
					+ "\" hour=\""
					+ Integer.toString(cal.get(Calendar.HOUR_OF_DAY))
					+ "\" minute=\""
					+ Integer.toString(cal.get(Calendar.MINUTE))
					+ "\">" +  System.getProperty("line.separator"));
			// For named records, the key fills the name cell and the name attribute; a valid
			// record shows its formatted value, and an invalid one shows the text none, in both
			// outputs.
			for (Iterator<String> itr = um.keyset_recCCM().iterator(); itr.hasNext();) {
				String str = itr.next();
				cdr = um.get_recCCM(str);
				if (cdr.validity) {
					// Every text field goes through escape, so quotes or angle brackets in a name,
					// type, address or version become entities rather than markup; the integers
					// are written as they are.
					htmlBuf.append("<TR><TD>" + escape(str) + "</TD><TD>" + df.format(cdr.value) + "</TD><TD>" + 
						   	escape(cdr.getType()) + "</TD><TD>" + Integer.toString(cdr.getRoom()) + "/" +
							Integer.toString(cdr.getRegion()) + "/" + Integer.toString(cdr.getOrder()) + "/" +
							Integer.toString(cdr.getPriority()) + "</TD><TD><a href =\"http:/" + escape(cdr.address) +
							"\">" + escape(cdr.address) +
							"</a>(<a href = \"http://" + escape(cdr.ip) + "\">" + escape(cdr.ip) + "</a>)</TD><TD>" + escape(cdr.ver) + "</TD>");
				
					xmlBuf.append("<DATA name=\"" + escape(str) + 
							"\" type=\"" + escape(cdr.getType()) + "\" room=\"" + Integer.toString(cdr.getRoom()) +
							"\" region=\"" + Integer.toString(cdr.getRegion()) + "\" order=\"" + Integer.toString(cdr.getOrder()) +
							"\" priority=\"" + Integer.toString(cdr.getPriority())+ "\">" + df.format(cdr.value) + "</DATA>"
							+ System.getProperty("line.separator"));
				} else {
					htmlBuf.append("<TR><TD>" + escape(str) + "</TD><TD>none</TD><TD>" + escape(cdr.getType()) + "</TD><TD>" + 
							Integer.toString(cdr.getRoom()) + "/" +	Integer.toString(cdr.getRegion()) + "/" + 
							Integer.toString(cdr.getOrder()) + "/" + Integer.toString(cdr.getPriority()) +
							"</TD><TD><a href =\"http:/" + escape(cdr.address) +	"\">" + escape(cdr.address) +
							"</a>(<a href = \"http://" + escape(cdr.ip) + "\">" + escape(cdr.ip) + "</a>)"
							 + "</TD><TD>" + escape(cdr.ver) + "</TD>");
	
					xmlBuf.append("<DATA name=\"" + escape(str) + 
							"\" type=\"" + escape(cdr.getType()) + "\" room=\"" + Integer.toString(cdr.getRoom()) +
							"\" region=\"" + Integer.toString(cdr.getRegion()) + "\" order=\"" + Integer.toString(cdr.getOrder()) +
							"\" priority=\"" + Integer.toString(cdr.getPriority())+ "\">none</DATA>" 
							+ System.getProperty("line.separator"));

				}
			}
			// Unknown records have no key, so their HTML name cell is empty and their XML DATA
			// element has no name attribute.
			for (Iterator<CCMDATARecE10> itr2 = um.unKnownCCM.iterator(); itr2.hasNext();) {
				cdr = itr2.next();
				if (cdr.validity) {
					htmlBuf.append("<TR><TD></TD><TD>" + df.format(cdr.value) + "</TD><TD>" + 
						   	escape(cdr.getType()) + "</TD><TD>" + Integer.toString(cdr.getRoom()) + "/" +
							Integer.toString(cdr.getRegion()) + "/" + Integer.toString(cdr.getOrder()) + "/" +
							Integer.toString(cdr.getPriority()) + "</TD><TD><a href =\"http:/" + escape(cdr.address) +
							"\">" + escape(cdr.address) +
							"</a>(<a href = \"http://" + escape(cdr.ip) + "\">" + escape(cdr.ip) + "</a>)"
							 + "</TD><TD>" + escape(cdr.ver) + "</TD>");
					
					xmlBuf.append("<DATA type=\"" + 
							escape(cdr.getType()) + "\" room=\"" + Integer.toString(cdr.getRoom()) +
							"\" region=\"" + Integer.toString(cdr.getRegion()) + "\" order=\"" + Integer.toString(cdr.getOrder()) +
							"\" priority=\"" + Integer.toString(cdr.getPriority())+ "\">" + df.format(cdr.value) + "</DATA>"
							+ System.getProperty("line.separator"));
				} else {
					htmlBuf.append("<TR><TD></TD><TD>none</TD><TD>" + escape(cdr.getType()) + "</TD><TD>" + 
							Integer.toString(cdr.getRoom()) + "/" +	Integer.toString(cdr.getRegion()) + "/" + 
							Integer.toString(cdr.getOrder()) + "/" + Integer.toString(cdr.getPriority()) +
							"</TD><TD><a href =\"http:/" + escape(cdr.address) +	"\">" + escape(cdr.address) +
							"</a>(<a href = \"http://" + escape(cdr.ip) + "\">" + escape(cdr.ip) + "</a>)"
							 + "</TD><TD>" + escape(cdr.ver) + "</TD>");
	
					xmlBuf.append("<DATA type=\"" + 
							escape(cdr.getType()) + "\" room=\"" + Integer.toString(cdr.getRoom()) +
							"\" region=\"" + Integer.toString(cdr.getRegion()) + "\" order=\"" + Integer.toString(cdr.getOrder()) +
							"\" priority=\"" + Integer.toString(cdr.getPriority())+ "\">none</DATA>" 
							+ System.getProperty("line.separator"));

				}
			}
			htmlBuf.append("</TR></TBODY></TABLE></CENTER></BODY></HTML>");

			// The HTML file is saved now because its closing tags are already in place; the XML
			// closing tags are appended first, and then that file is saved.
			saveFile(htmlfile, htmlBuf);
			xmlBuf.append("</DATASERIES>" + System.getProperty("line.separator") +
					"</UECS>");
			saveFile(xmlfile, xmlBuf);
			
	}
	
	/**
	 * Opens the file without append, so old contents are replaced, and writes the buffer as UTF-8.
	 * Returns true once the buffer is printed and the writer closed, and false if opening the
	 * stream or the encoder throws an IOException. PrintWriter reports later write errors only
	 * through checkError, so those cases still return true.
	 */
	private boolean saveFile(File file, StringBuffer buf) {
		boolean success = false;
		try {
			PrintWriter pw = new PrintWriter(
					new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(file, false), "utf-8")));
			pw.print(buf);
			success = true;
			pw.close();
		} catch (IOException e) {
			success = false;
		}
		return success;
	}

	/**
	 * Turns any value into text with String.valueOf, so null becomes "null", then replaces the
	 * five characters & < > " ' with entities; for example, a<b&c becomes a&lt;b&amp;c. The result
	 * fits both element text and quoted attributes in HTML and XML.
	 */
	private static String escape(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
