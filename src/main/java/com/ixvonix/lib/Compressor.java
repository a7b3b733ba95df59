/*
 * Deflates a byte array in memory, returning the zlib-format bytes, or null if an IOException
 * occurs.
 */
package com.ixvonix.lib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

public class Compressor {	
	public static byte[] deflate(byte[] inByte) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DeflaterOutputStream deos = new DeflaterOutputStream(baos);
		byte[] outByte = null;
		try {
			deos.write(inByte);
			// Closing the deflater stream first finishes compression, so its trailing output is in
			// the buffer before it is copied.
			deos.close();
			outByte = baos.toByteArray();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outByte;
	}
}
