package device.transport.f9000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class F9000DeviceTest {

    @Test
    public void aFailedFrameFailsTheTransferThoughItsLeftoverGoesThrough() {
        List<Integer> sent = new ArrayList<>();
        F9000Device key = new F9000Device("10000001", null) {
            @Override
            public boolean exchangeApdu(byte[] data) {
                sent.add(data.length);
                // the main frame is lost, the leftover frame would be answered
                return sent.size() > 1;
            }
        };
        // 245 bytes and the trailer exceed one frame: 244 go in the main frame, the last with the trailer
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < 245; i++) data.append("A5");

        assertFalse(key.sendHexData(data.toString()));
        assertEquals(1, sent.size());
    }
}
