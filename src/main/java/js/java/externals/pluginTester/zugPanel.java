/*
 * Swing editor for one test train. The constructor copies a testZug's fields into a row of
 * controls for name, origin, destination, delay and options, then appends one testFahrplan editor
 * for each plan line. commit writes the controls back into that same testZug object, which the
 * adapter serves from its zuege map, so edits show up in later adapter queries. During commit the
 * option checkboxes override each other, and the plan line editors are committed only when the
 * train is not marked as diverted.
 */
package js.java.externals.pluginTester;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import js.java.isolate.sim.sim.plugin.pluginDataAdapter;
import js.java.tools.gui.border.DropShadowBorder;

class zugPanel extends JPanel {

    /**
     * Shown only in the border title through getZugNummer.
     */
    private int zugNummer;
    private final testZug details;
    /**
     * Not used by the panel itself; it is passed on to each testFahrplan.
     */
    private final testerPluginAdapter my_main;

    zugPanel(int n, testZug det, testerPluginAdapter m) {
        super();
        zugNummer = n;
        my_main = m;
        details = det;
        initComponents();
        // The border is set after initComponents, and its title comes from getZugNummer, for
        // example "Zug ZID 3" for n = 3.
        setBorder(new TitledBorder(new DropShadowBorder(true, true, true, true), getZugNummer(), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.BELOW_TOP));
        zugName.setText(details.name);
        // A von or nach value that is not in the uneditable combo list, such as "", leaves the
        // selection at index 0, the "keine" entry, which commit turns back into "".
        vonCB.setSelectedItem(details.von);
        nachCB.setSelectedItem(details.nach);
        verspaetungSP.setValue(details.verspaetung);
        sichtbarCB.setSelected(details.sichtbar);
        amgleisCB.setSelected(details.amgleis);
        nozugCB.setSelected(details.fertig);

        // The panel uses a vertical BoxLayout, so plan editors stack below the generated jPanel1
        // row; commit finds them again by type among the children.
        for (pluginDataAdapter.zugPlanLine line : det.plan) {
            add(new testFahrplan(my_main, line));
        }

    }

    /**
     * Plan line editors are committed before the train fields are written, and are skipped
     * entirely while the diverted box is ticked.
     */
    public void commit() {
        if (!umleitungCB.isSelected()) {
            for (int i = 0; i < getComponentCount(); i++) {
                if (getComponent(i) instanceof testFahrplan) {
                    testFahrplan tf = (testFahrplan) getComponent(i);
                    tf.commit();
                }
            }
        }

        details.name = zugName.getText();
        // A diverted train gets the fixed endpoints "Bahnhof A" and "Bahnhof C", and both combo
        // selections are ignored.
        if (umleitungCB.isSelected()) {
            details.von = "Bahnhof A";
            details.nach = "Bahnhof C";

        } else {
            // Index 0 is the "keine" entry and is stored as an empty string.
            if (vonCB.getSelectedIndex() == 0) {
                details.von = "";
            } else {
                details.von = (String) vonCB.getSelectedItem();
            }
            if (nachCB.getSelectedIndex() == 0) {
                details.nach = "";
            } else {
                details.nach = (String) nachCB.getSelectedItem();
            }

        }

        // The spinner model holds Integer values from -5 to 120, so the cast holds.
        details.verspaetung = ((Integer) verspaetungSP.getValue()).intValue(); // autoboxing...
        // nozug wins: a train marked not to be sent is never visible. For example, ticking both
        // sichtbar and nozug gives sichtbar false and fertig true.
        details.sichtbar = sichtbarCB.isSelected() && !nozugCB.isSelected();
        // am Gleis only holds for a train that is not diverted, not past its last stop and not
        // finished.
        details.amgleis = amgleisCB.isSelected() && !umleitungCB.isSelected() && !lastStopCB.isSelected() && !nozugCB.isSelected();
        details.fertig = nozugCB.isSelected();
        // Only an ordinary train gets its current and planned track reset from the first plan
        // line; otherwise both keep their earlier values.
        if (!umleitungCB.isSelected() && !lastStopCB.isSelected() && !nozugCB.isSelected()) {
            details.plangleis = details.plan.getFirst().plan;
            details.gleis = details.plan.getFirst().name;
        }
    }

    public String getZugNummer() {
        return "Zug ZID " + Integer.toString(zugNummer);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        zugName = new javax.swing.JTextField();
        jPanel3 = new javax.swing.JPanel();
        vonCB = new javax.swing.JComboBox();
        jPanel4 = new javax.swing.JPanel();
        nachCB = new javax.swing.JComboBox();
        jPanel5 = new javax.swing.JPanel();
        verspaetungSP = new javax.swing.JSpinner();
        jPanel6 = new javax.swing.JPanel();
        sichtbarCB = new javax.swing.JCheckBox();
        amgleisCB = new javax.swing.JCheckBox();
        nozugCB = new javax.swing.JCheckBox();
        lastStopCB = new javax.swing.JCheckBox();
        umleitungCB = new javax.swing.JCheckBox();

        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

        jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.LINE_AXIS));

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Name"));
        // The maximum height of 43 keeps each field from stretching vertically under the parent
        // BoxLayout.
        jPanel2.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 43));
        jPanel2.setLayout(new java.awt.BorderLayout());

        zugName.setColumns(12);
        jPanel2.add(zugName, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel2);

        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder("von"));
        jPanel3.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 43));
        jPanel3.setLayout(new java.awt.BorderLayout());

        // Index 0 stands for no origin and is mapped to "" in commit; the other entries match the
        // town names used by the test trains.
        vonCB.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "keine (E/F)", "A-Stadt", "B-Dorf", "C-City" }));
        vonCB.setFocusable(false);
        jPanel3.add(vonCB, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel3);

        jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder("nach"));
        jPanel4.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 43));
        jPanel4.setLayout(new java.awt.BorderLayout());

        nachCB.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "keine (E/K)", "A-Stadt", "B-Dorf", "C-City" }));
        nachCB.setFocusable(false);
        jPanel4.add(nachCB, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel4);

        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder("Versp\u00e4tung"));
        jPanel5.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 43));
        jPanel5.setLayout(new java.awt.BorderLayout());

        // Starts at 0 with a range of -5 to 120 in steps of 1; the constructor then overwrites the
        // value with the train's delay.
        verspaetungSP.setModel(new javax.swing.SpinnerNumberModel(0, -5, 120, 1));
        jPanel5.add(verspaetungSP, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel5);

        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder("Optionen"));
        jPanel6.setLayout(new java.awt.GridLayout(0, 3));

        jPanel6.setLayout(new js.java.tools.gui.layout.RowLayout(2));

        sichtbarCB.setText("sichbar");
        sichtbarCB.setFocusPainted(false);
        sichtbarCB.setFocusable(false);
        sichtbarCB.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jPanel6.add(sichtbarCB);

        amgleisCB.setText("am Gleis");
        amgleisCB.setFocusPainted(false);
        amgleisCB.setFocusable(false);
        amgleisCB.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jPanel6.add(amgleisCB);

        nozugCB.setText("nicht senden");
        nozugCB.setToolTipText("Zug hat Stellwerk verlassen");
        nozugCB.setFocusPainted(false);
        nozugCB.setFocusable(false);
        nozugCB.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jPanel6.add(nozugCB);

        lastStopCB.setText("letzten Halt passiert");
        lastStopCB.setToolTipText("");
        lastStopCB.setFocusPainted(false);
        lastStopCB.setFocusable(false);
        lastStopCB.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jPanel6.add(lastStopCB);

        umleitungCB.setText("umgeleitet");
        umleitungCB.setToolTipText("");
        umleitungCB.setFocusPainted(false);
        umleitungCB.setFocusable(false);
        umleitungCB.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jPanel6.add(umleitungCB);

        jPanel1.add(jPanel6);

        add(jPanel1);
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JCheckBox amgleisCB;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JCheckBox lastStopCB;
    private javax.swing.JComboBox nachCB;
    private javax.swing.JCheckBox nozugCB;
    private javax.swing.JCheckBox sichtbarCB;
    private javax.swing.JCheckBox umleitungCB;
    private javax.swing.JSpinner verspaetungSP;
    private javax.swing.JComboBox vonCB;
    private javax.swing.JTextField zugName;
    // End of variables declaration//GEN-END:variables
}
