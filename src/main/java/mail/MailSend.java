/*
 * Holds POP3 settings in static fields and reads the inbox, either on demand or from a timer every
 * ten minutes. setMailReceiveParameter must run before receiveMail, which reads the port and title
 * it stores. Both methods are synchronized on the class, so a receive never sees settings that are
 * half updated.
 */
package mail;

import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;

/**
 * 設定変更用のメールをPOP3サーバーから受信するクラス
 */
public class MailSend {
	static String pop;
	static String port;
	static String user;
	static String password;
	static boolean ssl;
	static boolean startTLS;
	static boolean apop;
	static String title;
	static Timer timer;

	/**
	 * 受信設定を保存する。checkEnableがtrueの間は10分ごとに受信する。
	 */
	public static synchronized void setMailReceiveParameter(String _pop, String _port, String _user, String _password,
			boolean _ssl, boolean _startTLS, boolean _apop, String _title, boolean checkEnable) {
		pop = _pop;
		port = _port;
		user = _user;
		password = _password;
		ssl = _ssl;
		startTLS = _startTLS;
		apop = _apop;
		title = _title;
		// Any earlier schedule is cancelled first, so at most one timer runs. With checkEnable
		// false, periodic receiving stops.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (checkEnable) {
			// A daemon timer does not keep the JVM running after the window closes.
			timer = new Timer(true);
			timer.schedule(new TimerTask() {
				public void run() {
					receiveMail();
				}
			}, 600000, 600000);
		}
	}

	/**
	 * 受信箱を読み、件数と、タイトルが設定と同じメールの送信者・日付・本文を標準出力に出す。
	 */
	public static synchronized void receiveMail() {
		Properties props = new Properties();
		props.setProperty("mail.pop3.port", port);
		props.setProperty("mail.pop3.ssl.enable", Boolean.toString(ssl));
		props.setProperty("mail.pop3.starttls.enable", Boolean.toString(startTLS));
		props.setProperty("mail.pop3.apop.enable", Boolean.toString(apop));
		// Connecting and reading each time out after 10000 ms, which bounds how long a dead server
		// holds the class lock.
		props.setProperty("mail.pop3.connectiontimeout", "10000");
		props.setProperty("mail.pop3.timeout", "10000");
		try {
			Store store = Session.getInstance(props).getStore("pop3");
			store.connect(pop, user, password);
			Folder inbox = store.getFolder("INBOX");
			// Read-only access, together with close(false), leaves the messages on the server
			// unchanged.
			inbox.open(Folder.READ_ONLY);
			System.out.println("メール受信: " + inbox.getMessageCount() + "通");
			for (Message m : inbox.getMessages()) {
				// Calling equals on the stored title means a message with no subject, which
				// returns null, simply does not match.
				if (title.equals(m.getSubject())) {
					Object text = m.getContent();
					if (text instanceof Multipart) {
						// For a multipart message, only the first body part is printed.
						text = ((Multipart) text).getBodyPart(0).getContent();
					}
					System.out.println("送信者: " + m.getFrom()[0] + " 日付: " + m.getSentDate());
					System.out.println(text);
				}
			}
			inbox.close(false);
			store.close();
		} catch (Exception e) {
			// Every failure, such as login, connection or parsing, is printed with the same
			// prefix.
			System.out.println("メール受信失敗." + e.getMessage());
		}
	}
}
