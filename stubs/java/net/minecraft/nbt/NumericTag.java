// Stand-in for Minecraft (net.minecraft.nbt): only what Entity Modifier calls; not the game's code.
package net.minecraft.nbt;

/** A number tag: byte (b), short (s), int (no suffix), long (L), float (f) or double (d). */
public final class NumericTag implements Tag {
    private final Number value;
    private final String suffix;

    private NumericTag(Number value, String suffix) {
        this.value = value;
        this.suffix = suffix;
    }

    public static NumericTag ofByte(byte v) { return new NumericTag(v, "b"); }
    public static NumericTag ofShort(short v) { return new NumericTag(v, "s"); }
    public static NumericTag ofInt(int v) { return new NumericTag(v, ""); }
    public static NumericTag ofLong(long v) { return new NumericTag(v, "L"); }
    public static NumericTag ofFloat(float v) { return new NumericTag(v, "f"); }
    public static NumericTag ofDouble(double v) { return new NumericTag(v, "d"); }

    public Number getAsNumber() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag n && value.equals(n.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value + suffix;
    }
}
