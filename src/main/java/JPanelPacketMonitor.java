/*
 * Builds a Swing panel with a text label above a scrollable text area, sized from the
 * constructor's width and height. Each child component is created on the first call of its getter
 * and cached in a field, so later calls return the same object. The text area getter is
 * package-visible so other classes can write into it.
 */
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class JPanelPacketMonitor extends JPanel {

	private static final long serialVersionUID = 1L;
	private JPanel jPanelPacket16520 = null;
	private JScrollPane jScrollPanePacket16520 = null;
	private JTextArea jTextAreaPacket16520 = null;
	private JLabel jLabelPacket16520 = null;
	private JPanel jPanelLabel16520 = null;

	public JPanelPacketMonitor(int width, int height) {
		super();
		initialize(width, height);
	}

	/**
	 * This method initializes this
	 */

	private void initialize(int width, int height) {
		GridBagConstraints gbc = new GridBagConstraints();

		// The size must be set before the getters run, because the scroll pane reads getWidth(); a
		// width of 400 gives it a minimum of 400 by 100.
		this.setSize(width, height);
		this.setLayout(new GridBagLayout());
		// Default constraints give no fill and zero weight, so the inner panel keeps its preferred
		// size and is centered.
		this.add(getJPanelPacket16520(), gbc);
	}

	/**
	 * This method initializes jPanelPacket16520
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelPacket16520() {
		if (jPanelPacket16520 == null) {
			jPanelPacket16520 = new JPanel();
			jPanelPacket16520.setLayout(new GridBagLayout());

			GridBagConstraints gbc = new GridBagConstraints();

			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridy = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.gridx = 0;
			jPanelPacket16520.add(getJScrollPanePacket16520(), gbc);

			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			// The same constraints object is reused, so fill BOTH and gridx 0 carry over and only
			// the row changes, which puts the label panel above the text.
			gbc.gridy = 0;
			jPanelPacket16520.add(getJPanelLabel16520(), gbc);
		}
		return jPanelPacket16520;
	}

	/**
	 * This method initializes jScrollPanePacket16520
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPanePacket16520() {
		if (jScrollPanePacket16520 == null) {
			jScrollPanePacket16520 = new JScrollPane();
			jScrollPanePacket16520.setMinimumSize(new Dimension(getWidth(), 100));
			jScrollPanePacket16520.setPreferredSize(jScrollPanePacket16520.getMinimumSize());
			jScrollPanePacket16520.setViewportView(getJTextAreaPacket16520());
		}
		return jScrollPanePacket16520;
	}

	/**
	 * This method initializes jTextAreaPacket16520
	 * 
	 * @return javax.swing.JTextArea
	 */
	JTextArea getJTextAreaPacket16520() {
		if (jTextAreaPacket16520 == null) {
			jTextAreaPacket16520 = new JTextArea();
		}
		return jTextAreaPacket16520;
	}

	/**
	 * This method initializes jLabelPacket16520
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelPacket16520() {
		if (jLabelPacket16520 == null) {
			jLabelPacket16520 = new JLabel();
			jLabelPacket16520.setText("16520番ポート受信状況");
		}
		return jLabelPacket16520;
	}

	/**
	 * This method initializes jPanelLabel16520
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelLabel16520() {
		if (jPanelLabel16520 == null) {
			jPanelLabel16520 = new JPanel();
			jPanelLabel16520.setLayout(new GridBagLayout());
			jPanelLabel16520.add(getJLabelPacket16520());
		}
		return jPanelLabel16520;
	}

}
