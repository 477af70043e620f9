/*
 * Performs the app's HTTP work (form posts, multipart uploads and file downloads) with the Apache
 * HTTP client. Every request goes through execute, which runs it on a new thread and waits up to
 * 30 seconds for a RequestRunner to fill a ResponseHolder. Unexpected status codes and all checked
 * exceptions reach callers unchecked through sneakyThrow. A shared cancelled flag is reset by
 * postForm and the downloads, set by cancel, and polled between read chunks to abort a transfer.
 * The constructor also changes process-wide HttpsURLConnection defaults.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module.fetch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import hu.miraria.guideathand_nyitottbalaton.application.Service;
import hu.miraria.guideathand_nyitottbalaton.utils.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Http Service
 */
public class HttpService implements Service {

    /**
     * Initialized when this class loads, which also initializes PlatformHostnameVerifier, before
     * any constructor replaces the default.
     */
    private static final HostnameVerifier hostnameVerifier = new PlatformHostnameVerifier();

    private AppLogger logger = new AppLogger(getClass().getName());
    private boolean cancelled = false;
    private Context context;

    /**
     * Initialize SSL
     */
    public HttpService(Context context) {
        this.context = context;

        TrustManager trustManager = new PlatformX509Manager(this);
        TrustManager[] trustManagers = new TrustManager[]{trustManager};
        SSLContext sslContext;

        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            // These defaults apply to every HttpsURLConnection opened in the process afterwards.
            // If setup fails, the error is only logged and the previous defaults stay.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
        } catch (Exception e) {
            logger.error("Cannot setup SSL context", e);
        }
    }

    /**
     * Executes the request on a separate thread and waits at most 30 seconds for the response.
     * Fails with an exception on timeout or when the request failed.
     */
    private HttpResponse execute(HttpUriRequest request) throws Exception {

        HttpClient client = new CustomHttpClient();

        ResponseHolder holder = new ResponseHolder(this);
        Thread t = new Thread(new RequestRunner(this, holder, client, request));
        t.start();

        // The wait holds the same monitor RequestRunner takes to notify. Afterwards, a null
        // response with no error counts as a timeout.
        synchronized (holder) {
            holder.wait(30 * 1000);//30 sec timeout
        }

        // A failure recorded by the runner is rethrown unchanged, before the timeout check.
        if (holder.error != null) {
            throw holder.error;
        }

        if (holder.response == null) {
            Log.i("doRequest", "doRequest timeout!");
            throw new Exception("doRequest timeout!");
        }

        return holder.response;
    }

    /**
     * Sends the file as a part named parameterName plus one string part per params entry, with
     * upload progress reported through UploadFileBody. Returns the body of a 200 reply decoded
     * with the platform default charset. It neither resets nor checks the cancelled flag.
     */
    public final String uploadFile(String url, String parameterName, File file, Map<String, String> params, ProgressListener listener) {

        try {
            HttpPost post = new HttpPost(url);

            MultipartEntity entity = new MultipartEntity();
            UploadFileBody fileBody = new UploadFileBody(this, file, listener);

            entity.addPart(parameterName, fileBody);

            for (Map.Entry<String, String> param : params.entrySet()) {
                entity.addPart(param.getKey(), new StringBody(param.getValue()));
            }
            post.setEntity(entity);
            HttpResponse response = execute(post);

            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream in = response.getEntity().getContent();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                int leido = 0;
                byte bytes[] = new byte[8192];
                while ((leido = in.read(bytes)) > 0) {
                    bos.write(bytes, 0, leido);
                }

                in.close();
                bos.close();
                return new String(bos.toByteArray());
            } else {
                throw new IOException("Not found!");
            }

        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Reads the whole 200 response into memory and returns it decoded with the platform default
     * charset; any other status raises IOException. A cancel during the read throws
     * InterruptedException.
     */
    public final String postForm(String url, Map<String, String> params) {
        cancelled = false;
        try {

            HttpPost post = new HttpPost(url);

            MultipartEntity entity = new MultipartEntity();
            for (Map.Entry<String, String> param : params.entrySet()) {
                entity.addPart(param.getKey(), new StringBody(param.getValue()));
            }
            post.setEntity(entity);

            HttpResponse response = execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream in = response.getEntity().getContent();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                int leido = 0;
                byte bytes[] = new byte[8192];

                while ((leido = in.read(bytes)) > 0) {
                    if (cancelled) {
                        throw new InterruptedException("user break!");
                    }
                    bos.write(bytes, 0, leido);
                }

                in.close();
                bos.close();
                cancelled = false;
                return new String(bos.toByteArray());
            } else {
                throw new IOException("Not found!");
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    public final void cancel() {
        cancelled = true;
    }

    /**
     * Never resumes: an existing target file is truncated and rewritten.
     */
    public final void download(String url, File target, ProgressListener listener) {
        downloadResumable(url, target, listener, false);
    }

    /**
     * With resumable set and an existing 4096-byte target, this sends "Range: bytes=4096-". A 206
     * reply appends and first reports 4096 to the listener. A 200 reply carries the whole file, so
     * the target is rewritten from the start. After that, the listener receives each chunk's byte
     * count rather than a running total.
     */
    public final void downloadResumable(String url, File target, ProgressListener listener, boolean resumable) {

        cancelled = false;

        try {
            HttpUriRequest req = new HttpGet(url);

            final boolean isResume = resumable && target.exists();
            if (isResume) {
                req.addHeader("Range", "bytes=" + target.length() + "-");
            }

            HttpResponse response = execute(req);
            int status = response.getStatusLine().getStatusCode();
            if (status != 200 && status != 206) {
                throw new IOException("Not found!");
            }

            FileOutputStream fos;
            /**
             * If partial content has already been downloaded we resume from that point
             * we open the target file for append and move the progress listener to that
             * position of target file length.
             */
            if (isResume && status == 206) {
                fos = new FileOutputStream(target, true);
                if (listener != null) {
                    listener.onProgress(target.length());
                }
            } else {
                fos = new FileOutputStream(target);
            }

            InputStream in = response.getEntity().getContent();

            byte buf[] = new byte[8192];
            int read = 0;
            while ((read = in.read(buf)) > 0) {
                fos.write(buf, 0, read);

                // Each chunk is written before the cancel check, so a cancelled file can hold one
                // more chunk than the listener was told about.
                if (cancelled) {
                    throw new InterruptedException("user break!");
                }
                if (listener != null) {
                    listener.onProgress(read);
                }
            }

            in.close();
            fos.close();

        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    @Override
    public final void shutdown() {
    }

    /**
     * Returns false without any request when there is no active network. Otherwise it posts an
     * empty form and needs a reply starting with "Reachable"; any failure, timeout included,
     * yields false. Going through postForm also clears the cancelled flag.
     */
    public final boolean isReachable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null) {
            return false;
        }
        try {
            String res = postForm("http://moments.tourapp.example/reachable", new HashMap<String, String>());
            return res.startsWith("Reachable");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site and the cast is erased, so the
        // original throwable propagates unchanged. The return type only lets callers write throw
        // sneakyThrow(ex); the method never returns.
        throw (T) thrown;
    }

}
