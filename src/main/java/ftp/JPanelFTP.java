/*
 * Swing panel that collects an FTP server, login, password and remote directory, and uploads two
 * files from ./DATA/ to that directory in binary mode. The connect-test button starts
 * FTPConnectTest, and doFTP starts FTPThread. Both threads read the text fields directly, connect,
 * log in and change directory on the one shared FTPClient, and lock on that client so only one
 * session runs at a time. Each run appends a timestamped line to the log area, and FTPThread also
 * leaves a numeric result in ftperror for callers to read.
 */
package ftp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * The constructor builds the fields and layout once through initialize. The worker threads use the
 * text fields and log area directly, so they must not start before construction finishes.
 */
public class JPanelFTP extends JPanel {

	/**
	 * Result of the last upload run, written by FTPThread only after it has disconnected. 0 is
	 * success, 1 means server or login name is empty, 2 is a SocketException, 3 is an IOException
	 * and 4 is a failed disconnect. 100, 101 and 102 mean the connect reply, login or directory
	 * change failed, and 103 that the server refused to store a file. 1000 and 2000 come from an
	 * input file that could not be opened.
	 */
	public int ftperror = 0; //0:正常終了

	//FTPサーバー
	FTPClient client = new FTPClient();
	/**
	 * Shared by both threads, but only formatted inside the blocks synchronized on client, so its
	 * non-thread-safe formatting never runs concurrently.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	public DefaultListModel listGraph;
	/**
	 * Timestamp printed in every log line. FTPConnectTest sets it at the start of its run.
	 * FTPThread only updates it after the HTML upload attempt, so when that file is missing or
	 * never reached, the log shows the time of an earlier run or of construction.
	 */
	private Date date = new Date();

	private static final long serialVersionUID = 1L;

	private JLabel jLabelFTP = null;

	private JLabel jLabelServerName = null;

	private JTextField jTextFieldServer = null;

	private JLabel jLabelLoginName = null;

	private JLabel jLabelPassword = null;

	private JLabel jLabelPath = null;

	private JLabel jLabelFile = null;

	private JPasswordField jPasswordField = null;

	private JTextField jTextFieldLogin = null;

	private JTextField jTextFieldPath = null;

	private JList jListGraphFile = null;

	private JScrollPane jScrollPaneGraphFile = null;

	/**
	 * Each FTPThread run opens and closes these streams; they are kept in fields so the finally
	 * blocks can close them.
	 */
	private FileInputStream ishtml;
	private FileInputStream isxml;

	private File xmlfile;
	private File htmlfile;

	/**
	 * Returns at once. The result reaches ftperror and the log later, so code that reads ftperror
	 * right after this call sees the previous run's value.
	 */
	public void doFTP() {
		new FTPThread().start();
	}

	/**
	 * Creates the panel for the given files under ./DATA/
	 *
	 * @param _htmlfile
	 * @param _xmlfile
	 */
	public JPanelFTP(String _htmlfile, String _xmlfile) {
		this.date = new Date();
		// Both timeouts are in milliseconds, so a connect or a data transfer that stalls for 10
		// seconds ends in an exception instead of blocking the worker thread.
		this.client.setConnectTimeout(10000);
		this.client.setDataTimeout(10000);
		this.listGraph = new DefaultListModel();

		// Paths resolve against the process working directory, and only the name part is used
		// remotely: "a.xml" is read from ./DATA/a.xml and stored as a.xml in the remote directory.
		this.xmlfile = new File("./DATA/" + _xmlfile);
		this.htmlfile = new File("./DATA/" + _htmlfile);

		this.initialize();
	}

	/**
	 * This method initializes this
	 *
	 * @return void
	 */
	private void initialize() {
		this.setSize(300, 200);

		this.setLayout(new GridBagLayout());

		// One constraints object is changed between add calls, and each add copies its current
		// values. Every setting therefore carries forward until it is changed, and the order of
		// the assignments below decides each component's cell.
		GridBagConstraints gbc = new GridBagConstraints(); // 制約オブジェクト作成

		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		this.jLabelFTP = new JLabel();
		this.jLabelFTP.setText("FTP設定   ");
		this.add(this.jLabelFTP, gbc);

		// Rows 1 to 4 hold the right-aligned labels in column 0; the matching fields go into
		// column 1 of the same rows below.
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		this.jLabelServerName = new JLabel();
		this.jLabelServerName.setText("FTPサーバー名   ");
		this.add(this.jLabelServerName, gbc);

		gbc.gridy = 2;
		this.jLabelLoginName = new JLabel();
		this.jLabelLoginName.setText("ログイン名   ");
		this.add(this.jLabelLoginName, gbc);

		gbc.gridy = 3;
		this.jLabelPassword = new JLabel();
		this.jLabelPassword.setText("パスワード   ");
		this.add(this.jLabelPassword, gbc);

		gbc.gridy = 4;
		this.jLabelPath = new JLabel();
		this.jLabelPath.setText("転送・受信先ディレクトリ   ");
		this.add(this.jLabelPath, gbc);

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		this.add(this.getJTextFieldServer(), gbc);

		gbc.gridy = 2;
		this.add(this.getJTextFieldLogin(), gbc);

		gbc.gridy = 3;
		this.add(this.getJPasswordField(), gbc);

		gbc.gridy = 4;
		this.add(this.getJTextFieldPath(), gbc);

		// Row 5 is left empty, and GridBagLayout gives an empty row no height. The radio button,
		// test button and log therefore follow directly, each centered across both columns.
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.CENTER;
		this.add(this.getJRadioButtonUpDate(), gbc);

		gbc.gridy = 7;
		this.add(this.getJButtonTestConnect(), gbc);

		gbc.gridy = 8;
		this.add(this.getJScrollPaneLog(), gbc);
	}

	/**
	 * This method initializes jScrollPaneLog
	 *
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneLog() {
		// Each lazy getter returns the same component on every call. This one also creates the log
		// area through getJTextAreaLog, which is how jTextAreaLog gets set before any thread
		// appends to it.
		if (this.jScrollPaneLog == null) {
			this.jScrollPaneLog = new JScrollPane();
			this.jScrollPaneLog.setMinimumSize(new Dimension(500, 100));
			this.jScrollPaneLog.setPreferredSize(this.jScrollPaneLog.getMinimumSize());
			this.jScrollPaneLog.setViewportView(this.getJTextAreaLog());
		}
		return this.jScrollPaneLog;
	}

	/**
	 * This method initializes jTextAreaLog
	 *
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJTextAreaLog() {
		if (this.jTextAreaLog == null) {
			this.jTextAreaLog = new JTextArea();
		}
		return this.jTextAreaLog;
	}

	/**
	 * This method initializes jButtonTestConnect
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonTestConnect() {
		if (this.jButtonTestConnect == null) {
			this.jButtonTestConnect = new JButton();
			this.jButtonTestConnect.setText("接続テスト");
			this.jButtonTestConnect.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The test runs on its own thread so the network wait does not block the Swing
					// event thread. A second click while a test or upload holds the client lock
					// waits for that run to finish.
					new FTPConnectTest().start();
				}
			});
		}
		return this.jButtonTestConnect;
	}

	/**
	 * This method initializes jTextFieldServer
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldServer() {
		if (this.jTextFieldServer == null) {
			this.jTextFieldServer = new JTextField();
			// Preferred size equals minimum size, so the layout gives the field 300 by 20 pixels.
			this.jTextFieldServer.setMinimumSize(new Dimension(300, 20));
			this.jTextFieldServer.setPreferredSize(this.jTextFieldServer.getMinimumSize());
		}
		return this.jTextFieldServer;
	}

	/**
	 * This method initializes jPasswordField
	 *
	 * @return javax.swing.JPasswordField
	 */
	private JPasswordField getJPasswordField() {
		if (this.jPasswordField == null) {
			this.jPasswordField = new JPasswordField();
			this.jPasswordField.setMinimumSize(new Dimension(300, 20));
			this.jPasswordField.setPreferredSize(this.jPasswordField.getMinimumSize());
		}
		return this.jPasswordField;
	}

	/**
	 * This method initializes jTextFieldLogin
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldLogin() {
		if (this.jTextFieldLogin == null) {
			this.jTextFieldLogin = new JTextField();
			this.jTextFieldLogin.setMinimumSize(new Dimension(300, 20));
			this.jTextFieldLogin.setPreferredSize(this.jTextFieldLogin.getMinimumSize());
		}
		return this.jTextFieldLogin;
	}

	/**
	 * This method initializes jTextFieldPath
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldPath() {
		if (this.jTextFieldPath == null) {
			this.jTextFieldPath = new JTextField();
			this.jTextFieldPath.setMinimumSize(new Dimension(300, 20));
			this.jTextFieldPath.setPreferredSize(this.jTextFieldPath.getMinimumSize());
		}
		return this.jTextFieldPath;
	}

	public void addListGraph(String filename) {
	}

	/**
	 * Checks the entered settings by connecting, logging in and changing to the remote directory,
	 * then disconnects. It transfers nothing, only reports to the log, and leaves ftperror
	 * untouched.
	 */
	private class FTPConnectTest extends Thread {

		@Override
		public void run() {
			// Same lock as FTPThread, so a test and an upload never use the client's session at
			// the same time.
			synchronized (JPanelFTP.this.client) {
				JPanelFTP.this.date.setTime(System.currentTimeMillis());
				// Only server and login are required; an empty password is sent as is.
				if ((JPanelFTP.this.jTextFieldServer.getText() != null) && !JPanelFTP.this.jTextFieldServer.getText().isEmpty()
						&& (JPanelFTP.this.jTextFieldLogin.getText() != null) && !JPanelFTP.this.jTextFieldLogin.getText().isEmpty()) {
					String pass;
					if (JPanelFTP.this.jPasswordField.getText() == null) {
						pass = "";
					}else {
						pass = JPanelFTP.this.jPasswordField.getText();
					}
					try {
						//セッション確立
						JPanelFTP.this.client.connect(JPanelFTP.this.jTextFieldServer.getText());
						// connect returns normally even when the server's greeting is a refusal,
						// so the reply code is checked before logging in. Each failing step logs
						// the server's last reply code.
						if (FTPReply.isPositiveCompletion(JPanelFTP.this.client.getReplyCode())) {
							//ログイン
							if (JPanelFTP.this.client.login(JPanelFTP.this.jTextFieldLogin.getText(), pass)) {
								// A blank path is not skipped: it is still sent as a directory
								// change, and that reply decides between the success and the
								// directory-error message.
								String dir = JPanelFTP.this.jTextFieldPath.getText();
								if (dir == null) {
									dir = "";
								}
								//フォルダ遷移
								if (JPanelFTP.this.client.changeWorkingDirectory(dir)) {
									JPanelFTP.this.jTextAreaLog.append(JPanelFTP.this.sdf.format(JPanelFTP.this.date) + "  FTPサーバー接続成功." + System.getProperty("line.separator"));
								}else {
									JPanelFTP.this.jTextAreaLog.append(JPanelFTP.this.sdf.format(JPanelFTP.this.date) + "  ディレクトリ変更時のエラー." + "エラーコード(" + Integer.toString(JPanelFTP.this.client.getReplyCode()) + ")"
											+ System.getProperty("line.separator"));
								}
							}else {
								JPanelFTP.this.jTextAreaLog.append(JPanelFTP.this.sdf.format(JPanelFTP.this.date) + "  ログイン時のエラー.エラーコード(" + Integer.toString(JPanelFTP.this.client.getReplyCode()) + ")" + System.getProperty("line.separator"));
							}
						}else {
							JPanelFTP.this.jTextAreaLog.append(JPanelFTP.this.sdf.format(JPanelFTP.this.date) + "  サーバー接続時のエラー.エラーコード(" + Integer.toString(JPanelFTP.this.client.getReplyCode()) + ")" + System.getProperty("line.separator"));
						}
					} catch (SocketException e) {
						JPanelFTP.this.jTextAreaLog.append(JPanelFTP.this.sdf.format(JPanelFTP.this.date) + "  エラー：SoccetException発生." + e.getMessage() + System.getProperty("line.separator"));
					} catch (IOException e) {
						JPanelFTP.this.jTextAreaLog.append(JPanelFTP.this.sdf.format(JPanelFTP.this.date) + "  エラー：IOException発生." + e.getMessage() + System.getProperty("line.separator"));
					} finally {
						//セッション切断
						if (JPanelFTP.this.client.isConnected()) {
							// Runs in finally so the shared client is closed after a failed step
							// or an exception too, ready for the next run.
							try {
								JPanelFTP.this.client.disconnect();
							} catch (IOException e) {
								JPanelFTP.this.jTextAreaLog.append(JPanelFTP.this.sdf.format(JPanelFTP.this.date) + "  エラー：IOException発生." + e.getMessage() + System.getProperty("line.separator"));
							}
						}
					}
				}else {
					JPanelFTP.this.jTextAreaLog.append(JPanelFTP.this.sdf.format(JPanelFTP.this.date) + "  サーバー,ログイン名いずれかが未記入です." + System.getProperty("line.separator"));
				}
			}
		}

	}

	/**
	 * Public so code outside the panel can read whether the periodic-upload option is selected.
	 * Selecting it only disables the fields; the threads still read their text.
	 */
	public JRadioButton jRadioButtonUpDate = null;
	private JButton jButtonTestConnect;
	private JScrollPane jScrollPaneLog;
	private JTextArea jTextAreaLog;

	/**
	 * This method initializes jRadioButtonUpDate
	 *
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getJRadioButtonUpDate() {
		if (this.jRadioButtonUpDate == null) {
			this.jRadioButtonUpDate = new JRadioButton();
			this.jRadioButtonUpDate.setText("10分おきにFTPによるデータのアップロードを行う．");
			this.jRadioButtonUpDate.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Disabling the fields keeps the settings from being edited while the option
					// is selected; getText on a disabled field still returns its contents.
					if (JPanelFTP.this.jRadioButtonUpDate.isSelected()) {
						JPanelFTP.this.jTextFieldLogin.setEnabled(false);
						JPanelFTP.this.jTextFieldPath.setEnabled(false);
						JPanelFTP.this.jTextFieldServer.setEnabled(false);
						JPanelFTP.this.jPasswordField.setEnabled(false);
					}else {
						JPanelFTP.this.jTextFieldLogin.setEnabled(true);
						JPanelFTP.this.jTextFieldPath.setEnabled(true);
						JPanelFTP.this.jTextFieldServer.setEnabled(true);
						JPanelFTP.this.jPasswordField.setEnabled(true);
					}
				}
			});
		}
		return this.jRadioButtonUpDate;
	}

	/**
	 * Performs one upload: the same connect, login and directory change as FTPConnectTest, then
	 * the HTML file and then the XML file, each only if it exists locally. Errors are collected in
	 * _ftperror instead of being logged step by step, and copied to ftperror once the session is
	 * closed.
	 */
	public class FTPThread extends Thread {

		/**
		 * Set when the thread object is created, not when run starts, so the success message's
		 * elapsed time includes any wait for the client lock. A thread created at 1000 ms that
		 * finishes at 3500 ms logs 2500.
		 */
		long nowtime = System.currentTimeMillis();
		int _ftperror = 0;

		@Override
		public void run() {
			synchronized (JPanelFTP.this.client) {
				try {
					if ((JPanelFTP.this.jTextFieldServer.getText() != null) && !JPanelFTP.this.jTextFieldServer.getText().isEmpty()
							&& (JPanelFTP.this.jTextFieldLogin.getText() != null) && !JPanelFTP.this.jTextFieldLogin.getText().isEmpty()) {
						String pass;
						if (JPanelFTP.this.jPasswordField.getText() == null) {
							pass = "";
						}else {
							pass = JPanelFTP.this.jPasswordField.getText();
						}
						//セッション確立
						JPanelFTP.this.client.connect(JPanelFTP.this.jTextFieldServer.getText());
						if (FTPReply.isPositiveCompletion(JPanelFTP.this.client.getReplyCode())) {
							//ログイン
							if (JPanelFTP.this.client.login(JPanelFTP.this.jTextFieldLogin.getText(), pass)) {
								String dir = JPanelFTP.this.jTextFieldPath.getText();
								if (dir == null) {
									dir = "";
								}
								//フォルダ遷移
								if (!JPanelFTP.this.client.changeWorkingDirectory(dir)) {
									_ftperror = 102;
								}
							}else {
								_ftperror = 101;
							}
						}else {
							_ftperror = 100;
						}
						// Binary mode keeps the files' bytes unchanged in transfer. It is set
						// before _ftperror is checked, so an IOException here replaces an earlier
						// 100 to 102 code with 3.
						JPanelFTP.this.client.setFileType(FTP.BINARY_FILE_TYPE);
						// Files are only sent when connect, login and directory change all
						// succeeded; a missing local file is skipped without an error code.
						if (_ftperror == 0) {
							if (JPanelFTP.this.htmlfile.exists()) {
								try {
									JPanelFTP.this.ishtml = new FileInputStream(JPanelFTP.this.htmlfile);
									// データの書き出し
									if (!JPanelFTP.this.client.storeFile(JPanelFTP.this.htmlfile.getName(), JPanelFTP.this.ishtml)) {
										_ftperror = 103;
									}
									// Moves the log timestamp to the end of the HTML upload,
									// whether storeFile succeeded or not.
									JPanelFTP.this.date.setTime(System.currentTimeMillis());
								} catch (FileNotFoundException e) {
									_ftperror = 1000;
								} finally {
									if (JPanelFTP.this.ishtml != null) {
										JPanelFTP.this.ishtml.close();
									}
								}
							}
							//xmlファイル送信
							if (JPanelFTP.this.xmlfile.exists()) {
								try {
									JPanelFTP.this.isxml = new FileInputStream(JPanelFTP.this.xmlfile);
									// データの書き出し
									if (!JPanelFTP.this.client.storeFile(JPanelFTP.this.xmlfile.getName(), JPanelFTP.this.isxml)) {
										_ftperror = 103;
									}
								} catch (FileNotFoundException e) {
									// Added rather than assigned, so an HTML failure stays
									// visible: 1000 plus 2000 gives 3000 when neither file opens,
									// and 103 plus 2000 gives 2103. A failed XML store instead
									// sets 103 and drops an earlier 1000.
									_ftperror += 2000;
								} finally {
									if (JPanelFTP.this.isxml != null) {
										JPanelFTP.this.isxml.close();
									}
								}
							}
						}
					}else {
						_ftperror = 1;
					}
				} catch (SocketException e) {
					// Catches exceptions from the whole block, so one thrown during connect, login
					// or either upload replaces any code set before it.
					_ftperror = 2;
				} catch (IOException e) {
					_ftperror = 3;
				} finally {
					//セッション切断
					if (JPanelFTP.this.client.isConnected()) {
						try {
							JPanelFTP.this.client.disconnect();
						} catch (IOException e) {
							// A failed disconnect overrides every earlier result, including
							// success.
							_ftperror = 4;
						}
					}
				}
				// Written once per run, after the disconnect, so ftperror is never changed partway
				// through a session.
				JPanelFTP.this.ftperror = this._ftperror;
				if (JPanelFTP.this.ftperror == 0) {
					// Only the success message shows the elapsed milliseconds; a failure logs the
					// numeric code described at ftperror.
					JPanelFTP.this.jTextAreaLog.append(JPanelFTP.this.sdf.format(JPanelFTP.this.date) + "  FTPに成功しました。" + Long.toString(System.currentTimeMillis() - this.nowtime) + "ミリ秒" + System.getProperty("line.separator"));
				}else {
					JPanelFTP.this.jTextAreaLog.append(JPanelFTP.this.sdf.format(JPanelFTP.this.date) + "  FTPに失敗しました。（コード：" + Integer.toString(JPanelFTP.this.ftperror) + "）" + System.getProperty("line.separator"));
				}
			}
		}
	};

}
