package app.startlist.ui;

public final class CompressedRequestBody extends A0.f_2 {
   public final A0.f_2 delegate;

   public CompressedRequestBody(A0.f_2 delegate) {
      this.delegate = delegate;
   }

   public final r1.p_2 k() {
      return this.delegate.k();
   }

   // The length is unknown once the body is wrapped.
   public final long j() {
      return -1L;
   }

   public final void D(F1.g_2 sink) {
      F1.l_2 wrapper = new F1.l_2(sink);
      F1.q_2 stream = new F1.q_2(wrapper);
      this.delegate.D(stream);
      stream.close();
   }
}
