/*
 * Stand-in for the CRM and place SOAP services, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers each operation (read from the SOAPAction header) from a data folder that
 * its caller names, and keeps every request so that a test can read what the app sent.
 *
 * In the data folder:
 *   <Operation>.xml   the reply rows (or a scalar), put inside <OperationResult>;
 *   <Operation>.json  a reply sent as it is (the JSON login);
 *   <Operation>.fail  the operation answers HTTP 500;
 *   files/<name>      served as it is at <url of the server>/files/<name>.
 * An operation with no file gets an empty <OperationResult/>, or a new id when its name says it
 * saves something (Save, Create, Insert, Add, Send, Post). In a reply, {{id}} becomes a new id and
 * {{server}} the server's address.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public class SoapStandIn implements Closeable {
    private static final Pattern SAVE_OPERATION = Pattern.compile(".*(Save|Create|Insert|Add|Send|Post).*");

    /** One request the app sent: the operation and the whole SOAP body. */
    public static class Request {
        public final String operation;
        public final String body;

        Request(String operation, String body) {
            this.operation = operation;
            this.body = body;
        }
    }

    private final File dataFolder;
    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    private final AtomicLong lastId = new AtomicLong(1000);

    public SoapStandIn(File dataFolder) throws IOException {
        this.dataFolder = dataFolder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server's address, e.g. http://127.0.0.1:40123 */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The requests received so far for operation, oldest first. */
    public synchronized List<Request> getRequests(String operation) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.operation.equals(operation)) {
                found.add(request);
            }
        }
        return found;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File file = new File(dataFolder, path.substring(1));
                if (file.isFile()) {
                    reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                } else {
                    reply(exchange, 404, "text/plain", new byte[0]);
                }
                return;
            }
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");
            String operation = action == null ? "" : action.replace("\"", "").replaceFirst("^.*/", "");
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            synchronized (this) {
                requests.add(new Request(operation, body));
            }

            File json = new File(dataFolder, operation + ".json");
            File xml = new File(dataFolder, operation + ".xml");
            if (new File(dataFolder, operation + ".fail").exists()) {
                reply(exchange, 500, "text/plain", "Server error".getBytes(StandardCharsets.UTF_8));
            } else if (json.isFile()) {
                reply(exchange, 200, "application/json", fill(read(json)).getBytes(StandardCharsets.UTF_8));
            } else {
                String result = xml.isFile() ? read(xml) : SAVE_OPERATION.matcher(operation).matches() ? "{{id}}" : "";
                String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                        + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                        + "<" + operation + "Response xmlns=\"http://tempuri.org/\">"
                        + "<" + operation + "Result>" + fill(result) + "</" + operation + "Result>"
                        + "</" + operation + "Response></soap:Body></soap:Envelope>";
                reply(exchange, 200, "text/xml; charset=utf-8", envelope.getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private String fill(String reply) {
        if (reply.contains("{{id}}")) {
            reply = reply.replace("{{id}}", String.valueOf(lastId.incrementAndGet()));
        }
        return reply.replace("{{server}}", getUrl());
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
