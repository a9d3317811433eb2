/*
 * Bukkit plugin entry point that builds every subsystem in a fixed order and holds the only
 * references to them. onEnable runs six phases: storage, managers, listeners, commands, the
 * PlaceholderAPI check and scheduled tasks. Each manager is passed into the listeners and command
 * executors that need it, and the public getters expose the same objects to other code. onDisable
 * reverses the work: it stops tasks, saves player and stored data, clears runtime state and
 * unregisters listeners. reload() repeats the stop, save, reload and restart steps on the existing
 * objects without rebuilding them.
 */
package com.zenvaria.corex;

import com.zenvaria.corex.command.announce.AdvertisementCommand;
import com.zenvaria.corex.command.announce.AnnounceChatCommand;
import com.zenvaria.corex.command.announce.AnnounceCommand;
import com.zenvaria.corex.command.announce.AnnounceTitleCommand;
import com.zenvaria.corex.command.fly.FlyCommand;
import com.zenvaria.corex.command.maintenance.MaintenanceCommand;
import com.zenvaria.corex.command.spawn.SetSpawnCommand;
import com.zenvaria.corex.command.spawn.SpawnCommand;
import com.zenvaria.corex.command.staff.CommandSpyCommand;
import com.zenvaria.corex.command.staff.StaffChatCommand;
import com.zenvaria.corex.command.teleport.BackCommand;
import com.zenvaria.corex.command.teleport.TpAcceptCommand;
import com.zenvaria.corex.command.teleport.TpDenyCommand;
import com.zenvaria.corex.command.teleport.TpHereCommand;
import com.zenvaria.corex.command.teleport.TpaCommand;
import com.zenvaria.corex.command.utility.CoreReloadCommand;
import com.zenvaria.corex.command.utility.DiscordCommand;
import com.zenvaria.corex.command.utility.HelpCommand;
import com.zenvaria.corex.command.utility.StoreCommand;
import com.zenvaria.corex.command.warp.DelWarpCommand;
import com.zenvaria.corex.command.warp.SetWarpCommand;
import com.zenvaria.corex.command.warp.WarpCommand;
import com.zenvaria.corex.listener.PlayerChatListener;
import com.zenvaria.corex.listener.PlayerCommandListener;
import com.zenvaria.corex.listener.PlayerDamageListener;
import com.zenvaria.corex.listener.PlayerDeathListener;
import com.zenvaria.corex.listener.PlayerJoinQuitListener;
import com.zenvaria.corex.listener.PlayerMoveListener;
import com.zenvaria.corex.listener.PlayerRespawnListener;
import com.zenvaria.corex.listener.PlayerTeleportListener;
import com.zenvaria.corex.listener.PlayerWorldChangeListener;
import com.zenvaria.corex.manager.AdvertisementManager;
import com.zenvaria.corex.manager.BackManager;
import com.zenvaria.corex.manager.CombatManager;
import com.zenvaria.corex.manager.CommandSpyManager;
import com.zenvaria.corex.manager.CooldownManager;
import com.zenvaria.corex.manager.FlyManager;
import com.zenvaria.corex.manager.MaintenanceManager;
import com.zenvaria.corex.manager.MessageManager;
import com.zenvaria.corex.manager.SpawnManager;
import com.zenvaria.corex.manager.StaffChatManager;
import com.zenvaria.corex.manager.TeleportManager;
import com.zenvaria.corex.manager.WarpManager;
import com.zenvaria.corex.storage.ConfigManager;
import com.zenvaria.corex.storage.DataStorage;
import com.zenvaria.corex.storage.PlayerDataManager;

import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class for CoreX utility plugin.
 * <p>
 * CoreX provides utility features including spawn management, warps,
 * teleportation, moderation tools, and more.
 * </p>
 *
 * <h2>Plugin Lifecycle:</h2>
 * <ol>
 *   <li>{@link #onEnable()} - Initialize all managers, listeners, and commands</li>
 *   <li>{@link #onDisable()} - Save all data and clean up resources</li>
 * </ol>
 *
 * <h2>Dependencies:</h2>
 * <ul>
 *   <li>Optional: PlaceholderAPI (for placeholder support)</li>
 * </ul>
 */
public final class CoreX extends JavaPlugin {

    /**
     * Singleton instance.
     */
    private static CoreX instance;

    // ============================================================
    // MANAGERS
    // ============================================================

    /** Configuration manager */
    private ConfigManager configManager;

    /** Data storage for spawn, warps, maintenance, etc. */
    private DataStorage dataStorage;

    /** Player data manager */
    private PlayerDataManager playerDataManager;

    /** Message manager for all plugin messages */
    private MessageManager messageManager;

    /** Spawn system manager */
    private SpawnManager spawnManager;

    /** Warp system manager */
    private WarpManager warpManager;

    /** Teleportation system manager */
    private TeleportManager teleportManager;

    /** Back location manager */
    private BackManager backManager;

    /** Cooldown system manager */
    private CooldownManager cooldownManager;

    /** Combat tag manager */
    private CombatManager combatManager;

    /** Fly mode manager */
    private FlyManager flyManager;

    /** Maintenance mode manager */
    private MaintenanceManager maintenanceManager;

    /** Staff chat manager */
    private StaffChatManager staffChatManager;

    /** Command spy manager */
    private CommandSpyManager commandSpyManager;

    /** Advertisement manager */
    private AdvertisementManager advertisementManager;

    // ============================================================
    // STATE
    // ============================================================

    /** Whether PlaceholderAPI is available */
    private boolean placeholderAPIEnabled;

    /** Whether the plugin was fully enabled */
    private boolean fullyEnabled;

    // ============================================================
    // PLUGIN LIFECYCLE
    // ============================================================

    @Override
    public void onEnable() {
        // The static instance is assigned before any phase runs, so getInstance returns this
        // object for the whole of startup, including while managers are being constructed.
        instance = this;
        // Reset first so that a failed attempt leaves isFullyEnabled false; the flag becomes true
        // only after all six phases return.
        fullyEnabled = false;
        // The start time is taken before the banner is logged, so the reported load time includes
        // the banner and every phase.
        long startTime = System.currentTimeMillis();

        // Print startup banner
        logStartupBanner();

        getLogger().info("Starting CoreX initialization...");

        // One try covers all six phases, so an exception in any phase skips the phases after it
        // and leaves their fields null. For example, a failure in registerListeners leaves no
        // commands registered and no scheduled tasks started.
        try {
            // Phase 1: Core systems
            getLogger().info("[1/6] Initializing storage systems...");
            // Must run first because the managers built in the next phase receive configManager,
            // dataStorage and playerDataManager in their constructors.
            initializeStorage();

            // Phase 2: Managers
            getLogger().info("[2/6] Initializing managers...");
            // Listeners and command executors are constructed with the manager fields, so this
            // phase must finish before phases 3 and 4; a field read earlier would pass null.
            initializeManagers();

            // Phase 3: Listeners
            getLogger().info("[3/6] Registering event listeners...");
            registerListeners();

            // Phase 4: Commands
            getLogger().info("[4/6] Registering commands...");
            // Commands are registered after the managers they wrap exist; a name missing from
            // plugin.yml is counted as failed rather than thrown.
            registerCommands();

            // Phase 5: Soft dependencies
            getLogger().info("[5/6] Checking soft dependencies...");
            checkSoftDependencies();

            // Phase 6: Start scheduled tasks
            getLogger().info("[6/6] Starting scheduled tasks...");
            // Tasks start only after listeners and commands are in place.
            startScheduledTasks();

            // Reached only if no phase threw, which is what isFullyEnabled reports.
            fullyEnabled = true;

            // Example: a start time of 1000 and a current time of 1042 give a logged load time of
            // 42ms.
            long loadTime = System.currentTimeMillis() - startTime;
            logSuccessBanner(loadTime);

        } catch (Exception e) {
            // The stack trace is logged with the exception before the plugin turns itself off.
            getLogger().log(Level.SEVERE, "Failed to enable CoreX!", e);
            getLogger().severe("Plugin will be disabled.");
            // Disabling the plugin makes Bukkit call onDisable, which then runs with only the
            // fields that were set before the failure; this is why onDisable checks each field for
            // null.
            Bukkit.getPluginManager().disablePlugin(this);
        }
    }

    /**
     * Shutdown runs in five logged steps inside one try, so an exception in an early step skips
     * the later ones, while the lines after the catch always run.
     */
    @Override
    public void onDisable() {
        logShutdownBanner();

        try {
            // Cancel all tasks first
            getLogger().info("[1/5] Cancelling scheduled tasks...");
            // Advertisements, teleport warmups and every Bukkit task of this plugin are stopped
            // before any data is saved and before runtime state is cleared.
            cancelAllTasks();

            // Save online player data
            getLogger().info("[2/5] Saving online player data...");
            // Saves per player for everyone still online, then the cached save below writes
            // whatever the data manager holds.
            saveOnlinePlayerData();

            // Save all cached player data
            getLogger().info("[3/5] Saving cached player data...");
            // Null when startup failed before or during initializeStorage.
            if (playerDataManager != null) {
                playerDataManager.saveAllData();
            }

            // Save all configuration data
            getLogger().info("[4/5] Saving configuration data...");
            if (dataStorage != null) {
                // Writes the stored data such as spawn, warps and maintenance state, using the
                // same object the managers were given at startup.
                dataStorage.saveAll();
            }

            // Clean up managers
            getLogger().info("[5/5] Cleaning up resources...");
            // Runtime state is cleared only after both save steps, so nothing held in memory is
            // dropped before it is written.
            cleanupManagers();

            // Unregister all event listeners
            HandlerList.unregisterAll(this);

            // Logged only if every step above completed without throwing.
            getLogger().info("CoreX has been successfully disabled!");
            getLogger().info("========================================");

        } catch (Exception e) {
            // Shutdown errors are logged but not rethrown, so the instance and the flag below are
            // still cleared.
            getLogger().log(Level.SEVERE, "Error during CoreX shutdown!", e);
        }

        // Clear instance at the very end
        instance = null;
        // Kept false after shutdown so code that checks isFullyEnabled treats the plugin as
        // unavailable.
        fullyEnabled = false;
    }

    // ============================================================
    // INITIALIZATION METHODS
    // ============================================================

    /**
     * Initialize storage systems.
     * Creates necessary directories and loads configurations.
     */
    private void initializeStorage() {
        // Ensure data folder exists
        if (!getDataFolder().exists()) {
            // mkdirs also creates any missing parent folders of the data folder.
            getDataFolder().mkdirs();
        }

        // Initialize config manager first (needed by others)
        this.configManager = new ConfigManager(this);

        // Initialize data storage
        this.dataStorage = new DataStorage(this, configManager);

        // Initialize player data manager
        this.playerDataManager = new PlayerDataManager(this);

        // All three storage objects are constructed; configManager comes first because DataStorage
        // takes it as a constructor argument.
        getLogger().info("Storage systems initialized successfully.");
    }

    /**
     * Initialize all manager classes.
     * Order matters - dependencies must be initialized first.
     */
    private void initializeManagers() {
        // Core managers
        this.messageManager = new MessageManager(this, configManager);

        // System managers
        this.cooldownManager = new CooldownManager(this, configManager);
        // Cooldown and combat managers are built before the feature managers because
        // TeleportManager and FlyManager receive them as constructor arguments.
        this.combatManager = new CombatManager(this, configManager);

        // Feature managers
        this.spawnManager = new SpawnManager(this, configManager, dataStorage);
        // SpawnManager, WarpManager and MaintenanceManager share the one DataStorage built in
        // phase 1.
        this.warpManager = new WarpManager(this, configManager, dataStorage);
        // BackManager works from the player data manager rather than from DataStorage.
        this.backManager = new BackManager(this, configManager, playerDataManager);
        // TeleportManager gets both cooldown and combat managers, which is why those two are built
        // before it.
        this.teleportManager = new TeleportManager(this, configManager, cooldownManager, combatManager);
        this.flyManager = new FlyManager(this, configManager, cooldownManager);
        this.maintenanceManager = new MaintenanceManager(this, configManager, dataStorage);
        this.staffChatManager = new StaffChatManager(this, configManager);
        this.commandSpyManager = new CommandSpyManager(this, configManager);
        this.advertisementManager = new AdvertisementManager(this, configManager);

        // Reached only if every constructor above returned; the first one that throws aborts the
        // rest of this method.
        getLogger().info("All managers initialized successfully.");
    }

    /**
     * Register all event listeners.
     */
    private void registerListeners() {
        // Every listener is registered with this plugin as owner, which lets
        // HandlerList.unregisterAll(this) in onDisable remove them all at once.
        PluginManager pm = Bukkit.getPluginManager();

        // Join/Quit listener
        pm.registerEvents(new PlayerJoinQuitListener(this, messageManager, maintenanceManager, 
                spawnManager, flyManager, playerDataManager), this);

        // Death listener
        pm.registerEvents(new PlayerDeathListener(this, backManager), this);

        // Teleport listener
        pm.registerEvents(new PlayerTeleportListener(this, backManager), this);

        // Move listener (for teleport warmups)
        pm.registerEvents(new PlayerMoveListener(this, teleportManager), this);

        // Damage listener (for combat tag and warmup cancel on damage)
        pm.registerEvents(new PlayerDamageListener(this, combatManager, teleportManager), this);

        // Chat listener
        pm.registerEvents(new PlayerChatListener(this, staffChatManager), this);

        // Command listener
        pm.registerEvents(new PlayerCommandListener(this, commandSpyManager), this);

        // World change listener
        pm.registerEvents(new PlayerWorldChangeListener(this, flyManager), this);

        // Respawn listener
        pm.registerEvents(new PlayerRespawnListener(this, spawnManager), this);

        // The count is a fixed string that matches the nine registerEvents calls above; adding or
        // removing a listener means updating it by hand.
        getLogger().info("Registered 9 event listeners.");
    }

    /**
     * Register all commands.
     */
    private void registerCommands() {
        // Counters for the summary log line; each of the 22 registerCommand calls below adds to
        // one of them.
        int registered = 0;
        // Counts names that are not declared in plugin.yml, since registerCommand returns false
        // only in that case.
        int failed = 0;

        // Spawn commands
        if (registerCommand("setspawn", new SetSpawnCommand(this, spawnManager, messageManager))) {
            registered++;
        } else failed++;

        // The spawn, warp, tpa, tphere, tpaccept and back executors receive teleport, cooldown and
        // combat managers; the set and delete commands get only their own manager and messages.
        if (registerCommand("spawn", new SpawnCommand(this, spawnManager, teleportManager, 
                cooldownManager, combatManager, messageManager))) {
            registered++;
        } else failed++;

        // Warp commands
        if (registerCommand("setwarp", new SetWarpCommand(this, warpManager, messageManager))) {
            registered++;
        } else failed++;

        if (registerCommand("warp", new WarpCommand(this, warpManager, teleportManager, 
                cooldownManager, combatManager, messageManager))) {
            registered++;
        } else failed++;

        if (registerCommand("delwarp", new DelWarpCommand(this, warpManager, messageManager))) {
            registered++;
        } else failed++;

        // Teleport commands
        if (registerCommand("tpa", new TpaCommand(this, teleportManager, cooldownManager, 
                combatManager, messageManager))) {
            registered++;
        } else failed++;

        if (registerCommand("tphere", new TpHereCommand(this, teleportManager, cooldownManager, 
                combatManager, messageManager))) {
            registered++;
        } else failed++;

        if (registerCommand("tpaccept", new TpAcceptCommand(this, teleportManager, cooldownManager, 
                combatManager, messageManager))) {
            registered++;
        } else failed++;

        // tpdeny is built without cooldown or combat managers, unlike the other three teleport
        // request commands.
        if (registerCommand("tpdeny", new TpDenyCommand(this, teleportManager, messageManager))) {
            registered++;
        } else failed++;

        // Back command
        if (registerCommand("back", new BackCommand(this, backManager, teleportManager, 
                cooldownManager, combatManager, messageManager))) {
            registered++;
        } else failed++;

        // Fly command
        if (registerCommand("fly", new FlyCommand(this, flyManager, cooldownManager, messageManager))) {
            registered++;
        } else failed++;

        // Staff commands
        if (registerCommand("staffchat", new StaffChatCommand(this, staffChatManager, messageManager))) {
            registered++;
        } else failed++;

        if (registerCommand("commandspy", new CommandSpyCommand(this, commandSpyManager, messageManager))) {
            registered++;
        } else failed++;

        if (registerCommand("maintenance", new MaintenanceCommand(this, maintenanceManager, messageManager))) {
            registered++;
        } else failed++;

        // Broadcast commands
        if (registerCommand("announce", new AnnounceCommand(this, messageManager))) {
            registered++;
        } else failed++;

        if (registerCommand("announcechat", new AnnounceChatCommand(this, messageManager))) {
            registered++;
        } else failed++;

        if (registerCommand("announcetitle", new AnnounceTitleCommand(this, messageManager))) {
            registered++;
        } else failed++;

        // The advertisement command shares the AdvertisementManager whose scheduler is started and
        // stopped by the task methods below.
        if (registerCommand("advertisement", new AdvertisementCommand(this, advertisementManager, messageManager))) {
            registered++;
        } else failed++;

        // Utility commands
        if (registerCommand("discord", new DiscordCommand(this, configManager, messageManager))) {
            registered++;
        } else failed++;

        if (registerCommand("store", new StoreCommand(this, configManager, messageManager))) {
            registered++;
        } else failed++;

        // The help command is registered under the name corehelp, and plugin.yml must declare it
        // under that name.
        if (registerCommand("corehelp", new HelpCommand(this, configManager, messageManager))) {
            registered++;
        } else failed++;

        if (registerCommand("corereload", new CoreReloadCommand(this, messageManager))) {
            registered++;
        } else failed++;

        // The failed part appears only when failed is above zero. Example: with two names missing
        // from plugin.yml the line reads "Registered 20 commands (2 failed)."; with none it reads
        // "Registered 22 commands.".
        getLogger().info("Registered " + registered + " commands" + (failed > 0 ? " (" + failed + " failed)" : "") + ".");
    }

    /**
     * Register a single command with null checking and tab completer support.
     *
     * @param commandName the command name
     * @param executor the command executor (should also implement TabCompleter if applicable)
     * @return true if registration was successful
     */
    private boolean registerCommand(String commandName, CommandExecutor executor) {
        // getCommand returns null when the name is not declared in the commands section of
        // plugin.yml.
        PluginCommand command = getCommand(commandName);
        if (command == null) {
            getLogger().warning("Command '" + commandName + "' not found in plugin.yml!");
            // Nothing is set in this case, and the caller counts the command as failed.
            return false;
        }

        // setExecutor replaces any executor the command already had.
        command.setExecutor(executor);

        // Also set tab completer if the executor implements TabCompleter
        if (executor instanceof TabCompleter tabCompleter) {
            // Pattern matching binds the cast executor directly; executors that do not implement
            // TabCompleter keep Bukkit's default completion, which suggests player names.
            command.setTabCompleter(tabCompleter);
        }

        // True means the executor, and possibly a tab completer, was attached.
        return true;
    }

    /**
     * Check for soft dependencies.
     */
    private void checkSoftDependencies() {
        // This looks up the plugin by its exact name; the result is stored once at startup, and
        // reload() does not call this method again.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            this.placeholderAPIEnabled = true;
            getLogger().info("PlaceholderAPI found! Placeholder support enabled.");
        } else {
            this.placeholderAPIEnabled = false;
            getLogger().info("PlaceholderAPI not found. Running without placeholder support.");
        }
    }

    /**
     * Start all scheduled tasks.
     */
    private void startScheduledTasks() {
        // Each started task adds one, so after a full startup all three managers exist and the log
        // reads "Started 3 scheduled tasks."; reload() calls this method again and logs the same
        // count.
        int tasksStarted = 0;

        // Advertisement scheduler
        if (advertisementManager != null) {
            // The null checks matter only if this runs after a partial startup; the counter skips
            // any manager that is missing.
            advertisementManager.startScheduler();
            tasksStarted++;
        }

        // Cooldown cleanup
        if (cooldownManager != null) {
            cooldownManager.startCleanupTask();
            tasksStarted++;
        }

        // Combat cleanup
        if (combatManager != null) {
            combatManager.startCleanupTask();
            tasksStarted++;
        }

        // The count covers only the three starts above, not tasks scheduled elsewhere by this
        // plugin.
        getLogger().info("Started " + tasksStarted + " scheduled tasks.");
    }

    /**
     * Cancel all scheduled tasks.
     */
    private void cancelAllTasks() {
        // Stop advertisement scheduler
        if (advertisementManager != null) {
            // Stopped through the manager first so that its own scheduler state is updated, before
            // the broad Bukkit cancellation below.
            advertisementManager.stopScheduler();
        }

        // Cancel any pending teleport warmups
        if (teleportManager != null) {
            // Pending teleport warmups are cancelled through the manager so that it can end each
            // warmup itself rather than only losing its task.
            teleportManager.cancelAllWarmups();
        }

        // Cancel all Bukkit tasks belonging to this plugin
        Bukkit.getScheduler().cancelTasks(this);

        // By this point Bukkit.getScheduler().cancelTasks has cancelled every task owned by this
        // plugin, including any a manager scheduled on its own.
        getLogger().info("All scheduled tasks cancelled.");
    }

    /**
     * Save all online player data.
     */
    private void saveOnlinePlayerData() {
        // Counts only players actually saved, so it stays 0 when no one is online or when
        // playerDataManager is null.
        int count = 0;
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (playerDataManager != null) {
                // Data is keyed by the player's UUID rather than by name.
                playerDataManager.savePlayerData(player.getUniqueId());
                count++;
            }
        }
        // Example: with five players online and the data manager present, this logs "Saved data
        // for 5 online players.".
        getLogger().info("Saved data for " + count + " online players.");
    }

    /**
     * Clean up all managers.
     */
    private void cleanupManagers() {
        // Clear runtime data
        if (combatManager != null) {
            // Only these six managers hold runtime state that is cleared on shutdown; spawn, warp,
            // back, maintenance and advertisement managers are not cleared here.
            combatManager.clearAll();
        }
        if (cooldownManager != null) {
            cooldownManager.clearAll();
        }
        if (teleportManager != null) {
            teleportManager.clearAll();
        }
        if (flyManager != null) {
            flyManager.clearAll();
        }
        if (staffChatManager != null) {
            staffChatManager.clearAll();
        }
        if (commandSpyManager != null) {
            commandSpyManager.clearAll();
        }

        // Logged even when some managers were null and skipped.
        getLogger().info("Manager cleanup completed.");
    }

    // ============================================================
    // RELOAD FUNCTIONALITY
    // ============================================================

    /**
     * Reload the plugin configuration.
     * This allows changes to be applied without restarting the server.
     */
    public void reload() {
        // Reload reuses the existing manager objects, so listeners and command executors keep
        // their references. Every manager is dereferenced without a null check, so this needs a
        // completed onEnable.
        getLogger().info("Reloading CoreX...");
        // The timing covers task cancellation, both saves, every reload call and the task restart.
        long startTime = System.currentTimeMillis();

        // Cancel current tasks
        cancelAllTasks();

        // Save current data before reload
        if (playerDataManager != null) {
            // Data is saved before any reload, so values held in memory are written before
            // configuration is read again.
            playerDataManager.saveAllData();
        }
        if (dataStorage != null) {
            // The same save order as shutdown: player data first, then the stored data.
            dataStorage.saveAll();
        }

        // Reload configurations
        configManager.reloadAll();
        // configManager.reloadAll runs before this and the manager reloads that follow, which go
        // in roughly the order the managers were built.
        messageManager.reload();
        cooldownManager.reload();
        combatManager.reload();
        spawnManager.reload();
        warpManager.reload();
        backManager.reload();
        teleportManager.reload();
        flyManager.reload();
        maintenanceManager.reload();
        staffChatManager.reload();
        commandSpyManager.reload();
        // The advertisement manager reloads after the scheduler was stopped above and before
        // startScheduledTasks starts it again.
        advertisementManager.reload();

        // Restart tasks
        startScheduledTasks();

        // Example: a start of 5000 and an end of 5120 log "CoreX reloaded successfully in 120ms!".
        long reloadTime = System.currentTimeMillis() - startTime;
        // There is no catch here, so an exception in any reload call propagates to the caller and
        // skips the task restart.
        getLogger().info("CoreX reloaded successfully in " + reloadTime + "ms!");
    }

    // ============================================================
    // BANNERS
    // ============================================================

    private void logStartupBanner() {
        getLogger().info("========================================");
        getLogger().info("");
        getLogger().info("   ______               __   __");
        getLogger().info("  / ____/___  ________ / /  / /");
        getLogger().info(" / /   / __ \\/ ___/ _ \\/ /  / / ");
        getLogger().info("/ /___/ /_/ / /  /  __/ /__/ /  ");
        getLogger().info("\\____/\\____/_/   \\___/____/_/   ");
        getLogger().info("");
        // The version is read from the plugin's description, which comes from plugin.yml.
        getLogger().info("CoreX v" + getDescription().getVersion());
        // Bukkit.getVersion reports the server implementation and version string.
        getLogger().info("Running on: " + Bukkit.getVersion());
        getLogger().info("========================================");
    }

    /**
     * Logged only on a fully successful enable, with the elapsed milliseconds worked out in
     * onEnable.
     */
    private void logSuccessBanner(long loadTime) {
        getLogger().info("========================================");
        getLogger().info("CoreX has been successfully enabled!");
        getLogger().info("Load time: " + loadTime + "ms");
        getLogger().info("========================================");
    }

    /**
     * First output of onDisable, written before any step that could throw.
     */
    private void logShutdownBanner() {
        getLogger().info("========================================");
        getLogger().info("CoreX is shutting down...");
        getLogger().info("========================================");
    }

    // ============================================================
    // GETTERS
    // ============================================================

    /**
     * Get the CoreX instance.
     *
     * @return the plugin instance, null if not enabled
     */
    public static CoreX getInstance() {
        // Null before onEnable runs and after onDisable finishes; after a failed enable it stays
        // set until the resulting onDisable clears it.
        return instance;
    }

    /**
     * Check if the plugin was fully enabled.
     *
     * @return true if fully enabled
     */
    public boolean isFullyEnabled() {
        // False during startup, after any failed phase and after shutdown.
        return fullyEnabled;
    }

    /**
     * Each getter returns the field as built during startup; it is null before its phase runs or
     * when an earlier phase threw.
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }

    public DataStorage getDataStorage() {
        return dataStorage;
    }

    /**
     * The same object used for the online-player and cached saves in onDisable and reload.
     */
    public PlayerDataManager getPlayerDataManager() {
        return playerDataManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public SpawnManager getSpawnManager() {
        return spawnManager;
    }

    public WarpManager getWarpManager() {
        return warpManager;
    }

    /**
     * The same TeleportManager whose warmups are cancelled in cancelAllTasks and that the move and
     * damage listeners were given.
     */
    public TeleportManager getTeleportManager() {
        return teleportManager;
    }

    public BackManager getBackManager() {
        return backManager;
    }

    public CooldownManager getCooldownManager() {
        return cooldownManager;
    }

    public CombatManager getCombatManager() {
        return combatManager;
    }

    public FlyManager getFlyManager() {
        return flyManager;
    }

    public MaintenanceManager getMaintenanceManager() {
        return maintenanceManager;
    }

    public StaffChatManager getStaffChatManager() {
        return staffChatManager;
    }

    public CommandSpyManager getCommandSpyManager() {
        return commandSpyManager;
    }

    public AdvertisementManager getAdvertisementManager() {
        return advertisementManager;
    }

    /**
     * Reflects only the check made at startup, since reload() does not recompute it.
     */
    public boolean isPlaceholderAPIEnabled() {
        return placeholderAPIEnabled;
    }
}
