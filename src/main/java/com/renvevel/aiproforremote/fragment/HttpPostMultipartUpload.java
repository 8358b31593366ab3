/*
 * Extends the HttpClient MultipartEntity so that sending the body reports progress. writeTo wraps
 * the target stream in HttpPostOutputStream, which forwards every byte unchanged and, after each
 * write, passes the running byte total to the HttpPostProgressHandler. The constructors mirror
 * MultipartEntity's and only add the handler.
 */
package com.renvevel.aiproforremote.fragment;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class HttpPostMultipartUpload extends MultipartEntity {

    private final HttpPostProgressHandler handler;

    public HttpPostMultipartUpload(final HttpPostProgressHandler handler) {
        super();
        this.handler = handler;
    }

    public HttpPostMultipartUpload(final HttpMultipartMode mode, final HttpPostProgressHandler handler) {
        super(mode);
        this.handler = handler;
    }

    public HttpPostMultipartUpload(final HttpMultipartMode mode,
                                    final String boundary, final Charset charset, final HttpPostProgressHandler handler) {
        super(mode, boundary, charset);
        this.handler = handler;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // Each writeTo call builds a new wrapper, so the count restarts at 0 every time the entity
        // is written.
        super.writeTo(new HttpPostOutputStream(outstream, this.handler));
    }

    public static class HttpPostOutputStream extends FilterOutputStream {

        private final HttpPostProgressHandler handler;
        private long transferred;

        public HttpPostOutputStream(final OutputStream out, final HttpPostProgressHandler handler) {
            super(out);
            this.handler = handler;
            this.transferred = 0;
        }

        @Override
        public void write(final byte[] b, final int off, final int len) throws IOException {
            // Writes the whole block to the wrapped stream at once instead of using
            // FilterOutputStream's per-byte loop. Writes of 4096 and then 1000 bytes report 4096
            // and then 5096.
            out.write(b, off, len);
            this.transferred += len;
            // A null handler is allowed: bytes are still counted, but nothing is reported.
            if (this.handler != null) {
                this.handler.postStatusReport(this.transferred);
            }
        }

        @Override
        public void write(final int b) throws IOException {
            out.write(b);
            this.transferred++;
            if (this.handler != null) {
                this.handler.postStatusReport(this.transferred);
            }
        }
    }
}
