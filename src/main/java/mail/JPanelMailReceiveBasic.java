/*
 * Builds a POP receive-settings form on a raised bevel border and hands its values to MailSend.
 * initialize places labels in column 0 and inputs in column 1 down rows 1 to 9, then the lock
 * toggle and receive button on rows 10 and 11. Some inputs are created directly and others through
 * lazy getters that also attach listeners. The SSL and STARTTLS listeners keep those two choices
 * consistent, and the receive button calls MailSend.receiveMail.
 */
package mail;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;

/**
 * POP receive settings form. Each label in column 0 pairs with the input on the same row in column
 * 1, so row numbers must stay in step on both sides. Selecting the toggle locks every input and
 * passes the values to MailSend.setMailReceiveParameter. The receive button is usable only while
 * locked.
 */
public class JPanelMailReceiveBasic extends JPanel {

	private static final long serialVersionUID = 1L;

	private JLabel jLabelTop;
	
	private JLabel jLabelPOP;
	private JLabel jLabelUser;
	private JLabel jLabelPort;
	private JLabel jLabelPassword;
	private JLabel jLabelSSL;
	private JLabel jLabelStartTLS;
	private JLabel jLabelAPOP;
	private JLabel jLabelValidTitle;
	
	private JTextArea jTextAreaPOP;//入力待ち
	private JTextArea jTextAreaPort;//入力待ち
	private JTextArea jTextAreaUSER;
	private JPasswordField jPasswordFieldPOP;//入力待ち
	private JRadioButton jRadioButtonSSL = null;//選択
	private JRadioButton jRadioButtonStartTLS;//選択
	private JRadioButton jRadioButtonAPOP;//選択
	private JTextArea jTextAreaTitle;//入力待ち
	
	private JToggleButton jToggleButtonSetting = null;//設定変更
	private JRadioButton jRadioButtonCheckEnable = null;
	private JLabel jLabelCheckEnable;
	private JButton jButtonTestReceive = null;


	public JPanelMailReceiveBasic() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {

		this.setLayout(new GridBagLayout());
		this.setBorder(new BevelBorder(BevelBorder.RAISED));

		GridBagConstraints gbc = new GridBagConstraints();
		// The same constraints object is reused for every add, so anything set stays in effect
		// until reassigned.
		gbc.insets = new Insets(3,3,3,3);
		//上
		gbc.gridx = 0;
		gbc.gridy = 0;
		// The title spans both columns; gridwidth is put back to 1 before the labels.
		gbc.gridwidth = 2;
		jLabelTop = new JLabel("設定変更用のE-MAIL受信設定");
		this.add(jLabelTop, gbc);
		
		//左上
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		// EAST set once here right-aligns every label down to row 9, pushing each against its
		// input.
		gbc.anchor = GridBagConstraints.EAST;
		jLabelPOP = new JLabel("受信（pop）サーバ名　　");
		this.add(jLabelPOP, gbc);
		
		gbc.gridy = 2;
		jLabelPort = new JLabel("受信サーバーポート番号　　");
		this.add(jLabelPort, gbc);

		gbc.gridy = 3;
		jLabelUser = new JLabel("ユーザー名　　");
		this.add(jLabelUser, gbc);
		
		gbc.gridy = 4;
		jLabelPassword = new JLabel("パスワード　　");
		this.add(jLabelPassword, gbc);
				
		gbc.gridy = 5;
		jLabelSSL = new JLabel("SSLを使用する　　");
		this.add(jLabelSSL, gbc);
		
		gbc.gridy = 6;
		jLabelStartTLS = new JLabel("STARTTLSを使用する　　");
		this.add(jLabelStartTLS, gbc);
		
		gbc.gridy = 7;
		jLabelAPOP = new JLabel("APOPを使用する　　");
		this.add(jLabelAPOP, gbc);
		
		gbc.gridy = 8;
		jLabelValidTitle = new JLabel("設定変更を有効とするE-Mailのタイトル　　");
		this.add(jLabelValidTitle, gbc);
		
		gbc.gridy = 9;
		jLabelCheckEnable = new JLabel("10分ごとにサーバに接続し確認　　");
		this.add(jLabelCheckEnable, gbc);
	
		//入力フィールド
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		// Used as both minimum and preferred size so text areas keep a 300x20 box instead of
		// collapsing to the width of their text.
		Dimension dim = new Dimension(300, 20);
		
		jTextAreaPOP = new JTextArea();
		jTextAreaPOP.setMinimumSize(dim);
		jTextAreaPOP.setPreferredSize(dim);
		jTextAreaPOP.setText("pop.gmail.com");
		this.add(jTextAreaPOP, gbc);
		
		gbc.gridy = 2;
		jTextAreaPort = new JTextArea();
		jTextAreaPort.setMinimumSize(dim);
		jTextAreaPort.setPreferredSize(dim);
		// The port is kept as text, "995" by default, and is passed on as a String with no parsing
		// here.
		jTextAreaPort.setText("995");
		this.add(jTextAreaPort, gbc);
		
		gbc.gridy = 3;
		jTextAreaUSER = new JTextArea();
		jTextAreaUSER.setMinimumSize(dim);
		jTextAreaUSER.setPreferredSize(dim);
		jTextAreaUSER.setText("receiver@mail.example");
		this.add(jTextAreaUSER, gbc);
		
		gbc.gridy = 4;
		jPasswordFieldPOP = new JPasswordField();
		jPasswordFieldPOP.setMinimumSize(dim);
		jPasswordFieldPOP.setPreferredSize(dim);
		// The password field starts empty, unlike the other inputs, which have defaults.
		this.add(jPasswordFieldPOP, gbc);
		
		gbc.gridy = 5;
		// The SSL listener touches jRadioButtonStartTLS, created on the next add; that works
		// because no state change can occur before both buttons exist.
		this.add(getJRadioButtonSSL(), gbc);
		
		gbc.gridy = 6;
		this.add(getJRadioButtonStartTLS(), gbc);
		
		gbc.gridy = 7;
		this.add(getJRadioButtonAPOP(), gbc);	

		gbc.gridy = 8;
		jTextAreaTitle = new JTextArea();
		jTextAreaTitle.setMinimumSize(dim);
		jTextAreaTitle.setPreferredSize(dim);
		jTextAreaTitle.setText("UECSTest");
		this.add(jTextAreaTitle, gbc);
		
		gbc.gridy = 9;
		this.add(getJRadioButtonCheckEnable(), gbc);
		
		gbc.gridy = 10;
		// The toggle listener uses every input and jButtonTestReceive, which is created on the
		// next line, so all of them must be built before the first click.
		this.add(getJToggleButtonSetting(), gbc);
		gbc.gridy = 11;
		this.add(getJButtonTestReceive(), gbc);		
		
	}







	/**
	 * This method initializes jRadioButtonSSL	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonSSL() {
		if (jRadioButtonSSL == null) {
			jRadioButtonSSL = new JRadioButton();
			jRadioButtonSSL.setText("使用する");
			jRadioButtonSSL.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Turning SSL off disables and clears STARTTLS, turning it on re-enables it;
					// together with the STARTTLS listener this keeps STARTTLS selected only when
					// SSL is.
					if(jRadioButtonSSL.isSelected()){
						jRadioButtonStartTLS.setEnabled(true);
					}else{
						jRadioButtonStartTLS.setEnabled(false);
						jRadioButtonStartTLS.setSelected(false);
					}
						
				}
			});
		}
		return jRadioButtonSSL;
	}

	/**
	 * This method initializes jRadioButtonStartTLS	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonStartTLS() {
		if (jRadioButtonStartTLS == null) {
			jRadioButtonStartTLS = new JRadioButton();
			jRadioButtonStartTLS.setText("使用する");
			jRadioButtonStartTLS.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Selecting STARTTLS forces SSL on. Clearing STARTTLS from the SSL listener
					// does not loop back, since only the selected case acts.
					if(jRadioButtonStartTLS.isSelected()){
						jRadioButtonSSL.setSelected(true);
					}
				}
			});
		}
		return jRadioButtonStartTLS;
	}

	/**
	 * This method initializes jRadioButtonAPOP	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonAPOP() {
		if (jRadioButtonAPOP == null) {
			jRadioButtonAPOP = new JRadioButton();
			jRadioButtonAPOP.setText("使用する");
			jRadioButtonAPOP.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {  
				}
			});
		}
		return jRadioButtonAPOP;
	}



	/**
	 * This method initializes jToggleButtonSetting	
	 * 	
	 * @return javax.swing.JToggleButton	
	 */
	private JToggleButton getJToggleButtonSetting() {
		if (jToggleButtonSetting == null) {
			jToggleButtonSetting = new JToggleButton();
			jToggleButtonSetting.setText("入力値で設定する");
			jToggleButtonSetting.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Values are read after the inputs are disabled, so the snapshot is what the
					// fields held at the moment of locking; later changes reach MailSend only
					// after unlocking and locking again.
					if(jToggleButtonSetting.isSelected()){
						jTextAreaPOP.setEnabled(false);
						jTextAreaPort.setEnabled(false);
						jTextAreaUSER.setEnabled(false);
						jPasswordFieldPOP.setEnabled(false);
						jRadioButtonSSL.setEnabled(false);
						jRadioButtonStartTLS.setEnabled(false);
						jRadioButtonAPOP.setEnabled(false);
						jTextAreaTitle.setEnabled(false);
						jRadioButtonCheckEnable.setEnabled(false);
						jButtonTestReceive.setEnabled(true);
						// Arguments are positional: host, port, user, password, SSL, STARTTLS,
						// APOP, title, periodic check. Swapping two of the same type would still
						// compile, so the order must follow setMailReceiveParameter exactly.
						MailSend.setMailReceiveParameter(jTextAreaPOP.getText(), jTextAreaPort.getText(), 
								jTextAreaUSER.getText(), jPasswordFieldPOP.getText(), jRadioButtonSSL.isSelected(),
								jRadioButtonStartTLS.isSelected(), jRadioButtonAPOP.isSelected(), 
								jTextAreaTitle.getText(), jRadioButtonCheckEnable.isSelected());
					}else{
						jTextAreaPOP.setEnabled(true);
						jTextAreaPort.setEnabled(true);
						jTextAreaUSER.setEnabled(true);
						jPasswordFieldPOP.setEnabled(true);
						jRadioButtonSSL.setEnabled(true);
						jRadioButtonStartTLS.setEnabled(true);
						jRadioButtonAPOP.setEnabled(true);
						jTextAreaTitle.setEnabled(true);
						jRadioButtonCheckEnable.setEnabled(true);
						jButtonTestReceive.setEnabled(false);
					}
				}
			});
		}
		return jToggleButtonSetting;
	}

	/**
	 * This method initializes jRadioButtonCheckEnable	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButtonCheckEnable() {
		// No listener is attached; its state matters only when the toggle locks and reads it.
		if (jRadioButtonCheckEnable == null) {
			jRadioButtonCheckEnable = new JRadioButton();
			jRadioButtonCheckEnable.setText("確認する");
		}
		return jRadioButtonCheckEnable;
	}

	/**
	 * This method initializes jButtonTestReceive	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonTestReceive() {
		if (jButtonTestReceive == null) {
			jButtonTestReceive = new JButton();
			jButtonTestReceive.setText("受信サーバーに接続");
			// Disabled from the start so receiving cannot run before the toggle has handed
			// parameters to MailSend.
			jButtonTestReceive.setEnabled(false);
			jButtonTestReceive.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Called directly on the event-dispatch thread; no worker thread is started
					// here, unlike the download panel.
					MailSend.receiveMail();
				}
			});
		}
		return jButtonTestReceive;
	}




}
