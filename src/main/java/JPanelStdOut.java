/*
 * Fills a panel with one scroll pane that wraps a JTextAreaStdOut, each created lazily by its
 * getter and cached in a field.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class JPanelStdOut extends JPanel {

	private static final long serialVersionUID = 1L;
	private JTextAreaStdOut jTextAreaStdOut = null;
	private JScrollPane jScrollPaneStdOut = null;

	public JPanelStdOut() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// Fill BOTH with weights of 1.0 lets the scroll pane take all the space the panel gets,
		// growing and shrinking with it.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridx = 0;
		// 300 by 200 is only a starting size; a layout manager of the parent can change it.
		this.setSize(300, 200);
		this.setLayout(new GridBagLayout());
		this.add(getJScrollPaneStdOut(), gridBagConstraints);
	}

	/**
	 * This method initializes jScrollPaneStdOut	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPaneStdOut() {
		if (jScrollPaneStdOut == null) {
			jScrollPaneStdOut = new JScrollPane();
			jScrollPaneStdOut.setViewportView(getJTextAreaStdOut());
		}
		return jScrollPaneStdOut;
	}

	/**
	 * This method initializes jTextAreaStdOut	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJTextAreaStdOut() {
		if (jTextAreaStdOut == null) {
			jTextAreaStdOut = new JTextAreaStdOut();
		}
		return jTextAreaStdOut;
	}

}
