// Stand-in for Forge's IModInfo: a loaded mod's id, name and version (from META-INF/mods.toml).
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();

    String getDisplayName();

    Version getVersion();

    /** A mod version; toString() gives the version text. */
    record Version(String text) {
        @Override
        public String toString() {
            return text;
        }
    }
}
