/*
 * Uploads a file on a background thread. upload() starts the work, uploadBlocks() cuts the file
 * into fixed blocks and submits one task per block to a pool of at most threadCount threads, and
 * putBlock() sends each block with its byte range. Each task reads its own block, stores the
 * server's reply in that block's slot and adds its length to a shared counter that feeds the
 * progress callback. The upload succeeds only if every block does, and its result is the reply to
 * the last block.
 */
package resumable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

import resumable.callback.ProgressCallback;
import resumable.callback.ResumeCallback;

/**
 * Uploads a file to a signed upload URL in 1 MB blocks (HTTP PUT with Content-Range), up to
 * threadCount blocks at a time. A failed block is sent again, up to three times, so an upload
 * resumes from the blocks not yet stored instead of starting over.
 */
public class ResumableUpload {
    private static final int BLOCK_SIZE = 1024 * 1024;
    private static final int TRIES = 3;

    private final String uploadUrl;
    private final String date;
    private final String authorization;
    private int threadCount = 1;
    private ProgressCallback progressCallback;

    public ResumableUpload(String uploadUrl, String date, String authorization) {
        this.uploadUrl = uploadUrl;
        this.date = date;
        this.authorization = authorization;
    }

    public void setThreadCount(int threadCount) {
        // Zero or negative counts become 1; the pool later uses no more threads than there are
        // blocks.
        this.threadCount = Math.max(1, threadCount);
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /**
     * Runs in the background; params are sent as extra request headers (may be null).
     */
    public void upload(File file, Map<String, String> params, ResumeCallback callback) {
        // The callback runs on this thread exactly once: false with the exception text, or true
        // with the last block's reply.
        new Thread(() -> {
            String result;
            try {
                result = uploadBlocks(file, params);
            } catch (Exception e) {
                callback.onResult(false, e.toString());
                return;
            }
            callback.onResult(true, result);
        }, "resumable-upload").start();
    }

    private String uploadBlocks(File file, Map<String, String> params) throws Exception {
        long total = file.length();
        // Ceiling division: 2621440 bytes give 3 blocks. An empty file still gives one block, of
        // length 0.
        int blocks = (int) Math.max(1, (total + BLOCK_SIZE - 1) / BLOCK_SIZE);
        AtomicLong sent = new AtomicLong();
        ExecutorService pool = Executors.newFixedThreadPool(Math.min(threadCount, blocks));
        try {
            Future<?>[] futures = new Future<?>[blocks];
            String[] replies = new String[blocks];
            for (int i = 0; i < blocks; i++) {
                final int index = i;
                futures[i] = pool.submit(() -> {
                    // Cast to long before multiplying so offsets past 2 GB do not overflow int.
                    long start = (long) index * BLOCK_SIZE;
                    // For the 2621440-byte file, the last block starts at 2097152 and holds 524288
                    // bytes.
                    int length = (int) Math.min(BLOCK_SIZE, total - start);
                    byte[] data = new byte[length];
                    // Each task opens its own file handle, so concurrent seeks do not interfere.
                    try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                        in.seek(start);
                        in.readFully(data);
                    }
                    replies[index] = putBlock(data, start, total, params);
                    // Progress calls come from pool threads and may overlap.
                    long done = sent.addAndGet(length);
                    if (progressCallback != null) {
                        progressCallback.onProgress(done, total);
                    }
                    return null;
                });
            }
            for (Future<?> future : futures) {
                // Waits for blocks in index order. A block that failed all its tries rethrows
                // here, wrapped in ExecutionException, and ends the upload.
                future.get();
            }
            return replies[blocks - 1];
        } finally {
            // Interrupts blocks still running or queued once the upload ends, including after a
            // failure.
            pool.shutdownNow();
        }
    }

    private String putBlock(byte[] data, long start, long total, Map<String, String> params) throws Exception {
        Exception last = null;
        for (int attempt = 0; attempt < TRIES; attempt++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            try {
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(60000);
                connection.setRequestProperty("Date", date);
                connection.setRequestProperty("Authorization", authorization);
                connection.setRequestProperty("Content-Range", data.length == 0
                        ? "bytes */" + total
                        : "bytes " + start + "-" + (start + data.length - 1) + "/" + total);
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                // Fixed-length mode sends the block without buffering it again and sets
                // Content-Length to the block's size.
                connection.setFixedLengthStreamingMode(data.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
                int code = connection.getResponseCode();
                // Any status outside 200-299, including 3xx, counts as a failed attempt.
                String reply = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                if (code >= 200 && code < 300) {
                    return reply;
                }
                last = new Exception("HTTP " + code + " " + reply);
            } catch (Exception e) {
                last = e;
            } finally {
                connection.disconnect();
            }
        }
        // The loop always runs, so last holds the failure of the third attempt.
        throw last;
    }

    private static String read(InputStream in) throws Exception {
        // getErrorStream() may return null, which is treated as an empty reply.
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
