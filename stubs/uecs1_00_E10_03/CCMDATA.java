// UECS通信ライブラリ (uecs1_00_E10_03, 1.00-E10-03) の代用品。本物はどのレジストリにもないため、
// このプロジェクトが呼ぶメンバーだけを持つ。
package uecs1_00_E10_03;

/**
 * CCM一つ分の属性と値
 */
public class CCMDATA {
	public int room;
	public int region;
	public int order;
	public int priority;
	public String type;
	public double value;

	public CCMDATA() {
	}

	public CCMDATA(int room, int region, int order, int priority, String type) {
		this.room = room;
		this.region = region;
		this.order = order;
		this.priority = priority;
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public int getRoom() {
		return room;
	}

	public int getRegion() {
		return region;
	}

	public int getOrder() {
		return order;
	}

	public int getPriority() {
		return priority;
	}
}
