// Stand-in for Curios (top.theillusive4.curios): only what Entity Modifier calls. Not the mod's code.
package top.theillusive4.curios.api.type.capability;

import java.util.LinkedHashMap;
import java.util.Map;
import top.theillusive4.curios.api.type.SlotType;

/** One entity's curios: a stacks handler per slot type. */
public class CuriosItemHandler {
    private final Map<String, CurioStacksHandler> curios = new LinkedHashMap<>();

    public CuriosItemHandler(Map<String, SlotType> slotTypes) {
        slotTypes.forEach((id, type) -> curios.put(id, new CurioStacksHandler(type.getSize())));
    }

    public Map<String, CurioStacksHandler> getCurios() {
        return curios;
    }
}
