// Stand-in for Mekanism's TileComponentConfig: a machine's side configurations, one per transmission type.
package mekanism.common.tile.component;

import java.util.EnumMap;
import java.util.Map;

import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.ConfigInfo;

public class TileComponentConfig {
    private final Map<TransmissionType, ConfigInfo> configs = new EnumMap<>(TransmissionType.class);

    public void addConfig(TransmissionType type, ConfigInfo info) {
        configs.put(type, info);
    }

    public ConfigInfo getConfig(TransmissionType type) {
        return configs.get(type);
    }
}
