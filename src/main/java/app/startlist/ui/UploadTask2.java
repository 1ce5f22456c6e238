package app.startlist.ui;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Pattern;

import se.tg3.startlist.MainActivity;

/**
 * Posts localFile to host as a text/plain body and logs the status and the response body.
 */
public final class UploadTask2 extends TransferTask {

	public final r1.p_2 mediaType;
	public final String userAgent;
	public final String headerName;
	public final String headerValue;
	public final int[] timeouts;
	public final boolean gzipEnabled;
	public String digest;

	public UploadTask2(MainActivity mainActivity, String userAgent, String headerName, String headerValue, int[] timeouts, boolean gzipEnabled, MessageSender messageSender) {
		super(mainActivity, messageSender);
		Pattern pattern = r1.p_2.c;
		r1.p_2 mediaType = null;
		// A parse failure leaves mediaType null.
		try {
			mediaType = z1.d_2.i("text/plain; charset=utf-8");
		} catch (IllegalArgumentException e) {
			// An unparsable type leaves the media type unset.
		}
		this.mediaType = mediaType;
		this.userAgent = userAgent;
		this.headerName = headerName;
		this.headerValue = headerValue;
		this.timeouts = timeouts;
		this.gzipEnabled = gzipEnabled;
		// Starts empty. onProgress replaces it, and it is sent as Content-Digest only when
		// non-empty.
		this.digest = "";
	}

	@Override
	public final void onProgress(String digest) {
		this.digest = digest;
	}

	@Override
	public final void execute() {
		try {
			E1.a_2 loggingInterceptor = new E1.a_2(new FieldHolder(this));
			loggingInterceptor.b = 2;
			r1.q_2 clientBuilder = new r1.q_2();
			clientBuilder.c.add(loggingInterceptor);
			if (this.gzipEnabled) {
				NetworkInterceptor networkInterceptor = new NetworkInterceptor(0);
				clientBuilder.c.add(networkInterceptor);
			}
			// timeouts must hold four entries: connect, read, write, then whole call. A negative
			// entry keeps the client's default.
			int connectTimeout = this.timeouts[0];
			if (connectTimeout >= 0) {
				clientBuilder.s = s1.b_2.b(connectTimeout);
			}

			int readTimeout = this.timeouts[1];
			if (readTimeout >= 0) {
				clientBuilder.t = s1.b_2.b(readTimeout);
			}

			int writeTimeout = this.timeouts[2];
			if (writeTimeout >= 0) {
				clientBuilder.u = s1.b_2.b(writeTimeout);
			}

			int operationTimeout = this.timeouts[3];
			if (operationTimeout >= 0) {
				clientBuilder.r = s1.b_2.b(operationTimeout);
			}

			r1.r_2 httpClient = new r1.r_2(clientBuilder);

			E0.f_2 requestBuilder = new E0.f_2();
			String url = this.host;
			// Web socket schemes are sent over plain HTTP(S).
			if (i1.k_2.L(url, "ws:", true)) {
				String substringX = url.substring(3);
				url = "http:".concat(substringX);
			} else if (i1.k_2.L(url, "wss:", true)) {
				String substringX = url.substring(4);
				url = "https:".concat(substringX);
			}

			r1.m_2 urlBuilder = new r1.m_2();
			urlBuilder.c(null, url);
			requestBuilder.b = urlBuilder.a();
			requestBuilder.p("User-Agent", this.userAgent);

			File file = this.localFile;
			r1.p_2 mediaType = this.mediaType;
			r1.t_2 requestBody = new r1.t_2(mediaType, file);
			requestBuilder.s("POST", requestBody);

			// An empty header name sends no custom header, and headerValue is then ignored.
			if (!this.headerName.isEmpty()) {
				requestBuilder.p(this.headerName, this.headerValue);
			}

			if (!this.digest.isEmpty()) {
				requestBuilder.p("Content-Digest", this.digest);
			}

			n.u_2 request = requestBuilder.b();

			v1.h realCall = new v1.h(httpClient, request);
			r1.v_2 response = realCall.c();

			try {
				int code = response.e;
				Locale locale = Locale.US;
				String s = "\nServer response code: ".concat(IntFormatter.format(code));

				// A non-2xx status sets errorMessage, but the status and body are still logged.
				if (code < 200 || code >= 300) {
					this.errorMessage = s;
				}

				r1.x_2 body = response.h;
				if (body != null) {
					String sb = s + "\n\nServer response body:\n";
					F1.h source = body.d();
					String string;
					try {
						r1.p_2 mediaType2 = body.b();
						Charset defaultCharset;
						if (mediaType2 != null) {
							// The charset comes from the body's content type and falls back to
							// i1.a_2.a when it is absent.
							defaultCharset = mediaType2.a(i1.a_2.a);
							if (defaultCharset == null) {
								defaultCharset = i1.a_2.a;
							}
						} else {
							defaultCharset = i1.a_2.a;
						}
						string = source.u(s1.b_2.r(source, defaultCharset));
					} catch (Throwable readError) {
						a.a_2.j(source, readError);
						throw readError;
					}
					source.close();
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
			response.close();
		} catch (IOException ioe) {
			// Logs the exception's message, or the fallback text when the message is null.
			this.errorMessage = "I/O exception.";
			this.log((ioe.getMessage() != null) ? ioe.getMessage() : this.errorMessage);
		}
	}
}
