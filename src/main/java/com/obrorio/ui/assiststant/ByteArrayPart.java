/*
 * A multipart form part that sends a byte array as its body, declared as plain text in ISO-8859-1
 * with 8bit transfer encoding.
 */
package com.obrorio.ui.assiststant;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.PartBase;

public final class ByteArrayPart extends PartBase {

    private byte[] data;

    public ByteArrayPart(final String name, final byte[] data) {
        super(name, "text/plain", "ISO-8859-1", "8bit");
        // The caller's array is kept by reference, not copied.
        this.data = data;
    }

    @Override
    protected final void sendData(final OutputStream outputStream) throws IOException {
        outputStream.write(this.data);
    }

    @Override
    protected final long lengthOfData() throws IOException {
        // Reports the byte count so the request can size this part.
        return this.data.length;
    }

    @Override
    public final void setCharSet(final String s) {
        super.setCharSet(s);
        // Changing the charset discards the stored bytes.
        this.data = null;
    }
}
