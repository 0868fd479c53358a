/*
 * Builds material packs on disk and serves them over a local HTTP server, so download code in
 * tests can fetch them without a real network. The constructor starts the server and publishes its
 * address and folder through two system properties. pack and font write zips and preview images
 * under root, and stop shuts the server and clears both properties. waitFor lets tests poll a
 * condition while pumping the Robolectric main looper.
 */
package com.example.module_shop.shop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Material packs for tests: a folder of zips of placeholder pictures, served over HTTP on
 * 127.0.0.1 (the cloud host) and named as the storage folder, through the app's two settings.
 */
public class MaterialServer {
    /**
     * A temporary folder whose layout mirrors the URL paths served.
     */
    public final File root;
    private final HttpServer server;

    public MaterialServer() throws IOException {
        root = Files.createTempDirectory("materials").toFile();
        // Port 0 lets the system pick a free port, and the real port is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Maps the request path straight onto a file under root. A missing file gives 404 with
            // no body, since -1 tells HttpServer there is no response body.
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Published after start, so the address holds the bound port.
        System.setProperty("cloud.host", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("firebase.storage.dir", root.getPath());
    }

    /** A pack "remoteDir/name.zip" holding "name/1.png" … "name/N.png", plus its preview pictures. */
    public MaterialServer pack(String remoteDir, String name, int number) throws IOException {
        File zip = new File(root, remoteDir + "/" + name + ".zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 1; i <= number; i++) {
                out.putNextEntry(new ZipEntry(name + "/" + i + ".png"));
                // Pictures inside the zip are red and previews are blue, so the two can be told
                // apart.
                out.write(png(Color.RED));
                // Each preview is written under two names, a two-digit one such as 03.png and a
                // plain one such as 3.png, so either naming finds it. From 10 on both names are
                // the same, and the second write overwrites the first.
                put(remoteDir + "/" + name + "/" + (i < 10 ? "0" + i : "" + i) + ".png", png(Color.BLUE));
                put(remoteDir + "/" + name + "/" + i + ".png", png(Color.BLUE));
            }
        }
        return this;
    }

    /** A font pack "font/name.zip" holding the file "name.ttf". */
    public MaterialServer font(String name) throws IOException {
        File zip = new File(root, "font/" + name + ".zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(name + ".ttf"));
            out.write(new byte[]{0, 1, 0, 0});
        }
        return this;
    }

    public void put(String path, byte[] bytes) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /**
     * Encodes an 8 by 8 image filled with one colour as PNG bytes.
     */
    public static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("cloud.host");
        System.clearProperty("firebase.storage.dir");
    }

    /** Runs the main looper until the condition holds (downloads finish on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times, advancing the looper 10 ms and sleeping 10 ms each round. It
        // gives up after about 5 seconds without failing, so callers assert afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // One last idle runs anything the final round posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
