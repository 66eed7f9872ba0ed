package com.telvero;

import com.telvero.service.BitService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.SimpleWebServer;

/**
 * Serves stubs/host, the stand-in for the data host, on a free loopback port and points BitService
 * at it. "{{host}}" in a JSON file becomes this server's address, so the media URLs reach it.
 */
public class HostServer extends SimpleWebServer {
    private static final File ROOT = new File("stubs/host");
    private static HostServer server;

    private HostServer() {
        super("127.0.0.1", 0, ROOT, true);
    }

    /**
     * Starts the server once and points BitService at it. Call it from @BeforeClass, before the
     * app is made, so that AppConfig.gitUrl points at it too.
     */
    public static String startHost() throws IOException {
        if (server == null) {
            server = new HostServer();
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        }
        BitService.Domain = "127.0.0.1:" + server.getListeningPort();
        return BitService.Domain;
    }

    @Override
    public Response serve(IHTTPSession session) {
        File file = new File(ROOT, session.getUri());
        if (!file.getName().endsWith(".json") || !file.isFile()) {
            // A HEAD answer (a missing file's 404 too) carries a body: close its connection.
            Response response = super.serve(session);
            response.closeConnection(session.getMethod() == Method.HEAD);
            return response;
        }
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            Response response = newFixedLengthResponse(Response.Status.OK, "application/json",
                    json.replace("{{host}}", BitService.Domain));
            // NanoHTTPD sends this body to a HEAD request too: close the connection after it, so
            // that the body can't spoil the next request on the same connection.
            response.closeConnection(session.getMethod() == Method.HEAD);
            return response;
        } catch (IOException e) {
            return getInternalErrorResponse(e.getMessage());
        }
    }
}
