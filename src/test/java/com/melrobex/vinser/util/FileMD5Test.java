package com.melrobex.vinser.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The md5 that goes with every upload: the file's contents in lower-case hex. */
public class FileMD5Test {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void md5OfKnownFile() throws Exception {
		File file = folder.newFile("a.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("abc".getBytes("UTF-8"));
		out.close();
		// The well-known MD5 of "abc": all 16 bytes as 32 lower-case hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FileMD5.getFileMD5String(file));
	}
}
