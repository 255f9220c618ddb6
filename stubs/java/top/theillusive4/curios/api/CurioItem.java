// Stand-in for Curios (top.theillusive4.curios): only what Entity Modifier calls. Not the mod's code.
package top.theillusive4.curios.api;

import net.minecraft.world.item.Item;
import top.theillusive4.curios.api.type.capability.ICurio;

/** An item that is a curio; counts how often it was ticked while worn. */
public class CurioItem extends Item implements ICurio {
    private int tickCount;

    public CurioItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void curioTick() {
        tickCount++;
    }

    public int getTickCount() {
        return tickCount;
    }
}
