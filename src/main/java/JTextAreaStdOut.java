/*
 * Replaces the global System.out when constructed. Every byte still reaches the original console,
 * and each completed line is decoded as UTF-8 and appended to this text area.
 */
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import javax.swing.JTextArea;

/**
 * System.outに出力された文字列を一行ずつ表示するテキストエリア。
 * 文字列はUTF-8で受け取るので日本語も崩れない。元の標準出力にもそのまま出す。
 */
public class JTextAreaStdOut extends JTextArea {

	private static final long serialVersionUID = 1L;

	public JTextAreaStdOut() {
		super();
		final PrintStream original = System.out;
		OutputStream os = new OutputStream() {
			// This buffer collects the bytes of the current line until a newline arrives.
			ByteArrayOutputStream line = new ByteArrayOutputStream();

			// Decoding whole lines keeps a multi-byte UTF-8 character that is split across write
			// calls intact. Text without a final newline stays in the buffer.
			public synchronized void write(int b) {
				original.write(b);
				line.write(b);
				if (b == '\n') {
					append(new String(line.toByteArray(), StandardCharsets.UTF_8));
					line.reset();
				}
			}
		};
		try {
			// Autoflush with UTF-8 encoding, so println text is encoded in UTF-8 and sent on at
			// once.
			System.setOut(new PrintStream(os, true, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
