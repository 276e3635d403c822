/*
 * Builds and runs the application's main window: a central panel handed to SpringController, plus
 * menus for a new experiment, saving and loading configurations, run and stop, data import and an
 * About box. The constructor stores the single frame in a static field, so other code reaches it
 * through getInstance once construction has finished. Menu handlers mostly forward to
 * SpringController. The import path opens a data dialog and, if it succeeds, opens a static graph
 * filled with the imported data. Saving and loading turn the experiment's configuration into a
 * SpringConfiguration and show any exception's message in an error dialog.
 */
package spring;

import common.AboutDialog;
import common.DataImportDialog;

import graph.SimpleTimeGraph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Main extends javax.swing.JFrame {
    public static final Color EXPERIMENT_BACKGROUND = new Color(0xB6BFCE);
    /**
     * Set at the end of the constructor; getInstance returns null until a Main has been built.
     */
    private static Main instance;

    private Main() {
        // The default locale is set before initComponents, so every bundle lookup made while the
        // UI is built runs with it in place.
        Locale.setDefault(new Locale("cz"));
        initComponents();
        // Runs after pack in initComponents, so the frame starts at 800x800 and not at its packed
        // size.
        this.setSize(new Dimension(800, 800));
        // The controller attaches its content to the central panel; instance is only assigned
        // after this, so the controller cannot get the frame through getInstance during this call.
        SpringController.getInstance().initialize(jPanelCentral);
        instance = this;
    }

    private void createStaticGraphDialog() {
        DataImportDialog dialog = new DataImportDialog(Main.getInstance(), ResourceManager.getBundle().getString("Import.graph"));
        dialog.setVisible(true);

        // Read after setVisible returns; if the import fails, no graph is created.
        if (dialog.isSuccessful()) {
            // The series count passed is one less than the imported column count, so 3 columns
            // give 2. The anonymous subclass leaves updateGraph empty, and the graph's content
            // comes from feedGraph below.
            SimpleTimeGraph importGraph = new SimpleTimeGraph(Main.getInstance(), ResourceManager.getBundle().getString("import.file"), 300, dialog.getNumColumns() - 1, ResourceManager.getBundle().getString("variable"), true) {
                @Override
                public void updateGraph(double time) {
                }
            };

            importGraph.feedGraph(dialog.getData());
            importGraph.setVisible(true);
        }
    }

    public static Main getInstance() {
        return instance;
    }

    private void initComponents() {

        jPanelCentral = new javax.swing.JPanel();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenuFile = new javax.swing.JMenu();
        jMenuItemNew = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JSeparator();
        jMenuItemSave = new javax.swing.JMenuItem();
        jMenuItemLoad = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        jMenuItemExit = new javax.swing.JMenuItem();
        jMenuControl = new javax.swing.JMenu();
        jMenuItemRun = new javax.swing.JMenuItem();
        jMenuItemStop = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JSeparator();
        jMenuItemImport = new javax.swing.JMenuItem();
        jMenuHelp = new javax.swing.JMenu();
        jMenuItemAbout = new javax.swing.JMenuItem();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        ResourceBundle bundle = ResourceManager.getBundle();
        setTitle(bundle.getString("title.title"));
        setLocationByPlatform(true);
        // The minimum size is smaller than the 800x800 set later, so the user can shrink the
        // window to 700 in height.
        setMinimumSize(new java.awt.Dimension(800, 700));

        // Fixing min, max and preferred size at 700x700 asks layouts to keep the panel square.
        jPanelCentral.setMaximumSize(new java.awt.Dimension(700, 700));
        jPanelCentral.setMinimumSize(new java.awt.Dimension(700, 700));
        jPanelCentral.setPreferredSize(new java.awt.Dimension(700, 700));
        jPanelCentral.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                // Each resize of the panel passes the frame's width, not the panel's, to the
                // controller.
                jPanelCentralComponentResized(evt);
            }
        });
        jPanelCentral.setLayout(new java.awt.BorderLayout());
        getContentPane().add(jPanelCentral, java.awt.BorderLayout.CENTER);

        jMenuFile.setText(bundle.getString("menu.file"));

        jMenuItemNew.setText(bundle.getString("menu.new_experiment"));
        jMenuItemNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemNewActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemNew);
        jMenuFile.add(jSeparator4);

        jMenuItemSave.setText(bundle.getString("menu.save_config"));
        jMenuItemSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemSaveActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemSave);

        jMenuItemLoad.setText(bundle.getString("menu.load_config"));
        jMenuItemLoad.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemLoadActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemLoad);
        jMenuFile.add(jSeparator1);

        jMenuItemExit.setText(bundle.getString("menu.exit"));
        jMenuItemExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemExitActionPerformed(evt);
            }
        });
        jMenuFile.add(jMenuItemExit);

        jMenuBar1.add(jMenuFile);

        jMenuControl.setText(bundle.getString("menu.controls"));

        jMenuItemRun.setText(bundle.getString("menu.run"));
        jMenuItemRun.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemRunActionPerformed(evt);
            }
        });
        jMenuControl.add(jMenuItemRun);

        jMenuItemStop.setText(bundle.getString("menu.stop"));
        jMenuItemStop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemStopActionPerformed(evt);
            }
        });
        jMenuControl.add(jMenuItemStop);
        jMenuControl.add(jSeparator2);

        jMenuItemImport.setText(bundle.getString("menu.import"));
        jMenuItemImport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemImportActionPerformed(evt);
            }
        });
        jMenuControl.add(jMenuItemImport);

        jMenuBar1.add(jMenuControl);

        jMenuHelp.setText(bundle.getString("menu.help"));

        jMenuItemAbout.setText(bundle.getString("menu.about"));
        jMenuItemAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemAboutActionPerformed(evt);
            }
        });
        jMenuHelp.add(jMenuItemAbout);

        jMenuBar1.add(jMenuHelp);

        setJMenuBar(jMenuBar1);

        pack();
    }

    private void jMenuItemNewActionPerformed(java.awt.event.ActionEvent evt) {
        // Re-initializing on the same panel starts a fresh experiment; reshape then fits it to the
        // current frame width, since no resize event may occur.
        SpringController.getInstance().initialize(jPanelCentral);
        SpringController.getInstance().reshape(getWidth());
    }

    private void jMenuItemExitActionPerformed(java.awt.event.ActionEvent evt) {
        // Ends the JVM at once, as closing the window does through EXIT_ON_CLOSE.
        System.exit(0);
    }

    private void jMenuItemRunActionPerformed(java.awt.event.ActionEvent evt) {
        SpringController.getInstance().runExperiment();
    }

    private void jMenuItemStopActionPerformed(java.awt.event.ActionEvent evt) {
        SpringController.getInstance().stopExperiment();
    }

    private void jMenuItemImportActionPerformed(java.awt.event.ActionEvent evt) {
        createStaticGraphDialog();
    }

    private void jPanelCentralComponentResized(java.awt.event.ComponentEvent evt) {
        SpringController.getInstance().reshape(getWidth());
    }

    private void jMenuItemAboutActionPerformed(java.awt.event.ActionEvent evt) {
        // The logo is scaled to 150x150 with smooth scaling before it is wrapped in an icon.
        AboutDialog aboutDialog = new AboutDialog(this, ResourceManager.getBundle().getString("menu.about.text"), ResourceManager.getBundle().getString("menu.about.contact"), new ImageIcon(ResourceManager.getImageResource(ResourceManager.IMAGE_MFF_LOGO).getScaledInstance(150, 150, Image.SCALE_SMOOTH)));
        aboutDialog.setVisible(true);
    }

    private void jMenuItemSaveActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new FileNameExtensionFilter(ResourceManager.getBundle().getString("extension.config_file"), "ecf"));
        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            File saveFile;
            // Appends the extension unless the path already ends with it: "run1" becomes
            // "run1.ecf", while "run1.ecf" stays as is. The check is case-sensitive, so "run1.ECF"
            // becomes "run1.ECF.ecf".
            if (fileChooser.getSelectedFile().getAbsolutePath().endsWith(".ecf")) {
                saveFile = new File(fileChooser.getSelectedFile().getAbsolutePath());
            } else {
                saveFile = new File(fileChooser.getSelectedFile().getAbsolutePath() + ".ecf");
            }

            try {
                // Any exception from building or writing the configuration is caught below and
                // shown as an error message; the file chooser is not reopened.
                SpringConfiguration springConfiguration = SpringController.getInstance().getSpringExperiment().createSpringConfiguration();
                SpringConfigurationSerializer.serialize(springConfiguration, saveFile);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage(), ResourceManager.getBundle().getString("error.save_config"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void jMenuItemLoadActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new FileNameExtensionFilter(ResourceManager.getBundle().getString("extension.config_file"), "ecf"));
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Unlike saving, no extension is added; the chosen file is read exactly as selected.
            File loadFile = fileChooser.getSelectedFile();

            try {
                SpringConfiguration springConfiguration = SpringConfigurationSerializer.deserialize(loadFile);
                // The configuration is only applied after deserializing completes without an
                // exception.
                SpringController.getInstance().applyConfiguration(springConfiguration);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage(), ResourceManager.getBundle().getString("error.load_config"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }


    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenu jMenuControl;
    private javax.swing.JMenu jMenuFile;
    private javax.swing.JMenu jMenuHelp;
    private javax.swing.JMenuItem jMenuItemAbout;
    private javax.swing.JMenuItem jMenuItemExit;
    private javax.swing.JMenuItem jMenuItemImport;
    private javax.swing.JMenuItem jMenuItemLoad;
    private javax.swing.JMenuItem jMenuItemNew;
    private javax.swing.JMenuItem jMenuItemRun;
    private javax.swing.JMenuItem jMenuItemSave;
    private javax.swing.JMenuItem jMenuItemStop;
    private javax.swing.JPanel jPanelCentral;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator4;

    public static void main(String args[]) {
        // The frame is created on the Swing event thread, so the constructor and getInstance's
        // first value are set there.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new Main().setVisible(true);
            }
        });
    }
}
