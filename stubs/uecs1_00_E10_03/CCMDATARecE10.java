// UECS通信ライブラリ (uecs1_00_E10_03, 1.00-E10-03) の代用品。本物はどのレジストリにもないため、
// このプロジェクトが呼ぶメンバーだけを持つ。
package uecs1_00_E10_03;

import java.net.InetAddress;

/**
 * 受信したCCM一つ分
 */
public class CCMDATARecE10 extends CCMDATA {
	/** DATAの中身が数値だったかどうか */
	public boolean validity;
	/** 送信元のアドレス */
	public InetAddress address;
	/** パケットのIP要素の文字列 */
	public String ip;
	/** パケットのUECS要素のver属性 */
	public String ver;

	public CCMDATARecE10() {
	}
}
