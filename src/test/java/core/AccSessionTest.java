/*
 * Checks the session's info properties against the local user name, the local host name, the fixed
 * server name localhost and the canonical bin folder. It also checks that the session's host,
 * server and bin getters agree with them, with the bin given /accurev at its end.
 */
package core;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.util.Properties;

import org.junit.Test;

public class AccSessionTest {

    @Test
    public void infoAndTheOpenedSessionCarryTheClientsValues() throws Exception {
        AccSession session = AccSession.getSession();
        Properties info = session.info();
        // Made canonical so that the expected path keeps no ".." step and can match the reported
        // one character for character.
        String bin = new java.io.File("../stubs/bin").getCanonicalPath();
        assertEquals(System.getProperty("user.name"), info.getProperty("principal"));
        assertEquals(InetAddress.getLocalHost().getHostName(), info.getProperty("host"));
        assertEquals("localhost", info.getProperty("server"));
        assertEquals(bin, info.getProperty("bin"));
        assertEquals(info.getProperty("host") + " " + info.getProperty("server") + " " + bin + "/accurev",
            session.getHost() + " " + session.getServer() + " " + session.getBin());
    }
}
