/*
 * Exercises the multipart uploader against a real local HTTP server that is started for each test.
 * The server's handler records each request's body, Content-Type and GZ_SESSION_ID header. It then
 * replies with a status and JSON chosen by how the path ends, so one handler serves the success,
 * server-error and refusal cases. Each test builds a FileUploader with a Recorder listener, starts
 * an upload and blocks in Recorder.await. That method pumps the Robolectric main looper until the
 * uploader reports finish or stop. The test then checks both the order of listener events and what
 * the server captured.
 */
package com.calvoto.globalgs.network.multipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calvoto.globalgs.Util.DataUtil;
import com.calvoto.gzauthlib.Auth;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * These lists are synchronized because the handler fills them on the server's own thread while
     * the test reads them on the test thread; index 0 is the first request received.
     */
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<>());
    private final List<String> contentTypes = Collections.synchronizedList(new ArrayList<>());
    private final List<String> sessions = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address
        // when base is built; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                // The whole request body is read before replying, so the recorded text includes
                // the closing boundary that the success test checks for.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            bodies.add(body.toString("UTF-8"));
            contentTypes.add(exchange.getRequestHeaders().getFirst("Content-Type"));
            sessions.add(exchange.getRequestHeaders().getFirst("GZ_SESSION_ID"));
            String path = exchange.getRequestURI().getPath();
            // Only paths ending in /broken get 500; /refused still gets 200, so its failure can
            // only be seen by reading the JSON body.
            int status = path.endsWith("/broken") ? 500 : 200;
            byte[] reply = (path.endsWith("/refused") ? "{\"status\":\"fail\"}"
                    : "{\"code\":\"0\",\"status\":\"success\",\"entitys\":[{\"qnaSeq\":5}]}")
                    .getBytes(StandardCharsets.UTF_8);
            // Passing the exact reply length sends a fixed-length response rather than a chunked
            // one.
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/apps/media/";
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void postsAMultipartBodyAndHandsTheReplyOn() throws Exception {
        // The server records the GZ_SESSION_ID header, so the later assertion on sessions shows
        // the uploader sends the stored session id with the request.
        Auth.setGZSessionID(context, "session-9");
        File video = File.createTempFile("swing", ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("VIDEO-BYTES".getBytes(StandardCharsets.UTF_8));
        }
        // The voice file stays empty, so only its part header is checked, not its content.
        File voice = File.createTempFile("voice", ".m4a");
        video.deleteOnExit();
        voice.deleteOnExit();
        // Each map in extraData describes one more file part: "field" is the part name and "file"
        // is the File whose bytes are sent.
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("field", "voiceFile");
        extra.put("file", voice);

        Recorder recorder = new Recorder();
        FileUploader uploader = new FileUploader(context, 10, recorder);
        FileUploader.UploadRequest request = new FileUploader.UploadRequest();
        request.url = base + "lesson/update";
        request.fieldName = "videoFile";
        request.file = video;
        request.parameters = Collections.singletonMap("lessonSeq", "3");
        request.extraData = new ArrayList<>(Collections.singletonList(extra));
        // uploadFile returns before the upload ends, and listener calls arrive through the main
        // looper, so await must pump that looper.
        uploader.uploadFile(request);
        recorder.await();

        // Progress may come at any point, even after the last status.
        List<String> statuses = new ArrayList<>(recorder.events);
        // removeAll with a singleton strips every "progress" entry, for example [ready, progress,
        // start, progress, success, finish] becomes [ready, start, success, finish].
        statuses.removeAll(Collections.singleton("progress"));
        assertEquals("[ready, start, success, finish]", statuses.toString());
        assertTrue(recorder.events.contains("progress"));
        String type = contentTypes.get(0);
        // The boundary is everything after "boundary=", so "multipart/form-data; boundary=abc"
        // gives "abc", and the body must end with "--abc--\r\n".
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
        assertTrue(type.startsWith("multipart/form-data; boundary="));
        assertEquals("session-9", sessions.get(0));
        String body = bodies.get(0);
        // Each text part is expected as the name line, a text/plain header, a blank line, the
        // value and CRLF; os and appVersion are added by the uploader itself, while lessonSeq
        // comes from request.parameters.
        assertTrue(body.contains("name=\"os\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nandroid\r\n"));
        assertTrue(body.contains("name=\"appVersion\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n2.0.5\r\n"));
        assertTrue(body.contains("name=\"lessonSeq\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n3\r\n"));
        assertTrue(body.contains("name=\"videoFile\"; filename=\"" + video.getName()
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\nVIDEO-BYTES\r\n"));
        assertTrue(body.contains("name=\"voiceFile\"; filename=\"" + voice.getName() + "\""));
        assertTrue(body.endsWith("--" + boundary + "--\r\n"));

        // As FileUplaodService hands it to LessonActivity.uploadFinish.
        HashMap<String, Object> values = DataUtil.parseJSON(recorder.finished.get(0).response);
        assertEquals("success", values.get("status"));
        assertEquals(5, ((HashMap<?, ?>) ((ArrayList<?>) values.get("entitys")).get(0)).get("qnaSeq"));
    }

    @Test
    public void serverErrorsAndRefusalsEndInFailure() throws Exception {
        File video = File.createTempFile("swing", ".mp4");
        video.deleteOnExit();

        Recorder broken = new Recorder();
        // This three-argument overload sets no response validation, so only the HTTP status can
        // make the 500 reply a failure.
        new FileUploader(context, 10, broken).uploadFile(base + "broken", "videoFile", video);
        broken.await();
        assertEquals(ErrorCode.INTERNAL_SERVER_ERROR, broken.errorCode);
        assertEquals("An internal server error occurred.", broken.errorMessage);
        assertTrue(broken.events.contains("stop"));

        Recorder refused = new Recorder();
        FileUploader uploader = new FileUploader(context, 10, refused);
        // With validation on and "status" as the success key, the 200 reply {"status":"fail"}
        // becomes a RECEIVED_FAILURE_MESSAGE failure.
        uploader.setValidateResponse(true);
        uploader.setDataSuccessKey("status");
        uploader.uploadFile(base + "refused", "videoFile", video);
        refused.await();
        assertEquals(ErrorCode.RECEIVED_FAILURE_MESSAGE, refused.errorCode);
        // A failed run ends with stop rather than finish; both callbacks set ended, so await
        // returns in either case.
        assertTrue(refused.events.contains("stop"));
    }

    /** Records the listener calls; await() runs the main looper until the run ends. */
    private static class Recorder implements FileUploader.FileUploadListener {
        final List<String> events = new ArrayList<>();
        ArrayList<FileUploader.UploadRequest> finished;
        ErrorCode errorCode;
        String errorMessage;
        boolean ended;

        void await() throws InterruptedException {
            // The deadline is 20 seconds; idle runs whatever is posted to the main looper, and the
            // 10 ms sleep lets the upload thread move on between passes.
            long end = System.currentTimeMillis() + 20000;
            while (!ended && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("upload ended", ended);
        }

        @Override public void onUploadCancel(FileUploader.UploadRequest r, int size, int index) { events.add("cancel"); }
        @Override public void onUploadProgressChanged(FileUploader.UploadRequest r, int size, int index, int percent) {
            // A run of progress updates is recorded once by adding "progress" only when the last
            // event is something else; this reads the last entry, so ready or start must already
            // be in the list.
            if (!events.get(events.size() - 1).equals("progress")) events.add("progress");
        }
        @Override public void onUploadStart(FileUploader.UploadRequest r, int size, int index) { events.add("start"); }
        @Override public void onUploadFailure(FileUploader.UploadRequest r, int size, int index, ErrorCode code, String message) {
            events.add("failure");
            errorCode = code;
            errorMessage = message;
        }
        /**
         * The finished list is kept so the test can read the server's response text from the first
         * request.
         */
        @Override public void onUploadFinish(ArrayList<FileUploader.UploadRequest> list, boolean cancelAll) {
            events.add("finish");
            finished = list;
            ended = true;
        }
        @Override public void onUploadReady(FileUploader.UploadRequest r, int size, int index) { events.add("ready"); }
        @Override public void onUploadSuccess(FileUploader.UploadRequest r, int size, int index) { events.add("success"); }
        @Override public void onUploadStop(FileUploader.UploadRequest r, int size, int index) {
            events.add("stop");
            ended = true;
        }
        @Override public void onUploadStatusChanged(FileUploader.UploadRequest r, int size, int index) { events.add("status"); }
    }
}
