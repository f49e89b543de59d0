package com.example.banchest;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.ShulkerBox;
import org.bukkit.block.Sign;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.WallSign;
import org.bukkit.block.sign.Side;
import org.bukkit.block.sign.SignSide;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;

/**
 * Places one or more chests in the overworld to hold a player's items.
 *
 * <ul>
 *   <li>Treats each shulker box independently when configured (its own set of chests)</li>
 *   <li>Splits groups into 27-item chests and places them as close together as possible
 *       (prefers the same X/Z area; scatters only when configured or when nearby is full)</li>
 *   <li>Places a glowstone block beneath each chest so it is highly visible</li>
 *   <li>Hangs a human-readable sign on the wall next to the chest</li>
 * </ul>
 */
public class ChestSpawner {

    /**
     * Capacity of one single chest; splitIntoGroups sizes groups to this and placeChest never
     * writes past it.
     */
    private static final int CHEST_SLOTS = 27;
    private static final int MAX_LOCATION_TRIES = 60;
    /**
     * SIGN_DX, SIGN_DZ and SIGN_FACING are parallel arrays. With +Z pointing south, the sign at
     * (0, +1) faces SOUTH, away from the chest it hangs on.
     */
    private static final int[]  SIGN_DX    = {0, 0, 1, -1};
    private static final int[]  SIGN_DZ    = {1, -1, 0, 0};
    private static final BlockFace[] SIGN_FACING = {
        BlockFace.SOUTH, BlockFace.NORTH, BlockFace.EAST, BlockFace.WEST
    };

    private final BanchestPlugin plugin;
    private final Random rng = new Random();

    public ChestSpawner(BanchestPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Spawn chests for the given items.
     *
     * @return the number of chests successfully placed.  If this is 0 the caller
     *         MUST NOT clear the player's data, otherwise items are permanently lost.
     */
    public int spawnChests(List<ItemStack> items, String playerName) {
        // A return of 0 tells the caller to leave the player's data untouched.
        if (items.isEmpty()) return 0;

        World world = overworld();
        if (world == null) {
            plugin.getLogger().severe("Cannot find overworld — no chests spawned.");
            return 0;
        }

        ConfigManager cfg = plugin.cfg();
        boolean shulkersIndep  = cfg.isTreatShulkersIndependently();
        boolean separateLocs   = cfg.isSeparateLocationsPerChest();
        int     radius         = cfg.getWorldRadius();

        // Build item batches: each batch has its own anchor location.
        // Shulker contents each get their own batch when treat-shulkers-independently is on,
        // so their chests cluster together.
        List<List<ItemStack>> batches = buildBatches(items, shulkersIndep);

        int chestsPlaced = 0;
        for (List<ItemStack> batch : batches) {
            List<List<ItemStack>> groups = splitIntoGroups(batch);
            Location anchor = null; // first chest location for this batch; others cluster nearby

            for (List<ItemStack> group : groups) {
                Location loc;
                // The anchor exists only after a chest of this batch has been placed, so if the
                // first group fails, the next group is placed at random and becomes the anchor.
                if (!separateLocs && anchor != null) {
                    // Try to stay close to the anchor; fall back to random if no free space nearby
                    loc = findNearbyFreeSpot(anchor, world, radius);
                } else {
                    loc = findSafeLocation(world, radius);
                }

                if (loc != null) {
                    placeChest(loc, group, playerName);
                    chestsPlaced++;
                    if (anchor == null) anchor = loc;
                } else {
                    plugin.getLogger().warning("Could not find a safe surface location after "
                            + MAX_LOCATION_TRIES + " attempts. "
                            + group.size() + " items lost from one chest group.");
                }
            }
        }

        return chestsPlaced;
    }

    // ── Batching ──────────────────────────────────────────────────────────────

    /**
     * Partition {@code raw} into batches that each get their own chest location.
     * Null and air entries are dropped.
     * <ul>
     *   <li>With shulker-box independence: each shulker-box's contents form one batch;
     *       all remaining regular items form another.</li>
     *   <li>Without it: all items in a single batch.</li>
     * </ul>
     * Each shulker box also leaves an emptied shell item in the regular batch
     * so the player retains the item itself.
     */
    private List<List<ItemStack>> buildBatches(List<ItemStack> raw, boolean shulkersIndep) {
        List<List<ItemStack>> batches = new ArrayList<>();

        List<ItemStack> regularItems = new ArrayList<>();

        for (ItemStack item : raw) {
            if (item == null || item.getType().isAir()) continue;
            // A shulker produces two entries: its contents as a separate batch and an emptied
            // shell in the regular items.
            if (shulkersIndep && isShulkerBox(item)) {
                List<ItemStack> contents = extractShulkerContents(item);
                // An empty shulker adds no batch, but its shell is still kept below.
                if (!contents.isEmpty()) batches.add(contents);
                // Always keep the empty shulker-box shell itself so it shows in the chest.
                regularItems.add(emptyShulkerShell(item));
            } else {
                regularItems.add(item);
            }
        }

        // Regular items go first.
        if (!regularItems.isEmpty()) batches.add(0, regularItems);

        return batches;
    }

    // ── Chest + sign placement ────────────────────────────────────────────────

    private void placeChest(Location loc, List<ItemStack> items, String playerName) {
        int x = loc.getBlockX();
        int y = loc.getBlockY();
        int z = loc.getBlockZ();
        World world = loc.getWorld();

        // Glowstone floor — visible from a distance.
        world.getBlockAt(x, y - 1, z).setType(Material.GLOWSTONE, false);

        // Chest — placed without physics updates.
        Block block = loc.getBlock();
        // The chest sits at groundY+2 and the glowstone at groundY+1, matching the slots checked
        // in evaluateSurface.
        block.setType(Material.CHEST, false);

        BlockState state = block.getState();
        // The state is re-read after setType; if it is not a Chest, the items are not written and
        // no sign is hung.
        if (!(state instanceof Chest chest)) {
            plugin.getLogger().warning("Block at " + loc + " is not a Chest after placement?");
            return;
        }

        Inventory inv = chest.getInventory();
        // Bounded by CHEST_SLOTS as well as the list size, so an oversized list is cut to 27
        // rather than throwing.
        for (int i = 0; i < items.size() && i < CHEST_SLOTS; i++) {
            inv.setItem(i, items.get(i));
        }

        tryPlaceSign(world, x, y, z, playerName);

        plugin.getLogger().info("Chest placed at x=" + x + " y=" + y + " z=" + z
                + " in world '" + world.getName() + "' (" + items.size() + " item stack(s))");
    }

    private void tryPlaceSign(World world, int cx, int cy, int cz, String playerName) {
        // Tries the four neighbours in array order and uses the first open one; if none is open,
        // the chest gets no sign.
        for (int i = 0; i < SIGN_DX.length; i++) {
            int sx = cx + SIGN_DX[i];
            int sz = cz + SIGN_DZ[i];
            Block signBlock = world.getBlockAt(sx, cy, sz);
            if (!isOpen(signBlock)) continue;

            BlockData data = Bukkit.createBlockData(Material.OAK_WALL_SIGN);
            if (!(data instanceof WallSign wallSignData)) continue;
            wallSignData.setFacing(SIGN_FACING[i]);
            // physics=false: place the sign without surrounding physics updates.
            signBlock.setBlockData(wallSignData, false);

            BlockState signState = signBlock.getState();
            if (!(signState instanceof Sign sign)) break;

            SignSide front = sign.getSide(Side.FRONT);
            front.line(0, Component.text("Banchest of"));
            front.line(1, Component.text(playerName, NamedTextColor.YELLOW));
            front.line(2, Component.text("feel free to take", NamedTextColor.GREEN));
            // Without update(true) the text set on the state copy would not reach the world block.
            sign.update(true); // persist changes to the block
            break;
        }
    }

    // ── Location finding ──────────────────────────────────────────────────────

    /**
     * Pick a random surface location within {@code radius} blocks of 0:0.
     * Biome is not checked.
     */
    private Location findSafeLocation(World world, int radius) {
        boolean circular = plugin.cfg().isCircularBorder();
        for (int i = 0; i < MAX_LOCATION_TRIES; i++) {
            int x, z;
            if (circular) {
                // sqrt(U) gives a uniform area distribution across the disc
                double angle = rng.nextDouble() * 2 * Math.PI;
                // For example, with radius 3000 and U = 0.25, r = 0.5 * 3000 = 1500. Using U
                // directly would crowd points toward the centre.
                double r     = Math.sqrt(rng.nextDouble()) * radius;
                x = (int) Math.round(r * Math.cos(angle));
                z = (int) Math.round(r * Math.sin(angle));
            } else {
                // Each coordinate is uniform in [-radius, radius], e.g. 0.75 gives (1.5 - 1) *
                // 3000 = 1500.
                x = (int) Math.round((rng.nextDouble() * 2.0 - 1.0) * radius);
                z = (int) Math.round((rng.nextDouble() * 2.0 - 1.0) * radius);
            }
            Location candidate = evaluateSurface(world, x, z);
            if (candidate != null) return candidate;
        }
        return null;
    }

    /**
     * Look for a free surface spot near {@code anchor} (within 5 blocks),
     * falling back to a fresh random location if none is found.
     */
    private Location findNearbyFreeSpot(Location anchor, World world, int radius) {
        int bx = anchor.getBlockX();
        int bz = anchor.getBlockZ();
        // Checks square rings outward; ring k has 8k border cells, so up to 8 + 16 + 24 + 32 + 40
        // = 120 spots are tried before falling back.
        for (int offset = 1; offset <= 5; offset++) {
            for (int dx = -offset; dx <= offset; dx++) {
                for (int dz = -offset; dz <= offset; dz++) {
                    // Keeps only the ring's border so cells of inner rings are not checked again.
                    if (Math.abs(dx) == offset || Math.abs(dz) == offset) {
                        Location candidate = evaluateSurface(world, bx + dx, bz + dz);
                        if (candidate != null) return candidate;
                    }
                }
            }
        }
        // The fallback ignores the anchor entirely, so this chest may land anywhere within radius.
        return findSafeLocation(world, radius); // anchor neighbourhood is full
    }

    /**
     * Returns a {@link Location} at (x, surfaceY+2, z) if the position is safe,
     * or {@code null} if it should be skipped.
     *
     * <ul>
     *   <li>Surface is not too close to the bottom or top of the world</li>
     *   <li>Surface block is solid and not water or lava</li>
     *   <li>The three blocks above the surface are open</li>
     * </ul>
     *
     * <p>Biome is not checked.
     */
    private Location evaluateSurface(World world, int x, int z) {
        // Ensure chunk is loaded so getHighestBlockYAt returns accurate data.
        int cx = x >> 4, cz = z >> 4;
        // Chunk coordinates are block >> 4, which floors for negatives: x = -1 gives chunk -1, and
        // x = 35 gives chunk 2.
        if (!world.isChunkLoaded(cx, cz)) world.loadChunk(cx, cz);

        // This heightmap skips leaves, so under a tree the ground is the next motion-blocking
        // block below the canopy. Fluids still count, which is why liquids are rejected below.
        int groundY = world.getHighestBlockYAt(x, z, HeightMap.MOTION_BLOCKING_NO_LEAVES);

        // Too close to the bottom or top of the world
        if (groundY <= world.getMinHeight() + 2) return null;
        // This keeps groundY+3, the highest block checked, below the exclusive max height.
        if (groundY >= world.getMaxHeight() - 3) return null;

        Block ground = world.getBlockAt(x, groundY, z);

        // Must be solid ground
        if (!ground.getType().isSolid()) return null;
        // Must not be on water or lava
        if (isLiquid(ground.getType())) return null;

        // Glowstone slot (groundY+1), chest slot (groundY+2) and the block above (groundY+3) must be open
        if (!isOpen(world.getBlockAt(x, groundY + 1, z))) return null;
        if (!isOpen(world.getBlockAt(x, groundY + 2, z))) return null;
        if (!isOpen(world.getBlockAt(x, groundY + 3, z))) return null;

        // Returns the chest slot, not the ground, and leaves groundY+1 free for glowstone.
        return new Location(world, x, groundY + 2, z);
    }

    // ── Shulker helpers ───────────────────────────────────────────────────────

    private static boolean isShulkerBox(ItemStack item) {
        // A suffix match covers the plain SHULKER_BOX and every dyed variant.
        return item.getType().name().endsWith("SHULKER_BOX");
    }

    private static List<ItemStack> extractShulkerContents(ItemStack shulker) {
        // Without block-state meta there are no readable contents, so no separate batch is made.
        if (!(shulker.getItemMeta() instanceof BlockStateMeta bsm)) return List.of();
        if (!(bsm.getBlockState() instanceof ShulkerBox box)) return List.of();
        List<ItemStack> contents = new ArrayList<>();
        for (ItemStack i : box.getInventory().getContents()) {
            if (i != null && !i.getType().isAir()) contents.add(i.clone());
        }
        return contents;
    }

    /**
     * Returns an empty shulker-box item of the same colour as {@code shulker}.
     * The caller places this in the main item list so the player retains the box
     * itself; the box's contents are handled separately.
     */
    private static ItemStack emptyShulkerShell(ItemStack shulker) {
        // The clone keeps the caller's item intact; getItemMeta returns a copy, so the meta has to
        // be set back onto the shell.
        ItemStack shell = shulker.clone();
        if (shell.getItemMeta() instanceof BlockStateMeta bsm
                && bsm.getBlockState() instanceof ShulkerBox box) {
            box.getInventory().clear();
            bsm.setBlockState(box);
            shell.setItemMeta(bsm);
        }
        return shell;
    }

    // ── Utilities ─────────────────────────────────────────────────────────────

    /** Split {@code items} into sub-lists of at most {@link #CHEST_SLOTS} entries each. */
    private static List<List<ItemStack>> splitIntoGroups(List<ItemStack> items) {
        List<List<ItemStack>> groups = new ArrayList<>();
        // For example, 60 items give groups of 27, 27 and 6; an empty list gives no groups.
        for (int i = 0; i < items.size(); i += CHEST_SLOTS) {
            // subList is a view, so it is copied into its own list.
            groups.add(new ArrayList<>(items.subList(i, Math.min(i + CHEST_SLOTS, items.size()))));
        }
        return groups;
    }

    private static boolean isLiquid(Material m) {
        return m == Material.WATER || m == Material.LAVA;
    }

    /** True if the block is air or any passable block that a chest/sign can occupy. */
    private static boolean isOpen(Block block) {
        Material m = block.getType();
        if (m.isAir()) return true;
        // Any block that is neither solid nor liquid is passable (torches, flowers, tall grass, etc.)
        return !m.isSolid() && !isLiquid(m);
    }

    /**
     * The first NORMAL world in load order is used; PlayerDataReader chooses its world the same
     * way.
     */
    private static World overworld() {
        return Bukkit.getWorlds().stream()
                .filter(w -> w.getEnvironment() == World.Environment.NORMAL)
                .findFirst()
                .orElse(null);
    }
}
