/*
 * Hand-off between execute and its RequestRunner: the runner fills response on success or error on
 * failure.
 */
package hu.miraria.guideathand_nyitottbalaton.download_module.fetch;

import org.apache.http.HttpResponse;

final class ResponseHolder {

	final HttpService outer;
    public HttpResponse response;
    public Exception error;
    
    ResponseHolder(HttpService outer){
    	this.outer = outer;
    	response = null;
        error = null;
    }

}
