/*
 * Builds a small Swing form for choosing a download URL: a title, then a label and text area on
 * row 1, then a lock toggle and an immediate-download button below them. The toggle's listener
 * fixes the URL field and enables the button when selected, and undoes both when released, so the
 * button works only while the URL is locked. Pressing the button reads the text area and runs
 * HttpFileDownload.main with that text on a new thread, keeping the network copy off the
 * event-dispatch thread.
 */
package http;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

public class JPanelHttpDownload extends JPanel {

	private static final long serialVersionUID = 1L;
	private JLabel jLabelTitle = null;
	private JLabel jLableURL1 = null;
	private JLabel jLabelUseNetControl;
	private JLabel jLabelURL1;
	private JRadioButton jRadioButtonUseNetControl;
	private JToggleButton jToggleButtonSetting = null;
	private JTextArea jTextAreaURL;
	private JButton jButtonTestRead = null;  


	public JPanelHttpDownload() {
		super();
		initialize();
	}
	
	private void initialize() {
		this.setSize(new Dimension(300, 200));
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// One constraints object is reused for every add, so each setting stays in force for later
		// components until it is reassigned.
		gbc.insets = new Insets(3,3,3,3);
		gbc.gridwidth = 2;
		this.add(getJLabelTitle(), gbc);//上側のタイトル

		gbc.gridy = 1;
		gbc.gridwidth = 1;
		jLabelURL1 = new JLabel("ダウンロードするファイルのURL　　");
		this.add(jLabelURL1, gbc);

		gbc.gridy = 2;
		// The same 400x20 size serves as preferred and minimum so the layout cannot shrink the
		// text area below that width.
		Dimension dim = new Dimension(400, 20);
		
		//入力フィールド
		gbc.gridy = 1;
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		jTextAreaURL = new JTextArea();
		jTextAreaURL.setText("http://downloads.example/SendSchedule.xml");//テキスト
		jTextAreaURL.setPreferredSize(dim);
		jTextAreaURL.setMinimumSize(dim);
		this.add(jTextAreaURL, gbc);

		//ボタン
		gbc.gridy = 2;
		
		// gridx 1 and anchor WEST carry over from the text area, so the toggle and button sit
		// left-aligned in column 1 on rows 3 and 4, and row 2 stays empty.
		gbc.gridy = 3;
		this.add(getJToggleButtonSetting(), gbc);//入力値を設定する
		gbc.gridy = 4;
		this.add(getJButtonTestRead(), gbc);//即時ダウンロード
		
	}

	/**
	 * This method initializes jLabelTitle	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	 private JLabel getJLabelTitle() {
		 // Created on the first call only; later calls return the same label.
		 if (jLabelTitle == null) {
			 jLabelTitle = new JLabel();
			 jLabelTitle.setText("設定ファイルダウンロード先設定");

		 }
		 return jLabelTitle;
	 }


	 /**
	  * This method initializes jToggleButtonSetting	
	  * 	
	  * @return javax.swing.JToggleButton	
	  */
	 private JToggleButton getJToggleButtonSetting() {
		 if (jToggleButtonSetting == null) {
			 jToggleButtonSetting = new JToggleButton();
			 jToggleButtonSetting.setText("入力値を設定する");
			 jToggleButtonSetting.addItemListener(new ItemListener() {
				 public void itemStateChanged(ItemEvent e) {
					 // The listener reads jButtonTestRead, which initialize creates right after
					 // this toggle; both exist before any click can fire it.
					 if(jToggleButtonSetting.isSelected()){
						jTextAreaURL.setEnabled(false);
						jButtonTestRead.setEnabled(true);
					 }else{
						jTextAreaURL.setEnabled(true);
						jButtonTestRead.setEnabled(false);
					 }
				}
			});
		 }
		 return jToggleButtonSetting;
	 }

	 /**
	  * This method initializes jButtonTestRead	
	  * 	
	  * @return javax.swing.JButton	
	  */
	 private JButton getJButtonTestRead() {
		 if (jButtonTestRead == null) {
			 jButtonTestRead = new JButton();
			 jButtonTestRead.setText("即時ダウンロード");
			 // Starts disabled to match the toggle's unselected state.
			 jButtonTestRead.setEnabled(false);
			 jButtonTestRead.addActionListener(new java.awt.event.ActionListener() {
				 public void actionPerformed(java.awt.event.ActionEvent e) {
					 // The text is read on the event thread at click time, and the worker gets
					 // that copy.
					 final String url = jTextAreaURL.getText();
					 new Thread() {
						 public void run() {
							 // Passing the text as args[0] makes HttpFileDownload use it in place
							 // of its default URL.
							 HttpFileDownload.main(new String[] { url });
						 }
					 }.start();
				 }
			 });
		 }
		 return jButtonTestRead;
	 }


}
