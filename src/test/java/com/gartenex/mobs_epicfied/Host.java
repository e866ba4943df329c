package com.gartenex.mobs_epicfied;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.ServerMain;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;

/**
 * The stand-in server the tests run against, started once per test JVM through the start's own
 * loading (the mixin agent is on the JVM). Console and log output are captured.
 */
public final class Host {
    private static final ByteArrayOutputStream CAPTURED = new ByteArrayOutputStream();
    private static ServerMain server;

    private Host() {}

    public static synchronized ServerMain server() {
        if (server == null) {
            tee();
            try {
                Path run = Path.of(System.getProperty("standin.run", "target/test-run/default"));
                Files.deleteIfExists(run.resolve("config/mobs_epicfied-common.toml"));
                server = ServerMain.start(run);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    private static void tee() {
        PrintStream out = System.out;
        PrintStream err = System.err;
        System.setOut(new PrintStream(new Tee(out), true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(new Tee(err), true, StandardCharsets.UTF_8));
    }

    private static final class Tee extends OutputStream {
        private final OutputStream original;

        Tee(OutputStream original) {
            this.original = original;
        }

        @Override
        public void write(int b) {
            synchronized (CAPTURED) {
                CAPTURED.write(b);
            }
            try {
                original.write(b);
            } catch (java.io.IOException ignored) {
            }
        }
    }

    /** Everything printed or logged since the start. */
    public static String output() {
        synchronized (CAPTURED) {
            return CAPTURED.toString(StandardCharsets.UTF_8);
        }
    }

    /** Runs console lines and returns what they printed or logged. */
    public static String run(String... lines) {
        server();
        int mark = output().length();
        for (String line : lines) {
            server.run(line);
        }
        return output().substring(mark);
    }

    /** Runs a summon line (host or the mod's command) and returns the mob it added. */
    public static Mob summon(String line) {
        String out = run(line);
        Matcher m = Pattern.compile("Summoned .*?#(\\d+)").matcher(out);
        if (m.find()) {
            return (Mob) server.level.entityById(Integer.parseInt(m.group(1)));
        }
        Mob last = null;
        for (Entity e : server.level.getEntities()) {
            if (e instanceof Mob mob) last = mob;
        }
        return last;
    }

    public static HumanoidMobPatch<?> patch(Entity entity) {
        return EpicFightCapabilities.getEntityPatch(entity, HumanoidMobPatch.class);
    }

    /** Removes every mob, puts a healthy unguarded player back at the origin on normal difficulty and the config back to its defaults. */
    public static void reset() {
        server();
        for (Entity e : server.level.getEntities()) {
            if (e != server.player) e.m_146870_();
        }
        server.player.m_7678_(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        server.player.m_21153_(20.0F);
        server.player.m_20334_(0.0D, 0.0D, 0.0D);
        server.player.setSpectator(false);
        server.level.setDifficulty(net.minecraft.world.Difficulty.NORMAL);
        server.run("guard none");
        try {
            Files.deleteIfExists(server.runDir.resolve("config/mobs_epicfied-common.toml"));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ModConfig.reloadAll();
    }

    /** Writes one config value (a TOML key path such as "comboExtension.chance") and reloads. */
    public static void config(String key, Object value) {
        server();
        try {
            Path file = server.runDir.resolve("config/mobs_epicfied-common.toml");
            com.electronwill.nightconfig.core.file.CommentedFileConfig config =
                    com.electronwill.nightconfig.core.file.CommentedFileConfig.of(file);
            config.load();
            config.set(key, value);
            config.save();
            config.close();
        } catch (RuntimeException e) {
            throw new IllegalStateException(e);
        }
        run("reload");
    }
}
