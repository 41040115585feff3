/*
 * Builds and runs the main window of a plugin tester. The left side stacks three read-only text
 * areas for received data, sent data and messages. The right side holds an HTML info pane above a
 * scrollable list of train panels with a commit button. The constructor has to run in order: the
 * look and feel is set, then the components are built, then a testerPluginAdapter is created and
 * initialised with this frame, and last a pluginTestServ is created from the adapter and streams
 * wrapping the two traffic text areas. setInfos, message and addZug update the window, and the
 * button pushes every train panel's edits through zugPanel.commit.
 */
package js.java.externals.pluginTester;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import js.java.tools.streams.TextAreaOutputStream;

public class main extends JFrame  {
    private pluginTestServ plug=null;
    /**
     * Created in the constructor with this frame, and the same instance is handed to the server
     * and to every zugPanel made in addZug.
     */
    private testerPluginAdapter adapter;
    
    /** Creates new form main */
    public main() {
        try {
            // Set before initComponents so the new components are created under the system look
            // and feel; if that fails, only the stack trace is printed and the default look stays.
            UIManager.setLookAndFeel(
                UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        // Must come before the TextAreaOutputStream calls below, since tcpinTA and tcpoutTA are
        // still null until initComponents assigns them.
        initComponents();

        adapter=new testerPluginAdapter(this);
        adapter.init();
        
        // The first stream wraps the "Empfangen" area and the second the "Gesendet" area, so their
        // order here decides which pane shows which direction.
        plug=new pluginTestServ(adapter,new TextAreaOutputStream(tcpinTA),new TextAreaOutputStream(tcpoutTA));
    }

    void setInfos(String txt) {
        // infoPane has content type text/html, so txt is rendered as HTML, for example the table
        // that testZug.formatHtml returns.
        infoPane.setText(txt);
    }
    
    void message(String msg) {
        // Appends by rebuilding the whole text: with "a\n" already shown, message("b") leaves
        // "a\nb\n", so each entry ends on its own line.
        messageTA.setText(messageTA.getText()+msg+"\n");
    }

    void addZug(testZug tz) {
        // Each train gets a new zugPanel keyed by its zid; the panels stack vertically because
        // zuegePanel uses a Y-axis BoxLayout.
        zuegePanel.add( new zugPanel(tz.zid, tz, adapter) );
    }
    
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {
        jSplitPane1 = new JSplitPane();
        ioPanel = new JPanel();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        tcpinTA = new JTextArea();
        jPanel3 = new JPanel();
        jScrollPane2 = new JScrollPane();
        tcpoutTA = new JTextArea();
        jPanel4 = new JPanel();
        jScrollPane3 = new JScrollPane();
        messageTA = new JTextArea();
        infoPanel = new JPanel();
        jSplitPane2 = new JSplitPane();
        jScrollPane4 = new JScrollPane();
        infoPane = new JTextPane();
        jPanel1 = new JPanel();
        jScrollPane5 = new JScrollPane();
        zuegePanel = new JPanel();
        setButton = new JButton();
        jLabel1 = new JLabel();

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("STS Plugin Tester");
        setMinimumSize(new Dimension(400, 200));
        jSplitPane1.setDividerLocation(200);
        jSplitPane1.setDividerSize(8);
        // The left pane starts 200 pixels wide; a resize weight of 0.2 gives it 20% of any extra
        // width and the right pane 80%.
        jSplitPane1.setResizeWeight(0.2);
        jSplitPane1.setContinuousLayout(true);
        jSplitPane1.setOneTouchExpandable(true);
        // Zero rows and one column make a single column of any length, so the three titled panels
        // added below share the height equally.
        ioPanel.setLayout(new GridLayout(0, 1));

        jPanel2.setBorder(BorderFactory.createTitledBorder("Empfangen"));
        jPanel2.setLayout(new BorderLayout());

        tcpinTA.setColumns(20);
        tcpinTA.setEditable(false);
        tcpinTA.setRows(5);
        jScrollPane1.setViewportView(tcpinTA);

        jPanel2.add(jScrollPane1, BorderLayout.CENTER);

        ioPanel.add(jPanel2);

        jPanel3.setBorder(BorderFactory.createTitledBorder("Gesendet"));
        jPanel3.setLayout(new BorderLayout());

        tcpoutTA.setColumns(20);
        tcpoutTA.setEditable(false);
        tcpoutTA.setRows(5);
        jScrollPane2.setViewportView(tcpoutTA);

        jPanel3.add(jScrollPane2, BorderLayout.CENTER);

        ioPanel.add(jPanel3);

        jPanel4.setBorder(BorderFactory.createTitledBorder("Meldungen"));
        jPanel4.setLayout(new BorderLayout());

        messageTA.setColumns(20);
        messageTA.setEditable(false);
        messageTA.setRows(5);
        jScrollPane3.setViewportView(messageTA);

        jPanel4.add(jScrollPane3, BorderLayout.CENTER);

        ioPanel.add(jPanel4);

        jSplitPane1.setLeftComponent(ioPanel);

        infoPanel.setBorder(BorderFactory.createTitledBorder("Simulierte Daten"));
        // The vertical split below puts the HTML info pane on top and the train list with its
        // button underneath.
        infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
        jSplitPane2.setDividerSize(8);
        jSplitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane2.setContinuousLayout(true);
        jSplitPane2.setOneTouchExpandable(true);
        infoPane.setContentType("text/html");
        infoPane.setEditable(false);
        jScrollPane4.setViewportView(infoPane);

        jSplitPane2.setLeftComponent(jScrollPane4);

        jPanel1.setLayout(new BorderLayout());

        zuegePanel.setLayout(new BoxLayout(zuegePanel, BoxLayout.Y_AXIS));
        jScrollPane5.setViewportView(zuegePanel);

        jPanel1.add(jScrollPane5, BorderLayout.CENTER);

        // ORing in Font.BOLD keeps whatever style the default font already has and adds bold.
        setButton.setFont(setButton.getFont().deriveFont(setButton.getFont().getStyle() | Font.BOLD));
        setButton.setText("Zug-Werte setzen");
        // The tooltip states the rule that setButtonActionPerformed enforces: edits in the train
        // panels are only applied when this button is clicked.
        setButton.setToolTipText("<html><b>ACHTUNG!</b> Die eingegebenen Zugdaten werden<br>erst <b>nach</b> einen Klick hier übernommen!</html>");
        setButton.setMargin(new Insets(10, 14, 10, 14));
        setButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                setButtonActionPerformed(evt);
            }
        });

        jPanel1.add(setButton, BorderLayout.SOUTH);

        jSplitPane2.setRightComponent(jPanel1);

        infoPanel.add(jSplitPane2);

        jSplitPane1.setRightComponent(infoPanel);

        getContentPane().add(jSplitPane1, BorderLayout.CENTER);

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("<html>StellwerkSim Simulator Plugin Tester &copy; sim-demo.example</html>");
        getContentPane().add(jLabel1, BorderLayout.SOUTH);

        // Sizes the frame to the preferred sizes of the finished layout, so it must stay after all
        // components have been added.
        pack();
    }

    private void setButtonActionPerformed(ActionEvent evt) {
        // Walks every child of zuegePanel and commits only the zugPanel instances; any other
        // component is skipped, and an empty list does nothing.
        for(int i=0;i<zuegePanel.getComponentCount();i++) {
            if(zuegePanel.getComponent(i) instanceof zugPanel) {
                final zugPanel zp=(zugPanel)zuegePanel.getComponent(i);
                zp.commit();
            }
        }
    }

    private JButton setButton;
    private JScrollPane jScrollPane5;
    private JPanel jPanel1;
    private JPanel jPanel4;
    private JPanel jPanel3;
    private JPanel jPanel2;
    private JTextArea messageTA;
    private JTextArea tcpoutTA;
    private JTextArea tcpinTA;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane1;
    private JPanel zuegePanel;
    private JTextPane infoPane;
    private JPanel ioPanel;
    private JScrollPane jScrollPane4;
    private JLabel jLabel1;
    private JSplitPane jSplitPane2;
    private JPanel infoPanel;
    private JSplitPane jSplitPane1;
    // </editor-fold>

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Creates and shows the frame on the event dispatch thread, so all component construction
        // in the constructor also happens there.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new main().setVisible(true);
            }
        });
    }
}
