package app.key.poll;

import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;

import org.junit.Test;

import app.net.channel.Channel;

public class PollingTaskTest {

    /** A stop() that comes before the task's call() has begun still ends it. */
    @Test(timeout = 5000)
    public void stopBeforeCallEndsTheTask() throws Exception {
        Channel idle = (Channel) Proxy.newProxyInstance(Channel.class.getClassLoader(), new Class<?>[] {Channel.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        PollingTask task = new PollingTask(idle, null);
        task.stop();
        assertNull(task.call());
    }
}
