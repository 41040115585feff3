/*
 * Provides an editable row for one timetable line: masked arrival and departure fields, planned
 * and actual platform combos, and a flags field. The constructor copies the line's values into the
 * widgets. Edits stay in the widgets until commit writes them back into the same zugPlanLine
 * object. The flags text is checked by trying to build a flagdata from it when the user presses
 * Enter, releases a key or leaves the field. A failed check turns the text red and shows a balloon
 * with the parse error, and pressing a key or focusing the field hides the balloon again.
 */
package js.java.externals.pluginTester;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import js.java.isolate.sim.flagdata;
import js.java.isolate.sim.sim.plugin.pluginDataAdapter;
import js.java.tools.NumString;
import js.java.tools.balloontip.BalloonTip;

class testFahrplan extends JPanel {
    /**
     * The default foreground, read after initComponents, is restored whenever the flags text
     * parses again.
     */
    private Color fcolor;
    private Color warncolor=Color.RED;
    private BalloonTip balloonTip=null;
    /**
     * The caller's object, which commit changes in place rather than copying.
     */
    private pluginDataAdapter.zugPlanLine line;
    private testerPluginAdapter my_main;
    
    /** Creates new form testFahrplan */
    testFahrplan(testerPluginAdapter m, pluginDataAdapter.zugPlanLine line) {
        my_main=m;
        this.line=line;
        initComponents();
        
        fcolor=flags.getForeground();
        flags.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                action_flagelement();
            }                    
        });
        flags.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(final KeyEvent e) {
            }

            @Override
            public void keyPressed(final KeyEvent e) {
                // The balloon is hidden on key press and the text is checked again on key release,
                // so while typing it only reappears if the text is still invalid.
                hideBalloon();
            }

            @Override
            public void keyReleased(final KeyEvent e) {
                action_flagelement();
            }
        });
        flags.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(final FocusEvent e) {
                hideBalloon();
            }

            @Override
            public void focusLost(final FocusEvent e) {
                action_flagelement();
            }
        });
        
        // These values replace the "00:00" placeholders set in initComponents.
        ankunft.setText(line.an);
        abfahrt.setText(line.ab);
        flags.setText(line.flags);

        // Both combos get the same platform list, so the planned and the actual platform are
        // chosen from the same set.
        for(final String b:my_main.getAlleBahnsteige()) {
            planCB.addItem(b);
            istCB.addItem(b);
        }
        planCB.setSelectedItem(new NumString(line.plan));
        istCB.setSelectedItem(new NumString(line.name));
    }
    
    public void commit() {
        // The masked fields only accept digits in the pattern "##:##", so text such as "07:30" is
        // stored as it is.
        line.an=ankunft.getText();
        line.ab=abfahrt.getText();
        try {
            // The flags are stored as flagdata.toString of the parsed text rather than the raw
            // input; if parsing throws, the flags become an empty string, so invalid flags are
            // dropped at commit.
            final flagdata fd=new flagdata(flags.getText());
            line.flags=fd.toString();
        }catch(Exception e) {
            line.flags="";
        }
        // Needs a selected item in both combos: getSelectedItem returns null for an empty combo,
        // and toString would then throw.
        line.name=istCB.getSelectedItem().toString();
        line.plan=planCB.getSelectedItem().toString();
    }
    
    private void action_flagelement() {
        try {
            // The object is built only for its exception; the result is discarded.
            new flagdata(flags.getText());
            flags.setForeground(fcolor);
        } catch(Exception e) {
            flags.setForeground(warncolor);
            showBalloon("Fehler im Syntax: "+e.getMessage());
        }            
    }
    
    private void showBalloon(final String txt) {
        // The balloon is created on first use, anchored to the flags field, and reused for later
        // errors.
        if(balloonTip==null) {
            balloonTip = new BalloonTip(flags);
        }
        balloonTip.setText(txt);
        balloonTip.setVisible(true);
    }
    
    private void hideBalloon() {
        // Does nothing if no error has been shown yet.
        if(balloonTip!=null)
            balloonTip.setVisible(false);
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        ankunft = new JFormattedTextField();
        jPanel2 = new JPanel();
        abfahrt = new JFormattedTextField();
        jPanel3 = new JPanel();
        planCB = new JComboBox<>();
        jPanel4 = new JPanel();
        istCB = new JComboBox<>();
        jPanel5 = new JPanel();
        flags = new JTextField();

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        jPanel1.setBorder(BorderFactory.createTitledBorder("Ankunft"));
        jPanel1.setLayout(new BorderLayout());

        ankunft.setColumns(5);
        try {
            // The mask is a fixed literal, so the ParseException branch only covers an invalid
            // pattern.
            ankunft.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("##:##")));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        ankunft.setText("00:00");
        jPanel1.add(ankunft, BorderLayout.CENTER);

        add(jPanel1);

        jPanel2.setBorder(BorderFactory.createTitledBorder("Abfahrt"));
        jPanel2.setLayout(new BorderLayout());

        abfahrt.setColumns(5);
        try {
            abfahrt.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("##:##")));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        abfahrt.setText("00:00");
        jPanel2.add(abfahrt, BorderLayout.CENTER);

        add(jPanel2);

        jPanel3.setBorder(BorderFactory.createTitledBorder("Plangleis"));
        jPanel3.setLayout(new BorderLayout());

        // The platform combos cannot take keyboard focus, so focus moves only through the time
        // fields and the flags field.
        planCB.setFocusable(false);
        jPanel3.add(planCB, BorderLayout.CENTER);

        add(jPanel3);

        jPanel4.setBorder(BorderFactory.createTitledBorder("Gleisänderung"));
        jPanel4.setLayout(new BorderLayout());

        istCB.setFocusable(false);
        jPanel4.add(istCB, BorderLayout.CENTER);

        add(jPanel4);

        jPanel5.setBorder(BorderFactory.createTitledBorder("Flags"));
        jPanel5.setLayout(new BorderLayout());

        flags.setColumns(10);
        jPanel5.add(flags, BorderLayout.CENTER);

        add(jPanel5);
    }//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JFormattedTextField abfahrt;
    private javax.swing.JFormattedTextField ankunft;
    private javax.swing.JTextField flags;
    private javax.swing.JComboBox istCB;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JComboBox planCB;
    // End of variables declaration//GEN-END:variables
    // </editor-fold>
}
