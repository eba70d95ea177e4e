/*
 * Checks logging on to apsA of cluster @clusterA, which is started before each test and stopped
 * after it. It covers a password logon and then a logon with the token it returns, a wrong
 * password, an unknown authentication type, an old server, a forged token, no server at all and a
 * server stopped between two logons.
 */
package com.dranetor.sdk.occa.security.internal;

import com.dranetor.centralserver.CentralServer;
import com.dranetor.sdk.exception.SDKException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.StringReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class LogonServiceTest {
    private CentralServer server;

    @Before
    public void start() throws Exception {
        server = CentralServer.start("apsA", "@clusterA", CentralServer.seed());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void logsOnWithPasswordThenWithToken() throws Exception {
        ISecuritySession session = SecurityFactory.getFactory().makeLogonService("apsA").userLogon("Guest", "guest1", "secEnterprise");
        assertEquals("Guest", session.getUserInfo().getUserName());
        assertEquals(12, session.getUserInfo().getUserID());
        assertEquals("@clusterA", session.getClusterName());
        assertTrue(session.getToken().startsWith("apsA@"));

        // Logs on again by cluster name rather than APS name, with the first session's token, and
        // must still get user 12 on apsA.
        ISecuritySession again = SecurityFactory.getFactory().makeLogonService("@clusterA").logonWithToken(session.getToken());
        assertEquals(12, again.getUserInfo().getUserID());
        assertEquals("apsA", again.getAPSName());

        ISecuritySession account = SecurityFactory.getFactory().makeLogonService("apsA").userLogon("Scheduler", "sched1", "secEnterprise");
        assertEquals(13, account.getUserInfo().getUserID());
    }

    @Test
    public void wrongPasswordFailsAfterThreeTries() throws Exception {
        try {
            SecurityFactory.getFactory().makeLogonService("apsA").userLogon("Guest", "wrong", "secEnterprise");
            fail();
        } catch (SDKException e) {
            // The server raises 10499 for a wrong password, so that code must appear in the
            // message.
            assertTrue(e.getMessage(), e.getMessage().contains("10499"));
        }
        // The server counts each refused password check once, so 3 means the client asked three
        // times before giving up.
        assertEquals(3, server.failedLogons);
    }

    @Test(expected = SDKException.class)
    public void unknownAuthenticationTypeIsRefused() throws Exception {
        SecurityFactory.getFactory().makeLogonService("apsA").userLogon("Guest", "guest1", "secNobody");
    }

    @Test(expected = SDKException.UnsupportedEnterpriseVersion.class)
    public void olderServerIsRefused() throws Exception {
        // The kind line must come before the user line, because seeding a user looks up the User
        // kind's type. Version 1100 is the server version the logon reports, and this test expects
        // the client to refuse it.
        CentralServer old = CentralServer.start("apsOld", "@old", new StringReader(
            "version 1100\nkind 16 Dranetor.User User\nuser 11 Administrator Secret1 1\n"));
        try {
            SecurityFactory.getFactory().makeLogonService("apsOld").userLogon("Administrator", "Secret1", "secEnterprise");
        } finally {
            // Runs even when the logon throws, so no later lookup of the running servers finds
            // this one.
            old.stop();
        }
    }

    @Test
    public void tokenThatTheServerNeverIssuedIsRefused() throws Exception {
        try {
            SecurityFactory.getFactory().makeLogonService("apsA").logonWithToken("apsA@forged");
            fail();
        } catch (SDKException e) {
            assertTrue(e.getMessage().contains("10450"));
        }
    }

    @Test(expected = SDKException.OCAFramework.class)
    public void noServerIsTheFrameworksError() throws Exception {
        SecurityFactory.getFactory().makeLogonService("apsNone").userLogon("Guest", "guest1", "secEnterprise");
    }

    @Test(expected = SDKException.CORBASystem.class)
    public void stoppedServerGivesRetriesThenCorbaSystem() throws Exception {
        ILogonService logon = SecurityFactory.getFactory().makeLogonService("apsA");
        logon.userLogon("Guest", "guest1", "secEnterprise");
        // From here on, every server call fails its stopped check with a CORBA system exception.
        server.stop();
        logon.userLogon("Guest", "guest1", "secEnterprise");
    }
}
