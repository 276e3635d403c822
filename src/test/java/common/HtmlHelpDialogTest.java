/*
 * Shows HtmlHelpDialog for a small HTML file in a temporary folder, then checks the dialog's title
 * and that the page text reaches its editor pane.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HtmlHelpDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsTheGivenPage() throws Exception {
        File page = folder.newFile("help.html");
        Files.writeString(page.toPath(), "<html><body><h1>Pružina</h1><p>Tuhost pružiny</p></body></html>");
        HtmlHelpDialog[] dialog = new HtmlHelpDialog[1];
        // Building and showing happen on the event thread; checked exceptions are rethrown
        // unchecked so that invokeAndWait fails the test.
        SwingUtilities.invokeAndWait(() -> {
            try {
                dialog[0] = new HtmlHelpDialog(null, page.toURI().toURL());
                dialog[0].setVisible(true);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        assertEquals(ResourceManager.getBundle().getString("NÁPOVĚDA"), dialog[0].getTitle());
        // The editor pane is reached as the view of the scroll pane that must be the content
        // pane's first child.
        JEditorPane pane = (JEditorPane) ((javax.swing.JScrollPane) dialog[0].getContentPane().getComponent(0)).getViewport().getView();
        // Polls every 20 ms for up to 5 seconds, so page text that arrives after the dialog is
        // shown still counts.
        long end = System.currentTimeMillis() + 5000;
        while (!pane.getDocument().getText(0, pane.getDocument().getLength()).contains("Tuhost pružiny")
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(pane.getDocument().getText(0, pane.getDocument().getLength()).contains("Tuhost pružiny"));
        SwingUtilities.invokeAndWait(dialog[0]::dispose);
    }
}
