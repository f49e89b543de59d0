package com.example.banchest;

/** Thin wrapper around the plugin's config.yml. */
public class ConfigManager {

    private final BanchestPlugin plugin;

    public ConfigManager(BanchestPlugin plugin) {
        this.plugin = plugin;
    }

    public int getWorldRadius() {
        // Radius in blocks around 0:0, with a default of 3000 when the key is missing.
        return plugin.getConfig().getInt("world-radius", 3000);
    }

    public boolean isTreatShulkersIndependently() {
        return plugin.getConfig().getBoolean("treat-shulkers-independently", true);
    }

    /** "circle" → radial uniform disc; anything else → square grid. */
    public boolean isCircularBorder() {
        // Only "circle", ignoring case, selects the disc; any other value, such as a misspelling,
        // selects the square.
        return plugin.getConfig().getString("world-shape", "circle").equalsIgnoreCase("circle");
    }

    /**
     * When {@code true} (default), every chest lands at an independently random location.
     * When {@code false}, the first chest of each batch sets an anchor and
     * further chests of that batch try to stay close to it (same X/Z area), only scattering
     * when the nearby surface is fully occupied.
     */
    public boolean isSeparateLocationsPerChest() {
        return plugin.getConfig().getBoolean("separate-locations-per-chest", true);
    }

    public void reload() {
        // Each getter reads getConfig() on every call, so reloaded values apply to the next
        // command.
        plugin.reloadConfig();
    }
}
