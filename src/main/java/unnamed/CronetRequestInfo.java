/*
 * Holds the details of a finished network request for the Cronet library's RequestFinishedInfo.
 * Every value is set once in the constructor and returned by the getters, and the class is
 * abstract, so only a subclass can be created.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;

import org.chromium.net.CronetException;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UrlResponseInfo;

public abstract class CronetRequestInfo extends RequestFinishedInfo {
	public final String url;
	public final Collection<Object> annotations;
	public final RequestContext requestContext;
	public final byte finishedReason;
	public final UrlResponseInfo responseInfo;
	public final CronetException exception;

	public CronetRequestInfo(String str, Collection<Object> collection, RequestContext requestContext, int i, UrlResponseInfo urlResponseInfo, CronetException cronetException) {
		url = str;
		annotations = collection;
		this.requestContext = requestContext;
		// The int reason is narrowed to a byte, so getFinishedReason returns it unchanged only for
		// values from -128 to 127.
		finishedReason = (byte) i;
		responseInfo = urlResponseInfo;
		exception = cronetException;
	}


	@Override
	public final Collection<Object> getAnnotations() {
		Collection<Object> collection = annotations;
		// A null annotation collection is reported as an empty list, so this getter never returns
		// null.
		return collection == null ? Collections.emptyList() : collection;
	}


	@Override
	public final CronetException getException() {
		return exception;
	}


	@Override
	public final int getFinishedReason() {
		return finishedReason;
	}


	@Override
	public final UrlResponseInfo getResponseInfo() {
		return responseInfo;
	}


	@Override
	public final String getUrl() {
		return url;
	}
}
