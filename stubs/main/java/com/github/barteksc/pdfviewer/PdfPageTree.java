/*
 * Part of the stand-in for the PDF view library com.github.barteksc:android-pdf-viewer (not served):
 * reads the page tree of a PDF file, its page count and each page's size, without rendering.
 * Objects are found by their "n g obj" headers in the file body and in Flate-compressed object
 * streams (PDF 1.5); the catalog is the trailer's (or the cross-reference stream's) /Root.
 */
package com.github.barteksc.pdfviewer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

class PdfPageTree {
    private static final Pattern OBJ = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b");
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R\\b");
    private static final Pattern KIDS = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*(\\[[^\\]]*\\]|\\d+\\s+\\d+\\s+R)");

    private final Map<Integer, String> objects = new HashMap<>();
    /** the /Count of the page tree's root */
    final int pageCount;
    /** width and height (points) of the pages found in the tree, in order; null where an entry can't be read */
    private final List<float[]> sizes = new ArrayList<>();

    PdfPageTree(byte[] data) throws IOException {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        int header = text.indexOf("%PDF-");
        if (header < 0 || header > 1024) {
            throw new IOException("not a PDF file");
        }
        Matcher m = OBJ.matcher(text);
        int from = 0;
        while (m.find(from)) {
            int end = text.indexOf("endobj", m.end());
            end = end < 0 ? text.length() : end;
            // a later revision of an object (incremental update) replaces the earlier one
            objects.put(Integer.parseInt(m.group(1)), text.substring(m.end(), end));
            from = end;
        }
        for (String body : new ArrayList<>(objects.values())) {
            if (body.matches("(?s)\\s*<<.*/Type\\s*/ObjStm\\b.*")) {
                readObjectStream(body);
            }
        }
        int root = lastRef(text, "/Root");
        String catalog = objects.get(root);
        String pages = catalog == null ? null : objects.get(lastRef(catalog, "/Pages"));
        if (pages == null) {
            throw new IOException("no page tree");
        }
        walk(lastRef(catalog, "/Pages"), null, new HashSet<Integer>());
        Matcher count = Pattern.compile("/Count\\s+(\\d+)").matcher(pages);
        pageCount = count.find() ? Integer.parseInt(count.group(1)) : sizes.size();
    }

    /** width and height of page i in points, or null when its entry in the tree can't be read */
    float[] size(int i) {
        return i < sizes.size() ? sizes.get(i) : null;
    }

    private void walk(int num, float[] box, Set<Integer> seen) {
        String node = objects.get(num);
        if (node == null || !seen.add(num)) {
            sizes.add(null);
            return;
        }
        float[] own = mediaBox(node);
        if (own != null) {
            box = own;
        }
        Matcher kids = KIDS.matcher(node);
        if (kids.find()) {
            Matcher ref = REF.matcher(kids.group(1));
            while (ref.find()) {
                walk(Integer.parseInt(ref.group(1)), box, seen);
            }
        } else {
            sizes.add(box);
        }
    }

    private float[] mediaBox(String dict) {
        Matcher m = MEDIA_BOX.matcher(dict);
        if (!m.find()) {
            return null;
        }
        String array = m.group(1);
        if (!array.startsWith("[")) {
            String target = objects.get(Integer.parseInt(array.split("\\s+")[0]));
            array = target == null ? "" : target;
        }
        String[] n = array.replaceAll("[\\[\\]]", " ").trim().split("\\s+");
        try {
            float w = Math.abs(Float.parseFloat(n[2]) - Float.parseFloat(n[0]));
            float h = Math.abs(Float.parseFloat(n[3]) - Float.parseFloat(n[1]));
            return w > 0 && h > 0 ? new float[] {w, h} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Adds the objects packed in an object stream (those not standing in the body). */
    private void readObjectStream(String body) {
        int start = body.indexOf("stream");
        int end = body.lastIndexOf("endstream");
        if (start < 0 || end < start) {
            return;
        }
        String dict = body.substring(0, start);
        start += "stream".length();
        start += body.startsWith("\r\n", start) ? 2 : 1;
        byte[] raw = body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        String data;
        try {
            data = new String(dict.contains("/FlateDecode") ? inflate(raw) : raw, StandardCharsets.ISO_8859_1);
        } catch (DataFormatException e) {
            return;
        }
        int n = intAfter(dict, "/N");
        int first = intAfter(dict, "/First");
        if (n <= 0 || first <= 0 || first > data.length()) {
            return;
        }
        String[] head = data.substring(0, first).trim().split("\\s+");
        for (int i = 0; i + 1 < head.length && i < 2 * n; i += 2) {
            int from = first + Integer.parseInt(head[i + 1]);
            int to = i + 3 < head.length ? first + Integer.parseInt(head[i + 3]) : data.length();
            if (from <= to && to <= data.length() && !objects.containsKey(Integer.parseInt(head[i]))) {
                objects.put(Integer.parseInt(head[i]), data.substring(from, to));
            }
        }
    }

    private static byte[] inflate(byte[] raw) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(raw);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(buf, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }

    private static int lastRef(String text, String key) {
        Matcher m = Pattern.compile(Pattern.quote(key) + "\\s+(\\d+)\\s+\\d+\\s+R\\b").matcher(text);
        int ref = -1;
        while (m.find()) {
            ref = Integer.parseInt(m.group(1));
        }
        return ref;
    }

    private static int intAfter(String dict, String key) {
        Matcher m = Pattern.compile(Pattern.quote(key) + "\\s+(\\d+)").matcher(dict);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }
}
