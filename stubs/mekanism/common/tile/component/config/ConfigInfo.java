// Stand-in for Mekanism's ConfigInfo: one transmission type's side configuration and eject flag.
package mekanism.common.tile.component.config;

import java.util.EnumMap;
import java.util.Map;

import mekanism.api.RelativeSide;

public class ConfigInfo {
    private final Map<RelativeSide, DataType> sides = new EnumMap<>(RelativeSide.class);
    private boolean ejecting;

    public ConfigInfo(DataType initial, boolean ejecting) {
        for (RelativeSide side : RelativeSide.values()) sides.put(side, initial);
        this.ejecting = ejecting;
    }

    public DataType getDataType(RelativeSide side) {
        return sides.get(side);
    }

    public void setDataType(DataType type, RelativeSide... sides) {
        for (RelativeSide side : sides) this.sides.put(side, type);
    }

    public boolean isEjecting() {
        return ejecting;
    }

    public void setEjecting(boolean ejecting) {
        this.ejecting = ejecting;
    }
}
