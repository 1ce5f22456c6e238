/*
 * Wraps another OkHttp request body and gzip-compresses its bytes as they are written to the
 * outgoing sink, while reporting the wrapped body's content type unchanged.
 */
package app.startlist.ui;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public final class CompressedRequestBody extends RequestBody {
   public final RequestBody delegate;

   public CompressedRequestBody(RequestBody delegate) {
      this.delegate = delegate;
   }

   public final MediaType contentType() {
      return this.delegate.contentType();
   }

   // The length is unknown once the body is wrapped.
   public final long contentLength() {
      return -1L;
   }

   public final void writeTo(BufferedSink sink) throws IOException {
      GzipSink wrapper = new GzipSink(sink);
      BufferedSink stream = Okio.buffer(wrapper);
      this.delegate.writeTo(stream);
      // Closing flushes the buffer through the GzipSink and writes the gzip trailer; without it
      // the compressed output would be cut short.
      stream.close();
   }
}
