// Stand-in for Curios (top.theillusive4.curios): only what Entity Modifier calls. Not the mod's code.
package top.theillusive4.curios.api.type.capability;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** The stacks worn in one slot type. */
public class CurioStacksHandler {
    private final NonNullList<ItemStack> stacks;

    public CurioStacksHandler(int size) {
        this.stacks = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    public void setStack(int index, ItemStack stack) {
        stacks.set(index, stack);
    }

    public NonNullList<ItemStack> getStacks() {
        return stacks;
    }
}
