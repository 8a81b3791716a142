/*
 * Swing panel for editing PostgreSQL connection settings, testing them and running batches of SQL,
 * with every result appended to a log area. The constructor loads saved settings through
 * ReadPostgreFile into the shared DBStatus dbs, and initialize lays out the labels and fields and
 * fills the fields from dbs. Each DBConnectTest or DBThread copies the current field values back
 * into dbs in its constructor, on the caller's thread, then connects and works in run on its own
 * thread. While the radio button is selected, the seven setting fields are disabled.
 */
package postgre;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class JPanelPostgre extends JPanel {
	public int postgreserror = 0;
	public DefaultListModel listGraph;
	/**
	 * Settings shared by the panel and all its worker threads; every DBConnectTest and DBThread
	 * constructor overwrites it with the current field values, and their run methods read it
	 * later.
	 */
	public DBStatus dbs;

	private static final long serialVersionUID = 1L;
	private JLabel jLabelPostgre = null;
	private JLabel jLabelServerName = null;
	private JTextField jTextFieldServer = null;
	private JLabel jLabelPort = null;
	private JLabel jLabelPassword = null;
	private JLabel jLabelDBName = null;
	private JLabel jLabelUser = null;
	private JLabel jLabelTable = null;
	private JPasswordField jPasswordField = null;
	private JTextField jTextFieldPort = null;
	private JTextField jTextFieldDBName = null;
	private JTextField jTextFieldUser = null;
	private JTextField jTextFieldTable = null;
	private JTextField jTextFieldGreenHouse = null;
	private JButton jButtonTestConnect = null;

	/**
	 * Public so outside code can read whether it is selected; its listener enables or disables the
	 * setting fields.
	 */
	public JRadioButton jRadioButtonUpDate;
	
	/**
	 * Returns at once; each string runs as a plain Statement, in array order, on a new DBThread,
	 * and failures are written to the log rather than thrown.
	 */
	public void doUpdateDB(String[] sql){
		new DBThread(sql).start();
	}

	/**
	 * sqlの?に、values[i]の値を一行ずつPreparedStatementで渡して実行する。
	 */
	public void doUpdateDB(String[] sql, Object[][] values){
		// values must be set before start because run reads it; values[i] supplies the parameters
		// of sql[i], so it needs at least sql.length rows. For example sql = {"INSERT INTO t
		// VALUES (?, ?)"} with values = {{1, "a"}} binds 1 to the first ? and "a" to the second.
		DBThread thread = new DBThread(sql);
		thread.values = values;
		thread.start();
	}

	private JScrollPane jScrollPaneText = null;
	private JTextAreaLog jTextAreaLog;
	private JLabel jLabelGreenHouse;
	public JPanelPostgre() {
		// The relative path resolves against the process working directory. When the file is
		// missing or cannot be parsed, dbs starts empty and the fields are used.
		ReadPostgreFile rpf = new ReadPostgreFile("./PostgreUECS.xml");
		dbs = rpf.parseInitFile();
		if (dbs == null) {
			dbs = new DBStatus();
		}
		// initialize must come after dbs is set, since it copies dbs into the text fields.
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(300, 200);
		this.setLayout(new GridBagLayout());
		// One constraints object is reused for every add; GridBagLayout keeps its own copy at each
		// add, so later changes to gbc do not move components already added.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.gridx = 0;
		// The title spans both columns of row 0.
		gbc.gridwidth = 2;

		jLabelPostgre = new JLabel();
		jLabelPostgre.setText("外部データベース（PostgreSQL）接続設定　");
		this.add(jLabelPostgre, gbc);

		gbc.gridy = 1;
		gbc.gridwidth = 1;
		// Labels fill column 0, rows 1 to 7, right-aligned so each sits against its field in
		// column 1 on the same row.
		gbc.anchor = GridBagConstraints.EAST;

		jLabelServerName = new JLabel();
		jLabelServerName.setText("サーバーアドレス　");
		this.add(jLabelServerName, gbc);

		gbc.gridy = 2;
		jLabelPort = new JLabel();
		jLabelPort.setText("サーバーポート　");
		this.add(jLabelPort, gbc);
		
		gbc.gridy = 3;
		jLabelDBName = new JLabel();
		jLabelDBName.setText("データベース名　");
		this.add(jLabelDBName, gbc);
		
		gbc.gridy = 4;
		jLabelTable = new JLabel();
		jLabelTable.setText("テーブル名　");
		this.add(jLabelTable, gbc);

		gbc.gridy = 5;
		jLabelUser = new JLabel();
		jLabelUser.setText("ユーザー名　");
		this.add(jLabelUser, gbc);

		gbc.gridy = 6;
		jLabelPassword = new JLabel();
		jLabelPassword.setText("パスワード　");
		this.add(jLabelPassword, gbc);
		
		gbc.gridy = 7;
		jLabelGreenHouse = new JLabel();
		jLabelGreenHouse.setText("温室名：　");
		this.add(jLabelGreenHouse, gbc);

		// Fields go in column 1 at the same rows as their labels, left-aligned; calling the
		// getters here creates every field, which the radio button listener later uses directly.
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		this.add(getJTextFieldServer(), gbc);

		gbc.gridy = 2;
		this.add(getJTextFieldPort(), gbc);
		
		gbc.gridy = 3;
		this.add(getJTextFieldDBName(), gbc);

		gbc.gridy = 4;
		this.add(getJTextFieldTable(), gbc);	
		
		gbc.gridy = 5;
		this.add(getJTextFieldUser(), gbc);
		
		gbc.gridy = 6;
		this.add(getJPasswordField(), gbc);
		
		gbc.gridy = 7;
		this.add(getJTextFieldGreenHouse(), gbc);
		
		// The fields show the loaded settings, or empty strings when no file was read.
		getJTextFieldServer().setText(dbs.ip);
		getJTextFieldPort().setText(dbs.port);
		getJTextFieldDBName().setText(dbs.name);
		getJTextFieldUser().setText(dbs.username);
		getJPasswordField().setText(dbs.password);
		getJTextFieldTable().setText(dbs.table);
		getJTextFieldGreenHouse().setText(dbs.greenhouse);

		// The radio button, test button and log area each span both columns, on rows 8, 9 and 10.
		gbc.gridx = 0;
		gbc.gridy = 8;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.CENTER;
		this.add(getJRadioButtonUpDate(),gbc);
		
		gbc.gridy = 9;
		this.add(getJButtonTestConnect(),gbc);
		
		gbc.gridy = 10;
		// Only the log area fills its cell in both directions.
		gbc.fill = GridBagConstraints.BOTH;
		this.add(getJScrollPaneText(), gbc);
	}

	/**
	 * This method initializes jScrollPaneText	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneText() {
		if (jScrollPaneText == null) {
			jScrollPaneText = new JScrollPane();
			// Preferred size is tied to the 500x100 minimum so the layout gives the log that fixed
			// size.
			jScrollPaneText.setMinimumSize(new Dimension(500, 100));
			jScrollPaneText.setPreferredSize(jScrollPaneText.getMinimumSize());
			jScrollPaneText.setViewportView(getJTextAreaLog());
		}
		return jScrollPaneText;
	}

	/**
	 * This method initializes jTextAreaLog	
	 * 	
	 * @return postgre.JTextAreaLog	
	 */
	private JTextAreaLog getJTextAreaLog() {
		if (jTextAreaLog == null) {
			jTextAreaLog = new JTextAreaLog();
		}
		return jTextAreaLog;
	}

	/**
	 * This method initializes jTextFieldGreenHouse	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldGreenHouse() {
		if (jTextFieldGreenHouse == null) {
			jTextFieldGreenHouse = new JTextField();
			// As with the other text fields, preferred size equals the 300x20 minimum so every
			// field gets the same width in the layout.
			jTextFieldGreenHouse.setMinimumSize(new Dimension(300, 20));
			jTextFieldGreenHouse.setPreferredSize(jTextFieldGreenHouse.getMinimumSize());
		}
		return jTextFieldGreenHouse;
	}

	/**
	 * This method initializes jButtonTestConnect	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonTestConnect() {
		if (jButtonTestConnect == null) {
			jButtonTestConnect = new JButton();
			jButtonTestConnect.setText("接続テスト");
			jButtonTestConnect.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Each click starts a new thread: its constructor reads the fields on the
					// event thread, while the connection attempt in run stays off that thread so
					// the panel does not freeze waiting on the server.
					new DBConnectTest().start();
				}
			});
		}
		return jButtonTestConnect;
	}

	/**
	 * This method initializes jTextFieldUser	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldUser() {
		if (jTextFieldUser == null) {
			jTextFieldUser = new JTextField();
			jTextFieldUser.setMinimumSize(new Dimension(300, 20));
			jTextFieldUser.setPreferredSize(jTextFieldUser.getMinimumSize());
		}
		return jTextFieldUser;
	}

	/**
	 * This method initializes jTextFieldTable	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldTable() {
		if (jTextFieldTable == null) {
			jTextFieldTable = new JTextField();
			jTextFieldTable.setMinimumSize(new Dimension(300, 20));
			jTextFieldTable.setPreferredSize(jTextFieldTable.getMinimumSize());
		}
		return jTextFieldTable;
	}

	/**
	 * This method initializes jTextFieldServer
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldServer() {
		if (jTextFieldServer == null) {
			jTextFieldServer = new JTextField();
			jTextFieldServer.setMinimumSize(new Dimension(300, 20));
			jTextFieldServer.setPreferredSize(jTextFieldServer
					.getMinimumSize());
		}
		return jTextFieldServer;
	}

	/**
	 * This method initializes jPasswordField	
	 * 	
	 * @return javax.swing.JPasswordField	
	 */
	private JPasswordField getJPasswordField() {
		if (jPasswordField == null) {
			jPasswordField = new JPasswordField();
			jPasswordField.setMinimumSize(new Dimension(300, 20));
			jPasswordField.setPreferredSize(jPasswordField.getMinimumSize());
		}
		return jPasswordField;
	}

	/**
	 * This method initializes jTextFieldPort	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldPort() {
		if (jTextFieldPort == null) {
			jTextFieldPort = new JTextField();
			jTextFieldPort.setMinimumSize(new Dimension(300, 20));
			jTextFieldPort.setPreferredSize(jTextFieldPort.getMinimumSize());
		}
		return jTextFieldPort;
	}

	/**
	 * This method initializes jTextFieldDBName	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldDBName() {
		if (jTextFieldDBName== null) {
			jTextFieldDBName= new JTextField();
			jTextFieldDBName.setMinimumSize(new Dimension(300, 20));
			jTextFieldDBName.setPreferredSize(jTextFieldDBName
					.getMinimumSize());
		}
		return jTextFieldDBName;
	}

	public void addListGraph(String filename) {
	}

	/**
	 * This method initializes jRadioButtonUpDate	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonUpDate() {
		if (jRadioButtonUpDate == null) {
			jRadioButtonUpDate = new JRadioButton();
			jRadioButtonUpDate.setText("10分おきにデータベースにアップロードを行う．");
			jRadioButtonUpDate.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Selecting disables all seven setting fields and clearing re-enables them;
					// the fields are read directly, relying on initialize having created them
					// before this listener can fire.
					if(jRadioButtonUpDate.isSelected()){
						jTextFieldUser.setEnabled(false);
						jTextFieldTable.setEnabled(false);
						jTextFieldServer.setEnabled(false);
						jTextFieldDBName.setEnabled(false);
						jTextFieldPort.setEnabled(false);
						jPasswordField.setEnabled(false);
						jTextFieldGreenHouse.setEnabled(false);
					}else{
						jTextFieldUser.setEnabled(true);
						jTextFieldTable.setEnabled(true);
						jTextFieldServer.setEnabled(true);
						jTextFieldDBName.setEnabled(true);
						jTextFieldPort.setEnabled(true);
						jPasswordField.setEnabled(true);
						jTextFieldGreenHouse.setEnabled(true);
					}
				}
			});
		}
		return jRadioButtonUpDate;
	}
	
	/**
	 * Connects with the entered settings, runs one query on the configured table, and logs success
	 * or the error.
	 */
	public class DBConnectTest extends Thread{
		String database;
		Connection con;
		// 日時と書式はスレッドごとに持ち、ほかのスレッドと共有しない
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		
		/**
		 * Runs on the thread that creates it, so the Swing fields are read there and not in run.
		 * It loads the PostgreSQL driver class first; if loading fails, the fields are not copied
		 * and only the error is logged.
		 */
		DBConnectTest(){
			date.setTime(System.currentTimeMillis());
			try {
				Class.forName("org.postgresql.Driver");
				dbs.ip = getJTextFieldServer().getText();
				dbs.port = getJTextFieldPort().getText();
				dbs.username = getJTextFieldUser().getText();
				dbs.password = getJPasswordField().getText();
				dbs.name = getJTextFieldDBName().getText();
				database = "jdbc:postgresql://" + dbs.ip + ":" + dbs.port + "/" + dbs.name;
				dbs.table = getJTextFieldTable().getText();
				dbs.greenhouse = getJTextFieldGreenHouse().getText();
				// This message only reports that the driver loaded; no connection has been tried
				// yet.
				jTextAreaLog.append(sdf.format(date) + "  " + "ドライバ読み込み成功." + System.getProperty("line.separator"));
			}catch (ClassNotFoundException e) {
				jTextAreaLog.append(sdf.format(date) + "  " + "接続失敗。ClassNotFoundExceptionが発生しました." + e.getMessage() + System.getProperty("line.separator"));
			}
		}
		
		public void run(){
			// The timestamp is reset so log lines show when the connection was tried, not when the
			// thread was built.
			date.setTime(System.currentTimeMillis());
			try {
				// Username and password come from the shared dbs at run time, so they are whatever
				// the latest constructor stored.
				con = DriverManager.getConnection(database,dbs.username,dbs.password);
				try {
					Statement st = con.createStatement();
					// The result set is not read; the query succeeds only if the table named in
					// dbs.table exists and can be selected, which is what the test checks.
					st.executeQuery("Select * from " + dbs.table);
					jTextAreaLog.append(sdf.format(date) + "  " + "DB接続成功." + System.getProperty("line.separator"));
				} finally {
					// The connection is closed whether or not the query succeeded.
					if(con != null){
						if(!con.isClosed()){
							con.close();
						}
					}
				}
			} catch (SQLException e) {
				// Catches failures from connecting, querying and closing alike, each logged with
				// the driver's message.
				jTextAreaLog.append(sdf.format(date) + "  " + "DB接続失敗.SQLExceptionが発生しました." + e.getMessage() + System.getProperty("line.separator"));
			}
		}
		
	}
	
	/**
	 * Runs an array of SQL strings over one connection, either plain or with bound parameters, and
	 * logs each failure plus a summary count with elapsed time.
	 */
	public class DBThread extends Thread{
		String[] sql;
		Object[][] values;
		
		String database;
		Connection con;
		// 日時と書式はスレッドごとに持ち、ほかのスレッドと共有しない
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		
		/**
		 * Captures the settings and loads the driver the same way as DBConnectTest, then keeps the
		 * SQL array; values is left for the caller to set.
		 */
		DBThread(String[] _sql){
			date.setTime(System.currentTimeMillis());
			try {
				Class.forName("org.postgresql.Driver");
				dbs.ip = getJTextFieldServer().getText();
				dbs.port = getJTextFieldPort().getText();
				dbs.username = getJTextFieldUser().getText();
				dbs.password = getJPasswordField().getText();
				dbs.name = getJTextFieldDBName().getText();
				database = "jdbc:postgresql://" + dbs.ip + ":" + dbs.port + "/" + dbs.name;
				dbs.table = getJTextFieldTable().getText();
				dbs.greenhouse = getJTextFieldGreenHouse().getText();

				sql = _sql;
			}catch (ClassNotFoundException e) {
				jTextAreaLog.append(sdf.format(date) + "  " + "接続失敗.ClassNotFoundExceptionが発生しました." + e.getMessage() + System.getProperty("line.separator"));
			}
		}
		
		public void run(){
			// Start time is kept for the elapsed milliseconds in the summary line.
			long time = System.currentTimeMillis();
			date.setTime(time);
			try {
				con = DriverManager.getConnection(database,dbs.username,dbs.password);
				// One Statement serves every plain string in the batch.
				Statement st = con.createStatement();
				int miss = 0;
				// Statements run in array order; under JDBC's default auto-commit each success is
				// kept even when a later one fails.
				for(int i = 0;i < sql.length;i++){
					try{
						// A null values means every string runs as-is; otherwise every string is
						// prepared and values[i].length parameters are bound to it.
						if(values == null){
							st.execute(sql[i]);
						}else{
							PreparedStatement ps = con.prepareStatement(sql[i]);
							for(int j = 0;j < values[i].length;j++){
								// JDBC parameter indexes start at 1, so values[i][0] binds to the
								// first ?.
								ps.setObject(j + 1, values[i][j]);
							}
							ps.execute();
							ps.close();
						}
					}catch(SQLException e){
						miss++;
						jTextAreaLog.append(sdf.format(date) + "  " + "保存失敗.("+ sql[i] +")" + System.getProperty("line.separator"));
					}
				}
				// Summary example: 5 statements with 2 misses logs 3個保存.2個失敗 followed by the
				// elapsed milliseconds.
				jTextAreaLog.append(sdf.format(date) + "  " + Integer.toString(sql.length - miss) + "個保存." + Integer.toString(miss) +"個失敗.時間" + Long.toString(System.currentTimeMillis() - time) + "ミリ秒" + System.getProperty("line.separator"));
				st.close();

				if(con != null){
					if(!con.isClosed()){
						con.close();
					}
				}
			} catch (SQLException e) {
				jTextAreaLog.append(sdf.format(date) + "  " + "SQLExceptionが発生しました." + e.getMessage() + System.getProperty("line.separator"));
			}
		}
	}
	
}  //  @jve:decl-index=0:visual-constraint="10,10"
