/*
 * Stand-in for the app's cloud service (all its https:// hosts are this one server): the JSON API
 * the app posts to over HTTPS, the APK download of the offered version, and the cloud's MQTT part
 * (answering the phones' appheart on topic wifijack, telling phones that a device came or went).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The cloud: HTTPS on 127.0.0.1:443 with the key store of setup-host.sh (system property
 * "standin.keystore", default target/standin/server.p12, password "standin"). POST / takes
 * {"action":..,"params":..} and answers from the accounts, devices, phone bindings and timers it
 * holds while it runs. GET {@link #DOWNLOAD_PATH}&lt;ver&gt;.apk serves the offered APK. Its MQTT
 * client (to the {@link Broker}) answers appheart and sends "status" to phones.
 *
 * <p>Seeding: {@link #addAccount}, {@link #addDevice}, {@link #joinDevice} (what a socket does after
 * Wi-Fi setup), {@link #bindPhone}, {@link #setEcho}, {@link #setOffer}, {@link #refuseMail}. Inspection:
 * {@link #account}, {@link #device}, {@link #devices}, {@link #timers}, {@link #phones},
 * {@link #mails}. The returned records are the live ones; read them under
 * {@code synchronized (cloud)} when a request may change them meanwhile.
 * Dids are numeric strings that fit an int (the app reads them as int from MQTT).
 */
public class CloudServer {
    public static final String DOWNLOAD_HOST = "download.example";
    public static final String DOWNLOAD_PATH = "/apk/";
    /** The Echo state of an account with no Echo bound (-2 = bound). */
    public static final int ECHO_UNBOUND = -3;

    public static class Account {
        public String solrorix;
        public String nickname;
        public String password;
        public String email;
        public int echo = ECHO_UNBOUND;
    }

    public static class Device {
        public String did;
        public String name;
        public boolean online;
        /** 0 off, 1 on; the socket keeps it here. */
        public int sw;
        /** solrorix of the owning account, null when none. */
        public String owner;
        /** SSID + password of the Wi-Fi it joined with, null for seeded devices. */
        public String mycheck;
    }

    public static class Timer {
        public String id;
        public String did;
        public String solrorix;
        /** The timer's JSON text {H,M,Z,SW,RT}. */
        public String command;
        public String allow;
    }

    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    private final Map<String, Device> mDevices = new LinkedHashMap<>();
    private final Map<String, Timer> mTimers = new LinkedHashMap<>();
    /** appdid of a phone -> solrorix of the account it gets messages for. */
    private final Map<String, String> mPhones = new LinkedHashMap<>();
    private final List<String> mMails = new ArrayList<>();
    private final List<String> mRefused = new ArrayList<>();
    private int mNextId = 100001;
    private String mOfferVer = "0";
    private byte[] mOfferApk = new byte[0];

    private HttpsServer mServer;
    private ExecutorService mExecutor;
    private MqttAsyncClient mMqtt;

    public synchronized void start() throws Exception {
        String path = System.getProperty("standin.keystore", "target/standin/server.p12");
        char[] password = "standin".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        mMqtt = new MqttAsyncClient(Broker.URL, "standin-cloud", new MemoryPersistence());
        mMqtt.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                // An exception here would make paho drop the connection, so a bad message is skipped.
                try {
                    JsonObject msg = JsonParser.parseString(new String(message.getPayload(), StandardCharsets.UTF_8))
                            .getAsJsonObject();
                    if ("appheart".equals(str(msg, "action"))) {
                        JsonObject reply = new JsonObject();
                        reply.addProperty("action", "appheart");
                        publish(str(params(msg), "appdid"), reply);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        mMqtt.connect().waitForCompletion();
        mMqtt.subscribe("wifijack", 0).waitForCompletion();

        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mExecutor.shutdownNow();
            mServer = null;
        }
        if (mMqtt != null) {
            try {
                mMqtt.disconnect().waitForCompletion();
                mMqtt.close();
            } catch (MqttException e) {
                e.printStackTrace();
            }
            mMqtt = null;
        }
    }

    // ---- seeding and inspection ----

    /** Creates an account and returns its new solrorix id. */
    public synchronized String addAccount(String nickname, String password, String email) {
        Account account = new Account();
        account.solrorix = String.valueOf(mNextId++);
        account.nickname = nickname;
        account.password = password;
        account.email = email;
        mAccounts.put(account.solrorix, account);
        return account.solrorix;
    }

    /** Adds a device (owner: a solrorix or null). The {@link SocketDevice} answers for it on MQTT. */
    public synchronized void addDevice(String did, String name, String owner, boolean online) {
        Device device = new Device();
        device.did = did;
        device.name = name;
        device.owner = owner;
        device.online = online;
        mDevices.put(did, device);
    }

    /** A socket that took the Wi-Fi credentials joins: a new online device without owner; its did. */
    public synchronized String joinDevice(String mycheck) {
        String did = String.valueOf(mNextId++);
        addDevice(did, "", null, true);
        mDevices.get(did).mycheck = mycheck;
        return did;
    }

    /** A phone (appdid) bound to an account before, as add_app does. */
    public synchronized void bindPhone(String appdid, String solrorix) {
        mPhones.put(appdid, solrorix);
    }

    public synchronized void setEcho(String solrorix, int state) {
        mAccounts.get(solrorix).echo = state;
    }

    /** Mail to this address fails from now on (get_password answers -7). */
    public synchronized void refuseMail(String email) {
        mRefused.add(email);
    }

    /** The version get_version offers (compared as a number with the app's version code). */
    public synchronized void setOffer(String ver, byte[] apk) {
        mOfferVer = ver;
        mOfferApk = apk;
    }

    public synchronized Account account(String solrorix) {
        return mAccounts.get(solrorix);
    }

    public synchronized Device device(String did) {
        return mDevices.get(did);
    }

    public synchronized List<Device> devices() {
        return new ArrayList<>(mDevices.values());
    }

    public synchronized List<Timer> timers() {
        return new ArrayList<>(mTimers.values());
    }

    /** The appdids of the phones bound to an account (they get its devices' messages). */
    public synchronized List<String> phones(String solrorix) {
        List<String> phones = new ArrayList<>();
        for (Map.Entry<String, String> entry : mPhones.entrySet()) {
            if (entry.getValue().equals(solrorix)) {
                phones.add(entry.getKey());
            }
        }
        return phones;
    }

    /** The addresses get_password sent a mail to. */
    public synchronized List<String> mails() {
        return new ArrayList<>(mMails);
    }

    /** Publishes a message on an MQTT topic (an app's appdid or a device's did). */
    public void publish(String topic, JsonObject message) {
        try {
            mMqtt.publish(topic, message.toString().getBytes(StandardCharsets.UTF_8), 0, false);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    // ---- HTTPS ----

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        int code = 200;
        String type = "application/json; charset=utf-8";
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && "/".equals(path)) {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject request;
            try {
                request = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                request = new JsonObject();
            }
            body = answer(request).toString().getBytes(StandardCharsets.UTF_8);
        } else if ("GET".equals(exchange.getRequestMethod()) && downloadPath().equals(path)) {
            synchronized (this) {
                body = mOfferApk;
            }
            type = "application/vnd.android.package-archive";
        } else {
            code = 404;
            body = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String downloadPath() {
        return DOWNLOAD_PATH + mOfferVer + ".apk";
    }

    /** The reply to one API request, from the state held; changes the state as the action says. */
    synchronized JsonObject answer(JsonObject request) {
        String action = str(request, "action");
        JsonObject p = params(request);
        JsonObject reply = new JsonObject();
        reply.addProperty("action", action);
        int error = 0;
        JsonArray list = new JsonArray();
        Account account = mAccounts.get(str(p, "solrorix"));
        Device device = mDevices.get(str(p, "did"));
        boolean owned = account != null && device != null && account.solrorix.equals(device.owner);
        Timer timer = mTimers.get(str(p, "id"));
        if (action == null) {
            error = -1;
        } else if (action.equals("checkdid")) {
            for (Device d : mDevices.values()) {
                if (d.mycheck != null && d.mycheck.equals(str(p, "mycheck"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("did", d.did);
                    list.add(item);
                }
            }
            reply.add("params", list);
        } else if (action.equals("get_did")) {
            for (Device d : mDevices.values()) {
                if (account != null && account.solrorix.equals(d.owner)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("did", d.did);
                    item.addProperty("name", d.name);
                    item.addProperty("online", d.online ? "1" : "0");
                    item.addProperty("switch", d.sw);
                    list.add(item);
                }
            }
            reply.add("params", list);
        } else if (action.equals("register")) {
            if (account == null && "".equals(str(p, "solrorix")) && device != null) {
                account = mAccounts.get(addAccount("", "", ""));
            }
            if (account == null || device == null) {
                error = -1;
            } else {
                device.owner = account.solrorix;
                JsonObject item = new JsonObject();
                item.addProperty("solrorix", account.solrorix);
                list.add(item);
                reply.add("params", list);
                tellPhones(account.solrorix, device.did);
            }
        } else if (action.equals("login")) {
            if (account == null) {
                error = -9;
            } else {
                list.add(accountItem(account));
                reply.add("params", list);
            }
        } else if (action.equals("login_other")) {
            Account found = null;
            for (Account a : mAccounts.values()) {
                String name = str(p, "username");
                if (name != null && (name.equals(a.nickname) || name.equals(a.email))) {
                    found = a;
                }
            }
            if (found == null) {
                error = -9;
            } else if (found.password == null || found.password.isEmpty()) {
                error = -3;
            } else if (!found.password.equals(str(p, "password"))) {
                // A wrong password: -10 when the name given is the nickname, -1 when it is the email.
                error = str(p, "username").equals(found.email) ? -1 : -10;
            } else {
                list.add(accountItem(found));
                reply.add("params", list);
            }
        } else if (action.equals("add_app")) {
            if (account == null || str(p, "appdid") == null) {
                error = -1;
            } else {
                mPhones.put(str(p, "appdid"), account.solrorix);
            }
        } else if (action.equals("delete_app")) {
            if (account == null || !account.solrorix.equals(mPhones.get(str(p, "appdid")))) {
                error = -1;
            } else {
                mPhones.remove(str(p, "appdid"));
            }
        } else if (action.equals("edit_device")) {
            if (!owned || str(p, "name") == null) {
                error = -1;
            } else {
                device.name = str(p, "name");
            }
        } else if (action.equals("delete_device")) {
            if (!owned) {
                error = -1;
            } else {
                device.owner = null;
                Iterator<Timer> timers = mTimers.values().iterator();
                while (timers.hasNext()) {
                    if (timers.next().did.equals(device.did)) {
                        timers.remove();
                    }
                }
                tellPhones(account.solrorix, device.did);
            }
        } else if (action.equals("set_nickname")) {
            String nickname = str(p, "nickname");
            if (account == null || nickname == null) {
                error = -1;
            } else {
                for (Account a : mAccounts.values()) {
                    if (a != account && nickname.equals(a.nickname)) {
                        error = -2;
                    }
                }
                if (error == 0) {
                    account.nickname = nickname;
                }
            }
        } else if (action.equals("set_password")) {
            if (account == null || str(p, "password") == null) {
                error = -1;
            } else {
                account.password = str(p, "password");
            }
        } else if (action.equals("set_email")) {
            if (account == null || str(p, "email") == null) {
                error = -1;
            } else {
                account.email = str(p, "email");
            }
        } else if (action.equals("get_password")) {
            // -3 no account has the email, -1 several have it (a table error), -7 its mail is refused.
            error = -3;
            for (Account a : mAccounts.values()) {
                if (a.email != null && !a.email.isEmpty() && a.email.equals(str(p, "email"))) {
                    error = error == -3 ? 0 : -1;
                }
            }
            if (error == 0 && mRefused.contains(str(p, "email"))) {
                error = -7;
            }
            if (error == 0) {
                mMails.add(str(p, "email"));
            }
        } else if (action.equals("get_version")) {
            JsonObject offer = new JsonObject();
            offer.addProperty("ver", mOfferVer);
            offer.addProperty("url", "https://" + DOWNLOAD_HOST + downloadPath());
            reply.add("params", offer);
        } else if (action.equals("get_amazon_echo")) {
            error = account == null ? -1 : account.echo;
        } else if (action.equals("delete_amazon_echo")) {
            if (account == null) {
                error = -1;
            } else {
                account.echo = ECHO_UNBOUND;
                reply.addProperty("action", "0");
                error = account.echo;
            }
        } else if (action.equals("query_timer")) {
            for (Timer t : mTimers.values()) {
                if (t.did.equals(str(p, "did")) && t.solrorix.equals(str(p, "solrorix"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", t.id);
                    item.addProperty("command", t.command);
                    item.addProperty("allow", t.allow);
                    list.add(item);
                }
            }
            reply.add("params", list);
        } else if (action.equals("add_timer")) {
            if (!owned || !p.has("command")) {
                error = -1;
            } else {
                Timer t = new Timer();
                t.id = String.valueOf(mNextId++);
                t.did = device.did;
                t.solrorix = account.solrorix;
                t.command = p.get("command").toString();
                t.allow = "1";
                mTimers.put(t.id, t);
            }
        } else if (action.equals("edit_timer")) {
            if (timer == null || !p.has("command")) {
                error = -1;
            } else {
                timer.command = p.get("command").toString();
            }
        } else if (action.equals("delete_timer")) {
            if (timer == null) {
                error = -1;
            } else {
                mTimers.remove(timer.id);
            }
        } else if (action.equals("allow_timer")) {
            if (timer == null || str(p, "allow") == null) {
                error = -1;
            } else {
                timer.allow = str(p, "allow");
            }
        } else {
            error = -1;
        }
        reply.addProperty("error", error);
        return reply;
    }

    private static JsonObject accountItem(Account account) {
        JsonObject item = new JsonObject();
        item.addProperty("solrorix", account.solrorix);
        item.addProperty("nickname", account.nickname);
        item.addProperty("password", account.password);
        item.addProperty("email", account.email);
        return item;
    }

    /** Tells the account's phones that one of its devices came or went. */
    private void tellPhones(String solrorix, String did) {
        JsonObject params = new JsonObject();
        params.addProperty("did", Integer.parseInt(did));
        JsonObject message = new JsonObject();
        message.addProperty("action", "status");
        message.add("params", params);
        for (String appdid : phones(solrorix)) {
            publish(appdid, message);
        }
    }

    static JsonObject params(JsonObject message) {
        JsonElement params = message.get("params");
        return params != null && params.isJsonObject() ? params.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
