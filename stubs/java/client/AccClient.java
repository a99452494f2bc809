/*
 * Stand-in for the version-control command-line client ("accurev") and its server, started by
 * stubs/bin/accurev. It keeps the depot in the folder named by the environment variable
 * ACCUREV_DEPOT and works on the real files of the workspaces:
 *   wspaces           one workspace a line, written by the user: name, storage folder, host, stream
 *   streams/<stream>  the backing stream's files, a folder the user can fill
 *   elements          element ids and their paths, "id<TAB>path"
 *   log               the transactions: number, command, workspace, comment
 *   promote-trigger   optional: a question promote asks before it runs; the answer goes to the log
 *   ws/<name>         per workspace: "members" of its default group ("id<TAB>kept|anchored"), the
 *                     kept version of each member (kept/<id>) and the stream version each file was
 *                     last brought to (based/<id>)
 * Errors go to standard error with exit code 1.
 */
package client;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccClient {
    private final File m_depot;
    private final Map<String, String> m_paths = new LinkedHashMap<>(); // id -> path
    private final Map<String, String> m_ids = new LinkedHashMap<>(); // path -> id
    private final List<Workspace> m_workspaces = new ArrayList<>();
    private final PrintStream m_out = System.out;
    private int m_errors = 0;

    /** The command's options: letter to value ("" for a flag), and its other arguments. */
    private final Map<String, String> m_opts = new LinkedHashMap<>();
    private final List<String> m_args = new ArrayList<>();

    private class Workspace {
        String name, storage, host, stream;
        File root;
        File state;
        final Map<String, String> members = new LinkedHashMap<>();

        File stream(String path) {
            return new File(new File(m_depot, "streams/" + stream), path);
        }

        File local(String path) {
            return new File(root, path);
        }

        File kept(String id) {
            return new File(state, "kept/" + id);
        }

        File based(String id) {
            return new File(state, "based/" + id);
        }

        /** The workspace's version of an element: its kept version if a member, else the based. */
        File version(String id) {
            return members.containsKey(id) ? kept(id) : based(id);
        }

        boolean inDepot(String id) {
            return id != null && (members.containsKey(id) || stream(m_paths.get(id)).exists());
        }

        void load() throws IOException {
            state = new File(m_depot, "ws/" + name);
            boolean fresh = !state.isDirectory();
            new File(state, "kept").mkdirs();
            new File(state, "based").mkdirs();
            for (String line : lines(new File(state, "members"))) {
                String[] f = line.split("\t");
                members.put(f[0], f[1]);
            }
            if (fresh) {
                // a new workspace starts at the stream's present state
                for (String path : streamPaths(this)) {
                    if (stream(path).isFile()) {
                        copy(stream(path), based(m_ids.get(path)));
                    }
                }
            }
        }

        void save() throws IOException {
            StringBuffer text = new StringBuffer();
            for (Map.Entry<String, String> e : members.entrySet()) {
                text.append(e.getKey()).append('\t').append(e.getValue()).append('\n');
            }
            write(new File(state, "members"), text.toString().getBytes());
        }
    }

    private static class ClientError extends Exception {
        ClientError(String message) {
            super(message);
        }
    }

    AccClient(File depot) {
        m_depot = depot;
    }

    public static void main(String[] args) {
        int code;
        String depot = System.getenv("ACCUREV_DEPOT");
        try {
            if (depot == null) {
                throw new ClientError("ACCUREV_DEPOT is not set");
            }
            code = new AccClient(new File(depot)).run(args);
        } catch (ClientError e) {
            System.err.println(e.getMessage());
            code = 1;
        } catch (IOException e) {
            System.err.println(e);
            code = 1;
        }
        System.out.flush();
        System.exit(code);
    }

    int run(String[] args) throws IOException, ClientError {
        if (args.length == 0) {
            throw new ClientError("usage: accurev <command> [options] [files]");
        }
        for (int i = 1; i < args.length; i++) {
            String a = args[i];
            if (a.startsWith("-c@")) {
                m_opts.put("c", a.substring(3));
            } else if (a.equals("-l") || a.equals("-L") || a.equals("-e") || a.equals("-v")) {
                m_opts.put(a.substring(1), args[++i]);
            } else if (a.startsWith("-")) {
                m_opts.put(a.substring(1), "");
            } else {
                m_args.add(a);
            }
        }
        m_depot.mkdirs();
        try (RandomAccessFile lock = new RandomAccessFile(new File(m_depot, ".lock"), "rw")) {
            lock.getChannel().lock();
            load();
            String command = args[0];
            switch (command) {
                case "info": info(); break;
                // synctime is accepted and does nothing here, while the real client's synctime
                // sets the client machine's clock to match the server's.
                case "synctime": break;
                case "show": show(); break;
                case "stat": stat(); break;
                case "keep": keep(); break;
                case "add": add(); break;
                case "promote": promote(); break;
                case "purge": purge(); break;
                case "anchor": anchor(); break;
                case "pop": pop(); break;
                case "update": update(); break;
                case "move": move(); break;
                case "name": name(); break;
                case "cat": cat(); break;
                default: throw new ClientError("Unknown command: " + command);
            }
            saveElements();
            for (Workspace ws : m_workspaces) {
                ws.save();
            }
        }
        return m_errors == 0 ? 0 : 1;
    }

    // ============================================================================================
    // Commands
    // ============================================================================================

    private void info() throws IOException {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            host = "localhost";
        }
        m_out.println("Principal:\t" + System.getProperty("user.name"));
        m_out.println("Host:\t" + host);
        // The server name is fixed at localhost here, where the real info reports the server the
        // client is set to use.
        m_out.println("Server name:\tlocalhost");
        m_out.println("ACCUREV_BIN:\t" + System.getProperty("client.bin"));
    }

    private void show() throws ClientError {
        // Only wspaces can be shown here; the real show also lists other kinds, such as streams
        // and depots, which this stub refuses.
        if (!m_args.contains("wspaces")) {
            throw new ClientError("show: only wspaces can be shown");
        }
        int trans = lines(new File(m_depot, "log")).size();
        m_out.println("<AcResponse>");
        for (Workspace ws : m_workspaces) {
            m_out.println("  <Element Name=\"" + xml(ws.name) + "\" Storage=\"" + xml(ws.storage)
                + "\" Host=\"" + xml(ws.host) + "\" Stream=\"" + xml(ws.stream)
                + "\" Target_trans=\"" + trans + "\" Trans=\"" + trans + "\" Type=\"1\"/>");
        }
        m_out.println("</AcResponse>");
    }

    private void stat() throws IOException, ClientError {
        m_out.println("<AcResponse>");
        for (String file : files()) {
            try {
                Workspace ws = workspaceOf(file);
                String path = relative(ws, file);
                String id = m_ids.get(path);
                m_out.println("  <element location=\"/./" + xml(path) + "\" status=\"" + status(ws, path)
                    + "\"" + (ws.inDepot(id) ? " id=\"" + id + "\"" : "") + "/>");
            } catch (ClientError e) {
                // the answer stands for the files that could be answered
                System.err.println(e.getMessage());
            }
        }
        m_out.println("</AcResponse>");
    }

    private String status(Workspace ws, String path) throws IOException {
        File local = ws.local(path);
        String id = m_ids.get(path);
        if (!local.exists()) {
            return "(missing)";
        }
        if (!ws.inDepot(id)) {
            return "(external)";
        }
        String member = ws.members.get(id);
        String ret = member == null ? "" : member.equals("kept") ? "(kept)(member)" : "(member)";
        if (local.isFile()) {
            boolean modified = !same(local, ws.version(id));
            boolean stale = ws.stream(path).exists() && !same(ws.stream(path), ws.based(id));
            ret += stale && modified ? "(overlap)" : stale ? "(stale)" : modified ? "(modified)" : "";
        }
        return ret.length() == 0 ? "(backed)" : ret;
    }

    private void keep() throws IOException, ClientError {
        forEachFile((ws, path, id) -> {
            if (!ws.inDepot(id)) {
                return " is not in the depot";
            }
            if (!ws.local(path).isFile()) {
                return " is not a file";
            }
            copy(ws.local(path), ws.kept(id));
            ws.members.put(id, "kept");
            m_out.println("Kept element /./" + path);
            log("keep", ws);
            return null;
        });
    }

    private void add() throws IOException, ClientError {
        forEachFile((ws, path, id) -> {
            if (ws.inDepot(id)) {
                return " is already in the depot";
            }
            if (!ws.local(path).exists()) {
                return " does not exist";
            }
            if (id == null) {
                id = register(path);
            }
            if (ws.local(path).isFile()) {
                copy(ws.local(path), ws.kept(id));
            }
            ws.members.put(id, "kept");
            m_out.println("Added element /./" + path);
            log("add", ws);
            return null;
        });
    }

    private void promote() throws IOException, ClientError {
        List<String> questions = lines(new File(m_depot, "promote-trigger"));
        String answer = "";
        if (!questions.isEmpty()) {
            m_out.print(questions.get(0));
            m_out.flush();
            answer = new BufferedReader(new InputStreamReader(System.in)).readLine();
            if (answer == null) {
                throw new ClientError("promote: the trigger got no answer");
            }
            answer = " [" + answer + "]";
        }
        String command = "promote" + answer;
        forEachFile((ws, path, id) -> {
            if (id == null || !ws.members.containsKey(id)) {
                return " is not a member of the default group";
            }
            if (ws.local(path).isDirectory()) {
                ws.stream(path).mkdirs();
            } else {
                copy(ws.kept(id), ws.stream(path));
                copy(ws.kept(id), ws.based(id));
            }
            ws.members.remove(id);
            ws.kept(id).delete();
            m_out.println("Promoted element /./" + path);
            log(command, ws);
            return null;
        });
    }

    private void purge() throws IOException, ClientError {
        forEachFile((ws, path, id) -> {
            if (!ws.inDepot(id)) {
                return " is not in the depot";
            }
            ws.members.remove(id);
            ws.kept(id).delete();
            if (ws.based(id).isFile()) {
                copy(ws.based(id), ws.local(path));
            }
            m_out.println("Purged element /./" + path);
            return null;
        });
    }

    private void anchor() throws IOException, ClientError {
        forEachFile((ws, path, id) -> {
            if (!ws.inDepot(id)) {
                return " is not in the depot";
            }
            if (!m_opts.containsKey("O") && ws.local(path).isFile() && !same(ws.local(path), ws.version(id))) {
                return " is modified; -O anchors it all the same";
            }
            if (!ws.members.containsKey(id)) {
                if (ws.based(id).isFile()) {
                    copy(ws.based(id), ws.kept(id));
                }
                ws.members.put(id, "anchored");
                m_out.println("Anchored element /./" + path);
            }
            return null;
        });
    }

    private void pop() throws IOException, ClientError {
        forEachFile((ws, path, id) -> {
            File version = id == null ? null : ws.version(id).isFile() ? ws.version(id) : ws.stream(path);
            if (!ws.inDepot(id) || !version.exists()) {
                return " has no version in the depot";
            }
            if (m_opts.containsKey("O") || !ws.local(path).exists()) {
                if (version.isDirectory()) {
                    ws.local(path).mkdirs();
                } else {
                    copy(version, ws.local(path));
                }
                m_out.println("Populated element /./" + path);
            }
            return null;
        });
    }

    private void update() throws IOException, ClientError {
        Workspace ws = workspaceOf(option("L"));
        for (String path : streamPaths(ws)) {
            String id = m_ids.get(path);
            File local = ws.local(path);
            if (ws.stream(path).isDirectory()) {
                local.mkdirs();
            } else if (!ws.members.containsKey(id) && (!local.exists()
                    || (same(local, ws.based(id)) && !same(ws.stream(path), ws.based(id))))) {
                copy(ws.stream(path), local);
                copy(ws.stream(path), ws.based(id));
                m_out.println("Updating element /./" + path);
            }
        }
    }

    private void move() throws IOException, ClientError {
        if (m_args.size() != 2) {
            throw new ClientError("usage: accurev move -L <workspace root> <source> <destination>");
        }
        Workspace ws = workspaceOf(option("L"));
        String src = relative(ws, m_args.get(0));
        String dest = relative(ws, m_args.get(1));
        String id = m_ids.get(src);
        if (!ws.inDepot(id)) {
            throw new ClientError(m_args.get(0) + " is not in the depot");
        }
        if (ws.local(dest).exists() || m_ids.containsKey(dest)) {
            throw new ClientError(m_args.get(1) + " already exists");
        }
        rename(ws.local(src), ws.local(dest));
        if (ws.stream(src).exists()) {
            rename(ws.stream(src), ws.stream(dest));
        }
        for (Map.Entry<String, String> e : new ArrayList<>(m_paths.entrySet())) {
            String path = e.getValue();
            if (path.equals(src) || path.startsWith(src + "/")) {
                m_ids.remove(path);
                path = dest + path.substring(src.length());
                m_paths.put(e.getKey(), path);
                m_ids.put(path, e.getKey());
            }
        }
        m_out.println("Moved element /./" + src + " to /./" + dest);
        log("move", ws);
    }

    private void name() throws ClientError {
        String path = m_paths.get(option("e"));
        if (path == null) {
            throw new ClientError("No element with id " + option("e"));
        }
        m_out.println("/./" + path);
    }

    private void cat() throws IOException, ClientError {
        String version = option("v");
        if (m_args.size() != 1 || !m_args.get(0).startsWith("/./")) {
            throw new ClientError("usage: accurev cat -v <workspace or stream> /./<path>");
        }
        String path = m_args.get(0).substring(3);
        String id = m_ids.get(path);
        File content = null;
        for (Workspace ws : m_workspaces) {
            if (ws.name.equals(version) && ws.inDepot(id)) {
                content = ws.version(id).isFile() ? ws.version(id) : ws.stream(path);
            } else if (ws.stream.equals(version)) {
                content = ws.stream(path);
            }
        }
        if (content == null || !content.isFile()) {
            throw new ClientError("No version of /./" + path + " in " + version);
        }
        m_out.write(Files.readAllBytes(content.toPath()));
    }

    // ============================================================================================
    // Depot state
    // ============================================================================================

    private void load() throws IOException, ClientError {
        for (String line : lines(new File(m_depot, "elements"))) {
            String[] f = line.split("\t", 2);
            m_paths.put(f[0], f[1]);
            m_ids.put(f[1], f[0]);
        }
        for (String line : lines(new File(m_depot, "wspaces"))) {
            String[] f = line.trim().split("\\s+");
            if (f.length != 4) {
                throw new ClientError("wspaces: expected name, storage, host and stream in: " + line);
            }
            Workspace ws = new Workspace();
            ws.name = f[0];
            ws.storage = f[1];
            ws.host = f[2];
            ws.stream = f[3];
            ws.root = new File(f[1]).getCanonicalFile();
            ws.load();
            m_workspaces.add(ws);
        }
    }

    private void saveElements() throws IOException {
        StringBuffer text = new StringBuffer();
        for (Map.Entry<String, String> e : m_paths.entrySet()) {
            text.append(e.getKey()).append('\t').append(e.getValue()).append('\n');
        }
        write(new File(m_depot, "elements"), text.toString().getBytes());
    }

    private String register(String path) {
        int id = 0;
        for (String known : m_paths.keySet()) {
            id = Math.max(id, Integer.parseInt(known));
        }
        String ret = String.valueOf(id + 1);
        m_paths.put(ret, path);
        m_ids.put(path, ret);
        return ret;
    }

    /** Every path in the workspace's stream, folders before their files; each gets an id. */
    private List<String> streamPaths(Workspace ws) {
        List<String> ret = new ArrayList<>();
        walk(ws.stream(""), "", ret);
        for (String path : ret) {
            if (!m_ids.containsKey(path)) {
                register(path);
            }
        }
        return ret;
    }

    private static void walk(File folder, String prefix, List<String> paths) {
        String[] names = folder.list();
        if (names == null) {
            return;
        }
        Arrays.sort(names);
        for (String name : names) {
            paths.add(prefix + name);
            walk(new File(folder, name), prefix + name + "/", paths);
        }
    }

    private Workspace workspaceOf(String file) throws IOException, ClientError {
        String path = new File(file).getCanonicalPath();
        for (Workspace ws : m_workspaces) {
            String root = ws.root.getPath();
            if (path.equals(root) || path.startsWith(root + File.separator)) {
                return ws;
            }
        }
        throw new ClientError(file + " is not in a workspace");
    }

    private String relative(Workspace ws, String file) throws IOException {
        String path = new File(file).getCanonicalPath().substring(ws.root.getPath().length());
        return path.replace(File.separatorChar, '/').replaceFirst("^/", "");
    }

    /** Works on one listed file: returns what is wrong with it, or null when it went well. */
    private interface FileCommand {
        String run(Workspace ws, String path, String id) throws IOException;
    }

    /** Runs the command on each listed file; a file it refuses is reported and the rest go on. */
    private void forEachFile(FileCommand command) throws IOException, ClientError {
        for (String file : files()) {
            Workspace ws = workspaceOf(file);
            String path = relative(ws, file);
            String error = command.run(ws, path, m_ids.get(path));
            if (error != null) {
                error(file + error);
            }
        }
    }

    /** The files named by -l, or else on the command line. */
    private List<String> files() {
        return m_opts.containsKey("l") ? lines(new File(m_opts.get("l"))) : m_args;
    }

    private String option(String name) throws ClientError {
        String ret = m_opts.get(name);
        if (ret == null || ret.length() == 0) {
            throw new ClientError("The option -" + name + " is missing");
        }
        return ret;
    }

    private void log(String command, Workspace ws) throws IOException {
        File log = new File(m_depot, "log");
        String comment = "";
        if (m_opts.containsKey("c")) {
            comment = new String(Files.readAllBytes(new File(m_opts.get("c")).toPath()));
        }
        try (FileWriter out = new FileWriter(log, true)) {
            out.write((lines(log).size() + 1) + "\t" + command + "\t" + ws.name + "\t"
                + comment.replace("\\", "\\\\").replace("\n", "\\n") + "\n");
        }
    }

    private void error(String message) {
        System.err.println(message);
        m_errors++;
    }

    // ============================================================================================
    // Files
    // ============================================================================================

    private static List<String> lines(File file) {
        List<String> ret = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(file.toPath())) {
                if (line.trim().length() > 0) {
                    ret.add(line);
                }
            }
        } catch (IOException e) {
            // no such file: no lines
        }
        return ret;
    }

    private static boolean same(File a, File b) throws IOException {
        if (!a.isFile() || !b.isFile()) {
            return a.isFile() == b.isFile();
        }
        return Arrays.equals(Files.readAllBytes(a.toPath()), Files.readAllBytes(b.toPath()));
    }

    private static void copy(File from, File to) throws IOException {
        write(to, Files.readAllBytes(from.toPath()));
    }

    private static void write(File to, byte[] content) throws IOException {
        to.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(to)) {
            out.write(content);
        }
    }

    private static void rename(File from, File to) throws IOException {
        to.getParentFile().mkdirs();
        if (!from.renameTo(to)) {
            throw new IOException("Cannot move " + from + " to " + to);
        }
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
