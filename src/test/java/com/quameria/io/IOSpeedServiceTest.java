/*
 * Tests IOSpeedService, which turns amounts pushed into items into per-interval speeds and reports
 * them to item and service listeners. All tests share the instance from getInstance, so after each
 * test the service is reset and shut down so that items, totals and the timer do not carry over.
 * The tests start the timer with a short interval and poll with a timeout until listeners have
 * seen the expected values.
 */
package com.quameria.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quameria.java.bean.CallbackArg;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class IOSpeedServiceTest {

    private final IOSpeedService service = IOSpeedService.getInstance();

    @AfterEach
    void stop() {
        service.reset();
        service.shutdown();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 5 ms and fails after 10 seconds (10_000_000_000 ns), so a stalled timer
        // fails the test instead of hanging it.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue(System.nanoTime() < deadline, "timed out");
            Thread.sleep(5);
        }
    }

    private static List<Double> changes(List<Double> values) {
        // Listeners are also called on idle ticks, as shutdownStopsTicks relies on, so zeros are
        // dropped to keep only the intervals that carried data.
        return values.stream().filter(v -> v != 0).toList();
    }

    @Test
    void pushesBecomePerIntervalAmounts() throws Exception {
        service.setSalt(0);
        IOSpeedService.Item item = service.createItem("download");
        List<Double> itemSpeeds = new CopyOnWriteArrayList<>();
        List<Double> totalSpeeds = new CopyOnWriteArrayList<>();
        item.addBufferListener(itemSpeeds::add);
        CallbackArg<Double> totalListener = totalSpeeds::add;
        service.addBufferListener(totalListener);
        service.start(10);
        assertTrue(service.isRunning());

        // Each push is awaited until the total listener has seen it, so 100 and 50 land in
        // separate intervals rather than one tick of 150.
        item.push(100);
        await(() -> changes(totalSpeeds).size() == 1);
        item.push(50);
        await(() -> changes(totalSpeeds).size() == 2);

        assertEquals(List.of(100.0, 50.0), changes(itemSpeeds));
        assertEquals(List.of(100.0, 50.0), changes(totalSpeeds));
        // The total accumulates across intervals: 100 + 50 = 150, and reset brings it back to 0.
        assertEquals(150.0, service.getTotalBuffer());
        service.removeBufferListener(totalListener);

        service.reset();
        assertEquals(0.0, service.getTotalBuffer());
    }

    @Test
    void itemsById() {
        IOSpeedService.Item named = service.createItem("job-1");
        assertSame(named, service.item("job-1"));
        // An empty id makes the service generate a non-empty one, and looking up that id returns
        // the same item.
        IOSpeedService.Item generated = service.createItem("");
        assertFalse(generated.id.isEmpty());
        assertSame(generated, service.item(generated.id));
        assertFalse(service.createItem().id.isEmpty());
    }

    @Test
    void shutdownStopsTicks() throws Exception {
        service.setSalt(0);
        IOSpeedService.Item item = service.createItem();
        List<Double> speeds = new CopyOnWriteArrayList<>();
        item.addBufferListener(speeds::add);
        service.start(10);
        await(() -> !speeds.isEmpty());

        // The 50 ms pause lets any tick already in flight finish. After it the count must stay
        // frozen, even after a push.
        service.shutdown();
        assertFalse(service.isRunning());
        Thread.sleep(50);
        int ticks = speeds.size();
        item.push(10);
        Thread.sleep(100);
        assertEquals(ticks, speeds.size());
    }

    @Test
    void itemsCreatedWhileRunningKeepTheTimerAlive() throws Exception {
        service.setSalt(0);
        CompletableFuture<Void> inTick = new CompletableFuture<>();
        CompletableFuture<Void> created = new CompletableFuture<>();
        // inTick.complete returns true only on the first call, so only the first listener call
        // blocks until the new item exists. Later calls pass straight through.
        CallbackArg<Double> hold = speed -> {
            if (inTick.complete(null)) {
                created.join();
            }
        };
        service.createItem().addBufferListener(hold);
        service.createItem().addBufferListener(hold);
        service.start(10);
        inTick.join();
        // This item is created while a tick is held inside listener delivery.
        IOSpeedService.Item item = service.createItem();
        created.complete(null);
        List<Double> speeds = new CopyOnWriteArrayList<>();
        item.addBufferListener(speeds::add);
        item.push(10);
        // The late item must still get a tick, which shows the timer keeps running and picks up
        // items added during a tick.
        await(() -> changes(speeds).equals(List.of(10.0)));
    }
}
