/*
 * Drives /banchest end to end against an in-memory server and a flat world built over a temporary
 * folder. Each test loads the plugin, writes gzipped playerdata and config files, and dispatches
 * command lines through a recording sender. It then checks the replies, the blocks set in the
 * world and the rewritten files. Chest positions are recovered from log lines that a static
 * handler collects into LOG, which start clears before each test. Config changes take effect only
 * after config() writes the file and runs /banchest reload, so tests call it before dat() and the
 * command.
 */
package com.example.banchest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Chest;
import org.bukkit.block.ShulkerBox;
import org.bukkit.block.Sign;
import org.bukkit.block.sign.Side;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of /banchest through the plugin as the stand-in server loads and runs it. */
class BanchestTest {

    /**
     * placed() and the nether check depend on the plugin logging through a logger of exactly this
     * name.
     */
    private static final Logger LOGGER = Logger.getLogger("BanChest");
    private static final List<String> LOG = new ArrayList<>();
    /**
     * Captures signed coordinates, so x=-12 parses as -12; find() lets any prefix precede the
     * text.
     */
    private static final Pattern PLACED = Pattern.compile("Chest placed at x=(-?\\d+) y=(-?\\d+) z=(-?\\d+)");

    static {
        // Keeps captured records off the console; LOG is static and shared by every test, so start
        // must clear it.
        LOGGER.setUseParentHandlers(false);
        LOGGER.addHandler(new Handler() {
            // Only the message text is kept, not the level or parameters.
            @Override public void publish(LogRecord record) { LOG.add(record.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
    }

    /** A sender that keeps what it is told. */
    private static final class Sender implements CommandSender {
        /**
         * Answers every permission check with this one value, whatever the node.
         */
        final boolean allowed;
        /**
         * run clears and returns this same list, so a result held from an earlier call is emptied
         * by the next one.
         */
        final List<String> got = new ArrayList<>();

        Sender(boolean allowed) { this.allowed = allowed; }

        @Override public boolean hasPermission(String permission) { return allowed; }
        @Override public void sendMessage(String message) { got.add(message); }
    }

    private final Sender op = new Sender(true);
    /**
     * JUnit supplies a fresh folder per test, so config and playerdata files never carry over.
     */
    @TempDir File dir;
    private CraftServer server;
    private World world;

    @BeforeEach
    void start() throws Exception {
        LOG.clear();
        // The folder name "world" matches the world/playerdata path that datFile resolves.
        world = new World("world", World.Environment.NORMAL, new File(dir, "world"));
        server = new CraftServer(dir, world);
        server.loadPlugin(getClass().getClassLoader());
    }

    // ── Jobs ──────────────────────────────────────────────────────────────────

    @Test
    void enableWritesTheConfigAndRegistersTheCommand() throws Exception {
        assertTrue(Files.readString(configFile()).contains("world-radius: 3000"));
        // With no arguments the usage line is sent, with <command> replaced by the label
        // "banchest".
        assertEquals(List.of("§cUsage: /banchest <player> | /banchest reload"), run(op, "banchest"));
    }

    @Test
    void reloadPutsChangedValuesInForce() throws Exception {
        dat("Steve", List.of(item("diamond", 5)), List.of());
        // This first run uses the radius from the file written on enable.
        run(op, "banchest Steve");
        Files.writeString(configFile(), "world-radius: 0\n");
        assertEquals(List.of("§aBanChest config reloaded."), run(op, "banchest reload"));
        dat("Steve", List.of(item("diamond", 5)), List.of());
        run(op, "banchest Steve");
        // Index 1 is this test's second placement; y is 66 because the terrain tops out at grass
        // on 64 and glowstone takes 65.
        assertEquals(List.of(0, 66, 0), placed().get(1));
    }

    @Test
    void offlinePlayerItemsGoIntoChestsAndTheFileIsCleared() throws Exception {
        config("world-radius: 0");
        dat("Steve", List.of(item("diamond", 5), item("bread", 3)), List.of(item("dirt", 32)));
        assertEquals("§aSpawned §e1 §achest(s) containing §e3 §aitem stack(s) from §eSteve§a.",
                run(op, "banchest Steve").get(1));
        assertEquals(List.of("DIAMOND x5", "BREAD x3", "DIRT x32"), contents(List.of(0, 66, 0)));
        assertEquals(Material.GLOWSTONE, world.getBlockAt(0, 65, 0).getType());
        assertEquals(List.of("Banchest of", "Steve", "feel free to take"), signAt(0, 66, 1));
        CompoundBinaryTag root = BinaryTagIO.reader().read(datFile("Steve"), BinaryTagIO.Compression.GZIP);
        // Both item lists are emptied while the XpLevel of 7 written by dat survives, so only
        // items are cleared.
        assertEquals(0, root.getList("Inventory").size() + root.getList("EnderItems").size());
        assertEquals(7, root.getInt("XpLevel"));
    }

    @Test
    void onlinePlayerItemsGoIntoChestsAndAreEmptied() throws Exception {
        config("world-radius: 0");
        dat("Alex", List.of(item("diamond", 5)), List.of(item("dirt", 32)));
        Player alex = server.join("Alex");
        // The lowercase "alex" is still expected to reach the online Alex.
        run(op, "banchest alex");
        assertEquals(List.of("DIAMOND x5", "DIRT x32"), contents(List.of(0, 66, 0)));
        assertTrue(Arrays.stream(alex.getInventory().getContents()).allMatch(Objects::isNull));
        assertTrue(Arrays.stream(alex.getEnderChest().getContents()).allMatch(Objects::isNull));
    }

    @Test
    void tabCompletionOffersReloadAndOnlineNames() throws Exception {
        Player rex = server.join("Rex");
        // Without op the sender gets nothing. With op, "re" matches both "reload" and "Rex", so
        // the name match ignores case.
        assertEquals(List.of(), server.tabComplete(rex, "banchest re"));
        rex.setOp(true);
        assertEquals(List.of("reload", "Rex"), server.tabComplete(rex, "banchest re"));
    }

    // ── Rules and error paths ─────────────────────────────────────────────────

    @Test
    void answersForNoPermissionStrangersAndEmptyPlayers() throws Exception {
        assertEquals(List.of("§cYou don't have permission to use this command."),
                run(new Sender(false), "banchest Steve"));
        assertEquals(List.of("§cPlayer §eNobody §chas never played on this server."), run(op, "banchest Nobody"));
        dat("Steve", List.of(), List.of());
        // No placement may follow, which placed() checks below.
        assertEquals("§eSteve §7had no items to redistribute.", run(op, "banchest Steve").get(1));
        assertTrue(placed().isEmpty());
    }

    @Test
    void nothingIsClearedWhenNoChestCanBePlaced() throws Exception {
        String failed = "§cNo chests could be placed. Player data was NOT cleared. Check console.";
        config("world-radius: 0");
        // getHighestBlockYAt counts water, so the only spot at radius 0 tops out in liquid and no
        // chest may be placed.
        world.getBlockAt(0, 65, 0).setType(Material.WATER, false);
        dat("Steve", List.of(item("diamond", 5)), List.of());
        assertEquals(failed, run(op, "banchest Steve").get(1));
        // The diamond must still be there after joining, so the file was left as written.
        assertEquals(List.of("DIAMOND x5"), describe(server.join("Steve").getInventory()));

        // The only world of this server is a nether, so no world with the NORMAL environment
        // exists.
        server = new CraftServer(dir, new World("nether", World.Environment.NETHER, new File(dir, "nether")));
        server.loadPlugin(getClass().getClassLoader());
        Player alex = server.join("Alex");
        alex.getInventory().setItem(0, new ItemStack(Material.DIAMOND, 1));
        assertEquals(failed, run(op, "banchest Alex").get(1));
        assertTrue(LOG.contains("Cannot find overworld — no chests spawned."));
        assertEquals(List.of("DIAMOND x1"), describe(alex.getInventory()));
    }

    @Test
    void moreThan27StacksFillSeveralChests() throws Exception {
        config("world-radius: 0");
        // slotted caps Slot at 35, so stacks 35 to 59 share one slot number; expecting 60 items
        // shows each list entry counts, not each slot.
        dat("Steve", Collections.nCopies(60, item("dirt", 1)), List.of());
        run(op, "banchest Steve");
        // 60 stacks split as 27 + 27 + 6 over three chests.
        assertEquals(List.of(27, 27, 6), placed().stream().map(at -> contents(at).size()).toList());
    }

    @Test
    void shulkerBoxContentsGetChestsOfTheirOwnUnlessTurnedOff() throws Exception {
        // A box holding 64 diamonds in its slot 0, in the container layout that
        // ItemStack.parseOptional reads.
        CompoundBinaryTag box = item("red_shulker_box", 1).put("components", CompoundBinaryTag.builder()
                .put("minecraft:container", ListBinaryTag.from(List.of(CompoundBinaryTag.builder()
                        .putInt("slot", 0).put("item", item("diamond", 64)).build()))).build());
        config("world-radius: 0");
        dat("Steve", List.of(item("bread", 3), box), List.of());
        run(op, "banchest Steve");
        config("world-radius: 0\ntreat-shulkers-independently: false");
        dat("Steve", List.of(item("bread", 3), box), List.of());
        run(op, "banchest Steve");
        // With the default setting the box goes in emptied and the diamonds get their own chest;
        // with false they stay inside the box.
        assertEquals(List.of(List.of("BREAD x3", "RED_SHULKER_BOX x1 []"), List.of("DIAMOND x64"),
                List.of("BREAD x3", "RED_SHULKER_BOX x1 [DIAMOND x64]")),
                placed().stream().map(this::contents).toList());
    }

    @Test
    void chestsOfABatchStayNearTheFirstWhenNotSeparate() throws Exception {
        config("world-radius: 1000\nseparate-locations-per-chest: false");
        // 81 stacks need exactly three chests of 27, each expected within 5 blocks of the first on
        // x and z.
        dat("Steve", Collections.nCopies(81, item("dirt", 1)), List.of());
        run(op, "banchest Steve");
        List<List<Integer>> at = placed();
        assertEquals(3, at.size());
        for (List<Integer> p : at) {
            assertTrue(Math.abs(p.get(0) - at.get(0).get(0)) <= 5 && Math.abs(p.get(2) - at.get(0).get(2)) <= 5);
        }
    }

    @Test
    void worldShapeBoundsWhereChestsLand() throws Exception {
        config("world-radius: 10");
        // 40 chests give many chances to land near the edge.
        dat("Steve", Collections.nCopies(27 * 40, item("dirt", 1)), List.of());
        run(op, "banchest Steve");
        // Rounding each coordinate may move a spot up to 0.71 blocks past the radius.
        assertTrue(placed().stream().allMatch(p -> Math.hypot(p.get(0), p.get(2)) <= 10.75));
        config("world-radius: 10\nworld-shape: square");
        dat("Steve", Collections.nCopies(27 * 40, item("dirt", 1)), List.of());
        run(op, "banchest Steve");
        // A square shape bounds each axis exactly, with no rounding allowance.
        assertTrue(placed().stream().allMatch(p -> Math.max(Math.abs(p.get(0)), Math.abs(p.get(2))) <= 10));
    }

    @Test
    void signGoesToTheNextFreeSide() throws Exception {
        config("world-radius: 0");
        // Blocking the spot where the sign went in the earlier test must push the sign to the
        // opposite side at z = -1.
        world.getBlockAt(0, 66, 1).setType(Material.STONE, false);
        dat("Steve", List.of(item("diamond", 5)), List.of());
        run(op, "banchest Steve");
        assertEquals(Material.STONE, world.getBlockAt(0, 66, 1).getType());
        assertEquals(List.of("Banchest of", "Steve", "feel free to take"), signAt(0, 66, -1));
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private List<String> run(Sender sender, String line) {
        // Clearing first makes the returned list hold only this command's replies.
        sender.got.clear();
        server.dispatchCommand(sender, line);
        return sender.got;
    }

    private Path configFile() { return dir.toPath().resolve("plugins/BanChest/config.yml"); }

    private void config(String yaml) throws Exception {
        Files.writeString(configFile(), yaml + "\n");
        // The written values take effect only through reload.
        run(op, "banchest reload");
    }

    private static CompoundBinaryTag item(String id, int count) {
        // The id gets the minecraft: prefix, which HolderLookup.Provider strips and uppercases, so
        // "red_shulker_box" becomes RED_SHULKER_BOX.
        return CompoundBinaryTag.builder().putString("id", "minecraft:" + id).putInt("count", count).build();
    }

    private Path datFile(String name) {
        // When the player is offline this is the name-based UUID from OfflinePlayer, matching the
        // file name the plugin's lookup expects.
        return dir.toPath().resolve("world/playerdata/" + Bukkit.getOfflinePlayer(name).getUniqueId() + ".dat");
    }

    /** Writes a playerdata file: inventory items in slots 0.., ender items likewise, and an XpLevel tag. */
    private void dat(String name, List<CompoundBinaryTag> inventory, List<CompoundBinaryTag> ender) throws Exception {
        Files.createDirectories(datFile(name).getParent());
        // XpLevel 7 is written so tests can check that it survives clearing.
        BinaryTagIO.writer().write(CompoundBinaryTag.builder().put("Inventory", slotted(inventory))
                .put("EnderItems", slotted(ender)).putInt("XpLevel", 7).build(),
                datFile(name), BinaryTagIO.Compression.GZIP);
    }

    private static ListBinaryTag slotted(List<CompoundBinaryTag> items) {
        List<CompoundBinaryTag> list = new ArrayList<>();
        // Adventure tags are immutable, so putByte returns a new compound and the caller's item
        // stays without Slot.
        for (int i = 0; i < items.size(); i++) list.add(items.get(i).putByte("Slot", (byte) Math.min(i, 35)));
        return ListBinaryTag.from(list);
    }

    /** Where the plugin logged a chest, in order, as [x, y, z]. */
    private List<List<Integer>> placed() {
        List<List<Integer>> at = new ArrayList<>();
        for (String line : LOG) {
            Matcher m = PLACED.matcher(line);
            // Matches are kept in log order, so index 0 is the first chest placed during the test.
            if (m.find()) at.add(List.of(Integer.valueOf(m.group(1)), Integer.valueOf(m.group(2)), Integer.valueOf(m.group(3))));
        }
        return at;
    }

    private List<String> contents(List<Integer> at) {
        // A missing chest fails the test by a ClassCastException; Chest copies share the world's
        // slots, so this copy shows what was placed.
        return describe(((Chest) world.getBlockAt(at.get(0), at.get(1), at.get(2)).getState()).getInventory());
    }

    /** "TYPE xAmount" for each stack, with a shulker box's contents in brackets. */
    private static List<String> describe(Inventory inventory) {
        List<String> out = new ArrayList<>();
        for (ItemStack item : inventory.getContents()) {
            if (item == null) continue;
            String text = item.getType() + " x" + item.getAmount();
            // Recurses into a box, so an empty one prints as "[]" by List.toString.
            if (item.getItemMeta() instanceof BlockStateMeta meta && meta.getBlockState() instanceof ShulkerBox box) {
                text += " " + describe(box.getInventory());
            }
            out.add(text);
        }
        return out;
    }

    private List<String> signAt(int x, int y, int z) {
        Sign sign = (Sign) world.getBlockAt(x, y, z).getState();
        List<String> lines = new ArrayList<>();
        // Only the first three front lines are read, and each is cast to TextComponent, so plain
        // text lines are assumed.
        for (int i = 0; i < 3; i++) lines.add(((TextComponent) sign.getSide(Side.FRONT).line(i)).content());
        return lines;
    }
}
