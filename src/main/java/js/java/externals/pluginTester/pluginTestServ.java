/*
 * Extends pluginServ so that plugin traffic is mirrored into the tester window and connection
 * state reaches the adapter. Each client runner is built with the two mirror streams and with
 * debug on. Connect and finish call the base class first and then set the adapter's connected
 * flag. Registration reports the plugin name to the inherited my_main and to the adapter without
 * calling the base method.
 */
package js.java.externals.pluginTester;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.net.Socket;

import js.java.isolate.sim.sim.plugin.ServImpl;
import js.java.isolate.sim.sim.plugin.pluginServ;

public class pluginTestServ extends pluginServ {
    private final OutputStream tcpin;
    private final OutputStream tcpout;
    private final testerPluginAdapter adapter;
    
    pluginTestServ(testerPluginAdapter m, OutputStream tcpin,OutputStream tcpout) {
        super(m);
        this.adapter=m;
        this.tcpin=tcpin;
        this.tcpout=tcpout;
    }
    
    @Override
    protected ServImpl.clientRunner clientRunnerFactory(final Socket client) {
        // tcpin and tcpout are the streams main wraps around its "Empfangen" and "Gesendet" text
        // areas.
        ServImpl.clientRunner c=new ServImpl.clientRunner(client,tcpin,tcpout);
        c.setDebug(true);
        return c;
    }

    
    @Override
    protected void addNewClient(final Socket client) {
        // One message is written before and one after the base call, so if the base call throws,
        // only the request line appears.
        my_main.message("Pluginverbindungswunsch "+client.getInetAddress().getHostAddress());
        super.addNewClient(client);
        my_main.message("Pluginverbindung hergestellt mit "+client.getInetAddress().getHostAddress());
    }

    @Override
    protected void connected(final ServImpl.OutputWriter output) {
        super.connected(output);
        my_main.message("Pluginverbindung aufgebaut");
        adapter.setConnected(true);
    }

    @Override
    protected void finish(final ServImpl.OutputWriter output) {
        super.finish(output);
        adapter.setConnected(false);
    }

    @Override
    protected void registered(final BufferedWriter output, final pluginServ.pluginData pd) {
        my_main.message("Plugin verbunden: "+pd.name);
        adapter.setRegistered(pd.name);
    }

}
