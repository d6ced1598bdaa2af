/*
 * Stand-in for the stream server that Network/API.java asks: a small HTTP server on this machine, at
 * the port of RetrofitClientInteface.BASE_URL, computing every answer from a folder laid out as
 * <Album>/<Title>.wav with an image <Album>.png beside each album (404 where a folder is missing):
 *   /api/getNames      the album folders, as [{"title"}]
 *   /api/getImage      the image files, as [{"url"}]
 *   /api/getList/{id}  the audio files of album {id}, as [{"title","url"}]
 *   /files/...         the files themselves
 */
package stubs;

import com.SOLVALOR.musicplayer.Network.RetrofitClientInteface;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class StreamServer {
    public static final File STREAM = new File("stubs/stream");
    private static final URI BASE = URI.create(RetrofitClientInteface.BASE_URL);
    private final File folder;
    private final HttpServer server;

    public StreamServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), BASE.getPort()), 0);
        server.createContext("/api/getNames", exchange -> json(exchange, entries(folder, File::isDirectory)));
        server.createContext("/api/getImage", exchange -> json(exchange, entries(folder, file -> file.getName().endsWith(".png"))));
        server.createContext("/api/getList/", exchange -> {
            File album = new File(folder, exchange.getRequestURI().getPath().substring("/api/getList/".length()));
            json(exchange, album.isDirectory() ? entries(album, file -> file.getName().endsWith(".wav")) : null);
        });
        server.createContext("/files/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
            send(exchange, file.isFile() ? Files.readAllBytes(file.toPath()) : null, "audio/wav");
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The files of a folder that pass the filter: an album by its title, an image by its url, a song by both. */
    private List<Map<String, String>> entries(File dir, Predicate<File> filter) {
        File[] files = dir.listFiles();
        if (files == null) return null;
        Arrays.sort(files);
        List<Map<String, String>> entries = new ArrayList<>();
        for (File file : files) {
            if (!filter.test(file)) continue;
            Map<String, String> entry = new LinkedHashMap<>();
            String name = file.getName();
            if (file.isDirectory()) entry.put("title", name);
            else if (name.endsWith(".wav")) entry.put("title", name.substring(0, name.lastIndexOf('.')));
            if (file.isFile()) entry.put("url", urlOf(file));
            entries.add(entry);
        }
        return entries;
    }

    private String urlOf(File file) {
        try {
            String path = folder.toURI().relativize(file.toURI()).getPath();
            return new URI(BASE.getScheme(), null, BASE.getHost(), BASE.getPort(), "/files/" + path, null, null).toASCIIString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void json(HttpExchange exchange, Object answer) throws IOException {
        send(exchange, answer == null ? null : new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
