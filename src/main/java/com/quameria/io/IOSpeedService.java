/*
 * Turns running byte counts into per-interval speed values. Callers reach the shared instance
 * through getInstance, create an Item for each stream and push byte counts into it. start launches
 * a timer that, on each tick, hands each item's growth since the previous tick to that item's
 * listeners, then hands the growth of the summed total to the service-wide listeners. Each item
 * carries a built-in listener that adds its delta into totalBuffer, and that is how the total is
 * fed. Listener lists are guarded by locking on the list itself, and items sit in a concurrent map
 * so creation can overlap a tick.
 */
package com.quameria.io;

import com.quameria.java.TimiJava;
import com.quameria.java.bean.CallbackArg;
import com.quameria.utils.Calc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import lombok.Setter;

/**
 * IO 速度计算
 *
 */
public class IOSpeedService {

    /**
     * Lazily created single instance; with the constructor private, getInstance is the only way to
     * obtain it.
     */
    private static IOSpeedService service;

    /**
     * 速度计时器
     */
    private Timer timer;
    /**
     * 速度变化时叠加的随机浮动范围
     */
    @Setter
    @Getter
    private long salt;
    /**
     * Keyed by item id; a later createItem with an existing custom ID replaces the earlier item
     * here, and the replaced item is no longer ticked.
     */
    private final Map<String, Item> items = new ConcurrentHashMap<>();
    /**
     * Receives the change of totalBuffer per tick; add, remove and the tick's iteration all lock
     * on this list.
     */
    private final List<CallbackArg<Double>> bufferListeners = new ArrayList<>();

    /**
     * 总缓冲大小
     */
    @Getter
    private double totalBuffer;

    /**
     * 总缓冲大小缓存，用以计算速度
     */
    private double totalBufferOld;

    /**
     * 服务是否已启动
     */
    @Getter
    private boolean isRunning;

    private IOSpeedService() {}

    /**
     * 启动服务
     */
    public void start() {
        // With the default 1000 ms period, each delta a listener receives is an amount per second.
        start(1000);
    }

    /**
     * 启动服务
     *
     * @param interval 刷新间隔毫秒
     */
    public void start(int interval) {
        // Cancelling an existing timer first keeps a single tick task running when start is called
        // again, for example to change the interval.
        if (timer != null) {
            shutdown();
        }
        // A daemon timer does not keep the JVM alive on its own; the delay of 0 below makes the
        // first tick run immediately.
        timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                // 子项目整理
                for (Item value : items.values()) {
                    double buffer = value.buffer;
                    synchronized (value.bufferListeners) {
                        long noise = 0;
                        // Noise is only added when the item changed, so an idle item reports
                        // exactly 0; e.g. bufferOld 1200 and buffer 1700 give 500 plus a value
                        // from Calc.random(-salt, salt).
                        if (buffer != value.bufferOld) {
                            noise = Calc.random(-salt, salt);
                        }
                        for (int i = 0; i < value.bufferListeners.size(); i++) {
                            value.bufferListeners.get(i).handler((buffer - value.bufferOld) + noise);
                        }
                    }
                    // The snapshot is the value the listeners saw, so a push landing meanwhile is
                    // counted in the next delta.
                    value.bufferOld = buffer;
                }

                // 缓冲整理
                synchronized (bufferListeners) {
                    long noise = 0;
                    // The item listeners above have already added this tick's deltas into
                    // totalBuffer, so this difference covers all items, including the noise each
                    // one added.
                    if (totalBuffer != totalBufferOld) {
                        noise = Calc.random(-salt, salt);
                    }
                    for (int i = 0; i < bufferListeners.size(); i++) {
                        bufferListeners.get(i).handler((totalBuffer - totalBufferOld) + noise);
                    }
                }
                // Advanced only after notifying, so the next tick measures only growth that
                // arrives after this one.
                totalBufferOld = totalBuffer;
            }
        }, 0, interval);
        isRunning = true;
    }

    /**
     * 创建子项目
     *
     * @return 独立的速度项目
     */
    public Item createItem() {
        return createItem(null);
    }

    /**
     * 创建子项目
     *
     * @param customID 自定义项目 ID
     * @return 独立的速度项目
     */
    public Item createItem(String customID) {
        Item item = new Item(customID);
        // Registered before any caller listener, so the item's delta, noise included, reaches
        // totalBuffer before user code runs on the same tick.
        item.bufferListeners.add(buffer -> totalBuffer += buffer);
        items.put(item.id, item);
        return item;
    }

    /**
     * 获取子项目
     *
     * @param id 项目 ID
     * @return 子项目
     */
    public Item item(String id) {
        return items.get(id);
    }

    /**
     * 重置累计速度
     */
    public void reset() {
        // Clears only the total; each Item keeps its own counters until Item.reset is called.
        totalBuffer = 0;
        totalBufferOld = 0;
    }

    /**
     * 停止缓冲计算服务
     */
    public void shutdown() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        isRunning = false;
    }

    /**
     * 获取服务实例
     *
     * @return 缓冲计算服务
     */
    public synchronized static IOSpeedService getInstance() {
        // The synchronized modifier stops two threads from each building an instance.
        if (service == null) {
            service = new IOSpeedService();
        }
        return service;
    }

    /**
     * 添加流缓冲監听器
     *
     * @param bufferListener 託管流缓冲监听器
     */
    public void addBufferListener(CallbackArg<Double> bufferListener) {
        synchronized (bufferListeners) {
            bufferListeners.add(bufferListener);
        }
    }

    /**
     * 移除流缓冲監听器
     *
     * @param bufferListener 託管流缓冲监听器
     */
    public void removeBufferListener(CallbackArg<Double> bufferListener) {
        synchronized (bufferListeners) {
            bufferListeners.remove(bufferListener);
        }
    }

    /**
     * Handle for one stream: push grows buffer, and the service's tick reads buffer and advances
     * bufferOld.
     */
    public final static class Item {

        String id;

        final List<CallbackArg<Double>> bufferListeners;

        /**
         * 子项目缓冲大小
         */
        double buffer, bufferOld;

        Item(String customID) {
            // Without a usable custom ID, a random UUID gives the item a distinct map key.
            if (TimiJava.isEmpty(customID)) {
                this.id = UUID.randomUUID().toString();
            } else {
                this.id = customID;
            }
            buffer = 0;
            bufferListeners = new ArrayList<>();
        }

        /**
         * 填充缓冲大小
         *
         * @param buffer 缓冲大小
         */
        public void push(double buffer) {
            // Only accumulates; the tick derives speed from the difference, so buffer never needs
            // clearing between ticks.
            this.buffer += buffer;
        }

        /**
         * 重置累计速度
         */
        public void reset() {
            // Zeroing both sides together keeps the next delta from coming out as a large negative
            // value.
            buffer = 0;
            bufferOld = 0;
        }

        /**
         * 添加子项目流缓冲監听器
         *
         * @param bufferListener 託管子项目流缓冲監听器
         */
        public void addBufferListener(CallbackArg<Double> bufferListener) {
            synchronized (bufferListeners) {
                bufferListeners.add(bufferListener);
            }
        }

        /**
         * 移除子项目流缓冲監听器
         *
         * @param bufferListener 託管子项目流缓冲監听器
         */
        public void removeBufferListener(CallbackArg<Double> bufferListener) {
            synchronized (bufferListeners) {
                bufferListeners.remove(bufferListener);
            }
        }
    }
}
