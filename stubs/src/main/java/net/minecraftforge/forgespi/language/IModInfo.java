// Stand-in for Forge's IModInfo: a loaded mod's id and version (from META-INF/mods.toml).
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();

    Version getVersion();

    /** A mod version; toString() gives the version text. */
    record Version(String text) {
        @Override
        public String toString() {
            return text;
        }
    }
}
