/*
 * Stand-in for the smart sockets themselves: takes the Wi-Fi credentials that the app's
 * EsptouchTask sends over UDP, answers it, joins the cloud as a new online device, and plays
 * every device the cloud holds on MQTT (query, onoff, offlen, onlen, and the delayed switching).
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * UDP (the format of the app's EsptouchTask): listens on 127.0.0.1:{@link #CONFIG_PORT} for datagrams
 * {"ssid":..,"bssid":..,"password":..,"hidden":..}; answers the sender's address on UDP port
 * {@link #ANSWER_PORT} with {"bssid":"18fe34xxxxxx","ip":..} (its own BSSID and address), and joins
 * the cloud under mycheck = ssid + password once per mycheck (the app repeats the datagram; the
 * same credentials again get the same device's answer).
 *
 * <p>MQTT: reads every topic and plays the cloud's device whose did is the topic, while it is
 * online; answers on the topics of the phones bound to its owner. The on/off state lives in the
 * cloud's device record. A delay counts down in minutes of {@link #setMinuteMs} ms (system
 * property "standin.minute.ms", default 60000); at 0 the socket switches and publishes "onoff".
 */
public class SocketDevice {
    public static final int CONFIG_PORT = 7001;
    public static final int ANSWER_PORT = 18266;

    /** A device's delays, in minutes: *dlen the delay set, *tlen the minutes left. */
    private static class Delays {
        int ondlen;
        int offdlen;
        int ontlen;
        int offtlen;
        ScheduledFuture<?> on;
        ScheduledFuture<?> off;
    }

    private final CloudServer mCloud;
    private final Map<String, Delays> mDelays = new HashMap<>();
    /** mycheck -> did of the device that joined with it. */
    private final Map<String, String> mJoined = new HashMap<>();
    private long mMinuteMs = Long.getLong("standin.minute.ms", 60000L);
    private DatagramSocket mUdp;
    private ScheduledExecutorService mClock;
    private MqttAsyncClient mMqtt;

    public SocketDevice(CloudServer cloud) {
        mCloud = cloud;
    }

    /** The length of a delay minute, for delays set from now on. */
    public synchronized void setMinuteMs(long ms) {
        mMinuteMs = ms;
    }

    public synchronized void start() throws Exception {
        mClock = Executors.newSingleThreadScheduledExecutor();
        mMqtt = new MqttAsyncClient(Broker.URL, "standin-socket", new MemoryPersistence());
        mMqtt.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                // An exception here would make paho drop the connection, so a bad message is skipped.
                try {
                    command(topic, JsonParser.parseString(new String(message.getPayload(), StandardCharsets.UTF_8))
                            .getAsJsonObject());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        mMqtt.connect().waitForCompletion();
        // Every device's topic is its did; "#" also covers devices the cloud gets later.
        mMqtt.subscribe("#", 0).waitForCompletion();

        final DatagramSocket udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", CONFIG_PORT));
        mUdp = udp;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                while (!udp.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        udp.receive(packet);
                        configure(udp, packet);
                    } catch (IOException | RuntimeException e) {
                        if (!udp.isClosed()) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, "standin-socket-udp").start();
    }

    public void stop() {
        // Disconnected first and without the lock: paho waits for a message being handled.
        if (mMqtt != null) {
            try {
                mMqtt.disconnect().waitForCompletion();
                mMqtt.close();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        synchronized (this) {
            mMqtt = null;
            if (mUdp != null) {
                mUdp.close();
                mUdp = null;
            }
            if (mClock != null) {
                mClock.shutdownNow();
                mClock = null;
            }
            mDelays.clear();
        }
    }

    /** Takes the Wi-Fi credentials, answers the sender and joins the cloud. */
    private void configure(DatagramSocket udp, DatagramPacket packet) throws IOException {
        JsonObject wifi = JsonParser.parseString(new String(packet.getData(), 0, packet.getLength(),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String mycheck = CloudServer.str(wifi, "ssid") + CloudServer.str(wifi, "password");
        String did;
        synchronized (mCloud) {
            did = mJoined.get(mycheck);
            if (did == null) {
                did = mCloud.joinDevice(mycheck);
                mJoined.put(mycheck, did);
            }
        }
        InetAddress own = udp.getLocalAddress();
        JsonObject answer = new JsonObject();
        answer.addProperty("bssid", bssid(did));
        answer.addProperty("ip", own.getHostAddress());
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        udp.send(new DatagramPacket(bytes, bytes.length, packet.getAddress(), ANSWER_PORT));
    }

    /** The socket's own BSSID (its MAC), made from its did. */
    private static String bssid(String did) {
        int n = Integer.parseInt(did);
        return String.format("18fe34%02x%02x%02x", (n >> 16) & 0xff, (n >> 8) & 0xff, n & 0xff);
    }

    /** One MQTT message on a topic; acts when the topic is the did of an online device. */
    private void command(String did, JsonObject message) {
        String action = CloudServer.str(message, "action");
        JsonObject params = CloudServer.params(message);
        synchronized (mCloud) {
            CloudServer.Device device = mCloud.device(did);
            if (device == null || !device.online || action == null) {
                return;
            }
            synchronized (this) {
                Delays delays = delays(did);
                if (action.equals("onoff")) {
                    device.sw = 1 - device.sw;
                } else if (action.equals("offlen")) {
                    delays.offdlen = params.get("offdlen").getAsInt();
                    delays.offtlen = delays.offdlen;
                    delays.off = countDown(did, delays.off, delays.offdlen, false);
                } else if (action.equals("onlen")) {
                    delays.ondlen = params.get("ondlen").getAsInt();
                    delays.ontlen = delays.ondlen;
                    delays.on = countDown(did, delays.on, delays.ondlen, true);
                } else if (!action.equals("query")) {
                    return;
                }
                answer(device, action);
            }
        }
    }

    private Delays delays(String did) {
        Delays delays = mDelays.get(did);
        if (delays == null) {
            delays = new Delays();
            mDelays.put(did, delays);
        }
        return delays;
    }

    /** Replaces a running countdown; 0 minutes only cancels it. */
    private ScheduledFuture<?> countDown(final String did, ScheduledFuture<?> running, int minutes,
                                         final boolean on) {
        if (running != null) {
            running.cancel(false);
        }
        if (minutes <= 0) {
            return null;
        }
        return mClock.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                tick(did, on);
            }
        }, mMinuteMs, mMinuteMs, TimeUnit.MILLISECONDS);
    }

    /** One minute of a delay passed; at 0 the socket switches on (or off) and says so. */
    private void tick(String did, boolean on) {
        synchronized (mCloud) {
            CloudServer.Device device = mCloud.device(did);
            synchronized (this) {
                Delays delays = delays(did);
                if (on) {
                    delays.ontlen--;
                } else {
                    delays.offtlen--;
                }
                if ((on ? delays.ontlen : delays.offtlen) > 0) {
                    return;
                }
                if (on) {
                    delays.on.cancel(false);
                    delays.on = null;
                    delays.ondlen = 0;
                    delays.ontlen = 0;
                } else {
                    delays.off.cancel(false);
                    delays.off = null;
                    delays.offdlen = 0;
                    delays.offtlen = 0;
                }
                if (device != null) {
                    device.sw = on ? 1 : 0;
                    answer(device, "onoff");
                }
            }
        }
    }

    /** Publishes the device's state under an action to every phone bound to its owner. */
    private void answer(CloudServer.Device device, String action) {
        Delays delays = delays(device.did);
        JsonObject params = new JsonObject();
        params.addProperty("did", Integer.parseInt(device.did));
        params.addProperty("switch", device.sw);
        params.addProperty("ondlen", delays.ondlen);
        params.addProperty("offdlen", delays.offdlen);
        params.addProperty("ontlen", delays.ontlen);
        params.addProperty("offtlen", delays.offtlen);
        JsonObject message = new JsonObject();
        message.addProperty("action", action);
        message.add("params", params);
        if (device.owner == null) {
            return;
        }
        for (String appdid : mCloud.phones(device.owner)) {
            try {
                mMqtt.publish(appdid, message.toString().getBytes(StandardCharsets.UTF_8), 0, false);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }
}
