/*
 * Shows a dialog for editing and deleting notes held in a list that the caller supplies. Selecting
 * an entry enables the text field and both buttons and copies that note's text into the field.
 * Save writes the field's text back into the selected note, and Remove deletes the note from the
 * list. Both actions then rebuild the list view from the list. The dialog and its caller share
 * that one list object, so each change is seen by the caller.
 */
package graph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NoteManagerDialog extends JDialog {
    /**
     * Holds the caller's list reference, not a copy, so removals here change the caller's list.
     */
    private final List<AbstractTimeGraph.Note> notes;

    public NoteManagerDialog(List<AbstractTimeGraph.Note> notes) {
        // Components must exist before refresh and rebuild run, because both touch them; notes is
        // assigned first so that rebuild has data to show.
        initComponents();
        this.notes = notes;
        refresh(false);
        rebuild();
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        noteList = new JList<>();
        noteRemoveButton = new JButton();
        noteTextField = new JTextField();
        noteSaveButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        // Placeholder model only; rebuild in the constructor replaces it with the real notes
        // before the dialog is shown.
        noteList.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        // With single selection, getSelectedIndex identifies the one note that Save and Remove act
        // on.
        noteList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        noteList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                noteListValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(noteList);

        ResourceBundle bundle = ResourceBundle.getBundle("bundle_cz");
        noteRemoveButton.setText(bundle.getString("note.manager.remove"));
        noteRemoveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                noteRemoveButtonActionPerformed(evt);
            }
        });

        // The constructor's refresh(false) clears this placeholder text.
        noteTextField.setText("jTextField1");

        noteSaveButton.setText(bundle.getString("note.manager.save"));
        noteSaveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                noteSaveButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING)
                    .addComponent(noteTextField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(noteRemoveButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(noteSaveButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 83, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(noteSaveButton)
                    .addComponent(noteTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(noteRemoveButton)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    private void noteListValueChanged(ListSelectionEvent evt) {
        // An index of -1 means nothing is selected, for example after a rebuild replaces the
        // model, so the controls are disabled and the field is emptied.
        if (noteList.getSelectedIndex() != -1) {
            refresh(true);
            AbstractTimeGraph.Note selectedNote = (AbstractTimeGraph.Note)noteList.getModel().getElementAt(noteList.getSelectedIndex());
            this.noteTextField.setText(selectedNote.getNote());
        } else {
            refresh(false);
        }
    }

    private void noteSaveButtonActionPerformed(ActionEvent evt) {
        if (noteList.getSelectedIndex() != -1) {
            AbstractTimeGraph.Note selectedNote = (AbstractTimeGraph.Note)noteList.getModel().getElementAt(noteList.getSelectedIndex());
            // Edits the note object in place; the rebuild after it makes the list show the new
            // text through each element's toString in the default renderer.
            selectedNote.setNote(this.noteTextField.getText());
            rebuild();
        }
    }

    private void noteRemoveButtonActionPerformed(ActionEvent evt) {
        if (noteList.getSelectedIndex() != -1) {
            AbstractTimeGraph.Note selectedNote = (AbstractTimeGraph.Note)noteList.getModel().getElementAt(noteList.getSelectedIndex());
            // Removal matches by equals on the shared list; the rebuild then installs a new model,
            // which clears the selection and disables the controls through the listener.
            notes.remove(selectedNote);
            rebuild();
        }
    }

    /**
     * Clears the text on every call, so when a selection changes, the field is emptied before the
     * new note's text is written into it.
     */
    private void refresh(boolean enabled) {
        this.noteTextField.setEnabled(enabled);
        this.noteSaveButton.setEnabled(enabled);
        this.noteRemoveButton.setEnabled(enabled);
        this.noteTextField.setText("");
    }

    private void rebuild() {
        // Copies the current list into a new model each time, so the view only changes after this
        // call.
        this.noteList.setListData(notes.toArray(new AbstractTimeGraph.Note[0]));
    }

    private JScrollPane jScrollPane1;
    /**
     * Raw type: getElementAt returns Object, which is why each handler casts to Note.
     */
    private JList noteList;
    private JButton noteRemoveButton;
    private JButton noteSaveButton;
    private JTextField noteTextField;
}
