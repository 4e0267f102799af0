package cn.selronia.netty.example;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QpsTrack {

    public final Logger log = LoggerFactory.getLogger(getClass());

    private final String methodName;

    // 接受消息记录
    private AtomicInteger count;

    public QpsTrack(String methodName) {
        this.methodName = methodName;
        this.count = new AtomicInteger();
        // Each instance starts its own scheduler thread, which reports and resets the count every
        // 5 seconds.
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            if(count.get() != 0){
                // This is an integer average over the 5 second window: 12 calls logs 2/s.
                log.info("[" + methodName + "]" +" >>> qps: " + count.get() / 5 + "/s");
            }
            count.set(0);
        }, 0, 5, TimeUnit.SECONDS);
    }

    public void track() {
        count.getAndIncrement();
    }

}
