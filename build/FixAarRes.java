import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Build helper (run by gen-r.sh as `java FixAarRes.java RESDIR...`): rewrites unpacked AAR resources,
 * written for aapt2, so that Debian's aapt v1 accepts them:
 * values: {@code <id name="x"/>} becomes {@code <item type="id" name="x"/>}; in a declare-styleable an
 * {@code android:} attr loses its format and a repeated attr is kept once; layouts: {@code @id/x}
 * becomes {@code @+id/x}.
 */
public class FixAarRes {
    static final Pattern ID = Pattern.compile("<id(\\s[^>]*?)\\s*(/>|>\\s*</id>)");
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable\\b[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    static final Pattern ATTR = Pattern.compile("<attr\\b[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
    static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");

    public static void main(String[] args) throws Exception {
        for (String dir : args) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(Paths.get(dir))) {
                files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
            }
            for (Path f : files) {
                String folder = f.getParent().getFileName().toString();
                String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8), out = text;
                if (folder.startsWith("values")) {
                    out = ID.matcher(out).replaceAll("<item type=\"id\"$1/>");
                    out = fixStyleables(out);
                } else if (folder.startsWith("layout")) {
                    out = out.replace("\"@id/", "\"@+id/");
                }
                if (!out.equals(text)) Files.write(f, out.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    static String fixStyleables(String text) {
        Matcher m = STYLEABLE.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            Matcher a = ATTR.matcher(m.group(2));
            StringBuilder body = new StringBuilder();
            Set<String> seen = new HashSet<>();
            while (a.find()) {
                String attr = a.group();
                Matcher n = NAME.matcher(attr);
                String name = n.find() ? n.group(1) : "";
                if (!seen.add(name)) { a.appendReplacement(body, ""); continue; }
                if (name.startsWith("android:")) attr = FORMAT.matcher(attr).replaceFirst("");
                a.appendReplacement(body, Matcher.quoteReplacement(attr));
            }
            a.appendTail(body);
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
