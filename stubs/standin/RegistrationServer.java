/*
 * Stand-in for the download-registration web service behind R.string.url_plus_one
 * (PlusOne.asmx/AddDownload), which the main screen tells of a new install. It runs on this
 * machine (the JDK's HTTP server, on the loopback address and the port of the URL it is given),
 * records one registration per PackageName form field of a POST, and answers in the service's
 * XML: "success" for a package it had not registered yet, "exists" for one it had.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Set;

public class RegistrationServer implements HttpHandler {

    private final HttpServer server;
    private final Set<String> registered = new HashSet<>();
    private int answered;

    public RegistrationServer(String url) throws IOException {
        URI uri = URI.create(url);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        server.createContext(uri.getPath(), this);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * How many requests have been answered so far.
     */
    public synchronized int answered() {
        return answered;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String packageName = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            for (String field : read(exchange.getRequestBody()).split("&")) {
                if (field.startsWith("PackageName=")) {
                    packageName = URLDecoder.decode(field.substring("PackageName=".length()), "UTF-8");
                }
            }
        }
        if (packageName == null || packageName.isEmpty()) {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_BAD_REQUEST, -1);
        } else {
            String answer;
            synchronized (this) {
                answer = registered.add(packageName) ? "success" : "exists";
            }
            byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
                    + answer + "</string>").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
        synchronized (this) {
            answered++;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
