// Runs the served jetifier over the libraries that are built on the old support library, as an
// Android build with jetifier on does, so that they use androidx like the app:
//   java -cp "target/jetifier/*" tools/Jetify.java FILE... (each .aar or .jar is rewritten in place)
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] files) {
        // The default config bundled with the jetifier supplies the rewrite rules from the support
        // library to androidx.
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        Set<FileMapping> mappings = new LinkedHashSet<>();
        for (String name : files) {
            File in = new File(name);
            // Each result is written to a jetified- copy beside its input rather than over it, and
            // takes the input's name only after every file is transformed.
            File out = new File(in.getParentFile(), "jetified-" + in.getName());
            mappings.add(new FileMapping(in, out));
        }
        processor.transform(mappings, true);
        for (FileMapping mapping : mappings) {
            // A failed rename stops the run: files after it keep their old content, and the
            // jetified- copy stays beside its input.
            if (!mapping.getTo().renameTo(mapping.getFrom())) {
                throw new IllegalStateException("cannot replace " + mapping.getFrom());
            }
        }
    }
}
