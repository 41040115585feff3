/*
 * Holds a test train: zugDetails plus an ordered list of timetable lines and a fertig flag. The
 * constructor sets defaults: no delay, not visible, no platform, not at a platform. addPlan
 * appends stops and returns this so calls can be chained, and formatHtml renders the stops as an
 * HTML table.
 */
package js.java.externals.pluginTester;

import java.util.LinkedList;

import js.java.isolate.sim.sim.plugin.pluginDataAdapter;

public class testZug extends pluginDataAdapter.zugDetails {
    public LinkedList<pluginDataAdapter.zugPlanLine> plan=new LinkedList<>();
    public boolean fertig;
    
    public testZug(int zid,String name,String von,String nach) {
        verspaetung=0;
        sichtbar=false;
        this.zid=zid;
        this.name=name;
        this.von=von;
        this.nach=nach;
        gleis=null;
        plangleis=null;
        amgleis=false;
        fertig=false;
    }
    
    /**
     * A new stop starts with the same actual and planned platform and empty flags. Only the first
     * call sets gleis and plangleis; for example, chaining
     * addPlan("1","10:00","10:02").addPlan("2",…) leaves both set to "1".
     */
    public testZug addPlan(final String gleis,final String an,final String ab) {
        final pluginDataAdapter.zugPlanLine p=new pluginDataAdapter.zugPlanLine();
        p.name=gleis;
        p.plan=gleis;
        p.an=an;
        p.ab=ab;
        p.flags="";
        
        if(this.gleis==null) {
            this.gleis=gleis;
            this.plangleis=gleis;
        }
        
        plan.add(p);
        return this;
    }
    
    public String formatHtml() {
        String ret="<table cellspacing=2 cellpadding=2 border=0>";
        
        for(final pluginDataAdapter.zugPlanLine p:plan) {
            // Shows one grey row per stop in list order, with the planned platform, arrival, a
            // dash and departure; the values are inserted without HTML escaping.
            ret+="<tr bgcolor='#cccccc'><td>"+p.plan+"</td><td>"+p.an+"</td><td>-</td><td>"+p.ab+"</td></tr>";
        }
        
        ret+="</table>";
        return ret;
    }
}
