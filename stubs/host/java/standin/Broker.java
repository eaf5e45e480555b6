/*
 * Stand-in for the app's MQTT broker (tcp://<host>:61613 with user admin): the served Moquette
 * broker on 127.0.0.1:61613, anonymous logins allowed, nothing persisted.
 */
package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.util.Properties;

public class Broker {
    public static final String URL = "tcp://127.0.0.1:61613";

    private Server mServer;

    public synchronized void start() throws IOException {
        Properties props = new Properties();
        props.setProperty("port", "61613");
        props.setProperty("host", "127.0.0.1");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        // Moquette would otherwise report to its makers' telemetry service at start.
        props.setProperty("telemetry_enabled", "false");
        mServer = new Server();
        mServer.startServer(new MemoryConfig(props));
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stopServer();
            mServer = null;
        }
    }
}
