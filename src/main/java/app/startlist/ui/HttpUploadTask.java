/*
 * Uploads the inherited localFile as a POST to host with OkHttp, building a new client and request
 * on each execute call. The constructor fixes the content type, user agent, optional extra header,
 * four timeouts and gzip choice. onProgress can store a digest beforehand, which is then sent as a
 * Content-Digest header. The response code and body are passed to log, and a non-2xx code or an
 * IOException sets errorMessage.
 */
package app.startlist.ui;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import se.tg3.startlist.MainActivity;

public final class HttpUploadTask extends TransferTask {

	public final MediaType mediaType;
	public final String userAgent;
	public final String headerName;
	public final String headerValue;
	/**
	 * Seconds, in the order connect, read, write and whole call. A negative entry keeps OkHttp's
	 * default for that timeout, and fewer than four entries makes execute throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public final int[] timeouts;
	public final boolean gzipEnabled;
	/**
	 * An empty string means no Content-Digest header is sent. Only a value stored by onProgress
	 * before execute is used.
	 */
	public String digest;

	public HttpUploadTask(MainActivity mainActivity, String userAgent, String headerName, String headerValue, int[] timeouts, boolean gzipEnabled, ActivityHolder messageSender) {
		super(mainActivity, messageSender);
		MediaType mediaType = null;
		try {
			mediaType = MediaType.get("text/plain; charset=utf-8");
		} catch (IllegalArgumentException e) {
			// An unparsable type leaves the media type unset.
		}
		this.mediaType = mediaType;
		this.userAgent = userAgent;
		this.headerName = headerName;
		this.headerValue = headerValue;
		this.timeouts = timeouts;
		this.gzipEnabled = gzipEnabled;
		this.digest = "";
	}

	@Override
	public final void onProgress(String digest) {
		this.digest = digest;
	}

	@Override
	public final void execute() {
		try {
			// At BASIC level the logger reports request and response lines, handing each one to a
			// FieldHolder built around this task.
			HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new FieldHolder(this));
			loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
			OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
			clientBuilder.addInterceptor(loggingInterceptor);
			// Application interceptors run in the order added, so logging sees the request before
			// the gzip interceptor replaces its body and reports the uncompressed length.
			if (this.gzipEnabled) {
				NetworkInterceptor networkInterceptor = new NetworkInterceptor(0);
				clientBuilder.addInterceptor(networkInterceptor);
			}
			// For example, timeouts {10, 30, -1, 0} give a 10 s connect, 30 s read, default write
			// and a call timeout of 0, which OkHttp treats as no limit.
			int connectTimeout = this.timeouts[0];
			if (connectTimeout >= 0) {
				clientBuilder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
			}

			int readTimeout = this.timeouts[1];
			if (readTimeout >= 0) {
				clientBuilder.readTimeout(readTimeout, TimeUnit.SECONDS);
			}

			int writeTimeout = this.timeouts[2];
			if (writeTimeout >= 0) {
				clientBuilder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
			}

			int operationTimeout = this.timeouts[3];
			if (operationTimeout >= 0) {
				clientBuilder.callTimeout(operationTimeout, TimeUnit.SECONDS);
			}

			OkHttpClient httpClient = clientBuilder.build();

			Request.Builder requestBuilder = new Request.Builder();
			// Web socket schemes are sent over plain HTTP(S).
			requestBuilder.url(this.host);
			requestBuilder.header("User-Agent", this.userAgent);

			File file = this.localFile;
			MediaType mediaType = this.mediaType;
			// The body streams localFile when sent. If the media type could not be parsed it is
			// null, and no Content-Type goes with the body.
			RequestBody requestBody = RequestBody.create(file, mediaType);
			requestBuilder.post(requestBody);

			// An empty headerName skips the extra header. header() replaces any earlier value, so
			// a headerName of "User-Agent" would override the one set above.
			if (!this.headerName.isEmpty()) {
				requestBuilder.header(this.headerName, this.headerValue);
			}

			if (!this.digest.isEmpty()) {
				requestBuilder.header("Content-Digest", this.digest);
			}

			Request request = requestBuilder.build();

			// Blocks the calling thread until a response or a timeout. Connection and timeout
			// failures arrive as IOException and are handled by the outer catch.
			Response response = httpClient.newCall(request).execute();

			try {
				int code = response.code();
				Locale locale = Locale.US;
				String s = "\nServer response code: ".concat(IntFormatter.format(code));

				// Codes 200 to 299 leave errorMessage as it was. A 404 or 301, for example, sets
				// it to this code text, which also starts the log line.
				if (code < 200 || code >= 300) {
					this.errorMessage = s;
				}

				ResponseBody body = response.body();
				if (body != null) {
					String sb = s + "\n\nServer response body:\n";
					// The charset comes from the body's content type, UTF-8 when it has none.
					String string = body.string();
					String concat2 = sb.concat(string);
					s = concat2;
				}

				this.log(s);
			} catch (Throwable outerThrowable) {
				try {
					response.close();
				} catch (Throwable closeError) {
					outerThrowable.addSuppressed(closeError);
				}
				throw outerThrowable;
			}
			// Closing on the success path releases the connection and the body.
			response.close();
		} catch (IOException ioe) {
			this.errorMessage = "I/O exception.";
			// The log gets the exception's own message, or "I/O exception." when it has none.
			this.log((ioe.getMessage() != null) ? ioe.getMessage() : this.errorMessage);
		}
	}
}
