// Stand-in for the backend's file server: uploads kept in memory, the files and their thumbnails, the update version and apk.
package ztcserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

class FileApi {

    private static final Pattern THUMB = Pattern.compile("(.*)_(\\d+)x(\\d+)\\.jpg");

    static void register(ZtcServer s) {
        System.setProperty("java.awt.headless", "true");
        Map<String, byte[]> files = new HashMap<>();
        s.routeRaw("/FS/UpLoadFile", false, (r, ex) -> {
            int head = indexOf(r.body, "\r\n".getBytes(), 0);
            byte[] delimiter = ("\r\n" + new String(r.body, 0, head, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(r.body, "\r\n\r\n".getBytes(), head) + 4;
            String partHead = new String(r.body, head, start - head, StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(partHead);
            String ext = m.find() && m.group(1) != null ? m.group(1) : ".jpg";
            int end = indexOf(r.body, delimiter, start);
            String path = "data/ztc/" + s.nextId() + ext;
            files.put(path, Arrays.copyOfRange(r.body, start, end < 0 ? r.body.length : end));
            ZtcServer.send(ex, 200, "application/json;charset=UTF-8", "{\"DataList\":{\"convertfileurl\":\"" + path + "\"}}");
        });
        s.routeRaw("/data/*", false, (r, ex) -> serve(ex, file(files, r.path.substring(1)), "image/jpeg"));
        s.routeRaw("/seed/*", false, (r, ex) -> serve(ex, file(files, r.path.substring(1)), "image/jpeg"));
        // SMALL_IMAGE_URL + "/" + path + "_NxN.jpg"; a path that lost its "/" after "thumbs" is taken as well
        s.routeRaw("/thumbs*", false, (r, ex) -> {
            Matcher m = THUMB.matcher(r.path.substring("/thumbs".length()).replaceFirst("^/+", ""));
            byte[] bytes = m.matches() ? file(files, m.group(1)) : null;
            serve(ex, bytes == null ? null : scale(bytes, Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))),
                    "image/jpeg");
        });
        s.routeRaw("/ZTC/update.txt", false, (r, ex) ->
                ZtcServer.send(ex, 200, "text/plain", s.data().get("version").getAsString()));
        // The body is only a short text naming the version, sent with the package content type,
        // whereas the real update path delivers an installable package file.
        s.routeRaw("/ZTC/ztc.apk", false, (r, ex) -> ZtcServer.send(ex, 200, "application/vnd.android.package-archive",
                ("ztc apk, version " + s.data().get("version").getAsString()).getBytes(StandardCharsets.UTF_8)));
    }

    /** A stored upload, or for the seed's pictures a solid square of a colour taken from the name. */
    private static byte[] file(Map<String, byte[]> files, String path) throws IOException {
        if (files.containsKey(path) || !path.startsWith("seed/")) {
            return files.get(path);
        }
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
        g.fillRect(0, 0, 200, 200);
        g.dispose();
        return jpeg(img);
    }

    private static byte[] scale(byte[] bytes, int w, int h) throws IOException {
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(bytes));
        if (src == null) {
            return bytes;
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        return jpeg(img);
    }

    private static byte[] jpeg(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private static void serve(HttpExchange ex, byte[] bytes, String type) throws IOException {
        if (bytes == null) {
            ZtcServer.send(ex, 404, "text/plain", "NOT_FOUND");
        } else {
            ZtcServer.send(ex, 200, type, bytes);
        }
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        for (int i = Math.max(from, 0); i <= in.length - what.length; i++) {
            int j = 0;
            while (j < what.length && in[i + j] == what[j]) {
                j++;
            }
            if (j == what.length) {
                return i;
            }
        }
        return -1;
    }
}
