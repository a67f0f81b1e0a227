// Stand-in for DataFixerUpper's JsonOps: names the JSON format for Codec.parse (the only format here).
package com.mojang.serialization;

public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}
}
