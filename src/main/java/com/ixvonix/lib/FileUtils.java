/*
 * File helpers that unpack a zip into one output file, read and write whole text files, delete
 * files and directory trees, and pull the English font entry out of a font archive. Each zip
 * extractor closes its previous output before opening the next one. Most methods print errors and
 * return a fallback value instead of throwing; extractFontEntry rethrows.
 */
package com.ixvonix.lib;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
	private static int bufferSize = 4096;

	/**
	 * Extraction is skipped when dest already exists, but the source archive is deleted in either
	 * case. Every entry is written to the same dest, so dest ends up holding only the last entry's
	 * bytes.
	 */
	public static void unzipToFile(String source, String dest) {
		if (!new File(dest).exists()) {
			ZipInputStream zis = null;
			BufferedOutputStream dos = null;
			try {
				zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(
						source)));
				ZipEntry ze;
				while ((ze = zis.getNextEntry()) != null) {
					byte data[] = new byte[bufferSize];
					File file = new File(dest);
					IoUtils.closeQuietly(dos);
					dos = new BufferedOutputStream(new FileOutputStream(file), bufferSize);
					int size;
					while ((size = zis.read(data, 0, bufferSize)) != -1) {
						dos.write(data, 0, size);
					}
					dos.flush();
				}
			} catch (Exception e) {
				// On failure the partial dest is closed and removed, and the early return leaves
				// the source archive in place.
				e.printStackTrace();
				IoUtils.closeQuietly(dos);
				new File(dest).delete();
				return;
			} finally {
				IoUtils.closeQuietly(zis);
				IoUtils.closeQuietly(dos);
			}
		}
		File file = new File(source);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Returns null for a missing file. Otherwise the lines are joined with their terminators
	 * dropped, so a file holding a, a newline and b reads as "ab".
	 */
	public static String readFile(String path) {
		String ret = null;
		StringBuffer strBuf = new StringBuffer();
		File file = new File(path);
		if (file.exists()) {
			FileReader fileReader = null;
			BufferedReader bufferReader = null;
			try {
				fileReader = new FileReader(file);
				bufferReader = new BufferedReader(fileReader);
				String str = null;
				while ((str = bufferReader.readLine()) != null) {
					strBuf.append(str);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bufferReader != null) {
					try {
						bufferReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fileReader != null) {
					try {
						fileReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// whatever was read so far is returned, even after a read error
			ret = strBuf.toString();
		}
		return ret;
	}

	/**
	 * Overwrites the file, and I/O errors are printed, not thrown. Closing the BufferedWriter
	 * first flushes its buffer into the FileWriter.
	 */
	public static void writeFile(File file, String text) {
		FileWriter writer = null;
		BufferedWriter bufferWriter = null;
		try {
			writer = new FileWriter(file.getAbsoluteFile());
			bufferWriter = new BufferedWriter(writer);
			bufferWriter.write(text);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferWriter != null) {
				try {
					bufferWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Children are removed depth-first because File.delete fails on a non-empty directory. The
	 * first failure stops the walk and returns false, and a path that does not exist counts as
	 * success.
	 */
	public static boolean deleteRecursive(String path) {
		File f = new File(path);
		if (!f.exists()) {
			return true;
		}
		if (f.isDirectory()) {
			String[] children = f.list();
			for (int i = 0; i < children.length; i++) {
				if (!deleteRecursive(f.getAbsolutePath() + "/" + children[i])) {
					return false;
				}
			}
		}
		return f.delete();
	}

	public static boolean deleteInDir(String dir, String file) {
		String path = new File(dir, file).getAbsolutePath();
		return deleteFile(path);
	}

	/**
	 * A null path or an absent file is treated as already deleted and returns true.
	 */
	public static boolean deleteFile(String path) {
		boolean ret = true;
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				ret = file.delete();
			}
		}
		return ret;
	}

    public static void extractFontEntry(String source, String outputPath, String fontName) throws Exception {
        ZipInputStream zis = null;
        BufferedOutputStream dos = null;
        try {
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(
                    source)));
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                // Every entry whose name contains "font-en" is written to
                // outputPath/fontName-en.ttf, so a later match overwrites an earlier one.
                if (ze.getName().contains("font-en")) {
                    byte data[] = new byte[bufferSize];
                    File file = new File(outputPath, fontName + "-en.ttf");
                    File dir = new File(file.getParent());
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    IoUtils.closeQuietly(dos);
                    dos = new BufferedOutputStream(new FileOutputStream(file), bufferSize);
                    int size;
                    while ((size = zis.read(data, 0, bufferSize)) != -1) {
                        dos.write(data, 0, size);
                    }
                    dos.flush();
                }
            }
        } catch (Exception e) {
            // Unlike the other helpers, errors are printed and then rethrown, and the finally
            // block still closes both streams.
            e.printStackTrace();
            throw e;
        } finally {
            IoUtils.closeQuietly(zis);
            IoUtils.closeQuietly(dos);
        }
    }
}
