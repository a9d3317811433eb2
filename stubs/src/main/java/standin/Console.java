// Stand-in for the game server's console: runs a plug-in jar, ticking in real time, with lines from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;

public class Console {

    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start(new File("."));
        server.loadPlugin(new File(args[0]));
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        // Reads lines; each runs on the tick thread, between two ticks
        new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
                    String l = line;
                    if (l.startsWith("wait ")) {
                        Thread.sleep((long) (Double.parseDouble(l.substring(5).trim()) * 1000));
                    } else if (!l.isBlank()) {
                        // Blocks this reader until the line has run, so a later wait starts only
                        // after it.
                        CompletableFuture.runAsync(() -> run(server, l), queue::add).join();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            queue.add(() -> {
                server.stop();
                System.exit(0);
            });
        }).start();
        while (true) {
            for (Runnable r; (r = queue.poll()) != null; ) {
                r.run();
            }
            server.tick(1);
            // A fixed sleep after each tick's work, so ticks come at most 20 a second and slower
            // when the work takes time.
            Thread.sleep(50);
        }
    }

    private static void run(StandInServer server, String line) {
        String[] w = line.trim().split(" +");
        try {
            switch (w[0]) {
                case "join" -> server.join(w[1]);
                case "quit" -> server.quit(w[1]);
                case "op" -> server.op(w[1]);
                case "perm" -> server.perm(w[1], w[2], w.length < 4 || Boolean.parseBoolean(w[3]));
                case "tab" -> System.out.println("[tab] " + String.join(", ", server.tab(w[1], line.substring(line.indexOf('/')))));
                case "move" -> server.move(w[1], num(w[2]), num(w[3]), num(w[4]));
                case "tp" -> System.out.println("[tp] " + (server.teleport(w[1], w[2], num(w[3]), num(w[4]), num(w[5])) ? "done" : "cancelled"));
                case "damage" -> System.out.println("[damage] " + (server.damage(w[1], w[2], num(w[3])) ? "cancelled" : "not cancelled"));
                case "kill" -> server.kill(w[1]);
                default -> {
                    String rest = line.trim().substring(w[0].length()).trim();
                    if (w[0].startsWith("/")) {
                        server.consoleCommand(line.trim());
                    } else if (rest.startsWith("/")) {
                        server.command(w[0], rest);
                    } else {
                        server.chat(w[0], rest);
                    }
                }
            }
        } catch (RuntimeException e) {
            System.out.println("[error] " + e.getMessage());
        }
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }
}
