package app.startlist.ui;

import java.io.IOException;
import java.net.ProtocolException;

/**
 * Selected by mode: 0 gzips outgoing request bodies, and any other value writes the request over
 * the exchange and reads the response.
 */
public final class NetworkInterceptor implements r1.o_2 {
	public final int mode;

	public NetworkInterceptor(int mode) {
		this.mode = mode;
	}

	@Override
	public final r1.v_2 a(w1.e chain) {
		try {
			switch (mode) {
				case 0: {
					// Compress the request body with gzip unless it already has an encoding.
					n.u_2 request = chain.e;
					A0.f_2 body = (A0.f_2) request.e;
					r1.v_2 response;
					// Only a request that has a body and no Content-Encoding header is rewritten,
					// so a body that already has an encoding is never compressed a second time.
					if (body != null && ((r1.l_2) request.d).a("Content-Encoding") == null) {
						E0.f_2 builder = request.e();
						builder.p("Content-Encoding", "gzip");
						CompressedRequestBody compressed =
								new CompressedRequestBody(body);
						// The method is kept as it was; only the body is replaced by the
						// compressing wrapper.
						builder.s((String) request.c, compressed);
						response = chain.b(builder.b());
					} else {
						response = chain.b(request);
					}
					return response;
				}

				default: {
					// Writes the request over the exchange and reads the response back.
					H0.h exchange = chain.d;
					c1.g_2.b(exchange);
					v1.h call = (v1.h) exchange.b;
					w1.c_2 codec = (w1.c_2) exchange.d;
					v1.k_2 connection = (v1.k_2) exchange.e;
					n.u_2 request = chain.e;
					long sentRequestMillis = System.currentTimeMillis();
					boolean invokeStartEvent = true;
					r1.u_2 responseBuilder = null;
					IOException sendRequestException = null;

					try {
						try {
							c1.g_2.e(call, "call");
							codec.d(request);
						} catch (IOException e) {
							c1.g_2.e(call, "call");
							exchange.g(e);
							throw e;
						}
						A0.f_2 body = null;
						// A body is written only when r0.B_2.t accepts the method; for any other
						// method it is treated as absent.
						if (r0.B_2.t((String) request.c)) {
							body = (A0.f_2) request.e;
						}
						if (body != null) {
							// With "Expect: 100-continue" the headers are flushed and a reply is
							// read first. A non-null builder from exchange.f(true) means the body
							// is never written.
							if ("100-continue".equalsIgnoreCase(((r1.l_2) request.d).a("Expect"))) {
								try {
									codec.e();
								} catch (IOException e) {
									c1.g_2.e(call, "call");
									exchange.g(e);
									throw e;
								}
								responseBuilder = exchange.f(true);
								c1.g_2.e(call, "call");
								invokeStartEvent = false;
							}
							if (responseBuilder == null) {
								c1.g_2.b(body);
								long contentLength = body.j();
								c1.g_2.e(call, "call");
								F1.v_2 requestBodyOut = codec.h(request, contentLength);
								v1.c_2 countingSink = new v1.c_2(exchange, requestBodyOut, contentLength);
								F1.q_2 bufferedRequestBody = new F1.q_2(countingSink);
								body.D(bufferedRequestBody);
								bufferedRequestBody.close();
							} else {
								call.f(exchange, true, false, null);
								if (connection.g == null) {
									codec.g().l();
								}
							}
						} else {
							call.f(exchange, true, false, null);
						}
						try {
							codec.c();
						} catch (IOException e) {
							exchange.g(e);
							throw e;
						}
					} catch (IOException e) {
						// A y1.a_2, or an exchange whose flag a is false, fails at once. Otherwise
						// the send error is held and the response is still read.
						if (e instanceof y1.a_2) {
							throw e;
						}
						if (!exchange.a) {
							throw e;
						}
						sendRequestException = e;
					}

					try {
						if (responseBuilder == null) {
							responseBuilder = exchange.f(false);
							c1.g_2.b(responseBuilder);
							if (invokeStartEvent) {
								c1.g_2.e(call, "call");
								invokeStartEvent = false;
							}
						}

						responseBuilder.a = request;
						responseBuilder.e = connection.e;
						responseBuilder.k = sentRequestMillis;
						responseBuilder.l = System.currentTimeMillis();
						r1.v_2 response = responseBuilder.a();

						int status = response.e;
						// Status 100 or 102–199 is interim, so exactly one more response is read.
						// 101 is kept as final, and a second interim reply is returned as it is.
						if (status == 100 || (102 <= status && status < 200)) {
							// An informational response: read the real one that follows.
							responseBuilder = exchange.f(false);
							c1.g_2.b(responseBuilder);
							if (invokeStartEvent) {
								c1.g_2.e(call, "call");
							}
							responseBuilder.a = request;
							responseBuilder.e = connection.e;
							responseBuilder.k = sentRequestMillis;
							responseBuilder.l = System.currentTimeMillis();
							response = responseBuilder.a();
							status = response.e;
						}

						c1.g_2.e(call, "call");
						r1.u_2 bodyBuilder = response.b();
						bodyBuilder.g = exchange.e(response);
						response = bodyBuilder.a();

						// Connection: close on either the request or the response calls
						// codec.g().l().
						if ("close".equalsIgnoreCase(((r1.l_2) response.b.d).a("Connection"))
								|| "close".equalsIgnoreCase(r1.v_2.a("Connection", response))) {
							codec.g().l();
						}

						// 204 and 205 may not carry a body. An unknown length (-1) or a length of
						// 0 passes, but 12 bytes throws "HTTP 204 had non-zero Content-Length:
						// 12".
						if (status != 204 && status != 205) {
							return response;
						}
						r1.x_2 errorBody = response.h;
						long contentLength = errorBody != null ? errorBody.a() : -1L;
						if (contentLength <= 0L) {
							return response;
						}
						StringBuilder append = new StringBuilder().append("HTTP ").append(status);
						StringBuilder append2 = append.append(" had non-zero Content-Length: ");
						Long originalLength = errorBody != null ? errorBody.a() : null;
						append2 = append2.append(originalLength);
						String str = append2.toString();
						throw new ProtocolException(str);
					} catch (IOException e) {
						// When both the send and the read fail, the read error is attached to the
						// send error, and the send error is the one thrown.
						if (sendRequestException != null) {
							a.a_2.d(sendRequestException, e);
							throw sendRequestException;
						}
						throw e;
					}
				}
			}
		} catch (Throwable thrown) {
			// Checked exceptions escape unchanged even though a() declares none.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
