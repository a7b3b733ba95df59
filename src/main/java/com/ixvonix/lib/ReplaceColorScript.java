/*
 * Wraps a RenderScript kernel over RGBA8888 pixel allocations that uses two float4 color globals.
 * Each setter writes a value into a numbered script slot and caches it for its getter. The color
 * setters pack four floats into a 16-byte buffer and write it as a one-element F32_4 global.
 * applyReplaceColor checks that input and output are U8_4 and shaped alike, then runs the kernel
 * over the input into the output. invokeRoot instead calls the script's invokable function with
 * both allocations packed as arguments.
 */
package com.ixvonix.lib;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.Float4;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

/**
 * Wrapper for the "replacecolor" RenderScript kernel.
 */
public class ReplaceColorScript extends ScriptC {
    private static final String SCRIPT_NAME = "replacecolor";
    /**
     * Slot indices must match the order of globals in the compiled script: script handle 0, old
     * color 1, new color 2.
     */
    private static final int SCRIPT_SLOT = 0;
    private static final int OLD_COLOR_SLOT = 1;
    private static final int NEW_COLOR_SLOT = 2;
    private static final int KERNEL_SLOT = 0;
    private static final int INVOKE_SLOT = 0;
    private Script script;
    /**
     * Each color field keeps the reference passed to its setter and is null until that setter
     * runs.
     */
    private Float4 oldColor;
    private Float4 newColor;
    private Element scriptElement;
    private Element float4Element;
    private Element pixelElement;
    private FieldPacker paramPacker;
    private FieldPacker resultPacker;

    public ReplaceColorScript(RenderScript rs) {
        super(rs, SCRIPT_NAME, ReplaceColorBitCode.getBitCode32(), ReplaceColorBitCode.getBitCode64());
        scriptElement = Element.SCRIPT(rs);
        float4Element = Element.F32_4(rs);
        pixelElement = Element.U8_4(rs);
    }

    public synchronized void setScript(Script v) {
        setVar(SCRIPT_SLOT, v);
        this.script = v;
    }

    public Script getScript() {
        return this.script;
    }

    public Script.FieldID getScriptFieldId() {
        return createFieldID(SCRIPT_SLOT, null);
    }

    /**
     * The cache is updated before the script write here, the reverse of setScript's order.
     */
    public synchronized void setOldColor(Float4 v) {
        this.oldColor = v;
        // 16 bytes hold the four 4-byte floats x, y, z and w in order.
        FieldPacker fp = new FieldPacker(16);
        fp.addF32(v);
        // The dimension array {1} writes the global as a single F32_4 value.
        int[] __dimArr = new int[]{1};
        setVar(OLD_COLOR_SLOT, fp, float4Element, __dimArr);
    }

    public Float4 getOldColor() {
        return this.oldColor;
    }

    public Script.FieldID getOldColorFieldId() {
        return createFieldID(OLD_COLOR_SLOT, null);
    }

    public synchronized void setNewColor(Float4 v) {
        this.newColor = v;
        FieldPacker fp = new FieldPacker(16);
        fp.addF32(v);
        int[] __dimArr = new int[]{1};
        setVar(NEW_COLOR_SLOT, fp, float4Element, __dimArr);
    }

    public Float4 getNewColor() {
        return this.newColor;
    }

    public Script.FieldID getNewColorFieldId() {
        return createFieldID(NEW_COLOR_SLOT, null);
    }

    public Script.KernelID getKernelId() {
        return createKernelID(KERNEL_SLOT, 31, null, null);
    }

    public void applyReplaceColor(Allocation ain, Allocation aout) {
        // A null LaunchOptions means the kernel covers the whole allocation.
        applyReplaceColorWithOptions(ain, aout, null);
    }

    public void applyReplaceColorWithOptions(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Both allocations must hold U8_4 elements; anything else throws before launch.
        if (!ain.getType().getElement().isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.getType().getElement().isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.getType();
        Type t1 = aout.getType();
        // Matching counts are not enough: a 200x100 input and a 100x200 output both hold 20000
        // cells but fail on X and Y.
        if (t0.getCount() != t1.getCount()
                || t0.getX() != t1.getX() || t0.getY() != t1.getY() || t0.getZ() != t1.getZ()
                || t0.hasFaces() != t1.hasFaces() || t0.hasMipmaps() != t1.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // Null usrData means the kernel receives no extra user data.
        forEach(KERNEL_SLOT, ain, aout, null, sc);
    }

    public void invokeRoot(Allocation ain, Allocation aout) {
        // The 64-byte buffer holds the two allocation references passed to invokable function 0.
        FieldPacker params = new FieldPacker(64);
        params.addObj(ain);
        params.addObj(aout);
        invoke(INVOKE_SLOT, params);
    }
}
