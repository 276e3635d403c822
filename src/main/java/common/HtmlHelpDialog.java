/*
 * A non-modal help window that loads an HTML page from a URL into a scrollable JEditorPane. The
 * constructor propagates IOException if the page cannot be loaded.
 */
package common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class HtmlHelpDialog extends JDialog {

    private final JEditorPane editorPane;

    public HtmlHelpDialog(JFrame owner, URL htmlURL) throws IOException {
        super(owner, ResourceManager.getBundle().getString("NÁPOVĚDA"), false);

        editorPane = new JEditorPane(htmlURL);

        initComponents();
        pack();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        add(new JScrollPane(editorPane), BorderLayout.CENTER);

        // Because this is set before pack(), the packed window is at least 500 by 300 pixels.
        setMinimumSize(new Dimension(500, 300));
    }
}
