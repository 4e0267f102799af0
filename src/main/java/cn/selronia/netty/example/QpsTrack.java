package cn.selronia.netty.example;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.netty.util.concurrent.DefaultThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QpsTrack {

    public final Logger log = LoggerFactory.getLogger(getClass());

    private final String methodName;

    // One daemon thread reports for every tracker, so trackers neither add threads nor keep the JVM
    // alive.
    private static final ScheduledExecutorService SCHEDULER =
            Executors.newSingleThreadScheduledExecutor(new DefaultThreadFactory("qps-track", true));

    // 接受消息记录
    private AtomicInteger count;

    public QpsTrack(String methodName) {
        this.methodName = methodName;
        this.count = new AtomicInteger();
        // The shared scheduler reports and resets this instance's count every 5 seconds.
        SCHEDULER.scheduleAtFixedRate(() -> {
            // Reading and resetting in one step keeps the calls tracked in between.
            int total = count.getAndSet(0);
            if(total != 0){
                // This is an integer average over the 5 second window: 12 calls logs 2/s.
                log.info("[" + methodName + "]" +" >>> qps: " + total / 5 + "/s");
            }
        }, 0, 5, TimeUnit.SECONDS);
    }

    public void track() {
        count.getAndIncrement();
    }

}
