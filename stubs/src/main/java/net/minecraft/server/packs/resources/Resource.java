// Stand-in for Minecraft's Resource: a file in a pack.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class Resource {
    private final String packId;
    private final Path path;

    public Resource(String packId, Path path) {
        this.packId = packId;
        this.path = path;
    }

    /**
     * The game's Resource reads through its pack, exposing no path.
     */
    public Path path() { return path; }

    /** openAsReader */
    public BufferedReader m_215508_() throws IOException { return Files.newBufferedReader(path); }

    @Override
    public String toString() { return packId + ":" + path; }
}
