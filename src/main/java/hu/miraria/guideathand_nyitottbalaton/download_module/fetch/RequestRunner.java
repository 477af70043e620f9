/*
 * Body of the worker thread HttpService.execute starts. It runs one blocking request, stores
 * either the response or the exception in the shared ResponseHolder, then wakes the waiting
 * caller.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module.fetch;

import android.util.Log;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

final class RequestRunner implements Runnable {

	final HttpService outer;
	private final ResponseHolder holder;
    private final HttpClient client;
    private final HttpUriRequest request;

    RequestRunner(HttpService outer, ResponseHolder holder, HttpClient client, HttpUriRequest request) {
        this.outer = outer;
        this.holder = holder;
        this.client = client;
        this.request = request;
    }

	@Override
    public final void run() {
            try {
                long start = System.currentTimeMillis();
                holder.response = client.execute(request);

                long end = System.currentTimeMillis();
                long duration = end - start;
                Log.i("doRequest", "response time: " + duration + " ms");

            } catch (Exception ex) {
                holder.error = ex;
                ex.printStackTrace();
            }

            // Notify runs on both success and failure, so the caller wakes as soon as the request
            // ends rather than waiting out its 30 seconds. It must hold the holder's monitor, or
            // notify throws.
            try{
                synchronized (holder) {
                    holder.notify();
                }
            } catch (Exception ignore) {
            	ignore.printStackTrace();
            }
        }

}
