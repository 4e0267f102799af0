package cn.selronia.netty.example;

import java.util.concurrent.atomic.AtomicLong;

public class Tool {

    // 接受消息记录
    static AtomicLong index = new AtomicLong(-1L);

    static long startTime = 0L;

    public static void acceptMessage(int messageCount) {
        // The index starts at -1, so the first message yields 0 and starts the timer, and the last
        // of messageCount messages yields messageCount - 1.
        long messageIndex = index.incrementAndGet();
        if (messageIndex + 1 == messageCount) {
            System.out.println((messageIndex + 1) + "个消息接受完毕 消耗时间: "+(System.currentTimeMillis()-startTime)+"/ms");
            index = new AtomicLong(-1L);
        } else if(messageIndex==0) {
            startTime = System.currentTimeMillis();
        }
    }
}
