package app.startlist.ui;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Gzips outgoing request bodies: the app's mode 0 of NetworkInterceptor, against OkHttp's public
 * Interceptor. (NetworkInterceptor itself keeps the merged library code it was built with.)
 */
public final class GzipInterceptor implements Interceptor {
	@Override
	public final Response intercept(Interceptor.Chain chain) throws IOException {
		// Compress the request body with gzip unless it already has an encoding.
		Request request = chain.request();
		RequestBody body = request.body();
		// Only a request that has a body and no Content-Encoding header is rewritten,
		// so a body that already has an encoding is never compressed a second time.
		if (body != null && request.header("Content-Encoding") == null) {
			Request.Builder builder = request.newBuilder();
			builder.header("Content-Encoding", "gzip");
			CompressedRequestBody compressed = new CompressedRequestBody(body);
			// The method is kept as it was; only the body is replaced by the compressing wrapper.
			builder.method(request.method(), compressed);
			return chain.proceed(builder.build());
		}
		return chain.proceed(request);
	}
}
