package com.obtetix.lib.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllocateMemTest {

    @Test
    public void nativeLibTakesFillsAndFreesChunks() {
        AllocateMem mem = AllocateMem.getInstance();
        assertEquals(1024 * 1024, mem.getChunkByteSize());
        long addr = mem.allocateAndFillChunk();
        assertNotEquals(0, addr);
        mem.freeChunk(addr);
    }
}
