package app.startlist.ui;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Mode 0 gzips outgoing request bodies.
 */
public final class NetworkInterceptor implements Interceptor {
	public final int mode;

	public NetworkInterceptor(int mode) {
		this.mode = mode;
	}

	@Override
	public final Response intercept(Interceptor.Chain chain) throws IOException {
		try {
			switch (mode) {
				default: {
					// Compress the request body with gzip unless it already has an encoding.
					Request request = chain.request();
					RequestBody body = request.body();
					Response response;
					// Only a request that has a body and no Content-Encoding header is rewritten,
					// so a body that already has an encoding is never compressed a second time.
					if (body != null && request.header("Content-Encoding") == null) {
						Request.Builder builder = request.newBuilder();
						builder.header("Content-Encoding", "gzip");
						CompressedRequestBody compressed =
								new CompressedRequestBody(body);
						// The method is kept as it was; only the body is replaced by the
						// compressing wrapper.
						builder.method(request.method(), compressed);
						response = chain.proceed(builder.build());
					} else {
						response = chain.proceed(request);
					}
					return response;
				}
			}
		} catch (Throwable thrown) {
			// Every exception escapes unchanged.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
