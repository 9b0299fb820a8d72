/*
 * Pairs a pending Retrofit call with a target file. execute() runs the call on the current thread
 * and streams the body to disk.
 */
package com.github.dalsanex.retrofit2.adapter.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * A file download: a streamed call whose body is written to a file. A service method returns the
 * Builder (see ApiInterface.download); to(File) names the file and gives the Download. Only this
 * part of the download adapter is in the project: ApiClient registers no call adapter factory that
 * hands out a Builder, so Retrofit refuses ApiInterface.download if it is ever called.
 */
public final class Download {
    private final Call<ResponseBody> delegate;
    private final File file;

    /**
     * Package-private: a Download is made only through Builder.to.
     */
    Download(Builder builder) {
        delegate = builder.delegate;
        file = builder.file;
    }

    public File file() {
        return file;
    }

    /**
     * Runs the call and, when it succeeds, writes the whole body to the file. An unsuccessful
     * response is returned as it is and the file is left alone.
     */
    public Response<ResponseBody> execute() throws IOException {
        Response<ResponseBody> response = delegate.execute();
        // The body null check keeps a successful reply with no content from reaching byteStream().
        if (response.isSuccessful() && response.body() != null) {
            InputStream input = null;
            OutputStream output = null;
            try {
                input = response.body().byteStream();
                output = new FileOutputStream(file);
                // Copies in 8192-byte chunks, so a large body is never held in memory whole; the
                // file is overwritten from its start.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                output.flush();
            } finally {
                // Runs in finally, so both streams are closed even when a read or write throws;
                // the exception still reaches the caller.
                Util.closeQuietly(input, output);
            }
        }
        // On success the body has already been read to its end, so callers read the file, not the
        // body.
        return response;
    }

    public static final class Builder {
        final Call<ResponseBody> delegate;
        File file;

        Builder(Call<ResponseBody> delegate) {
            this.delegate = Util.checkNotNull(delegate, "delegate == null");
        }

        public Download to(File file) {
            this.file = Util.checkNotNull(file, "file == null");
            return new Download(this);
        }
    }
}
