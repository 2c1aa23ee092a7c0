/*
 * Turns text into zlib-deflated bytes, optionally wrapped in Base64, and turns them back again.
 * The string methods delegate to the byte-array methods, so both paths share one format.
 */
package com.pridatia.psiremoteaec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

public class CompressionUtil {
    // Compression and decompression use byte arrays or strings
     public static String compressAndReturnB64(String data) throws IOException{
        return new String(Base64.getEncoder().encode(CompressionUtil.compress(data)));
    }

    public static String decompressB64(String base64) throws IOException{
        return new String(CompressionUtil.decompress(
                Base64.getDecoder()
                .decode(base64)),StandardCharsets.UTF_8);
    }
    /**
     * Encodes with the platform default charset, while decompressB64 decodes as UTF-8, so text
     * survives the round trip only where the default is UTF-8.
     */
    public static byte[] compress(String data) throws IOException {
        return compress(data.getBytes());
    }
    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // Closing the stream writes the remaining deflate output, so the bytes are read only after
        // the try block ends.
        try (DeflaterOutputStream zipStream = new DeflaterOutputStream(byteStream)) {
            zipStream.write(data);
        }
        return byteStream.toByteArray();
    }
    public static byte[] decompress(byte[] compressed) throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // Closing flushes the remaining inflated bytes; malformed input makes the write throw a
        // ZipException, which is an IOException.
        try (OutputStream unzipStream = new InflaterOutputStream(byteStream)) {
            unzipStream.write(compressed);
        }
        return byteStream.toByteArray();
    }
}
