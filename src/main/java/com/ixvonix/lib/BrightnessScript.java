/*
 * Wraps a RenderScript kernel that works on RGBA8888 pixel allocations. The constructor loads the
 * script from 32-bit and 64-bit bitcode and builds the element types it needs. Each setter writes
 * a value into a numbered script global and keeps a Java-side copy for its getter. applyBrightness
 * checks both allocations, then runs the kernel over the input into the output. Set the brightness
 * before launching, because the script only receives values through setVar.
 */
package com.ixvonix.lib;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

/**
 * Wrapper for the "brightness" RenderScript kernel.
 */
public class BrightnessScript extends ScriptC {
    private static final String SCRIPT_NAME = "brightness";
    /**
     * Slot indices must match the order of the globals, kernels and invokable functions in the
     * compiled script: the script handle is global 0 and brightness is global 1.
     */
    private static final int SCRIPT_SLOT = 0;
    private static final int BRIGHTNESS_SLOT = 1;
    private static final int KERNEL_SLOT = 0;
    private static final int INVOKE_SLOT = 0;
    private Script script;
    private float brightness;
    private Element scriptElement;
    private Element floatElement;
    private Element pixelElement;
    private FieldPacker paramPacker;
    private FieldPacker resultPacker;

    public BrightnessScript(RenderScript rs) {
        super(rs, SCRIPT_NAME, BrightnessBitCode.getBitCode32(), BrightnessBitCode.getBitCode64());
        scriptElement = Element.SCRIPT(rs);
        floatElement = Element.F32(rs);
        pixelElement = Element.U8_4(rs);
    }

    /**
     * Writes the script global first and then caches it, under the same lock as setBrightness.
     */
    public synchronized void setScript(Script v) {
        setVar(SCRIPT_SLOT, v);
        this.script = v;
    }

    public Script getScript() {
        return this.script;
    }

    /**
     * A FieldID lets a ScriptGroup bind this global by slot without calling the setter.
     */
    public Script.FieldID getScriptFieldId() {
        return createFieldID(SCRIPT_SLOT, null);
    }

    /**
     * The getter returns this cached copy and does not read back from the script, so it returns 0
     * until this setter runs.
     */
    public synchronized void setBrightness(float v) {
        setVar(BRIGHTNESS_SLOT, v);
        this.brightness = v;
    }

    public float getBrightness() {
        return this.brightness;
    }

    public Script.FieldID getBrightnessFieldId() {
        return createFieldID(BRIGHTNESS_SLOT, null);
    }

    public Script.KernelID getKernelId() {
        return createKernelID(KERNEL_SLOT, 31, null, null);
    }

    /**
     * A null LaunchOptions means the kernel covers the whole allocation.
     */
    public void applyBrightness(Allocation ain, Allocation aout) {
        applyBrightnessWithOptions(ain, aout, null);
    }

    public void applyBrightnessWithOptions(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Both allocations must hold U8_4 elements; any other element type throws before anything
        // is launched.
        if (!ain.getType().getElement().isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.getType().getElement().isCompatible(pixelElement)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.getType();
        Type t1 = aout.getType();
        // Count, every dimension, faces and mipmaps must all match: a 100x50 input with a 100x40
        // output fails on Y.
        if ((t0.getCount() != t1.getCount()) || (t0.getX() != t1.getX()) || (t0.getY() != t1.getY()) || (t0.getZ() != t1.getZ()) || (t0.hasFaces() != t1.hasFaces()) || (t0.hasMipmaps() != t1.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Null usrData means the kernel receives no extra user data.
        forEach(KERNEL_SLOT, ain, aout, null, sc);
    }

    public void invokeRoot(Allocation ain, Allocation aout) {
        // The 64-byte buffer holds the two allocation references that become the invokable
        // function's arguments.
        FieldPacker params = new FieldPacker(64);
        params.addObj(ain);
        params.addObj(aout);
        invoke(INVOKE_SLOT, params);
    }
}
