/*
 * Swing panel that gathers FTP settings (server, login, password, remote directory, files from
 * ./DATA, a start-delay spinner and an upload toggle) and runs FTP work on background threads. The
 * test button starts FTPConnectTest, which connects, logs in, changes directory and logs the
 * outcome. doFTP starts FTPThread, which does the same steps and then uploads each selected file
 * in binary mode, storing a numeric result in ftperror and logging it. Both threads share the
 * client, date and sdf and hold the client lock for their whole run, so they never overlap. The
 * file list is rebuilt from ./DATA each time the panel is shown.
 */
package ftp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import postgre.JTextAreaLog;

public class JPanelFTP2 extends JPanel {
	/**
	 * Starts at 0, so it reads as success until the first upload thread finishes.
	 */
	public int ftperror = 0;
	/**
	 * The same FTPClient instance is used by both the connection test thread and the upload
	 * thread; each holds its lock for the whole session, so they take turns.
	 */
	FTPClient client = new FTPClient();
	/**
	 * Shared by both threads but used only while the client lock is held.
	 */
	SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	public DefaultListModel listGraph;
	/**
	 * Shared timestamp for log lines: the test thread sets it at start, and the upload thread sets
	 * it only after each stored file, so when nothing is stored it keeps its previous value.
	 */
	private Date date=new Date();
	/**
	 * Listing of ./DATA taken in the same pass as listGraph, so index i names the same file in
	 * both; it stays null if ./DATA does not exist.
	 */
	File []files;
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
	private FileInputStream ishtml;
	private FileInputStream isxml;
	private File xmlfile;
	private File htmlfile;

	/**
	 * Returns at once; ftperror and the log change only when the thread finishes, and calls made
	 * while another run holds the lock wait their turn.
	 */
	public void doFTP() {
		new FTPThread().start();
	}
	public JRadioButton jRadioButtonUpDate = null;
	private JButton jButtonTestConnect;
	private JScrollPane jScrollPaneLog;
	private JTextAreaLog jTextAreaLog;
	/**
	 * This is the default constructor
	 */
	public JPanelFTP2() {
		date=new Date();
		// Both connect and data timeouts are 10000 ms, so an unreachable server fails after about
		// 10 seconds instead of hanging a thread.
		client.setConnectTimeout(10000);
		client.setDataTimeout(10000);
		// Must exist before initialize, because getJListGraphFile fills this model.
		listGraph=new DefaultListModel<String>();
		xmlfile=new File("./DATA/receivedata.xml");
		htmlfile=new File("./DATA/uecstable.html");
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
		// On each show, the list is rebuilt from the directory and selections are kept by file
		// name. Example: old list [a, b, c] with b selected and the directory now holding [b, c,
		// d] gives new index 0 for b, so index 0 is reselected.
		this.addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentShown(java.awt.event.ComponentEvent e) {
				File tempdir=new File("./DATA");
				DefaultListModel tempListModel=new DefaultListModel<String>();
				if(tempdir.exists()){
					ArrayList<Integer> select=new ArrayList<Integer>();
					String temp="";
					files=tempdir.listFiles();
					for(int i=0;i<files.length;i++){
						temp=files[i].getName();
						tempListModel.add(i,temp);
						for(int j=0;j<listGraph.size();j++){
							if(temp.equals(listGraph.get(j))){
								if(jListGraphFile.isSelectedIndex(j)){
									select.add(i);
								}
							}
						}
					}
					int indices[]=new int[select.size()];
					// Swapped in only after the loop, so every comparison above is made against
					// the old model and its selection.
					listGraph=tempListModel;
					for(int i=0;i<indices.length;i++){
						indices[i]=select.get(i).intValue();
					}
					jListGraphFile.setModel(listGraph);
					jListGraphFile.setSelectedIndices(indices);
				}
			}
		});
		// One constraints object is reused: column 0 holds right-aligned labels, column 1
		// left-aligned inputs, and rows 7 to 9 span both columns. Each setting carries over until
		// changed.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill=GridBagConstraints.VERTICAL;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		jLabelFTP = new JLabel();
		jLabelFTP.setText("FTP設定   ");
		this.add(jLabelFTP,gbc);
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.anchor=GridBagConstraints.EAST;
		jLabelServerName = new JLabel();
		jLabelServerName.setText("FTPサーバー名   ");
		this.add(jLabelServerName, gbc);
		gbc.gridy = 2;
		jLabelLoginName = new JLabel();
		jLabelLoginName.setText("ログイン名   ");
		this.add(jLabelLoginName, gbc);
		gbc.gridy = 3;
		jLabelPassword = new JLabel();
		jLabelPassword.setText("パスワード   ");
		this.add(jLabelPassword, gbc);
		gbc.gridy = 4;
		jLabelPath = new JLabel();
		jLabelPath.setText("転送・受信先ディレクトリ   ");
		this.add(jLabelPath, gbc);
		gbc.gridy = 5;
		jLabelFile = new JLabel();
		jLabelFile.setText("転送するファイル   ");
		this.add(jLabelFile, gbc);
		gbc.gridy = 6;
		jLabelDelay = new JLabel();
		jLabelDelay.setText("FTP開始遅延秒   ");
		this.add(jLabelDelay, gbc);
		gbc.gridx=1;
		gbc.gridy=1;
		gbc.anchor=GridBagConstraints.WEST;
		this.add(getJTextFieldServer(),gbc);
		gbc.gridy=2;
		this.add(getJTextFieldLogin(),gbc);
		gbc.gridy=3;
		this.add(getJPasswordField(),gbc);
		gbc.gridy=4;
		this.add(getJTextFieldPath(),gbc);
		gbc.gridy=5;
		this.add(getJScrollPaneGraphFile(),gbc);
		gbc.gridy=6;
		this.add(getJSpinnerDelay(),gbc);
		gbc.gridx = 0;
		gbc.gridy = 7;
		gbc.gridwidth = 2;
		gbc.anchor=GridBagConstraints.CENTER;
		this.add(getJRadioButtonUpDate(),gbc);
		gbc.gridy=8;
		this.add(getJButtonTestConnect(),gbc);
		gbc.gridy=9;
		// Only the log pane fills both directions; it is added last so nothing above inherits
		// this.
		gbc.fill=GridBagConstraints.BOTH;
		this.add(getJScrollPaneLog(),gbc);
	}
	/**
	 * This method initializes jScrollPaneLog
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneLog() {
		if (jScrollPaneLog == null) {
			jScrollPaneLog = new JScrollPane();
			jScrollPaneLog.setMinimumSize(new java.awt.Dimension(500,100));
			jScrollPaneLog.setPreferredSize(jScrollPaneLog.getMinimumSize());
			jScrollPaneLog.setViewportView(getJTextAreaLog());
		}
		return jScrollPaneLog;
	}
	/**
	 * This method initializes jTextAreaLog
	 * 
	 * @return JTextAreaLog
	 */
	private JTextAreaLog  getJTextAreaLog() {
		if (jTextAreaLog  == null) {
			jTextAreaLog = new JTextAreaLog();
		}
		return jTextAreaLog;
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
			// Each click starts a new thread; if an upload holds the client lock, the test waits
			// for it to finish.
			jButtonTestConnect.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					new FTPConnectTest().start();
				}
			});
		}
		return jButtonTestConnect;
	}
	/**
	 * This method initializes jTextFieldServer
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldServer() {
		if (jTextFieldServer == null) {
			jTextFieldServer = new JTextField();
			jTextFieldServer.setMinimumSize(new java.awt.Dimension(300,20));
			jTextFieldServer.setPreferredSize(jTextFieldServer.getMinimumSize());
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
			jPasswordField.setMinimumSize(new java.awt.Dimension(300,20));
			jPasswordField.setPreferredSize(jPasswordField.getMinimumSize());
		}
		return jPasswordField;
	}
	/**
	 * This method initializes jTextFieldLogin
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldLogin() {
		if (jTextFieldLogin == null) {
			jTextFieldLogin = new JTextField();
			jTextFieldLogin.setMinimumSize(new java.awt.Dimension(300,20));
			jTextFieldLogin.setPreferredSize(jTextFieldLogin.getMinimumSize());
		}
		return jTextFieldLogin;
	}
	/**
	 * This method initializes jTextFieldPath
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldPath() {
		if (jTextFieldPath == null) {
			jTextFieldPath = new JTextField();
			jTextFieldPath.setMinimumSize(new java.awt.Dimension(300,20));
			jTextFieldPath.setPreferredSize(jTextFieldPath.getMinimumSize());
		}
		return jTextFieldPath;
	}
	
	/**
	 * This method initializes jScrollPaneGraphFile
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPaneGraphFile() {
		if (jScrollPaneGraphFile == null) {
			jScrollPaneGraphFile = new JScrollPane();
			jScrollPaneGraphFile.setViewportView(getJListGraphFile());
			jScrollPaneGraphFile.setMinimumSize(new java.awt.Dimension(300,100));
			jScrollPaneGraphFile.setPreferredSize(jScrollPaneGraphFile.getMinimumSize());
		}
		return jScrollPaneGraphFile;
	}
	/**
	 * This method initializes jListGraphFile
	 * 
	 * @return javax.swing.JList
	 */
	private JList getJListGraphFile() {
		// Built only once; if ./DATA is missing the list starts empty and files stays null, which
		// later makes the upload loop skip all files.
		if (jListGraphFile == null) {
			File dir=new File("./DATA");
			if(dir.exists()){
				files=dir.listFiles();
				for(int i=0;i<files.length;i++){
					listGraph.add(i, files[i].getName());
				}
			}
			jListGraphFile = new JList(listGraph);
		}
		return jListGraphFile;
	}
	private JLabel jLabelDelay = null;
	
	public JSpinner jSpinnerDelay;
	
	/**
	 * This method initializes jSpinnerDelay
	 * 
	 * @return javax.swing.JSpinner
	 */
	private JSpinner getJSpinnerDelay() {
		if (jSpinnerDelay == null) {
			// Whole seconds from 0 to 45, starting at 10.
			SpinnerNumberModel snm=new SpinnerNumberModel(10, 0, 45, 1);
			jSpinnerDelay = new JSpinner(snm);
			jSpinnerDelay.setPreferredSize(new java.awt.Dimension(50,30));
			jSpinnerDelay.setMinimumSize(jSpinnerDelay.getPreferredSize());
		}
		return jSpinnerDelay;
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
			// The handler only enables or disables the server, login, password, path and file list
			// inputs; the spinner and test button stay active.
			jRadioButtonUpDate.setText("10分おきにFTPによるデータのアップロードを行う．");
			jRadioButtonUpDate.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if(jRadioButtonUpDate.isSelected()){
						jTextFieldLogin.setEnabled(false);
						jTextFieldPath.setEnabled(false);
						jTextFieldServer.setEnabled(false);
						jPasswordField.setEnabled(false);
						jListGraphFile.setEnabled(false);
					}
					else{
						jTextFieldLogin.setEnabled(true);
						jTextFieldPath.setEnabled(true);
						jTextFieldServer.setEnabled(true);
						jPasswordField.setEnabled(true);
						jListGraphFile.setEnabled(true);
					}
				}
			});
		}
		return jRadioButtonUpDate;
	}
	/**
	 * 接続テスト用スレッド
	 */
	private class FTPConnectTest extends Thread{
		public void run(){
			synchronized(client){
				// Set once, so every line this test logs carries the same time.
				date.setTime(System.currentTimeMillis());
				// Both the server and login name must be non-empty, while a null password is sent as an
				// empty string.
				if(jTextFieldServer.getText()!=null&&!jTextFieldServer.getText().isEmpty()&&jTextFieldLogin.getText()!=null&&!jTextFieldLogin.getText().isEmpty()){
					String pass=null;
					if(jPasswordField.getText()==null){
						pass="";
					}else{
						pass=jPasswordField.getText();
					}
					try {
						// Uses the client's default port; only a 2xx reply counts as a successful
						// connection before login is tried.
						client.connect(jTextFieldServer.getText());
						if(FTPReply.isPositiveCompletion(client.getReplyCode())){
							if(client.login(jTextFieldLogin.getText(),pass)){
								String dir=jTextFieldPath.getText();
								if(dir==null) dir="";
								if(client.changeWorkingDirectory(dir)){
									jTextAreaLog.append(sdf.format(date)+"  FTPサーバー接続成功."+System.getProperty("line.separator"));
								}else{
									// The logged code is the server's reply to the failed
									// directory change.
									jTextAreaLog.append(sdf.format(date)+"  ディレクトリ変更時のエラー.エラーコード("+Integer.toString(client.getReplyCode())+")"+System.getProperty("line.separator"));
								}
							}
							else{
								jTextAreaLog.append(sdf.format(date)+"  ログイン時のエラー.エラーコード("+Integer.toString(client.getReplyCode())+")"+System.getProperty("line.separator"));
							}
						}
						else{
							jTextAreaLog.append(sdf.format(date)+"  サーバー接続時のエラー.エラーコード("+Integer.toString(client.getReplyCode())+")"+System.getProperty("line.separator"));
						}
					} catch (SocketException e) {
						jTextAreaLog.append(sdf.format(date)+"  エラー：SoccetException発生."+e.getMessage()+System.getProperty("line.separator"));
					} catch (IOException e) {
						jTextAreaLog.append(sdf.format(date)+"  エラー：IOException発生."+e.getMessage()+System.getProperty("line.separator"));
					} finally {
						// Runs on every path once a connection exists, including after exceptions,
						// so the next thread starts from a closed client.
						if(client.isConnected()){
							try {
								client.disconnect();
							} catch (IOException f) {
								jTextAreaLog.append(sdf.format(date)+"  エラー：IOException発生."+f.getMessage()+System.getProperty("line.separator"));
							}
						}
					}
				}else{
					jTextAreaLog.append(sdf.format(date)+"  サーバー,ログイン名いずれかが未記入です."+System.getProperty("line.separator"));
				}
			}
		}
	}
	
	public class FTPThread extends Thread{
		/**
		 * Captured when the thread object is created in doFTP, so the reported duration includes
		 * any wait for the lock.
		 */
		long nowtime=System.currentTimeMillis();
		/**
		 * Each step overwrites this value, so the reported code is the last one set, not the first
		 * failure.
		 */
		int _ftperror=0;
		public void run(){
			synchronized(client){
				try {
					if(jTextFieldServer.getText()!=null&&!jTextFieldServer.getText().isEmpty()&&jTextFieldLogin.getText()!=null&&!jTextFieldLogin.getText().isEmpty()){
						String pass=null;
						if(jPasswordField.getText()==null){
							pass="";
						}else{
							pass=jPasswordField.getText();
						}
						client.connect(jTextFieldServer.getText());
						if(FTPReply.isPositiveCompletion(client.getReplyCode())){
							if(client.login(jTextFieldLogin.getText(),pass)){
								String dir=jTextFieldPath.getText();
								if(dir==null) dir="";
								if(client.changeWorkingDirectory(dir)){

								}else{
									_ftperror=102;
								}
							}
							else{
								_ftperror=101;
							}
						}else{
							_ftperror=100;
						}
						// Runs whatever earlier steps returned; if it throws, the catch below
						// replaces the code with 3.
						client.setFileType(FTP.BINARY_FILE_TYPE);
						// Files are sent only when connect, login and directory change all
						// succeeded.
						if(_ftperror==0&&files!=null){
							for(int i=0;i<files.length;i++){
								FileInputStream fis=null;
								try {
									// Index i is checked against both the list selection and the
									// model, so it relies on files, listGraph and the list sharing
									// one listing.
									if(jListGraphFile.isSelectedIndex(i)){
										if(listGraph.get(i)!=null){
											File tempfile=new File("./DATA/"+listGraph.get(i));
											fis=new FileInputStream("./DATA/"+listGraph.get(i));
											// The remote name is the bare file name, written into
											// the directory changed to above. A refused store sets
											// 103 but the loop goes on with the remaining files.
											if(!client.storeFile((String)listGraph.get(i), fis)){
												_ftperror=103;
											}
											date.setTime(System.currentTimeMillis());
										}
									}
								} catch (FileNotFoundException e) {
									// A vanished local file sets 1000 and the loop continues.
									_ftperror=1000;
								}finally{
									// Each stream is closed before the next file is opened; close
									// errors are ignored and do not change the code.
									if(fis!=null){
										try {
											fis.close();
										} catch (IOException e) {
										}
									}
								}
							}
						}
					}else{
						_ftperror=1;
					}
				} catch (SocketException e) {
					_ftperror=2;
					e.printStackTrace();
				} catch (IOException e) {
					_ftperror=3;
					e.printStackTrace();
				}finally{
					// A failed disconnect overrides any earlier code with 4.
					if(client.isConnected()){
						try {
							client.disconnect();
						} catch (IOException f) {
							_ftperror=4;
							f.printStackTrace();
						}
					}
				}
				// The public field is written only after the disconnect attempt, so it always holds
				// the result of the most recently finished upload. 0 is success, 1 a blank server or
				// login name, 2 a socket error, 3 an I/O error, 4 a failed disconnect, 100 a refused
				// connection, 101 a failed login, 102 a failed directory change, 103 a refused store,
				// 1000 a missing local file.
				ftperror=_ftperror;
				if(ftperror==0){
					// The elapsed time runs from thread creation to this point, in milliseconds.
					jTextAreaLog.append(sdf.format(date)+"  FTPに成功しました。"+Long.toString(System.currentTimeMillis()-nowtime)+"ミリ秒"+System.getProperty("line.separator"));
				}else{
					jTextAreaLog.append(sdf.format(date)+"  FTPに失敗しました。（コード："+Integer.toString(ftperror)+"）"+System.getProperty("line.separator"));
				}
			}
		}
	}

}
