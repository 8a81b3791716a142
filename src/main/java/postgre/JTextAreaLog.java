/*
 * Gives the log areas their own JTextArea type, adding no behaviour beyond a serial version.
 */
package postgre;

import javax.swing.JTextArea;

/**
 * 各パネルの裏のスレッドが時刻付きの行を書き込むログ表示用テキストエリア
 */
public class JTextAreaLog extends JTextArea {

	private static final long serialVersionUID = 1L;
}
