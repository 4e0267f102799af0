package cn.selronia.netty.example;

import java.util.concurrent.atomic.AtomicLong;

public class Tool {

    // 接受消息记录
    static AtomicLong index = new AtomicLong(-1L);

    static long nowtime = 0L;

    public static void acceptMessage(int message_count) {
        // The index starts at -1, so the first message yields 0 and starts the timer, and the last
        // of message_count messages yields message_count - 1.
        long l = index.incrementAndGet();
        if (l + 1 == message_count) {
            System.out.println((l + 1) + "个消息接受完毕 消耗时间: "+(System.currentTimeMillis()-nowtime)+"/ms");
            index = new AtomicLong(-1L);
        } else if(l==0) {
            nowtime = System.currentTimeMillis();
        }
    }
}
