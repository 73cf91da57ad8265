/*
 * Packages the manifest and resources into an APK with aapt once before the tests, then checks
 * that the badging dump shows the BuildConfig identity and that the resource dump lists every
 * field of every nested class of R.
 */
package app.evvinor;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import org.junit.BeforeClass;
import org.junit.Test;

public class ResourcesTest {
  private static final String APK = "target/app.apk";

  private static String aapt(String... args) throws Exception {
    ProcessBuilder builder = new ProcessBuilder(args);
    // Puts the tool name ahead of the given arguments, so callers pass only the subcommand and its
    // options.
    builder.command().add(0, "aapt");
    Process process = builder.redirectErrorStream(true).start();
    // Reads all output before waiting, so a full pipe cannot stall the process; a nonzero exit
    // fails with that output as message.
    String output = new String(process.getInputStream().readAllBytes());
    assertEquals(output, 0, process.waitFor());
    return output;
  }

  @BeforeClass
  public static void packageResources() throws Exception {
    aapt("package", "-f", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res",
        "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", APK);
  }

  @Test
  public void manifestCarriesBuildIdentity() throws Exception {
    String badging = aapt("dump", "badging", APK);
    assertTrue(badging, badging.contains("package: name='" + BuildConfig.APPLICATION_ID
        + "' versionCode='" + BuildConfig.VERSION_CODE
        + "' versionName='" + BuildConfig.VERSION_NAME + "'"));
  }

  @Test
  public void everyIdOfRNamesAResource() throws Exception {
    String resources = aapt("dump", "resources", APK);
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getFields()) {
        String name = type.getSimpleName() + "/" + field.getName();
        // A field x in nested class string must appear as ":string/x:".
        assertTrue(name, resources.contains(":" + name + ":"));
      }
    }
  }
}
