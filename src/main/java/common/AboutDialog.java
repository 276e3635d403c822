/*
 * Shows a modal About box that is titled from the resource bundle. An icon label sits in the top
 * grid row and the message text sits below it. The constructor stores the three values, builds the
 * layout, packs the window and then locks its size.
 */
package common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;

public class AboutDialog extends JDialog {
    private final String text;
    private final String contact;
    private final Icon icon;

    public AboutDialog(JFrame parent, String message, String contact, Icon icon) {
        // Passing true makes the dialog modal, so input to the parent frame is blocked while it is
        // shown.
        super(parent, ResourceManager.getBundle().getString("menu.about"), true);

        this.text = message;
        this.contact = contact;
        this.icon = icon;

        // initComponents must run before pack, because pack sizes the window from the components
        // already added.
        initComponents();
        pack();
        setResizable(false);
    }

    private void initComponents() {
        setLayout(new GridBagLayout());

        JTextArea textArea = new JTextArea(5, 30);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);
        textArea.setBorder(BorderFactory.createEmptyBorder());
        // The message and contact are joined with no separator, so any spacing or line break
        // between them must come from the strings themselves.
        textArea.setText(text + contact);
        textArea.setFont(new Font("Sans Serif", Font.PLAIN, 13));
        textArea.setBackground(new Color(240, 240, 240));

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 10, 5, 10);
        add(new JLabel("", icon, JLabel.LEFT), c);

        // Fill is set only after the icon label is added, so the icon keeps its natural size while
        // the text area stretches both ways. Row 1 keeps the insets and weights from row 0.
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = 1;
        add(textArea, c);

        setMinimumSize(new Dimension(500, 300));
    }
}
