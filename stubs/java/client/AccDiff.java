/*
 * Stand-in for the version-control client's diff tool ("acdiff --fx <file1> <file2>"), started by
 * stubs/bin/acdiff. GNU diff compares the files; this prints its differences as XML: one
 * <modification type="change|add|delete"> a difference, with <file1 start end/> and
 * <file2 start end/>, 1-based inclusive line numbers (an empty range for the side that has none).
 */
package client;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccDiff {
    private static final Pattern HUNK = Pattern.compile("(\\d+)(?:,(\\d+))?([acd])(\\d+)(?:,(\\d+))?");

    public static void main(String[] args) throws Exception {
        if (args.length != 3 || !args[0].equals("--fx")) {
            System.err.println("usage: acdiff --fx <file1> <file2>");
            System.exit(2);
        }
        Process diff = new ProcessBuilder("diff", args[1], args[2]).redirectErrorStream(true).start();
        BufferedReader lines = new BufferedReader(new InputStreamReader(diff.getInputStream()));
        StringBuffer out = new StringBuffer("<comparison>\n");
        String line;
        while ((line = lines.readLine()) != null) {
            Matcher m = HUNK.matcher(line);
            if (m.matches()) {
                int start1 = Integer.parseInt(m.group(1));
                int end1 = m.group(2) == null ? start1 : Integer.parseInt(m.group(2));
                int start2 = Integer.parseInt(m.group(4));
                int end2 = m.group(5) == null ? start2 : Integer.parseInt(m.group(5));
                String type = "change";
                if (m.group(3).equals("a")) {
                    type = "add";
                    end1 = start1++;
                } else if (m.group(3).equals("d")) {
                    type = "delete";
                    end2 = start2++;
                }
                out.append("  <modification type=\"").append(type).append("\">\n")
                    .append("    <file1 start=\"").append(start1).append("\" end=\"").append(end1).append("\"/>\n")
                    .append("    <file2 start=\"").append(start2).append("\" end=\"").append(end2).append("\"/>\n")
                    .append("  </modification>\n");
            } else if (!line.startsWith("<") && !line.startsWith(">") && !line.startsWith("---")
                    && !line.startsWith("\\")) {
                System.err.println(line);
            }
        }
        int code = diff.waitFor();
        System.out.print(out.append("</comparison>\n"));
        System.exit(code > 1 ? 2 : 0);
    }
}
