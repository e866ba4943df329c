// Stand-in for Forge's ModContainer: one loaded mod and its info.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo info;

    /**
     * Unlike Forge, displayName is dropped: info keeps only id and version.
     */
    public ModContainer(String modId, String displayName, String version) {
        IModInfo.Version v = new IModInfo.Version(version);
        this.info = new IModInfo() {
            public String getModId() { return modId; }
            public Version getVersion() { return v; }
        };
    }

    public String getModId() {
        return info.getModId();
    }

    public IModInfo getModInfo() {
        return info;
    }

    @Override
    public String toString() {
        return info.getModId() + " " + info.getVersion();
    }
}
