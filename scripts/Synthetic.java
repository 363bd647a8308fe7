/*
 * Generates Kotlin source from Android layout XML in two passes. The first pass reads every layout
 * folder and collects, for each layout name, each declared id with a view class chosen from its
 * tag. The second pass writes two Kotlin files per layout, plus one shared Java helper that every
 * generated property calls. The manifest's package names the R class the Kotlin files import.
 * Layouts with the same file name in different qualified folders share one id map, and sorted maps
 * keep the output the same between runs.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stands in for the removed Kotlin Android Extensions plugin ("kotlinx.android.synthetic"): for every
 * res/layout*&#47;NAME.xml it writes Kotlin extension properties, one per android:id, in
 *   kotlinx.android.synthetic.main.NAME        (receivers: Activity, androidx Fragment, Dialog)
 *   kotlinx.android.synthetic.main.NAME.view   (receiver: View)
 * Each property calls SyntheticFind.find, a Java method, so its type is a platform type as with the plugin.
 * Usage: java Synthetic.java RES_DIR ANDROID_MANIFEST OUT_DIR   (single-file source program, JDK only)
 */
public class Synthetic {
    public static void main(String[] args) throws Exception {
        File res = new File(args[0]);
        // Only the root element's package attribute is read; it becomes the import prefix for R in
        // every generated Kotlin file.
        String pkg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[1]))
            .getDocumentElement().getAttribute("package");
        File out = new File(args[2]);
        // Both levels are TreeMaps, so layouts and ids are emitted in sorted order whatever order
        // listFiles returns.
        Map<String, Map<String, String>> layouts = new TreeMap<>(); // layout -> id -> view class
        // Accepts layout and qualified folders such as layout-land, but not names like layouts;
        // all of them feed the same map.
        File[] dirs = res.listFiles(f -> f.isDirectory() && (f.getName().equals("layout") || f.getName().startsWith("layout-")));
        if (dirs != null) for (File dir : dirs) {
            File[] xmls = dir.listFiles(f -> f.getName().endsWith(".xml"));
            if (xmls == null) continue;
            for (File x : xmls) {
                // Drops the four characters of ".xml"; main.xml gives main.
                String name = x.getName().substring(0, x.getName().length() - 4);
                // An entry is made even for a layout with no ids, and such entries are skipped
                // when writing.
                Map<String, String> ids = layouts.computeIfAbsent(name, k -> new TreeMap<>());
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Needed for getAttributeNS below; without namespace awareness the android:id
                // lookup by namespace would not match.
                dbf.setNamespaceAware(true);
                // Every element in document order, the root included, so ids on the root view are
                // found too.
                NodeList all = dbf.newDocumentBuilder().parse(x).getElementsByTagName("*");
                for (int i = 0; i < all.getLength(); i++) {
                    Element e = (Element) all.item(i);
                    String id = e.getAttributeNS("http://schemas.android.com/apk/res/android", "id");
                    // Only ids in the app's own id space pass. "@android:id/list" fails both
                    // prefixes, and a missing attribute yields a string matching neither.
                    if (!id.startsWith("@+id/") && !id.startsWith("@id/")) continue;
                    // Keeps what follows the first slash: "@+id/title" gives title.
                    id = id.substring(id.indexOf('/') + 1);
                    String type = viewClass(e);
                    // Tags for which viewClass returns null, such as fragment or merge, get no
                    // property even with an id.
                    if (type == null) continue;
                    String old = ids.putIfAbsent(id, type);
                    // When one id maps to different classes, for example TextView in layout and
                    // Button in layout-land, the property falls back to android.view.View so it
                    // fits every variant.
                    if (old != null && !old.equals(type)) ids.put(id, "android.view.View");
                }
            }
        }
        File base = new File(out, "kotlinx/android/synthetic/main");
        for (Map.Entry<String, Map<String, String>> l : layouts.entrySet()) {
            // Layouts without any usable id produce no Kotlin files.
            if (l.getValue().isEmpty()) continue;
            String layout = l.getKey();
            StringBuilder a = new StringBuilder(header("kotlinx.android.synthetic.main." + layout, pkg));
            StringBuilder v = new StringBuilder(header("kotlinx.android.synthetic.main." + layout + ".view", pkg));
            for (Map.Entry<String, String> id : l.getValue().entrySet()) {
                String n = id.getKey(), t = id.getValue();
                // Each id gets one property per receiver. The names repeat within one file, which
                // Kotlin allows because the receiver types differ.
                for (String recv : new String[] {"android.app.Activity", "androidx.fragment.app.Fragment", "android.app.Dialog"})
                    a.append("val ").append(recv).append(".").append(n).append(" get() = SyntheticFind.find<").append(t)
                     .append(">(this, R.id.").append(n).append(")\n");
                v.append("val android.view.View.").append(n).append(" get() = SyntheticFind.find<").append(t)
                 .append(">(this, R.id.").append(n).append(")\n");
            }
            // Files go under the layout's own package folder. activity_main gives
            // activity_main/ActivityMainSynthetic.kt and
            // activity_main/view/ActivityMainViewSynthetic.kt.
            write(new File(base, layout + "/" + camel(layout) + "Synthetic.kt"), a.toString());
            write(new File(base, layout + "/view/" + camel(layout) + "ViewSynthetic.kt"), v.toString());
        }
        // Written on every run, even when no layout produced a property, because every generated
        // property calls it. For a Fragment whose view does not exist yet, find returns null.
        write(new File(out, "kotlinx/android/synthetic/SyntheticFind.java"),
            "package kotlinx.android.synthetic;\n\n"
          + "/** Finds a view for the generated kotlinx.android.synthetic properties; null when absent, as with the plugin. */\n"
          + "public final class SyntheticFind {\n"
          + "    private SyntheticFind() {}\n"
          + "    @SuppressWarnings(\"unchecked\")\n"
          + "    public static <T extends android.view.View> T find(Object owner, int id) {\n"
          + "        android.view.View v = null;\n"
          + "        if (owner instanceof android.app.Activity) v = ((android.app.Activity) owner).findViewById(id);\n"
          + "        else if (owner instanceof androidx.fragment.app.Fragment) {\n"
          + "            android.view.View root = ((androidx.fragment.app.Fragment) owner).getView();\n"
          + "            v = root == null ? null : root.findViewById(id);\n"
          + "        } else if (owner instanceof android.app.Dialog) v = ((android.app.Dialog) owner).findViewById(id);\n"
          + "        else if (owner instanceof android.view.View) v = ((android.view.View) owner).findViewById(id);\n"
          + "        return (T) v;\n"
          + "    }\n"
          + "}\n");
    }

    /**
     * Picks the class name used as the property's type. Tags that are not views return null, and
     * an include maps to View because its root's class is not visible here.
     */
    static String viewClass(Element e) {
        String tag = e.getTagName();
        switch (tag) {
            case "fragment": case "merge": case "requestFocus": case "tag": return null;
            case "include": return "android.view.View";
            // A lowercase view tag takes its real class from the class attribute when one is
            // present.
            case "view": return e.hasAttribute("class") ? e.getAttribute("class") : "android.view.View";
            case "View": case "ViewStub": case "SurfaceView": case "TextureView": case "ViewGroup": return "android.view." + tag;
            case "WebView": return "android.webkit.WebView";
            // A dotted tag is already a full class name and stays as written. A bare tag is
            // assumed to be in android.widget, so TextView gives android.widget.TextView.
            default: return tag.contains(".") ? tag : "android.widget." + tag;
        }
    }

    /**
     * The suppression keeps unused-property warnings out of the generated code; R comes from the
     * app package read from the manifest.
     */
    static String header(String pkg, String appPkg) {
        return "@file:Suppress(\"unused\")\npackage " + pkg + "\n\nimport " + appPkg + ".R\nimport kotlinx.android.synthetic.SyntheticFind\n\n";
    }

    /**
     * Turns a snake_case layout name into a class-like prefix. activity_main gives ActivityMain,
     * and empty pieces from doubled underscores are skipped.
     */
    static String camel(String s) {
        StringBuilder b = new StringBuilder();
        for (String p : s.split("_")) if (!p.isEmpty()) b.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
        return b.toString();
    }

    static void write(File f, String text) throws Exception {
        // Creates missing parent folders; the result is ignored because the folders may already
        // exist. Files.write then replaces any earlier file.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
