/*
 * Loads advertisement categories from the advertisements configuration and, on a repeating server
 * task, broadcasts one random message from the next enabled category. reload rebuilds the category
 * map and the ordered list of enabled category keys, both in lower case, and stops any running
 * task, so startScheduler must be called afterwards to resume. Each run of the task advances a
 * shared round-robin index. Only players whose own advertisement flag is on receive the message,
 * with placeholders resolved for each player. Category toggles are written back to the
 * configuration file and can start the task.
 */
package com.zenvaria.corex.manager;

import com.zenvaria.corex.CoreX;
import com.zenvaria.corex.model.Advertisement;
import com.zenvaria.corex.storage.ConfigManager;
import com.zenvaria.corex.util.PlaceholderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class AdvertisementManager {

    private final CoreX plugin;
    private final ConfigManager configManager;
    /**
     * Keyed by lower-cased category name; each Advertisement keeps the name as written in the
     * configuration, which saveCategories uses as the path.
     */
    private final Map<String, Advertisement> advertisements;

    private BukkitTask schedulerTask;
    /**
     * Round-robin position into enabledCategories; reload does not reset it, so broadcastNext
     * wraps it when the list has shrunk.
     */
    private int currentIndex;
    /**
     * Keeps the configuration order of enabled categories, which fixes the broadcast order.
     */
    private List<String> enabledCategories;

    public AdvertisementManager(CoreX plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.advertisements = new HashMap<>();
        this.currentIndex = 0;
        this.enabledCategories = new ArrayList<>();
        reload();
    }

    public void reload() {
        // Stops the task before clearing, so it cannot run against a half-built list; the task is
        // not restarted here.
        stopScheduler();
        advertisements.clear();
        enabledCategories.clear();

        FileConfiguration config = configManager.getAdvertisements();

        ConfigurationSection categories = config.getConfigurationSection("categories");
        // With no categories section both collections stay empty, and startScheduler will then not
        // start a task.
        if (categories == null) {
            return;
        }

        for (String category : categories.getKeys(false)) {
            ConfigurationSection section = categories.getConfigurationSection(category);
            if (section == null) continue;

            // A category without an enabled key counts as enabled.
            boolean enabled = section.getBoolean("enabled", true);
            List<String> messages = section.getStringList("messages");

            Advertisement ad = new Advertisement(category, messages, enabled);
            advertisements.put(category.toLowerCase(), ad);

            if (enabled) {
                enabledCategories.add(category.toLowerCase());
            }
        }

        plugin.getLogger().info("Loaded " + advertisements.size() + " advertisement categories");
    }

    public void startScheduler() {
        if (!configManager.isAdvertisementsEnabled()) {
            return;
        }

        if (enabledCategories.isEmpty()) {
            return;
        }

        // The configured value is in seconds and the scheduler counts ticks at 20 per second, so
        // 300 seconds gives 6000 ticks, used both as the first delay and as the period.
        int intervalTicks = configManager.getAdvertisementInterval() * 20;

        schedulerTask = Bukkit.getScheduler().runTaskTimer(plugin, this::broadcastNext, intervalTicks, intervalTicks);

        plugin.getLogger().info("Advertisement scheduler started (interval: " + configManager.getAdvertisementInterval() + "s)");
    }

    public void stopScheduler() {
        if (schedulerTask != null) {
            schedulerTask.cancel();
            schedulerTask = null;
        }
    }

    // Cycles through enabled categories in order, sending a random message from each
    private void broadcastNext() {
        if (enabledCategories.isEmpty()) {
            return;
        }

        // The list can shrink after the index was advanced: for example, index 2 with a list now
        // of size 2 restarts at 0.
        if (currentIndex >= enabledCategories.size()) {
            currentIndex = 0;
        }

        String category = enabledCategories.get(currentIndex);
        // Advances before the empty-message check, so a category with no messages still uses up
        // its turn and the next run moves on.
        currentIndex = (currentIndex + 1) % enabledCategories.size();

        Advertisement ad = advertisements.get(category);
        if (ad == null || ad.getMessages().isEmpty()) {
            return;
        }

        List<String> messages = ad.getMessages();
        String message = messages.get(ThreadLocalRandom.current().nextInt(messages.size()));

        for (Player player : Bukkit.getOnlinePlayers()) {
            if (isAdvertisementsEnabled(player)) {
                String formatted = PlaceholderUtil.process(player, message);
                player.sendMessage(formatted);
            }
        }
    }

    public boolean isAdvertisementsEnabled(Player player) {
        if (player == null) return false;

        return plugin.getPlayerDataManager().isAdvertisementsEnabled(player.getUniqueId());
    }

    public void toggleAdvertisements(Player player) {
        if (player == null) return;

        boolean current = isAdvertisementsEnabled(player);
        plugin.getPlayerDataManager().setAdvertisementsEnabled(player.getUniqueId(), !current);
    }

    public void setCategoryEnabled(String category, boolean enabled) {
        Advertisement ad = advertisements.get(category.toLowerCase());
        if (ad != null) {
            ad.setEnabled(enabled);

            if (enabled && !enabledCategories.contains(category.toLowerCase())) {
                enabledCategories.add(category.toLowerCase());
            } else if (!enabled) {
                enabledCategories.remove(category.toLowerCase());
            }

            saveCategories();
            // Starts a task only when none is stored; startScheduler still returns without one
            // when advertisements are off globally or no category is enabled.
            if (schedulerTask == null) startScheduler();
        }
    }

    public Map<String, Advertisement> getAllAdvertisements() {
        // Returns a new map so callers cannot change the manager's map, though the Advertisement
        // objects in it are shared.
        return new HashMap<>(advertisements);
    }

    private void saveCategories() {
        FileConfiguration config = configManager.getAdvertisements();

        for (Map.Entry<String, Advertisement> entry : advertisements.entrySet()) {
            // Writes the enabled flag of every category, not only the changed one, under its
            // original-case name.
            config.set("categories." + entry.getValue().getName() + ".enabled", entry.getValue().isEnabled());
        }

        configManager.saveConfig("advertisements.yml");
    }
}
