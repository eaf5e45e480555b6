/*
 * Stand-in for the whole world outside the phone: starts the MQTT broker, the cloud and the smart
 * sockets together (stubs/setup-host.sh must have made the host entries and key stores).
 */
package standin;

import java.util.concurrent.CountDownLatch;

/**
 * One shared stage per JVM: {@link #start()} starts it on first use and returns it after that;
 * {@link #stop()} stops it. {@link #main} runs it by hand until the JVM is stopped.
 */
public class Stage {
    private static Stage sStage;

    public final Broker broker = new Broker();
    public final CloudServer cloud = new CloudServer();
    public final SocketDevice socket = new SocketDevice(cloud);

    public static synchronized Stage start() throws Exception {
        if (sStage == null) {
            Stage stage = new Stage();
            try {
                stage.broker.start();
                stage.cloud.start();
                stage.socket.start();
            } catch (Exception e) {
                stage.stopAll();
                throw e;
            }
            sStage = stage;
        }
        return sStage;
    }

    public static synchronized void stop() {
        if (sStage != null) {
            sStage.stopAll();
            sStage = null;
        }
    }

    private void stopAll() {
        socket.stop();
        cloud.stop();
        broker.stop();
    }

    public static void main(String[] args) throws Exception {
        start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                Stage.stop();
            }
        });
        System.out.println("stand-ins running: cloud https://127.0.0.1:443, MQTT " + Broker.URL
                + ", socket UDP 127.0.0.1:" + SocketDevice.CONFIG_PORT);
        new CountDownLatch(1).await();
    }
}
