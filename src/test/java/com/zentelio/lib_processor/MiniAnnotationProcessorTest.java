/*
 * Checks the annotation processor end to end. Two sources are written to a temp folder, and the
 * system javac compiles them with the test classpath as both class and processor path, so the
 * processor on that path runs. The test then checks that the generated source lands under the -s
 * folder. It loads the compiled class from the output folder and checks it is a public final
 * subclass of the annotated entryParent with no declared methods.
 */
package com.zentelio.lib_processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MiniAnnotationProcessorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void generatesFinalSubclassInGivenPackage() throws Exception {
        // The nested folder matches the sources' package, sample.
        Path src = tmp.newFolder("src", "sample").toPath();
        Files.writeString(src.resolve("Base.java"), "package sample; public class Base {}");
        Files.writeString(src.resolve("Entry.java"), "package sample;\n"
                + "@com.zentelio.libannotation.MiniParentAnnotation(fullPkgName = \"gen.pkg\","
                + " className = \"MiniEntry\", entryParent = Base.class)\n"
                + "public class Entry {}");
        File gen = tmp.newFolder("gen");
        File out = tmp.newFolder("out");
        String cp = System.getProperty("java.class.path");

        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // Null streams make javac use the standard input, output and error streams; a return of 0
        // means the compile and processing succeeded.
        int rc = javac.run(null, null, null, "-classpath", cp, "-processorpath", cp,
                "-s", gen.getPath(), "-d", out.getPath(),
                src.resolve("Base.java").toString(), src.resolve("Entry.java").toString());

        assertEquals(0, rc);
        assertTrue(new File(gen, "gen/pkg/MiniEntry.java").isFile());
        // The loader reads classes from the output folder, where Base was compiled too.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{out.toURI().toURL()})) {
            Class<?> generated = loader.loadClass("gen.pkg.MiniEntry");
            assertTrue(Modifier.isPublic(generated.getModifiers()));
            assertTrue(Modifier.isFinal(generated.getModifiers()));
            assertEquals("sample.Base", generated.getSuperclass().getName());
            // Comparing with an empty list asserts the generated class declares no methods.
            assertEquals(Arrays.asList(), Arrays.asList(generated.getDeclaredMethods()));
        }
    }
}
