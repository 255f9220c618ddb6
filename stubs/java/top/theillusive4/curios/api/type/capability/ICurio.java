// Stand-in for Curios (top.theillusive4.curios): only what Entity Modifier calls. Not the mod's code.
package top.theillusive4.curios.api.type.capability;

/** A worn curio; ticked once per entity tick. */
public interface ICurio {
    void curioTick();
}
