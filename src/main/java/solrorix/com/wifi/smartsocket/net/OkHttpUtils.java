/*
 * Wraps one shared static OkHttpClient for calls to a JSON server, with blocking and queued GET
 * and POST helpers that report through callbacks. init, or the first getInstance, runs setSSL,
 * which builds the client with the platform's default X509 trust manager, 10-second timeouts and
 * body-level logging. Every request method reads mOkHttpClient, so none may run before setSSL has
 * set it. Results arrive on different threads: both postEnqueue variants switch to the Android
 * main thread, while getExecute, getEnqueue and postExecute call back on worker threads. cancle
 * stops every call on the shared client at once.
 */
package solrorix.com.wifi.smartsocket.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.orhanobut.logger.LL;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpUtils {
    /**
     * Shared by every caller and replaced on each setSSL run; calls started on an earlier client
     * stay on that client's dispatcher, so cancle on the newer one does not reach them.
     */
    private static OkHttpClient mOkHttpClient;
    /**
     * Set once by init and never reset, so getInstance returns the same helper for the life of the
     * process.
     */
    private static OkHttpUtils okHttpUtils;
    /**
     * Content type for every POST body; set in the private constructor, so it exists only once an
     * instance has been made.
     */
    private MediaType JSON;

    private OkHttpUtils() {
        JSON = MediaType.parse("application/json; charset=utf-8");
    }

    /**
     * Builds a new client on every call, but creates the helper instance only once.
     */
    public static void init() {
        setSSL();
        if (okHttpUtils == null) {
            okHttpUtils = new OkHttpUtils();
        }
    }

    /**
     * Runs init lazily on first use, so the first caller also builds the client.
     */
    public static OkHttpUtils getInstance() {
        if (okHttpUtils == null) {
            init();
        }
        return okHttpUtils;
    }

    /**
     * The trust manager lookup and the client construction run on the calling thread, so
     * mOkHttpClient is set when this method returns and a request right after init finds it.
     */
    public static void setSSL() {
        Observable.create(new ObservableOnSubscribe<X509TrustManager>() {
            @Override
            public void subscribe(ObservableEmitter<X509TrustManager> e) throws Exception {
                // Use the platform's default trust store to validate server certificates
                try {
                    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    factory.init((KeyStore) null);
                    // Only the first X509TrustManager is emitted, because return leaves the loop,
                    // and onComplete is never sent. If none is found or the factory throws,
                    // nothing is emitted, the consumer below never runs, and mOkHttpClient keeps
                    // its previous value, which is null on the first run.
                    for (TrustManager manager : factory.getTrustManagers()) {
                        if (manager instanceof X509TrustManager) {
                            e.onNext((X509TrustManager) manager);
                            return;
                        }
                    }
                } catch (Exception ex) {
                    LL.e(ex.getMessage());
                }
            }
        })
                .subscribe(new Consumer<X509TrustManager>() {
                    @Override
                    public void accept(X509TrustManager x509TrustManager) throws Exception {
                        try {
                            // The same trust manager goes into the SSL context and into the
                            // builder below, because OkHttp's sslSocketFactory overload takes the
                            // socket factory together with the trust manager it was built from.
                            SSLContext sslContext = SSLContext.getInstance("SSL");
                            sslContext.init(null, new TrustManager[]{x509TrustManager}, new SecureRandom());
                            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                            // BODY level logs the headers and full bodies of every request and
                            // response.
                            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                            // Read, write and connect each give up after 10 seconds; pingInterval
                            // sends a ping every 10 seconds on HTTP/2 and web socket connections.
                            mOkHttpClient = new OkHttpClient.Builder()
                                    .sslSocketFactory(sslSocketFactory, x509TrustManager)
                                    .readTimeout(10, TimeUnit.SECONDS)
                                    .writeTimeout(10, TimeUnit.SECONDS)
                                    .connectTimeout(10, TimeUnit.SECONDS)
                                    .pingInterval(10, TimeUnit.SECONDS)
                                    .addInterceptor(logging)
                                    .build();
                        } catch (Exception e) {
                            // As with a missing trust manager, a failure here leaves the previous
                            // client in place.
                            LL.e(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Blocking GET: subscribeOn starts one new thread and observeOn moves the consumer to a second
     * one, so both callbacks run there and never on the main thread. The status code is not
     * checked, so the body of a 404 still goes to successful.
     */
    public void getExecute(final String url, final CallBack callBack) {
        Observable.just(url).observeOn(Schedulers.newThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Built from the captured url; s holds the same string, because just(url)
                        // emits it.
                        Request request = new Request.Builder().url(url).build();

                        try {
                            Response response = mOkHttpClient.newCall(request).execute();
                            callBack.successful(response.body().string());

                        } catch (Exception e) {
                            // failure may receive null, because an exception need not carry a
                            // message.
                            callBack.failure(e.getMessage());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A URL the request builder refuses
                        callBack.failure(throwable.getMessage());
                    }
                });
    }

    /**
     * Queued GET: the request is built on the caller's thread, so a malformed URL throws to the
     * caller, and both callbacks run on an OkHttp dispatcher thread. As in getExecute, any status
     * code reaches successful.
     */
    public void getEnqueue(final String url, final CallBack callBack) {
        Request request = new Request.Builder().url(url).build();
        mOkHttpClient.newCall(request).enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        callBack.failure(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        callBack.successful(response.body().string());
                    }
                });
    }

    /**
     * POSTs a JSON body and delivers the result on the Android main thread. The network callback
     * sets this call's isError before onNext, and the subscriber reads it to choose failure or
     * successful.
     */
    public void postEnqueue(String url, String json, CallBack callBack) {
        // A one-element array, because the anonymous classes can only capture effectively final
        // locals. A new array is made for each call, so posts running at the same time don't share
        // the flag.
        final boolean[] isError = {false};
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> subscriber) throws Exception {
                // The request is built inside subscribe, on an io thread. This subscribe has no
                // error consumer, so a URL the builder refuses goes to RxJava's global error
                // handler and callBack is never called.
                RequestBody body = RequestBody.create(JSON, json);
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                // enqueue returns at once; the emitter is fed later from OkHttp's callback thread,
                // and observeOn hands the value to the main thread.
                mOkHttpClient.newCall(request).enqueue(
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                                isError[0] = true;
                                // A null message makes onNext signal a NullPointerException
                                // instead of emitting, and that also ends in the global handler.
                                // The typed variant below replaces an empty message.
                                subscriber.onNext(e.getMessage());
                                subscriber.onComplete();
                            }

                            public void onResponse(Call call, Response response) throws IOException {
                                // Removes every U+FEFF character in the body. The status code is
                                // not checked, so an error page still reaches successful.
                                String string = response.body().string().replace("\uFEFF", "");
                                isError[0] = false;
                                subscriber.onNext(string);
                                subscriber.onComplete();
                            }
                        }
                );
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (isError[0]) {
                            callBack.failure(s);
                        } else {
                            callBack.successful(s);
                        }
                    }
                });

    }

    /**
     * Typed variant: the subscriber parses the body with Gson into tClass on the main thread and
     * passes the object to NetCallBack.
     */
    public void postEnqueue(final String url, final String json, final Class<?> tClass, final NetCallBack callBack) {
        final boolean[] isError = {false};
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> subscriber) throws Exception {
                RequestBody body = RequestBody.create(JSON, json);
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();
                mOkHttpClient.newCall(request).enqueue(
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                isError[0] = true;
                                String message = e.getMessage();
                                // A null or empty message, as some failures carry, is replaced
                                // with "time out error", so failure always gets text.
                                if (!TextUtils.isEmpty(message))
                                    subscriber.onNext(message);
                                else
                                    subscriber.onNext("time out error");
                                subscriber.onComplete();
                            }

                            public void onResponse(Call call, Response response) throws IOException {
                                // Here the BOM is left in; the subscriber removes it before
                                // parsing.
                                String string = response.body().string();
                                isError[0] = false;
                                subscriber.onNext(string);
                                subscriber.onComplete();
                            }
                        }
                );
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        try {
                            if (isError[0]) {
                                callBack.failure(s);
                            } else {
                                String string = s.replace("\uFEFF", "");
                                // A body that is empty once the BOM is gone gives
                                // successful(null), so callers receive a null result.
                                if (!TextUtils.isEmpty(string)) {
                                    // Drops any prefix before the first "{"; for example
                                    // abc{"error":0} is parsed as {"error":0}.
                                    String substring = string.substring(string.indexOf("{"));
                                    // tClass alone decides what type Gson builds; both callers
                                    // shown pass BaseNetworkResult.class.
                                    Gson gson = new Gson();
                                    Object o = gson.fromJson(substring, tClass);
                                    callBack.successful(o);
                                } else
                                    callBack.successful(null);
                            }
                        } catch (Exception e) {
                            // A body with no "{" makes substring throw, as do Gson errors and
                            // exceptions from successful itself. All of them end here and go to
                            // failure.
                            e.printStackTrace();
                            // On the error path the only call that can throw is failure itself.
                            // Its exception is printed and not reported again, so failure is not
                            // called a second time.
                            if (!isError[0]) {
                                callBack.failure(e.toString());
                            }
                        }
                    }
                });

    }

    /**
     * Blocking POST run on an io thread, where the callbacks also run. Any exception is turned into
     * a failure call.
     */
    public void postExecute(String s, final String json, final CallBack callBack) {
        Observable.just(s).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) throws Exception {
                        RequestBody body = RequestBody.create(JSON, json);
                        Request request = new Request.Builder()
                                .url(url)
                                .post(body)
                                .build();
                        try {
                            // As in the GET helpers, the status code is not checked before
                            // successful.
                            Response response = mOkHttpClient.newCall(request).execute();
                            String string = response.body().string();
                            callBack.successful(string);
                        } catch (IOException e) {
                            // Only IOException is caught here; anything else leaves accept and
                            // reaches the error consumer below.
                            callBack.failure(e.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A refused URL, or an exception from successful
                        callBack.failure(throwable.getMessage());
                    }
                });
    }

    /**
     * Cancels every queued and running call on the shared client, including calls made from other
     * screens. Cancelled queued calls end in their onFailure callbacks, and a blocked execute
     * throws IOException into its catch.
     */
    public void cancle() {
        mOkHttpClient.dispatcher().cancelAll();
    }

    /**
     * Callback for the untyped helpers. postEnqueue calls it on the main thread; getExecute,
     * getEnqueue and postExecute call it on a worker thread.
     */
    public interface CallBack {
        /**
         * message is null when the exception carried none.
         */
        void failure(String message);

        /**
         * Receives the raw body text, with no check that it is JSON.
         */
        void successful(String json);
    }
}
