/*
 * Rewrites a list of jars and AARs with the Jetifier processor and its default config into a work
 * directory, then unpacks the rewritten classes into one class directory. Each input gets a
 * FileMapping to a file of the same name under the work directory. All mappings go through a
 * single transform2 call, and only after that are the outputs read back. From an AAR, only
 * classes.jar and the jars under libs/ are unpacked; any other output is unpacked as a jar itself.
 * Inputs are handled in argument order, so a later file overwrites an earlier one at the same
 * class path.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Runs Jetifier (android.support.* -> androidx.*) over jars/AARs and unzips the rewritten classes
 * into a class directory. Usage: java -cp JETIFIER_CP Jetify.java CLASSES_DIR WORK_DIR FILE[PATHSEP FILE...]
 */
public class Jetify {
  public static void main(String[] args) throws Exception {
    File classes = new File(args[0]);
    File work = new File(args[1]);
    // The processor writes its outputs here, so the directory must exist before transform2 runs.
    work.mkdirs();
    Set<FileMapping> mappings = new LinkedHashSet<>();
    // Empty segments, such as those from a trailing or doubled separator, are skipped. Each output
    // keeps its input's file name, so /x/a.jar becomes WORK_DIR/a.jar.
    for (String f : args[2].split(File.pathSeparator)) {
      if (f.isEmpty()) continue;
      File in = new File(f);
      mappings.add(new FileMapping(in, new File(work, in.getName())));
    }
    Processor p = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
        false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
    // All mappings are transformed in one call, so every output file exists before the loop below
    // opens it.
    p.transform2(mappings, true, false);
    for (FileMapping m : mappings) {
      File out = m.getTo();
      System.out.println("jetified " + m.getFrom().getName());
      // The extension of the output alone picks the branch: an AAR is a zip that holds jars, and
      // anything else is read as a jar.
      if (out.getName().endsWith(".aar")) {
        try (ZipFile aar = new ZipFile(out)) {
          for (ZipEntry e : java.util.Collections.list(aar.entries())) {
            String n = e.getName();
            // Example: classes.jar and libs/x.jar are unpacked, while libs/x.so and res/ entries
            // are not.
            if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
              try (InputStream is = aar.getInputStream(e)) { unzip(is, classes); }
            }
          }
        }
      } else {
        try (InputStream is = Files.newInputStream(out.toPath())) { unzip(is, classes); }
      }
    }
  }

  /**
   * Copies every file entry of a jar stream into dest under its relative path, creating parent
   * directories as needed and replacing files that already exist.
   */
  static void unzip(InputStream jar, File dest) throws Exception {
    try (ZipInputStream zis = new ZipInputStream(jar)) {
      for (ZipEntry e; (e = zis.getNextEntry()) != null; ) {
        // Directory entries need no copy because createDirectories below makes the parents, and
        // the manifest of each jar is left out.
        if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
        Path target = dest.toPath().resolve(e.getName()).normalize();
        Files.createDirectories(target.getParent());
        // Files.copy reads the ZipInputStream only to the end of the current entry, so the loop
        // can move on to the next one.
        Files.copy(zis, target, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
}
