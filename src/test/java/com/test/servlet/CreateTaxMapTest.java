/*
 * Tests CreateTaxMap end to end by launching it as a separate JVM whose working directory is a
 * temporary folder, then reading the taxmap.js it writes there; one test calls its static
 * createAndWrite directly. start launches the program and returns its exit code, run also requires
 * exit code 0 and returns the file's text, and touch builds the input tree. The TemporaryFolder
 * rule gives each test a fresh root.
 */
package com.test.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CreateTaxMapTest {

	/**
	 * The root also holds out.log, outside each scanned folder, so the log never appears in a map.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs CreateTaxMap as its own JVM in dir, as a user does, and returns its exit code. */
	private int start(File dir) throws Exception {
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		// The child reuses this JVM's classpath to find CreateTaxMap; its output goes to a file,
		// so a full pipe cannot stall waitFor.
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), CreateTaxMap.class.getName())
				.directory(dir).redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "out.log")).start();
		return p.waitFor();
	}

	/** Runs CreateTaxMap in dir and returns the taxmap.js it wrote. */
	private String run(File dir) throws Exception {
		assertEquals(0, start(dir));
		return new String(Files.readAllBytes(new File(dir, "taxmap.js").toPath()), "utf-8");
	}

	private static void touch(File dir, String name) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		f.createNewFile();
	}

	@Test
	public void mapsTheFolderTree() throws Exception {
		File dir = tmp.newFolder("site");
		// Expected mapping: a prefix before the first underscore becomes the key and the rest the
		// title, so "01_Home.html" gives key "01" and title "Home". "index.html" has no underscore
		// and is used whole; "a_b_c_d.xml" maps as "a_b_c" while "a_b_c.xml" and "notes.txt"
		// appear nowhere.
		for (String name : new String[] { "01_Home.html", "sub/02_About.html", "index.html", "a_b_c_d.xml", "a_b_c.xml", "notes.txt" }) {
			touch(dir, name);
		}
		// An empty subfolder must add no entry and leave no trailing comma, which the ",}" check
		// covers.
		new File(dir, "empty").mkdir();
		String js = run(dir);
		String tpls = js.substring(js.indexOf("var _tpls={"));

		assertTrue(js, js.startsWith("var currdir=\"" + dir.getCanonicalPath() + "/\";var _tabs={"));
		assertTrue(js, js.contains("\"01\":{\"tabtitle\":\"Home\",\"taburl\":currdir+\"01_Home.html\"}"));
		assertTrue(js, js.contains("\"02\":{\"tabtitle\":\"About\",\"taburl\":currdir+\"sub/02_About.html\"}"));
		assertTrue(js, js.contains("\"index\":{\"tabtitle\":\"index\",\"taburl\":currdir+\"index.html\"}"));
		assertTrue(js, tpls.contains("\"a_b_c\":{\"tplurl\":currdir+\"a_b_c_d.xml\"}"));
		assertFalse(js, js.contains("a_b_c.xml") || js.contains("notes") || js.contains(",}"));
	}

	@Test
	public void emptyFolderGivesEmptyMaps() throws Exception {
		File dir = tmp.newFolder("empty");
		assertEquals("var currdir=\"" + dir.getCanonicalPath() + "/\";var _tabs={};var _tpls={};", run(dir));
	}

	@Test
	public void unwritableMapFailsTheRun() throws Exception {
		File dir = tmp.newFolder("blocked");
		// A directory named taxmap.js blocks the write, so the run must exit with code 1.
		new File(dir, "taxmap.js").mkdir();
		assertEquals(1, start(dir));
	}

	@Test
	public void createAndWriteWritesUtf8AndReplacesOldText() throws Exception {
		File file = tmp.newFile("out.js");
		Files.write(file.toPath(), "a much longer text than the new one".getBytes("utf-8"));
		assertTrue(CreateTaxMap.createAndWrite(file, "空文件夹 é"));
		assertArrayEquals("空文件夹 é".getBytes("utf-8"), Files.readAllBytes(file.toPath()));

		// The parent folders do not exist; createAndWrite must return false without creating the
		// file.
		File missing = new File(tmp.getRoot(), "no/such/out.js");
		assertFalse(CreateTaxMap.createAndWrite(missing, "x"));
		assertFalse(missing.exists());
	}
}
