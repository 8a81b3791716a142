// UECS通信ライブラリ (uecs1_00_E10_03, 1.00-E10-03) の代用品。本物はどのレジストリにもないため、
// このプロジェクトが呼ぶメンバーだけを持つ。
package uecs1_00_E10_03;

import java.io.StringReader;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 受信したCCMの一覧。名前付きのCCM（利用者の名前リストはこのプロジェクトにないので空のまま）と、
 * それ以外のCCM（unKnownCCM）を持つ。
 */
public class UserMap {
	private final Map<String, CCMDATARecE10> recCCM = new ConcurrentHashMap<String, CCMDATARecE10>();
	/** 受信中に別スレッドから読まれるので、書き込みごとに複製するリストにしている */
	public List<CCMDATARecE10> unKnownCCM = new CopyOnWriteArrayList<CCMDATARecE10>();

	public Set<String> keyset_recCCM() {
		return recCCM.keySet();
	}

	public CCMDATARecE10 get_recCCM(String name) {
		return recCCM.get(name);
	}

	/**
	 * UECSパケット一つを読み、type,room,region,orderの同じ記録を更新する。初めてのものは加える。
	 * UECSのXMLでないものは何も変えない。
	 */
	public void receive(String packet, InetAddress from) {
		Element uecs, data;
		int room, region, order, priority;
		try {
			uecs = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(packet))).getDocumentElement();
			data = (Element) uecs.getElementsByTagName("DATA").item(0);
			if (!uecs.getTagName().equals("UECS") || data == null) {
				return;
			}
			room = Integer.parseInt(data.getAttribute("room"));
			region = Integer.parseInt(data.getAttribute("region"));
			order = Integer.parseInt(data.getAttribute("order"));
			priority = Integer.parseInt(data.getAttribute("priority"));
		} catch (Exception e) {
			return;
		}
		String type = data.getAttribute("type");
		CCMDATARecE10 rec = null;
		for (CCMDATARecE10 r : unKnownCCM) {
			if (type.equals(r.type) && r.room == room && r.region == region && r.order == order) {
				rec = r;
			}
		}
		boolean isNew = rec == null;
		if (isNew) {
			rec = new CCMDATARecE10();
		}
		rec.type = type;
		rec.room = room;
		rec.region = region;
		rec.order = order;
		rec.priority = priority;
		try {
			rec.value = Double.parseDouble(data.getTextContent().trim());
			rec.validity = true;
		} catch (NumberFormatException e) {
			rec.validity = false;
		}
		rec.address = from;
		NodeList ip = uecs.getElementsByTagName("IP");
		rec.ip = ip.getLength() > 0 ? ip.item(0).getTextContent() : "";
		rec.ver = uecs.getAttribute("ver");
		if (isNew) {
			unKnownCCM.add(rec);
		}
	}
}
