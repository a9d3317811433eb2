// Stand-in for the game server: worlds, players, one plug-in and ticks, driven by tests or the console.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Keeps ops, permissions and players in memory and saves only joined UUIDs to players.txt; chat,
 * move, kill and the other player actions fire their events on the calling thread, chat included,
 * though Bukkit fires that one asynchronously.
 */
public class StandInServer {

    private record Offline(String getName, UUID getUniqueId, boolean hasPlayedBefore) implements OfflinePlayer {
    }

    public final PluginManager pluginManager = new PluginManager();
    public final BukkitScheduler scheduler = new BukkitScheduler();
    public final Map<String, World> worlds = new HashMap<>();
    // online players by lower-case name, in order of joining
    public final Map<String, Player> online = new LinkedHashMap<>();
    public final CommandSender sender = new CommandSender() {
        public void sendMessage(String message) {
            String text = ChatColor.stripColor(message);
            console.add(text);
            System.out.println("[console] " + text);
        }

        public boolean hasPermission(String node) {
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    };
    private final List<String> console = new ArrayList<>();
    private final Map<String, Player> last = new HashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, Map<String, Boolean>> perms = new HashMap<>();
    private final Map<String, String> defaults = new HashMap<>();
    // UUIDs of the players who have joined, kept in players.txt
    private final Set<String> played = new TreeSet<>();
    private final File folder, playedFile;
    private JavaPlugin plugin;

    private StandInServer(File folder) throws IOException {
        this.folder = folder;
        playedFile = new File(folder, "players.txt");
        folder.mkdirs();
        if (playedFile.exists()) {
            played.addAll(Files.readAllLines(playedFile.toPath()));
        }
        for (String name : List.of("world", "world_nether", "world_the_end")) {
            worlds.put(name, new World(name));
        }
        // Replaces any earlier server, whereas Bukkit's setServer refuses to redefine it.
        Bukkit.server = this;
    }

    public static StandInServer start(File folder) {
        try {
            return new StandInServer(folder);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // From the class path: plugin.yml and the main class of the thread's context class loader
    public JavaPlugin loadPlugin() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return load(loader.getResourceAsStream("plugin.yml"), loader);
    }

    public JavaPlugin loadPlugin(File jar) {
        try {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
            return load(loader.findResource("plugin.yml").openStream(), loader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Reads plugin.yml (main, version, commands with aliases and usage, permission defaults) and enables the plug-in
    @SuppressWarnings("unchecked")
    private JavaPlugin load(InputStream yml, ClassLoader loader) {
        try (yml) {
            Map<String, Object> desc = new Yaml().load(yml);
            String name = (String) desc.get("name");
            plugin = (JavaPlugin) Class.forName((String) desc.get("main"), true, loader).getDeclaredConstructor().newInstance();
            Map<String, PluginCommand> commands = new HashMap<>();
            ((Map<String, Map<String, Object>>) desc.getOrDefault("commands", Map.of())).forEach((label, c) -> {
                Map<String, Object> info = c == null ? Map.of() : c;
                PluginCommand command = new PluginCommand(label, (String) info.getOrDefault("usage", ""), plugin);
                commands.put(label.toLowerCase(), command);
                Object aliases = info.getOrDefault("aliases", List.of());
                for (Object alias : aliases instanceof List<?> list ? list : List.of(aliases)) {
                    commands.putIfAbsent(alias.toString().toLowerCase(), command);
                }
            });
            ((Map<String, Map<String, Object>>) desc.getOrDefault("permissions", Map.of())).forEach((node, p) -> {
                if (p != null && p.get("default") != null) {
                    defaults.put(node, p.get("default").toString());
                }
            });
            plugin.init(new PluginDescriptionFile(name, String.valueOf(desc.get("version"))),
                    new File(folder, "plugins/" + name), logger(name), commands);
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Could not load the plug-in", e);
        }
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    // The plug-in's log lines go to the console as "[NAME] text", with stack traces printed
    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord r) {
                String line = "[" + name + "] " + r.getMessage();
                console.add(line);
                System.out.println(line);
                if (r.getThrown() != null) {
                    r.getThrown().printStackTrace(System.out);
                }
            }

            public void flush() {
            }

            public void close() {
            }
        });
        return logger;
    }

    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private Location spawn() {
        return new Location(worlds.get("world"), 0.5, 64, 0.5);
    }

    private Player get(String name) {
        Player p = online.get(name.toLowerCase());
        if (p == null) {
            throw new IllegalArgumentException("no player " + name + " online");
        }
        return p;
    }

    public OfflinePlayer offlinePlayer(String name) {
        Player p = online.get(name.toLowerCase());
        UUID id = uuid(name);
        return p != null ? p : new Offline(name, id, played.contains(id.toString()));
    }

    public Player join(String name) {
        UUID id = uuid(name);
        Player p = new Player(name, id, spawn(), played.contains(id.toString()));
        // A second join under an online name replaces the entry without a quit event, whereas a
        // real server kicks the earlier connection.
        online.put(name.toLowerCase(), p);
        last.put(name.toLowerCase(), p);
        PlayerJoinEvent event = new PlayerJoinEvent(p, name + " joined the game");
        pluginManager.callEvent(event);
        if (played.add(id.toString())) {
            try {
                Files.write(playedFile.toPath(), played);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        if (event.getJoinMessage() != null) {
            online.values().forEach(o -> o.sendMessage(event.getJoinMessage()));
        }
        return p;
    }

    public void quit(String name) {
        Player p = get(name);
        PlayerQuitEvent event = new PlayerQuitEvent(p, p.getName() + " left the game");
        pluginManager.callEvent(event);
        online.remove(name.toLowerCase());
        p.online = false;
        if (event.getQuitMessage() != null) {
            online.values().forEach(o -> o.sendMessage(event.getQuitMessage()));
        }
    }

    // Ops and permissions are kept by name, so they may be set before the player joins
    public void op(String name) {
        ops.add(name.toLowerCase());
    }

    public void perm(String name, String node, boolean value) {
        perms.computeIfAbsent(name.toLowerCase(), k -> new HashMap<>()).put(node, value);
    }

    // A value set on the player wins, else the plugin.yml default, else true only for ops
    public boolean hasPermission(String name, String node) {
        // Nodes match exactly, with none of the child permissions that Bukkit grants through a
        // parent node.
        Boolean value = perms.getOrDefault(name.toLowerCase(), Map.of()).get(node);
        if (value != null) {
            return value;
        }
        boolean op = ops.contains(name.toLowerCase());
        // Unknown values count as op here, whereas Bukkit refuses a plugin.yml with one; for
        // example "not_op" becomes "notop" and so gives true only to non-ops.
        String d = defaults.getOrDefault(node, "op").toLowerCase().replaceAll("[^a-z!]", "");
        return d.equals("true") || !d.equals("false") && (d.startsWith("!") || d.startsWith("not") ? !op : op);
    }

    public void command(String name, String line) {
        Player p = get(name);
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(p, line);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            // Dispatches the original line, not the event's message, while Bukkit runs the command
            // as the handlers left it.
            dispatch(p, line);
        }
    }

    public void consoleCommand(String line) {
        dispatch(sender, line);
    }

    private void dispatch(CommandSender s, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ");
        String label = words[0].toLowerCase();
        PluginCommand command = plugin == null ? null : plugin.getCommand(label);
        if (command == null) {
            s.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(s, label, Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public void chat(String name, String text) {
        Player p = get(name);
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(p, text);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            // Sends the original text in a fixed format to every online player, whereas Bukkit
            // uses the event's format, message and recipients.
            online.values().forEach(o -> o.sendMessage("<" + p.getName() + "> " + text));
        }
    }

    // Completions of the last argument (which may be empty)
    public List<String> tab(String name, String line) {
        Player p = get(name);
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = plugin == null ? null : plugin.getCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(p, words[0].toLowerCase(), Arrays.copyOfRange(words, 1, words.length));
    }

    public void move(String name, double x, double y, double z) {
        Player p = get(name);
        Location from = p.getLocation();
        Location to = new Location(from.getWorld(), x, y, z, from.getYaw(), from.getPitch());
        PlayerMoveEvent event = new PlayerMoveEvent(p, from, to);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            p.location = to;
        }
    }

    public boolean teleport(String name, String world, double x, double y, double z) {
        Player p = get(name);
        World w = worlds.get(world);
        if (w == null) {
            throw new IllegalArgumentException("no world " + world);
        }
        return p.teleport(new Location(w, x, y, z));
    }

    // "fall" or the name of the attacking player; true when the damage was cancelled
    public boolean damage(String name, String by, double amount) {
        Player p = get(name);
        EntityDamageEvent event = by.equals("fall") ? new EntityDamageEvent(p, DamageCause.FALL)
                : new EntityDamageByEntityEvent(get(by), p, DamageCause.ENTITY_ATTACK);
        pluginManager.callEvent(event);
        // Only fires the event: no health is lost and no death follows, unlike the game.
        return event.isCancelled();
    }

    // Death, then respawn at the spawn of "world" unless a handler moves it
    public void kill(String name) {
        Player p = get(name);
        pluginManager.callEvent(new PlayerDeathEvent(p));
        // Respawns at once, where a real player chooses when to respawn from the death screen.
        PlayerRespawnEvent event = new PlayerRespawnEvent(p, spawn());
        pluginManager.callEvent(event);
        p.location = event.getRespawnLocation().clone();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Ticks only the scheduler; worlds and entities do not advance.
            scheduler.tick();
        }
    }

    // The online player of that name, or null
    public Player player(String name) {
        return online.get(name.toLowerCase());
    }

    // What the player of that name got since last joining
    public List<String> received(String name) {
        Player p = last.get(name.toLowerCase());
        return p == null ? List.of() : p.received;
    }

    public List<String> console() {
        return console;
    }

    public void stop() {
        if (plugin != null) {
            pluginManager.disablePlugin(plugin);
        }
        if (Bukkit.server == this) {
            Bukkit.server = null;
        }
    }
}
