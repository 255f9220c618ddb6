// Stand-in for Curios (top.theillusive4.curios): only what Entity Modifier calls. Not the mod's code.
package top.theillusive4.curios.api.type;

/** A curio slot kind and how many positions it has. */
public class SlotType {
    private final String identifier;
    private final int size;

    public SlotType(String identifier, int size) {
        this.identifier = identifier;
        this.size = size;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getSize() {
        return size;
    }
}
