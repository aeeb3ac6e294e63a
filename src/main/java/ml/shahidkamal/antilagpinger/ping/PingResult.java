/*
 * Parses one line of ping output into a latency string and a dotted IPv4 address, or holds values
 * given directly.
 */
package ml.shahidkamal.antilagpinger.ping;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingResult {

    public String latency; //latency
    public String address; // address of the server
    public String output; // output line, or a summary when an address was found

    public PingResult(String output) {
        this.output = output;
        // The lazy group stops at the first " ms": "time=12.3 ms" gives "12.3".
        String regex = "time=(.*?) ms";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(output);
        if (matcher.find()) {
            latency = matcher.group(1);
        } else {
            // Lines without a time, such as headers or summaries, get "0".
            latency = "0";
        }

        String regex2 = "(\\d+\\.\\d+\\.\\d+\\.\\d+)";
        Matcher m2 = Pattern.compile(regex2).matcher(output);
        if (m2.find()) {
            address = m2.group();
            // Output is replaced only when an address was found.
            this.output = String.format("Server IP: %s, Latency: %s ms",address,latency);
        }

    }

    /**
     * Output stays null with this constructor.
     */
    public PingResult(String latency, String address) {
        this.latency = latency;
        this.address = address;
    }
}
