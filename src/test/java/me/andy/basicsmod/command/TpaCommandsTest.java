/*
 * Checks teleport requests from both sides. The first test drives them through chat commands:
 * sending, accepting or denying by name or without one, the toggle and its op bypass, and targets
 * who go offline. The second works on TpaManager directly, covering lookup by sender name, the
 * rule that a lookup without a name needs exactly one pending request, and expiry after the
 * timeout.
 */
package me.andy.basicsmod.command;

import java.util.UUID;

import me.andy.basicsmod.TestServer;
import me.andy.basicsmod.config.TpaManager;
import me.andy.basicsmod.data.TeleportRequest;

import org.junit.jupiter.api.Test;

import static me.andy.basicsmod.TestServer.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class TpaCommandsTest {
    @Test
    void requestsAreSentAcceptedDeniedAndToggled() {
        TestServer test = TestServer.start();
        test.join("Alice", "Bob", "Carol");
        test.run("/tp Alice 20 64 20");
        assertPrinted(test.run("Alice tpaccept"), "[Alice] (!) You have no pending teleport requests.");
        assertPrinted(test.run("Bob tpa Bob"), "[Bob] (!) You cannot send a teleport request to yourself.");
        assertPrinted(test.run("Bob tpa Alice"), "[Bob] Teleport request sent to Alice.",
                "[Alice] Bob has requested to teleport to you.", "[Alice] This request will expire in 60 seconds.");
        test.run("Carol tpa Alice");
        // With Bob's and Carol's requests both pending, accepting without a name is ambiguous.
        assertPrinted(test.run("Alice tpyes"), "[Alice] (!) You have multiple pending requests. Please specify whose: /tpaccept <player>");
        assertPrinted(test.run("Alice tpaccept Dave"), "[Alice] (!) No pending teleport request from Dave.");
        // The sender's name is matched regardless of case.
        assertPrinted(test.run("Alice tpaccept bob"), "[Bob] Your teleport request to Alice was accepted.", "[Bob] Teleporting to Alice...");
        assertEquals(20, test.player("Bob").getX());
        // Only Carol's request is left, so tpno needs no name; Carol is not moved.
        assertPrinted(test.run("Alice tpno"), "[Carol] Your teleport request to Alice was denied.", "[Alice] Teleport request from Carol denied.");
        assertEquals(0, test.player("Carol").getX());
        assertPrinted(test.run("Alice tpahere Carol"), "[Carol] Alice has requested for you to teleport to them.");
        // For tpahere it is the receiver, Carol, who moves, and she lands on Alice at x 20.
        assertPrinted(test.run("Carol tpaccept"), "[Carol] Teleporting to Alice...");
        assertEquals(20, test.player("Carol").getX());

        assertPrinted(test.run("Alice tpatoggle"), "[Alice] You are no longer accepting teleport requests.");
        assertPrinted(test.run("Bob tpa Alice"), "[Bob] (!) Alice is not accepting teleport requests.");
        test.run("/op Bob 2"); // op level 2 bypasses the toggle
        assertPrinted(test.run("Bob tpahere Alice"), "[Bob] Request sent to Alice for them to teleport to you.");
        test.run("/kick Bob");
        // Bob's request outlives his kick and can still be denied by name.
        assertPrinted(test.run("Alice tpdeny bob"), "[Alice] Teleport request from Bob denied.");
        assertPrinted(test.run("Alice tpatoggle"), "[Alice] You are now accepting teleport requests.");
        test.run("Carol tpa Alice");
        test.run("/kick Carol");
        // Carol has gone offline, so accepting fails. The request is dropped all the same, and the
        // next accept finds none.
        assertPrinted(test.run("Alice tpaccept"), "[Alice] (!) The player you are trying to message is not online.");
        assertPrinted(test.run("Alice tpaccept"), "[Alice] (!) You have no pending teleport requests.");
    }

    @Test
    void requestsAreFoundByNameOnlyASingleOneWithoutAndExpire() {
        // The returned server is not kept; the test uses TpaManager directly.
        TestServer.start();
        UUID target = UUID.randomUUID();
        long now = System.currentTimeMillis();
        TeleportRequest bob = new TeleportRequest(TeleportRequest.RequestType.TPA, UUID.randomUUID(), "Bob", target, now);
        // Carol's request is 59 seconds old, one second inside the 60-second timeout.
        TeleportRequest carol = new TeleportRequest(TeleportRequest.RequestType.TPAHERE, UUID.randomUUID(), "Carol", target, now - 59_000);
        TpaManager.addRequest(bob);
        // A null name finds the target's request when there is only one.
        assertEquals(bob, TpaManager.findRequest(target, null));
        assertEquals(bob, TpaManager.findRequest(target, "BOB"));
        // Carol's request has not been added yet.
        assertNull(TpaManager.findRequest(target, "Carol"));
        assertNull(TpaManager.findRequest(UUID.randomUUID(), null));
        TpaManager.addRequest(carol);
        // With two requests pending, a null name matches neither.
        assertNull(TpaManager.findRequest(target, null));
        assertEquals(carol, TpaManager.findRequest(target, "carol"));
        TpaManager.addRequest(new TeleportRequest(TeleportRequest.RequestType.TPA, UUID.randomUUID(), "Dave", target, now - 61_000));
        assertNull(TpaManager.findRequest(target, "Dave")); // older than tpaRequestTimeoutSeconds (60)
        // Only Bob's and Carol's requests are counted; Dave's expired one is not among them.
        assertEquals(2, TpaManager.getRequestsFor(target).size());
        TpaManager.removeRequest(bob);
        // Once Bob's request is removed, Carol's is the only one left, so a null name finds it.
        assertEquals(carol, TpaManager.findRequest(target, null));
    }
}
