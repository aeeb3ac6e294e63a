/*
 * Tests that PingResult turns a ping output line into a latency, an address and a display text,
 * and that PingResultAdapter colours a row by its latency.
 */
package ml.shahidkamal.antilagpinger.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import ml.shahidkamal.antilagpinger.adapter.PingResultAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PingResultTest {

    @Test
    public void replyLineGivesLatencyAndSummary() {
        PingResult result = new PingResult("64 bytes from 127.0.0.1: icmp_seq=1 ttl=64 time=23.4 ms");
        assertEquals("23.4", result.latency);
        // A reply line is rewritten into a summary of its address and latency.
        assertEquals("Server IP: 127.0.0.1, Latency: 23.4 ms", result.output);
    }

    @Test
    public void lineWithoutTimeGivesZeroAndStaysAsItIs() {
        PingResult result = new PingResult("--- localhost ping statistics ---");
        assertEquals("0", result.latency);
        assertNull(result.address);
        assertEquals("--- localhost ping statistics ---", result.output);
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void rowIsRedAboveHundredAndGrayOtherwise() {
        RecyclerView.Adapter adapter = new PingResultAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(new PingResult("time=100.1 ms"), new PingResult("time=100 ms")));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        int[] colours = new int[2];
        for (int position = 0; position < 2; position++) {
            // The cast shows each row's item view is itself a TextView; view type 0 is passed as
            // is.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(holder, position);
            colours[position] = ((TextView) holder.itemView).getCurrentTextColor();
        }
        assertEquals(Color.RED, colours[0]);
        assertEquals(Color.GRAY, colours[1]);
    }
}
