/*
 * Builds the main window of tabbed panels, listens for UECS CCM text on UDP port 16520, and runs a
 * job at the start of every minute. The receiver thread feeds each packet into the shared userMap
 * and echoes it to the packet monitor. The minute job reads userMap back, writes the HTML table
 * and XML, feeds values into per-key minute and daily graphs and draws them. On every tenth minute
 * it also hands work to the FTP and PostgreSQL panels. The window must be built before start(),
 * because the receiver and the timer both use its panels.
 */
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import ftp.JPanelFTP;
import ftp.JPanelFTP2;
import http.JPanelHttpDownload;
import mail.JPanelMailReceiveBasic;
import postgre.JPanelPostgre;
import uecs1_00_E10_03.CCMDATARecE10;
import uecs1_00_E10_03.UserMap;

/**
 * メインウィンドウ。各パネルを作り、CCMの受信、Web用の表、グラフ、アップロードを動かす。
 */
public class JFrameMain extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Timestamp format for the lines written to the packet monitor by the receiver thread.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	/**
	 * The receiver thread writes received CCMs into this map, and the minute job reads them back
	 * out.
	 */
	UserMap userMap = new UserMap();
	/** グラフのキー（CCM名、なければtype_room_region_order）、位置がグラフのマップのキーになる */
	ArrayList<String> graphKeys = new ArrayList<String>();
	/**
	 * Keyed by a key's position in graphKeys. A concurrent map lets the drawing thread started by
	 * doMinute read it while a later minute adds graphs.
	 */
	Map<Integer, GraphMin> minGraphs = new ConcurrentHashMap<Integer, GraphMin>();
	/**
	 * Uses the same index as minGraphs, so entry n of both maps belongs to graphKeys.get(n).
	 */
	Map<Integer, GraphDaily> dailyGraphs = new ConcurrentHashMap<Integer, GraphDaily>();
	/**
	 * java.util.Timer runs all its tasks on one thread. The minute job and the delayed FTP2
	 * uploads therefore never run at the same time as each other.
	 */
	Timer timer = new Timer();

	private JTabbedPane jTabbedPane = null;
	private JPanelStdOut jPanelStdOut = null;
	private JPanelPacketMonitor jPanelPacketMonitor = null;
	private JPanelFTP jPanelFTP = null;
	private JPanelFTP2 jPanelFTP2 = null;
	private JPanelPostgre jPanelPostgre = null;

	public JFrameMain() {
		super();
		initialize();
	}

	private void initialize() {
		this.setTitle("UECS CCM受信");
		this.setSize(800, 600);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setContentPane(getJTabbedPane());
	}

	/**
	 * This method initializes jTabbedPane
	 *
	 * @return javax.swing.JTabbedPane
	 */
	private JTabbedPane getJTabbedPane() {
		// The tabs are created once; after that, later calls return the same pane.
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			// 標準出力のパネルを最初に作り、以降の出力をすべて表示させる
			jPanelStdOut = new JPanelStdOut();
			jPanelPacketMonitor = new JPanelPacketMonitor(700, 400);
			jPanelFTP = new JPanelFTP("uecstable.html", "receivedata.xml");
			jPanelFTP2 = new JPanelFTP2();
			jPanelPostgre = new JPanelPostgre();
			// Tab order differs from creation order: the monitor is shown first, although the
			// standard-output panel was created first so it catches output from the others.
			jTabbedPane.addTab("受信状況", jPanelPacketMonitor);
			jTabbedPane.addTab("標準出力", jPanelStdOut);
			jTabbedPane.addTab("FTP", jPanelFTP);
			jTabbedPane.addTab("FTP(ファイル選択)", jPanelFTP2);
			jTabbedPane.addTab("PostgreSQL", jPanelPostgre);
			jTabbedPane.addTab("メール受信", new JPanelMailReceiveBasic());
			jTabbedPane.addTab("HTTPダウンロード", new JPanelHttpDownload());
		}
		return jTabbedPane;
	}

	/**
	 * 16520番ポートでCCMを受信するスレッドと、1分ごとの処理を始める
	 */
	void start() {
		new Thread() {
			public void run() {
				try {
					// The loop is left only through an IOException from binding or receiving.
					// After that the thread logs the error and ends, and no more CCMs are
					// received.
					DatagramSocket socket = new DatagramSocket(16520);
					// A datagram longer than 2048 bytes is cut to this size, and the remainder is
					// discarded by the socket.
					byte[] buf = new byte[2048];
					while (true) {
						// A fresh packet on each loop restores the full 2048-byte capacity,
						// because receive shrinks a packet's length to the last datagram's length.
						DatagramPacket packet = new DatagramPacket(buf, buf.length);
						socket.receive(packet);
						// Only the received length is decoded, so bytes left in the buffer from a
						// longer earlier packet are not included.
						String ccm = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
						userMap.receive(ccm, packet.getAddress());
						// Each monitor line holds the local time, the sender's IP and the raw CCM
						// text, separated by two spaces.
						jPanelPacketMonitor.getJTextAreaPacket16520().append(sdf.format(new Date()) + "  "
								+ packet.getAddress().getHostAddress() + "  " + ccm + System.getProperty("line.separator"));
					}
				} catch (IOException e) {
					System.out.println("16520番ポートの受信に失敗しました." + e.getMessage());
				}
			}
		}.start();
		// Aligns the first run to the next whole minute. For 12:34:56.789, the seconds and
		// milliseconds are zeroed to 12:34:00 and one minute is added, giving 12:35:00; runs then
		// follow every 60000 ms.
		Calendar next = Calendar.getInstance();
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		next.add(Calendar.MINUTE, 1);
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				// The time passed is read when the task actually starts, not the scheduled time.
				// The hour and minute checks in doMinute therefore depend on the task starting
				// within its own minute.
				doMinute(Calendar.getInstance());
			}
		}, next.getTime(), 60000);
	}

	/**
	 * 1分ごとの処理。Web用の表とグラフを作り、10分ごとにアップロードする。
	 */
	void doMinute(Calendar now) {
		// The table and XML are written on a separate thread, which may still be running while the
		// graphs below are updated.
		new MakeWebTable(userMap, "./DATA/uecstable.html", "./DATA/receivedata.xml").start();
		// One snapshot of userMap is used for both the graphs and the database upload in this run.
		Map<String, CCMDATARecE10> ccms = receivedCCMs();
		for (Map.Entry<String, CCMDATARecE10> ccm : ccms.entrySet()) {
			addGraphValue(ccm.getKey(), ccm.getValue(), now.getTime());
		}
		new MakeMinGraphThread(minGraphs).start();
		// The daily graphs get a point only on the 23:59 run, so once per day.
		if (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) == 59) {
			new MakeDailyGraphThread(dailyGraphs).start();
		}
		// Minutes 0, 10, 20, 30, 40 and 50 trigger the uploads.
		if (now.get(Calendar.MINUTE) % 10 == 0) {
			if (jPanelFTP.jRadioButtonUpDate.isSelected()) {
				jPanelFTP.doFTP();
			}
			if (jPanelFTP2.jRadioButtonUpDate.isSelected()) {
				// The FTP2 upload runs later on the same timer. The spinner value is read as an
				// Integer number of seconds, so 30 becomes 30000 ms.
				timer.schedule(new TimerTask() {
					public void run() {
						jPanelFTP2.doFTP();
					}
				}, ((Integer) jPanelFTP2.jSpinnerDelay.getValue()) * 1000L);
			}
			if (jPanelPostgre.jRadioButtonUpDate.isSelected()) {
				uploadDB(ccms.values(), now.getTime());
			}
		}
	}

	/**
	 * 受信したCCMを、名前（なければtype_room_region_order）をキーにして返す
	 */
	private Map<String, CCMDATARecE10> receivedCCMs() {
		// A LinkedHashMap keeps named CCMs first, then unknown ones in list order. A later entry
		// with the same key replaces an earlier one.
		Map<String, CCMDATARecE10> ccms = new LinkedHashMap<String, CCMDATARecE10>();
		for (String name : userMap.keyset_recCCM()) {
			ccms.put(name, userMap.get_recCCM(name));
		}
		for (CCMDATARecE10 cdr : userMap.unKnownCCM) {
			// Unknown CCMs are keyed without priority, e.g. type InAirTemp, room 1, region 2,
			// order 3 gives InAirTemp_1_2_3. Two CCMs that differ only in priority therefore
			// collapse into the later one.
			ccms.put(cdr.getType() + "_" + cdr.getRoom() + "_" + cdr.getRegion() + "_" + cdr.getOrder(), cdr);
		}
		return ccms;
	}

	/**
	 * 有効なCCMの値を分グラフと日グラフのデータに加える。グラフは初めて見たときに作る。
	 */
	private void addGraphValue(String key, CCMDATARecE10 cdr, Date date) {
		// An invalid CCM adds neither a point nor a graph. A key whose CCM has never been valid
		// gets no graph files.
		if (!cdr.validity) {
			return;
		}
		// indexOf is a linear search. A new key is appended, so its index equals the old list
		// size: the third key gets index 2.
		int n = graphKeys.indexOf(key);
		if (n < 0) {
			n = graphKeys.size();
			graphKeys.add(key);
			// A single-series graph on the left axis, named and titled by the key, is written to
			// ./DATA/<key>_min.jpg. The CCM type serves as the axis label.
			minGraphs.put(n, new GraphMin(new String[] { key }, new int[] { 0 }, key, "./DATA/" + key + "_min.jpg",
					cdr.getType(), "", 400, 300));
			dailyGraphs.put(n, new GraphDaily(key, key, "./DATA/" + key + "_daily.jpg", cdr.getType(), 400, 300));
		}
		minGraphs.get(n).addValue(date, key, cdr.value);
		GraphDaily.Data data = dailyGraphs.get(n).data;
		// The first value since the daily data was last cleared seeds min and max, so they are
		// never compared with stale numbers. Values 4, 2, 9 give min 2, max 9, sum 15, count 3.
		if (data.count == 0) {
			data.min = cdr.value;
			data.max = cdr.value;
		}
		data.min = Math.min(data.min, cdr.value);
		data.max = Math.max(data.max, cdr.value);
		data.sum += cdr.value;
		data.count++;
		// alive marks that the graph got values since the last daily run; the daily thread only
		// plots graphs marked alive.
		data.alive = true;
	}

	/**
	 * 有効なCCMを一つ一行としてデータベースに保存する。値はパラメータとして渡す。
	 */
	private void uploadDB(Collection<CCMDATARecE10> ccms, Date date) {
		// These are parallel lists: the i-th SQL string is run with the i-th parameter array.
		ArrayList<String> sql = new ArrayList<String>();
		ArrayList<Object[]> values = new ArrayList<Object[]>();
		for (CCMDATARecE10 cdr : ccms) {
			if (cdr.validity) {
				// The table name comes from the PostgreSQL panel's settings and is joined into the
				// text. order is quoted because it is an SQL reserved word.
				sql.add("INSERT INTO " + jPanelPostgre.dbs.table
						+ " (greenhouse, time, type, room, region, \"order\", priority, value) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
				// Every row from one run carries the same timestamp, the minute job's time.
				values.add(new Object[] { jPanelPostgre.dbs.greenhouse, new Timestamp(date.getTime()), cdr.getType(),
						cdr.getRoom(), cdr.getRegion(), cdr.getOrder(), cdr.getPriority(), cdr.value });
			}
		}
		// This is called even when no CCM is valid, in which case it passes empty arrays.
		jPanelPostgre.doUpdateDB(sql.toArray(new String[0]), values.toArray(new Object[0][]));
	}

	public static void main(String[] args) {
		// The table, XML and graph images are all written under ./DATA, so the folder is created
		// before anything starts.
		new File("./DATA").mkdirs();
		JFrameMain frame = new JFrameMain();
		frame.setVisible(true);
		// Called after the frame is built and shown, so the panels used by the receiver and the
		// timer already exist.
		frame.start();
	}
}
